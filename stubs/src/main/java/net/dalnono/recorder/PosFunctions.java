/*
 * Recorder stand-in: the POS terminals of the setup section (config.pos.*) and the serial ports
 * (config.port.*), as backend/config/PosModel, PosTypeModel, PosValveModel, PosScaleModel,
 * PosScaleTypeModel, PosPtzModel, PosDigiOutputModel and PortModel call them.
 * Tables: pos (read by config.pos.getAllPos in ConfigFunctions), postype, posvalve, posscale,
 * posscaletype, posptz, posdigioutput, port. A valve, scale, PTZ link or digital output row
 * belongs to one POS and carries that POS's bID.
 */
package net.dalnono.recorder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

class PosFunctions {
	/** The keys of addPos's arguments after (session, name, type), by type (the client's add overloads). */
	private static final String[] TYPE1 = { "sOverlay", "sAssoc", "sPosition", "bFormat", "bKeep", "sFileFormat",
		"fShare", "bSerial", "bTcpPort", "sOverlayInbound", "sAssocInbound", "bTimeoutInbound", "sMatchInbound",
		"sFileFormatInbound", "sOverlayImg", "sAssocImg", "sSharePW", "bTicketThreshold", "fTripwireEnabled",
		"bTripwireCamera", "bTripwireVMDWindow", "bTripwireTimeout", "sTripwireMode", "fTripwireUseScale",
		"sTripwireScaleEvent", "fUseCache" };
	private static final String[] TERMINAL = { "bTerminal", "sOverlay", "bSerial", "bTcpPort" };
	private static final String[] TYPE3 = { "sOverlay", "bSerial", "bTcpPort", "fStrict" };
	private static final String[] SERIAL = { "sOverlay", "bSerial", "bTcpPort" };
	private static final String[] TERMINAL_IP = { "bTerminal", "sOverlay", "sIP", "bTcpPort" };
	private static final String[] TYPE14 = { "sOverlay", "sIP", "bTcpPort", "fDebug", "bRedTimer", "bYellowTimer",
		"sCurrent", "sAverage" };
	private static final String[] TYPE15 = { "bLane", "sOverlay", "sAssoc", "sPosition", "bKeep", "sFileFormat",
		"fShare", "bSerial", "bTcpPort", "sSharePW" };
	private static final String[] TYPE17 = { "sOverlay", "sAssoc", "bTcpPort", "bMinConfidence", "sReportFormat" };
	private static final String[] TYPE18 = { "sOverlay", "bSerial", "sIP", "bTcpPort" };
	private static final String[] TYPE19 = { "bTcpPort", "bKeep", "sFileFormat", "fShare", "sSharePW",
		"bTicketThreshold", "sStartTransaction", "sFinishTransaction", "sStartTransactionInbound",
		"sFinishTransactionInbound", "sImages", "sImagesInbound", "bTimeoutInbound", "sMatchInbound",
		"sFileFormatInbound" };

	/** The keys of the add functions of a POS's supporting records, after (session). */
	private static final String[] VALVE = { "bID", "bDevice", "bInput", "bEdge", "fTrackTruckLeaving", "bTimeout",
		"sReportFormat" };
	private static final String[] SCALE = { "bID", "bType", "sIP", "bPort", "bTareMinimum", "bTareLimit",
		"sWeightField", "bWeightDecreaseLimit", "bWeightDiffLimit", "bOverweightLimit", "sReportFormat", "fCustomSTX",
		"bCustomOffset", "bCustomLength", "sCustomUnit" };
	private static final String[] PTZ = { "bID", "sField", "bDevice", "bMask", "sMap", "sCamera", "bEdge", "bDelay" };
	private static final String[] DIGI_OUTPUT = { "bID", "bDevice", "sInit", "sTicket", "sClear", "bClearTimeout" };

