/*
 * Represents one saved camera position: an id, the owning camera, a name and four axes (pan, tilt,
 * rotate and zoom), each held as a string of four comma-separated numbers. load fills the fields
 * from a server map and freeze turns them back into one. The per-axis getters and setters parse or
 * rewrite one element of those strings by index.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PtzPreset implements Cloneable {
	private int bID;
	private int bCamera;
	private String sName;
	private String sEPan;
	private String sETilt;
	private String sERotate;
	private String sEZoom;

	public PtzPreset() {
		bID = 0;
		bCamera = 0;
		sName = "";
		// Each axis string must hold four comma-separated values, because the setters rebuild it
		// from elements 0 to 3.
		sEPan = "0.0,0.0,0.0,0.0"; // default pan is 0
		sETilt = "0.0,0.0,0.0,0.0";
		sERotate = "0.0,0.0,0.0,0.0";
		sEZoom = "1.0,1.0,1.0,1.0"; // default zoom is 1
	}

	public PtzPreset(Map<String, Object> rgs) {
		this();
		load(rgs);
	}

	/**
	 * Every field is an int or an immutable String, so the shallow copy from Object.clone is
	 * independent of the original.
	 */
	protected PtzPreset clone() throws CloneNotSupportedException { return (PtzPreset)super.clone(); }

	/**
	 * Keys that are absent keep their current values, so after the map constructor they keep the
	 * defaults, and unknown keys are ignored. A value of the wrong type, or a null where an int is
	 * expected, throws inside the try and is rethrown as DataCorruptionError.
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				String sKey = iter.next();
				if(sKey.equals("bID")) bID = (Integer)rgs.get(sKey);
				else if(sKey.equals("bCamera")) bCamera = (Integer)rgs.get(sKey);
				else if(sKey.equals("sName")) sName = (String)rgs.get(sKey);
				else if(sKey.equals("sEPan")) sEPan = (String)rgs.get(sKey);
				else if(sKey.equals("sETilt")) sETilt = (String)rgs.get(sKey);
				else if(sKey.equals("sERotate")) sERotate = (String)rgs.get(sKey);
				else if(sKey.equals("sEZoom")) sEZoom = (String)rgs.get(sKey);
			}
		} catch(Exception e) {
			throw new DataCorruptionError("PTZ Preset (Camera, name)", e);
		}
	}

	/**
	 * Builds a new map with the same keys that load reads, so load(freeze()) restores every field.
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bID", bID);
		rgs.put("bCamera", bCamera);
		rgs.put("sName", sName);
		rgs.put("sEPan", sEPan);
		rgs.put("sETilt", sETilt);
		rgs.put("sERotate", sERotate);
		rgs.put("sEZoom", sEZoom);
		return rgs;
	}

	public int getID() { return bID; }
	public void setID(int bID) { this.bID = bID; }

	public int getCamera() { return bCamera; }
	public void setCamera(int bCamera) { this.bCamera = bCamera; }

	public String getName() { return sName; }
	public void setName(String sName) { this.sName = sName; }

	public double getEPan(int i) {
		// A limit of -1 keeps trailing empty elements, so "1,2,," still gives four elements. An
		// empty element makes parseDouble throw NumberFormatException, and an index outside the
		// array throws ArrayIndexOutOfBoundsException.
		String[] s = sEPan.split(",",-1);
		return Double.parseDouble(s[i]);
	}

	public double getEPan() { return getEPan(0); }

	public String getEPanString(){ return sEPan; }

	/**
	 * Only element i is replaced, rounded to two decimals. For example, from the default sEPan,
	 * setEPan(1.5, 2) gives "0.0,0.0,1.50,0.0".
	 */
	public void setEPan(double EPan, int i){
		String[] s = sEPan.split(",",-1);
		// the values are comma separated, so the decimal separator must stay a dot
		s[i] =  String.format(Locale.ROOT, "%.2f",EPan);
		sEPan = s[0] + "," + s[1] + "," + s[2] + "," + s[3];
	}

	public void setEPan(double EPan) { setEPan(EPan,0); }

	public double getETilt(int i) {
		String[] s = sETilt.split(",",-1);
		return Double.parseDouble(s[i]);
	}

	public double getETilt() { return getETilt(0); }

	public String getETiltString() { return sETilt; }

	public void setETilt(double ETilt, int i) {
		String[] s = sETilt.split(",",-1);
		s[i] =  String.format(Locale.ROOT, "%.2f",ETilt);
		sETilt = s[0] + "," + s[1] + "," + s[2] + "," + s[3];
	}

	public void setETilt(double ETilt){ setETilt(ETilt,0); }

	public double getERotate(int i) {
		String[] s = sERotate.split(",",-1);
		return Double.parseDouble(s[i]);
	}

	public double getERotate() { return getERotate(0); }

	public String getERotateString() { return sERotate; }

	public void setERotate(double ERotate, int i) {
		String[] s = sERotate.split(",",-1);
		s[i] =  String.format(Locale.ROOT, "%.2f",ERotate);
		sERotate = s[0] + "," + s[1] + "," + s[2] + "," + s[3];
	}

	public void setERotate(double ERotate){ setERotate(ERotate,0); }

	public double getEZoom(int i) {
		String[] s = sEZoom.split(",",-1);
		return Double.parseDouble(s[i]);
	}

	public double getEZoom() { return getEZoom(0); }

	public String getEZoomString() { return sEZoom; }


	public void setEZoom(double EZoom, int i) {
		String[] s = sEZoom.split(",",-1);
		s[i] =  String.format(Locale.ROOT, "%.2f",EZoom);
		sEZoom = s[0] + "," + s[1] + "," + s[2] + "," + s[3];
	}

	public void setEZoom(double EZoom){	setEZoom(EZoom,0);}
}
