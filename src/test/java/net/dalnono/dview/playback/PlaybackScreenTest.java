/*
 * Drives the playback screen against one in-process recorder shared by the whole class. start
 * collects camera 1's events in timestamp order and adds a POS terminal, its fields, twelve log
 * rows and one item, which stop removes again. Before each test the viewer reopens on playback
 * with 01 Front Door selected, and after it every window is closed. Tests pick events by their
 * index in rgoEvent, start playback by searching at an event's timestamp, and poll the player, the
 * preview buttons and the recorder rows with waitUntil.
 */
package net.dalnono.dview.playback;

import static net.dalnono.dview.ViewerDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.ViewerFixture;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.widgets.DProgressBar;
import net.dalnono.recorder.Recorder;

/**
 * The jobs of the Playback screen of DView after an administrator's log-in (ViewerFixture),
 * against the recorder stand-in (which takes the past day of its cameras as recorded).
 */
public class PlaybackScreenTest {
	private static ViewerFixture oViewer;
	private static Recorder oRec;
	private static PlaybackController oController;
	/**
	 * Camera 1's event rows sorted by timestamp; these are the recorder's own maps, so flags the
	 * viewer sets on the recorder show up here.
	 */
	private static List<Map<String, Object>> rgoEvent = new ArrayList<Map<String, Object>>();
	/**
	 * Every row added through row(); stop removes each one from all four POS tables, as the table
	 * a row went into is not kept.
	 */
	private static List<Map<String, Object>> rgoAdded = new ArrayList<Map<String, Object>>();

	@BeforeClass
	public static void start() throws Exception {
		oRec = Recorder.start();
		for (Map<String, Object> rgh : oRec.table("event"))
			if (rgh.get("bCamera").equals(1))
				rgoEvent.add(rgh);
		// Timestamps are compared as strings, which stands for time order here.
		rgoEvent.sort((o1, o2) -> ((String) o1.get("sTimestamp")).compareTo((String) o2.get("sTimestamp")));
		// a POS terminal (overlay camera 1) with a transaction log, as the POS setup would leave it
		rgoAdded.add(row("pos", "bID", 1, "sName", "Scale 1", "bType", 2, "bTerminal", 1, "sOverlay", "1", "bSerial", 0, "bTcpPort", 0));
		rgoAdded.add(row("posfield", "bPos", 1, "sName", "Ticket", "bObject", 1, "sType", "int"));
		rgoAdded.add(row("posfield", "bPos", 1, "sName", "Item", "bObject", 21, "sType", "string"));
		// Twelve log rows with ids 100 to 111, timed at events 30 to 41 of camera 1, tickets 3000
		// to 3011, each naming one snapshot file.
		for (int ix = 0; ix < 12; ix++)
			rgoAdded.add(row("poslog", "bID", 100 + ix, "bPos", 1, "sTimestamp", time(30 + ix), "Ticket", String.valueOf(3000 + ix),
					"rgsFile", new Object[] { "snap" + ix + ".jpg" }));
		// Only log 100 has an item; the POS test opens it from the first result.
		rgoAdded.add(row("positem", "bLog", 100, "Item", "Gravel"));
	}

	@Before
	public void open() throws Exception {
		oViewer = new ViewerFixture("playback");
		oController = (PlaybackController) oViewer.oController;
		JComboBox<?> cbxCamera = find(find(oViewer.winMain, CardCamera.class), JComboBox.class);
		// Selecting Front Door makes the searches below run on camera 1.
		onEdt(() -> cbxCamera.setSelectedItem("01 Front Door"));
	}

	@After
	public void close() throws Exception {
		ViewerDriver.closeAll();
	}

	@AfterClass
	public static void stop() throws Exception {
		for (Map<String, Object> rgh : rgoAdded)
			for (String sTable : new String[] { "pos", "posfield", "poslog", "positem" })
				oRec.table(sTable).remove(rgh);
	}

