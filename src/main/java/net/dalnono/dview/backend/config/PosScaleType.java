/*
 * Holds one POS scale type, an ID with a name, and converts it to and from the Map form used by
 * the server; PosScaleTypeModel builds these from MetaModel results and hands out clones by ID or
 * by name.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * RDA-POS Scale Type Model Record
 */
public class PosScaleType implements Cloneable {

    private int bID;
    private String sName;

    public PosScaleType() {
	this.bID = 0;
	this.sName = "";
    }

    public PosScaleType(Map<String,Object> rgs) {
	this();
	this.load(rgs);
    }

    @Override
    protected PosScaleType clone() throws CloneNotSupportedException {
	return (PosScaleType)super.clone();
    }

    public void load(Map<String,Object> rgs) {
	Iterator<String> iter;
	String sKey;
	try {
	    for (iter=rgs.keySet().iterator(); iter.hasNext();) {
		sKey = iter.next();
		// Only bID and sName are read and other keys are ignored; a wrong value type or a null bID
		// raises DataCorruptionError after any earlier assignment has already taken effect.
		if (sKey.equals("bID")) this.bID = (Integer)rgs.get(sKey);
		else if (sKey.equals("sName")) this.sName = (String)rgs.get(sKey);
	    }
	} catch (Exception e) {
	    throw new DataCorruptionError("POS Scale Type (ID, Name)", e);
	}
    }

    public Map<String,Object> freeze() {
	// Writes both fields under the keys load reads, so load(freeze()) restores the same record.
	HashMap<String,Object> rgs = new HashMap<String,Object>();
	rgs.put("bID", this.bID);
	rgs.put("sName", this.sName);
	return rgs;
    }

    public int getID() {
        return this.bID;
    }

    public void setID(int bID) {
        this.bID = bID;
    }

    public String getName() {
        return this.sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

}
