package net.dalnono.dview.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Wrapper class for a backend cloud device
 */
public class CloudDevice {
	private int bID;
	private String sDeviceID;
	private int bCustomerProjectID;
	private int bCameras;
	private String sLastEventTS;
	private String sBackendID;
	private String sCurrentIP;
	private String sName;
	/**
	 * This flag arrives as an int where any non-zero value is true, and it leaves freeze as a
	 * Boolean.
	 */
	private Boolean fOnline; // 1 bit
	
	/**
	 * Ctor
	 * Creates instance with "empty" values prepared
	 */
	public CloudDevice() {
		// Numbers start at 0, strings start empty and the flag starts false. These values stay for
		// keys absent from a thawed map.
		super();
		bID = 0;
		bCameras = 0;
		sLastEventTS = "";
		sDeviceID = "";
		sName = "";
		sBackendID = "";
		sCurrentIP = "";
		bCustomerProjectID = 0;
		fOnline = false;
	}
	
	/**
	 * Ctor
	 * Populates from an existing cloud device object
	 * @param rgs The RPC result map containing the device values
	 */
	public CloudDevice(Map<String,Object> rgs) {
		// Defaults are set first; thaw overwrites only the keys found.
		this();
		this.thaw(rgs);
	}
	
	/**
	 * Instanciate a list of objects from RPC results
	 * @param rgoDevices The RPC result array of hash
	 * @return The list of instanciated objects
	 */
	@SuppressWarnings("unchecked")
	public static List<CloudDevice> loadDevices(Object[] rgoDevices) {
		// Create a list
		List<CloudDevice> devices = new ArrayList<CloudDevice>();
		
		// Loop on "array"
		for(int i = 0; i < rgoDevices.length; i++) {
			// Get this instance
			CloudDevice device = new CloudDevice((Map<String,Object>)rgoDevices[i]);
			
			// Add it to list
			devices.add(device);
		}
		
		// Return the list
		return devices;
	}
	
	/**
	 * Thaw from RPC values
	 * @param rgs The RPC values
	 */
	public void thaw(Map<String,Object> rgs) { // TBD: is there a RPC-safe interface for this?
		// Unknown keys are ignored. bID, bCameras, bCustomerProjectID and fOnline must be Integer
		// values. A null there, a wrong type, or a null map is rethrown as DataCorruptionError,
		// and fields set before the failing key stay changed. The timestamp and IP are kept as
		// strings and are not parsed or checked. A null string value is stored as null.
		try {
			// Iterate and pick up values
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				// Pull current property
				String sKey = iter.next();
				
				// Set on right values
				if (sKey.equals("bID")) this.bID = (int)rgs.get(sKey);
				else if (sKey.equals("bCameras")) this.bCameras = (int)rgs.get(sKey);
				else if (sKey.equals("sLastEventTS")) this.sLastEventTS = (String)rgs.get(sKey);
				else if (sKey.equals("sDeviceID")) this.sDeviceID = (String)rgs.get(sKey);
				else if (sKey.equals("sBackendID")) this.sBackendID = (String)rgs.get(sKey);
				else if (sKey.equals("sCurrentIP")) this.sCurrentIP = (String)rgs.get(sKey);
				else if (sKey.equals("bCustomerProjectID")) this.bCustomerProjectID = (int)rgs.get(sKey);
				else if (sKey.equals("fOnline")) this.fOnline = (int)rgs.get(sKey) != 0;
				else if (sKey.equals("sName")) this.sName = (String)rgs.get(sKey);
			}
		}
		catch(Exception e) {
			throw new DataCorruptionError("Device (DeviceID, sCurrentIP, etc)", e);
		}
	}
	
	/**
	 * Freeze to RPC values
	 * @return The RPC values
	 */
	public Map<String,Object> freeze() { // TBD: is there a RPC-safe interface for this?
		// A new map is built on each call, with all nine keys present even when they hold
		// defaults.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// Add data to map
		rgs.put("bID", this.bID);
		rgs.put("bCameras", this.bCameras);
		rgs.put("sLastEventTS", this.sLastEventTS);
		rgs.put("sDeviceID", this.sDeviceID);
		rgs.put("sCurrentIP", this.sCurrentIP);
		rgs.put("sBackendID", this.sBackendID);
		rgs.put("bCustomerProjectID", this.bCustomerProjectID);
		// This is written as a Boolean, while thaw expects an int for the same key.
		rgs.put("fOnline", this.fOnline);
		rgs.put("sName", this.sName);
		
		// Done, return
		return rgs;
	}
	
	/**
	 * Getters & Setters
	 */
	public int getID() {
		return bID;
	}
	public void setID(int bID) {
		this.bID = bID;
	}
	public int getCameras() {
		return bCameras;
	}
	public void setCameras(int bCameras) {
		this.bCameras = bCameras;
	}
	public String getLastEventTS() {
		return sLastEventTS;
	}
	public void setLastEventTS(String sLastEventTS) {
		this.sLastEventTS = sLastEventTS;
	}
	public String getDeviceID() {
		return sDeviceID;
	}
	public void setDeviceID(String sDeviceID) {
		this.sDeviceID = sDeviceID;
	}
	public String getBackendID() {
		return sBackendID;
	}
	public void setBackendID(String sBackendID) {
		this.sBackendID = sBackendID;
	}
	public String getCurrentIP() {
		return sCurrentIP;
	}
	public void setCurrentIP(String sCurrentIP) {
		this.sCurrentIP = sCurrentIP;
	}
	public int getCustomerProjectID() {
		return bCustomerProjectID;
	}
	public void setCustomerProjectID(int bCustomerProjectID) {
		this.bCustomerProjectID = bCustomerProjectID;
	}
	public Boolean getOnline() {
		return fOnline;
	}
	public void setOnline(Boolean fOnline) {
		this.fOnline = fOnline;
	}
	public String getName() {
		return sName;
	}
	public void setName(String sName) {
		this.sName = sName;
	}
}
