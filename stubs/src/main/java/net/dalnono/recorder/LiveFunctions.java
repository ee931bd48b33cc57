/*
 * Recorder stand-in: what the Live screen asks of the recorder, as backend/config/SetModel,
 * PtzPresetModel, CameraModel, backend/InfoModel and backend/PtzControlModel call it:
 *  - the user's camera sets (config.user.addSet/updateSet/delSet; getSets is in ConfigFunctions),
 *  - PTZ presets (config.ptz.addPreset/delPreset; getAllPresets is in ConfigFunctions),
 *  - the machine status (info.getMachineStatus): days of video recorded (from the events of
 *    PlaybackFunctions) and the disk that holds the stand-in's files (the temporary folder),
 *  - a camera's activity support (config.camera.toggleActivity), kept in table "activity",
 *  - the PTZ port 43207: GET /ptz?auth=SESSION&camera=N&... moves nothing (there is no camera to
 *    move) but keeps the last command of each camera in table "ptzlast" (bCamera, sCommand);
 *    without --direct the client sends the same to /PTZ/ptz?... on port 80.
 */
package net.dalnono.recorder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class LiveFunctions {
	static final int PTZ_PORT = 43207;

	private static Logger oLogger = Logger.getLogger(LiveFunctions.class.getName());

	static void register(Recorder oRec) {
		// (session, user id, [slot maps of one set]) -> {true} or {false, why}
		oRec.put("config.user.addSet", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object[] rgoSlot = (Object[]) rgo[2];
			String sName = setName(rgoSlot);
			if (sName == null)
				return new Object[] { false, "No cameras in set." };
			if (sName.isEmpty())
				return new Object[] { false, "Name is not valid." };
			if (!findSet(oRec, rgo[1], sName).isEmpty())
				return new Object[] { false, "A view named " + sName + " already exists." };
			addSlots(oRec, rgo[1], rgoSlot);
			return new Object[] { true };
		});
		// (session, user id, [slot maps of one set]) -> {true} or {false, why}; the set's slots
		// are replaced by the ones given
		oRec.put("config.user.updateSet", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object[] rgoSlot = (Object[]) rgo[2];
			String sName = setName(rgoSlot);
			if (sName == null)
				return new Object[] { false, "No cameras in set." };
			List<Map<String, Object>> rgoOld = findSet(oRec, rgo[1], sName);
			if (rgoOld.isEmpty())
				return new Object[] { false, "No view named " + sName + "." };
			oRec.table("set").removeAll(rgoOld);
			addSlots(oRec, rgo[1], rgoSlot);
			return new Object[] { true };
		});
		// (session, user id, set name) -> {true} or {false, why}
		oRec.put("config.user.delSet", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Map<String, Object>> rgoOld = findSet(oRec, rgo[1], (String) rgo[2]);
			if (rgoOld.isEmpty())
				return new Object[] { false, "No view named " + rgo[2] + "." };
			oRec.table("set").removeAll(rgoOld);
			return new Object[] { true };
		});

		// (auth, camera, name, pan, tilt, rotate, zoom) -> {true, the new preset} or {false, why}
		oRec.put("config.ptz.addPreset", rgo -> {
			oRec.checkSession((String) rgo[0]);
			int bCamera = (Integer) rgo[1];
			String sName = (String) rgo[2];
			if (oRec.find("camera", "bID", bCamera) == null)
				return new Object[] { false, "No camera " + bCamera + "." };
			if (sName.isEmpty())
				return new Object[] { false, "Name is not valid." };
			int bID = 0;
			for (Map<String, Object> rgh : oRec.table("ptzpreset")) {
				if (rgh.get("bCamera").equals(bCamera) && rgh.get("sName").equals(sName))
					return new Object[] { false, "A preset named " + sName + " already exists." };
				bID = Math.max(bID, (Integer) rgh.get("bID"));
			}
			Map<String, Object> rghPreset = new LinkedHashMap<String, Object>();
			rghPreset.put("bID", bID + 1);
			rghPreset.put("bCamera", bCamera);
			rghPreset.put("sName", sName);
			rghPreset.put("sEPan", rgo[3]);
			rghPreset.put("sETilt", rgo[4]);
			rghPreset.put("sERotate", rgo[5]);
			rghPreset.put("sEZoom", rgo[6]);
			oRec.table("ptzpreset").add(rghPreset);
			return new Object[] { true, new HashMap<String, Object>(rghPreset) };
		});
		// (auth, preset map) -> whether a preset of that id was removed
		oRec.put("config.ptz.delPreset", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghPreset = oRec.find("ptzpreset", "bID", ((Map<?, ?>) rgo[1]).get("bID"));
			return rghPreset != null && oRec.table("ptzpreset").remove(rghPreset);
		});

		// (session) -> {days recorded, disk total, disk used, percent used}
		oRec.put("info.getMachineStatus", rgo -> {
			oRec.checkSession((String) rgo[0]);
			File oDisk = new File(System.getProperty("java.io.tmpdir"));
			long bTotal = oDisk.getTotalSpace();
			long bUsed = bTotal - oDisk.getFreeSpace();
			int bPercent = bTotal == 0 ? 0 : (int) Math.round(bUsed * 100.0 / bTotal);
			return new Object[] { daysRecorded(oRec), gigabytes(bTotal), gigabytes(bUsed), bPercent + "%" };
		});

		// (session, camera, on) -> true; the camera's activity support is kept
		oRec.put("config.camera.toggleActivity", rgo -> {
			oRec.checkSession((String) rgo[0]);
			if (oRec.find("camera", "bID", rgo[1]) == null)
				throw new XmlRpcException(0, "No camera " + rgo[1]);
			Map<String, Object> rgh = oRec.find("activity", "bCamera", rgo[1]);
			if (rgh == null) {
				rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", rgo[1]);
				oRec.table("activity").add(rgh);
			}
			rgh.put("fActivity", rgo[2]);
			return true;
		});

		startPtz(oRec);
	}

	/** The set name of the slot maps; null when there are none. */
	private static String setName(Object[] rgoSlot) {
		if (rgoSlot.length == 0)
			return null;
		return (String) ((Map<?, ?>) rgoSlot[0]).get("sName");
	}

	/** The stored slots of a user's set, live. */
	private static List<Map<String, Object>> findSet(Recorder oRec, Object bUser, String sName) {
		List<Map<String, Object>> rgo = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rgh : oRec.table("set"))
			if (rgh.get("bUser").equals(bUser) && rgh.get("sName").equals(sName))
				rgo.add(rgh);
		return rgo;
	}

	private static void addSlots(Recorder oRec, Object bUser, Object[] rgoSlot) {
		for (Object o : rgoSlot) {
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bUser", bUser);
			for (String sKey : new String[] { "sName", "ixSlot", "bSerial", "bCamera", "sFisheye" })
				rgh.put(sKey, ((Map<?, ?>) o).get(sKey));
			oRec.table("set").add(rgh);
		}
	}

	/** Whole days from the oldest recorded event to now; 0 without events. */
	private static int daysRecorded(Recorder oRec) throws XmlRpcException {
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		oFormat.setTimeZone(TimeZone.getTimeZone((String) oRec.settings("dtime").get("sTimezone")));
		long bOldest = System.currentTimeMillis();
		try {
			for (Map<String, Object> rgh : oRec.table("event"))
				bOldest = Math.min(bOldest, oFormat.parse((String) rgh.get("sTimestamp")).getTime());
		} catch (ParseException e) {
			throw new XmlRpcException(0, "bad event time: " + e.getMessage());
		}
		return (int) ((System.currentTimeMillis() - bOldest) / (24L * 60 * 60 * 1000));
	}

	private static String gigabytes(long bBytes) {
		return (bBytes / (1024L * 1024 * 1024)) + "G";
	}

	//------------------------------------
	// PTZ port
	//------------------------------------
	/** Serves the PTZ port; while another process holds it, tries again for up to a minute. */
	private static void startPtz(Recorder oRec) {
		Thread oThread = new Thread(() -> {
			for (int ixTry = 0; ixTry <= 60; ixTry++) {
				try {
					HttpServer oServer = HttpServer.create(new InetSocketAddress(PTZ_PORT), 16);
					oServer.createContext("/ptz", oExchange -> ptz(oRec, oExchange));
					oServer.start();
					return;
				} catch (BindException e) {
					try { Thread.sleep(1000); } catch (InterruptedException ie) { return; }
				} catch (IOException e) {
					break;
				}
			}
			oLogger.warning("Port " + PTZ_PORT + " not available: no PTZ port");
		}, "RecorderPtz");
		oThread.setDaemon(true);
		oThread.start();
	}

	/** The same on the port-80 server (/PTZ/ptz?...), if there is one. */
	static void servePtzHttp(Recorder oRec) {
		if (oRec.getHttpServer() != null)
			oRec.getHttpServer().createContext("/PTZ/ptz", oExchange -> ptz(oRec, oExchange));
	}

	/** Keeps the command as the camera's last one (table "ptzlast"). */
	static void keepPtzCommand(Recorder oRec, Object bCamera, String sCommand) {
		synchronized (oRec) {
			Map<String, Object> rgh = oRec.find("ptzlast", "bCamera", bCamera);
			if (rgh == null) {
				rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", bCamera);
				oRec.table("ptzlast").add(rgh);
			}
			rgh.put("sCommand", sCommand);
		}
	}

	/** GET /ptz?auth=SESSION&camera=N&COMMAND: keeps COMMAND as the camera's last one. */
	private static void ptz(Recorder oRec, HttpExchange oExchange) throws IOException {
		Map<String, String> rghParam = new LinkedHashMap<String, String>();
		String sQuery = oExchange.getRequestURI().getRawQuery();
		for (String sPair : sQuery == null ? new String[0] : sQuery.split("&")) {
			int ix = sPair.indexOf('=');
			if (ix > 0)
				rghParam.put(sPair.substring(0, ix), URLDecoder.decode(sPair.substring(ix + 1), StandardCharsets.UTF_8));
		}
		int bStatus;
		String sAnswer;
		Integer bCamera = null;
		try {
			bCamera = Integer.valueOf(rghParam.get("camera"));
		} catch (NumberFormatException e) {
			// no camera number
		}
		if (!oRec.isValidSession(rghParam.get("auth"))) {
			bStatus = 403;
			sAnswer = "noauth";
		} else if (bCamera == null || oRec.find("camera", "bID", bCamera) == null) {
			bStatus = 404;
			sAnswer = "no such camera";
		} else {
			rghParam.remove("auth");
			rghParam.remove("camera");
			StringBuilder sCommand = new StringBuilder();
			for (Map.Entry<String, String> o : rghParam.entrySet())
				sCommand.append(sCommand.length() == 0 ? "" : "&").append(o.getKey()).append('=').append(o.getValue());
			keepPtzCommand(oRec, bCamera, sCommand.toString());
			bStatus = 200;
			sAnswer = "OK";
		}
		byte[] rgb = (sAnswer + "\n").getBytes(StandardCharsets.UTF_8);
		oExchange.getResponseHeaders().set("Content-Type", "text/plain");
		oExchange.sendResponseHeaders(bStatus, rgb.length);
		try (OutputStream o = oExchange.getResponseBody()) {
			o.write(rgb);
		}
	}
}