	/** The ids of the events on the preview page. */
	private static List<Integer> page() {
		// Ids come from buttons whose action command is select-event-N, select-event-0 excepted;
		// substring(13) drops the 13-character prefix "select-event-".
		List<Integer> rgb = new ArrayList<Integer>();
		for (AbstractButton o : findAll(find(oViewer.winMain, PreviewView.class), AbstractButton.class))
			if (o.getActionCommand() != null && o.getActionCommand().startsWith("select-event-") && !o.getActionCommand().equals("select-event-0"))
				rgb.add(Integer.valueOf(o.getActionCommand().substring(13)));
		return rgb;
	}

	private static int id(int ix) {
		return (Integer) rgoEvent.get(ix).get("bID");
	}

	/** The clip of an event of camera 1 (whose ids come first: id = index + 1). */
	private static String movieOf(int bID) {
		// For example, id 21 reads rgoEvent index 20.
		return (String) rgoEvent.get(bID - 1).get("sMovie");
	}

	private static String time(int ix) {
		return (String) rgoEvent.get(ix).get("sTimestamp");
	}

	private static PlayerView player() {
		return find(oViewer.winMain, PlayerView.class);
	}

	/** Searches at the time of the ix-th event of camera 1 and plays it. */
	private static void play(int ix) throws Exception {
		// The search is queued with later; a timeout is rethrown naming the file that played
		// instead of the expected one.
		later(() -> oController.simulateSearch(time(ix)));
		try {
			waitUntil(() -> ((String) rgoEvent.get(ix).get("sMovie")).equals(player().getFile()));
		} catch (AssertionError e) {
			throw new AssertionError("playing " + player().getFile() + " not " + rgoEvent.get(ix).get("sMovie"));
		}
	}

	// 1
	@Test
	public void aSearchFillsThePageAndThePageAndEventButtonsMoveThroughTheEvents() throws Exception {
		play(20);
		// a page of 9 events (a time on the page shown only selects its event)
		List<Integer> rgb = page();
		assertTrue(rgb.contains(id(20)));
		assertEquals(9, rgb.size());
		// The nine ids are consecutive: the last minus the first is 8.
		assertEquals(8, rgb.get(8) - rgb.get(0));

		onEdt(() -> sending(oViewer.winMain, "navigate-page-next").doClick());
		// The next page starts right after the last id and plays that event.
		waitUntil(() -> page().get(0) == rgb.get(8) + 1 && movieOf(rgb.get(8) + 1).equals(player().getFile()));
		// the previous page opens on its last event
		onEdt(() -> sending(oViewer.winMain, "navigate-page-prev").doClick());
		waitUntil(() -> page().equals(rgb) && movieOf(rgb.get(8)).equals(player().getFile()));
		// From the last event of the page, navigate-event-prev plays the one before it.
		oViewer.command("navigate-event-prev");
		waitUntil(() -> movieOf(rgb.get(7)).equals(player().getFile()));

		// after the newest event there is nothing to show
		later(() -> oController.simulateSearch(time(rgoEvent.size() - 1).substring(0, 8) + "235900"));
		JDialog oDialog = dialog("Search");
		assertEquals("No events found", message(oDialog));
		press(oDialog, "OK");
	}

	// 2
	@Test
	public void anEventsClipPlaysPausesStepsSeeksAndTheNextClipFollows() throws Exception {
		play(10);
		PlaybackStream oStream = find(player(), PlaybackStream.class);
		DProgressBar pbar = find(player(), DProgressBar.class);
		waitUntil(() -> oStream.isRunning() && oStream.getImage() != null);

		// event-play toggles, so the first press pauses.
		click("event-play");
		waitUntil(() -> oStream.isPaused);
		click("event-ffwd");
		// The click lands at three quarters of the bar's width; for a width of 200, at x = 150.
		onEdt(() -> pbar.dispatchEvent(new MouseEvent(pbar, MouseEvent.MOUSE_CLICKED, 0, 0, pbar.getWidth() * 3 / 4, 2, 1, false, MouseEvent.BUTTON1)));
		click("event-play");
		waitUntil(() -> !oStream.isPaused);
		// from the seek point on: three quarters in, not where the pause was
		long bStart = System.currentTimeMillis();
		// Polls for up to 3 seconds for the bar to reach 70, showing that play resumed near 75
		// rather than at the pause point.
		while (pbar.getValue() < 70 && System.currentTimeMillis() - bStart < 3000)
			Thread.sleep(50);
		assertTrue(pbar.getValue() >= 70);

		// At speed 4.0 the clip ends soon and the clip of index 11, which follows index 10, loads.
		click("change-speed-4.0");
		waitUntil(() -> ((String) rgoEvent.get(11).get("sMovie")).equals(player().getFile()));
		click("change-speed-1.0");
		click("event-stop");
	}

