/*
 * Recorder stand-in: the functions of the Setup sections system, users, network, date and time,
 * devices and video stores (config.system.*, config.user.*, config.server.*, enterprise.*,
 * config.network.*, config.dtime.*, config.device.*, findip.*, config.videostore.*), in the shapes
 * that backend/config and setup/* read. Reads answer from the stored tables; writes change them.
 * Tables used besides the shared ones: network, enterprise, member, findip, videostore, disk,
 * userlog. Nothing here reaches a real network, camera or disk: "find IPs" lists the findip
 * table, "find video stores" the disk table, and the mail test only tries to open the mail
 * server's SMTP port.
 */
package net.dalnono.recorder;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.xmlrpc.XmlRpcException;

class SetupFunctions {
	/** The mail server's port when its setting names none. */
	private static final int SMTP_PORT = 25;

	/** A camera setup started by findip.setupCamera: its output lines, what is read, its result. */
	private static class Command {
		List<String> rgsLine = new ArrayList<String>();
		int ixRead = 0;
		boolean fStatus = true;
	}

	private static Map<String, Command> rghCommand = new HashMap<String, Command>();
	private static Map<String, Integer> rghLastID = new HashMap<String, Integer>();
	private static int bCommand = 0;

	static void register(Recorder oRec) {
		registerSystem(oRec);
		registerUser(oRec);
		registerServer(oRec);
		registerEnterprise(oRec);
		registerNetwork(oRec);
		registerDtime(oRec);
		registerDevice(oRec);
		registerFindIP(oRec);
		registerVideoStore(oRec);
	}

