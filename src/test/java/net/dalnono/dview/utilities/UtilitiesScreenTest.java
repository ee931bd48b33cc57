package net.dalnono.dview.utilities;

import static net.dalnono.dview.ViewerDriver.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.util.DateSelector;
import net.dalnono.dview.util.TitledDateSelector;
import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.utilities.apex.ApexView;
import net.dalnono.dview.utilities.export.DeviceView;
import net.dalnono.dview.utilities.export.ExportView;
import net.dalnono.dview.utilities.export.TimeView;
import net.dalnono.dview.utilities.export.treetable.JTreeTable;
import net.dalnono.dview.utilities.log.LogView;
import net.dalnono.dview.utilities.report.SearchView;
import net.dalnono.dview.utilities.stats.StatsView;
import net.dalnono.dview.utilities.support.SupportView;
import net.dalnono.dview.utilities.welcome.WelcomeView;
import net.dalnono.recorder.Recorder;

/**
 * The jobs of the Utilities screen, opened by DView's own screen-change-utilities after an
 * administrator's log-in (ViewerDriver), against the recorder stand-in. Each section opens by its
 * own command.
 */
public class UtilitiesScreenTest {
	private ViewerDriver oDriver;
	private Container winMain;

	@Before
	public void start() throws Exception {
		Recorder.start();
		oDriver = ViewerDriver.open("admin", "admin", "utilities");
		winMain = (Container) ViewerDriver.field(oDriver.oDView, "winMain");
	}

	@After
	public void stop() throws Exception {
		ViewerDriver.closeAll();
	}

	private void section(String sName) throws Exception {
		oDriver.screenCommand("section-change-" + sName);
	}

	/** Presses a button later, so that a modal dialog it opens doesn't hold the test. */
	private static void press(AbstractButton o) {
		later(o::doClick);
	}

	private static AbstractButton button(Container c, String sText) {
		AbstractButton o = find(c, AbstractButton.class, sText);
		if (o == null)
			throw new AssertionError("no button " + sText);
		return o;
	}

	private static void select(Container c, String sText, boolean fSelected) throws Exception {
		AbstractButton o = button(c, sText);
		onEdt(() -> o.setSelected(fSelected));
	}

	/** Sets the start or end of the export's time range to a time, as a user does in its fields. */
	private static void time(TimeView oTime, String sSide, Calendar oCal) throws Exception {
		((DateSelector) ViewerDriver.field(oTime, "calDate" + sSide)).set(oCal.get(Calendar.YEAR), oCal.get(Calendar.MONTH), oCal.get(Calendar.DAY_OF_MONTH));
		((JSpinner) ViewerDriver.field(oTime, "spiHour" + sSide)).setValue(oCal.get(Calendar.HOUR) == 0 ? 12 : oCal.get(Calendar.HOUR));
		((JSpinner) ViewerDriver.field(oTime, "spiMinute" + sSide)).setValue(oCal.get(Calendar.MINUTE));
		((JComboBox<?>) ViewerDriver.field(oTime, "cbxTod" + sSide)).setSelectedIndex(oCal.get(Calendar.AM_PM));
	}

