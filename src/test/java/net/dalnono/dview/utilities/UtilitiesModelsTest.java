/*
 * Exercises the Utilities models for export, backup, report and ticket logs and support actions
 * against a Recorder started in-process, both through the models' queries and over plain HTTP on
 * localhost. Setup fills the Store with the values the models read, then logs in once as admin,
 * and every test uses that session. Export runs asynchronously: doExport returns at once, and the
 * test polls getUpdate() before reading getReturn(), getError() and getFilename(). A backup
 * restore is an upload posted as multipart form data followed by a restore call, and it is checked
 * by reading the system config back through the server held in the Store.
 */
package net.dalnono.dview.utilities;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.backend.Event;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.utilities.apex.ApexLog;
import net.dalnono.dview.utilities.backup.BackupModel;
import net.dalnono.dview.utilities.export.EventTimeModel;
import net.dalnono.dview.utilities.export.ExportDeviceModel;
import net.dalnono.dview.utilities.export.ExportModel;
import net.dalnono.dview.utilities.export.ExportSchedule;
import net.dalnono.dview.utilities.export.TimelapseModel;
import net.dalnono.dview.utilities.report.ReportLogModel;
import net.dalnono.dview.utilities.support.UtilModel;
import net.dalnono.recorder.Recorder;

/**
 * The Utilities screen's models against the recorder stand-in, joined as their controllers join
 * them (the screen itself, opened through DView, is UtilitiesScreenTest's).
 */
public class UtilitiesModelsTest {
	/**
	 * Set once in logIn and shared by every test, so changes one test makes on the server stay for
	 * the tests after it.
	 */
	private static String sSess;

	@BeforeClass
	public static void logIn() throws Exception {
		Recorder.start();
		// The Store entries are all in place before AuthHelper logs in, which happens last here.
		Store oStore = Store.getInstance();
		oStore.set("sVersion", "5.1.1");
		oStore.set("fEview", false);
		oStore.set("fLocal", false);
		oStore.set("fDirect", true);
		oStore.set("oMetaModel", new MetaModel());
		sSess = new AuthHelper(new NotifyModel(), "localhost").loginSession("admin", "admin", true).getSession();
	}

