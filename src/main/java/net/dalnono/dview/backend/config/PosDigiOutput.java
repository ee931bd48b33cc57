package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Manages the configuration of Digital Output for a POS machine.
 * <ul>
 * <li>Device - Device number</li>
 * <li>Init - String sent to device to init comm</li>
 * <li>Ticket - String to format for send on ticket</li>
 * <li>Clear - String sent on timeout</li>
 * <li>ClearTimeout - Time for clear string to be sent</li>
 * </ul>
 *
 * @see PosDigiOutputModel
 */
public class PosDigiOutput implements Cloneable {

	/** Internal ID reference */
	private int bID;
	/** Device number */
	private int bDevice;
	/** Init String */
	private String sInit;
	/** String for Ticket */
	private String sTicket;
	/** String sent to clear */
	private String sClear;
	/** Timeout to clear string */
	private int bClearTimeout;

	/**
	 * Unlike Pos, unset values here are zero and empty strings rather than -1.
	 */
	public PosDigiOutput() {
		bID = 0;
		bDevice = 0;
		sInit = "";
		sTicket = "";
		sClear = "";
		bClearTimeout = 0;
	}

	/**
	 * Create PosDigiOutput and load data into it
	 * @param rgs New data to load into it (see fields in this class)
	 */
	public PosDigiOutput(Map<String, Object> rgs) {
		// Defaults are set first, so any key missing from rgs keeps its zero or empty value.
		this();
		load(rgs);
	}

	/**
	 * Clone this object
	 * @return Copy of this object
	 * @throws CloneNotSupportedException Should never happen since it is clonable
	 */
	protected PosDigiOutput clone() throws CloneNotSupportedException {
		// All fields are ints or Strings, so the field-by-field copy shares nothing that can
		// change.
		return (PosDigiOutput)super.clone();
	}

	/**
	 * Load data
	 * @param rgs New data to load into it (see fields in this class)
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();

			while (iter.hasNext()) {
				String sKey = iter.next();

				// Unknown keys are ignored. A wrong-typed value or a null for an int key throws
				// here and is wrapped as DataCorruptionError. Fields assigned before that key keep
				// their new values.
				if (sKey.equals("bID"))
					bID = (Integer)rgs.get(sKey);
				else if (sKey.equals("bDevice"))
					bDevice = (Integer)rgs.get(sKey);
				else if (sKey.equals("sInit"))
					sInit = (String)rgs.get(sKey);
				else if (sKey.equals("sTicket"))
					sTicket = (String)rgs.get(sKey);
				else if (sKey.equals("sClear"))
					sClear = (String)rgs.get(sKey);
				else if (sKey.equals("bClearTimeout"))
					bClearTimeout = (Integer)rgs.get(sKey);
			}
		} catch(Exception e) {
			throw new DataCorruptionError("POS Digital Output (ID, Device, etc)", e);
		}
	}

	/**
	 * Get the data as a serialized Map
	 * @return Returns this Record as a map (for RDAServer)
	 */
	public Map<String, Object> freeze() {
		// The keys match the names load() reads, so new PosDigiOutput(x.freeze()) reproduces all
		// six fields.
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("bDevice", bDevice);
		rgs.put("sInit", sInit);
		rgs.put("sTicket", sTicket);
		rgs.put("sClear", sClear);
		rgs.put("bClearTimeout", bClearTimeout);
		return rgs;
	}

	/** @return number Internal id for the Digital Output */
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

	/** @return Device number to send to */
	public int getDevice() {
		return bDevice;
	}

	/**
	 * Set the Device number
	 * @param bVal New device number
	 */
	public void setDevice(int bVal) {
		this.bDevice = bVal;
	}

	/** @return Init string */
	public String getInit() {
		return sInit;
	}

	/**
	 * Set the Init string
	 * @param sVal New init string
	 */
	public void setInit(String sVal) {
		this.sInit = sVal;
	}

	/** @return Ticket format string */
	public String getTicket() {
		return sTicket;
	}

	/**
	 * Set the Ticket format string
	 * @param sVal New Ticket format string
	 */
	public void setTicket(String sVal) {
		this.sTicket = sVal;
	}

	/**
	 * @return Clear string to be sent on timeout
	 */
	public String getClear() {
		return sClear;
	}

	/**
	 * Set the string to send for clear timeout
	 * @param sVal New string for clear timeout
	 */
	public void setClear(String sVal) {
		this.sClear = sVal;
	}

	/**
	 * @return timeout to clear string
	 */
	public int getClearTimeout() {
		return bClearTimeout;
	}

	/**
	 * Set the time for digital output to clear
	 * @param bVal New timeout for clear digital output string change
	 */
	public void setClearTimeout(int bVal) {
		this.bClearTimeout = bVal;
	}

}
