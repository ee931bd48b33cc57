/*
 * Holds one POS scale configuration record and converts it to and from the key-value Map form used
 * in server requests and replies. load copies recognised keys from a Map into the fields, freeze
 * writes every field back out under the same keys, and clone gives an independent copy for
 * editing. The remaining methods are plain accessors.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * RDA-POS Scale Model Record
 */
public class PosScale implements Cloneable {

    private int bID;
    private int bType;
    private String sIP;
    private int bPort;
    private int bTareMinimum;
    private int bTareLimit;
    private String sWeightField;
    private int bWeightDecreaseLimit;
    private int bWeightDiffLimit;
    private int bOverweightLimit;
    private String sReportFormat;

    private boolean fCustomSTX;
    private int bCustomOffset;
    private int bCustomLength;
    private String sCustomUnit;

    /**
     * Each field gets a starting value, so keys missing from a Map passed to load leave these in
     * place: custom length starts at 6, custom unit at "LB", and the rest at zero, false or empty.
     */
    public PosScale() {
	this.bID = 0;
	this.bType = 0;
	this.sIP = "";
	this.bPort = 0;
	this.bTareMinimum = 0;
	this.bTareLimit = 0;
	this.sWeightField = "";
	this.bWeightDecreaseLimit = 0;
	this.bWeightDiffLimit = 0;
	this.bOverweightLimit = 0;
	this.sReportFormat = "";
	this.fCustomSTX = false;
	this.bCustomOffset = 0;
	this.bCustomLength = 6;
	this.sCustomUnit = "LB";
    }

    /**
     * Runs the default constructor first so that keys absent from the Map keep the defaults.
     */
    public PosScale(Map<String,Object> rgs) {
	this();
	this.load(rgs);
    }

    @Override
    protected PosScale clone() throws CloneNotSupportedException {
	return (PosScale)super.clone();
    }

    public void load(Map<String,Object> rgs) {
	Iterator<String> iter;
	String sKey;
	try {
	    // Keys are matched by exact name and unknown keys are skipped; fields are assigned in the
	    // Map's iteration order.
	    for (iter=rgs.keySet().iterator(); iter.hasNext();) {
		sKey = iter.next();
		// Each value must already have the field's boxed type: a Long or String where an Integer
		// is expected throws ClassCastException, and a null for an int or boolean field throws
		// NullPointerException on unboxing, while a null String is simply stored.
		if (sKey.equals("bID")) this.bID = (Integer)rgs.get(sKey);
		else if (sKey.equals("bType")) this.bType = (Integer)rgs.get(sKey);
		else if (sKey.equals("sIP")) this.sIP = (String)rgs.get(sKey);
		else if (sKey.equals("bPort")) this.bPort = (Integer)rgs.get(sKey);
		else if (sKey.equals("bTareMinimum")) this.bTareMinimum = (Integer)rgs.get(sKey);
		else if (sKey.equals("bTareLimit")) this.bTareLimit = (Integer)rgs.get(sKey);
		else if (sKey.equals("sWeightField")) this.sWeightField = (String)rgs.get(sKey);
		else if (sKey.equals("bWeightDecreaseLimit")) this.bWeightDecreaseLimit = (Integer)rgs.get(sKey);
		else if (sKey.equals("bWeightDiffLimit")) this.bWeightDiffLimit = (Integer)rgs.get(sKey);
		else if (sKey.equals("bOverweightLimit")) this.bOverweightLimit = (Integer)rgs.get(sKey);
		else if (sKey.equals("sReportFormat")) this.sReportFormat = (String)rgs.get(sKey);
		else if (sKey.equals("fCustomSTX")) this.fCustomSTX = (Boolean)rgs.get(sKey);
                else if (sKey.equals("bCustomOffset")) this.bCustomOffset = (Integer)rgs.get(sKey);
                else if (sKey.equals("bCustomLength")) this.bCustomLength = (Integer)rgs.get(sKey);
                else if (sKey.equals("sCustomUnit")) this.sCustomUnit = (String)rgs.get(sKey);
	    }
	} catch (Exception e) {
	    // Any failure is rethrown as DataCorruptionError, but fields assigned before the bad key
	    // keep their new values, so the record may be partly updated. Example: {bID=4, bPort="80"}
	    // iterated in that order leaves bID at 4 and then fails on bPort.
	    throw new DataCorruptionError("POS Scale (ID, Type, IP, Port, Weight Field, etc)", e);
	}
    }