	@Test
	public void exportToDownloadZipsTheChosenItemsAndTheStandInDeletesItsCopy() throws Exception {
		ExportDeviceModel oDevices = new ExportDeviceModel();
		oDevices.setSession(sSess);
		oDevices.setUser("admin");
		oDevices.load();
		assertTrue(Arrays.asList(oDevices.getListName()).contains("Download (zip)"));
		assertEquals("zipdl", oDevices.getDevice("Download (zip)").getType());

		EventTimeModel oEvents = new EventTimeModel();
		oEvents.setSession(sSess);
		// Cameras 1 and 2 over a range wide enough for any timestamp in the 14-digit
		// yyyyMMddHHmmss form these strings use.
		oEvents.load(new Integer[] { 1, 2 }, "20000101000000", "29991231235959");
		Event[] rgoEvent = oEvents.getList();
		assertTrue(rgoEvent.length > 0);
		net.dalnono.dview.utilities.export.ApexLogModel oTickets = new net.dalnono.dview.utilities.export.ApexLogModel();
		oTickets.setSession(sSess);
		// Ticket range 1002 to 1002; two entries are expected back for it.
		oTickets.load("", "", 1002, 1002);
		assertEquals(2, oTickets.getList().length);
		net.dalnono.dview.utilities.export.ReportLogModel oReports = new net.dalnono.dview.utilities.export.ReportLogModel();
		oReports.setSession(sSess);
		oReports.load("20240501000000", "20240501100000");
		assertEquals(2, oReports.getList().length);
		TimelapseModel oTimelapse = new TimelapseModel();
		oTimelapse.setSession(sSess);
		oTimelapse.load("20240501000000", "20240501235959");
		assertEquals(2, oTimelapse.getList().length);

		ExportModel oExport = new ExportModel();
		oExport.setSession(sSess);
		// Arguments: device, event IDs, ticket IDs, report IDs, a fourth ID array, timelapse
		// names, four flags, then the time range. One item of each listed kind is picked: the
		// first event, the second ticket, the first report and the first timelapse name.
		assertTrue(oExport.doExport("Download (zip)", new Integer[] { rgoEvent[0].getID() },
			new Integer[] { oTickets.getList()[1].getID() }, new Integer[] { oReports.getList()[0].getID() }, new Integer[0],
			new String[] { oTimelapse.getList()[0] }, false, false, true, false, "20000101000000", "29991231235959"));
		// doExport only starts the export; the result fields are read once getUpdate() turns true,
		// within about 10 seconds.
		waitFor(() -> oExport.getUpdate());
		assertTrue(oExport.getError(), oExport.getReturn());
		String sUrl = "http://localhost/export/" + oExport.getFilename();
		List<String> rgsEntry = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new URL(sUrl).openStream())) {
			for (ZipEntry o; (o = in.getNextEntry()) != null;)
				rgsEntry.add(o.getName());
		}
		// Entry order is asserted exactly: the chosen items in kind order, then the player jar and
		// index.txt. Entries are named by ID, not list position: the second listed ticket is
		// expected to be tickets/3.txt.
		assertEquals(Arrays.asList("events/" + rgoEvent[0].getID() + ".txt", "tickets/3.txt", "reports/1.txt",
			"timelapse/" + oTimelapse.getList()[0] + ".txt", "Dalnono_Export_Player.jar", "index.txt"), rgsEntry);
		// Deleting by file name must remove the download: the same URL then answers 404.
		assertTrue(oExport.doDelete(oExport.getFilename()));
		assertEquals(HttpURLConnection.HTTP_NOT_FOUND, ((HttpURLConnection) new URL(sUrl).openConnection()).getResponseCode());

		// nothing chosen: the export ends with the stand-in's message, and no file
		assertTrue(oExport.doExport("Download (zip)", new Integer[0], new Integer[0], new Integer[0], new Integer[0],
			new String[0], false, false, false, false, "", ""));
		// Even an empty selection starts the export (doExport returned true); the refusal only
		// shows after the update, through getReturn and getError.
		waitFor(() -> oExport.getUpdate());
		assertFalse(oExport.getReturn());
		assertEquals("Nothing was selected to export", oExport.getError());
	}

	@Test
	public void exportToADeviceTakesItsSpaceAndTheScheduleIsKept() throws Exception {
		ExportModel oExport = new ExportModel();
		oExport.setSession(sSess);
		assertTrue(oExport.doExport("CD Burner", new Integer[0], new Integer[] { 1 }, new Integer[0], new Integer[] { 2 },
			new String[0], true, false, false, false, "", ""));
		waitFor(() -> oExport.getUpdate());
		assertTrue(oExport.getReturn());
		// A device export makes no download file, so the file name is empty.
		assertEquals("", oExport.getFilename());
		ExportDeviceModel oDevices = new ExportDeviceModel();
		oDevices.setSession(sSess);
		oDevices.load();
		// The expected maximum is one capacity figure less two amounts: the space the two chosen
		// items are expected to take on the device.
		assertEquals(700000000L - 90000 - 75000, oDevices.getDevice("CD Burner").getMax());

		ExportSchedule oSchedule = new ExportSchedule();
		oSchedule.setID(1);
		oSchedule.setEnable(true);
		oSchedule.setCam2(true);
		oSchedule.setHours(12);
		oSchedule.setTime("03:30");
		oSchedule.setDevice("USB Drive");
		oExport.setExportSchedule(oSchedule);
		oSchedule.setTime("04:00");
		// Saving a schedule with the same ID a second time replaces the first rather than adding
		// one: a single schedule remains, with the later time.
		oExport.setExportSchedule(oSchedule);
		ExportSchedule[] rgo = oExport.getExportSchedule();
		assertEquals(1, rgo.length);
		assertEquals("04:00", rgo[0].getTime());
		assertEquals("USB Drive", rgo[0].getDevice());
		assertEquals(12, rgo[0].getHours());
		assertTrue(rgo[0].getEnable());
	}

	@Test
	public void reportAndTicketPagesLinkToTheirNeighbours() throws Exception {
		ReportLogModel oReports = new ReportLogModel();
		oReports.setSession(sSess);
		// The first page from the start of the day has no previous timestamp. Its next timestamp
		// is where the following page loads from, and that page starts with report 3, links back
		// to 08:00 and has no next.
		oReports.load(1, "20240501000000", 2);
		assertEquals(2, oReports.getList().length);
		assertNull(oReports.getPrevTimestamp());
		assertEquals("20240501141500", oReports.getNextTimestamp());
		oReports.load(1, oReports.getNextTimestamp(), 2);
		assertEquals(3, oReports.getList()[0].getID());
		assertEquals("20240501080000", oReports.getPrevTimestamp());
		assertNull(oReports.getNextTimestamp());

		// a foreign recorder is asked with name and password instead of the session
		net.dalnono.dview.utilities.apex.ApexLogModel oTickets = new net.dalnono.dview.utilities.apex.ApexLogModel();
		oTickets.setServer("http://localhost:43204/");
		oTickets.setAuth(null, "admin", "admin");
		// Ticket 1002 with a count of 1 gives one entry; its previous ticket is 1001 and its next
		// is 1002 itself.
		oTickets.load(1002, 1);
		ApexLog[] rgo = oTickets.getList();
		assertEquals(1, rgo.length);
		assertEquals("1002 - 00", rgo[0].getLabel());
		assertEquals(1001, oTickets.getPrevTicket());
		assertEquals(1002, oTickets.getNextTicket());
	}

	@Test
	public void supportActionsAnswerFromTheStandIn() throws Exception {
		UtilModel oUtil = new UtilModel();
		oUtil.setSession(sSess);
		// Each support call returns the server's yes or no. Update and terminal are refused,
		// support is accepted, and enableNetwork answers false when disabling and true when
		// enabling.
		assertFalse(oUtil.updateSoftware());
		assertFalse(oUtil.openTerminal());
		assertTrue(oUtil.openSupport("Ann", "no picture"));
		assertFalse(oUtil.enableNetwork(false));
		assertTrue(oUtil.enableNetwork(true));

		// Printing the same ticket twice succeeds both times; the ticket log then holds two
		// entries for 1000, suffixed 00 and 01.
		assertTrue(oUtil.printTicket(6501, 1000));
		assertTrue(oUtil.printTicket(6501, 1000));
		net.dalnono.dview.utilities.apex.ApexLogModel oTickets = new net.dalnono.dview.utilities.apex.ApexLogModel();
		oTickets.setServer("http://localhost:43204/");
		oTickets.setAuth(sSess, null, null);
		oTickets.load(1000, 9);
		assertEquals("1000 - 00", oTickets.getList()[0].getLabel());
		assertEquals("1000 - 01", oTickets.getList()[1].getLabel());

		// The export player jar is fetched over HTTP, and its manifest must name the player's main
		// class.
		try (JarInputStream in = new JarInputStream(new URL("http://localhost/files/Dalnono_Export_Player.jar").openStream())) {
			assertEquals("net.dalnono.exportplayer.Main", in.getManifest().getMainAttributes().getValue("Main-Class"));
		}
	}

	@Test
	public void configurationBackupDownloadsAndRestoresByUploadOrFromTheDrive() throws Exception {
		BackupModel oBackup = new BackupModel();
		oBackup.setSession(sSess);
		oBackup.setUser("admin");
		oBackup.load();
		assertArrayEquals(new String[] { "External Hard Drive", "Download/Upload" }, oBackup.getDeviceListNames());

		// doConfigBackup returns the file name, which is then downloaded from /backups/.
		String sFile = oBackup.doConfigBackup("download");
		String sBackup;
		try (InputStream in = new URL("http://localhost/backups/" + sFile).openStream()) {
			sBackup = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Cleanup answers non-null the first time and null once the file is gone.
		assertNotNull(oBackup.doConfigBackupCleanup(sFile));
		assertNull(oBackup.doConfigBackupCleanup(sFile));

		// Only the line sName = standin is changed before the upload, so the restore shows in
		// config.system.getAll as sName = restored.
		assertEquals(HttpURLConnection.HTTP_OK, upload(sFile, sBackup.replace("sName = standin\n", "sName = restored\n")));
		assertEquals("Configuration restored from " + sFile, oBackup.doConfigRestore(sFile, "upload"));
		RDAServer oServer = (RDAServer) Store.getInstance().get("oServer");
		assertEquals("restored", ((java.util.Map<?, ?>) oServer.Query("config.system.getAll", sSess)).get("sName"));
		// a backup holds no general settings: an uploaded key is refused, and nothing changes
		assertEquals(HttpURLConnection.HTTP_OK, upload("key.dbk", "[general]\nsKey = ABCD\n"));
		assertNull(oBackup.doConfigRestore("key.dbk", "upload"));

		// The drive's first file must be the seed backup; restoring it sets sName back to standin
		// and undoes the upload restore for later tests.
		String[] rgsDrive = oBackup.getExtBackupFiles();
		assertTrue(rgsDrive[0].endsWith("-seed.dbk"));
		assertEquals("Configuration restored from " + rgsDrive[0], oBackup.doConfigRestore(rgsDrive[0], "external_drive"));
		assertEquals("standin", ((java.util.Map<?, ?>) oServer.Query("config.system.getAll", sSess)).get("sName"));
	}

	/** POSTs a file to /upload.php as the backup screen does; the answer's status. */
	private static int upload(String sName, String sContent) throws Exception {
		// The session goes in the query string. The body is a hand-built multipart form: each part
		// opens with the header's boundary plus two leading dashes, and the body ends with that
		// delimiter plus two trailing dashes.
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost/upload.php?sess=" + sSess).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=----x1");
		ByteArrayOutputStream oBody = new ByteArrayOutputStream();
		oBody.write(("------x1\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + sName + "\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n" + sContent + "\r\n------x1--\r\n").getBytes(StandardCharsets.UTF_8));
		try (OutputStream out = con.getOutputStream()) {
			oBody.writeTo(out);
		}
		return con.getResponseCode();
	}

	private static void waitFor(BooleanSupplier oCondition) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart (about 10 seconds), then asserts once more, so a
		// timeout fails on the condition itself.
		for (int ix = 0; ix < 100 && !oCondition.getAsBoolean(); ix++)
			Thread.sleep(100);
		assertTrue(oCondition.getAsBoolean());
	}
}
