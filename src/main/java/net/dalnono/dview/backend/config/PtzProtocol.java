/*
 * Describes one PTZ protocol offered by the server, with an id, a name and a local flag. It is
 * filled from a server map by load and copied with clone.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PtzProtocol implements Cloneable {
	private int bID;
	private String sName;
	private boolean fLocal;

	public PtzProtocol() {
		bID = 0;
		sName = "";
		fLocal = true;
	}

	public PtzProtocol(Map<String, Object> rgs) {
		this();
		load(rgs);
	}

	protected PtzProtocol clone() throws CloneNotSupportedException { return (PtzProtocol)super.clone(); }

	/**
	 * Absent keys keep the constructor defaults, and unknown keys are ignored. A value of the
	 * wrong type, or a null, is rethrown as DataCorruptionError.
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				String sKey = iter.next();
				if(sKey.equals("bID")) bID = (Integer)rgs.get(sKey);
				else if(sKey.equals("sName")) sName = (String)rgs.get(sKey);
				else if(sKey.equals("fLocal")) fLocal = (Boolean)rgs.get(sKey);
			}

		} catch(Exception e) {
			throw new DataCorruptionError("PTZ Protocol (ID, Name)", e);
		}
	}

	public int getID() { return bID; }
	public void setID(int bID) { this.bID = bID; }

	public String getName() { return sName; }
	public void setName(String sName) { this.sName = sName; }

	public boolean checkIsLocal() { return fLocal; }
	public void setLocal(boolean fLocal) { this.fLocal = fLocal; }

}
