package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS machine definition
 */
public class Pos implements Cloneable {

	/** Internal ID reference */
	private int bID;
	/** Display name */
	private String sName;
	/** POS type */
	private int bType;
	/** TCP Port number to connect */
 	private int bTcpPort;

	/**
	 * -1 marks an ID, type or port that has not been loaded or set yet.
	 */
	public Pos() {
		bID = -1;
		sName = "";
		bType = -1;
		bTcpPort = -1;
	}

	/**
	 * Create Pos and load data into it
	 * @param rgs New data to load into Pos (see fields in this class)
	 */
	public Pos(Map<String, Object> rgs) {
		// Defaults are set first, so any key missing from rgs keeps its -1 or empty value.
		this();
		load(rgs);
	}

	/**
	 * Clone this object
	 * @return Copy of this object
	 * @throws CloneNotSupportedException Should never happen since it is clonable
	 */
	protected Pos clone() throws CloneNotSupportedException {
		// All fields are ints or a String, so the field-by-field copy shares nothing that can
		// change.
		return (Pos)super.clone();
	}

	/**
	 * Load data
	 * @param rgs New data to load into Pos (see fields in this class)
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();

			while (iter.hasNext()) {
				String sKey = iter.next();

				// Unknown keys are ignored and no key sets bTcpPort. A wrong type or a null int
				// value fails here, becomes DataCorruptionError, and keeps fields already
				// assigned.
				if (sKey.equals("bID"))
					bID = (Integer)rgs.get(sKey);
				else if (sKey.equals("sName"))
					sName = (String)rgs.get(sKey);
				else if (sKey.equals("bType"))
					bType = (Integer)rgs.get(sKey);
			}
		} catch(Exception e) {
			throw new DataCorruptionError("Pos data not correct (Name, Type)", e);
		}
	}

	/**
	 * Get the Pos as a serialized Map
	 * @return Returns this POS as a map (for RDAServer)
	 */
	public Map<String, Object> freeze() {
		// The TCP port is not part of this map.
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("sName", sName);
		rgs.put("bType", bType);
		return rgs;
	}

	/** @return number Internal id for the POS */
	public int getID() {
		return bID;
	}

	/**
	 * Set the ID number
	 * @param bID New ID number
	 */
	public void setID(int bID) {
		this.bID = bID;
	}

	/** @return name Actual name of the POS */
	public String getName() {
		return sName;
	}

	/**
	 * Set the POS name
	 * @param sName name of the pos
	 */
	public void setName(String sName) {
		this.sName = sName;
	}

	/** @return Actual type number of the POS */
	public int getType() {
		return bType;
	}

	/**
	 * Set the POS type
	 * @param bType Type of POS
	 */
	public void setType(int bType) {
		this.bType = bType;
	}

	/** @return TCP Port number */
	public int getTcpPort() {
		return bTcpPort;
	}

	/**
	 * Set the TCP Port number
	 * @param bTcpPort New TCP Port number
	 */
	public void setTcpPort(int bTcpPort) {
		this.bTcpPort = bTcpPort;
	}

}
