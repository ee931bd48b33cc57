/*
 * Drives the live screen through its Swing components against a recorder started in-process.
 * Before each test, start sets the recorder's reported version to 5.1.1, adds a PTZ configuration
 * for camera 2, copies the ptzlast rows, opens the viewer on the live screen and switches to the
 * four-slot layout. Helpers send clicks, right-clicks and menu choices on the event dispatch
 * thread, then poll with waitUntil until the viewer or the recorder's tables show the change. The
 * static oViewer and oRec are reassigned before every test, and stop puts back the version, the
 * PTZ row and the ptzlast rows for the next one.
 */
package net.dalnono.dview.live;

import static net.dalnono.dview.ViewerDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.jnlp.UnavailableServiceException;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.ViewerFixture;
import net.dalnono.dview.stream.LiveStream;
import net.dalnono.dview.stream.PrintBufferedImage;
import net.dalnono.dview.util.SpotFrame;
import net.dalnono.recorder.Recorder;

/**
 * The jobs of the Live screen of DView after an administrator's log-in (ViewerFixture), against
 * the recorder stand-in (4 cameras; camera 2 is given a PTZ configuration here).
 */
public class LiveScreenTest {
	private static ViewerFixture oViewer;
	private static Recorder oRec;
	/**
	 * The PTZ row added in start; stop removes this same map object from ptzconfig, so the
	 * reference has to be kept.
	 */
	private Map<String, Object> rghPtz;
	/**
	 * Copies of the ptzlast rows as they were before the test, since the PTZ commands overwrite
	 * the last command per camera; stop restores them.
	 */
	private List<Map<String, Object>> rgoPtzLast;
	/**
	 * The version the recorder reported before start overwrote it, taken from the return value of
	 * put and put back in stop.
	 */
	private String sVersion;

	@Before
	public void start() throws Exception {
		oRec = Recorder.start();
		// From version 5.1.2 on, the client reaches a recorder's live video by its "simple
		// stream" (ss://host:43209), which the stand-in does not speak; it serves live video over
		// HTTP, as a recorder before 5.1.2 does. So the recorder here says 5.1.1.
		sVersion = (String) oRec.settings("general").put("sVersion", "5.1.1");
		// A LinkedHashMap copy of the Map.of literal, so the row added to ptzconfig is a mutable
		// map.
		rghPtz = new java.util.LinkedHashMap<String, Object>(Map.of("bCamera", 2, "bProtocol", 1, "bPort", 0, "bAddress", 1));
		oRec.table("ptzconfig").add(rghPtz);
		rgoPtzLast = new ArrayList<Map<String, Object>>();
		// Each row is copied into a new map, so in-place changes to the recorder's rows during the
		// test do not reach the saved copies.
		for (Map<String, Object> rgh : oRec.table("ptzlast"))
			rgoPtzLast.add(new java.util.LinkedHashMap<String, Object>(rgh));
		// The viewer opens on the live screen; conf(4) then waits for four streams, which the slot
		// indexes 0 to 3 used by the tests rely on.
		oViewer = new ViewerFixture("live");
		conf(4);
	}

	@After
	public void stop() throws Exception {
		ViewerDriver.closeAll();
		oRec.table("ptzconfig").remove(rghPtz);
		// The table is cleared and refilled rather than replaced, so the recorder keeps the same
		// table object and only its rows go back.
		oRec.table("ptzlast").clear();
		oRec.table("ptzlast").addAll(rgoPtzLast);
		oRec.settings("general").put("sVersion", sVersion);
	}

	private static VideoView video() {
		return find(oViewer.winMain, VideoView.class);
	}