	private static void click(String sCommand) throws Exception {
		onEdt(() -> sending(player(), sCommand).doClick());
	}

	// 3
	@Test
	public void downloadClipSavesTheClipAsAnMp4File() throws Exception {
		play(12);
		File oFile = new File(Files.createTempDirectory("clip").toFile(), "clip.mp4");
		onEdt(() -> sending(oViewer.winMain, "download-clip").doClick());
		JDialog oDialog = dialog("Save");
		onEdt(() -> {
			JFileChooser oChooser = find(oDialog, JFileChooser.class);
			oChooser.setSelectedFile(oFile);
			// approveSelection starts the download into the chosen file.
			oChooser.approveSelection();
		});
		// Waits until the file has bytes and the download-clip button is visible again.
		waitUntil(() -> oFile.length() > 0 && sending(oViewer.winMain, "download-clip").isVisible());
		byte[] rgb = Files.readAllBytes(oFile.toPath());
		// An MP4 file carries "ftyp" in bytes 4 to 7.
		assertEquals("ftyp", new String(rgb, 4, 4, "US-ASCII"));
	}

	// 4
	@Test
	public void flaggingAnEventForExportSetsItsFlagOnTheRecorder() throws Exception {
		play(13);
		JCheckBox btnExport = null;
		for (JCheckBox o : findAll(player(), JCheckBox.class))
			if (o.getText().equals("Export"))
				btnExport = o;
		JCheckBox btn = btnExport;
		onEdt(() -> btn.doClick());
		// The flag lands in the recorder's row held in rgoEvent; the second click sets it back to
		// false.
		waitUntil(() -> Boolean.TRUE.equals(rgoEvent.get(13).get("fExport")));
		onEdt(() -> btn.doClick());
		waitUntil(() -> Boolean.FALSE.equals(rgoEvent.get(13).get("fExport")));
	}

	// 5
	@Test
	public void thePlayersMenuTogglesInfoAndOffersASnapshot() throws Exception {
		play(14);
		PlaybackStream oStream = find(player(), PlaybackStream.class);
		waitUntil(() -> oStream.getImage() != null);
		// Info is checked against its starting value, so the test holds whichever state it begins
		// in.
		boolean fInfo = oStream.drawFPS;
		rightClick(oStream, "Toggle Info");
		waitUntil(() -> oStream.drawFPS != fInfo);

		rightClick(oStream, "Snapshot ...");
		press(dialog("Snapshot"), "Cancel");
	}