	static void register(Recorder oRec) {
		// (session) -> the rows of one table; all of the setup group of MetaModel
		ConfigFunctions.putRows(oRec, "config.pos.getAllTypes", "postype");
		ConfigFunctions.putRows(oRec, "config.pos.getAllScaleTypes", "posscaletype");
		ConfigFunctions.putRows(oRec, "config.pos.getAllValve", "posvalve");
		ConfigFunctions.putRows(oRec, "config.pos.getAllScale", "posscale");
		ConfigFunctions.putRows(oRec, "config.pos.getAllPtz", "posptz");
		ConfigFunctions.putRows(oRec, "config.pos.getAllDigiOutput", "posdigioutput");
		ConfigFunctions.putRows(oRec, "config.port.getAllPorts", "port");

		// (session, name, type, the type's values...) -> {true, the new POS} or {false, reason}
		oRec.put("config.pos.addPos", rgo -> {
			oRec.checkSession((String) rgo[0]);
			if (!(rgo[1] instanceof String) || !(rgo[2] instanceof Integer))
				return fail("name and type expected");
			String sName = ((String) rgo[1]).trim();
			int bType = (Integer) rgo[2];
			if (sName.isEmpty())
				return fail("The POS name is empty");
			if (oRec.find("pos", "sName", sName) != null)
				return fail("A POS named [" + sName + "] exists already");
			if (oRec.find("postype", "bID", bType) == null)
				return fail("Unknown POS type [" + bType + "]");
			String[] rgsKey = addKeys(bType, rgo.length - 3);
			if (rgsKey == null)
				return fail("Wrong number of values for POS type [" + bType + "]");
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bID", nextID(oRec, "pos"));
			rgh.put("sName", sName);
			rgh.put("bType", bType);
			if (!fill(rgh, rgsKey, rgo, 3))
				return fail("Wrong kind of value for POS type [" + bType + "]");
			oRec.table("pos").add(rgh);
			return new Object[] { true, new HashMap<String, Object>(rgh) };
		});
		// (session, POS map) -> {true, the POS} or {false, reason}; its bID and bType stay
		oRec.put("config.pos.setPos", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghNew = map(rgo[1]);
			Map<String, Object> rgh = oRec.find("pos", "bID", rghNew.get("bID"));
			if (rgh == null)
				return fail("Unknown POS [" + rghNew.get("bID") + "]");
			if (!rgh.get("bType").equals(rghNew.get("bType")))
				return fail("The type of a POS cannot change");
			Object oName = rghNew.get("sName");
			if (!(oName instanceof String) || ((String) oName).trim().isEmpty())
				return fail("The POS name is empty");
			Map<String, Object> rghSame = oRec.find("pos", "sName", ((String) oName).trim());
			if (rghSame != null && rghSame != rgh)
				return fail("A POS named [" + oName + "] exists already");
			if (!sameKinds(rgh, rghNew))
				return fail("Wrong kind of value for POS [" + rghNew.get("bID") + "]");
			rgh.putAll(rghNew);
			rgh.put("sName", ((String) oName).trim());
			return new Object[] { true, new HashMap<String, Object>(rgh) };
		});
		// (session, POS map) -> whether it was there; its valve, scale, PTZ link and outputs go too
		oRec.put("config.pos.delPos", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Object oID = map(rgo[1]).get("bID");
			boolean fFound = remove(oRec, "pos", oID);
			for (String sTable : new String[] { "posvalve", "posscale", "posptz", "posdigioutput" })
				remove(oRec, sTable, oID);
			return fFound;
		});

		putRecord(oRec, "Valve", "posvalve", VALVE);
		putRecord(oRec, "Scale", "posscale", SCALE);
		putRecord(oRec, "Ptz", "posptz", PTZ);
		putRecord(oRec, "DigiOutput", "posdigioutput", DIGI_OUTPUT);

		// (session, port map) -> whether the port is known; its line settings are stored
		oRec.put("config.port.setPort", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghNew = map(rgo[1]);
			Map<String, Object> rgh = oRec.find("port", "bID", rghNew.get("bID"));
			if (rgh == null || !sameKinds(rgh, rghNew))
				return false;
			for (String sKey : new String[] { "bBaudrate", "bDatabits", "bStopbits", "sParity", "sFlowcontrol" })
				if (rghNew.containsKey(sKey))
					rgh.put(sKey, rghNew.get(sKey));
			return true;
		});
	}

	/** The keys for a type's add values, or null when the count fits none of its overloads. */
	private static String[] addKeys(int bType, int bCount) {
		String[] rgs;
		if (bType == 1)
			rgs = TYPE1;
		else if (bType == 2 || bType == 10 || bType == 12)
			rgs = TERMINAL;
		else if (bType == 3)
			rgs = TYPE3;
		else if ((bType >= 4 && bType <= 9) || bType == 11)
			rgs = SERIAL;
		else if (bType == 13 || bType == 16)
			rgs = TERMINAL_IP;
		else if (bType == 14)
			rgs = TYPE14;
		else if (bType == 15)
			rgs = bCount == TERMINAL.length ? TERMINAL : TYPE15;
		else if (bType == 17)
			rgs = TYPE17;
		else if (bType == 18)
			rgs = TYPE18;
		else if (bType == 19)
			rgs = TYPE19;
		else
			return null;
		return rgs.length == bCount ? rgs : null;
	}

	/** add<Name>(session, values...) -> {true, row}; set<Name>(session, map) -> {true}; del<Name>(session, map). */
	private static void putRecord(Recorder oRec, String sName, String sTable, String[] rgsKey) {
		oRec.put("config.pos.add" + sName, rgo -> {
			oRec.checkSession((String) rgo[0]);
			if (rgo.length - 1 != rgsKey.length)
				return fail("Wrong number of values");
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			if (!fill(rgh, rgsKey, rgo, 1))
				return fail("Wrong kind of value");
			if (oRec.find("pos", "bID", rgh.get("bID")) == null)
				return fail("Unknown POS [" + rgh.get("bID") + "]");
			if (oRec.find(sTable, "bID", rgh.get("bID")) != null)
				return fail("The POS has one already");
			oRec.table(sTable).add(rgh);
			return new Object[] { true, new HashMap<String, Object>(rgh) };
		});
		oRec.put("config.pos.set" + sName, rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rghNew = map(rgo[1]);
			Map<String, Object> rgh = oRec.find(sTable, "bID", rghNew.get("bID"));
			if (rgh == null)
				return fail("Unknown POS [" + rghNew.get("bID") + "]");
			if (!sameKinds(rgh, rghNew))
				return fail("Wrong kind of value");
			rgh.putAll(rghNew);
			return new Object[] { true };
		});
		oRec.put("config.pos.del" + sName, rgo -> {
			oRec.checkSession((String) rgo[0]);
			return remove(oRec, sTable, map(rgo[1]).get("bID"));
		});
	}

	/** Puts rgo[ixFirst...] under the keys; false if a value is not of its key's kind. */
	private static boolean fill(Map<String, Object> rgh, String[] rgsKey, Object[] rgo, int ixFirst) {
		for (int ix = 0; ix < rgsKey.length; ix++) {
			if (!isKind(rgsKey[ix], rgo[ixFirst + ix]))
				return false;
			rgh.put(rgsKey[ix], rgo[ixFirst + ix]);
		}
		return true;
	}

	/** Whether every value of rghNew has the kind that its key's prefix names. */
	private static boolean sameKinds(Map<String, Object> rgh, Map<String, Object> rghNew) {
		for (Map.Entry<String, Object> o : rghNew.entrySet())
			if (!isKind(o.getKey(), o.getValue()))
				return false;
		return true;
	}

	/** b.. integer (bMinConfidence a double), f.. boolean, s.. string; other keys any value. */
	private static boolean isKind(String sKey, Object o) {
		if (sKey.equals("bMinConfidence"))
			return o instanceof Double;
		if (sKey.matches("b[A-Z].*"))
			return o instanceof Integer;
		if (sKey.matches("f[A-Z].*"))
			return o instanceof Boolean;
		if (sKey.matches("s[A-Z].*"))
			return o instanceof String;
		return o != null;
	}

	private static int nextID(Recorder oRec, String sTable) {
		int bID = 0;
		for (Map<String, Object> rgh : oRec.table(sTable))
			bID = Math.max(bID, (Integer) rgh.get("bID"));
		return bID + 1;
	}

	private static boolean remove(Recorder oRec, String sTable, Object oID) {
		for (Iterator<Map<String, Object>> iter = oRec.table(sTable).iterator(); iter.hasNext();) {
			if (iter.next().get("bID").equals(oID)) {
				iter.remove();
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) throws XmlRpcException {
		if (!(o instanceof Map))
			throw new XmlRpcException(0, "a map expected");
		return (Map<String, Object>) o;
	}

	private static Object[] fail(String sReason) {
		return new Object[] { false, sReason };
	}
}
