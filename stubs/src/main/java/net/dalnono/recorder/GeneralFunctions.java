/*
 * Recorder stand-in: the general settings (config.general.*), the serial and the online users, as
 * backend/config/GeneralModel, login/AuthHelper and backend/OnlineModel call them.
 * The stand-in is an unlicensed recorder: it accepts no product key.
 */
package net.dalnono.recorder;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

class GeneralFunctions {
	static void register(Recorder oRec) {
		oRec.put("config.general.getAll", rgo -> new HashMap<String, Object>(oRec.settings("general")));
		// (name, value) -> whether it was set: a known setting, given a value of its type.
		// The product key is never taken.
		oRec.put("config.general.set", rgo -> {
			Map<String, Object> rgh = oRec.settings("general");
			String sKey = (String) rgo[0];
			if (sKey.equals("sKey") || !rgh.containsKey(sKey) || rgh.get(sKey).getClass() != rgo[1].getClass())
				return false;
			rgh.put(sKey, rgo[1]);
			return true;
		});
		// (product seed) -> the seed data back in place of every setting
		oRec.put("config.general.resetSettings", rgo -> {
			if (!oRec.settings("general").get("sKeySeed").equals(rgo[0]))
				return false;
			try {
				oRec.loadData();
			} catch (IOException e) {
				throw new XmlRpcException(0, "cannot read the seed data: " + e.getMessage());
			}
			return true;
		});
		// (key) -> what the recorder makes of that key
		oRec.put("config.general.dumpSeed", rgo -> {
			Map<String, Object> rgh = oRec.settings("general");
			return "Serial: " + rgh.get("bSerial") + "\nSeed: " + rgh.get("sKeySeed")
				+ "\nKey: " + (((String) rgo[0]).isEmpty() ? "(none)" : rgo[0])
				+ "\nStatus: not a valid key for this recorder"
				+ "\nFeatures: " + Arrays.toString((Object[]) rgh.get("rgsFeature"));
		});
		oRec.put("info.getSerial", rgo -> oRec.getSerial());
		oRec.put("online.getUserList", rgo -> oRec.getOnlineUsers());
	}
}
