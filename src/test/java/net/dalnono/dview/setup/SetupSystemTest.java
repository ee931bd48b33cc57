/*
 * Checks the system section of Setup. General, timelapse, digital output and camera settings are
 * edited, saved, restored and defaulted, and the e-mail test is tried against an unreachable port
 * and a listening one. The system settings map is copied before each test and written back over
 * the live one afterwards. Since putAll only overwrites, keys a test adds stay in place.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.license.LicenseController;
import net.dalnono.dview.setup.system.CameraView;
import net.dalnono.dview.setup.system.DioOutputView;
import net.dalnono.dview.setup.system.EmailView;
import net.dalnono.dview.setup.system.GeneralView;
import net.dalnono.dview.setup.system.TimelapseView;

/** Setup's system section against the recorder stand-in. */
public class SetupSystemTest {
	private SetupFixture f;
	private Map<String, Object> rghSystem;

	@Before
	public void open() throws Exception {
		f = new SetupFixture();
		rghSystem = new HashMap<String, Object>(f.settings("system"));
	}

	@After
	public void putBack() throws Exception {
		ViewerDriver.closeAll();
		f.settings("system").putAll(rghSystem);
	}

	@Test
	public void generalTimelapseOutputsAndAutoScanSaveRestoreAndDefault() throws Exception {
		// A device of type ACTi is added first so the digital output view can be set to its bID.
		// It is removed again at the end.
		int bType = (Integer) f.row("devicetype", "sName", "ACTi").get("bID");
		assertTrue(f.oDeviceModel.add("DIO camera", bType, "192.168.0.150", 80, 554, "", "", "", false, ""));
		int bDevice = (Integer) f.row("device", "sName", "DIO camera").get("bID");
		f.open("system");

		GeneralView g = f.view(GeneralView.class);
		assertEquals(rghSystem.get("sName"), g.getName());
		f.onEdt(() -> g.setName("typo"));
		f.press("restore");
		f.idle();
		assertEquals(rghSystem.get("sName"), g.getName());
		f.press("default");
		f.idle();
		assertEquals("DVS-4", g.getName());
		f.press("restore");
		f.idle();

		// a changed name is saved; the general settings then tell DView that the recorder has no
		// product key, and it logs out to the License screen; the name loads back after a log-in
		f.onEdt(() -> g.setName("Front Office"));
		f.press("save");
		// waitFor blocks until the active controller is the licence screen's, so the stored name
		// is read only after that switch. reopen then opens the section again to load it back.
		f.oDriver.waitFor(() -> f.oDriver.controller() instanceof LicenseController);
		assertEquals("Front Office", f.settings("system").get("sName"));
		f.reopen("system");
		assertEquals("Front Office", f.view(GeneralView.class).getName());

		TimelapseView t = f.view(TimelapseView.class);
		f.onEdt(() -> t.setKeep(30));
		f.press("save");
		f.idle();
		assertEquals(30, f.settings("system").get("bTimelapseKeep"));

		DioOutputView d = f.view(DioOutputView.class);
		f.onEdt(() -> {
			d.setDevice(bDevice);
			d.setMask(1);
		});
		f.press("save");
		f.idle();
		assertEquals(bDevice, f.settings("system").get("bDioOutputDevice"));
		assertEquals(1, f.settings("system").get("bDioOutputMask"));

		CameraView c = f.view(CameraView.class);
		assertEquals(rghSystem.get("bAutoScanTimeout"), c.getAutoScan());
		f.onEdt(() -> c.setAutoScan(20));
		f.press("save");
		// Of the saves here only this one is answered with a Saved message. The earlier ones are
		// followed by idle without answering any.
		assertEquals("Saved", f.answer("OK"));
		f.idle();
		assertEquals(20, f.settings("system").get("bAutoScanTimeout"));
		assertTrue(f.oDeviceModel.remove(bDevice));
	}

	@Test
	public void emailTestSavesTheServerAndReportsTheStandInsAnswer() throws Exception {
		f.open("system");
		EmailView e = f.view(EmailView.class);
		// Port 1 on localhost draws the cannot-reach answer, yet the server value is still stored
		// in the settings.
		f.onEdt(() -> e.setServer("localhost:1"));
		f.press("test-email");
		String sMsg = f.answer("OK");
		assertTrue(sMsg, sMsg.contains("Server Response: Cannot reach mail server localhost:1"));
		f.idle();
		assertEquals("localhost:1", f.settings("system").get("sEmailServer"));

		// ServerSocket(0) binds a free port picked by the system. Nothing ever accepts on it; a
		// listening port is enough here for the success message, and try-with-resources closes it
		// afterwards.
		try (ServerSocket oSmtp = new ServerSocket(0)) {
			f.onEdt(() -> e.setServer("localhost:" + oSmtp.getLocalPort()));
			f.press("test-email");
			assertEquals("Send test email successfully!", f.answer("OK"));
			f.idle();
		}
	}
}
