/*
 * Drives a real viewer through ViewerDriver against a Recorder started once for the class. The
 * first test checks that the License screen shows the recorder's key seed, refuses typed keys and
 * clears its message on the event thread. The second checks that the log-in screen denies a wrong
 * password, offers to end an existing session and then reaches the Live screen with the user's
 * rights loaded. Each test starts its own viewer and the @After step closes them all, so the tests
 * share only the recorder and its settings. Views are read through private fields, on the event
 * thread.
 */
package net.dalnono.dview;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.license.LicenseController;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.login.LoginController;
import net.dalnono.dview.widgets.DTimeoutLabel;
import net.dalnono.recorder.Recorder;

/** The License and log-in screens as DView builds them, against the recorder stand-in. */
public class LicenseLoginTest {
	/**
	 * Kept so the tests can read the recorder's settings and sessions and call it directly.
	 */
	private static Recorder oRecorder;

	@BeforeClass
	public static void startRecorder() throws Exception {
		oRecorder = Recorder.start();
	}

	@After
	public void closeViewers() throws Exception {
		ViewerDriver.closeAll();
	}

	/**
	 * Reads the current controller's view's lblMessage on the event thread; it throws if the
	 * screen shown has no oView or lblMessage field.
	 */
	private static String message(ViewerDriver oDriver) throws Exception {
		return ViewerDriver.onEdt(() -> ((JLabel) ViewerDriver.field(ViewerDriver.field(oDriver.controller(), "oView"), "lblMessage")).getText());
	}

	@Test
	public void theLicenseScreenShowsTheSeedAndRefusesAKey() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		assertTrue(oDriver.controller() instanceof LicenseController);
		Object oView = ViewerDriver.field(oDriver.controller(), "oView");
		String sSeed = ViewerDriver.onEdt(() -> ((JLabel) ViewerDriver.field(oView, "lblSeed")).getText());
		// The seed shown must be exactly what the recorder holds in its general settings under
		// sKeySeed.
		assertEquals("Seed: " + oRecorder.settings("general").get("sKeySeed"), sSeed);

		// a typed key goes to the recorder, which refuses it; an empty key takes the same path
		for (String sTyped : new String[] { "ABCD", "" }) {
			// Sets the first key field on the event thread, so the text is in place before set-key
			// is queued; screenCommand then waits for the queue to pass the command.
			ViewerDriver.onEdt(() -> { ((JTextComponent[]) ViewerDriver.field(oView, "rgentKey"))[0].setText(sTyped); return null; });
			oDriver.screenCommand("set-key");
			assertEquals("Product Key Invalid!", message(oDriver));
			assertTrue(oDriver.controller() instanceof LicenseController);
			// A refused key must reach neither the viewer's GeneralModel nor, below, the
			// recorder's stored sKey.
			assertEquals("", ((GeneralModel) ViewerDriver.field(oDriver.oDView, "oGeneralModel")).getProductKey());
		}
		assertEquals("", oRecorder.settings("general").get("sKey"));

		// the message clears itself when its time is up, on the event thread
		DTimeoutLabel lblMessage = (DTimeoutLabel) ViewerDriver.field(oView, "lblMessage");
		// A one-element array lets the listener lambda set the flag; the |= keeps it true once any
		// change happens off the event thread.
		boolean[] rgfOffEdt = new boolean[1];
		ViewerDriver.onEdt(() -> {
			// The 100 ms timeout and the listener are set on the event thread before set-key is
			// sent, so the clearing cannot be missed.
			lblMessage.setTimeout(100L);
			lblMessage.addPropertyChangeListener("text", e -> rgfOffEdt[0] |= !EventQueue.isDispatchThread());
			return null;
		});
		oDriver.screenCommand("set-key");
		// This test takes a single newline as the cleared text; waitFor polls it every 100 ms for
		// up to 20 seconds.
		oDriver.waitFor(() -> "\n".equals(lblMessage.getText()));
		assertFalse(rgfOffEdt[0]);
	}

	@Test
	public void logInWithRightsWrongPasswordAndAnExistingSession() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		// enter presses Login without waiting, so the result is polled; message can fail while the
		// screen is being replaced, which counts as not yet.
		oDriver.enter("operator", "wrong");
		oDriver.waitFor(() -> {
			try {
				return "Access Denied!".equals(message(oDriver));
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(oDriver.controller() instanceof LoginController);

		// A log-in made directly on the recorder leaves a second session for operator, which the
		// viewer must then be offered to end.
		String sOther = (String) oRecorder.call("auth.loginUser", "operator", "operator", true, true);
		oDriver.enter("operator", "operator");
		assertEquals("You are already logged in to the server.\nWould you like to logout your other session?",
				oDriver.answer(oDriver.waitForDialog(), "Yes"));
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		assertFalse(oRecorder.isValidSession(sOther));

		AuthModel oAuthModel = (AuthModel) ViewerDriver.field(oDriver.oDView, "oAuthModel");
		assertEquals("operator", oAuthModel.getName());
		// The loaded AuthModel must hold rights 8 and 32 but not 2, and camera 2 but not camera 3,
		// as the recorder's operator user defines them.
		assertTrue(oAuthModel.checkHasRight(8) && oAuthModel.checkHasRight(32));
		assertFalse(oAuthModel.checkHasRight(2));
		assertTrue(oAuthModel.checkHasCamera(2));
		assertFalse(oAuthModel.checkHasCamera(3));
		// Presses the showing main-window button with command system-user-logout; logging out must
		// return to the log-in screen.
		oDriver.click("system-user-logout");
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
	}
}
