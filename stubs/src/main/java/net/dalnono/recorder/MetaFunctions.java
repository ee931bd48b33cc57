/*
 * Recorder stand-in: the grouped calls of backend/config/MetaModel (config.meta.*). Each answers a
 * map from the function names of its group (MetaModel's table) to what each function answers to
 * the group's arguments. A function that is not registered is left out of the map.
 */
package net.dalnono.recorder;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

class MetaFunctions {
	static final String[] STARTUP = { "config.general.getAll", "config.server.getAllServers", "online.getUserList" };
	static final String[] POST_LOGIN = { "config.system.getAll", "config.device.getDeviceTypes",
		"config.device.getAllDevices", "config.dtime.getAll", "config.report.getTypes", "config.report.getAllReports",
		"config.ptz.getAllPresets", "config.ptz.getAllConfigs", "config.pos.getAllPos", "config.camera.getAllCameras",
		"config.user.getUserByName", "config.user.getRights", "config.user.getCameras",
		"config.server.getAllAuthServers", "config.user.getAllUsers", "util.checkNetworkEnabled", "pos.getFields",
		"pos.getAllSearches" };
	static final String[] SETUP = { "config.port.getAllPorts", "config.pos.getAllTypes", "config.pos.getAllPtz",
		"config.pos.getAllValve", "config.pos.getAllScaleTypes", "config.pos.getAllScale", "config.pos.getAllDigiOutput",
		"config.network.getAll", "config.ptz.getAllProtocols", "config.camera.getAllMasks", "config.lpr.getAllConfigs",
		"enterprise.getControllerSerial", "config.camera.getAllObjectDetectConfig", "config.camera.getAllVmdWindows",
		"config.videostore.getAllVideoStore" };
	static final String[] MACHINE_STATUS = { "info.getMachineStatus" };

	static void register(Recorder oRec) {
		// ()
		oRec.put("config.meta.getStartup", rgo -> group(oRec, STARTUP, rgo));
		// (session, user name)
		oRec.put("config.meta.getPostLogin", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return group(oRec, POST_LOGIN, rgo);
		});
		// (session)
		oRec.put("config.meta.getSetup", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return group(oRec, SETUP, rgo);
		});
		oRec.put("config.meta.getMachineStatus", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return group(oRec, MACHINE_STATUS, rgo);
		});
	}

	private static Map<String, Object> group(Recorder oRec, String[] rgsFunc, Object[] rgo) throws XmlRpcException {
		Map<String, Object> rgh = new HashMap<String, Object>();
		for (String sFunc : rgsFunc)
			if (oRec.has(sFunc))
				rgh.put(sFunc, oRec.call(sFunc, rgo));
		return rgh;
	}
}
