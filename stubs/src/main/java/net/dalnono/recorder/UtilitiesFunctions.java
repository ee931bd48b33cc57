/*
 * Recorder stand-in: the functions of the client's Utilities screen, as the models of
 * dview/utilities call them: export.* (devices, the export itself with its progress, the
 * schedule, timelapse files), event.getEventsByFlag/ByTime, report.getReports/getExportReports,
 * ticket.getTickets, pos.getExportList, Filestream.* (the recorder's log files, with the live
 * tail as notify event 500), stats.*, util.*, info.getInfoPretty and backup.*.
 * On the HTTP port 80 it serves /export/FILE (a finished export's zip), /backups/FILE (a
 * configuration backup), /upload.php?sess=S (a multipart upload of a backup to restore) and
 * /files/FILE (the Export Player jar, made from the player's classes beside this one).
 * Tables: exportdevice, backupdevice, reportlog, ticket, poslog, timelapse, logfile,
 * exportschedule; it reads event, report and camera.
 * Exports, backups and uploads are kept in memory; the "external drive" is a folder in memory too.
 */
package net.dalnono.recorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.xmlrpc.XmlRpcException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class UtilitiesFunctions {
	static final int LOG_UPDATE = 500;
	static final String DVS_LOG = "/var/log/dvs.log";
	static final String PLAYER_JAR = "Dalnono_Export_Player.jar";
	// the tables a configuration backup holds; the general settings (serial, key, features) never
	private static final String[] RGS_CONFIG_TABLE = { "system", "dtime", "util", "devicetype", "device", "camera",
		"user", "rights", "set", "reporttype", "report", "ptzpreset", "ptzconfig", "pos", "posfield", "possearch",
		"exportschedule" };

	private static UtilitiesFunctions oInstance;

	private Recorder oRec;
	private long tStart = System.currentTimeMillis();
	private int bNextKey = 1;
	// finished export zips, configuration backups, uploads, the external drive, /files/
	private Map<String, byte[]> rghExportFile = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private Map<String, byte[]> rghBackupFile = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private Map<String, byte[]> rghUploadFile = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private Map<String, byte[]> rghExternalDrive = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private Map<String, Export> rghExport = new HashMap<String, Export>();
	private Map<String, Command> rghCommand = new HashMap<String, Command>();
	// bytes written to each export device since it was last blanked
	private Map<String, Long> rghDeviceUsed = new HashMap<String, Long>();
	private Set<String> rgsWatch = Collections.synchronizedSet(new HashSet<String>());

	/** One export running or done: its stage and percent, then its file name or error. */
	private class Export {
		String sStage = "Starting";
		int bProgress = 0;
		boolean fDone;
		boolean fCancel;
		String sFilename = "";
		String sError = "";
	}

	/** One test command (speed, ping): its output lines, read once each, and its result. */
	private static class Command {
		List<String> rgsLine = new ArrayList<String>();
		int ixRead;
		boolean fDone;
		boolean fStatus;

		synchronized void add(String sLine) {
			rgsLine.add(sLine);
		}

		synchronized void end(boolean fStatus) {
			this.fStatus = fStatus;
			fDone = true;
		}

		/** [done, the lines not yet read] */
		synchronized Object[] update() {
			Object[] rgo = rgsLine.subList(ixRead, rgsLine.size()).toArray();
			ixRead = rgsLine.size();
			return new Object[] { fDone, rgo };
		}
	}

	static void register(Recorder oRec) {
		UtilitiesFunctions o = new UtilitiesFunctions();
		o.oRec = oRec;
		oInstance = o;
		o.registerExport();
		o.registerLogs();
		o.registerStats();
		o.registerUtil();
		o.registerBackup();
		// the external drive starts with a backup of the seed configuration
		o.rghExternalDrive.put("config-" + oRec.getSerial() + "-seed.dbk", o.makeBackup());
	}

	/** Adds the plain HTTP paths to the recorder's port 80, when it has it. */
	static void serveHttp(Recorder oRec) {
		HttpServer oHttp = oRec.getHttpServer();
		if (oHttp == null || oInstance == null)
			return;
		oHttp.createContext("/export/", x -> oInstance.sendFile(x, oInstance.rghExportFile, "/export/"));
		oHttp.createContext("/backups/", x -> oInstance.sendFile(x, oInstance.rghBackupFile, "/backups/"));
		oHttp.createContext("/files/", x -> oInstance.sendFile(x, null, "/files/"));
		oHttp.createContext("/upload.php", x -> oInstance.receiveUpload(x));
	}

	//------------------------------------
	// export.*, event.getEventsBy*, report.get*, ticket.getTickets, pos.getExportList
	//------------------------------------
	private void registerExport() {
		// (session, user) -> the export devices, with their free space
		oRec.put("export.getExportDevices", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object[] rgoDevice = oRec.rows("exportdevice");
			for (Object o : rgoDevice) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rgh = (Map<String, Object>) o;
				rgh.put("bMax", (int) Math.max(0, (Integer) rgh.get("bMax") - used((String) rgh.get("sName"))));
			}
			return rgoDevice;
		});
		// (session, cameras, flag) -> the events of those cameras carrying the flag (1 archive, 2 export)
		oRec.put("event.getEventsByFlag", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sFlag = ((Integer) rgo[2]) == PlaybackFunctions.FLAG_ARCHIVE ? "fArchive" : "fExport";
			return events((Object[]) rgo[1], rgh -> Boolean.TRUE.equals(rgh.get(sFlag)));
		});
		// (session, cameras, start, end) -> the events of those cameras in the time range
		oRec.put("event.getEventsByTime", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return events((Object[]) rgo[1], rgh -> inRange((String) rgh.get("sTimestamp"), (String) rgo[2], (String) rgo[3]));
		});
		// (session, "Alarm", start, end) -> the alarm report entries in the range; an entry of a
		// summary report (type bit 1) is not an alarm
		oRec.put("report.getExportReports", rgo -> {
			oRec.checkSession((String) rgo[0]);
			boolean fAlarm = "Alarm".equals(rgo[1]);
			List<Object> rgoEntry = new ArrayList<Object>();
			for (Object o : sorted("reportlog", "sTimestamp")) {
				Map<?, ?> rgh = (Map<?, ?>) o;
				Map<String, Object> rghReport = oRec.find("report", "bID", rgh.get("bReport"));
				boolean fSummary = rghReport != null && rghReport.get("bType") instanceof Integer
					&& ((Integer) rghReport.get("bType") & 1) != 0;
				if (fSummary != fAlarm && inRange((String) rgh.get("sTimestamp"), (String) rgo[2], (String) rgo[3]))
					rgoEntry.add(rgh);
			}
			return rgoEntry.toArray();
		});
		// (session, report, time stamp, count) -> [previous page's time stamp, next page's, the
		// entries of that report from the time stamp on]; "" where there is no such page
		oRec.put("report.getReports", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoAll = new ArrayList<Object>();
			for (Object o : sorted("reportlog", "sTimestamp"))
				if (((Map<?, ?>) o).get("bReport").equals(rgo[1]))
					rgoAll.add(o);
			int ixFirst = 0;
			while (ixFirst < rgoAll.size() && ((String) ((Map<?, ?>) rgoAll.get(ixFirst)).get("sTimestamp")).compareTo((String) rgo[2]) < 0)
				ixFirst++;
			Object[] rgoPage = page(rgoAll, ixFirst, (Integer) rgo[3]);
			return new Object[] { rgoPage[0] == null ? "" : ((Map<?, ?>) rgoPage[0]).get("sTimestamp"),
				rgoPage[1] == null ? "" : ((Map<?, ?>) rgoPage[1]).get("sTimestamp"), rgoPage[2] };
		});
		// (auth, ticket, count) -> [first ticket of the previous page, of the next page, the
		// tickets from that number on], 0 where there is no such page;
		// (session, 0, 0, start, end, from, to) -> [0, 0, the tickets in the time and number ranges]
		oRec.put("ticket.getTickets", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoAll = new ArrayList<Object>(Arrays.asList(sorted("ticket", "bTicket")));
			if (rgo.length > 3)
				return new Object[] { 0, 0, exportList(rgoAll, "bTicket", rgo).toArray() };
			int ixFirst = 0;
			while (ixFirst < rgoAll.size() && (Integer) ((Map<?, ?>) rgoAll.get(ixFirst)).get("bTicket") < (Integer) rgo[1])
				ixFirst++;
			Object[] rgoPage = page(rgoAll, ixFirst, (Integer) rgo[2]);
			return new Object[] { rgoPage[0] == null ? 0 : ((Map<?, ?>) rgoPage[0]).get("bTicket"),
				rgoPage[1] == null ? 0 : ((Map<?, ?>) rgoPage[1]).get("bTicket"), rgoPage[2] };
		});
		// (session, start, end, from, to) -> the POS transactions in the time and ticket ranges
		oRec.put("pos.getExportList", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoAll = new ArrayList<Object>(Arrays.asList(sorted("poslog", "sTimestamp")));
			return exportList(rgoAll, "Ticket", new Object[] { null, null, null, rgo[1], rgo[2], rgo[3], rgo[4] }).toArray();
		});
		// (session, start, end) -> the names of the timelapse files of that range
		oRec.put("export.getTimelapseFiles", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgs = new ArrayList<Object>();
			for (Object o : sorted("timelapse", "sTimestamp"))
				if (inRange((String) ((Map<?, ?>) o).get("sTimestamp"), (String) rgo[1], (String) rgo[2]))
					rgs.add(((Map<?, ?>) o).get("sName"));
			return rgs.toArray();
		});
		// (session, device, events, tickets, reports, pos, timelapse, blank, clear flags, player,
		// overlay, start, end) -> the key of the export, which runs on its own thread
		oRec.put("export.doExport", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghDevice = oRec.find("exportdevice", "sName", rgo[1]);
			if (rghDevice == null)
				throw new XmlRpcException(0, "unknown export device " + rgo[1]);
			Export oExport = new Export();
			String sKey = "export-" + (bNextKey++);
			rghExport.put(sKey, oExport);
			log(sUser + " export to " + rgo[1] + " started");
			Recorder.daemon("StandinExport", () -> runExport(oExport, rghDevice, rgo));
			return sKey;
		});
		// (session, key) -> [done, [stage, percent]]
		oRec.put("export.getExportUpdate", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Export o = export((String) rgo[1]);
			synchronized (o) {
				return new Object[] { o.fDone, new Object[] { o.sStage, o.bProgress } };
			}
		});
		// (session, key) -> [zip file name ("" when written to a device), error ("" when none)];
		// the export is forgotten
		oRec.put("export.getExportReturn", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Export o = export((String) rgo[1]);
			synchronized (o) {
				if (!o.fDone)
					return new Object[] { "", "The export has not finished" };
				rghExport.remove(rgo[1]);
				return new Object[] { o.sFilename, o.sError };
			}
		});
		// (session, key) -> true; the export stops and leaves no file
		oRec.put("export.cancelExport", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			Export o = export((String) rgo[1]);
			synchronized (o) {
				o.fCancel = true;
				rghExportFile.remove(o.sFilename);
			}
			rghExport.remove(rgo[1]);
			log(sUser + " export cancelled");
			return true;
		});
		// (session, zip file name) -> whether it was there
		oRec.put("export.doDelete", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return rghExportFile.remove(rgo[1]) != null;
		});
		oRec.put("export.getExportSchedule", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows("exportschedule");
		});
		// (session, schedule) -> true; it replaces the schedule of the same bID
		oRec.put("export.setExportSchedule", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rghNew = new LinkedHashMap<String, Object>((Map<String, Object>) rgo[1]);
			List<Map<String, Object>> rgoSchedule = oRec.table("exportschedule");
			rgoSchedule.removeIf(rgh -> rgh.get("bID").equals(rghNew.get("bID")));
			rgoSchedule.add(rghNew);
			log(sUser + " export schedule set: " + (Boolean.TRUE.equals(rghNew.get("fEnable")) ? "on" : "off")
				+ " at " + rghNew.get("sTime") + " to " + rghNew.get("sDevice"));
			return true;
		});
	}

	private Export export(String sKey) throws XmlRpcException {
		Export o = rghExport.get(sKey);
		if (o == null)
			throw new XmlRpcException(0, "unknown export " + sKey);
		return o;
	}

	private synchronized long used(String sDevice) {
		return rghDeviceUsed.getOrDefault(sDevice, 0L);
	}

	/** Writes the chosen items into a zip, kept for /export/ or written to the device. */
	private void runExport(Export oExport, Map<String, Object> rghDevice, Object[] rgo) {
		String[] rgsKind = { "events", "tickets", "reports", "pos" };
		String[] rgsTable = { "event", "ticket", "reportlog", "poslog" };
		List<Map<String, Object>> rghItem = new ArrayList<Map<String, Object>>();
		List<String> rgsEntry = new ArrayList<String>();
		synchronized (oRec) {
			for (int ixKind = 0; ixKind < rgsKind.length; ixKind++)
				for (Object oID : (Object[]) rgo[2 + ixKind]) {
					Map<String, Object> rgh = oRec.find(rgsTable[ixKind], "bID", oID);
					if (rgh != null) {
						rghItem.add(rgh);
						rgsEntry.add(rgsKind[ixKind] + "/" + oID + ".txt");
					}
				}
			for (Object o : (Object[]) rgo[6]) {
				Map<String, Object> rgh = oRec.find("timelapse", "sName", o);
				if (rgh != null) {
					rghItem.add(rgh);
					rgsEntry.add("timelapse/" + o + ".txt");
				}
			}
		}
		String sDevice = (String) rghDevice.get("sName");
		boolean fBlank = (Boolean) rgo[7];
		boolean fClearFlag = (Boolean) rgo[8];
		boolean fPlayer = (Boolean) rgo[9];
		String sError = "";
		String sFilename = "";
		try {
			ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
			long bSize = 0;
			try (ZipOutputStream oZip = new ZipOutputStream(oBytes)) {
				StringBuilder sIndex = new StringBuilder("Export of " + oRec.settings("general").get("sName")
					+ " from " + rgo[11] + " to " + rgo[12] + (Boolean.TRUE.equals(rgo[10]) ? ", overlay added" : "") + "\n");
				for (int ix = 0; ix < rghItem.size(); ix++) {
					synchronized (oExport) {
						if (oExport.fCancel)
							return;
						oExport.sStage = "Copying " + rgsEntry.get(ix);
						oExport.bProgress = ix * 100 / rghItem.size();
					}
					Map<String, Object> rgh = rghItem.get(ix);
					bSize += size(rgh);
					oZip.putNextEntry(new ZipEntry(rgsEntry.get(ix)));
					oZip.write(record(rgh).getBytes(StandardCharsets.UTF_8));
					oZip.closeEntry();
					sIndex.append(rgsEntry.get(ix)).append('\n');
				}
				if (fPlayer) {
					oZip.putNextEntry(new ZipEntry(PLAYER_JAR));
					oZip.write(playerJar());
					oZip.closeEntry();
				}
				oZip.putNextEntry(new ZipEntry("index.txt"));
				oZip.write(sIndex.toString().getBytes(StandardCharsets.UTF_8));
				oZip.closeEntry();
			}
			if (rghItem.isEmpty()) {
				sError = "Nothing was selected to export";
			} else if (rghDevice.get("sType").equals("zipdl")) {
				sFilename = "export-" + oRec.getSerial() + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip";
				rghExportFile.put(sFilename, oBytes.toByteArray());
			} else {
				synchronized (this) {
					long bUsed = fBlank ? 0 : used(sDevice);
					if (bUsed + bSize > (Integer) rghDevice.get("bMax"))
						sError = "Not enough space on " + sDevice;
					else
						rghDeviceUsed.put(sDevice, bUsed + bSize);
				}
			}
			if (sError.isEmpty() && fClearFlag)
				synchronized (oRec) {
					for (Object oID : (Object[]) rgo[2]) {
						Map<String, Object> rgh = oRec.find("event", "bID", oID);
						if (rgh != null)
							rgh.put("fExport", false);
					}
				}
		} catch (IOException | RuntimeException e) {
			sError = String.valueOf(e.getMessage());
		}
		log("export to " + sDevice + (sError.isEmpty() ? " done, " + rghItem.size() + " items" : " failed: " + sError));
		synchronized (oExport) {
			oExport.sStage = "Done";
			oExport.bProgress = 100;
			oExport.sFilename = sFilename;
			oExport.sError = sError;
			oExport.fDone = true;
		}
	}

	private static long size(Map<String, Object> rgh) {
		Object o = rgh.containsKey("bSize") ? rgh.get("bSize") : rgh.get("Size");
		return o == null ? 0 : (long) Double.parseDouble(o.toString());
	}

	/** An item as "key = value" lines. */
	private static String record(Map<String, Object> rgh) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Object> o : rgh.entrySet())
			s.append(o.getKey()).append(" = ").append(text(o.getValue())).append('\n');
		return s.toString();
	}

	private static String text(Object o) {
		if (o instanceof Object[]) {
			StringBuilder s = new StringBuilder();
			for (Object oItem : (Object[]) o)
				s.append(s.length() == 0 ? "" : ",").append(oItem);
			return s.toString();
		}
		return String.valueOf(o);
	}

	private interface RowTest {
		boolean test(Map<?, ?> rgh);
	}

	private Object[] events(Object[] rgoCamera, RowTest oTest) {
		List<Object> rgoCam = Arrays.asList(rgoCamera);
		List<Object> rgoEvent = new ArrayList<Object>();
		for (Object o : sorted("event", "sTimestamp")) {
			Map<?, ?> rgh = (Map<?, ?>) o;
			if (rgoCam.contains(rgh.get("bCamera")) && oTest.test(rgh))
				rgoEvent.add(rgh);
		}
		return rgoEvent.toArray();
	}

	/** Copies of a table's rows, ordered by one key. */
	private Object[] sorted(String sTable, String sKey) {
		Object[] rgo = oRec.rows(sTable);
		Arrays.sort(rgo, (o1, o2) -> compare(((Map<?, ?>) o1).get(sKey), ((Map<?, ?>) o2).get(sKey)));
		return rgo;
	}

	/** A row without the key sorts first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null)
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		return ((Comparable) o1).compareTo(o2);
	}

	/** Whether a time stamp lies in [start, end]; an empty bound is open. */
	private static boolean inRange(String sTimestamp, String sStart, String sEnd) {
		return (sStart == null || sStart.isEmpty() || sTimestamp.compareTo(sStart) >= 0)
			&& (sEnd == null || sEnd.isEmpty() || sTimestamp.compareTo(sEnd) <= 0);
	}

	/** The rows in the time range rgo[3..4] and number range rgo[5..6] (each unused when empty / 0). */
	private static List<Object> exportList(List<Object> rgoAll, String sNumber, Object[] rgo) {
		int bFrom = (Integer) rgo[5];
		int bTo = (Integer) rgo[6];
		List<Object> rgoResult = new ArrayList<Object>();
		for (Object o : rgoAll) {
			Map<?, ?> rgh = (Map<?, ?>) o;
			int bNumber = rgh.get(sNumber) == null ? 0 : Integer.parseInt(rgh.get(sNumber).toString());
			if (inRange((String) rgh.get("sTimestamp"), (String) rgo[3], (String) rgo[4])
				&& (bFrom == 0 || bNumber >= bFrom) && (bTo == 0 || bNumber <= bTo))
				rgoResult.add(rgh);
		}
		return rgoResult;
	}

	/** [the first row of the page before (or null), the first row after (or null), the page's rows]. */
	private static Object[] page(List<Object> rgoAll, int ixFirst, int bCount) {
		int ixEnd = Math.min(rgoAll.size(), ixFirst + bCount);
		return new Object[] { ixFirst == 0 ? null : rgoAll.get(Math.max(0, ixFirst - bCount)),
			ixEnd < rgoAll.size() ? rgoAll.get(ixEnd) : null, rgoAll.subList(ixFirst, ixEnd).toArray() };
	}

	//------------------------------------
	// Filestream.*: the log files
	//------------------------------------
	private void registerLogs() {
		// (session) -> [path, size] of each log file
		oRec.put("Filestream.getFileList", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoFile = new ArrayList<Object>();
			for (Map<String, Object> rgh : oRec.table("logfile"))
				rgoFile.add(new Object[] { rgh.get("sPath"), logText(rgh).length() });
			return rgoFile.toArray();
		});
		// (session, path, offset) -> [offset after this piece, the piece (at most 4096 characters)]
		oRec.put("Filestream.getFile", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sText = logText(logFile((String) rgo[1]));
			int ixStart = Math.min(sText.length(), (Integer) rgo[2]);
			int ixEnd = Math.min(sText.length(), ixStart + 4096);
			return new Object[] { ixEnd, sText.substring(ixStart, ixEnd) };
		});
		// (session, path) -> true; new lines of that file come as notify event 500 "path=line"
		oRec.put("Filestream.addFileWatch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			logFile((String) rgo[1]);
			rgsWatch.add((String) rgo[1]);
			return true;
		});
		oRec.put("Filestream.removeFileWatch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return rgsWatch.remove(rgo[1]);
		});
	}

	private Map<String, Object> logFile(String sPath) throws XmlRpcException {
		Map<String, Object> rgh = oRec.find("logfile", "sPath", sPath);
		if (rgh == null)
			throw new XmlRpcException(0, "no such log file " + sPath);
		return rgh;
	}

	private static String logText(Map<String, Object> rgh) {
		return ((String) rgh.get("sText")).replace("\\n", "\n");
	}

	/** Appends a line to the recorder's own log, and sends it to the clients that watch it. */
	void log(String sLine) {
		String sStamped = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + " " + sLine;
		synchronized (oRec) {
			Map<String, Object> rgh = oRec.find("logfile", "sPath", DVS_LOG);
			if (rgh == null)
				return;
			rgh.put("sText", rgh.get("sText") + sStamped.replace("\n", " ") + "\\n");
		}
		if (rgsWatch.contains(DVS_LOG))
			oRec.notify(LOG_UPDATE, DVS_LOG + "=" + sStamped);
	}

	//------------------------------------
	// stats.*
	//------------------------------------
	private void registerStats() {
		// (session) -> one map of text values per camera: its size, rate and codec
		oRec.put("stats.getCameraStats", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoStat = new ArrayList<Object>();
			for (Map<String, Object> rgh : oRec.table("camera")) {
				if (Boolean.FALSE.equals(rgh.get("fEnable")))
					continue;
				String[] rgsSize = String.valueOf(rgh.get("sResolution")).split("x");
				int bFramerate = rgh.get("bFramerate") instanceof Integer ? (Integer) rgh.get("bFramerate") : 0;
				Map<String, Object> rghStat = new HashMap<String, Object>();
				rghStat.put("sName", rgh.get("sName"));
				rghStat.put("bWidth1", rgsSize[0]);
				rghStat.put("bHeight1", rgsSize.length > 1 ? rgsSize[1] : "0");
				rghStat.put("dFramerate1", String.valueOf((double) bFramerate));
				// MJPEG at about one bit per pixel
				rghStat.put("bBitrate1", String.valueOf(Integer.parseInt(rgsSize[0]) * Integer.parseInt(rgsSize.length > 1 ? rgsSize[1] : "0") * bFramerate / 1000));
				rghStat.put("sCodec1", "MJPEG");
				rghStat.put("fVmd1", "motion".equals(rgh.get("sRecordType")) ? "1" : "0");
				rghStat.put("fLpr1", "0");
				rghStat.put("fObjDet1", "0");
				rgoStat.add(rghStat);
			}
			return rgoStat.toArray();
		});
		// (session) -> {bCpuLoad: percent of the machine's load}
		oRec.put("stats.getSystemStats", rgo -> {
			oRec.checkSession((String) rgo[0]);
			double dLoad = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
			int bCpu = Runtime.getRuntime().availableProcessors();
			Map<String, Object> rgh = new HashMap<String, Object>();
			rgh.put("bCpuLoad", dLoad < 0 ? 0 : (int) Math.min(100, Math.round(dLoad * 100 / bCpu)));
			return rgh;
		});
		// (session) -> [started, key]; the output comes through getCommandUpdate
		oRec.put("stats.runSpeedTest", rgo -> startCommand(oRec.checkSession((String) rgo[0]), "speed test", this::speedTest));
		oRec.put("stats.runPingTest", rgo -> startCommand(oRec.checkSession((String) rgo[0]), "ping test", this::pingTest));
		// (session, key) -> [done, the new lines]
		oRec.put("stats.getCommandUpdate", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return command((String) rgo[1]).update();
		});
		// (session, key) -> whether the command succeeded; it is forgotten
		oRec.put("stats.getCommandReturn", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Command o = command((String) rgo[1]);
			rghCommand.remove(rgo[1]);
			synchronized (o) {
				return o.fDone && o.fStatus;
			}
		});
	}

	private interface Test {
		boolean run(Command o) throws IOException;
	}

	private Object[] startCommand(String sUser, String sName, Test oTest) {
		Command o = new Command();
		String sKey = "cmd-" + (bNextKey++);
		rghCommand.put(sKey, o);
		log(sUser + " started the " + sName);
		Recorder.daemon("StandinCommand", () -> {
			boolean fStatus;
			try {
				fStatus = oTest.run(o);
			} catch (IOException e) {
				o.add("Error: " + e.getMessage());
				fStatus = false;
			}
			o.end(fStatus);
		});
		return new Object[] { true, sKey };
	}

	private Command command(String sKey) throws XmlRpcException {
		Command o = rghCommand.get(sKey);
		if (o == null)
			throw new XmlRpcException(0, "unknown command " + sKey);
		return o;
	}

	/** Four echo requests to the loop-back address, as ping prints them. */
	private boolean pingTest(Command o) throws IOException {
		InetAddress oAddress = InetAddress.getLoopbackAddress();
		o.add("PING " + oAddress.getHostAddress());
		int bReceived = 0;
		for (int ix = 1; ix <= 4; ix++) {
			long tStart = System.nanoTime();
			boolean fReached = oAddress.isReachable(1000);
			long tNano = System.nanoTime() - tStart;
			if (fReached) {
				bReceived++;
				o.add(String.format("reply from %s: seq=%d time=%.3f ms", oAddress.getHostAddress(), ix, tNano / 1e6));
			} else {
				o.add("request timeout for seq=" + ix);
			}
			try { Thread.sleep(250); } catch (InterruptedException e) { break; }
		}
		o.add(String.format("4 packets transmitted, %d received, %d%% packet loss", bReceived, (4 - bReceived) * 25));
		return bReceived > 0;
	}

	/** The stand-in has no internet: it measures its own loop-back link, 16 MB each way. */
	private boolean speedTest(Command o) throws IOException {
		o.add("No internet connection on the stand-in: measuring the loop-back link");
		for (String sWay : new String[] { "Download", "Upload" }) {
			o.add("Testing " + sWay.toLowerCase() + " speed...");
			try (ServerSocket oServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				int bBytes = 16 << 20;
				Thread oSender = new Thread(() -> {
					try (Socket oSocket = new Socket(InetAddress.getLoopbackAddress(), oServer.getLocalPort());
						OutputStream out = oSocket.getOutputStream()) {
						byte[] rgb = new byte[65536];
						for (int bSent = 0; bSent < bBytes; bSent += rgb.length)
							out.write(rgb);
					} catch (IOException e) {
						// the reader reports the short count
					}
				});
				long tStart = System.nanoTime();
				oSender.start();
				long bRead = 0;
				try (Socket oSocket = oServer.accept(); InputStream in = oSocket.getInputStream()) {
					byte[] rgb = new byte[65536];
					for (int bLen; (bLen = in.read(rgb)) != -1;)
						bRead += bLen;
				}
				double dSeconds = (System.nanoTime() - tStart) / 1e9;
				if (bRead < bBytes) {
					o.add(sWay + " failed after " + bRead + " bytes");
					return false;
				}
				o.add(String.format("%s: %.1f Mbit/s", sWay, bRead * 8 / dSeconds / 1e6));
			}
		}
		return true;
	}

	//------------------------------------
	// util.*, info.getInfoPretty
	//------------------------------------
	private void registerUtil() {
		// (session) -> whether the recorder's address was sent again
		oRec.put("util.forceUpdate", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			log(sUser + " forced the address update: " + oRec.find("server", "bSerial", oRec.getSerial()).get("sIP"));
			return true;
		});
		// (session) -> false: the stand-in has no source of newer software
		oRec.put("util.updateSoftware", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			log(sUser + " asked for a software update: no update source, version " + oRec.settings("general").get("sVersion") + " kept");
			return false;
		});
		// (session) -> false: the stand-in has no screen of its own, nor a support tunnel
		oRec.put("util.openTerminal", rgo -> refuse(rgo, "open a terminal"));
		oRec.put("util.openBrowser", rgo -> refuse(rgo, "open a browser"));
		oRec.put("util.reverseSSH", rgo -> refuse(rgo, "open a support tunnel"));
		// (session, name, problem) -> true; the request goes to the log
		oRec.put("util.openSupport", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			log(sUser + " requested support: " + (((String) rgo[1]).isEmpty() ? "(on the recorder)" : rgo[1] + ": " + rgo[2]));
			return true;
		});
		// (session, enable) -> whether the network is enabled now; only an administrator changes it
		oRec.put("util.enableNetwork", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = oRec.settings("util");
			if (oRec.hasRight(sUser, AuthFunctions.RIGHT_ADMIN)) {
				rgh.put("fNetworkEnabled", rgo[1]);
				log(sUser + " turned the network " + ((Boolean) rgo[1] ? "on" : "off"));
			}
			return rgh.get("fNetworkEnabled");
		});
		// (session) -> whether it was reloaded (administrators only); the reloaded backend watches
		// no log file until a client asks again
		oRec.put("util.reloadBackend", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			if (!oRec.hasRight(sUser, AuthFunctions.RIGHT_ADMIN))
				return false;
			rgsWatch.clear();
			log(sUser + " reloaded the backend");
			return true;
		});
		// (session, scale port, ticket) -> true; the scale prints a demo ticket, which the
		// recorder then holds (a second print of a number is its reprint)
		oRec.put("util.printTicket", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			int bPort = (Integer) rgo[1];
			int bTicket = (Integer) rgo[2];
			if (bPort <= 0)
				return false;
			List<Map<String, Object>> rgoTicket = oRec.table("ticket");
			int bID = 0;
			int bReprint = 0;
			for (Map<String, Object> rgh : rgoTicket) {
				bID = Math.max(bID, (Integer) rgh.get("bID"));
				if ((Integer) rgh.get("bTicket") == bTicket)
					bReprint++;
			}
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bID", bID + 1);
			rgh.put("bPos", 0);
			rgh.put("sTimestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			rgh.put("bSize", 0);
			rgh.put("bTicket", bTicket);
			rgh.put("bNumcam", 0);
			rgh.put("bUniqueID", bID + 1);
			rgh.put("bReprint", bReprint);
			rgh.put("sFilename", String.format("ticket-%d-%02d.txt", bTicket, bReprint));
			rgh.put("sInfo", "Demo ticket printed on port " + bPort);
			rgh.put("rgsFile", new Object[0]);
			rgoTicket.add(rgh);
			log(sUser + " printed demo ticket " + bTicket + " on port " + bPort);
			return true;
		});
		// (session) -> lines describing the recorder
		oRec.put("info.getInfoPretty", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghGeneral = oRec.settings("general");
			List<Object> rgs = new ArrayList<Object>();
			rgs.add("Name: " + rghGeneral.get("sName"));
			rgs.add("Serial: " + rghGeneral.get("bSerial"));
			rgs.add("Version: " + rghGeneral.get("sVersion"));
			rgs.add("Install type: " + rghGeneral.get("sInstallType"));
			StringBuilder sCameras = new StringBuilder();
			for (Map<String, Object> rgh : oRec.table("camera"))
				sCameras.append(sCameras.length() == 0 ? "" : ", ").append(rgh.get("sName"));
			rgs.add("Cameras: " + oRec.table("camera").size() + " (" + sCameras + ")");
			rgs.add("Users online: " + String.join(", ", Arrays.asList(Arrays.copyOf(oRec.getOnlineUsers(), oRec.getOnlineUsers().length, String[].class))));
			rgs.add("Network enabled: " + oRec.settings("util").get("fNetworkEnabled"));
			rgs.add("Uptime: " + (System.currentTimeMillis() - tStart) / 1000 + " s");
			rgs.add("System: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", Java " + System.getProperty("java.version"));
			rgs.add("Memory free: " + Runtime.getRuntime().freeMemory() / 1048576 + " MB of " + Runtime.getRuntime().totalMemory() / 1048576 + " MB");
			return rgs.toArray();
		});
	}

	private Object refuse(Object[] rgo, String sWhat) throws XmlRpcException {
		String sUser = oRec.checkSession((String) rgo[0]);
		log(sUser + " asked to " + sWhat + ": not available on the stand-in");
		return false;
	}

	//------------------------------------
	// backup.*
	//------------------------------------
	private void registerBackup() {
		oRec.put("backup.getBackupDevices", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows("backupdevice");
		});
		// (session, "download" or "external_drive") -> [true, the backup's file name]; it waits
		// under /backups/ until its clean-up, and the external drive keeps its own copy
		oRec.put("backup.doConfigBackup", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			String sFile = "config-" + oRec.getSerial() + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".dbk";
			byte[] rgb = makeBackup();
			if (rgo[1].equals("external_drive"))
				rghExternalDrive.put(sFile, rgb);
			else if (!rgo[1].equals("download"))
				return new Object[] { false, "Unknown backup device " + rgo[1] };
			rghBackupFile.put(sFile, rgb);
			log(sUser + " backed up the configuration to " + rgo[1] + ": " + sFile);
			return new Object[] { true, sFile };
		});
		// (session, file) -> [whether it was there, what was done]
		oRec.put("backup.doConfigBackupCleanup", rgo -> {
			oRec.checkSession((String) rgo[0]);
			boolean f = rghBackupFile.remove(rgo[1]) != null;
			return new Object[] { f, f ? "Removed " + rgo[1] : "No such backup " + rgo[1] };
		});
		// (session) -> the backups on the external drive
		oRec.put("backup.getBackupFiles", rgo -> {
			oRec.checkSession((String) rgo[0]);
			synchronized (rghExternalDrive) {
				return rghExternalDrive.keySet().toArray();
			}
		});
		// (session, file, "external_drive" or "upload") -> [restored, message]; administrators only
		oRec.put("backup.doConfigRestore", rgo -> {
			String sUser = oRec.checkSession((String) rgo[0]);
			if (!oRec.hasRight(sUser, AuthFunctions.RIGHT_ADMIN))
				return new Object[] { false, "Only an administrator may restore the configuration" };
			byte[] rgb = (rgo[2].equals("upload") ? rghUploadFile : rghExternalDrive).get(rgo[1]);
			if (rgb == null)
				return new Object[] { false, "No such backup: " + rgo[1] };
			String sError = restore(new String(rgb, StandardCharsets.UTF_8));
			if (sError != null)
				return new Object[] { false, "Restore of " + rgo[1] + " failed: " + sError };
			rghUploadFile.remove(rgo[1]);
			log(sUser + " restored the configuration from " + rgo[1]);
			return new Object[] { true, "Configuration restored from " + rgo[1] };
		});
	}

	/** The configuration tables in the seed file's format. */
	private byte[] makeBackup() {
		StringBuilder s = new StringBuilder("# configuration backup of recorder " + oRec.getSerial() + "\n");
		synchronized (oRec) {
			for (String sTable : RGS_CONFIG_TABLE)
				for (Map<String, Object> rgh : oRec.table(sTable)) {
					s.append('[').append(sTable).append("]\n");
					for (Map.Entry<String, Object> o : rgh.entrySet())
						if (o.getValue() instanceof String || o.getValue() instanceof Integer
							|| o.getValue() instanceof Boolean || o.getValue() instanceof Object[])
							s.append(o.getKey()).append(" = ").append(text(o.getValue()).replace("\n", " ")).append('\n');
				}
		}
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Puts the tables of a backup in place of the stored ones; the error, or null. */
	private String restore(String sBackup) {
		Map<String, List<Map<String, Object>>> rghTable = new LinkedHashMap<String, List<Map<String, Object>>>();
		Map<String, Object> rghRow = null;
		for (String sLine : sBackup.split("\n")) {
			sLine = sLine.trim();
			if (sLine.isEmpty() || sLine.startsWith("#"))
				continue;
			if (sLine.startsWith("[") && sLine.endsWith("]")) {
				String sTable = sLine.substring(1, sLine.length() - 1);
				if (!Arrays.asList(RGS_CONFIG_TABLE).contains(sTable))
					return "not a configuration table: " + sTable;
				rghRow = new LinkedHashMap<String, Object>();
				rghTable.computeIfAbsent(sTable, x -> new ArrayList<Map<String, Object>>()).add(rghRow);
				continue;
			}
			int ix = sLine.indexOf('=');
			if (ix < 0 || rghRow == null)
				return "not a configuration backup";
			try {
				rghRow.put(sLine.substring(0, ix).trim(), Recorder.parse(sLine.substring(0, ix).trim(), sLine.substring(ix + 1).trim()));
			} catch (NumberFormatException e) {
				return "bad value in line " + sLine;
			}
		}
		if (rghTable.isEmpty())
			return "not a configuration backup";
		synchronized (oRec) {
			for (Map.Entry<String, List<Map<String, Object>>> o : rghTable.entrySet()) {
				oRec.table(o.getKey()).clear();
				oRec.table(o.getKey()).addAll(o.getValue());
			}
		}
		return null;
	}

	//------------------------------------
	// HTTP
	//------------------------------------
	private void sendFile(HttpExchange oExchange, Map<String, byte[]> rghFile, String sPrefix) throws IOException {
		String sName = oExchange.getRequestURI().getPath().substring(sPrefix.length());
		byte[] rgb = rghFile != null ? rghFile.get(sName) : (sName.equals(PLAYER_JAR) ? playerJar() : null);
		if (rgb == null) {
			oExchange.sendResponseHeaders(404, -1);
		} else {
			oExchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			oExchange.sendResponseHeaders(200, rgb.length);
			oExchange.getResponseBody().write(rgb);
		}
		oExchange.close();
	}

	/** POST /upload.php?sess=S, multipart with the field "file": kept for backup.doConfigRestore. */
	private void receiveUpload(HttpExchange oExchange) throws IOException {
		String sQuery = oExchange.getRequestURI().getQuery();
		String sSess = sQuery != null && sQuery.startsWith("sess=") ? sQuery.substring(5) : null;
		String sType = oExchange.getRequestHeaders().getFirst("Content-Type");
		byte[] rgb = oExchange.getRequestBody().readAllBytes();
		int bStatus = 400;
		if (!oRec.isValidSession(sSess)) {
			bStatus = 403;
		} else if (sType != null && sType.contains("boundary=")) {
			// latin-1 keeps one character per byte, so offsets in the text are offsets in the bytes
			String sBody = new String(rgb, StandardCharsets.ISO_8859_1);
			String sBoundary = "--" + sType.substring(sType.indexOf("boundary=") + 9);
			int ixPart = sBody.indexOf("name=\"file\"");
			int ixName = sBody.indexOf("filename=\"", Math.max(0, ixPart));
			int ixData = sBody.indexOf("\r\n\r\n", Math.max(0, ixPart));
			int ixEnd = sBody.indexOf("\r\n" + sBoundary, Math.max(0, ixData));
			if (ixPart >= 0 && ixName >= 0 && ixData >= 0 && ixEnd >= 0) {
				String sName = new File(sBody.substring(ixName + 10, sBody.indexOf('"', ixName + 10))).getName();
				rghUploadFile.put(sName, Arrays.copyOfRange(rgb, ixData + 4, ixEnd));
				try {
					log(oRec.checkSession(sSess) + " uploaded " + sName);
				} catch (XmlRpcException e) {
					// checked above
				}
				bStatus = 200;
			}
		}
		byte[] rgbAnswer = (bStatus == 200 ? "OK" : "Upload refused").getBytes(StandardCharsets.UTF_8);
		oExchange.sendResponseHeaders(bStatus, rgbAnswer.length);
		oExchange.getResponseBody().write(rgbAnswer);
		oExchange.close();
	}

	/** The Export Player as a jar: the classes of net.dalnono.exportplayer beside this class. */
	private byte[] playerJar() throws IOException {
		Manifest oManifest = new Manifest();
		oManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		oManifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "net.dalnono.exportplayer.Main");
		ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
		String sPackage = "net/dalnono/exportplayer/";
		try (JarOutputStream oJar = new JarOutputStream(oBytes, oManifest)) {
			URL oUrl = UtilitiesFunctions.class.getProtectionDomain().getCodeSource().getLocation();
			Path oRoot = Paths.get(oUrl.toURI());
			if (Files.isDirectory(oRoot)) {
				Path oDir = oRoot.resolve(sPackage);
				if (Files.isDirectory(oDir))
					try (Stream<Path> rgo = Files.list(oDir)) {
						for (Path o : (Iterable<Path>) rgo.sorted()::iterator) {
							oJar.putNextEntry(new JarEntry(sPackage + o.getFileName()));
							oJar.write(Files.readAllBytes(o));
							oJar.closeEntry();
						}
					}
			} else {
				try (JarFile oFile = new JarFile(oRoot.toFile())) {
					for (Enumeration<JarEntry> e = oFile.entries(); e.hasMoreElements();) {
						JarEntry o = e.nextElement();
						if (!o.getName().startsWith(sPackage) || o.isDirectory())
							continue;
						oJar.putNextEntry(new JarEntry(o.getName()));
						try (InputStream in = oFile.getInputStream(o)) {
							oJar.write(in.readAllBytes());
						}
						oJar.closeEntry();
					}
				}
			}
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		return oBytes.toByteArray();
	}
}