	/** The width of the first picture the section's player holds, 0 while it holds none. */
	private static int width(Container c, String sField) {
		try {
			Object oPlayer = findAll(c, Container.class).stream()
				.filter(o -> o.getClass().getSimpleName().equals("PlayerView")).findFirst().get();
			Image[] rgimg = (Image[]) ViewerDriver.field(oPlayer, sField);
			return rgimg == null || rgimg.length == 0 || rgimg[0] == null ? 0 : rgimg[0].getWidth(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The message of the option pane with that title, which is then closed. */
	private static String answer(String sTitle) throws Exception {
		JDialog o = dialog(sTitle);
		String sMessage = message(o);
		press(find(o, AbstractButton.class));
		waitUntil(() -> !o.isShowing());
		return sMessage;
	}

	@Test
	public void theScreenOpensOnWelcome() throws Exception {
		assertNotNull(find(winMain, WelcomeView.class));
		// leaving the screen and coming back to it
		oDriver.click("screen-change-live");
		oDriver.waitFor(() -> oDriver.controller() instanceof LiveController);
		oDriver.click("screen-change-utilities");
		oDriver.waitFor(() -> oDriver.controller() instanceof UtilitiesController);
		assertNotNull(find(winMain, WelcomeView.class));
	}

	@Test
	public void exportOfTheLastHourDownloadsAZipAndNothingChosenIsRefused() throws Exception {
		section("export");
		ExportView oView = find(winMain, ExportView.class);
		waitUntil(() -> find(find(oView, DeviceView.class), JComboBox.class).getItemCount() == 3);
		select(oView, "1", true);
		select(oView, "Export Video", true);
		select(oView, "Include Player", true);
		// the view's own range is the hour up to now, except from 12 to 2 o'clock, where it runs
		// on past now into hours the recorder has not recorded yet; the range is set to the last
		// hour here, so the case holds at any time of day
		TimeView oTime = find(oView, TimeView.class);
		Calendar oHourAgo = Calendar.getInstance();
		Calendar oNow = (Calendar) oHourAgo.clone();
		oHourAgo.add(Calendar.HOUR_OF_DAY, -1);
		onEdt(() -> {
			time(oTime, "Start", oHourAgo);
			time(oTime, "End", oNow);
		});
		press(sending(oView, "perform-export"));

		// the dialog lists camera 1's events of the last hour in its tree table, all chosen
		JDialog oConfirm = dialog("Confirm Export?");
		JTable oEvents = find(oConfirm, JTreeTable.class);
		waitUntil(() -> oEvents.getRowCount() == 2);
		assertEquals("CAM 1", oEvents.getValueAt(1, 0));
		assertEquals(Boolean.TRUE, oEvents.getValueAt(1, 4));
		press(button(oConfirm, "OK"));

		JDialog oProgress = dialog("Export in progress");
		waitUntil(() -> button(oProgress, "OK").isEnabled());
		press(button(oProgress, "OK"));

		File oFile = File.createTempFile("utilities-export", ".zip");
		JDialog oSave = dialog("Save");
		onEdt(() -> {
			find(oSave, JFileChooser.class).setSelectedFile(oFile);
			SwingUtilities.invokeLater(() -> find(oSave, JFileChooser.class).approveSelection());
		});
		assertEquals("Download of " + oFile.getName() + " is complete", answer("Notify"));
		List<String> rgsEntry = new ArrayList<String>();
		try (ZipFile oZip = new ZipFile(oFile)) {
			for (ZipEntry o : java.util.Collections.list(oZip.entries()))
				rgsEntry.add(o.getName());
		}
		assertTrue(rgsEntry.toString(), rgsEntry.get(0).startsWith("events/"));
		assertTrue(rgsEntry.contains("Dalnono_Export_Player.jar"));
		oFile.delete();

		select(oView, "Export Block of Time", false);
		press(sending(oView, "perform-export"));
		assertEquals("You must select something to export.", answer("Notify"));
	}

	@Test
	public void statsListTheCamerasAndThePingAndLoadTestsShowTheirResults() throws Exception {
		section("stats");
		StatsView oView = find(winMain, StatsView.class);
		press(button(oView, "Refresh Stats"));
		JTable oTable = find(oView, JTable.class);
		// three rows a camera: its recording and live profiles and a blank line
		waitUntil(() -> oTable.getRowCount() == 12);
		assertEquals("Front Door", oTable.getValueAt(0, 0));

		press(button(oView, "Ping Test"));
		JDialog oDialog = dialog("Running Test");
		JTextArea oText = find(oDialog, JTextArea.class);
		waitUntil(() -> oText.getText().contains("packet loss"));
		waitUntil(() -> button(oDialog, "OK").isEnabled());
		press(button(oDialog, "OK"));
		waitUntil(() -> !oDialog.isShowing());
		assertTrue(oText.getText(), oText.getText().contains("4 packets transmitted, 4 received"));

		// the load test samples the recorder's load, which is this machine's, and judges it
		press(button(oView, "System Load Test"));
		String sResult = answer("Notify");
		assertTrue(sResult, sResult.equals("System load test passed!") || sResult.startsWith("System load is too high."));
	}

	@Test
	public void supportShowsTheInfoAndTheStandInRefusesTheKey() throws Exception {
		section("support");
		SupportView oView = find(winMain, SupportView.class);
		press(sending(oView, "get-info"));
		JDialog oInfo = dialog("Hardware Info");
		assertTrue(find(oInfo, JTextArea.class).getText().contains("Serial: 4100"));
		press(button(oInfo, "OK"));

		press(sending(oView, "save-key"));
		assertTrue(answer("Error").startsWith("Product Key Invalid!"));
		press(sending(oView, "print-ticket"));
		assertEquals("Successfully printed Demo Apex Ticket.", answer("Notify"));

		// change password: a wrong current password changes nothing, the right one changes it
		Object oPasswd = ViewerDriver.field(oView, "oPasswdDialog");
		try {
			for (String sCurrent : new String[] { "wrong", "admin" }) {
				press(sending(oView, "change-passwd"));
				JDialog oDialog = dialog("Password Change");
				onEdt(() -> {
					((JTextComponent) ViewerDriver.field(oPasswd, "entCurrPass")).setText(sCurrent);
					((JTextComponent) ViewerDriver.field(oPasswd, "entNewPass")).setText("newadmin");
					((JTextComponent) ViewerDriver.field(oPasswd, "entConfPass")).setText("newadmin");
				});
				press(button(oDialog, "OK"));
				if (sCurrent.equals("wrong")) {
					assertTrue(answer("Error").startsWith("Current password incorrect, Password Unchanged"));
					assertEquals("admin", Recorder.start().findUser("admin").get("sPassword"));
				} else {
					assertEquals("Password Changed", answer("Notify"));
					assertEquals("newadmin", Recorder.start().findUser("admin").get("sPassword"));
				}
			}
		} finally {
			Recorder.start().findUser("admin").put("sPassword", "admin");
		}
	}

	@Test
	public void aLogIsReadAndItsNewLinesArrive() throws Exception {
		section("log");
		LogView oView = find(winMain, LogView.class);
		onEdt(() -> find(oView, JComboBox.class).setSelectedItem("dvs.log"));
		press(button(oView, "Submit"));
		JTextArea oText = find(oView, JTextArea.class);
		waitUntil(() -> oText.getText().contains("recorder started"));

		// another client forces the address update, which the recorder logs
		String sSess = ((AuthModel) ViewerDriver.field(oDriver.oDView, "oAuthModel")).getSession();
		assertEquals(true, Recorder.start().call("util.forceUpdate", sSess));
		waitUntil(() -> oText.getText().contains("admin forced the address update"));
	}

	@Test
	public void scaleWatcherTicketsAreFoundByNumber() throws Exception {
		section("apex");
		ApexView oView = find(winMain, ApexView.class);
		onEdt(() -> findAll(oView, javax.swing.JTextField.class).get(0).setText("1001"));
		press(sending(oView, "perform-search"));
		waitUntil(() -> {
			for (AbstractButton o : findAll(oView, AbstractButton.class))
				if ("1001 - 00".equals(o.getText()))
					return !o.isEnabled();
			return false;
		});
		// the player shows the ticket's pictures, fetched whole from the playback server
		waitUntil(() -> width(oView, "rgimgTicket") == 640);
	}

	/**
	 * Another recorder of the site, chosen by serial in the DVR dialog. That button shows only in
	 * eview mode, which an unlicensed recorder refuses at start: the test begins behind that check.
	 */
	@Test
	public void scaleWatcherTicketsAreFoundOnAnotherRecorderChosenBySerial() throws Exception {
		Store.getInstance().set("fEview", true);
		try {
			section("apex");
			ApexView oView = find(winMain, ApexView.class);
			AbstractButton btnDvr = sending(oView, "dvr-changed");
			press(btnDvr);
			JDialog oDialog = dialog("Select DVR");
			JTree oTree = find(oDialog, JTree.class);
			onEdt(() -> {
				TreeNode oRoot = (TreeNode) oTree.getModel().getRoot();
				assertEquals("warehouse (4200)", oRoot.getChildAt(1).toString());
				oTree.setSelectionRow(2);
			});
			press(button(oDialog, "OK"));
			waitUntil(() -> "warehouse".equals(btnDvr.getText()));

			onEdt(() -> findAll(oView, javax.swing.JTextField.class).get(0).setText("1001"));
			press(sending(oView, "perform-search"));
			waitUntil(() -> findAll(oView, AbstractButton.class).stream().anyMatch(o -> "1001 - 00".equals(o.getText())));
		} finally {
			Store.getInstance().set("fEview", false);
		}
	}

	@Test
	public void reportsAreSearchedFromATimeAndTheFirstEntryIsShown() throws Exception {
		section("report");
		SearchView oSearch = find(winMain, SearchView.class);
		onEdt(() -> {
			for (JComboBox<?> o : findAll(oSearch, JComboBox.class))
				if (((javax.swing.DefaultComboBoxModel<?>) o.getModel()).getIndexOf("Door Activity") >= 0)
					o.setSelectedItem("Door Activity");
			find(oSearch, TitledDateSelector.class).set(2024, Calendar.MAY, 1);
			oSearch.setHour(9);
			oSearch.setMinute(0);
			oSearch.setTOD(Calendar.AM);
		});
		press(sending(oSearch, "perform-search"));
		// the entries from 9:00 on: 9:30 (selected) and 14:15
		waitUntil(() -> findAll(winMain, AbstractButton.class).stream()
			.anyMatch(o -> "select-report-2".equals(o.getActionCommand()) && !o.isEnabled()));
		assertTrue(sending(winMain, "select-report-3").isEnabled());
		assertFalse(sending(winMain, "navigate-page-next").isEnabled());
		assertTrue(sending(winMain, "navigate-page-prev").isEnabled());
		waitUntil(() -> width(winMain, "rgimgReport") == 640);
	}
}
