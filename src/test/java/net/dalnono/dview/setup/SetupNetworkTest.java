/*
 * Tests Setup's network and date/time sections. Values are set on NetworkView or DtimeView on the
 * event thread, saved with the section's buttons, and read back from the recorder's settings maps.
 * open copies the network settings and close writes them back after the viewers close. The
 * date/time test restores its own copy at its end.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.setup.dtime.DtimeView;
import net.dalnono.dview.setup.network.NetworkView;

/** Setup's network and date/time sections against the recorder stand-in. */
public class SetupNetworkTest {
	private SetupFixture f;
	private Map<String, Object> rghNetwork;

	@Before
	public void open() throws Exception {
		f = new SetupFixture();
		// close writes this copy back with putAll, which replaces each copied key but keeps keys
		// the test added, such as bRestarts.
		rghNetwork = new HashMap<String, Object>(f.settings("network"));
	}

	@After
	public void close() throws Exception {
		ViewerDriver.closeAll();
		f.settings("network").putAll(rghNetwork);
	}

	@Test
	public void networkSavesRestoresDefaultsAndRestarts() {
		f.open("network");
		NetworkView v = f.view(NetworkView.class);
		String sIP = (String) f.settings("network").get("sIP");
		assertEquals(sIP, v.getIP());

		f.onEdt(() -> v.setIP("192.168.37.160"));
		f.press("save");
		assertEquals("Saved", f.answer("OK"));
		f.idle();
		assertEquals("192.168.37.160", f.settings("network").get("sIP"));

		// an invalid address is refused with the controller's own message; nothing is stored
		f.onEdt(() -> v.setIP("192.168.37.300"));
		f.press("save");
		assertEquals("IP is not valid.", f.answer("OK"));
		f.idle();
		assertEquals("192.168.37.160", f.settings("network").get("sIP"));

		// Default switches DHCP on and clears the IP; restore brings back the saved values.
		f.press("default");
		f.idle();
		assertTrue(v.getDhcp());
		assertEquals("", v.getIP());
		f.press("restore");
		f.idle();
		assertFalse(v.getDhcp());
		assertEquals("192.168.37.160", v.getIP());

		// The counter may be absent, in which case counting starts from 0.
		int bRestarts = (Integer) f.settings("network").getOrDefault("bRestarts", 0);
		f.press("force-restart");
		assertEquals("Restarted", f.answer("OK"));
		f.idle();
		assertEquals(bRestarts + 1, f.settings("network").get("bRestarts"));
	}

	@Test
	public void publicPortsBelow1024OrReservedOrEqualAreRefused() {
		f.open("network");
		NetworkView v = f.view(NetworkView.class);
		f.onEdt(() -> v.setPublicPort(443));
		f.press("save");
		// Each refused save leaves the stored public port at 80.
		assertEquals("Public Port must be above port 1024.", f.answer("OK"));
		f.onEdt(() -> v.setPublicPort(6050));
		f.press("save");
		assertTrue(f.answer("OK").startsWith("Public Port cannot be assigned to a port already in use."));
		f.onEdt(() -> v.setPublicPort(8554));
		// Setting both ports to 8554 passes the first two checks and fails only on the equal-ports
		// check.
		f.onEdt(() -> v.setPublicRtspPort(8554));
		f.press("save");
		assertEquals("Public Port cannot be the same as Public RTSP Port.", f.answer("OK"));
		f.idle();
		assertEquals(80, f.settings("network").get("bPublicPort"));

		// With RTSP back at 554, the public port 8080 passes every check.
		f.onEdt(() -> v.setPublicRtspPort(554));
		f.onEdt(() -> v.setPublicPort(8080));
		f.press("save");
		assertEquals("Saved", f.answer("OK"));
		f.idle();
		assertEquals(8080, f.settings("network").get("bPublicPort"));
	}

	@Test
	public void dateAndTimeSaveTheZoneServerFormatAndClock() {
		Map<String, Object> rghDtime = new HashMap<String, Object>(f.settings("dtime"));
		f.open("dtime");
		DtimeView v = f.view(DtimeView.class);
		assertEquals(f.settings("dtime").get("sTimezone"), v.getTimezone());

		f.onEdt(() -> {
			v.setSyncStatus(false);
			v.setTimezone("Europe/Paris");
			v.setSyncServer("ntp.example.org");
			v.setDateFormat("DD/MM/YYYY HH:MM:SS");
			v.setTimestamp("20300102030400");
		});
		f.press("save");
		f.answer("OK");
		f.idle();
		assertEquals("Europe/Paris", f.settings("dtime").get("sTimezone"));
		assertEquals("ntp.example.org", f.settings("dtime").get("sServer"));
		assertEquals("DD/MM/YYYY HH:MM:SS", f.settings("dtime").get("sDateFormat"));

		// the recorder's clock now runs from the time set
		f.oDtimeModel.load();
		// Only the first nine digits of the timestamp are compared, so the clock may run on
		// between the save and the load.
		assertTrue(f.oDtimeModel.getTime().startsWith("203001020"));
		// The date/time settings are put back here, since close restores only network.
		f.settings("dtime").putAll(rghDtime);
	}
}
