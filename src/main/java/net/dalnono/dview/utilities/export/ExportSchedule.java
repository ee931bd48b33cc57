/*
 * Holds one export schedule as plain fields and converts it to and from a string-keyed map. freeze
 * writes all thirty values under keys spelled like the field names, and thaw (or the map
 * constructor) reads them back. A key absent from the map leaves its field unchanged, so a fresh
 * object keeps the declared defaults, and unknown keys are ignored. A value of the wrong type, or
 * a null number, aborts thaw with a DataCorruptionError. The dialog in this package fills and
 * reads an instance through the getters and setters.
 */
package net.dalnono.dview.utilities.export;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * ExportSchedule.java
 * Object for transferring export schedules.
 */
public class ExportSchedule {
	
	/**
	 * Properties
	 */
	private int bID = 0;
	/**
	 * The flags are Boolean wrappers rather than boolean, so thaw or a setter can store null, and
	 * the getters then return null.
	 */
	private Boolean fEnable = false;
	private Boolean fCam1 = false,
		fCam2 = false,
		fCam3 = false,
		fCam4 = false,
		fCam5 = false,
		fCam6 = false,
		fCam7 = false,
		fCam8 = false,
		fCam9 = false,
		fCam10 = false,
		fCam11 = false,
		fCam12 = false,
		fCam13 = false,
		fCam14 = false,
		fCam15 = false,
		fCam16 = false,
		fPostOverlay = false,
		fPlayer = false,
		fVideo = false,
		fVideoFlagged = false,
		fClearFlags = false,
		fTimelapse = false,
		fAlarm = false,
		fTicketsByTime = false;
	/**
	 * These initial values are what a map without the matching key leaves in place: 24 for bHours
	 * and "00:00" for sTime.
	 */
	private int bHours = 24;
	private String sTime = "00:00";
	private String sDevice = "";
	private Boolean fEraseMedia = false;
	
	/**
	 * Constructor
	 */
	public ExportSchedule() {
		
	}
	
	/**
	 * Field initializers have already set every default before thaw runs, so any key missing from
	 * rgs keeps its default.
	 */
	public ExportSchedule( final Map<String,Object> rgs ) {
		this();
		this.thaw( rgs );
	}
	