    public Map<String,Object> freeze() {
	// All fifteen fields are written under the keys load reads, with matching boxed types, so new
	// PosScale(x.freeze()) reproduces x.
	HashMap<String,Object> rgs = new HashMap<String,Object>();
	rgs.put("bID", this.bID);
	rgs.put("bType", this.bType);
	rgs.put("sIP", this.sIP);
	rgs.put("bPort", this.bPort);
	rgs.put("bTareMinimum", this.bTareMinimum);
	rgs.put("bTareLimit", this.bTareLimit);
	rgs.put("sWeightField", this.sWeightField);
	rgs.put("bWeightDecreaseLimit", this.bWeightDecreaseLimit);
	rgs.put("bWeightDiffLimit", this.bWeightDiffLimit);
	rgs.put("bOverweightLimit", this.bOverweightLimit);
	rgs.put("sReportFormat", this.sReportFormat);
	rgs.put("fCustomSTX", this.fCustomSTX);
        rgs.put("bCustomOffset", this.bCustomOffset);
        rgs.put("bCustomLength", this.bCustomLength);
        rgs.put("sCustomUnit", this.sCustomUnit);
	return rgs;
    }

    public int getID() {
        return this.bID;
    }

    public void setID(int bID) {
        this.bID = bID;
    }

    public int getType() {
	return this.bType;
    }

    public void setType(int bType) {
	this.bType = bType;
    }

    public String getIP() {
	return this.sIP;
    }

    public void setIP(String sValue) {
	this.sIP = sValue;
    }

    public int getPort() {
	return this.bPort;
    }

    public void setPort(int bPort) {
	this.bPort = bPort;
    }

    public int getTareMinimum() {
	return this.bTareMinimum;
    }

    public void setTareMinimum(int bValue) {
	this.bTareMinimum = bValue;
    }

    public int getTareLimit() {
	return this.bTareLimit;
    }

    public void setTareLimit(int bValue) {
	this.bTareLimit = bValue;
    }

    public String getWeightField() {
	return this.sWeightField;
    }

    public void setWeightField(String sValue) {
	this.sWeightField = sValue;
    }

    public int getWeightDecreaseLimit() {
	return this.bWeightDecreaseLimit;
    }

    public void setWeightDecreaseLimit(int bValue) {
	this.bWeightDecreaseLimit = bValue;
    }

    public int getWeightDiffLimit() {
	return this.bWeightDiffLimit;
    }

    public void setWeightDiffLimit(int bValue) {
	this.bWeightDiffLimit = bValue;
    }

    public int getOverweightLimit() {
	return this.bOverweightLimit;
    }

    public void setOverweightLimit(int bValue) {
	this.bOverweightLimit = bValue;
    }

    public String getReportFormat() {
	return this.sReportFormat;
    }

    public void setReportFormat(String sValue) {
	this.sReportFormat = sValue;
    }

    public boolean getCustomSTX() {
        return this.fCustomSTX;
    }

    public void setCustomSTX(boolean f) {
        this.fCustomSTX = f;
    }

    public int getCustomOffset() {
        return this.bCustomOffset;
    }

    public void setCustomOffset(int b) {
        this.bCustomOffset = b;
    }

    public int getCustomLength() {
        return this.bCustomLength;
    }

    public void setCustomLength(int b) {
        this.bCustomLength = b;
    }

    public String getCustomUnit() {
        return this.sCustomUnit;
    }

    public void setCustomUnit(String s) {
        this.sCustomUnit = s;
    }
}
