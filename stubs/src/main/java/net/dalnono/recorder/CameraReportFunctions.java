/*
 * Recorder stand-in: the camera and report settings of Setup, as backend/config/CameraModel,
 * CameraSetupModel, VmdWindowModel, ObjectDetectConfigModel, MaskModel, LprConfigModel,
 * PtzConfigModel, PtzProtocolModel and ReportModel call them:
 *  - cameras (config.camera.getCameraList/setCamera/setAllCameras/adjustPicture; getAllCameras is
 *    in ConfigFunctions, toggleActivity in LiveFunctions),
 *  - the regions drawn on a camera: VMD windows (five per camera, table "vmdwindow"), object
 *    detection ("objectdetect"), the 16x12 motion mask ("mask") and the LPR region ("lprconfig");
 *    a camera without rows gets them, switched off, the first time they are read,
 *  - an IP camera's own setup, its two stream profiles and flip ("camerasetup", from the camera),
 *  - PTZ protocols ("ptzprotocol") and each camera's PTZ settings ("ptzconfig"); the commands of
 *    the legacy protocols (ptz.cameraControl) go to table "ptzlast" as the PTZ port's do,
 *  - reports ("report"; getTypes and getAllReports are in ConfigFunctions): add, change, delete,
 *    reset the last run, and runs now or over a range, kept in table "reportrun".
 * There is no camera to adjust or report to run: the stand-in only keeps what it was told.
 */
package net.dalnono.recorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

class CameraReportFunctions {
	static final int NUM_VMD_WINDOWS = 5;
	static final int MASK_CELLS = 16 * 12;
	/** The picture settings adjustPicture takes, with the camera key each is kept under. */
	static final String[][] PICTURE = { { "brightness", "bBrightness" }, { "contrast", "bContrast" },
		{ "saturation", "bSaturation" }, { "hue", "bHue" } };

	static void register(Recorder oRec) {
		registerCamera(oRec);
		registerCameraSetup(oRec);
		registerPtz(oRec);
		registerReport(oRec);
	}

