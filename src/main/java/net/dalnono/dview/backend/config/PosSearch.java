/*
 * Represents one POS search clause as a type code, a field name and a value, convertible to and
 * from a Map with the keys bType, sName and sValue.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS search clauses
 */
public class PosSearch implements Cloneable {

    private int bType;
    private String sName;
    private String sValue;

    public PosSearch() {
	// Defaults are type -1 with an empty name and value; keys missing from a Map passed to load
	// keep these.
	this.bType = -1;
	this.sName = "";
	this.sValue = "";
    }

    public PosSearch(Map<String,Object> rgs) {
	this();
	this.load(rgs);
    }

    /**
     * Does not run the default constructor, so null arguments are stored as given.
     */
    public PosSearch(int bType, String sName, String sValue) {
	this.bType = bType;
	this.sName = sName;
	this.sValue = sValue;
    }


    @Override
    protected PosSearch clone() throws CloneNotSupportedException {
	return (PosSearch)super.clone();
    }

    public void load(Map<String,Object> rgs) {
	Iterator<String> iter;
	String sKey;
	try {
	    for (iter=rgs.keySet().iterator(); iter.hasNext();) {
		sKey = iter.next();
		// A non-Integer bType or a non-String name or value throws ClassCastException, and a null
		// bType fails on unboxing; both are wrapped below as DataCorruptionError.
		if (sKey.equals("bType")) this.bType = (Integer)rgs.get(sKey);
		else if (sKey.equals("sName")) this.sName = (String)rgs.get(sKey);
		else if (sKey.equals("sValue")) this.sValue = (String)rgs.get(sKey);
	    }
	} catch (Exception e) {
	    throw new DataCorruptionError("PosField data not correct (Type, Name, Value)", e);
	}
    }

    public Map<String,Object> freeze() {
	// Writes all three fields under the keys load reads, so new PosSearch(x.freeze()) reproduces
	// x.
	HashMap<String,Object> rgs = new HashMap<String,Object>();
	rgs.put("bType", this.bType);
	rgs.put("sName", this.sName);
	rgs.put("sValue", this.sValue);
	return rgs;
    }

    public int getType() {
	return this.bType;
    }

    public void setType(int bType) {
	this.bType = bType;
    }

    public String getName() {
	return this.sName;
    }

    public void setName(String sName) {
	this.sName = sName;
    }

    public String getValue() {
	return this.sValue;
    }

    public void setValue(String sValue) {
	this.sValue = sValue;
    }

}
