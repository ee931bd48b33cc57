/*
 * A recorded camera event that converts to and from a string-keyed map through thaw() and
 * freeze(), using the field names as keys. The constructors give zeroed defaults, set only the
 * camera, or thaw a map. Archive and export differ from the other setters: they need a server and
 * an auth string, send event.setEventFlag, and change the local flag only after that call returns.
 * Without a server and auth they silently do nothing.
 */
package net.dalnono.dview.backend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.DataCorruptionError;

public class Event {
	private RDAServer oServer; // May be set to null
	private String sAuth;             // May be set to null
	
	private int bID;
	private int bCamera;
	protected String sTimestamp;
	private String sPreview;
	private String sMovie;
	private int bLength;
	private long bSize;
	private boolean fArchive;
	private boolean fExport;
	private int bVideoStoreID;
	
	public Event() {
		oServer = null;
		sAuth = null;
		
		bID = 0;
		bCamera = 0;
		sTimestamp = "";
		sPreview = "";
		sMovie = "";
		bLength = 0;
		bSize = 0;
		fArchive = false;
		fExport = false;
		bVideoStoreID = 0;
	}
	
	public Event(int bCamera) {
		this();
		this.bCamera = bCamera;
	}
	
	public Event (Map<String, Object> rgs) {
		this();
		thaw(rgs);
	}
	////
	// Object     Thawing
	//
	/**
	 * 
	 * Unserializes the event object from a hashMap (Map in Java)
	 * 
	 */
	public void thaw(Map<String, Object> rgs) {
		// Keys missing from the map leave the current values, and unknown keys are ignored. A
		// wrong type, or a null that cannot unbox, becomes a DataCorruptionError, and fields read
		// before the failure keep their new values.
		try {
			//puts all keys from the hashMap into an iterator
			Iterator<String> iter = rgs.keySet().iterator();
			
			//for each iteration
			while(iter.hasNext()) {
				//get the property key (as in key/value)
				String sKey = iter.next();
				
				//the following "else if" selects the member according to the property key
				//and fills the data
				
				if(sKey.equals("bID")) {
					bID = (Integer)rgs.get(sKey);
				} 
				
				else if (sKey.equals("bCamera")) {
					bCamera = (Integer)rgs.get(sKey);
				} 
				
				else if (sKey.equals("sTimestamp")) {
					sTimestamp = (String)rgs.get(sKey);
				} 
				
				else if (sKey.equals("sPreview")) {
					sPreview = (String)rgs.get(sKey);
				}
			
				else if (sKey.equals("sMovie")) {
					sMovie = (String)rgs.get(sKey);
				}

				else if (sKey.equals("bLength")) {
					bLength = (Integer)rgs.get(sKey);
				}
				
				// Size arrives as a double
				else if (sKey.equals("bSize")) {
					// Must be a Double, because an Integer fails the cast; for example 1.5E9
					// becomes 1500000000.
					bSize = ((Double)rgs.get(sKey)).longValue();
				} 
				
				else if (sKey.equals("fArchive")) {
					fArchive = (Boolean)rgs.get(sKey);
				} 
				
				else if (sKey.equals("fExport")) {
					fExport = (Boolean)rgs.get(sKey);
				} 
				
				else if (sKey.equals("bVideoStoreID")) {
					bVideoStoreID = (Integer)rgs.get(sKey);
				}
			}
		} catch ( Exception e ) {
			throw new DataCorruptionError("Event (Camera, Timestamp, Movie, etc)", e);
		}
	}
	
	/**
	 * Puts all ten data fields under the keys thaw() reads, so a frozen map thaws back to the same
	 * values; server and auth are not included.
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("bCamera", bCamera);
		rgs.put("sTimestamp", sTimestamp);
		rgs.put("sPreview", sPreview);
		rgs.put("sMovie", sMovie);
		rgs.put("bLength", bLength);
		// Stored as a double to match the type thaw() expects for this key.
		rgs.put("bSize", Long.valueOf(bSize).doubleValue());
		rgs.put("fArchive", fArchive);
		rgs.put("fExport", fExport);
		rgs.put("bVideoStoreID", bVideoStoreID);
		return rgs;
	}
	
	public void setAuth(String sAuth) {
		this.sAuth = sAuth;
	}
	
	public void setServer(RDAServer oServer) {
		this.oServer = oServer;
	}
	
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
	
	public String getTimestamp() {
		return sTimestamp;
	}
	
	public void setTimestamp(String sTimestamp) {
		this.sTimestamp = sTimestamp;
	}
	
	public String getPreview() {
		return sPreview;
	}
	
	public void setPreview(String sPreview) {
		this.sPreview = sPreview;
	}
	
	public String getMovie() {
		return sMovie;
	}
	
	public void setMovie(String sMovie) {
		this.sMovie = sMovie;
	}
	
	public int getLength() {
		return bLength;
	}
	
	public void setLength(int bLength) {
		this.bLength = bLength;
	}
	
	public long getSize() {
		return bSize;
	}
	
	public void setSize(long bSize) {
		this.bSize = bSize;
	}
	
	public boolean getArchive() {
		return fArchive;
	}
	
	public void setArchive(boolean fArchive) throws BackendException {
		// An event not attached to a server and auth string ignores the change without an error.
		if ( oServer == null || sAuth == null ) {
			return;
		}
		// An unchanged value sends no query.
		if ( fArchive == this.fArchive ) {
			return;
		}
		
		oServer.Query("event.setEventFlag", new Object[] {sAuth, bID, EventFlags.ARCHIVE, fArchive});
		
		// Set only after Query returns, so a BackendException leaves the old flag in place.
		this.fArchive = fArchive;
	}
	
	public boolean getExport() {
		return fExport;
	}
	
	public void setExport(boolean fExport) throws BackendException {
		if ( oServer == null || sAuth == null ) {
			return;
		}
		if ( fExport == this.fExport ) {
			return;
		}
		
		oServer.Query("event.setEventFlag", new Object[] {sAuth, bID, EventFlags.EXPORT, fExport});
		
		this.fExport = fExport;
	}
	
	public int getVideoStoreID() {
		return bVideoStoreID;
	}
	
	public void setVideoStoreID(int bVideoStoreID) {
		this.bVideoStoreID = bVideoStoreID;
	}
}
