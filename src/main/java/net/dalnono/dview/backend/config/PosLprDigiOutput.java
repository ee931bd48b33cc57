/*
 * Holds one POS LPR digital output record and converts it to and from a string-keyed map. load
 * copies the six recognized keys into fields, and freeze writes the same six keys back, so a
 * freeze followed by a load reproduces the record.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosLprDigiOutput implements Cloneable {

	private int bID = 0;
	private int bDevice = 0;
	private String sInit = "";
	private String sLprHit = "";
	private String sClear = "";
	private int bClearTimeout = 0;

	public PosLprDigiOutput() {
	
	}

	/**
	 * Same as a default instance followed by load, so absent keys keep their defaults of zero and
	 * the empty string.
	 */
	public PosLprDigiOutput(Map<String, Object> rgs) {
		this();
		load(rgs);
	}
	
	/**
	 * Shallow copy, but every field is an int or an immutable String, so the copy shares nothing
	 * mutable with this instance.
	 */
	@Override
	protected PosLprDigiOutput clone() throws CloneNotSupportedException {
		return (PosLprDigiOutput) super.clone();
	}
	
	/**
	 * Keys other than the six field names are ignored, and missing keys leave the current value. A
	 * value of the wrong type, or a null under an integer key, fails its cast or unboxing and is
	 * rethrown as DataCorruptionError, possibly after earlier keys were already applied.
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bID")) {
					bID = (Integer)rgs.get(sKey);
				} else if (sKey.equals("bDevice")) {
					bDevice = (Integer)rgs.get(sKey);
				} else if (sKey.equals("sInit")) {
					sInit = (String)rgs.get(sKey);
				} else if (sKey.equals("sLprHit")) {
					sLprHit = (String)rgs.get(sKey);
				} else if (sKey.equals("sClear")) {
					sClear = (String)rgs.get(sKey);
				} else if (sKey.equals("bClearTimeout")) {
					bClearTimeout = (Integer)rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("POS LPR Digital Output (ID, Device, etc)", e);
		}
	}
	
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("bDevice", bDevice);
		rgs.put("sInit", sInit);
		rgs.put("sLprHit", sLprHit);
		rgs.put("sClear", sClear);
		rgs.put("bClearTimeout", bClearTimeout);
		return rgs;
	}
	
	public int getID() {
		return bID;
	}
	
	public void setID(int bID) {
		this.bID = bID;
	}
	
	public int getDevice() {
		return bDevice;
	}
	
	public void setDevice(int bDevice) {
		this.bDevice = bDevice;
	}
	
	public String getInit() {
		return sInit;
	}
	
	public void setInit(String sInit) {
		this.sInit = sInit;
	}
	
	public String getLprHit() {
		return sLprHit;
	}
	
	public void setLprHit(String sLprHit) {
		this.sLprHit = sLprHit;
	}
	
	public String getClear() {
		return sClear;
	}
	
	public void setClear(String sClear) {
		this.sClear = sClear;
	}
	
	public int getClearTimeout() {
		return bClearTimeout;
	}
	
	public void setClearTimeout(int bClearTimeout) {
		this.bClearTimeout = bClearTimeout;
	}
}