	/**
	 * Reads the private zoomCount of the camera-buttons controller by reflection; any reflective
	 * failure is rethrown unchecked so the call can sit inside waitUntil lambdas.
	 */
	private static int zoomCount(Object oCamButtons) {
		try {
			return (Integer) ViewerDriver.field(oCamButtons, "zoomCount");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every LiveStream under the video view; the count equals the slots of the current layout,
	 * which conf waits on.
	 */
	private static List<LiveStream> streams() {
		return findAll(video(), LiveStream.class);
	}

	/**
	 * Clicks the layout button whose action command is conf-N and waits for N streams; for
	 * example, conf(6) clicks conf-6 and returns once six LiveStream components are found.
	 */
	private static void conf(int bConf) throws Exception {
		onEdt(() -> sending(oViewer.winMain, "conf-" + bConf).doClick());
		waitUntil(() -> streams().size() == bConf);
	}

	/** A click released on a stream's picture (the component that listens to the mouse). */
	private static void mouse(Component oStream, int bButton, int bClicks) throws Exception {
		// The event goes to the stream's mouse-listening child rather than the stream; for BUTTON3
		// the down mask is set so the release reads as a right click at point (10, 10).
		Component c = mouseTarget(oStream);
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				bButton == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0, 10, 10, bClicks, false, bButton)));
	}

	/** Right-clicks a slot and chooses an entry of its menu. */
	private static void menu(int ixSlot, String sEntry) throws Exception {
		// The popup appears asynchronously, so its item is polled, and the one-element array
		// carries it out of the lambda; the click is queued with later because entries such as
		// Assign Camera open a dialog that the next step waits for.
		mouse(video().getStream(ixSlot), MouseEvent.BUTTON3, 1);
		JMenuItem[] rgo = new JMenuItem[1];
		waitUntil(() -> (rgo[0] = menuItem(sEntry)) != null);
		later(() -> rgo[0].doClick());
	}

	/** Assigns a camera to a slot through the slot's menu and the camera dialog. */
	private static void assign(int ixSlot, String sCamera) throws Exception {
		// The camera tree is walked depth first and every node whose text ends with the camera
		// name is selected, so with several matches the last one visited stays selected.
		menu(ixSlot, "Assign Camera ...");
		JDialog oDialog = dialog("Select Camera");
		onEdt(() -> {
			JTree oTree = find(oDialog, JTree.class);
			DefaultMutableTreeNode oRoot = (DefaultMutableTreeNode) oTree.getModel().getRoot();
			for (java.util.Enumeration<?> e = oRoot.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode o = (DefaultMutableTreeNode) e.nextElement();
				if (o.toString().endsWith(sCamera))
					oTree.setSelectionPath(new TreePath(o.getPath()));
			}
		});
		press(oDialog, "OK");
	}

	/**
	 * Looks through every window, since a popup menu may sit in a window of its own; only showing
	 * items count, and null means none is showing yet.
	 */
	private static JMenuItem menuItem(String sText) {
		for (Window o : Window.getWindows())
			for (JMenuItem oItem : findAll(o, JMenuItem.class))
				if (oItem.isShowing() && oItem.getText().equals(sText))
					return oItem;
		return null;
	}

	/**
	 * The last PTZ command the recorder logged for the camera, such as zoom=128, or null when that
	 * camera has no ptzlast row.
	 */
	private static String ptzLast(int bCamera) {
		Map<String, Object> rgh = oRec.find("ptzlast", "bCamera", bCamera);
		return rgh == null ? null : (String) rgh.get("sCommand");
	}

	// 1
	@Test
	public void theLayoutsOfAFourCameraRecorderAndFullScreen() throws Exception {
		// Cycles through layouts 1, 6 and 8 and back to 4, each step waiting for the matching
		// stream count.
		for (int bConf : new int[] { 1, 6, 8, 4 })
			conf(bConf);
		List<String> rgs = new ArrayList<String>();
		for (AbstractButton o : findAll(oViewer.winMain, AbstractButton.class))
			rgs.add(o.getActionCommand());
		// With four cameras there is no layout button sending conf-9, conf-12 or conf-16.
		assertFalse(rgs.contains("conf-9") || rgs.contains("conf-12") || rgs.contains("conf-16"));

		// The same VideoView moves to another window in full screen and returns to the main frame
		// afterwards.
		VideoView oVideo = video();
		oViewer.command("change-fullscreen-on");
		assertNotSame(oViewer.fraMain, javax.swing.SwingUtilities.getWindowAncestor(oVideo));
		oViewer.command("change-fullscreen-off");
		assertSame(oViewer.fraMain, javax.swing.SwingUtilities.getWindowAncestor(oVideo));
	}

	// 2
	@Test
	public void eachSlotPlaysItsCameraAndTheButtonsAndADoubleClickPickOne() throws Exception {
		// In the default layout slot ix shows camera ix + 1, for example slot 2 shows camera 3,
		// and every stream must have a picture before the double click.
		for (int ix = 0; ix < 4; ix++) {
			LiveStream oStream = video().getStream(ix);
			assertEquals(ix + 1, video().getSlot(ix).getCamera());
			waitUntil(() -> oStream.getImage() != null);
		}
		// A double click on slot 1 (camera 2) switches to a one-slot layout showing camera 2 in
		// slot 0.
		mouse(video().getStream(1), MouseEvent.BUTTON1, 2);
		waitUntil(() -> streams().size() == 1 && video().getSlot(0).getCamera() == 2);

		// change-cam-3 replaces the camera of the single slot.
		onEdt(() -> sending(oViewer.winMain, "change-cam-3").doClick());
		waitUntil(() -> video().getSlot(0).getCamera() == 3);

		// the wheel zooms: up counts a zoom step in the camera buttons (it holds the auto scan), down takes it back
		Object oCamButtons = ViewerDriver.field(oViewer.oDriver.controller(), "oCamButtonsController");
		// The wheel event goes to the stream's private renderCanvas, the component that handles
		// it.
		java.awt.Component oCanvas = (java.awt.Component) ViewerDriver.field(video().getStream(0), "renderCanvas");
		// Rotation -1 (up) expects zoomCount 1, then +1 expects it back at 0.
		for (int bRotation : new int[] { -1, 1 }) {
			onEdt(() -> oCanvas.dispatchEvent(new MouseWheelEvent(oCanvas, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, bRotation)));
			waitUntil(() -> zoomCount(oCamButtons) == (bRotation < 0 ? 1 : 0));
		}
		conf(4);
	}

	// 3
	@Test
	public void theMenuAssignsACameraToASlotAndTogglesInfo() throws Exception {
		// Office is camera 4; assigning it alters the current set, so the set model reports
		// unsaved changes.
		assign(0, "Office");
		waitUntil(() -> video().getSlot(0).getCamera() == 4);
		assertTrue(oViewer.oSetModel.checkHasChanges());

		// the info (frame rate, motion, record ...) goes on and off on every slot
		menu(1, "Toggle Info");
		waitUntil(() -> video().getStream(1).drawFPS && video().getStream(3).drawFPS);
		// A second Toggle Info turns the info off again.
		menu(1, "Toggle Info");
		waitUntil(() -> !video().getStream(1).drawFPS);
		// Front Door (camera 1) goes back into slot 0 and the pending set changes are dropped,
		// leaving the set as later tests expect it.
		assign(0, "Front Door");
		waitUntil(() -> video().getSlot(0).getCamera() == 1);
		oViewer.oSetModel.cancelChanges();
	}

	// 3
	@Test
	public void aSnapshotIsSavedAsJpegAndPngAndPrintsThroughPrintBufferedImage() throws Exception {
		// Files written by the test FileSaveService, in save order.
		List<File> rgoSaved = new ArrayList<File>();
		FileSaveService oSave = new FileSaveService() {
			public FileContents saveFileDialog(String sPath, String[] rgsExt, InputStream in, String sName) throws IOException {
				// Each save copies the picture stream into a fresh temp directory under the
				// suggested name; the returned FileContents is a proxy that answers null to every
				// call.
				File oFile = new File(Files.createTempDirectory("snap").toFile(), sName);
				Files.copy(in, oFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				rgoSaved.add(oFile);
				return (FileContents) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FileContents.class }, (o, m, a) -> null);
			}
			public FileContents saveAsFileDialog(String sPath, String[] rgsExt, FileContents o) {
				return null;
			}
		};
		// as Java Web Start offers it; outside Web Start the code refuses to save
		ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
			// Only FileSaveService is served; any other name throws UnavailableServiceException.
			public Object lookup(String sName) throws UnavailableServiceException {
				if (sName.equals("javax.jnlp.FileSaveService"))
					return oSave;
				throw new UnavailableServiceException(sName);
			}
			public String[] getServiceNames() {
				return new String[] { "javax.jnlp.FileSaveService" };
			}
		});
		try {
			waitUntil(() -> video().getStream(0).getImage() != null);
			// Saves twice, JPG and then PNG, through the popup of the Save As button.
			for (String sType : new String[] { "JPG", "PNG" }) {
				menu(0, "Snapshot ...");
				JDialog oDialog = dialog("Snapshot");
				AbstractButton btnSave = null;
				for (AbstractButton o : findAll(oDialog, AbstractButton.class))
					if (o.getText().startsWith("Save As"))
						btnSave = o;
				AbstractButton btn = btnSave;
				// A mouse press, not doClick, is what opens the button's popup menu.
				onEdt(() -> btn.dispatchEvent(new MouseEvent(btn, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
				JMenuItem[] rgo = new JMenuItem[1];
				waitUntil(() -> (rgo[0] = menuItem("Save As " + sType + " ...")) != null);
				later(() -> rgo[0].doClick());
				// The count is taken before waiting, so each pass waits for its own new file.
				int bSaved = rgoSaved.size();
				waitUntil(() -> rgoSaved.size() > bSaved);
			}
		} finally {
			// Reset in finally, so later tests see no service manager stub even when a wait fails.
			ServiceManager.setServiceManagerStub(null);
		}
		assertEquals(2, rgoSaved.size());
		assertTrue(rgoSaved.get(0).getName().endsWith(".jpg"));
		assertTrue(rgoSaved.get(1).getName().endsWith(".png"));
		for (File o : rgoSaved)
			assertNotNull(ImageIO.read(o));
		// JPEG files begin with the bytes FF D8, the start-of-image marker.
		byte[] rgb = Files.readAllBytes(rgoSaved.get(0).toPath());
		assertEquals((byte) 0xFF, rgb[0]);
		assertEquals((byte) 0xD8, rgb[1]);

		// "Print ..." hands the picture to a PrinterJob through PrintBufferedImage: one page
		BufferedImage oImage = video().getStream(0).getImage();
		PrinterJob oJob = PrinterJob.getPrinterJob();
		PrintBufferedImage oPrint = new PrintBufferedImage(oJob, oImage, "Front Door", "standin");
		// A 612 by 792 page is drawn; page index 0 must exist and index 1 must not, so the picture
		// takes exactly one page, and the pixel at the page centre (306, 396) must not be black.
		BufferedImage oPage = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, oPrint.print(oPage.createGraphics(), oJob.defaultPage(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, oPrint.print(oPage.createGraphics(), oJob.defaultPage(), 1));
		assertNotEquals(0, oPage.getRGB(306, 396) & 0xFFFFFF);
	}

	// 4
	@Test
	public void aSetIsAddedChangedSelectedAndDeletedOnTheRecorder() throws Exception {
		// The set combobox doubles as a menu: Add, Save and Delete sit among the set names.
		JComboBox<?> cbxSet = find(find(oViewer.winMain, SetView.class), JComboBox.class);

		// an empty name is refused
		later(() -> cbxSet.setSelectedItem("Add"));
		JDialog oAdd = dialog("Add View");
		// OK with the name field left empty.
		press(oAdd, "OK");
		JDialog oError = dialog("Error");
		assertTrue(message(oError).contains("Name is not valid."));
		press(oError, "OK");

		later(() -> cbxSet.setSelectedItem("Add"));
		oAdd = dialog("Add View");
		JDialog oAddDialog = oAdd;
		onEdt(() -> find(oAddDialog, JTextField.class).setText("Lobby"));
		press(oAdd, "OK");
		// After the name is accepted, a second dialog with the same title appears and is
		// confirmed.
		press(dialog("Add View"), "OK");
		waitUntil(() -> oRec.find("set", "sName", "Lobby") != null);
		// The new set holds one row per slot: four for the four-slot layout.
		assertEquals(4, oRec.rows("set", "sName", "Lobby").length);
		assertEquals("Lobby", oViewer.oSetModel.getCurrentSet());

		// camera 3 in slot 1, saved
		assign(1, "Loading Dock");
		waitUntil(() -> video().getSlot(1).getCamera() == 3);
		later(() -> cbxSet.setSelectedItem("Save"));
		press(dialog("Save View"), "OK");
		// Looks at the first Lobby row for slot 1 and passes once it holds camera 3; returns false
		// while there is no row for slot 1.
		waitUntil(() -> {
			for (Object o : oRec.rows("set", "sName", "Lobby"))
				if (((Map<?, ?>) o).get("ixSlot").equals(1))
					return ((Map<?, ?>) o).get("bCamera").equals(3);
			return false;
		});

		// Switching to standin and back reloads Lobby, and slot 1 still holds camera 3 as saved.
		later(() -> cbxSet.setSelectedItem("standin"));
		waitUntil(() -> oViewer.oSetModel.getCurrentSet().equals("standin"));
		later(() -> cbxSet.setSelectedItem("Lobby"));
		waitUntil(() -> oViewer.oSetModel.getCurrentSet().equals("Lobby"));
		assertEquals(3, oViewer.oCameraConfModel.getSlot(1).getCamera());

		later(() -> cbxSet.setSelectedItem("Delete"));
		press(dialog("Delete View"), "OK");
		waitUntil(() -> oRec.find("set", "sName", "Lobby") == null);
		later(() -> cbxSet.setSelectedItem("standin"));
		waitUntil(() -> oViewer.oSetModel.getCurrentSet().equals("standin"));
	}

	// 5
	@Test
	public void ptzCommandsAndPresetsReachTheRecorder() throws Exception {
		PtzView oPtz = find(oViewer.winMain, PtzView.class);
		// By component order, the first combobox picks the camera and the second the preset.
		JComboBox<?> cbxCamera = findAll(oPtz, JComboBox.class).get(0);
		JComboBox<?> cbxPreset = findAll(oPtz, JComboBox.class).get(1);
		waitUntil(() -> cbxCamera.getItemCount() > 0);
		// The last listed camera is chosen; the view is enabled only after that, and the commands
		// below are read for camera 2.
		later(() -> cbxCamera.setSelectedIndex(cbxCamera.getItemCount() - 1));
		waitUntil(() -> oPtz.isEnabled());

		// the right button on the focus buttons drives the iris
		for (String[] rgs : new String[][] { { "T", "zoom=128", "1" }, { "W", "zoom=-128", "1" }, { "+", "focus=128", "1" }, { "-", "focus=-128", "1" },
				{ "+", "iris=128", "3" }, { "-", "iris=-128", "3" } }) {
			// Each row gives the button text, the command expected while pressed and the mouse
			// button; the press sends the ±128 value and the release a matching =0 command.
			int bButton = rgs[2].equals("1") ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3;
			AbstractButton btn = null;
			for (AbstractButton o : findAll(oPtz, AbstractButton.class))
				if (o.getText().equals(rgs[0]))
					btn = o;
			AbstractButton oButton = btn;
			onEdt(() -> oButton.dispatchEvent(new MouseEvent(oButton, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, bButton)));
			waitUntil(() -> rgs[1].equals(ptzLast(2)));
			onEdt(() -> oButton.dispatchEvent(new MouseEvent(oButton, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, bButton)));
			waitUntil(() -> ptzLast(2).endsWith("=0"));
		}
		// the joystick's position is rounded to steps of 15, either way from the middle
		onEdt(() -> find(oPtz, net.dalnono.dview.setup.camera.VJoystick.class).throwAction("ptz-joystick-203-53"));
		// A joystick position of 203, 53 is expected to give pan=75 and tilt=-75.
		waitUntil(() -> "pan=75&tilt=-75".equals(ptzLast(2)));

		// a name the recorder refuses, then a good one: the good one is listed
		for (String sName : new String[] { "", "Gate" }) {
			later(() -> cbxPreset.setSelectedItem("Add Preset"));
			JDialog oAdd = dialog("Add Preset");
			onEdt(() -> find(oAdd, JTextField.class).setText(sName));
			press(oAdd, "OK");
			press(dialog(sName.isEmpty() ? "Error" : "Add Preset"), "OK");
		}
		// The recorder stores the preset for camera 2 and logs setpreset with its id; choosing the
		// preset later sends gotopreset with the same id.
		Map<String, Object> rghPreset = oRec.find("ptzpreset", "sName", "Gate");
		assertEquals(2, rghPreset.get("bCamera"));
		waitUntil(() -> ("setpreset=" + rghPreset.get("bID")).equals(ptzLast(2)));
		waitUntil(() -> ((javax.swing.DefaultComboBoxModel<?>) cbxPreset.getModel()).getIndexOf("Gate") >= 0);

		later(() -> cbxPreset.setSelectedItem("Gate"));
		waitUntil(() -> ("gotopreset=" + rghPreset.get("bID")).equals(ptzLast(2)));

		later(() -> cbxPreset.setSelectedItem("Delete Preset"));
		// Deleting a preset asks twice, so two dialogs are confirmed.
		press(dialog("Delete Preset"), "OK");
		press(dialog("Delete Preset"), "OK");
		waitUntil(() -> oRec.find("ptzpreset", "sName", "Gate") == null);
	}

	// 7
	@Test
	public void viewSpotAsksForTheSpotMonitorOfThatCameraWhichPlaysIt() throws Exception {
		// the menu throws system-spot-monitor-4100-2: DView shows its spot frame on that camera's slot
		menu(1, "View Spot");
		SpotFrame[] rgo = new SpotFrame[1];
		// The spot frame is read from the viewer and polled until it is showing, since it opens
		// asynchronously.
		waitUntil(() -> (rgo[0] = spot()) != null && rgo[0].isShowing());
		LiveStream oStream = find(rgo[0], LiveStream.class);
		// The spot plays camera 2, the camera in slot 1.
		assertEquals(2, oStream.getCamera());
		waitUntil(() -> oStream.getImage() != null);
		// DView's log-out disposes the spot frame but leaves its stream playing: stopped here
		onEdt(() -> rgo[0].stop());
	}

	/**
	 * Reads the viewer's private oSpot by reflection; null until a spot frame has been made.
	 */
	private static SpotFrame spot() {
		try {
			return (SpotFrame) oViewer.field("oSpot");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 8
	@Test
	public void theStatusShowsTheRecordersDiskAndTheClockRuns() throws Exception {
		// Calls the same status method with the viewer's session: element 0 is the day count, and
		// element 1 is the text expected after "NG / " in a label.
		Object[] rgoStatus = (Object[]) ((Map<?, ?>) oRec.call("config.meta.getMachineStatus", oViewer.oAuthModel.getSession()))
				.get("info.getMachineStatus");
		List<String> rgsLabel = new ArrayList<String>();
		// The labels are re-read on each poll; the list is cleared first so old texts do not pile
		// up.
		waitUntil(() -> {
			rgsLabel.clear();
			for (JLabel o : findAll(find(oViewer.winMain, StatusView.class), JLabel.class))
				rgsLabel.add(o.getText());
			return rgsLabel.stream().anyMatch(o -> o.matches("\\d+G / " + rgoStatus[1]));
		});
		// Plural only above 1: a count of 1 gives "1 Day Rec" and 3 gives "3 Days Rec".
		assertTrue(rgsLabel.contains(rgoStatus[0] + ((Integer) rgoStatus[0] > 1 ? " Days Rec" : " Day Rec")));

		// the local clock, every 30 seconds, the first time after one
		JLabel lblTime = find(find(oViewer.winMain, ClockView.class), JLabel.class);
		java.text.DateFormat oFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
		// The current or the previous minute is accepted, since the label may still show a time
		// set just before the minute changed.
		waitUntil(() -> lblTime.getText().equals(oFormat.format(new java.util.Date()))
				|| lblTime.getText().equals(oFormat.format(new java.util.Date(System.currentTimeMillis() - 60000))));
	}

	// 9
	@Test
	public void anAlertFromTheNotifyPortDrawsAndClearsTheSlotsBox() throws Exception {
		// Notification 108 with text 3 ON marks camera 3, shown in slot index 2; slot 1 must stay
		// without a box.
		oRec.notify(108, "3 ON");
		waitUntil(() -> video().getStream(2).drawBox);
		assertFalse(video().getStream(1).drawBox);
		oRec.notify(108, "3 OFF");
		waitUntil(() -> !video().getStream(2).drawBox);
	}
}
