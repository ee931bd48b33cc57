/*
 * Holds the settings of one point-of-sale record of this type as twenty typed fields on top of
 * those kept by Pos, and converts them to and from a string-keyed map. load first lets Pos read
 * its own entries, then copies each recognised key into its field with a cast. freeze extends the
 * map from Pos with every field under the same key names, so its output can be fed back to load or
 * to the map constructor. The accessors read or replace single fields without checking the values.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType19 extends Pos {
	/**
	 * Integer fields start at -1, strings at empty and booleans at false; a field keeps its
	 * default until load sees its key or a setter runs, and freeze writes it unchanged, so -1
	 * comes back as -1 after a round trip.
	 */
	private int bTcpPort = -1;
	private int bKeep = -1;
	private String sFileFormat = "";
	private boolean fShare = false;
	private String sSharePW = "";
	private int bTicketThreshold = -1;
	private String sStartTransaction = "";
	private String sFinishTransaction = "";
	private String sStartTransactionInbound = "";
	private String sFinishTransactionInbound = "";
	private String sImages = "";
	private String sImagesInbound = "";
	private int bTimeoutInbound = -1;
	private String sMatchInbound = "";
	private String sFileFormatInbound = "";
	private boolean fTripwireEnabled = false;
	private int bTripwireCamera = -1;
	private int bTripwireVMDWindow = -1;
	private int bTripwireTimeout = -1;
	private String sTripwireMode = "";

	public PosType19 () {
		super();
	}

	/**
	 * Runs the no-argument constructor first so the defaults are in place, then overwrites only
	 * the fields whose keys appear in the map.
	 */
	public PosType19 (Map<String, Object> rgs) {
		this();
		load(rgs);
	}

	@Override
	public void load(Map<String, Object> rgs) {
		// Pos reads its part before the loop and outside the try, so a failure there reaches the
		// caller unwrapped.
		super.load(rgs);
		try {
			// Walks the map's keys instead of looking up each field, so keys this class does not
			// test are skipped and fields without a key are left untouched; fields are assigned in
			// the map's iteration order.
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bTcpPort")) {
					// Each cast needs the exact boxed type: a Long under an int key throws
					// ClassCastException, and a null under an int or boolean key throws
					// NullPointerException on unboxing, while a null under a String key is simply
					// stored.
					bTcpPort = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bKeep")) {
					bKeep = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sFileFormat")) {
					sFileFormat = (String) rgs.get(sKey);
				} else if (sKey.equals("fShare")) {
					fShare = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("sSharePW")) {
					sSharePW = (String) rgs.get(sKey);
				} else if (sKey.equals("bTicketThreshold")) {
					bTicketThreshold = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sStartTransaction")) {
					sStartTransaction = (String) rgs.get(sKey);
				} else if (sKey.equals("sFinishTransaction")) {
					sFinishTransaction = (String) rgs.get(sKey);
				} else if (sKey.equals("sStartTransactionInbound")) {
					sStartTransactionInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sFinishTransactionInbound")) {
					sFinishTransactionInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sImages")) {
					sImages = (String) rgs.get(sKey);
				} else if (sKey.equals("sImagesInbound")) {
					sImagesInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("bTimeoutInbound")) {
					bTimeoutInbound = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sMatchInbound")) {
					sMatchInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sFileFormatInbound")) {
					sFileFormatInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("fTripwireEnabled")) {
					fTripwireEnabled = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("bTripwireCamera")) {
					bTripwireCamera = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bTripwireVMDWindow")) {
					bTripwireVMDWindow = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bTripwireTimeout")) {
					bTripwireTimeout = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sTripwireMode")) {
					sTripwireMode = (String) rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("POS Type 1", e);
		}
	}

	@Override
	public Map<String, Object> freeze() {
		// The map from Pos is extended in place and returned, so these puts replace any same-named
		// entries Pos added.
		Map<String, Object> rgs = super.freeze();
		// Each key must match the string tested in load; otherwise a freeze and load round trip
		// drops that field back to its default.
		rgs.put("bTcpPort", bTcpPort);
		rgs.put("bKeep", bKeep);
		rgs.put("sFileFormat", sFileFormat);
		rgs.put("fShare", fShare);
		rgs.put("sSharePW", sSharePW);
		rgs.put("bTicketThreshold", bTicketThreshold);
		rgs.put("sStartTransaction", sStartTransaction);
		rgs.put("sFinishTransaction", sFinishTransaction);
		rgs.put("sStartTransactionInbound", sStartTransactionInbound);
		rgs.put("sFinishTransactionInbound", sFinishTransactionInbound);
		rgs.put("sImages", sImages);
		rgs.put("sImagesInbound", sImagesInbound);
		rgs.put("bTimeoutInbound", bTimeoutInbound);
		rgs.put("sMatchInbound", sMatchInbound);
		rgs.put("sFileFormatInbound", sFileFormatInbound);
		rgs.put("fTripwireEnabled", fTripwireEnabled);
		rgs.put("bTripwireCamera", bTripwireCamera);
		rgs.put("bTripwireVMDWindow", bTripwireVMDWindow);
		rgs.put("bTripwireTimeout", bTripwireTimeout);
		rgs.put("sTripwireMode", sTripwireMode);
		return rgs;
	}

	/**
	 * Overrides the Pos accessor so the port comes from this class's field, the same one load and
	 * freeze use.
	 */
	@Override
	public int getTcpPort () {
		return bTcpPort;
	}

	@Override
	public void setTcpPort (int bTcpPort) {
		this.bTcpPort = bTcpPort;
	}

	public int getKeep () {
		return bKeep;
	}

	public void setKeep (int bKeep) {
		this.bKeep = bKeep;
	}

	public String getFileFormat () {
		return sFileFormat;
	}

	public void setFileFormat (String sFileFormat) {
		this.sFileFormat = sFileFormat;
	}

	/**
	 * Returns the flag set by setShare or by the fShare key; false until one of them sets it.
	 */
	public boolean checkHasShare () {
		return fShare;
	}

	public void setShare (boolean fShare) {
		this.fShare = fShare;
	}

	public void setSharePW (String sPasswd) {
		this.sSharePW = sPasswd;
	}

	public String getSharePW () {
		return sSharePW;
	}

	public int getTicketThreshold () {
		return bTicketThreshold;
	}

	public void setTicketThreshold (int bTicketThreshold) {
		this.bTicketThreshold = bTicketThreshold;
	}

	public String getStartTransaction () {
		return sStartTransaction;
	}

	public void setStartTransaction (String sStartTransaction) {
		this.sStartTransaction = sStartTransaction;
	}

	public String getFinishTransaction () {
		return sFinishTransaction;
	}

	public void setFinishTransaction (String sFinishTransaction) {
		this.sFinishTransaction = sFinishTransaction;
	}

	public String getStartTransactionInbound () {
		return sStartTransactionInbound;
	}

	public void setStartTransactionInbound (String sStartTransactionInbound) {
		this.sStartTransactionInbound = sStartTransactionInbound;
	}

	public String getFinishTransactionInbound () {
		return sFinishTransactionInbound;
	}

	public void setFinishTransactionInbound (String sFinishTransactionInbound) {
		this.sFinishTransactionInbound = sFinishTransactionInbound;
	}

	public String getImages () {
		return sImages;
	}

	public void setImages (String sImages) {
		this.sImages = sImages;
	}

	public String getImagesInbound () {
		return sImagesInbound;
	}

	public void setImagesInbound (String sImagesInbound) {
		this.sImagesInbound = sImagesInbound;
	}

	public int getTimeoutInbound () {
		return bTimeoutInbound;
	}

	public void setTimeoutInbound (int bTimeoutInbound) {
		this.bTimeoutInbound = bTimeoutInbound;
	}

	public String getMatchInbound () {
		return sMatchInbound;
	}

	public void setMatchInbound (String sMatchInbound) {
		this.sMatchInbound = sMatchInbound;
	}

	public String getFileFormatInbound () {
		return sFileFormatInbound;
	}

	public void setFileFormatInbound (String sFileFormatInbound) {
		this.sFileFormatInbound = sFileFormatInbound;
	}

	/**
	 * Returns the flag set by setTripwireEnabled or by the fTripwireEnabled key; false until one
	 * of them sets it.
	 */
	public boolean checkTripwireEnabled () {
		return fTripwireEnabled;
	}

	public void setTripwireEnabled (boolean fTripwireEnabled) {
		this.fTripwireEnabled = fTripwireEnabled;
	}

	public int getTripwireCamera () {
		return bTripwireCamera;
	}

	public void setTripwireCamera (int bTripwireCamera) {
		this.bTripwireCamera = bTripwireCamera;
	}

	public int getTripwireVMDWindow () {
		return bTripwireVMDWindow;
	}

	public void setTripwireVMDWindow (int bTripwireVMDWindow) {
		this.bTripwireVMDWindow = bTripwireVMDWindow;
	}

	public int getTripwireTimeout () {
		return bTripwireTimeout;
	}

	public void setTripwireTimeout (int bTripwireTimeout) {
		this.bTripwireTimeout = bTripwireTimeout;
	}

	public String getTripwireMode () {
		return sTripwireMode;
	}

	public void setTripwireMode (String sTripwireMode) {
		this.sTripwireMode = sTripwireMode;
	}
}
