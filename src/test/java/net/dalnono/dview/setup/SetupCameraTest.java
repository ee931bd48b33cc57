/*
 * Drives Setup's camera section through SetupFixture. Each test picks a camera and page, edits
 * views on the event thread, saves, and reads the recorder's rows. open copies nine recorder
 * tables row by row before each test. restore closes every viewer and puts those copies back, so
 * added presets, windows, cameras or edited settings do not reach later tests. The helpers run in
 * a fixed order: camera is called before any view is looked up, and save follows the edits.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.RecordType;
import net.dalnono.dview.setup.camera.BrightnessView;
import net.dalnono.dview.setup.camera.CameraButtonView;
import net.dalnono.dview.setup.camera.ContainerVideoView;
import net.dalnono.dview.setup.camera.ContainerVideoViewIP;
import net.dalnono.dview.setup.camera.GeneralLprView;
import net.dalnono.dview.setup.camera.GeneralPtzView;
import net.dalnono.dview.setup.camera.GeneralView;
import net.dalnono.dview.setup.camera.ObjectDetectView;
import net.dalnono.dview.setup.camera.PageButtonView;
import net.dalnono.dview.setup.camera.PreviewView;
import net.dalnono.dview.setup.camera.PtzControlView;
import net.dalnono.dview.setup.camera.RecordingViewIP;
import net.dalnono.dview.setup.camera.SimpleJoystick;
import net.dalnono.dview.setup.pos.PortView;
import net.dalnono.dview.stream.LiveMaskStream;

/** Setup's camera section (section-change-camera) against the recorder stand-in. */
public class SetupCameraTest {
	/**
	 * The recorder tables these tests change. A test that writes a table not listed here keeps its
	 * changes into the next test.
	 */
	private static final String[] TABLES = { "camera", "ptzconfig", "ptzpreset", "ptzlast", "vmdwindow", "objectdetect",
		"lprconfig", "activity", "camerasetup" };
	private SetupFixture f;
	/**
	 * Maps each table name to copies of its rows taken before the test. LinkedHashMap copies keep
	 * the column order and are separate maps from the live rows.
	 */
	private Map<String, List<Map<String, Object>>> rghSaved = new HashMap<String, List<Map<String, Object>>>();

	@Before
	public void open() throws Exception {
		f = new SetupFixture();
		for (String s : TABLES) {
			List<Map<String, Object>> rgo = new ArrayList<Map<String, Object>>();
			// Each row map is copied rather than kept by reference, because saves change the live
			// row maps in place. A kept reference would put back the already edited values.
			for (Map<String, Object> rgh : f.oRec.table(s))
				rgo.add(new LinkedHashMap<String, Object>(rgh));
			rghSaved.put(s, rgo);
		}
	}

	/** Each test leaves the stand-in's camera tables as it found them. */
	@After
	public void restore() throws Exception {
		// The viewers are closed first, so the tables are put back only after no viewer is open.
		ViewerDriver.closeAll();
		// Every direct table edit in these tests holds the recorder's monitor, so clear and addAll
		// run as one step for any code that also locks it.
		synchronized (f.oRec) {
			for (String s : TABLES) {
				f.oRec.table(s).clear();
				f.oRec.table(s).addAll(rghSaved.get(s));
			}
		}
	}

	/**
	 * Opens the camera section and picks the camera with its select-camera-N button. It then
	 * clicks the page button whose command is switch-page-sPage. find looks through fraMain
	 * without the isShowing test that press applies. act clicks without waiting, since a page may
	 * open a dialog, and idle then waits for the click to end.
	 */
	private void camera(int bCamera, String sPage) {
		f.open("camera");
		f.press("select-camera-" + bCamera);
		f.idle();
		// hidden pages (LPR needs the licensed "lpr" feature) still open by their command
		AbstractButton btn = SetupFixture.find(f.fraMain, AbstractButton.class, b -> ("switch-page-" + sPage).equals(b.getActionCommand()));
		f.act(btn::doClick);
		f.idle();
	}

	/**
	 * Accepts the result dialog with OK and returns its message, such as "Saved" or "Failed" plus
	 * a newline and the reason. The idle afterwards fails the test if another dialog follows.
	 */
	private String save() {
		f.press("command-save");
		String s = f.answer("OK");
		f.idle();
		return s;
	}

