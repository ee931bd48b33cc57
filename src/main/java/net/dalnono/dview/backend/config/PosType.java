/*
 * Holds a POS type's numeric id and name, filled from a server map by key, and clones as a shallow
 * field copy.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType implements Cloneable {

	private int bID;
	private String sName;

	public PosType() {
		bID = -1;
		sName = "";
	}

	/**
	 * Fields keep Java defaults (0 and null) for keys the map lacks, unlike the -1 and empty
	 * string of the no-arg constructor.
	 */
	public PosType(Map<String, Object> rgo) {
		load(rgo);
	}

	protected PosType clone() throws CloneNotSupportedException {
		return (PosType) super.clone();
	}

	/**
	 * Unknown keys are ignored. A non-Integer or null "bID", or a non-String "sName", throws on
	 * cast or unboxing and is rethrown as DataCorruptionError.
	 */
	public void load(Map<String, Object> rgs) {
		try {
			String sKey;
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				sKey = iter.next();
				if (sKey.equals("bID")) {
					bID = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sName")) {
					sName = (String) rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("POS Type (Name)", e);
		}
	}

	// bID getter/setter
	public int getID() { return bID; }
	public void setID(int bID) { this.bID = bID; }

	// sName getter/setter
	public String getName() { return sName; }
	public void setName(String sName) { this.sName = sName; }

}
