package net.dalnono.dview.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Wrapper class for a cloud event
 */
public class CloudEvent {
	private int bID;
	private int bCamera;
	private String sTimeStamp;
	private String sDeviceID;
	private int bDuration;
	/**
	 * This is kept as a whole int. No range is enforced in this class.
	 */
	private int dCacheProgress;
	private Boolean fPurged;
	private Boolean fCached;
	private String  sTags;
	
	/**
	 * Ctor
	 * Creates instance with "empty" values
	 */
	public CloudEvent() {
		// Zeros, empty strings and false remain for any key missing from a thawed map.
		super();
		bID = 0;
		bCamera = 0;
		sTimeStamp = "";
		sDeviceID = "";
		bDuration = 0;
		dCacheProgress = 0;
		fPurged = false;
		fCached = false;
		sTags = "";
	}
	
	/**
	 * Ctor
	 * Populates from an existing cloud event object
	 * @param rgs The RPC result map containing the event values
	 */
	public CloudEvent(Map<String,Object> rgs) {
		// Defaults are set first; thaw overwrites only the keys present.
		this();
		this.thaw(rgs);
	}
	
	/**
	 * Instanciate a list of objects from RPC results
	 * @param rgoEvents The RPC result array of hash
	 * @return The list of instanciated objects
	 */
	@SuppressWarnings("unchecked")
	public static List<CloudEvent> loadEvents(Object[] rgoEvents) {
		// Create a list
		List<CloudEvent> events = new ArrayList<CloudEvent>();
		
		// Loop on "array"
		for(int i = 0; i < rgoEvents.length; i++) {
			// Each raw RPC entry is printed to standard output before conversion.
			System.out.println(rgoEvents[i]);
			// Get this instance
			CloudEvent event = new CloudEvent((Map<String,Object>)rgoEvents[i]);
			
			// Add it to list
			events.add(event);
		}
		
		// Return the list
		return events;
	}
	
	/**
	 * Thaw from RPC values
	 * @param rgs The RPC values
	 */
	public void thaw(Map<String,Object> rgs) { // TBD: is there a RPC-safe interface for this?
		// Unknown keys are ignored. bID, bCamera, bDuration, dCacheProgress and both flags must be
		// Integer values, and a flag is true for any non-zero value. A null or wrong type there,
		// or a null map, is rethrown as DataCorruptionError, with earlier keys already applied.
		// The timestamp and tags stay raw strings.
		try {
			// Iterate and pick up values
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				// Pull current property
				String sKey = iter.next();
				
				// Set on right values
				if (sKey.equals("bID")) this.bID = (int)rgs.get(sKey);
				else if (sKey.equals("bCamera")) this.bCamera = (int)rgs.get(sKey);
				else if (sKey.equals("sTimeStamp")) this.sTimeStamp = (String)rgs.get(sKey);
				else if (sKey.equals("sDeviceID")) this.sDeviceID = (String)rgs.get(sKey);
				else if (sKey.equals("bDuration")) this.bDuration = (int)rgs.get(sKey);
				else if (sKey.equals("dCacheProgress")) this.dCacheProgress = (int)rgs.get(sKey);
				else if (sKey.equals("fPurged")) this.fPurged = (int)rgs.get(sKey) != 0;
				else if (sKey.equals("fCached")) this.fCached = (int)rgs.get(sKey) != 0;
				else if (sKey.equals("sTags")) this.sTags = (String)rgs.get(sKey);
			}
		}
		catch(Exception e) {
			throw new DataCorruptionError("Event (Camera, Timestamp, etc)", e);
		}
	}
	
	/**
	 * Freeze to RPC values
	 * @return The RPC values
	 */
	public Map<String,Object> freeze() { // TBD: is there a RPC-safe interface for this?
		// A new map is built per call with all nine keys, defaults included.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// Add data to map
		rgs.put("bID", this.bID);
		rgs.put("bCamera", this.bCamera);
		rgs.put("sTimeStamp", this.sTimeStamp);
		rgs.put("sDeviceID", this.sDeviceID);
		rgs.put("bDuration", this.bDuration);
		rgs.put("dCacheProgress", this.dCacheProgress);
		// Both flags go out as Boolean, whereas thaw reads them as int.
		rgs.put("fPurged", this.fPurged);
		rgs.put("fCached", this.fCached);
		rgs.put("sTags", this.sTags);
		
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
	public String getTimeStamp() {
		return sTimeStamp;
	}
	public void setTimeStamp(String sTimeStamp) {
		this.sTimeStamp = sTimeStamp;
	}
	public String getDeviceID() {
		return sDeviceID;
	}
	public void setDeviceID(String sDeviceID) {
		this.sDeviceID = sDeviceID;
	}
	public int getDuration() {
		return bDuration;
	}
	public void setDuration(int bDuration) {
		this.bDuration = bDuration;
	}
	public int getCacheProgress() {
		return dCacheProgress;
	}
	public void setCacheProgress(int dCacheProgress) {
		this.dCacheProgress = dCacheProgress;
	}
	public Boolean getPurged() {
		return fPurged;
	}
	public void setPurged(Boolean fPurged) {
		this.fPurged = fPurged;
	}
	public Boolean getCached() {
		return fCached;
	}
	public void setCached(Boolean fCached) {
		this.fCached = fCached;
	}
	public String getTags() {
		return sTags;
	}
	public void setTags(String sTags) {
		this.sTags = sTags;
	}
}