	/** Presses the mouse on the stream's picture and drags it, at fractions of its size. */
	private void drag(LiveMaskStream oStream, double x1, double y1, double x2, double y2) {
		// The picture surface is the component inside the stream that has the stream itself among
		// its mouse listeners.
		JComponent c = SetupFixture.find(oStream, JComponent.class, o -> Arrays.asList(o.getMouseListeners()).contains(oStream));
		f.onEdt(() -> {
			// Fractions become pixels by truncation: on a width of 320, x1 = 0.1 gives 32. The
			// size is read on the event thread, after layout.
			int w = c.getWidth(), h = c.getHeight();
			assertTrue(w > 0 && h > 0);
			// Only a press and one drag are sent, with no release. The stored regions checked
			// later come from the press point and the drag point.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				(int) (w * x1), (int) (h * y1), 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				(int) (w * x2), (int) (h * y2), 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Within a few steps of the 0..999 grid, as pixels round. */
	private static void assertNear(int bExpected, Object oActual) {
		// The cast expects the stored value to be an Integer. assertNear(600, 603) passes and
		// assertNear(600, 604) fails.
		assertTrue(bExpected + " ~ " + oActual, Math.abs(bExpected - (Integer) oActual) <= 3);
	}

	@Test
	public void generalSettingsSaveRestoreAndDefault() {
		camera(3, "general");
		GeneralView g = f.view(GeneralView.class);
		// Camera 3 opens with the name the recorder starts with.
		assertEquals("Loading Dock", g.getName());
		f.onEdt(() -> {
			g.setName("Dock East");
			g.setMinDay(7);
			g.setFontSize(24);
		});
		// One save writes the name, minimum day and font size into camera row 3.
		assertEquals("Saved", save());
		Map<String, Object> rgh = f.row("camera", "bID", 3);
		assertEquals("Dock East", rgh.get("sName"));
		assertEquals(7, rgh.get("bMinDay"));
		assertEquals(24, rgh.get("bFontSize"));

		f.onEdt(() -> g.setName("Dock West"));
		// Restore reloads the saved row, which drops the unsaved "Dock West".
		f.press("command-restore");
		f.idle();
		assertEquals("Dock East", g.getName());
		// Default resets the font size to 18 and the minimum day to 0, but leaves the name alone.
		f.press("command-default");
		f.idle();
		assertEquals(18, g.getFontSize());
		assertEquals(0, g.getMinDay());
		assertEquals("Dock East", g.getName());

		// a camera needs a name: the stand-in refuses and keeps the camera
		f.onEdt(() -> g.setName(""));
		assertEquals("Failed\nA camera needs a name.", save());
		assertEquals("Dock East", f.row("camera", "bID", 3).get("sName"));

		// a disabled camera keeps only its general page
		f.onEdt(() -> {
			g.setName("Dock East");
			// Disabling the camera greys the other page buttons at once, before any save. The
			// video button is the one checked.
			g.toggleEnable(false);
		});
		assertFalse(f.view(PageButtonView.class).getComponent(PageButtonView.PAGE_VIDEO).isEnabled());
		assertEquals("Saved", save());
		assertEquals(false, f.row("camera", "bID", 3).get("fEnable"));
	}

	@Test
	public void videoPageSavesRecordingRegionsAndObjectDetection() {
		camera(1, "video");
		// camera 1 sits on an encoder: the IP page
		assertTrue(f.view(ContainerVideoViewIP.class).isShowing());
		assertTrue(SetupFixture.findAll(f.fraMain, ContainerVideoView.class).isEmpty());

		PreviewView p = f.view(PreviewView.class);
		// The LiveMaskStream exists only once the preview is on, so it is looked up after the
		// toggle. It shows camera 1 under the logged-in session.
		f.onEdt(() -> p.togglePreview(true));
		LiveMaskStream oStream = f.view(LiveMaskStream.class);
		assertEquals(1, oStream.getCamera());
		assertEquals(f.oAuthModel.getSession(), oStream.getSession());

		f.onEdt(() -> {
			RecordingViewIP r = f.view(RecordingViewIP.class);
			r.setRecordType(RecordType.ALWAYS);
			r.setPreCapture(3);
			r.setPostCapture(30);
			f.view(ObjectDetectView.class).setEnabled(true);
			f.view(ObjectDetectView.class).setObjectType("person");
		});
		// VMD window 0 switched on, chosen and drawn on the preview
		f.press("state-vmd-window-0");
		f.press("selected-vmd-window-0");
		f.press("object-detect-vmd-window-0");
		f.idle();
		// A drag from (0.1, 0.2) to (0.4, 0.6) stores bSx near 100 and bEy near 600 on the 0..999
		// grid.
		drag(oStream, 0.1, 0.2, 0.4, 0.6);
		assertEquals("Saved", save());
		f.onEdt(() -> p.togglePreview(false));
		Map<String, Object> rgh = f.row("camera", "bID", 1);
		assertEquals("always", rgh.get("sRecordType"));
		assertEquals(3, rgh.get("bPreCapture"));
		assertEquals(30, rgh.get("bPostCapture"));
		// rows returns an array; camera 1's first vmdwindow row is the window drawn here.
		Map<?, ?> rghWindow = (Map<?, ?>) f.oRec.rows("vmdwindow", "bCamera", 1)[0];
		assertEquals(true, rghWindow.get("fEnable"));
		assertEquals(true, rghWindow.get("fObjectDetect"));
		assertNear(100, rghWindow.get("bSx"));
		assertNear(600, rghWindow.get("bEy"));
		assertEquals("person", f.row("objectdetect", "bCamera", 1).get("sObjectType"));
		assertEquals(true, f.row("objectdetect", "bCamera", 1).get("fEnable"));

		// the IP camera's own stream profile is set in its setup dialog
		f.press("open-camera-setup");
		// The setup dialog opens from an act, so waitFor polls until it shows.
		SetupFixture.waitFor(() -> f.dialog() != null);
		f.onEdt(() -> {
			// The resolution list is the combo box with more than one item whose first item is
			// "320x240".
			JComboBox<?> cbx = SetupFixture.find(f.dialog(), JComboBox.class, c -> ((JComboBox<?>) c).getItemCount() > 1
				&& "320x240".equals(((JComboBox<?>) c).getItemAt(0)));
			cbx.setSelectedItem("320x240");
		});
		// The first OK closes the setup dialog and the second answers its result message.
		f.answer("OK");
		assertEquals("Saved", f.answer("OK"));
		f.idle();
		assertEquals("320x240", f.row("camerasetup", "bCamera", 1).get("sResolution1"));
	}

	@Test
	public void analogCameraGetsPictureAdjustmentAndActivity() {
		camera(4, "video");
		// camera 4 sits on an analog capture card: the page with brightness and activity
		assertTrue(f.view(ContainerVideoView.class).isShowing());
		// Opening camera 4's video page has already set its activity flag.
		assertEquals(true, f.row("activity", "bCamera", 4).get("fActivity"));
		f.onEdt(() -> f.view(BrightnessView.class).setBrightness(200));
		// Brightness reaches the camera row without a save.
		assertEquals(200, f.row("camera", "bID", 4).get("bBrightness"));
		// Switching to camera 1 clears camera 4's activity flag.
		f.press("select-camera-1");
		f.idle();
		assertEquals(false, f.row("activity", "bCamera", 4).get("fActivity"));
	}

	@Test
	public void thePagingButtonGoesWhenTheCamerasFitOnOnePageAgain() throws Exception {
		f.open("camera");
		// DView's own CameraModel is read so the camera list can be reloaded without reopening
		// Setup.
		CameraModel oCameraModel = (CameraModel) ViewerDriver.field(f.oDriver.oDView, "oCameraModel");
		synchronized (f.oRec) {
			Map<String, Object> rghFirst = f.oRec.table("camera").get(0);
			// Copies of the first camera with bID 5 to 20 add 16 cameras, 20 in all, and the
			// paging button then shows.
			for (int bID = 5; bID <= 20; bID++) {
				Map<String, Object> rgh = new LinkedHashMap<String, Object>(rghFirst);
				rgh.put("bID", bID);
				f.oRec.table("camera").add(rgh);
			}
		}
		f.onEdt(() -> oCameraModel.load(true));
		AbstractButton btnPage = SetupFixture.find(f.fraMain, AbstractButton.class,
			b -> ("select-camera-" + CameraButtonView.PAGING_BID).equals(b.getActionCommand()));
		assertTrue(btnPage.isShowing());
		synchronized (f.oRec) {
			// Removing every bID above 4 leaves the four cameras the test began with.
			f.oRec.table("camera").removeIf(o -> (Integer) o.get("bID") > 4);
		}
		f.onEdt(() -> oCameraModel.load(true));
		// getParent is null only once the button has been taken out of the layout, which a hidden
		// button would not pass.
		assertNull(btnPage.getParent());
	}

	@Test
	public void ptzSettingsJoystickAndPresets() {
		camera(2, "ptz");
		GeneralPtzView g = f.view(GeneralPtzView.class);
		f.onEdt(() -> {
			g.toggleEnable(true);
			g.setProtocol("Pelco-D");
			g.setAddress(3);
			f.view(PortView.class).setPort("COM2");
		});
		assertEquals("Saved", save());
		Map<String, Object> rgh = f.row("ptzconfig", "bCamera", 2);
		// The protocol and port are stored as numbers: the chosen protocol as 1 and COM2 as 2.
		assertEquals(1, rgh.get("bProtocol"));
		assertEquals(2, rgh.get("bPort"));
		assertEquals(3, rgh.get("bAddress"));

		// the joystick pushed right pans the camera
		synchronized (f.oRec) {
			// Old ptzlast rows for camera 2 are removed first, so the waitFor below can only see
			// the command this press sends.
			f.oRec.table("ptzlast").removeIf(o -> o.get("bCamera").equals(2));
		}
		SimpleJoystick j = f.view(SimpleJoystick.class);
		// The press lands at the right edge, halfway down, so the test expects a pan with tilt 0.
		f.onEdt(() -> j.dispatchEvent(new MouseEvent(j, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
			j.getWidth() - 1, j.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
		SetupFixture.waitFor(() -> f.row("ptzlast", "bCamera", 2) != null && String.valueOf(f.row("ptzlast", "bCamera", 2).get("sCommand")).contains("pan="));
		String sCommand = String.valueOf(f.row("ptzlast", "bCamera", 2).get("sCommand"));
		// The pan value must be 100 to 199 and the tilt exactly 0.
		assertTrue(sCommand, sCommand.matches(".*pan=1[0-9][0-9].*tilt=0.*"));

		// a preset is added and deleted from the preset list
		JComboBox<?> cbx = SetupFixture.find(f.view(PtzControlView.class), JComboBox.class, c -> true);
		f.act(() -> cbx.setSelectedItem("Add Preset"));
		// "Gate" goes into the dialog's one editable text field.
		f.answer("OK", "Gate");
		assertEquals("Added", f.answer("OK"));
		f.idle();
		assertEquals("Gate", ((Map<?, ?>) f.oRec.rows("ptzpreset", "bCamera", 2)[0]).get("sName"));
		// Deleting asks to confirm with OK, then reports "Deleted".
		f.act(() -> cbx.setSelectedItem("Delete Preset"));
		f.answer("OK");
		assertEquals("Deleted", f.answer("OK"));
		f.idle();
		assertEquals(0, f.oRec.rows("ptzpreset", "bCamera", 2).length);

		// switched off, the camera's PTZ setting goes
		f.onEdt(() -> g.toggleEnable(false));
		assertEquals("Saved", save());
		// With PTZ off, saving removes camera 2's ptzconfig row.
		assertNull(f.row("ptzconfig", "bCamera", 2));
	}

	@Test
	public void lprPageSavesItsRegion() {
		// The LPR page button may be hidden, but camera opens it by its command.
		camera(1, "lpr");
		PreviewView p = f.view(PreviewView.class);
		f.onEdt(() -> {
			GeneralLprView g = f.view(GeneralLprView.class);
			g.toggleEnable(true);
			// The template match is stored as fRequireValid.
			g.toggleMatchTemplate(true);
			g.setDetectionTimeout(25);
			p.togglePreview(true);
		});
		// A drag from (0.1, 0.15) to (0.5, 0.45) stores bRoiSx near 100 and bRoiEy near 450.
		drag(f.view(LiveMaskStream.class), 0.1, 0.15, 0.5, 0.45);
		assertEquals("Saved", save());
		f.onEdt(() -> p.togglePreview(false));
		Map<String, Object> rgh = f.row("lprconfig", "bCamera", 1);
		assertEquals(true, rgh.get("fEnable"));
		assertEquals(true, rgh.get("fRequireValid"));
		assertEquals(25, rgh.get("bDetectionTimeout"));
		assertNear(100, rgh.get("bRoiSx"));
		assertNear(450, rgh.get("bRoiEy"));
	}
}