	//------------------------------------
	// Cameras and their regions
	//------------------------------------
	private static void registerCamera(Recorder oRec) {
		// (session, [camera ids]) -> those cameras, in the order asked; unknown ids are left out
		oRec.put("config.camera.getCameraList", rgo -> {
			oRec.checkSession((String) rgo[0]);
			List<Object> rgoCamera = new ArrayList<Object>();
			for (Object bCamera : (Object[]) rgo[1]) {
				Map<String, Object> rgh = oRec.find("camera", "bID", bCamera);
				if (rgh != null)
					rgoCamera.add(new HashMap<String, Object>(rgh));
			}
			return rgoCamera.toArray();
		});
		// (session, camera map) -> {true, ""} or {false, why}
		oRec.put("config.camera.setCamera", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sError = setCamera(oRec, asMap(rgo[1]));
			return new Object[] { sError == null, sError == null ? "" : sError };
		});
		// (session, [camera maps]) -> true; a camera that is refused stops the call with its reason
		oRec.put("config.camera.setAllCameras", rgo -> {
			oRec.checkSession((String) rgo[0]);
			for (Object o : (Object[]) rgo[1]) {
				String sError = setCamera(oRec, asMap(o));
				if (sError != null)
					throw new XmlRpcException(0, sError);
			}
			return true;
		});
		// (session, camera, "brightness"|"contrast"|"saturation"|"hue", 1..255) -> true; kept
		// with the camera
		oRec.put("config.camera.adjustPicture", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghCamera = camera(oRec, rgo[1]);
			int bValue = (Integer) rgo[3];
			if (bValue < 1 || bValue > 255)
				throw new XmlRpcException(0, "Picture value out of range: " + bValue);
			for (String[] rgs : PICTURE) {
				if (rgs[0].equals(rgo[2])) {
					rghCamera.put(rgs[1], bValue);
					return true;
				}
			}
			throw new XmlRpcException(0, "Unknown picture setting: " + rgo[2]);
		});

		// (session) -> five windows per camera
		oRec.put("config.camera.getAllVmdWindows", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			return oRec.rows("vmdwindow");
		});
		// (session, [window maps]) -> true; each replaces the window of its camera and number
		oRec.put("config.camera.setVmdWindows", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			for (Object o : (Object[]) rgo[1]) {
				Map<String, Object> rghNew = asMap(o);
				Map<String, Object> rghOld = findWindow(oRec, rghNew.get("bCamera"), rghNew.get("bWindow"));
				if (rghOld == null)
					throw new XmlRpcException(0, "No VMD window " + rghNew.get("bWindow") + " on camera " + rghNew.get("bCamera"));
				// a tripwire is a line, which may run either way
				checkBox(rghNew, false, "bSx", "bSy", "bEx", "bEy");
				rghOld.putAll(rghNew);
			}
			return true;
		});
		// (session) -> one object detection setting per camera
		oRec.put("config.camera.getAllObjectDetectConfig", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			return oRec.rows("objectdetect");
		});
		// (session, [config maps]) -> true; each replaces the setting of its camera
		oRec.put("config.camera.setObjectDetectConfigs", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			for (Object o : (Object[]) rgo[1]) {
				Map<String, Object> rghNew = asMap(o);
				Map<String, Object> rghOld = oRec.find("objectdetect", "bCamera", rghNew.get("bCamera"));
				if (rghOld == null)
					throw new XmlRpcException(0, "No camera " + rghNew.get("bCamera"));
				if (!Arrays.asList("face", "person").contains(rghNew.get("sObjectType")))
					throw new XmlRpcException(0, "Unknown object type: " + rghNew.get("sObjectType"));
				rghOld.putAll(rghNew);
			}
			return true;
		});
		// (session) -> one motion mask per camera
		oRec.put("config.camera.getAllMasks", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			return oRec.rows("mask");
		});
		// (session, mask map) -> true
		oRec.put("config.camera.setMask", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			Map<String, Object> rghNew = asMap(rgo[1]);
			Map<String, Object> rghOld = oRec.find("mask", "bCamera", rghNew.get("bCamera"));
			if (rghOld == null)
				throw new XmlRpcException(0, "No camera " + rghNew.get("bCamera"));
			if (((Object[]) rghNew.get("rgbMask")).length != MASK_CELLS)
				throw new XmlRpcException(0, "A mask has " + MASK_CELLS + " cells");
			rghOld.putAll(rghNew);
			return true;
		});
		// (session) from the setup group -> one LPR region per camera
		oRec.put("config.lpr.getAllConfigs", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			return oRec.rows("lprconfig");
		});
		// (session, region map) -> whether the camera has one
		oRec.put("config.lpr.setConfig", rgo -> {
			oRec.checkSession((String) rgo[0]);
			ensureRegions(oRec);
			Map<String, Object> rghNew = asMap(rgo[1]);
			Map<String, Object> rghOld = oRec.find("lprconfig", "bCamera", rghNew.get("bCamera"));
			if (rghOld == null)
				return false;
			checkBox(rghNew, true, "bRoiSx", "bRoiSy", "bRoiEx", "bRoiEy");
			rghOld.putAll(rghNew);
			return true;
		});
	}

	/**
	 * Stores a camera map over the camera of its id. Null when taken, else why not.
	 */
	private static String setCamera(Recorder oRec, Map<String, Object> rghNew) throws XmlRpcException {
		Map<String, Object> rghOld = oRec.find("camera", "bID", rghNew.get("bID"));
		if (rghOld == null)
			return "No camera " + rghNew.get("bID") + ".";
		String sName = (String) rghNew.get("sName");
		if (sName == null || sName.trim().isEmpty())
			return "A camera needs a name.";
		Map<String, Object> rghDevice = oRec.find("device", "bID", rghNew.get("bDeviceID"));
		if (rghDevice == null)
			return "No device " + rghNew.get("bDeviceID") + ".";
		Map<String, Object> rghType = oRec.find("devicetype", "bID", rghDevice.get("bType"));
		int bSub = (Integer) rghNew.get("bDeviceSubID");
		if (rghType != null && (bSub < 1 || bSub > (Integer) rghType.get("bNumInput")))
			return "Device " + rghDevice.get("sName") + " has no input " + bSub + ".";
		for (Map<String, Object> rgh : oRec.table("camera")) {
			if (rgh != rghOld && rghNew.get("bDeviceID").equals(rgh.get("bDeviceID")) && rgh.get("bDeviceSubID") != null
					&& bSub == (Integer) rgh.get("bDeviceSubID"))
				return "Input " + bSub + " of " + rghDevice.get("sName") + " is used by camera " + rgh.get("bID") + ".";
		}
		rghOld.putAll(rghNew);
		return null;
	}

	/** The camera row, live; an unknown id is a fault. */
	private static Map<String, Object> camera(Recorder oRec, Object bCamera) throws XmlRpcException {
		Map<String, Object> rgh = oRec.find("camera", "bID", bCamera);
		if (rgh == null)
			throw new XmlRpcException(0, "No camera " + bCamera);
		return rgh;
	}

	private static Map<String, Object> findWindow(Recorder oRec, Object bCamera, Object bWindow) {
		for (Map<String, Object> rgh : oRec.table("vmdwindow"))
			if (rgh.get("bCamera").equals(bCamera) && rgh.get("bWindow").equals(bWindow))
				return rgh;
		return null;
	}

	/** Region corners lie on the client's 0..999 grid; for a box the end is not before the start. */
	private static void checkBox(Map<String, Object> rgh, boolean fBox, String sSx, String sSy, String sEx, String sEy) throws XmlRpcException {
		int bSx = (Integer) rgh.get(sSx), bSy = (Integer) rgh.get(sSy), bEx = (Integer) rgh.get(sEx), bEy = (Integer) rgh.get(sEy);
		for (int b : new int[] { bSx, bSy, bEx, bEy })
			if (b < 0 || b > 999)
				throw new XmlRpcException(0, "Region corner out of range: " + b);
		if (fBox && (bEx < bSx || bEy < bSy))
			throw new XmlRpcException(0, "Region ends before it starts");
	}

	/** Gives each camera the regions it has none of yet, all switched off. */
	private static void ensureRegions(Recorder oRec) {
		for (Map<String, Object> rghCamera : oRec.table("camera")) {
			Object bCamera = rghCamera.get("bID");
			for (int ix = 0; ix < NUM_VMD_WINDOWS; ix++) {
				if (findWindow(oRec, bCamera, ix) != null)
					continue;
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", bCamera);
				rgh.put("bWindow", ix);
				rgh.put("bSx", 0);
				rgh.put("bSy", 0);
				rgh.put("bEx", 999);
				rgh.put("bEy", 999);
				for (int ixSens = 0; ixSens < 5; ixSens++)
					rgh.put("bSens" + ixSens, 0.5);
				rgh.put("fEnable", false);
				rgh.put("fObjectDetect", false);
				rgh.put("fReport", false);
				rgh.put("fTripwire", false);
				rgh.put("fDirectional", false);
				oRec.table("vmdwindow").add(rgh);
			}
			if (oRec.find("objectdetect", "bCamera", bCamera) == null) {
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", bCamera);
				rgh.put("fEnable", false);
				rgh.put("sObjectType", "face");
				oRec.table("objectdetect").add(rgh);
			}
			if (oRec.find("mask", "bCamera", bCamera) == null) {
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", bCamera);
				rgh.put("bStep", 20);
				Object[] rgb = new Object[MASK_CELLS];
				Arrays.fill(rgb, 0);
				rgh.put("rgbMask", rgb);
				oRec.table("mask").add(rgh);
			}
			if (oRec.find("lprconfig", "bCamera", bCamera) == null) {
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bCamera", bCamera);
				rgh.put("fEnable", false);
				rgh.put("fDebug", false);
				rgh.put("bContinuity", 0);
				rgh.put("bDetectionTimeout", 10);
				rgh.put("bDetectionStateThreshold", 0);
				rgh.put("bWaitingStateThreshold", 0);
				rgh.put("bRoiSx", 0);
				rgh.put("bRoiSy", 0);
				rgh.put("bRoiEx", 999);
				rgh.put("bRoiEy", 999);
				rgh.put("fRequireValid", false);
				oRec.table("lprconfig").add(rgh);
			}
		}
	}

	//------------------------------------
	// IP camera setup: "name:field:field..." strings, as CameraSetupDialog reads them
	//------------------------------------
	private static void registerCameraSetup(Recorder oRec) {
		// (session, camera) -> "resolutions:640x480,320x240", what the camera's device offers
		oRec.put("config.camerasetup.getResolutions", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return "resolutions:" + String.join(",", resolutions(oRec, camera(oRec, rgo[1])));
		});
		// (session, camera) -> "profile1:encoding:resolution:framerate:quality:audio"
		oRec.put("config.camerasetup.getProfile1", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return profile(oRec, rgo[1], 1);
		});
		oRec.put("config.camerasetup.getProfile2", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return profile(oRec, rgo[1], 2);
		});
		// (session, profile map) -> whether the camera takes it
		oRec.put("config.camerasetup.setProfile1", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return setProfile(oRec, asMap(rgo[1]), 1);
		});
		oRec.put("config.camerasetup.setProfile2", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return setProfile(oRec, asMap(rgo[1]), 2);
		});
		// (session, camera) -> "flip:on" or "flip:off", the camera's flip
		oRec.put("config.camerasetup.getFlip", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return "flip:" + (Boolean.TRUE.equals(camera(oRec, rgo[1]).get("fFlip")) ? "on" : "off");
		});
		// (session, camera, on) -> true
		oRec.put("config.camerasetup.setFlip", rgo -> {
			oRec.checkSession((String) rgo[0]);
			camera(oRec, rgo[1]).put("fFlip", rgo[2]);
			return true;
		});
	}

	private static List<String> resolutions(Recorder oRec, Map<String, Object> rghCamera) {
		List<String> rgs = new ArrayList<String>();
		Map<String, Object> rghDevice = oRec.find("device", "bID", rghCamera.get("bDeviceID"));
		Map<String, Object> rghType = rghDevice == null ? null : oRec.find("devicetype", "bID", rghDevice.get("bType"));
		if (rghType != null)
			for (Object o : (Object[]) rghType.get("rgsResolution"))
				rgs.add((String) o);
		return rgs;
	}

	/** The camera's setup row, made from the camera the first time: profile 1 records as the
	 * camera does, profile 2 is the small stream. */
	private static Map<String, Object> cameraSetup(Recorder oRec, Object bCamera) throws XmlRpcException {
		Map<String, Object> rghCamera = camera(oRec, bCamera);
		Map<String, Object> rgh = oRec.find("camerasetup", "bCamera", bCamera);
		if (rgh == null) {
			List<String> rgsResolution = resolutions(oRec, rghCamera);
			rgh = new LinkedHashMap<String, Object>();
			rgh.put("bCamera", bCamera);
			rgh.put("sEncoding1", "H264");
			rgh.put("sResolution1", rghCamera.getOrDefault("sResolution", "640x480"));
			rgh.put("bFrameRate1", rghCamera.getOrDefault("bFramerate", 5));
			rgh.put("sQuality1", "High");
			rgh.put("sAudio1", "off");
			rgh.put("sEncoding2", "H264");
			rgh.put("sResolution2", rgsResolution.isEmpty() ? "320x240" : rgsResolution.get(0));
			rgh.put("bFrameRate2", 5);
			rgh.put("sQuality2", "Med");
			rgh.put("sAudio2", "off");
			oRec.table("camerasetup").add(rgh);
		}
		return rgh;
	}

	private static String profile(Recorder oRec, Object bCamera, int bProfile) throws XmlRpcException {
		Map<String, Object> rgh = cameraSetup(oRec, bCamera);
		return "profile" + bProfile + ":" + rgh.get("sEncoding" + bProfile) + ":" + rgh.get("sResolution" + bProfile) + ":"
			+ rgh.get("bFrameRate" + bProfile) + ":" + rgh.get("sQuality" + bProfile) + ":" + rgh.get("sAudio" + bProfile);
	}

	private static boolean setProfile(Recorder oRec, Map<String, Object> rghNew, int bProfile) throws XmlRpcException {
		Map<String, Object> rgh = cameraSetup(oRec, rghNew.get("bCamera"));
		int bFrameRate = (Integer) rghNew.get("bFrameRate");
		if (!resolutions(oRec, camera(oRec, rghNew.get("bCamera"))).contains(rghNew.get("sResolution"))
				|| !Arrays.asList("H264", "MPEG4").contains(rghNew.get("sEncoding"))
				|| !Arrays.asList("Low", "Med", "High").contains(rghNew.get("sQuality"))
				|| !Arrays.asList("on", "off").contains(rghNew.get("sAudio")) || bFrameRate < 1 || bFrameRate > 30)
			return false;
		rgh.put("sEncoding" + bProfile, rghNew.get("sEncoding"));
		rgh.put("sResolution" + bProfile, rghNew.get("sResolution"));
		rgh.put("bFrameRate" + bProfile, bFrameRate);
		rgh.put("sQuality" + bProfile, rghNew.get("sQuality"));
		rgh.put("sAudio" + bProfile, rghNew.get("sAudio"));
		return true;
	}

	//------------------------------------
	// PTZ settings (presets are in LiveFunctions)
	//------------------------------------
	private static void registerPtz(Recorder oRec) {
		// (session) from the setup group -> the protocols
		oRec.put("config.ptz.getAllProtocols", rgo -> {
			oRec.checkSession((String) rgo[0]);
			return oRec.rows("ptzprotocol");
		});
		// (session, camera, protocol, port, address) -> {true, the new setting} or {false, why}
		oRec.put("config.ptz.addConfig", rgo -> {
			oRec.checkSession((String) rgo[0]);
			if (oRec.find("camera", "bID", rgo[1]) == null)
				return new Object[] { false, "No camera " + rgo[1] + "." };
			if (oRec.find("ptzconfig", "bCamera", rgo[1]) != null)
				return new Object[] { false, "Camera " + rgo[1] + " has PTZ already." };
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bCamera", rgo[1]);
			rgh.put("bProtocol", rgo[2]);
			rgh.put("bPort", rgo[3]);
			rgh.put("bAddress", rgo[4]);
			String sError = checkPtz(oRec, rgh);
			if (sError != null)
				return new Object[] { false, sError };
			oRec.table("ptzconfig").add(rgh);
			return new Object[] { true, new HashMap<String, Object>(rgh) };
		});
		// (session, setting map) -> whether it was taken
		oRec.put("config.ptz.setConfig", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghNew = asMap(rgo[1]);
			Map<String, Object> rghOld = oRec.find("ptzconfig", "bCamera", rghNew.get("bCamera"));
			if (rghOld == null || checkPtz(oRec, rghNew) != null)
				return false;
			rghOld.putAll(rghNew);
			return true;
		});
		// (auth, camera, action, speed, extra) -> true: a legacy protocol's command (2 and 5 go
		// through the backend); kept as the camera's last command, as the PTZ port keeps its own
		oRec.put("ptz.cameraControl", rgo -> {
			oRec.checkSession((String) rgo[0]);
			camera(oRec, rgo[1]);
			LiveFunctions.keepPtzCommand(oRec, rgo[1], "action=" + rgo[2] + "&speed=" + rgo[3] + "&extra=" + rgo[4]);
			return true;
		});
		// (session, setting map) -> whether the camera had PTZ
		oRec.put("config.ptz.delConfig", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghOld = oRec.find("ptzconfig", "bCamera", asMap(rgo[1]).get("bCamera"));
			return rghOld != null && oRec.table("ptzconfig").remove(rghOld);
		});
	}

	/** A serial protocol needs a known port and an address of 1..16. Null when fine, else why. */
	private static String checkPtz(Recorder oRec, Map<String, Object> rgh) {
		Map<String, Object> rghProtocol = oRec.find("ptzprotocol", "bID", rgh.get("bProtocol"));
		if (rghProtocol == null)
			return "No PTZ protocol " + rgh.get("bProtocol") + ".";
		if (!Boolean.FALSE.equals(rghProtocol.get("fLocal"))) {
			if (oRec.find("port", "bID", rgh.get("bPort")) == null)
				return "Protocol " + rghProtocol.get("sName") + " needs a serial port.";
			int bAddress = (Integer) rgh.get("bAddress");
			if (bAddress < 1 || bAddress > 16)
				return "Address " + bAddress + " is out of range.";
		}
		return null;
	}

	//------------------------------------
	// Reports
	//------------------------------------
	private static void registerReport(Recorder oRec) {
		// (session, name, type, keep, schedule, email1..3, user1, user2, user3, user4, user5,
		// minimal text) -> {true, the new report} or {false, why}
		oRec.put("config.report.addReport", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String[] rgsKey = { "sName", "bType", "bKeep", "sSchedule", "sEmail1", "sEmail2", "sEmail3", "sUser1", "sUser2",
				"bUser3", "bUser4", "sUser5", "fMinimalText" };
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			int bID = 0;
			for (Map<String, Object> rghOld : oRec.table("report"))
				bID = Math.max(bID, (Integer) rghOld.get("bID"));
			rgh.put("bID", bID + 1);
			for (int ix = 0; ix < rgsKey.length; ix++)
				rgh.put(rgsKey[ix], rgo[ix + 1]);
			String sError = checkReport(oRec, rgh);
			if (sError != null)
				return new Object[] { false, sError };
			oRec.table("report").add(rgh);
			return new Object[] { true, new HashMap<String, Object>(rgh) };
		});
		// (session, report map) -> {true, ""} or {false, why}
		oRec.put("config.report.setReport", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghNew = asMap(rgo[1]);
			Map<String, Object> rghOld = oRec.find("report", "bID", rghNew.get("bID"));
			if (rghOld == null)
				return new Object[] { false, "No report " + rghNew.get("bID") + "." };
			String sError = checkReport(oRec, rghNew);
			if (sError != null)
				return new Object[] { false, sError };
			rghOld.putAll(rghNew);
			return new Object[] { true, "" };
		});
		// (session, report map) -> whether the report was removed, with its runs
		oRec.put("config.report.delReport", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object bID = asMap(rgo[1]).get("bID");
			Map<String, Object> rghOld = oRec.find("report", "bID", bID);
			if (rghOld == null)
				return false;
			oRec.table("reportrun").removeIf(rgh -> bID.equals(rgh.get("bReport")));
			return oRec.table("report").remove(rghOld);
		});
		// (session, report id, last run yyyyMMddHHmmss) -> true; a summary report goes on from there
		oRec.put("config.report.resetLastRun", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = report(oRec, rgo[1]);
			String sLastRun = (String) rgo[2];
			if (!sLastRun.isEmpty())
				checkTimestamp(sLastRun);
			rgh.put("sUser2", sLastRun);
			return true;
		});
		// (session, report id[, from, to]) -> true; the run is kept, and a summary report's last
		// run moves to its end
		oRec.put("config.report.runNow", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghReport = report(oRec, rgo[1]);
			String sNow = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String sFrom = "";
			String sTo = sNow;
			if (rgo.length >= 4) {
				sFrom = checkTimestamp((String) rgo[2]);
				sTo = checkTimestamp((String) rgo[3]);
				if (sFrom.compareTo(sTo) > 0)
					throw new XmlRpcException(0, "The range ends before it starts");
			}
			Map<String, Object> rghRun = new LinkedHashMap<String, Object>();
			rghRun.put("bReport", rghReport.get("bID"));
			rghRun.put("sTimestamp", sNow);
			rghRun.put("sFrom", sFrom);
			rghRun.put("sTo", sTo);
			oRec.table("reportrun").add(rghRun);
			if (((Integer) rghReport.get("bType") & 0x1) != 0)
				rghReport.put("sUser2", sTo);
			return true;
		});
	}

	/** A report needs a unique name, a type and a schedule "days,start,end,invert". */
	private static String checkReport(Recorder oRec, Map<String, Object> rgh) {
		String sName = (String) rgh.get("sName");
		if (sName == null || sName.trim().isEmpty())
			return "A report needs a name.";
		for (Map<String, Object> rghOld : oRec.table("report"))
			if (!rghOld.get("bID").equals(rgh.get("bID")) && sName.equals(rghOld.get("sName")))
				return "A report named " + sName + " already exists.";
		if ((Integer) rgh.get("bType") == 0)
			return "A report needs a type.";
		String[] rgs = ((String) rgh.get("sSchedule")).split(",", -1);
		if (rgs.length != 4 || !rgs[0].matches("[SMTWHFA]*"))
			return "The schedule is not valid.";
		try {
			for (int ix = 1; ix < 4; ix++)
				Integer.parseInt(rgs[ix]);
		} catch (NumberFormatException e) {
			return "The schedule is not valid.";
		}
		return null;
	}

	private static Map<String, Object> report(Recorder oRec, Object bReport) throws XmlRpcException {
		Map<String, Object> rgh = oRec.find("report", "bID", bReport);
		if (rgh == null)
			throw new XmlRpcException(0, "No report " + bReport);
		return rgh;
	}

	private static String checkTimestamp(String s) throws XmlRpcException {
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		oFormat.setLenient(false);
		try {
			if (s == null || s.length() != 14)
				throw new java.text.ParseException(s, 0);
			oFormat.parse(s);
		} catch (java.text.ParseException e) {
			throw new XmlRpcException(0, "Not a time yyyyMMddHHmmss: " + s);
		}
		return s;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object o) {
		return (Map<String, Object>) o;
	}
}