	/**
	 * Scans every key of rgs instead of looking up the known ones, so extra keys are simply
	 * skipped. Fields are assigned in the map's iteration order as keys are met. If a later key
	 * fails, the fields set earlier are already changed when the error is thrown.
	 */
	public void thaw( final Map<String,Object> rgs )  {
		String sKey;
		Iterator<String> iter;
	
		// Any exception in the loop is rethrown as DataCorruptionError. A null rgs or a null key
		// gives a NullPointerException, and a value of the wrong type gives a ClassCastException.
		try {
			iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				sKey = iter.next();
			    if (sKey.equals("bID") ) {
			    	// A null value fails here on intValue(), while a null under a Boolean or
			    	// String key is just stored. For example, {"bID": 7L} fails because a Long is
			    	// not an Integer.
			    	this.bID = ((Integer)rgs.get(sKey)).intValue();
			    	// continue skips the remaining comparisons once a key has matched.
			    	continue;
			    }
			    if (sKey.equals("fEnable") ) {
			    	this.fEnable = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam1") ) {
			    	this.fCam1 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam2") ) {
			    	this.fCam2 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam3") ) {
			    	this.fCam3 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam4") ) {
			    	this.fCam4 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam5") ) {
			    	this.fCam5 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam6") ) {
			    	this.fCam6 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam7") ) {
			    	this.fCam7 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam8") ) {
			    	this.fCam8 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam9") ) {
			    	this.fCam9 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam10") ) {
			    	this.fCam10 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam11") ) {
			    	this.fCam11 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam12") ) {
			    	this.fCam12 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam13") ) {
			    	this.fCam13 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam14") ) {
			    	this.fCam14 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam15") ) {
			    	this.fCam15 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fCam16") ) {
			    	this.fCam16 = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fPostOverlay") ) {
			    	this.fPostOverlay = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fPlayer") ) {
			    	this.fPlayer = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fVideo") ) {
			    	this.fVideo = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fVideoFlagged") ) {
			    	this.fVideoFlagged = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fClearFlags") ) {
			    	this.fClearFlags = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fTimelapse") ) {
			    	this.fTimelapse = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fAlarm") ) {
			    	this.fAlarm = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fTicketsByTime") ) {
			    	this.fTicketsByTime = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("bHours") ) {
			    	// Same Integer rule as bID: a Long or a null value aborts the whole thaw.
			    	this.bHours = ((Integer)rgs.get(sKey)).intValue();
			    	continue;
			    }
			    if (sKey.equals("sTime") ) {
			    	this.sTime = (String)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("sDevice") ) {
			    	this.sDevice = (String)rgs.get(sKey);
			    	continue;
			    }
			    if (sKey.equals("fEraseMedia") ) {
			    	this.fEraseMedia = (Boolean)rgs.get(sKey);
			    	continue;
			    }
			}
	    } catch (Exception e) {
	    	throw new DataCorruptionError("Export Schedule", e);
	    }
	}
	
	/**
	 * Builds a new HashMap on each call, holding exactly the thirty keys thaw recognises, so
	 * passing the result to thaw or to the map constructor restores every field. bID and bHours
	 * are autoboxed to Integer, which matches the casts thaw applies.
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = new HashMap<String,Object>();
		rgs.put("bID",this.bID );
		rgs.put("fEnable",this.fEnable );
		rgs.put("fCam1",this.fCam1 );
		rgs.put("fCam2",this.fCam2 );
		rgs.put("fCam3",this.fCam3 );
		rgs.put("fCam4",this.fCam4 );
		rgs.put("fCam5",this.fCam5 );
		rgs.put("fCam6",this.fCam6 );
		rgs.put("fCam7",this.fCam7 );
		rgs.put("fCam8",this.fCam8 );
		rgs.put("fCam9",this.fCam9 );
		rgs.put("fCam10",this.fCam10 );
		rgs.put("fCam11",this.fCam11 );
		rgs.put("fCam12",this.fCam12 );
		rgs.put("fCam13",this.fCam13 );
		rgs.put("fCam14",this.fCam14 );
		rgs.put("fCam15",this.fCam15 );
		rgs.put("fCam16",this.fCam16 );
		rgs.put("fPostOverlay",this.fPostOverlay );
		rgs.put("fPlayer",this.fPlayer );
		rgs.put("fVideo",this.fVideo );
		rgs.put("fVideoFlagged",this.fVideoFlagged );
		rgs.put("fClearFlags",this.fClearFlags );
		rgs.put("fTimelapse",this.fTimelapse );
		rgs.put("fAlarm",this.fAlarm );
		rgs.put("fTicketsByTime",this.fTicketsByTime );
		rgs.put("bHours",this.bHours );
		rgs.put("sTime",this.sTime );
		rgs.put("sDevice",this.sDevice );
		rgs.put("fEraseMedia",this.fEraseMedia );
		return rgs;
	}
	
	public int getID() { return bID; }
	public void setID( final int bID ) { this.bID = bID; }
	
	public Boolean getEnable() { return fEnable; }
	public void setEnable( Boolean f ) { fEnable = f; }
	
	public Boolean getCam1() { return fCam1; }
	public void setCam1( final Boolean f ) { this.fCam1 = f; }
	
	public Boolean getCam2() { return fCam2; }
	public void setCam2( final Boolean f ) { this.fCam2 = f; }

	public Boolean getCam3() { return fCam3; }
	public void setCam3( final Boolean f ) { this.fCam3 = f; }

	public Boolean getCam4() { return fCam4; }
	public void setCam4( final Boolean f ) { this.fCam4 = f; }

	public Boolean getCam5() { return fCam5; }
	public void setCam5( final Boolean f ) { this.fCam5 = f; }

	public Boolean getCam6() { return fCam6; }
	public void setCam6( final Boolean f ) { this.fCam6 = f; }

	public Boolean getCam7() { return fCam7; }
	public void setCam7( final Boolean f ) { this.fCam7 = f; }

	public Boolean getCam8() { return fCam8; }
	public void setCam8( final Boolean f ) { this.fCam8 = f; }

	public Boolean getCam9() { return fCam9; }
	public void setCam9( final Boolean f ) { this.fCam9 = f; }

	public Boolean getCam10() { return fCam10; }
	public void setCam10( final Boolean f ) { this.fCam10 = f; }

	public Boolean getCam11() { return fCam11; }
	public void setCam11( final Boolean f ) { this.fCam11 = f; }

	public Boolean getCam12() { return fCam12; }
	public void setCam12( final Boolean f ) { this.fCam12 = f; }

	public Boolean getCam13() { return fCam13; }
	public void setCam13( final Boolean f ) { this.fCam13 = f; }

	public Boolean getCam14() { return fCam14; }
	public void setCam14( final Boolean f ) { this.fCam14 = f; }

	public Boolean getCam15() { return fCam15; }
	public void setCam15( final Boolean f ) { this.fCam15 = f; }

	public Boolean getCam16() { return fCam16; }
	public void setCam16( final Boolean f ) { this.fCam16 = f; }
	
	public Boolean getPostOverlay() { return fPostOverlay; }
	public void setPostOverlay( final Boolean f ) { this.fPostOverlay = f; }

	public Boolean getPlayer() { return fPlayer; }
	public void setPlayer( final Boolean f ) { this.fPlayer = f; }

	public Boolean getVideo() { return fVideo; }
	public void setVideo( final Boolean f ) { this.fVideo = f; }

	public Boolean getVideoFlagged() { return fVideoFlagged; }
	public void setVideoFlagged( final Boolean f ) { this.fVideoFlagged = f; }

	public Boolean getClearFlags() { return fClearFlags; }
	public void setClearFlags( final Boolean f ) { this.fClearFlags = f; }

	public Boolean getTimelapse() { return fTimelapse; }
	public void setTimelapse( final Boolean f ) { this.fTimelapse = f; }

	public Boolean getAlarm() { return fAlarm; }
	public void setAlarm( final Boolean f ) { this.fAlarm = f; }

	public Boolean getTicketsByTime() { return fTicketsByTime; }
	public void setTicketsByTime( final Boolean f ) { this.fTicketsByTime = f; }
	
	public int getHours() { return bHours; }
	public void setHours( final int bHours ) { this.bHours = bHours; }
	
	public String getTime() { return sTime; }
	/**
	 * Hours and time are stored as given, and no range or time pattern is checked here.
	 */
	public void setTime( final String s ) { sTime = s; }

	public String getDevice() { return sDevice; }
	public void setDevice( final String s ) { sDevice = s; }
	
	public Boolean getEraseMedia() { return fEraseMedia; }
	public void setEraseMedia( final Boolean f ) { this.fEraseMedia = f; }
	
}
