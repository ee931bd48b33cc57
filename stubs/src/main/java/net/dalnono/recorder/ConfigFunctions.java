/*
 * Recorder stand-in: the configuration the client reads at start and after log-in (the startup
 * and post-login groups of backend/config/MetaModel, and the user's sets), in the shapes that the
 * backend/config models read: a Map per settings table, an Object[] of Maps per list.
 * (config.dtime.getAll is SetupFunctions', with the clock that config.dtime.setAll sets.)
 * Tables: server, system, util, devicetype, device, camera, user, rights, set, reporttype,
 * report, ptzpreset, ptzconfig, pos, posfield, possearch.
 */
package net.dalnono.recorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

class ConfigFunctions {
	static void register(Recorder oRec) {
		// (session, ...) -> the rows of one table
		putRows(oRec, "config.device.getDeviceTypes", "devicetype");
		putRows(oRec, "config.device.getAllDevices", "device");
		putRows(oRec, "config.camera.getAllCameras", "camera");
		putRows(oRec, "config.report.getTypes", "reporttype");
		putRows(oRec, "config.report.getAllReports", "report");
		putRows(oRec, "config.ptz.getAllConfigs", "ptzconfig");
		putRows(oRec, "config.pos.getAllPos", "pos");
		putRows(oRec, "pos.getFields", "posfield");
		putRows(oRec, "pos.getAllSearches", "possearch");
		putRows(oRec, "config.user.getAllUsers", "user");

		oRec.put("config.system.getAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return new HashMap<String, Object>(oRec.settings("system"));
		});
		oRec.put("util.checkNetworkEnabled", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.settings("util").get("fNetworkEnabled");
		});
		// (session) from the post-login group: all presets; (session, camera): that camera's
		oRec.put("config.ptz.getAllPresets", rgo -> {
			oRec.checkSession((String) rgo[0]);
			if (rgo.length > 1 && rgo[1] instanceof Integer)
				return oRec.rows("ptzpreset", "bCamera", rgo[1]);
			return oRec.rows("ptzpreset");
		});

		// no session: the servers, the local one alive now
		oRec.put("config.server.getAllServers", rgo -> servers(oRec, null));
		// (session, user name) -> the servers that user may reach
		oRec.put("config.server.getAllAuthServers", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return servers(oRec, (String) rgo[1]);
		});

		// (session, user name) -> that user's record, empty if there is none
		oRec.put("config.user.getUserByName", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghUser = oRec.findUser((String) rgo[1]);
			return rghUser == null ? new HashMap<String, Object>() : new HashMap<String, Object>(rghUser);
		});
		// (session, user name) or (session, user id, server serial) -> rows {serial, value...}
		oRec.put("config.user.getRights", rgo -> userLists(oRec, rgo, "rgbRight"));
		oRec.put("config.user.getCameras", rgo -> userLists(oRec, rgo, "rgbCamera"));
		// (session, user id) -> the slots of that user's sets, each set's slots together
		oRec.put("config.user.getSets", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object[] rgoSlot = oRec.rows("set", "bUser", rgo[1]);
			Arrays.sort(rgoSlot, Comparator.comparing((Object o) -> (String) ((Map<?, ?>) o).get("sName"))
				.thenComparing(o -> (Integer) ((Map<?, ?>) o).get("ixSlot")));
			return rgoSlot;
		});
	}

	static void putRows(Recorder oRec, String sFunc, String sTable) {
		oRec.put(sFunc, rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows(sTable);
		});
	}

	/** All servers, or those where the user has access; the local server's time stamp is now. */
	private static Object[] servers(Recorder oRec, String sUser) {
		List<Object> rgoServer = new ArrayList<Object>();
		for (Object o : oRec.rows("server")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> rgh = (Map<String, Object>) o;
			if (sUser != null && !oRec.hasRight(sUser, (Integer) rgh.get("bSerial"), AuthFunctions.RIGHT_ACCESS))
				continue;
			if ((Boolean) rgh.get("fLocal"))
				rgh.put("bTimestamp", (int) (System.currentTimeMillis() / 1000));
			rgoServer.add(rgh);
		}
		return rgoServer.toArray();
	}

	private static Object[] userLists(Recorder oRec, Object[] rgo, String sList) throws XmlRpcException {
		oRec.checkSession((String) rgo[0]);
		Integer bUser = null;
		Integer bSerial = null;
		if (rgo[1] instanceof String) {
			Map<String, Object> rghUser = oRec.findUser((String) rgo[1]);
			if (rghUser != null)
				bUser = (Integer) rghUser.get("bID");
		} else {
			bUser = (Integer) rgo[1];
			bSerial = (Integer) rgo[2];
		}
		List<Object> rgoRow = new ArrayList<Object>();
		for (Map<String, Object> rgh : oRec.table("rights")) {
			if (!rgh.get("bUser").equals(bUser) || (bSerial != null && !rgh.get("bSerial").equals(bSerial)))
				continue;
			Object[] rgb = (Object[]) rgh.get(sList);
			Object[] rgoOne = new Object[rgb.length + 1];
			rgoOne[0] = rgh.get("bSerial");
			System.arraycopy(rgb, 0, rgoOne, 1, rgb.length);
			rgoRow.add(rgoOne);
		}
		return rgoRow.toArray();
	}
}
