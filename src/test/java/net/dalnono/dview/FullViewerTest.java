/*
 * Drives the viewer inside the test JVM through ViewerDriver against one Recorder started for the
 * whole class, closing every viewer after each test. Tests wait for the current controller's class
 * to change, read private fields by name through ViewerDriver.field and answer dialogs through the
 * driver. The quit test instead runs the viewer under DialogPresser in a child JVM and checks its
 * output and exit code.
 */
package net.dalnono.dview;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.InfoModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.license.LicenseController;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.login.LoginController;
import net.dalnono.dview.playback.PlaybackController;
import net.dalnono.dview.setup.SetupController;
import net.dalnono.dview.utilities.UtilitiesController;
import net.dalnono.recorder.Recorder;

/** The Full Viewer from its start, through the test-side driver. */
public class FullViewerTest {
	/**
	 * Shared by all tests and started once; this class does not stop it.
	 */
	private static Recorder oRecorder;

	@BeforeClass
	public static void startRecorder() throws Exception {
		oRecorder = Recorder.start();
	}

	@After
	public void closeViewers() throws Exception {
		// Runs after each test, failed ones included, so no viewer window carries into the next
		// test.
		ViewerDriver.closeAll();
	}

	/**
	 * Reads the current controller's private oSectionPrev, then that object's oController, and
	 * returns its class name, e.g. "UsersController" after section-change-users; renaming either
	 * field breaks this lookup.
	 */
	private static String sectionOf(ViewerDriver oDriver) throws Exception {
		return ViewerDriver.field(ViewerDriver.field(oDriver.controller(), "oSectionPrev"), "oController").getClass().getSimpleName();
	}

	@Test
	public void loginFromTheStartOpensLiveWithTheUsersSetThenLogoutAndEveryScreenFromTheControlBox() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		// Before any login the viewer's first controller is LicenseController.
		assertTrue(oDriver.controller() instanceof LicenseController);
		oDriver.login("admin", "admin");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		SetModel oSetModel = (SetModel) ViewerDriver.field(oDriver.oDView, "oSetModel");
		// After login the current set equals the "sName" value of the recorder's system settings.
		assertEquals(oRecorder.settings("system").get("sName"), oSetModel.getCurrentSet());

