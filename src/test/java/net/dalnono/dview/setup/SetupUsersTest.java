/*
 * Exercises the users section of Setup. It adds a user, grants rights and cameras, clones another
 * user's rights, reads the info log, and refuses a taken or too-short name before deleting. It
 * also authorizes, registers and unregisters an enterprise server. Before the fixture is built,
 * the general install type is set to controller so the server controls show; the earlier value is
 * kept and put back afterwards. Rights are looked up by the user's bID together with 4100.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.setup.users.CameraView;
import net.dalnono.dview.setup.users.GeneralView;
import net.dalnono.dview.setup.users.RightsView;
import net.dalnono.dview.setup.users.UserListView;
import net.dalnono.recorder.Recorder;

/** Setup's users section, with the enterprise servers, against the recorder stand-in. */
public class SetupUsersTest {
	private SetupFixture f;
	private Object oInstallType;

	@Before
	public void open() throws Exception {
		// a recorder that is part of an enterprise shows the server controls
		oInstallType = Recorder.start().settings("general").put("sInstallType", "controller");
		f = new SetupFixture();
		f.open("users");
	}

	@After
	public void close() throws Exception {
		ViewerDriver.closeAll();
		f.settings("general").put("sInstallType", oInstallType);
	}

	@Test
	public void addGrantRightsAndCamerasCloneShowInfoAndDeleteAUser() throws Exception {
		UserListView l = f.view(UserListView.class);
		GeneralView g = f.view(GeneralView.class);
		f.press("command-new");
		f.idle();
		f.onEdt(() -> {
			l.setName("clerk");
			l.setDescription("Front desk");
			l.setPassword("clerk1");
			l.setVerifyPassword("clerk1");
		});
		f.press("command-apply");
		f.idle();
		Map<String, Object> rghUser = f.row("user", "sName", "clerk");
		assertEquals("Front desk", rghUser.get("sDescription"));
		int bUser = (Integer) rghUser.get("bID");

		// access to this recorder, remote viewing, cameras 1 and 2
		f.select("clerk");
		f.idle();
		f.press("user-access-add");
		f.idle();
		RightsView r = f.view(RightsView.class);
		CameraView c = f.view(CameraView.class);
		f.onEdt(() -> {
			// The right, the two cameras and the Inactivity Timeout box are all set before a
			// single apply, which stores both the rights row and the user's timeout.
			r.setButton(8, true);
			c.setCamera(1, true);
			c.setCamera(2, true);
			SetupFixture.find(g, JCheckBox.class, b -> b.getText().equals("Inactivity Timeout")).doClick();
		});
		f.press("command-apply");
		f.idle();
		Map<String, Object> rghRights = f.oRec.findRights(bUser, 4100);
		// The stored arrays are turned into text with Arrays.toString. rgbRight holds 1 as well as
		// the 8 ticked here.
		assertEquals("[1, 8]", Arrays.toString((Object[]) rghRights.get("rgbRight")));
		assertEquals("[1, 2]", Arrays.toString((Object[]) rghRights.get("rgbCamera")));
		// a ticked timeout is stored on, at its least
		assertEquals(1, rghUser.get("bInactivityTimeout"));

		// clone operator's rights onto clerk
		f.rightClick("clerk");
		f.press("popup-user-clone");
		f.choose("operator", "OK");
		assertEquals("Successfully cloned User.", f.answer("OK"));
		f.idle();
		assertEquals("[1, 8, 32]", Arrays.toString((Object[]) f.oRec.findRights(bUser, 4100).get("rgbRight")));

		f.rightClick("clerk");
		f.press("popup-user-info");
		assertTrue(f.dialogText().contains("cloned the rights of user operator to user clerk"));
		f.answer("OK");
		f.idle();

		// another user's name is refused, and clerk keeps its own
		f.select("clerk");
		f.idle();
		f.onEdt(() -> l.setName("operator"));
		f.press("command-apply");
		assertEquals("Error updating user\nUser operator already exists", f.answer("OK"));
		f.idle();
		// The name is read straight from the viewer's UserModel field, showing the refused rename
		// never reached it. The view is then set back to clerk before the next select.
		assertEquals("clerk", ((UserModel) ViewerDriver.field(f.oDriver.oDView, "oUserModel")).getUser(bUser).getName());
		f.onEdt(() -> l.setName("clerk"));

		f.select("clerk");
		f.idle();
		f.press("command-delete");
		// The confirmation text is returned by the same answer that presses Yes. Deleting the user
		// also removes its rights row, checked below.
		assertTrue(f.answer("Yes").contains("permantly delete user: clerk"));
		f.idle();
		assertNull(f.row("user", "sName", "clerk"));
		assertNull(f.oRec.findRights(bUser, 4100));
	}

	@Test
	public void aNewUserWithoutANameIsRefusedAndNothingIsAdded() {
		int bUsers = f.oRec.table("user").size();
		UserListView l = f.view(UserListView.class);
		f.press("command-new");
		f.idle();
		f.onEdt(() -> {
			l.setPassword("secret");
			l.setVerifyPassword("secret");
		});
		f.press("command-apply");
		// With no name, apply is refused by the three-character minimum and the user table keeps
		// its count.
		assertEquals("The user name must be at least 3 characters", f.answer("OK"));
		f.idle();
		assertEquals(bUsers, f.oRec.table("user").size());
		f.press("command-refresh");
		f.idle();
	}

	@Test
	public void enterpriseAuthorizesRegistersAndUnregisters() {
		f.press("server-authorize");
		f.answer("OK", "4100");
		f.idle();
		assertNotNull(f.row("member", "bSerial", 4100));

		f.press("server-authorize");
		f.answer("OK", "4100");
		// Authorizing takes one answer, the serial. Repeating it for the same serial brings an
		// already-authorized message that needs a further OK.
		assertTrue(f.answer("OK").contains("Serial is already authorized."));
		f.idle();

		f.press("server-register");
		// Register asks for a serial and an address and stores the serial as bControllerSerial.
		// Unregister, after a Yes, sets it back to 0.
		f.answer("OK", "4100", "127.0.0.1");
		f.idle();
		assertEquals(4100, f.settings("enterprise").get("bControllerSerial"));

		f.press("server-unregister");
		f.answer("Yes");
		f.idle();
		assertEquals(0, f.settings("enterprise").get("bControllerSerial"));
		// close only puts back the install type, so the member row added by authorizing is cleared
		// here.
		f.oRec.table("member").clear();
	}
}