	//------------------------------------
	// config.system.*
	//------------------------------------
	private static void registerSystem(Recorder oRec) {
		// (session, settings) -> true; the settings given replace the stored ones
		oRec.put("config.system.setAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			merge(oRec.settings("system"), rgo[1]);
			return true;
		});
		// (session) -> {ok, message}: whether the mail server's SMTP port answers
		oRec.put("config.system.testEmail", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sServer = ((String) oRec.settings("system").getOrDefault("sEmailServer", "")).trim();
			if (sServer.isEmpty())
				return new Object[] { false, "No mail server is set" };
			String sHost = sServer;
			int bPort = SMTP_PORT;
			if (sServer.indexOf(':') > 0) {
				sHost = sServer.substring(0, sServer.indexOf(':'));
				try {
					bPort = Integer.parseInt(sServer.substring(sServer.indexOf(':') + 1));
				} catch (NumberFormatException e) {
					return new Object[] { false, "Mail server port is not a number: " + sServer };
				}
			}
			try (Socket oSocket = new Socket()) {
				oSocket.connect(new InetSocketAddress(sHost, bPort), 2000);
				return new Object[] { true, "" };
			} catch (Exception e) {
				return new Object[] { false, "Cannot reach mail server " + sServer + " (" + e.getMessage() + ")" };
			}
		});
	}

	//------------------------------------
	// config.user.*
	//------------------------------------
	private static void registerUser(Recorder oRec) {
		// (session, name, password, description) -> the new user, or the reason it was refused
		oRec.put("config.user.addUser", rgo -> {
			String sBy = oRec.checkSession((String) rgo[0]);
			String sName = ((String) rgo[1]).trim();
			if (sName.isEmpty())
				return "User name is empty";
			if (oRec.findUser(sName) != null)
				return "User " + sName + " already exists";
			Map<String, Object> rghUser = new LinkedHashMap<String, Object>();
			rghUser.put("bID", nextID(oRec, "user"));
			rghUser.put("sName", sName);
			rghUser.put("sDescription", rgo[3]);
			rghUser.put("sPassword", rgo[2]);
			rghUser.put("bType", 0);
			rghUser.put("bInactivityTimeout", 0);
			rghUser.put("dPwDate", now());
			rghUser.put("dPwExDays", 0);
			oRec.table("user").add(rghUser);
			log(oRec, sBy + " added user " + sName);
			return new HashMap<String, Object>(rghUser);
		});
		// (session, user) -> {ok, message}; the password "__notset__" keeps the stored one
		oRec.put("config.user.setUser", rgo -> {
			String sBy = oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rgh = (Map<String, Object>) rgo[1];
			Map<String, Object> rghUser = oRec.find("user", "bID", rgh.get("bID"));
			if (rghUser == null)
				return new Object[] { false, "No user with id " + rgh.get("bID") };
			String sName = ((String) rgh.get("sName")).trim();
			Map<String, Object> rghOther = oRec.findUser(sName);
			if (sName.isEmpty())
				return new Object[] { false, "User name is empty" };
			if (rghOther != null && rghOther != rghUser)
				return new Object[] { false, "User " + sName + " already exists" };
			rghUser.put("sName", sName);
			rghUser.put("sDescription", rgh.get("sDescription"));
			rghUser.put("bInactivityTimeout", rgh.get("bInactivityTimeout"));
			rghUser.put("dPwExDays", rgh.get("dPwExDays"));
			String sPass = (String) rgh.get("sPassword");
			if (!sPass.equals("__notset__") && !sPass.equals(rghUser.get("sPassword"))) {
				rghUser.put("sPassword", sPass);
				rghUser.put("dPwDate", now());
			}
			log(oRec, sBy + " changed user " + sName);
			return new Object[] { true, "" };
		});
		// (session, user id) -> whether it was deleted, with its rights and sets
		oRec.put("config.user.delUser", rgo -> {
			String sBy = oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghUser = oRec.find("user", "bID", rgo[1]);
			if (rghUser == null)
				return false;
			oRec.table("user").remove(rghUser);
			oRec.table("rights").removeIf(rgh -> rgo[1].equals(rgh.get("bUser")));
			oRec.table("set").removeIf(rgh -> rgo[1].equals(rgh.get("bUser")));
			log(oRec, sBy + " deleted user " + rghUser.get("sName"));
			return true;
		});
		// (session, user id, serial, rights or cameras) -> true; the user's row on that server
		oRec.put("config.user.setRights", rgo -> setList(oRec, rgo, "rgbRight"));
		oRec.put("config.user.setCameras", rgo -> setList(oRec, rgo, "rgbCamera"));
		// (session, serial from, serial to) -> whether every user's rights on one server were
		// copied to the other
		oRec.put("config.user.cloneServer", rgo -> {
			String sBy = oRec.checkSession((String) rgo[0]);
			if (rgo[1].equals(rgo[2]) || oRec.find("server", "bSerial", rgo[1]) == null || oRec.find("server", "bSerial", rgo[2]) == null)
				return false;
			oRec.table("rights").removeIf(rgh -> rgo[2].equals(rgh.get("bSerial")));
			for (Object o : oRec.rows("rights", "bSerial", rgo[1])) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rgh = (Map<String, Object>) o;
				rgh.put("bSerial", rgo[2]);
				oRec.table("rights").add(rgh);
			}
			log(oRec, sBy + " cloned the rights of server " + rgo[1] + " to server " + rgo[2]);
			return true;
		});
		// (session, user from, user to) -> whether one user's rights were copied to the other
		oRec.put("config.user.cloneUser", rgo -> {
			String sBy = oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghFrom = oRec.find("user", "bID", rgo[1]);
			Map<String, Object> rghTo = oRec.find("user", "bID", rgo[2]);
			if (rghFrom == null || rghTo == null || rghFrom == rghTo)
				return false;
			oRec.table("rights").removeIf(rgh -> rgo[2].equals(rgh.get("bUser")));
			for (Object o : oRec.rows("rights", "bUser", rgo[1])) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rgh = (Map<String, Object>) o;
				rgh.put("bUser", rgo[2]);
				oRec.table("rights").add(rgh);
			}
			log(oRec, sBy + " cloned the rights of user " + rghFrom.get("sName") + " to user " + rghTo.get("sName"));
			return true;
		});
		// (session) -> the log of user changes, one line each
		oRec.put("config.user.getAllUserInfo", rgo -> {
			oRec.checkSession((String) rgo[0]);
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> rgh : oRec.table("userlog"))
				sb.append(rgh.get("sTime")).append("  ").append(rgh.get("sText")).append('\n');
			return sb.toString();
		});
	}

	private static Object setList(Recorder oRec, Object[] rgo, String sList) throws XmlRpcException {
		String sBy = oRec.checkSession((String) rgo[0]);
		Map<String, Object> rghUser = oRec.find("user", "bID", rgo[1]);
		if (rghUser == null || oRec.find("server", "bSerial", rgo[2]) == null)
			return false;
		Map<String, Object> rghRights = oRec.findRights((Integer) rgo[1], (Integer) rgo[2]);
		if (rghRights == null) {
			rghRights = new LinkedHashMap<String, Object>();
			rghRights.put("bUser", rgo[1]);
			rghRights.put("bSerial", rgo[2]);
			rghRights.put("rgbRight", new Object[0]);
			rghRights.put("rgbCamera", new Object[0]);
			oRec.table("rights").add(rghRights);
		}
		rghRights.put(sList, ((Object[]) rgo[3]).clone());
		log(oRec, sBy + " set the " + (sList.equals("rgbRight") ? "rights" : "cameras") + " of user "
			+ rghUser.get("sName") + " on server " + rgo[2] + " to " + Arrays.toString((Object[]) rgo[3]));
		return true;
	}

	//------------------------------------
	// config.server.*
	//------------------------------------
	private static void registerServer(Recorder oRec) {
		// (session, serial) -> the names of the users with access to that server
		oRec.put("config.server.getAuthUsersByServer", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgs = new ArrayList<Object>();
			for (Map<String, Object> rghUser : oRec.table("user"))
				if (oRec.hasRight((String) rghUser.get("sName"), (Integer) rgo[1], AuthFunctions.RIGHT_ACCESS))
					rgs.add(rghUser.get("sName"));
			return rgs.toArray();
		});
		// (session) -> per server {bSerial, rgoCam}
		oRec.put("config.server.getCameras", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoServer = new ArrayList<Object>();
			for (Map<String, Object> rgh : oRec.table("server")) {
				Map<String, Object> rghServer = new HashMap<String, Object>();
				rghServer.put("bSerial", rgh.get("bSerial"));
				rghServer.put("rgoCam", cameras(oRec, (Integer) rgh.get("bSerial")));
				rgoServer.add(rghServer);
			}
			return rgoServer.toArray();
		});
		// (session, serial) -> that server's cameras
		oRec.put("config.server.getCamerasBySerial", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return cameras(oRec, (Integer) rgo[1]);
		});
	}

	/** The cameras of a server: only this recorder's are known. */
	private static Object[] cameras(Recorder oRec, int bSerial) {
		List<Object> rgo = new ArrayList<Object>();
		if (bSerial != oRec.getSerial())
			return rgo.toArray();
		for (Map<String, Object> rghCam : oRec.table("camera")) {
			Map<String, Object> rgh = new HashMap<String, Object>();
			rgh.put("bID", rghCam.get("bID"));
			rgh.put("sName", rghCam.get("sName"));
			rgh.put("fEnable", rghCam.get("fEnable"));
			rgh.put("fPtz", oRec.find("ptzconfig", "bCamera", rghCam.get("bID")) != null);
			rgh.put("fAudio", rghCam.containsKey("bAudioDeviceID"));
			rgh.put("fMPE", Boolean.TRUE.equals(rghCam.get("fMPE")));
			Map<String, Object> rghDevice = oRec.find("device", "bID", rghCam.get("bDeviceID"));
			rgh.put("fFisheye", rghDevice != null && !"".equals(rghDevice.get("sFisheye")));
			rgo.add(rgh);
		}
		return rgo.toArray();
	}

	//------------------------------------
	// enterprise.*
	//------------------------------------
	/*
	 * This recorder answers for every server of its list, so it can be its own enterprise
	 * controller: it authorizes member serials (the member table) and registers with a controller
	 * only at an address of a known server, under that server's serial (where servers share an
	 * address, the one of that serial), once the controller has authorized this recorder's serial.
	 */
	private static void registerEnterprise(Recorder oRec) {
		// (session) -> the serial of the controller this recorder is registered with, 0 if none
		oRec.put("enterprise.getControllerSerial", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.settings("enterprise").getOrDefault("bControllerSerial", 0);
		});
		// (session, serial) -> {ok, message}
		oRec.put("enterprise.authorizeMember", rgo -> {
			oRec.checkSession((String) rgo[0]);
			int bSerial = (Integer) rgo[1];
			if (bSerial <= 0)
				return new Object[] { false, "serial is not valid" };
			if (oRec.find("member", "bSerial", bSerial) != null)
				return new Object[] { false, "serial is already authorized" };
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bSerial", bSerial);
			rgh.put("fRegistered", false);
			oRec.table("member").add(rgh);
			return new Object[] { true, "" };
		});
		// (session, controller serial, controller address) -> {ok, message}
		oRec.put("enterprise.registerController", rgo -> {
			oRec.checkSession((String) rgo[0]);
			int bSerial = (Integer) rgo[1];
			String sIP = (String) rgo[2];
			Map<String, Object> rghEnterprise = oRec.settings("enterprise");
			if (bSerial <= 0)
				return new Object[] { false, "serial is not valid" };
			if ((Integer) rghEnterprise.getOrDefault("bControllerSerial", 0) != 0)
				return new Object[] { false, "already registered with controller" };
			Map<String, Object> rghController = null;
			for (Map<String, Object> rgh : oRec.table("server"))
				if ((sIP.equals(rgh.get("sIP")) || sIP.equals(rgh.get("sLocalIP")))
						&& (rghController == null || rgh.get("bSerial").equals(bSerial)))
					rghController = rgh;
			if (rghController == null)
				return new Object[] { false, "controller is unavailable" };
			if (!rghController.get("bSerial").equals(bSerial))
				return new Object[] { false, "controller id is not correct" };
			Map<String, Object> rghMember = oRec.find("member", "bSerial", oRec.getSerial());
			if (rghMember == null)
				return new Object[] { false, "member server is not authorized" };
			rghMember.put("fRegistered", true);
			rghEnterprise.put("bControllerSerial", bSerial);
			return new Object[] { true, "" };
		});
		// (session) -> {ok, message}
		oRec.put("enterprise.unregisterController", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghEnterprise = oRec.settings("enterprise");
			if ((Integer) rghEnterprise.getOrDefault("bControllerSerial", 0) == 0)
				return new Object[] { false, "no controller configured" };
			Map<String, Object> rghMember = oRec.find("member", "bSerial", oRec.getSerial());
			if (rghMember == null || !(Boolean) rghMember.get("fRegistered"))
				return new Object[] { false, "member is not registered" };
			rghMember.put("fRegistered", false);
			rghEnterprise.put("bControllerSerial", 0);
			return new Object[] { true, "" };
		});
		// (session, member serial) -> {ok, message}: the controller forgets a member
		oRec.put("enterprise.unregisterMemberPublic", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghMember = oRec.find("member", "bSerial", rgo[1]);
			if (rghMember == null)
				return new Object[] { false, "member is not registered" };
			oRec.table("member").remove(rghMember);
			if (rgo[1].equals(oRec.getSerial()))
				oRec.settings("enterprise").put("bControllerSerial", 0);
			return new Object[] { true, "" };
		});
	}

	//------------------------------------
	// config.network.*
	//------------------------------------
	private static void registerNetwork(Recorder oRec) {
		oRec.put("config.network.getAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return new HashMap<String, Object>(oRec.settings("network"));
		});
		// (session, settings) -> true; the MAC addresses are the hardware's and stay
		oRec.put("config.network.setAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = oRec.settings("network");
			Object sMac = rgh.get("sMac");
			Object sMac2 = rgh.get("sMac2");
			Object fNIC2 = rgh.get("fNIC2");
			merge(rgh, rgo[1]);
			rgh.put("sMac", sMac);
			rgh.put("sMac2", sMac2);
			rgh.put("fNIC2", fNIC2);
			return true;
		});
		// (session) -> true: the network restarts with the stored settings
		oRec.put("config.network.reloadNetwork", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = oRec.settings("network");
			rgh.put("bRestarts", (Integer) rgh.getOrDefault("bRestarts", 0) + 1);
			return true;
		});
	}

	//------------------------------------
	// config.dtime.*
	//------------------------------------
	private static void registerDtime(Recorder oRec) {
		// (session) -> the settings with the recorder's time (this machine's, moved by the time
		// last set) and its list of zones
		oRec.put("config.dtime.getAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = new HashMap<String, Object>(oRec.settings("dtime"));
			int dOffset = (Integer) rgh.getOrDefault("dOffset", 0);
			rgh.remove("dOffset");
			rgh.put("sTimestamp", format((String) rgh.get("sTimezone"), new Date(System.currentTimeMillis() + dOffset * 1000L)));
			rgh.put("rgsTimezone", new TreeSet<String>(Arrays.asList(TimeZone.getAvailableIDs())).toArray());
			return rgh;
		});
		// (session, settings) -> true. Without time sync, the time given (in the zone given) sets
		// the recorder's clock.
		oRec.put("config.dtime.setAll", rgo -> {
			oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rghNew = (Map<String, Object>) rgo[1];
			Map<String, Object> rgh = oRec.settings("dtime");
			String sTimezone = (String) rghNew.getOrDefault("sTimezone", rgh.get("sTimezone"));
			if (!Arrays.asList(TimeZone.getAvailableIDs()).contains(sTimezone))
				throw new XmlRpcException(0, "unknown time zone: " + sTimezone);
			for (String sKey : new String[] { "fSync", "sServer", "sTimezone", "sDateFormat" })
				if (rghNew.containsKey(sKey))
					rgh.put(sKey, rghNew.get(sKey));
			if (!(Boolean) rgh.get("fSync") && rghNew.get("sTimestamp") instanceof String) {
				SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				oFormat.setTimeZone(TimeZone.getTimeZone(sTimezone));
				try {
					long dTime = oFormat.parse((String) rghNew.get("sTimestamp")).getTime();
					rgh.put("dOffset", (int) ((dTime - System.currentTimeMillis()) / 1000));
				} catch (ParseException e) {
					throw new XmlRpcException(0, "not a time: " + rghNew.get("sTimestamp"));
				}
			} else if ((Boolean) rgh.get("fSync")) {
				rgh.put("dOffset", 0);
			}
			return true;
		});
	}

	private static String format(String sTimezone, Date oDate) {
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		oFormat.setTimeZone(TimeZone.getTimeZone(sTimezone));
		return oFormat.format(oDate);
	}

	//------------------------------------
	// config.device.*
	//------------------------------------
	private static void registerDevice(Recorder oRec) {
		// (session, name, type, IP, port, RTSP port, user, password, path, internal, fisheye) ->
		// the new device, or the reason it was refused
		oRec.put("config.device.addDevice", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sError = checkDevice(oRec, -1, (String) rgo[1], rgo[2]);
			if (sError != null)
				return sError;
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bID", nextID(oRec, "device"));
			rgh.put("sName", rgo[1]);
			rgh.put("bType", rgo[2]);
			rgh.put("sIP", rgo[3]);
			rgh.put("bPort", rgo[4]);
			rgh.put("bRtspPort", rgo[5]);
			rgh.put("sUser", rgo[6]);
			rgh.put("sPass", rgo[7]);
			rgh.put("sPath", rgo[8]);
			rgh.put("fInternal", rgo[9]);
			rgh.put("sFisheye", rgo[10]);
			oRec.table("device").add(rgh);
			return new HashMap<String, Object>(rgh);
		});
		// (session, device) -> {ok, message}
		oRec.put("config.device.setDevice", rgo -> {
			oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rghNew = (Map<String, Object>) rgo[1];
			Map<String, Object> rgh = oRec.find("device", "bID", rghNew.get("bID"));
			if (rgh == null)
				return new Object[] { false, "No device with id " + rghNew.get("bID") };
			String sError = checkDevice(oRec, (Integer) rgh.get("bID"), (String) rghNew.get("sName"), rghNew.get("bType"));
			if (sError != null)
				return new Object[] { false, sError };
			for (String sKey : new String[] { "sName", "bType", "sIP", "bPort", "bRtspPort", "sUser", "sPass", "sPath", "fInternal", "sFisheye" })
				rgh.put(sKey, rghNew.get(sKey));
			return new Object[] { true, "" };
		});
		// (session, device) -> true; the cameras on that device are disabled
		oRec.put("config.device.delDevice", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object bID = ((Map<?, ?>) rgo[1]).get("bID");
			Map<String, Object> rgh = oRec.find("device", "bID", bID);
			if (rgh == null)
				throw new XmlRpcException(0, "no device with id " + bID);
			oRec.table("device").remove(rgh);
			for (Map<String, Object> rghCam : oRec.table("camera"))
				if (bID.equals(rghCam.get("bDeviceID")))
					rghCam.put("fEnable", false);
			return true;
		});
	}

	/** Why a device of that name and type can't be stored, or null. */
	private static String checkDevice(Recorder oRec, int bID, String sName, Object bType) {
		if (sName == null || sName.trim().isEmpty())
			return "Device name is empty";
		for (Map<String, Object> rgh : oRec.table("device"))
			if (sName.equals(rgh.get("sName")) && !rgh.get("bID").equals(bID))
				return "Device " + sName + " already exists";
		Map<String, Object> rghType = oRec.find("devicetype", "bID", bType);
		if (rghType == null)
			return "Unknown device type " + bType;
		if ((Boolean) rghType.get("fLocal"))
			return "Device type " + rghType.get("sName") + " is built in";
		return null;
	}

	//------------------------------------
	// findip.*
	//------------------------------------
	private static void registerFindIP(Recorder oRec) {
		// (session) -> the devices on the recorder's networks
		oRec.put("findip.findIPs", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows("findip");
		});
		// (session, IPs joined by commas, first new IP, reset to defaults, ...) -> {started,
		// command}. Each camera that has a device type of its kind gets the next free address from
		// the first one on and is added as a device.
		oRec.put("findip.setupCamera", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String[] rgsIP = ((String) rgo[1]).split(",");
			long dNext = toLong((String) rgo[2]);
			if (dNext < 0)
				return new Object[] { false, "" };
			Command oCommand = new Command();
			for (String sIP : rgsIP) {
				Map<String, Object> rghFound = oRec.find("findip", "sIP", sIP.trim());
				if (rghFound == null) {
					oCommand.rgsLine.add(sIP + ": not found");
					oCommand.fStatus = false;
					continue;
				}
				Map<String, Object> rghType = oRec.find("devicetype", "sName", rghFound.get("sType"));
				if (rghType == null || (Boolean) rghType.get("fLocal")) {
					oCommand.rgsLine.add(sIP + ": no setup for type \"" + rghFound.get("sType") + "\"");
					oCommand.fStatus = false;
					continue;
				}
				while (isUsed(oRec, toIP(dNext)))
					dNext++;
				String sNewIP = toIP(dNext++);
				oCommand.rgsLine.add(sIP + ": " + rghFound.get("sType") + " camera " + rghFound.get("sMac")
					+ ((Boolean) rgo[3] ? " reset to defaults," : "") + " address set to " + sNewIP);
				rghFound.put("sIP", sNewIP);
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bID", nextID(oRec, "device"));
				String sName = rghFound.get("sType") + " " + sNewIP;
				rgh.put("sName", sName);
				rgh.put("bType", rghType.get("bID"));
				rgh.put("sIP", sNewIP);
				rgh.put("bPort", rghType.get("bPort"));
				rgh.put("bRtspPort", rghType.get("bRtspPort"));
				rgh.put("sUser", "");
				rgh.put("sPass", "");
				rgh.put("sPath", "");
				rgh.put("fInternal", false);
				rgh.put("sFisheye", "");
				oRec.table("device").add(rgh);
				oCommand.rgsLine.add(sIP + ": added device " + sName);
			}
			String sCommand = "setup-" + (++bCommand);
			rghCommand.put(sCommand, oCommand);
			return new Object[] { true, sCommand };
		});
		// (session, command) -> {done, the lines not read yet}: one line per call
		oRec.put("findip.getCommandUpdate", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Command oCommand = command(rgo[1]);
			List<Object> rgs = new ArrayList<Object>();
			if (oCommand.ixRead < oCommand.rgsLine.size())
				rgs.add(oCommand.rgsLine.get(oCommand.ixRead++));
			return new Object[] { oCommand.ixRead >= oCommand.rgsLine.size(), rgs.toArray() };
		});
		// (session, command) -> whether every camera was set up; the command ends
		oRec.put("findip.getCommandReturn", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Command oCommand = command(rgo[1]);
			rghCommand.remove(rgo[1]);
			return oCommand.fStatus;
		});
	}

	private static Command command(Object sCommand) throws XmlRpcException {
		Command oCommand = rghCommand.get(sCommand);
		if (oCommand == null)
			throw new XmlRpcException(0, "no such command: " + sCommand);
		return oCommand;
	}

	/** An address in use by a device or by something found on the network. */
	private static boolean isUsed(Recorder oRec, String sIP) {
		return oRec.find("device", "sIP", sIP) != null || oRec.find("findip", "sIP", sIP) != null;
	}

	/** A dotted IPv4 address as a number, or -1 if it is none. */
	private static long toLong(String sIP) {
		String[] rgs = sIP.trim().split("\\.", -1);
		if (rgs.length != 4)
			return -1;
		long d = 0;
		for (String s : rgs) {
			if (!s.matches("[0-9]{1,3}") || Integer.parseInt(s) > 255)
				return -1;
			d = d * 256 + Integer.parseInt(s);
		}
		return d;
	}

	private static String toIP(long d) {
		return ((d >> 24) & 255) + "." + ((d >> 16) & 255) + "." + ((d >> 8) & 255) + "." + (d & 255);
	}

	//------------------------------------
	// config.videostore.*
	//------------------------------------
	private static void registerVideoStore(Recorder oRec) {
		oRec.put("config.videostore.getAllVideoStore", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows("videostore");
		});
		// (session, store) -> true
		oRec.put("config.videostore.setVideoStore", rgo -> {
			oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rghNew = (Map<String, Object>) rgo[1];
			Map<String, Object> rgh = oRec.find("videostore", "bID", rghNew.get("bID"));
			if (rgh == null)
				throw new XmlRpcException(0, "no video store with id " + rghNew.get("bID"));
			checkStore(oRec, rghNew);
			// which store is recording is the recorder's to say
			Object fCurrent = rgh.get("fCurrent");
			rgh.putAll(rghNew);
			rgh.put("fCurrent", fCurrent);
			return true;
		});
		// (session, store) -> the store as added
		oRec.put("config.videostore.addVideoStore", rgo -> {
			oRec.checkSession((String) rgo[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> rghNew = (Map<String, Object>) rgo[1];
			checkStore(oRec, rghNew);
			Map<String, Object> rgh = new LinkedHashMap<String, Object>(rghNew);
			rgh.put("bID", nextID(oRec, "videostore"));
			rgh.put("fCurrent", false);
			rgh.put("fOnline", oRec.find("disk", "sDevice", rgh.get("sDevice")) != null);
			oRec.table("videostore").add(rgh);
			return new HashMap<String, Object>(rgh);
		});
		// (session, store) -> whether the disk was found and made ready for video (a new file
		// system, so its label and UUID change)
		oRec.put("config.videostore.initVideoStore", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object sDevice = ((Map<?, ?>) rgo[1]).get("sDevice");
			Map<String, Object> rghDisk = oRec.find("disk", "sDevice", sDevice);
			if (rghDisk == null)
				return false;
			Map<String, Object> rghStore = oRec.find("videostore", "sDevice", sDevice);
			if (rghStore != null && (Boolean) rghStore.get("fCurrent"))
				return false;
			rghDisk.put("sFSType", "ext4");
			rghDisk.put("sLabel", "video");
			rghDisk.put("sUUID", java.util.UUID.nameUUIDFromBytes((sDevice + "-" + System.nanoTime()).getBytes()).toString());
			return true;
		});
		// (session, store) -> true; the store that is recording can't go
		oRec.put("config.videostore.delVideoStore", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object bID = ((Map<?, ?>) rgo[1]).get("bID");
			Map<String, Object> rgh = oRec.find("videostore", "bID", bID);
			if (rgh == null)
				throw new XmlRpcException(0, "no video store with id " + bID);
			if ((Boolean) rgh.get("fCurrent"))
				throw new XmlRpcException(0, "the video store in use can't be deleted");
			oRec.table("videostore").remove(rgh);
			return true;
		});
		// (session) -> the disks that are not a video store yet
		oRec.put("config.videostore.findVideoStores", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoFound = new ArrayList<Object>();
			for (Map<String, Object> rghDisk : oRec.table("disk")) {
				if (oRec.find("videostore", "sDevice", rghDisk.get("sDevice")) != null)
					continue;
				Map<String, Object> rgh = new HashMap<String, Object>(rghDisk);
				String sLabel = (String) rgh.get("sLabel");
				rgh.put("sName", sLabel.isEmpty() ? (String) rgh.get("sDevice") : sLabel);
				rgoFound.add(rgh);
			}
			return rgoFound.toArray();
		});
		// (session) -> the first mount point /mnt/dview/videoN no store uses
		oRec.put("config.videostore.findFreeMountPoint", rgo -> {
			oRec.checkSession((String) rgo[0]);
			for (int ix = 1; ; ix++)
				if (oRec.find("videostore", "sMountPoint", "/mnt/dview/video" + ix) == null)
					return "/mnt/dview/video" + ix;
		});
	}

	/** A store needs a name and a device that no other store has. */
	private static void checkStore(Recorder oRec, Map<String, Object> rgh) throws XmlRpcException {
		if (((String) rgh.get("sName")).trim().isEmpty())
			throw new XmlRpcException(0, "video store name is empty");
		for (Map<String, Object> rghOther : oRec.table("videostore")) {
			if (rghOther.get("bID").equals(rgh.get("bID")))
				continue;
			if (rghOther.get("sDevice").equals(rgh.get("sDevice")))
				throw new XmlRpcException(0, "device " + rgh.get("sDevice") + " is already a video store");
			if (rghOther.get("sName").equals(rgh.get("sName")))
				throw new XmlRpcException(0, "video store " + rgh.get("sName") + " already exists");
		}
	}

	//------------------------------------
	// helpers
	//------------------------------------
	/** Puts the given settings into the stored ones, keeping each stored value's type. */
	private static void merge(Map<String, Object> rghStored, Object oNew) throws XmlRpcException {
		@SuppressWarnings("unchecked")
		Map<String, Object> rghNew = (Map<String, Object>) oNew;
		for (Map.Entry<String, Object> o : rghNew.entrySet()) {
			Object oOld = rghStored.get(o.getKey());
			if (oOld != null && o.getValue() != null && oOld.getClass() != o.getValue().getClass())
				throw new XmlRpcException(0, "wrong type for " + o.getKey());
		}
		rghStored.putAll(rghNew);
	}

	/** A new row id: above every id of the table and every id handed out before (none is reused). */
	private static synchronized int nextID(Recorder oRec, String sTable) {
		int bID = rghLastID.getOrDefault(sTable, 0);
		for (Map<String, Object> rgh : oRec.table(sTable))
			bID = Math.max(bID, (Integer) rgh.get("bID"));
		rghLastID.put(sTable, bID + 1);
		return bID + 1;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static void log(Recorder oRec, String sText) {
		Map<String, Object> rgh = new LinkedHashMap<String, Object>();
		rgh.put("sTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		rgh.put("sText", sText);
		oRec.table("userlog").add(rgh);
	}
}
