/*
 * Extends Pos with one POS kind's own settings, grouped as plain, inbound, image and tripwire
 * values plus a few flags. load() copies recognised keys from a string-keyed map, and freeze()
 * writes every field back under the same key names on top of the base class's map, so loading a
 * frozen map restores these fields. The map constructor runs the no-arg constructor first, so keys
 * missing from the map keep their defaults.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType1 extends Pos {

	/**
	 * The plain, inbound and image variants (for example sOverlay, sOverlayInbound and
	 * sOverlayImg) are separate fields with separate map keys; none falls back to another.
	 */
	private String sOverlay;
	private String sAssoc;
	private String sPosition;
	/**
	 * Integer settings start at -1 from the no-arg constructor.
	 */
	private int bFormat;
	private int bKeep;
	private int bTicketThreshold;
	private String sFileFormat;
	private boolean fShare;
	private String sSharePW;
	private int bSerial;
	private int bTcpPort;
	/**
	 * The inbound group is loaded and frozen under its own keys, independent of the values above.
	 */
	private String sOverlayInbound;
	private String sAssocInbound;
	private int bTimeoutInbound;
	private String sMatchInbound;
	private String sFileFormatInbound;
	private String sOverlayImg;
	private String sAssocImg;
	/**
	 * The tripwire fields are independent values; nothing in this class checks that camera, window
	 * or timeout are set when fTripwireEnabled is true.
	 */
	private boolean fTripwireEnabled;
	private int bTripwireCamera;
	private int bTripwireVMDWindow;
	private int bTripwireTimeout;
	private String sTripwireMode;
	private boolean fTripwireUseScale;
	private String sTripwireScaleEvent;
	private boolean fUseCache;

	/**
	 * Defaults are -1 for integers, "" for strings and false for flags, so freeze() never puts
	 * null for a field that was absent from the loaded map.
	 */
	public PosType1() {
		super();
		this.sOverlay = "";
		this.sAssoc = "";
		this.sPosition = "";
		this.bFormat = -1;
		this.bKeep = -1;
		this.bTicketThreshold = -1;
		this.sFileFormat = "";
		this.fShare = false;
		this.sSharePW = "";
		this.bSerial = -1;
		this.bTcpPort = -1;
		this.sOverlayInbound = "";
		this.sAssocInbound = "";
		this.bTimeoutInbound = -1;
		this.sMatchInbound = "";
		this.sFileFormatInbound = "";
		this.sOverlayImg = "";
		this.sAssocImg = "";
		this.fTripwireEnabled = false;
		this.bTripwireCamera = -1;
		this.bTripwireVMDWindow = -1;
		this.bTripwireTimeout = -1;
		this.sTripwireMode = "";
		this.fTripwireUseScale = false;
		this.sTripwireScaleEvent = "";
		this.fUseCache = false;
	}
	
	/**
	 * this() sets the defaults before load(); for example, a map holding only "sOverlay" leaves
	 * bTcpPort at -1 and fShare false.
	 */
	public PosType1(Map<String, Object> rgo) {
		this();
		load(rgo);
	}

	/**
	 * super.load runs first and outside the try, so its exceptions are not wrapped here. The loop
	 * then assigns each recognised key in the map's key order and skips the others. A wrongly
	 * typed value, or a null for an int or boolean field (failed unboxing), throws and is wrapped
	 * in DataCorruptionError; fields assigned before the bad key stay changed. A null for a String
	 * field is simply stored.
	 */
	public void load(Map<String, Object> rgs) {
		super.load(rgs);
		try {
			String sKey;
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				sKey = iter.next();
				if (sKey.equals("sOverlay")) {
					sOverlay = (String) rgs.get(sKey);
				} else if (sKey.equals("sAssoc")) {
					sAssoc = (String) rgs.get(sKey);
				} else if (sKey.equals("sPosition")) {
					sPosition = (String) rgs.get(sKey);
				} else if (sKey.equals("bFormat")) {
					bFormat = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bKeep")) {
					bKeep = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bTicketThreshold")) {
					bTicketThreshold = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sFileFormat")) {
					sFileFormat = (String) rgs.get(sKey);
				} else if (sKey.equals("fShare")) {
					fShare = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("sSharePW")) {
					sSharePW = (String) rgs.get(sKey);
				} else if (sKey.equals("bSerial")) {
					bSerial = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bTcpPort")) {
					bTcpPort = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sOverlayInbound")) {
					sOverlayInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sAssocInbound")) {
					sAssocInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("bTimeoutInbound")) {
					bTimeoutInbound = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sMatchInbound")) {
					sMatchInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sFileFormatInbound")) {
					sFileFormatInbound = (String) rgs.get(sKey);
				} else if (sKey.equals("sOverlayImg")) {
					sOverlayImg = (String) rgs.get(sKey);
				} else if (sKey.equals("sAssocImg")) {
					sAssocImg = (String) rgs.get(sKey);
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
				} else if (sKey.equals("fTripwireUseScale")) {
					fTripwireUseScale = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("sTripwireScaleEvent")) {
					sTripwireScaleEvent = (String) rgs.get(sKey);
				} else if (sKey.equals("fUseCache")) {
					fUseCache = (Boolean) rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("POS Type 1", e);
		}
	}

	/**
	 * Adds each field to the map from super.freeze() under the key load() reads, boxing ints and
	 * booleans, and returns that same map, so base and subtype entries travel together. A default
	 * object yields, for example, bTcpPort -1, fShare false and sOverlay "".
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = super.freeze();
		rgs.put("sOverlay", sOverlay);
		rgs.put("sAssoc", sAssoc);
		rgs.put("sPosition", sPosition);
		rgs.put("bFormat", bFormat);
		rgs.put("bKeep", bKeep);
		rgs.put("bTicketThreshold", bTicketThreshold);
		rgs.put("sFileFormat", sFileFormat);
		rgs.put("fShare", fShare);
		rgs.put("sSharePW", sSharePW);
		rgs.put("bSerial", bSerial);
		rgs.put("bTcpPort", bTcpPort);
		rgs.put("sOverlayInbound", sOverlayInbound);
		rgs.put("sAssocInbound", sAssocInbound);
		rgs.put("bTimeoutInbound", bTimeoutInbound);
		rgs.put("sMatchInbound", sMatchInbound);
		rgs.put("sFileFormatInbound", sFileFormatInbound);
		rgs.put("sOverlayImg", sOverlayImg);
		rgs.put("sAssocImg", sAssocImg);
		rgs.put("fTripwireEnabled", fTripwireEnabled);
		rgs.put("bTripwireCamera", bTripwireCamera);
		rgs.put("bTripwireVMDWindow", bTripwireVMDWindow);
		rgs.put("bTripwireTimeout", bTripwireTimeout);
		rgs.put("sTripwireMode", sTripwireMode);
		rgs.put("fTripwireUseScale", fTripwireUseScale);
		rgs.put("sTripwireScaleEvent", sTripwireScaleEvent);
		rgs.put("fUseCache", fUseCache);
		return rgs;
	}

	// sOverlay getter/setter
	public String getOverlay() { return sOverlay; }
	public void setOverlay(String sOverlay) { this.sOverlay = sOverlay; }
	
	// sAssoc getter/setter
	public String getAssoc() { return sAssoc; }
	public void setAssoc(String sAssoc) { this.sAssoc = sAssoc; }
	
	// sPosition getter/setter
	public String getPosition() { return sPosition; }
	public void setPosition(String sPosition) { this.sPosition = sPosition; }
	
	// bFormat getter/setter
	public int getFormat() { return bFormat; }
	public void setFormat(int bFormat) { this.bFormat = bFormat; }

	// bKeep getter/setter
	public int getKeep() { return bKeep; }
	public void setKeep(int bKeep) { this.bKeep = bKeep; }

	// bTicketThreshold getter/setter
	public int getTicketThreshold() { return bTicketThreshold; }
	public void setTicketThreshold(int bTicketThreshold) { this.bTicketThreshold = bTicketThreshold; }

	// sFileFormat getter/setter
	public String getFileFormat() { return sFileFormat; }
	public void setFileFormat(String sFileFormat) { this.sFileFormat = sFileFormat; }

	// fShare getter/setter
	public boolean checkHasShare() { return fShare; }
	public void setShare(boolean fShare) { this.fShare = fShare; }

	/**
	 * Stored and frozen under "sSharePW" as a plain string, like the other fields.
	 */
	public void setSharePW(String sPasswd) {
		sSharePW = sPasswd;
	}

	public String getSharePW() {
		return sSharePW;
	}

	// bSerial getter/setter
	public int getSerial() { return bSerial; }
	public void setSerial(int bSerial) { this.bSerial = bSerial; }

	// bTcpPort getter/setter
	public int getTcpPort() { return bTcpPort; }
	public void setTcpPort(int bTcpPort) { this.bTcpPort = bTcpPort; }

	// sOverlayInbound getter/setter
	public String getOverlayInbound() { return sOverlayInbound; }
	public void setOverlayInbound(String sOverlayInbound) { this.sOverlayInbound = sOverlayInbound; }

	// sAssocInbound getter/setter
	public String getAssocInbound() { return sAssocInbound; }
	public void setAssocInbound(String sAssocInbound) { this.sAssocInbound = sAssocInbound; }

	// bTimeoutInbound getter/setter
	public int getTimeoutInbound() { return bTimeoutInbound; }
	public void setTimeoutInbound(int bTimeoutInbound) { this.bTimeoutInbound = bTimeoutInbound; }

	// sMatchInbound getter/setter
	public String getMatchInbound() { return sMatchInbound; }
	public void setMatchInbound(String sMatchInbound) { this.sMatchInbound = sMatchInbound; }

	// sFileFormatInbound getter/setter
	public String getFileFormatInbound() { return sFileFormatInbound; }
	public void setFileFormatInbound(String sFileFormatInbound) { this.sFileFormatInbound = sFileFormatInbound; }

	// sOverlayImg getter/setter
	public String getOverlayImg() { return sOverlayImg; }
	public void setOverlayImg(String sOverlayImg) { this.sOverlayImg = sOverlayImg; }

	// sAssocImg getter/setter
	public String getAssocImg() { return sAssocImg; }
	public void setAssocImg(String sAssocImg) { this.sAssocImg = sAssocImg; }

	// fTripwireEnabled getter/setter
	public boolean checkTripwireEnabled() { return fTripwireEnabled; }
	public void setTripwireEnabled(boolean fTripwireEnabled) { this.fTripwireEnabled = fTripwireEnabled; }

	// bTripwireCamera getter/setter
	public int getTripwireCamera() { return bTripwireCamera; }
	public void setTripwireCamera(int bTripwireCamera) { this.bTripwireCamera = bTripwireCamera; }

	// bTripwireVMDWindow getter/setter
	public int getTripwireVMDWindow() { return bTripwireVMDWindow; }
	public void setTripwireVMDWindow(int bTripwireVMDWindow) { this.bTripwireVMDWindow = bTripwireVMDWindow; }

	// bTripwireTimeout getter/setter
	public int getTripwireTimeout() { return bTripwireTimeout; }
	public void setTripwireTimeout(int bTripwireTimeout) { this.bTripwireTimeout = bTripwireTimeout; }

	// sTripwireMode getter/setter
	public String getTripwireMode() { return sTripwireMode; }
	public void setTripwireMode(String sTripwireMode) { this.sTripwireMode = sTripwireMode; }

	// fTripwireUseScale getter/setter
	public boolean checkTripwireUseScale() { return fTripwireUseScale; }
	public void setTripwireUseScale(boolean fTripwireUseScale) { this.fTripwireUseScale = fTripwireUseScale; }
	
	// sTripwireScaleEvent getter/setter
	public String getTripwireScaleEvent() { return sTripwireScaleEvent; }
	public void setTripwireScaleEvent(String sTripwireScaleEvent) { this.sTripwireScaleEvent = sTripwireScaleEvent; }

	// fUseCache getter/setter
	public boolean checkUseCache() { return fUseCache; }
	public void setUseCache(boolean fUseCache) { this.fUseCache = fUseCache; }

}