		oDriver.click("screen-change-playback");
		oDriver.waitFor(() -> oDriver.controller() instanceof PlaybackController);
		oDriver.click("screen-change-setup");
		oDriver.waitFor(() -> oDriver.controller() instanceof SetupController);
		// Each pair is a section command suffix and the controller expected once it is sent; the
		// check follows screenCommand without a wait.
		String[][] rgsSetup = { { "system", "SystemController" }, { "users", "UsersController" }, { "network", "NetworkController" },
				{ "dtime", "DtimeController" }, { "device", "DeviceController" }, { "camera", "CameraController" },
				{ "report", "ReportController" }, { "pos", "PosController" }, { "videostore", "VideoStoreController" } };
		for (String[] rgs : rgsSetup) {
			oDriver.screenCommand("section-change-" + rgs[0]);
			assertEquals(rgs[1], sectionOf(oDriver));
		}
		oDriver.click("screen-change-utilities");
		oDriver.waitFor(() -> oDriver.controller() instanceof UtilitiesController);
		String[][] rgsUtil = { { "export", "ExportController" }, { "report", "ReportController" }, { "apex", "ApexController" },
				{ "log", "LogController" }, { "support", "SupportController" }, { "backup", "BackupController" }, { "stats", "StatsController" } };
		for (String[] rgs : rgsUtil) {
			oDriver.screenCommand("section-change-" + rgs[0]);
			assertEquals(rgs[1], sectionOf(oDriver));
		}
		oDriver.click("screen-change-live");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);

		oDriver.click("system-user-logout");
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
		assertFalse(((AuthModel) ViewerDriver.field(oDriver.oDView, "oAuthModel")).checkIsLoaded());
	}

	@Test
	public void quitAsksAndEndsTheProgram() throws Exception {
		// The child JVM runs DialogPresser, which calls ViewerDriver.main with user name, password
		// and command; its presser presses the quit confirmation's first button and prints the
		// dialog line. stderr is merged into stdout.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), DialogPresser.class.getName(), ViewerDriver.class.getName(),
				"operator", "operator", "system-quit").redirectErrorStream(true).start();
		assertTrue("the viewer did not end", p.waitFor(90, TimeUnit.SECONDS));
		// Output is read only after the process has ended, so readAllBytes returns all it printed.
		String sOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(sOut, sOut.contains("DIALOG: Quit?: Quit DVS Full Viewer?"));
		assertEquals(0, p.exitValue());
	}

	@Test
	public void anExpiredPasswordMustBeChangedAtTheNextAction() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		// a wrong current password logs out and changes nothing
		// the log-in's own screen-change-live is the next action
		oDriver.login("guest", "guest");
		// The guest password is expired: login shows this notice, and answering it leads to the
		// password dialog that changePassword fills.
		assertTrue(oDriver.answer(oDriver.waitForDialog(), "OK").contains("is expired"));
		changePassword(oDriver, "wrong", "newguest");
		assertEquals("Current password incorrect, Password Unchanged", oDriver.answer(oDriver.waitForDialog(), "OK"));
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);

		oDriver.login("guest", "guest");
		oDriver.answer(oDriver.waitForDialog(), "OK");
		changePassword(oDriver, "guest", "newguest");
		// With the right current password the change succeeds, yet the viewer still returns to
		// login, where the new password is used.
		assertTrue(oDriver.answer(oDriver.waitForDialog(), "OK").startsWith("Password Changed"));
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);

		oDriver.login("guest", "newguest");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		oDriver.click("system-user-logout");
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
	}

	/**
	 * Waits for the password dialog, sets the current password and the new one in both new and
	 * confirm fields of oPasswdDialog on the event dispatch thread, then presses OK; the lambda
	 * returns null because onEdt yields a value.
	 */
	private static void changePassword(ViewerDriver oDriver, String sCurrent, String sNew) throws Exception {
		JDialog oDialog = oDriver.waitForDialog();
		Object oPasswd = ViewerDriver.field(oDriver.oDView, "oPasswdDialog");
		ViewerDriver.onEdt(() -> {
			((JTextComponent) ViewerDriver.field(oPasswd, "entCurrPass")).setText(sCurrent);
			((JTextComponent) ViewerDriver.field(oPasswd, "entNewPass")).setText(sNew);
			((JTextComponent) ViewerDriver.field(oPasswd, "entConfPass")).setText(sNew);
			return null;
		});
		oDriver.answer(oDialog, "OK");
	}

	@Test
	public void sessionLoginAndSavedCookieLogin() throws Exception {
		// With the licence check in force DView stops on the License screen, and its auto-login
		// (handleAutoLogin) only runs from the login screen: the test starts it from there.
		String sSess = (String) oRecorder.call("auth.loginUser", "operator", "operator", true, true);
		// The session comes from the recorder's auth.loginUser call, not from the viewer, and is
		// handed to ViewerDriver.start.
		ViewerDriver oDriver = ViewerDriver.start(sSess);
		oDriver.command("screen-change-login");
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
		ViewerDriver.onEdt(() -> { ((LoginController) oDriver.controller()).autoLoginDalnono(sSess); return null; });
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		assertEquals("operator", ((AuthModel) ViewerDriver.field(oDriver.oDView, "oAuthModel")).getName());
		oDriver.click("system-user-logout");
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);

		// A temporary home holds dview-cookie.txt with name and password; user.home points there
		// so the second viewer's autoLogin finds it, and finally restores the real home even after
		// a failed assertion.
		File dirHome = Files.createTempDirectory("home").toFile();
		Files.writeString(new File(dirHome, "dview-cookie.txt").toPath(), "name=operator\npass=operator\n");
		String sHome = System.getProperty("user.home");
		System.setProperty("user.home", dirHome.getPath());
		try {
			ViewerDriver oCookieDriver = ViewerDriver.start();
			oCookieDriver.command("screen-change-login");
			oCookieDriver.waitFor(() -> oCookieDriver.controller() instanceof LoginController);
			ViewerDriver.onEdt(() -> { ((LoginController) oCookieDriver.controller()).autoLogin(); return null; });
			oCookieDriver.waitFor(() -> oCookieDriver.controller() instanceof LiveController);
			assertEquals("operator", ((AuthModel) ViewerDriver.field(oCookieDriver.oDView, "oAuthModel")).getName());
			oCookieDriver.click("system-user-logout");
		} finally {
			System.setProperty("user.home", sHome);
		}
	}

	@Test
	public void aServerKillAndALoginElsewhereEndTheSession() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		oDriver.login("admin", "admin");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		oRecorder.notify(109, "");
		String sKilled = oDriver.answer(oDriver.waitForDialog(), "OK");
		assertTrue(sKilled, sKilled.contains("disabled all recording functionality"));
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
		oRecorder.notify(110, "");
		assertTrue(oDriver.answer(oDriver.waitForDialog(), "OK").contains("re-enabled"));

		// The Live status asks for the machine status 100 ms after a login; a login elsewhere
		// before that answer would meet the old session there first, so it waits for the answer.
		InfoModel oInfoModel = (InfoModel) ViewerDriver.field(oDriver.oDView, "oInfoModel");
		// Clears the status from the earlier session, so checkIsLoaded below turns true only once
		// this login's answer has arrived.
		oInfoModel.reset();
		oDriver.login("admin", "admin");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController && oInfoModel.checkIsLoaded());
		// Logging in as admin through the recorder makes a second session, which the viewer
		// reports in a dialog.
		String sSess = (String) oRecorder.call("auth.loginUser", "admin", "admin", true, true);
		String sMessage = oDriver.answer(oDriver.waitForDialog(), "OK");
		assertTrue(sMessage, sMessage.contains("logged in from a different computer"));
		oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
		// The session made above is logged out on the recorder.
		oRecorder.call("auth.logoutUser", sSess);
	}
}