	/**
	 * Unlike the live screen's helper this sends MOUSE_CLICKED; every showing item with the text
	 * is kept, so the last one found wins.
	 */
	private static void rightClick(PlaybackStream oStream, String sEntry) throws Exception {
		java.awt.Component c = mouseTarget(oStream);
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0,
				MouseEvent.BUTTON3_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON3)));
		JMenuItem[] rgo = new JMenuItem[1];
		waitUntil(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				for (JMenuItem o : findAll(w, JMenuItem.class))
					if (o.isShowing() && o.getText().equals(sEntry))
						rgo[0] = o;
			return rgo[0] != null;
		});
		later(() -> rgo[0].doClick());
	}

	// 6
	@Test
	public void aPosSearchListsPagesOpensSubItemsPlaysAndSavesAndRemovesTheSearch() throws Exception {
		// POS search is a licensed feature: its button is hidden, its command is fired
		onEdt(() -> sending(oViewer.winMain, "change-search-pos").doClick());
		CardPosSearch oSearch = find(oViewer.winMain, CardPosSearch.class);
		waitUntil(() -> oSearch.isShowing() && "Scale 1".equals(oSearch.getPos()));
		// Search form field|operator|value: Ticket >= 3000 matches all twelve log rows.
		onEdt(() -> oSearch.setSearch("Ticket|>=|3000"));
		later(() -> sending(oSearch, "perform-search-pos").doClick());

		CardPosResults oResults = find(oViewer.winMain, CardPosResults.class);
		JTable tblResults = find(oResults, JTable.class);
		// The first page shows 10 rows; more-results adds the other 2 and then is disabled.
		waitUntil(() -> oResults.isShowing() && tblResults.getRowCount() == 10);
		onEdt(() -> sending(oResults, "more-results").doClick());
		waitUntil(() -> tblResults.getRowCount() == 12);
		assertFalse(sending(oResults, "more-results").isEnabled());

		onEdt(() -> tblResults.setRowSelectionInterval(0, 0));
		// Row 0 is log 100, timed at event 30, so selecting it plays that event's clip.
		waitUntil(() -> ((String) rgoEvent.get(30).get("sMovie")).equals(player().getFile()));
		// A double click on the row opens the items of log 100.
		later(() -> tblResults.dispatchEvent(new MouseEvent(tblResults, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		JDialog oItems = dialog("Point of Sale Items");
		assertEquals("Gravel", find(oItems, JTable.class).getValueAt(0, 0));
		press(oItems, "OK");

		// with pictures on, the transactions show as pictures; the overlay picked on one, the next
		// opens on its first snapshot, and so does the choice
		onEdt(() -> oSearch.setPicFlag(true));
		onEdt(() -> tblResults.setRowSelectionInterval(2, 2));
		AbstractButton[] rgbtnPreview = (AbstractButton[]) field(find(oViewer.winMain, PreviewPosView.class), "rgbtnPreview");
		// Waits until the second preview button sends select-event-101.
		waitUntil(() -> "select-event-101".equals(rgbtnPreview[1].getActionCommand()));
		PlayerPosView oPos = find(oViewer.winMain, PlayerPosView.class);
		onEdt(() -> rgbtnPreview[0].doClick());
		waitUntil(() -> oPos.isEnabled());
		// oCamera is the snapshot component; choosing radio 1 moves it out of oPos, and clicking
		// the next preview puts it back with radio 0 selected.
		Component oSnapshot = (Component) field(oPos, "oCamera");
		JRadioButton[] rgbtn = (JRadioButton[]) field(oPos, "rgbtnSelect");
		onEdt(() -> rgbtn[1].doClick());
		assertNotSame(oPos, oSnapshot.getParent());
		onEdt(() -> rgbtnPreview[1].doClick());
		waitUntil(() -> oSnapshot.getParent() == oPos);
		assertTrue(onEdt(() -> rgbtn[0].isSelected()));
		onEdt(() -> oSearch.setPicFlag(false));

		onEdt(() -> oResults.setSavedSearch("Big tickets", false));
		later(() -> sending(oResults, "save-search").doClick());
		press(dialog("Pos Search Save"), "OK");
		Map<String, Object> rghSaved = oRec.find("possearch", "sName", "Big tickets");
		// The saved search stores the query text as sValue.
		assertEquals("Ticket|>=|3000", rghSaved.get("sValue"));

		onEdt(() -> sending(oResults, "edit-search").doClick());
		waitUntil(() -> oSearch.isShowing());
		onEdt(() -> oSearch.setSavedSearch("Big tickets"));
		later(() -> sending(oSearch, "remove-saved-search").doClick());
		press(dialog("Remove Saved Search"), "OK");
		assertNull(oRec.find("possearch", "sName", "Big tickets"));
		// Back to the camera search.
		onEdt(() -> sending(oSearch, "change-search-camera").doClick());
	}

	/**
	 * Turns name, value pairs into a row, adds it to the table and returns it so stop can remove
	 * it; the pairs need an even count.
	 */
	private static Map<String, Object> row(String sTable, Object... rgo) {
		Map<String, Object> rgh = new LinkedHashMap<String, Object>();
		for (int ix = 0; ix < rgo.length; ix += 2)
			rgh.put((String) rgo[ix], rgo[ix + 1]);
		oRec.table(sTable).add(rgh);
		return rgh;
	}
}
