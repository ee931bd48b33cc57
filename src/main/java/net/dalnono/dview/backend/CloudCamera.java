package net.dalnono.dview.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Wrapper class for a camera as stored on the cloud
 */
public class CloudCamera {
	private int bID;
	private int bCamera;
	private int bProfile;
	private String sDeviceID;
	private String sName;
	private String source;
	private String label;
	private Boolean fOnline; // 1 bit
	private Boolean fEnabled; // 1 bit
	
	/**
	 * Ctor
	 * Creates instance with "empty" values
	 */
	public CloudCamera() {
		// Strings start empty and numbers and flags start at 0/false. Any key absent from an RPC
		// map leaves these values in place after thaw.
		super();
		bID = 0;
		bCamera = 0;
		bProfile = 0;
		sDeviceID = "";
		sName = "";
		source = "";
		label = "";
		fOnline = false;
		fEnabled = false;
	}
	
	/**
	 * Ctor
	 * Populates from an existing cloud camera object
	 * @param rgs The RPC result map containing the camera values
	 */
	public CloudCamera(Map<String,Object> rgs) {
		// Defaults are set first, and thaw only overwrites the keys present in the map.
		this();
		this.thaw(rgs);
	}
	
	/**
	 * Instanciate a list of objects from RPC results
	 * @param rgoCameras The RPC result array of hash
	 * @return The list of instantiated objects
	 */
	@SuppressWarnings("unchecked")
	public static List<CloudCamera> loadCameras(Object[] rgoCameras) {
		// Create a list
		List<CloudCamera> cameras = new ArrayList<CloudCamera>();
		
		// Loop on "array"
		for(int i = 0; i < rgoCameras.length; i++) {
			// Get this instance
			CloudCamera camera = new CloudCamera((Map<String,Object>)rgoCameras[i]);
			
			// Add it to list
			cameras.add(camera);
		}
		
		// Return the list
		return cameras;
	}
	
	/**
	 * Thaw from RPC values
	 * @param rgs The RPC values
	 */
	public void thaw(Map<String,Object> rgs) { // TBD: is there a RPC-safe interface for this?
		// Unknown keys are ignored. Number keys need Integer values, and the flags need an int
		// where any non-zero value is true. A null or wrongly typed value there, or a null map, is
		// rethrown as DataCorruptionError. Fields already handled before the failing key stay
		// changed. A null string value is stored as null.
		try {
			// Iterate and pick up values
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				// Pull current property
				String sKey = iter.next();
				
				// Set on right values
				if (sKey.equals("bID")) this.bID = (int)rgs.get(sKey);
				else if (sKey.equals("bCamera")) this.bCamera = (int)rgs.get(sKey);
				else if (sKey.equals("bProfile")) this.bProfile = (int)rgs.get(sKey);
				else if (sKey.equals("sDeviceID")) this.sDeviceID = (String)rgs.get(sKey);
				else if (sKey.equals("sName")) this.sName = (String)rgs.get(sKey);
				else if (sKey.equals("source")) this.source = (String)rgs.get(sKey);
				else if (sKey.equals("label")) this.label = (String)rgs.get(sKey);
				else if (sKey.equals("fOnline")) this.fOnline = (int)rgs.get(sKey) != 0;
				else if (sKey.equals("fEnabled")) this.fEnabled = (int)rgs.get(sKey) != 0;
			}
		}
		catch(Exception e) {
			throw new DataCorruptionError("Camera (bCamera, bProfile, sDeviceID, etc)", e);
		}
	}
	
	/**
	 * Freeze to RPC values
	 * @return The RPC values
	 */
	public Map<String,Object> freeze() { // TBD: is there a RPC-safe interface for this?
		// Each call fills a new map, and every key is written, defaults included.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// Add data to map
		rgs.put("bID", this.bID);
		rgs.put("bCamera", this.bCamera);
		rgs.put("bProfile", this.bProfile);
		rgs.put("sDeviceID", this.sDeviceID);
		rgs.put("sName", this.sName);
		rgs.put("source", this.source);
		rgs.put("label", this.label);
		// The flags go out as Boolean, whereas thaw reads them as int.
		rgs.put("fOnline", this.fOnline);
		rgs.put("fEnabled", this.fEnabled);
		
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
	public int getCamera() {
		return bCamera;
	}
	public void setCamera(int bCamera) {
		this.bCamera = bCamera;
	}
	public int getProfile() {
		return bProfile;
	}
	public void setProfile(int bProfile) {
		this.bProfile = bProfile;
	}
	public String getDeviceID() {
		return sDeviceID;
	}
	public void setDeviceID(String sDeviceID) {
		this.sDeviceID = sDeviceID;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Boolean getOnline() {
		return fOnline;
	}
	public void setOnline(Boolean fOnline) {
		this.fOnline = fOnline;
	}
	public Boolean getEnabled() {
		return fEnabled;
	}
	public void setEnabled(Boolean fEnabled) {
		this.fEnabled = fEnabled;
	}
	public String getName() {
		return sName;
	}
	public void setName(String sName) {
		this.sName = sName;
	}
	
	/**
	 * Build stream name from device, camera and profile
	 * @return The stream name
	 */
	public String getStreamName() {
		// Example: device "dev1", camera 2 and profile 0 give "dev1-cam2-pro0". A default instance
		// gives "-cam0-pro0".
		return this.getDeviceID() + "-cam" + this.getCamera() + "-pro" + this.getProfile();
	}
}
