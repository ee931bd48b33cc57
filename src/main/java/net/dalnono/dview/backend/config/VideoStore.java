/*
 * Describes one video storage volume: device, label, partition UUID, mount point, file system
 * type, mount options, credentials and status flags. Records arrive from the backend as
 * string-keyed maps and are read by load. freeze writes all fourteen fields back under the same
 * key names, so a frozen map loaded into a new VideoStore reproduces every field. clone gives
 * callers a copy they can edit on their own.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class VideoStore 
implements Cloneable {
	
	private int bID;
	private String sName;			// user name for identify video store
	private String sDevice;			// device file (i.e. /dev/sdb1)
	private String sLabel;			// Label
	private String sUUID;			// Partition UUID
	private String sMountPoint;		// mount point (i.e. /mnt/dview/video2003)
	private String sFSType;			// file system type
	private String sOptions;		// mount options
	private String sUser;			// user authentication to device
	private String sPass;			// password authentication to device
	private boolean fCurrent;		// mark current video store
	private boolean fReadOnly;		// put video store in ReadOnly mode
	private boolean fOnline;		// writeOnline down to disk
	private boolean fEnable;		// store is enabled
	
	/**
	 * Defaults are ID 0, every string empty and every flag false; a map passed to the second
	 * constructor then overrides only the keys it contains.
	 */
	public VideoStore() {
		bID = 0;
		sName = new String("");
		sDevice = new String("");
		sLabel = new String("");
		sUUID = new String("");
		sMountPoint = new String("");
		sFSType = new String("");
		sOptions = new String("");
		sUser = new String("");
		sPass = new String("");
		fCurrent = false;
		fReadOnly = false;
		fOnline = false;
		fEnable = false;
	}
	
	public VideoStore(Map<String, Object> rgs) {
		this();
		load(rgs);
	}
	
	/**
	 * Field-by-field copy. Every field is a primitive or an immutable String, so edits on the
	 * clone never touch the original.
	 */
	@Override
	protected VideoStore clone()
	throws CloneNotSupportedException {
		return (VideoStore)super.clone();
	}
	
	public void load(Map<String, Object> rgs) {
		// Keys are matched by exact name, and unknown keys are skipped. A value of the wrong type,
		// or a null for an int or boolean field, throws during the cast or unboxing and is
		// rethrown as DataCorruptionError. Fields assigned before the failure keep their new
		// values.
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bID")) {
					bID = (Integer)rgs.get(sKey);
				} else if (sKey.equals("sName")) {
					sName = (String)rgs.get(sKey);
				} else if (sKey.equals("sDevice")) {
					sDevice = (String)rgs.get(sKey);
				} else if (sKey.equals("sLabel")) {
					sLabel = (String)rgs.get(sKey);
				} else if (sKey.equals("sUUID")) {
					sUUID = (String)rgs.get(sKey);
				} else if (sKey.equals("sMountPoint")) {
					sMountPoint = (String)rgs.get(sKey);
				} else if (sKey.equals("sFSType")) {
					sFSType = (String)rgs.get(sKey);
				} else if (sKey.equals("sOptions")) {
					sOptions = (String)rgs.get(sKey);
				} else if (sKey.equals("sUser")) {
					sUser = (String)rgs.get(sKey);
				} else if (sKey.equals("sPass")) {
					sPass = (String)rgs.get(sKey);
				} else if (sKey.equals("fCurrent")) {
					// Flags must arrive as Boolean objects, not as strings or numbers.
					fCurrent = (Boolean)rgs.get(sKey);
				} else if (sKey.equals("fReadOnly")) {
					fReadOnly = (Boolean)rgs.get(sKey);
				} else if (sKey.equals("fOnline")) {
					fOnline = (Boolean)rgs.get(sKey);
				} else if (sKey.equals("fEnable")) {
					fEnable = (Boolean)rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("VideoStore", e);
		}
	}
	
	public  Map<String, Object> freeze() {
		// A new HashMap on each call, so the caller owns the result.
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("sName", sName);
		rgs.put("sDevice", sDevice);
		rgs.put("sLabel", sLabel);
		rgs.put("sUUID", sUUID);
		rgs.put("sMountPoint", sMountPoint);
		rgs.put("sFSType", sFSType);
		rgs.put("sOptions", sOptions);
		rgs.put("sUser", sUser);
		rgs.put("sPass", sPass);
		rgs.put("fCurrent", fCurrent);
		rgs.put("fReadOnly", fReadOnly);
		rgs.put("fOnline", fOnline);
		rgs.put("fEnable", fEnable);
		
		return rgs;
	}
	
	public int getID() {
		return bID;
	}
	public void setID(int bID) {
		this.bID = bID;
	}
	public String getName() {
		return sName;
	}
	public void setName(String sName) {
		this.sName = sName;
	}
	public String getDevice() {
		return sDevice;
	}
	public void setDevice(String sDevice) {
		this.sDevice = sDevice;
	}
	public String getLabel() {
		return sLabel;
	}
	public void setLabel(String sLabel) {
		this.sLabel = sLabel;
	}
	public String getUUID() {
		return sUUID;
	}
	public void setUUID(String sUUID) {
		this.sUUID = sUUID;
	}
	public String getMountPoint() {
		return sMountPoint;
	}
	public void setMountPoint(String sMountPoint) {
		this.sMountPoint = sMountPoint;
	}
	public String getFSType() {
		return sFSType;
	}
	public void setFSType(String sFSType) {
		this.sFSType = sFSType;
	}
	public String getOptions() {
		return sOptions;
	}
	public void setOptions(String sOptions) {
		this.sOptions = sOptions;
	}
	public String getUser() {
		return sUser;
	}
	public void setUser(String sUser) {
		this.sUser = sUser;
	}
	public String getPass() {
		return sPass;
	}
	public void setPass(String sPass) {
		this.sPass = sPass;
	}
	public boolean isCurrent() {
		return fCurrent;
	}
	public void setCurrent(boolean fCurrent) {
		this.fCurrent = fCurrent;
	}
	public boolean isReadOnly() {
		return fReadOnly;
	}
	public void setReadOnly(boolean fReadOnly) {
		this.fReadOnly = fReadOnly;
	}
	public boolean isOnline() {
		return fOnline;
	}
	public void setOnline(boolean fOnline) {
		this.fOnline = fOnline;
	}
	public boolean isEnable() {
		return fEnable;
	}
	public void setEnable(boolean fEnable) {
		this.fEnable = fEnable;
	}
}
