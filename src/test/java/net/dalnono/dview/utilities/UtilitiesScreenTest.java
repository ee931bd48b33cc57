package net.dalnono.dview.utilities;

import static net.dalnono.dview.ViewerFixture.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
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
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.util.TitledDateSelector;
import net.dalnono.dview.ViewerFixture;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.utilities.apex.ApexView;
import net.dalnono.dview.utilities.export.DeviceView;
import net.dalnono.dview.utilities.export.ExportView;
import net.dalnono.dview.utilities.export.treetable.JTreeTable;
import net.dalnono.dview.utilities.log.LogView;
import net.dalnono.dview.utilities.report.SearchView;
import net.dalnono.dview.utilities.stats.StatsView;
import net.dalnono.dview.utilities.support.SupportView;
import net.dalnono.dview.utilities.support.UtilModel;
import net.dalnono.dview.utilities.welcome.WelcomeView;

/**
 * The jobs of the Utilities screen, built as DView.showScreen("Utilities") builds it after an
 * administrator's log-in, against the recorder stand-in. Each section opens by its own command.
 */
public class UtilitiesScreenTest {
	private static ViewerFixture oViewer;
	private static UtilitiesController oUtilities;

	@BeforeClass
	public static void start() throws Exception {
		oViewer = new ViewerFixture();
		oViewer.logIn("admin", "admin");
		onEdt(() -> {
			// as DView.showScreen("Utilities") and addController
			oUtilities = new UtilitiesController(oViewer.oAuthModel, oViewer.oGeneralModel, oViewer.oServerAuthModel,
				oViewer.oCameraConfModel, oViewer.oCameraModel, oViewer.oReportModel, oViewer.oPosModel, new UserModel(),
				oViewer.oNotifyModel, oViewer.oDtimeModel, oViewer.oCookieModel, new UtilModel(),
				new UtilitiesView(VIEWER_TYPE.DVIEW), oViewer.oSetModel, VIEWER_TYPE.DVIEW);
			oViewer.winMain.add(oUtilities.getView());
			oUtilities.activate();
			oViewer.winMain.validate();
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		onEdt(() -> oUtilities.deactivate());
		oViewer.close();
	}

	private static void section(String sName) throws Exception {
		onEdt(() -> oUtilities.actionPerformed(new java.awt.event.ActionEvent(oUtilities, 1, "section-change-" + sName)));
	}

	/** Presses a button later, so that a modal dialog it opens doesn't hold the test. */
	private static void press(AbstractButton o) {
		SwingUtilities.invokeLater(() -> o.doClick());
	}

	private static AbstractButton button(Container c, String sText) {
		for (AbstractButton o : findAll(c, AbstractButton.class))
			if (sText.equals(o.getText()))
				return o;
		throw new AssertionError("no button " + sText);
	}

	private static void select(Container c, String sText, boolean fSelected) throws Exception {
		AbstractButton o = button(c, sText);
		onEdt(() -> o.setSelected(fSelected));
	}

	/** The showing dialog with that title. */
	private static JDialog dialog(String sTitle) throws Exception {
		JDialog[] rgo = new JDialog[1];
		waitFor(() -> {
			for (Window o : Window.getWindows())
				if (o instanceof JDialog && o.isShowing() && sTitle.equals(((JDialog) o).getTitle()))
					rgo[0] = (JDialog) o;
			return rgo[0] != null;
		});
		return rgo[0];
	}

	/** The message of the option pane with that title, which is then closed. */
	private static String answer(String sTitle) throws Exception {
		JDialog o = dialog(sTitle);
		String sMessage = String.valueOf(find(o, JOptionPane.class).getMessage());
		press(find(o, AbstractButton.class));
		waitFor(() -> !o.isShowing());
		return sMessage;
	}

	@Test
	public void theScreenOpensOnWelcome() throws Exception {
		// as DView leaving the screen and coming back to it
		onEdt(() -> {
			oUtilities.deactivate();
			oUtilities.activate();
		});
		assertNotNull(find(oViewer.winMain, WelcomeView.class));
	}

	@Test
	public void exportOfTheLastHourDownloadsAZipAndNothingChosenIsRefused() throws Exception {
		section("export");
		ExportView oView = find(oViewer.winMain, ExportView.class);
		waitFor(() -> find(find(oView, DeviceView.class), JComboBox.class).getItemCount() == 3);
		select(oView, "1", true);
		select(oView, "Export Video", true);
		select(oView, "Include Player", true);
		press(find(oView, AbstractButton.class, "perform-export"));

		// the dialog lists camera 1's events of the last hour in its tree table, all chosen
		JDialog oConfirm = dialog("Confirm Export?");
		JTable oEvents = find(oConfirm, JTreeTable.class);
		waitFor(() -> oEvents.getRowCount() == 2);
		assertEquals("CAM 1", oEvents.getValueAt(1, 0));
		assertEquals(Boolean.TRUE, oEvents.getValueAt(1, 4));
		press(button(oConfirm, "OK"));

		JDialog oProgress = dialog("Export in progress");
		waitFor(() -> button(oProgress, "OK").isEnabled());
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
		press(find(oView, AbstractButton.class, "perform-export"));
		assertEquals("You must select something to export.", answer("Notify"));
	}

	@Test
	public void statsListTheCamerasAndThePingTestShowsItsLines() throws Exception {
		section("stats");
		StatsView oView = find(oViewer.winMain, StatsView.class);
		press(button(oView, "Refresh Stats"));
		JTable oTable = find(oView, JTable.class);
		// three rows a camera: its recording and live profiles and a blank line
		waitFor(() -> oTable.getRowCount() == 12);
		assertEquals("Front Door", oTable.getValueAt(0, 0));

		press(button(oView, "Ping Test"));
		JDialog oDialog = dialog("Running Test");
		JTextArea oText = find(oDialog, JTextArea.class);
		waitFor(() -> oText.getText().contains("packet loss"));
		waitFor(() -> button(oDialog, "OK").isEnabled());
		press(button(oDialog, "OK"));
		waitFor(() -> !oDialog.isShowing());
		assertTrue(oText.getText(), oText.getText().contains("4 packets transmitted, 4 received"));
	}

	@Test
	public void supportShowsTheInfoAndTheStandInRefusesTheKey() throws Exception {
		section("support");
		SupportView oView = find(oViewer.winMain, SupportView.class);
		press(find(oView, AbstractButton.class, "get-info"));
		JDialog oInfo = dialog("Hardware Info");
		assertTrue(find(oInfo, JTextArea.class).getText().contains("Serial: 4100"));
		press(button(oInfo, "OK"));

		press(find(oView, AbstractButton.class, "save-key"));
		assertTrue(answer("Error").startsWith("Product Key Invalid!"));
		press(find(oView, AbstractButton.class, "print-ticket"));
		assertEquals("Successfully printed Demo Apex Ticket.", answer("Notify"));
	}

	@Test
	public void aLogIsReadAndItsNewLinesArrive() throws Exception {
		section("log");
		LogView oView = find(oViewer.winMain, LogView.class);
		onEdt(() -> find(oView, JComboBox.class).setSelectedItem("dvs.log"));
		press(button(oView, "Submit"));
		JTextArea oText = find(oView, JTextArea.class);
		waitFor(() -> oText.getText().contains("recorder started"));

		assertTrue(new UtilModel() {{ setSession(oViewer.oAuthModel.getSession()); }}.forceUpdate());
		waitFor(() -> oText.getText().contains("admin forced the address update"));
	}

	@Test
	public void scaleWatcherTicketsAreFoundByNumber() throws Exception {
		section("apex");
		ApexView oView = find(oViewer.winMain, ApexView.class);
		onEdt(() -> findAll(oView, javax.swing.JTextField.class).get(0).setText("1001"));
		press(find(oView, AbstractButton.class, "perform-search"));
		waitFor(() -> {
			for (AbstractButton o : findAll(oView, AbstractButton.class))
				if ("1001 - 00".equals(o.getText()))
					return !o.isEnabled();
			return false;
		});
	}

	@Test
	public void reportsAreSearchedFromATimeAndTheFirstEntryIsShown() throws Exception {
		section("report");
		SearchView oSearch = find(oViewer.winMain, SearchView.class);
		onEdt(() -> {
			for (JComboBox<?> o : findAll(oSearch, JComboBox.class))
				if (((javax.swing.DefaultComboBoxModel<?>) o.getModel()).getIndexOf("Door Activity") >= 0)
					o.setSelectedItem("Door Activity");
			find(oSearch, TitledDateSelector.class).set(2024, Calendar.MAY, 1);
			oSearch.setHour(9);
			oSearch.setMinute(0);
			oSearch.setTOD(Calendar.AM);
		});
		press(find(oSearch, AbstractButton.class, "perform-search"));
		// the entries from 9:00 on: 9:30 (selected) and 14:15
		waitFor(() -> findAll(oViewer.winMain, AbstractButton.class).stream()
			.anyMatch(o -> "select-report-2".equals(o.getActionCommand()) && !o.isEnabled()));
		assertTrue(find(oViewer.winMain, AbstractButton.class, "select-report-3").isEnabled());
		assertFalse(find(oViewer.winMain, AbstractButton.class, "navigate-page-next").isEnabled());
		assertTrue(find(oViewer.winMain, AbstractButton.class, "navigate-page-prev").isEnabled());
	}
}
