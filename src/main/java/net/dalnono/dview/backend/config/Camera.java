/*
 * Holds one camera's settings as typed fields with working defaults, and converts them to and from
 * a flat map keyed by field-style names. load walks the map's keys, casts each known value into
 * its field, parses the "WIDTHxHEIGHT" resolution string and the record-type word, and scales the
 * integer sensitivity percentage into a fraction. freeze does the reverse, writing each field
 * under the key and encoding that load reads. Keys load does not recognise are ignored, and absent
 * keys leave the current value, so the map constructor layers its input over the defaults. Any
 * failure during load is rethrown as DataCorruptionError; clone gives the copy its own resolution
 * object.
 */
package net.dalnono.dview.backend.config;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class Camera implements Cloneable {
	/**
	 * Shown as a two-digit prefix by getFullName; -1 is the default before a value is loaded or
	 * set.
	 */
	private int bID = -1;
	private int bThread = -1;
	private boolean fEnable = false;
	private String sName = "";
	private int bChannel = 1;
	private int bDeviceID = -1;
	private int bDeviceSubID = -1;
	private int bDeviceLiveSubID = -1;
	private int bAudioDeviceID = -1;
	private int bAudioDeviceSubID = -1;
	private int bBrightness = 128;
	private int bContrast = 128;
	private int bSaturation = 128;
	private int bHue = 128;
	/**
	 * Mutable Dimension: clone copies it, but getResolution and setResolution pass the object
	 * itself, so outside changes to it affect this camera.
	 */
	private Dimension dResolution = new Dimension(320, 240);
	private RecordType bRecordType = RecordType.MOTION;
	/**
	 * Kept as a fraction although the map carries an integer percentage, so the default 0.25f
	 * appears as 25 in freeze output.
	 */
	private float bSensitivity = 0.25f;
	private int bNoise = 16;
	private boolean fDespeckle = false;
	private boolean fSmartmask = false;
	private int bFramerate = 5;
	private int bPrecap = 0;
	private int bPostcap = 15;
	private int bQuality = 6;
	private boolean fFlip = false;
	private boolean fFail = false;
	private boolean fReport = false;
	private boolean fPos = false;
	private boolean fPosSearch = false;
	private int bMinDay = 0;
	private int bFontSize = 18;
	private boolean fMPE = false;
	private boolean fFisheye = false;
	private boolean fLPR = false;
	private boolean fWallclockTimestamps = false;
	private boolean fVmd2 = false;
					// Direct Connect
	private String sDirectConnect = "";
	/**
	 * An empty string, like null, makes checkHasDirectConnectLive return false; sDirectConnect
	 * works the same way with checkHasDirectConnect.
	 */
	private String sDirectConnectLive = "";

	public Camera()
	{
	}

	/**
	 * Starts from the field defaults, then overwrites only the settings whose keys appear in rgs.
	 */
	public Camera(Map<String, Object> rgs)
	{
		this();
		load(rgs);
	}

	@Override
	protected Camera clone() throws CloneNotSupportedException
	{
		// super.clone copies every field as is, so the copy shares the String and RecordType
		// references; only the Dimension needs its own copy to keep the two cameras independent.
		Camera clone = (Camera) super.clone();
		clone.dResolution = (Dimension) dResolution.clone();
		return clone;
	}

	public void load(Map<String, Object> rgs)
	{
		// One try covers every key, so a wrongly typed value (ClassCastException), a null where a
		// primitive field expects a number or flag (unboxing NullPointerException) and the
		// explicit checks below all become one DataCorruptionError. Fields set from keys read
		// before the failure keep their new values.
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bID")) {
					bID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bThread")) {
					bThread = (Integer) rgs.get(sKey);
				} else if (sKey.equals("fEnable")) {
					fEnable = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("sName")) {
					sName = (String) rgs.get(sKey);
					// Only the name is turned from null into an empty string here; the
					// direct-connect strings keep a null from the map.
					if (sName == null)
						sName = "";
				} else if (sKey.equals("bChannel")) {
					bChannel = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bDeviceID")) {
					bDeviceID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bDeviceSubID")) {
					bDeviceSubID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bDeviceLiveSubID")) {
					bDeviceLiveSubID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bAudioDeviceID")) {
					bAudioDeviceID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bAudioDeviceSubID")) {
					bAudioDeviceSubID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bBrightness")) {
					bBrightness = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bContrast")) {
					bContrast = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bSaturation")) {
					bSaturation = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bHue")) {
					bHue = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sResolution")) {
					String s = (String) rgs.get(sKey);
					// Splits at the first "x": "640x480" gives ix 3, width 640 and height 480.
					// "640" has no separator and is rejected here. "x480" or "640x480x2" fail in
					// parseInt and are rejected in the catch.
					int ix = s.indexOf("x");
					if (ix == -1)
						throw new Exception("resolution is not valid ["+s+"]");
					try {
						int bWidth = Integer.parseInt(s.substring(0, ix));
						int bHeight = Integer.parseInt(s.substring(ix+1));
						dResolution = new Dimension(bWidth, bHeight);
					} catch (NumberFormatException e) {
						throw new Exception("resolution is not valid ["+s+"]");
					}
				} else if (sKey.equals("sRecordType")) {
					String s = (String) rgs.get(sKey);
					// Matching is exact and case-sensitive, so "Motion" or " motion" is rejected
					// as an invalid record type.
					if (s.equals("motion")) {
						bRecordType = RecordType.MOTION;
					} else if (s.equals("always")) {
						bRecordType = RecordType.ALWAYS;
					} else if (s.equals("alarm")) {
						bRecordType = RecordType.ALARM;
					} else if (s.equals("never")) {
						bRecordType = RecordType.NEVER;
					} else {
						throw new Exception("record-type is not valid ["+s+"]");
					}
				} else if (sKey.equals("bSensitivity")) {
					// The value must be an Integer percentage: 25 becomes 0.25f. A Double or
					// String here fails the cast and ends as a DataCorruptionError.
					bSensitivity = Float.valueOf((Integer)rgs.get(sKey)/100f);
				} else if (sKey.equals("bNoise")) {
					bNoise = (Integer) rgs.get(sKey);
				} else if (sKey.equals("fDespeckle")) {
					fDespeckle = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fSmartmask")) {
					fSmartmask = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("bFramerate")) {
					bFramerate = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bPreCapture")) {
					bPrecap = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bPostCapture")) {
					bPostcap = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bQuality")) {
					bQuality = (Integer) rgs.get(sKey);
				} else if (sKey.equals("fFlip")) {
					fFlip = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fFail")) {
					fFail = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fReport")) {
					fReport = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fPos")) {
					fPos = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fPosSearch")) {
					fPosSearch = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("bMinDay")) {
					bMinDay = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bFontSize")) {
					bFontSize = (Integer) rgs.get(sKey);
				} else if (sKey.equals("fMPE")) {
					fMPE = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fFisheye")) {
					fFisheye = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fLPR")) {
					fLPR = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fWallclockTimestamps")) {
					fWallclockTimestamps = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("fVmd2")) {
					fVmd2 = (Boolean) rgs.get(sKey);
				} else if (sKey.equals("sDirectConnect")) {
					// Stored as given, so a null value from the map survives here and makes
					// checkHasDirectConnect return false.
					sDirectConnect = (String) rgs.get(sKey);
				} else if (sKey.equals("sDirectConnectLive")) {
					sDirectConnectLive = (String) rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			// The original exception is passed on as the cause, so the bad key or value can be
			// traced through it.
			throw new DataCorruptionError("Parsing Camera data (Resolution, Name, etc)", e);
		}
	}

	/**
	 * Builds a new HashMap on each call, so the caller may change the result without touching this
	 * camera.
	 */
	public Map<String, Object> freeze()
	{
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("bThread", bThread);
		rgs.put("fEnable", fEnable);
		rgs.put("sName", sName);
		rgs.put("bChannel", bChannel);
		rgs.put("bDeviceID", bDeviceID);
		rgs.put("bDeviceSubID", bDeviceSubID);
		rgs.put("bDeviceLiveSubID", bDeviceLiveSubID);
		rgs.put("bAudioDeviceID", bAudioDeviceID);
		rgs.put("bAudioDeviceSubID", bAudioDeviceSubID);
		rgs.put("bBrightness", bBrightness);
		rgs.put("bContrast", bContrast);
		rgs.put("bSaturation", bSaturation);
		rgs.put("bHue", bHue);
		// A null resolution, possible through setResolution, is written as the 320x240 default
		// rather than failing.
		if (dResolution != null) {
			rgs.put("sResolution", dResolution.width+"x"+ dResolution.height);
		} else {
			rgs.put("sResolution", "320x240");
		}
		// Any value other than these four, including null, writes no sRecordType key, and a later
		// load then keeps the receiving camera's existing record type.
		if (bRecordType == RecordType.MOTION) {
			rgs.put("sRecordType", "motion");
		} else if (bRecordType == RecordType.ALWAYS) {
			rgs.put("sRecordType", "always");
		} else if (bRecordType == RecordType.ALARM) {
			rgs.put("sRecordType", "alarm");
		} else if (bRecordType == RecordType.NEVER) {
			rgs.put("sRecordType", "never");
		}
		// The cast truncates rather than rounds: 0.257f gives 25.7 and then 25, which load turns
		// back into 0.25f, so fractions finer than whole percentages are lost when the map is
		// loaded back.
		rgs.put("bSensitivity", (int)(bSensitivity * 100));
		rgs.put("bNoise", bNoise);
		rgs.put("fDespeckle", fDespeckle);
		rgs.put("fSmartmask", fSmartmask);
		rgs.put("bFramerate", bFramerate);
		rgs.put("bPreCapture", bPrecap);
		rgs.put("bPostCapture", bPostcap);
		rgs.put("bQuality", bQuality);
		rgs.put("fFlip", fFlip);
		rgs.put("fFail", fFail);
		rgs.put("fReport", fReport);
		rgs.put("fPos", fPos);
		rgs.put("fPosSearch", fPosSearch);
		rgs.put("bMinDay", bMinDay);
		rgs.put("bFontSize", bFontSize);
		rgs.put("fMPE", fMPE);
		rgs.put("fFisheye", fFisheye);
		rgs.put("fLPR", fLPR);
		rgs.put("fWallclockTimestamps", fWallclockTimestamps);
		rgs.put("fVmd2", fVmd2);
		rgs.put("sDirectConnect", sDirectConnect);
		rgs.put("sDirectConnectLive", sDirectConnectLive);
		return rgs;
	}

	public int getID()
	{
		return bID;
	}

	public void setID(int bID)
	{
		this.bID = bID;
	}

	public int getThread()
	{
		return bThread;
	}

	public void setThread(int bThread)
	{
		this.bThread = bThread;
	}

	public boolean checkIsEnabled()
	{
		return fEnable;
	}

	public void setEnable(boolean fEnable)
	{
		this.fEnable = fEnable;
	}

	public String getFullName()
	{
		// bID 3 with name "Door" gives "03 Door"; larger IDs such as 123 are not cut, and the
		// default -1 gives "-1 Door".
		return String.format("%02d %s", bID, sName);
	}

	public String getName()
	{
		return sName;
	}

	public void setName(String sName)
	{
		this.sName = sName;
	}

	public int getChannel()
	{
		return bChannel;
	}

	public void setChannel(int bChannel)
	{
		this.bChannel = bChannel;
	}

	public int getDeviceID()
	{
		return bDeviceID;
	}

	public void setDeviceID(int bDeviceID)
	{
		this.bDeviceID = bDeviceID;
	}

	public int getDeviceSubID()
	{
		return bDeviceSubID;
	}

	public void setDeviceSubID(int bDeviceSubID)
	{
		this.bDeviceSubID = bDeviceSubID;
	}

	public int getDeviceLiveSubID()
	{
		return bDeviceLiveSubID;
	}

	public void setDeviceLiveSubID(int bDeviceLiveSubID)
	{
		this.bDeviceLiveSubID = bDeviceLiveSubID;
	}

	public int getAudioDeviceID()
	{
		return bAudioDeviceID;
	}

	public void setAudioDeviceID(int bAudioDeviceID)
	{
		this.bAudioDeviceID = bAudioDeviceID;
	}

	public int getAudioDeviceSubID()
	{
		return bAudioDeviceSubID;
	}

	public void setAudioDeviceSubID(int bAudioDeviceSubID)
	{
		this.bAudioDeviceSubID = bAudioDeviceSubID;
	}

	public int getBrightness()
	{
		return bBrightness;
	}

	public void setBrightness(int bBrightness)
	{
		this.bBrightness = bBrightness;
	}

	public int getContrast()
	{
		return bContrast;
	}

	public void setContrast(int bContrast)
	{
		this.bContrast = bContrast;
	}

	public int getSaturation()
	{
		return bSaturation;
	}

	public void setSaturation(int bSaturation)
	{
		this.bSaturation = bSaturation;
	}

	public int getHue()
	{
		return bHue;
	}

	public void setHue(int bHue)
	{
		this.bHue = bHue;
	}

	/**
	 * Returns the stored object, not a copy; see the field comment.
	 */
	public Dimension getResolution()
	{
		return dResolution;
	}

	public void setResolution(Dimension dResolution)
	{
		this.dResolution = dResolution;
	}

	public RecordType getRecordType()
	{
		return bRecordType;
	}

	public void setRecordType(RecordType bRecordType)
	{
		this.bRecordType = bRecordType;
	}

	/**
	 * A fraction such as 0.25, not the 0–100 style percentage used in the map.
	 */
	public float getSensitivity()
	{
		return bSensitivity;
	}

	public void setSensitivity(float bSensitivity)
	{
		this.bSensitivity = bSensitivity;
	}

	public int getNoise()
	{
		return bNoise;
	}

	public void setNoise(int bNoise)
	{
		this.bNoise = bNoise;
	}

	public boolean getDespeckle()
	{
		return fDespeckle;
	}

	public void setDespeckle(boolean fDespeckle)
	{
		this.fDespeckle = fDespeckle;
	}

	public boolean getSmartmask()
	{
		return fSmartmask;
	}

	public void setSmartmask(boolean fSmartmask)
	{
		this.fSmartmask = fSmartmask;
	}

	public int getFramerate()
	{
		return bFramerate;
	}

	public void setFramerate(int bFramerate)
	{
		this.bFramerate = bFramerate;
	}

	public int getPrecap()
	{
		return bPrecap;
	}

	public void setPrecap(int bPrecap)
	{
		this.bPrecap = bPrecap;
	}

	public int getPostcap()
	{
		return bPostcap;
	}

	public void setPostcap(int bPostcap)
	{
		this.bPostcap = bPostcap;
	}

	public int getQuality()
	{
		return bQuality;
	}

	public void setQuality(int bQuality)
	{
		this.bQuality = bQuality;
	}

	public boolean checkHasFlip()
	{
		return fFlip;
	}

	public void setFlip(boolean fFlip)
	{
		this.fFlip = fFlip;
	}

	public boolean checkIsFailed()
	{
		return fFail;
	}

	public void setFailed(boolean fFail)
	{
		this.fFail = fFail;
	}

	public boolean checkHasReport()
	{
		return fReport;
	}

	public void setReport(boolean fReport)
	{
		this.fReport = fReport;
	}

	public boolean checkHasPos()
	{
		return fPos;
	}

	public void setPos(boolean fPos)
	{
		this.fPos = fPos;
	}

	public boolean checkHasPosSearch()
	{
		return fPosSearch;
	}

	public void setPosSearch(boolean fPosSearch)
	{
		this.fPosSearch = fPosSearch;
	}

	public int getMinDay()
	{
		return bMinDay;
	}

	public void setMinDay(int bMinDay)
	{
		this.bMinDay = bMinDay;
	}

	public int getFontSize()
	{
		return bFontSize;
	}

	public void setFontSize(int bFontSize)
	{
		this.bFontSize = bFontSize;
	}

	public boolean checkIsMPE()
	{
		return fMPE;
	}

	public void setMPE(boolean fMPE)
	{
		this.fMPE = fMPE;
	}

	public boolean checkIsFisheye()
	{
		return fFisheye;
	}

	public void setFisheye(boolean fFisheye)
	{
		this.fFisheye = fFisheye;
	}

	public boolean checkHasLPR()
	{
		return fLPR;
	}

	public void setLPR(boolean fLPR)
	{
		this.fLPR = fLPR;
	}

	public boolean checkHasWallclockTimestamps()
	{
		return fWallclockTimestamps;
	}

	public void setWallclockTimestamps(boolean fWallclockTimestamps)
	{
		this.fWallclockTimestamps = fWallclockTimestamps;
	}

	public boolean checkHasVmd2()
	{
		return fVmd2;
	}

	public void setVmd2(boolean fVmd2)
	{
		this.fVmd2 = fVmd2;
	}

	public boolean checkHasDirectConnect()
	{
		// True only when the string is non-null and non-empty, so both the empty default and a
		// null loaded from the map count as absent.
		return sDirectConnect != null && !"".equals(sDirectConnect);
	}

	public String getDirectConnect()
	{
		return sDirectConnect;
	}

	public void setDirectConnect(String sDirectConnect)
	{
		this.sDirectConnect = sDirectConnect;
	}

	public boolean checkHasDirectConnectLive()
	{
		return sDirectConnectLive != null && !"".equals(sDirectConnectLive);
	}

	public String getDirectConnectLive()
	{
		return sDirectConnectLive;
	}

	public void setDirectConnectLive(String sDirectConnectLive)
	{
		this.sDirectConnectLive = sDirectConnectLive;
	}
}
