/*
 * Holds the settings of one POS PTZ record and converts them to and from string-keyed maps. load
 * copies recognised keys into the fields, and freeze builds a new map under the same eight keys,
 * so freeze followed by load restores every field. clone gives an independent copy, because every
 * field is an int or an immutable String.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * A class to store pos ptz details
 */
public class PosPtz implements Cloneable
{
	private int bID;
	private String sField;
	private int bDevice;
	private int bMask;
	private String sMap;
	private String sCamera;
	private int bEdge;
	private int bDelay;
	
	/**
	 * Zeros and empty strings are what remain for any key a later load does not supply.
	 */
	public PosPtz()
	{
		this.bID = 0;
		this.sField = "";
		this.bDevice = 0;
		this.bMask = 0;
		this.sMap = "";
		this.sCamera = "";
		this.bEdge = 0;
		this.bDelay = 0;
	}
	
	public PosPtz(Map<String, Object> rgs)
	{
		// Defaults are set first, so any key absent from rgs keeps its default.
		this();
		load(rgs);
	}

	@Override
	protected PosPtz clone() throws CloneNotSupportedException
	{
		// Object.clone copies the fields. Since they are ints and Strings, the copy shares nothing
		// mutable with the original.
		return (PosPtz)super.clone();
	}
	
	public void load(Map<String, Object> rgs)
	{
		try {
			// Unknown keys are ignored, and absent keys leave their fields unchanged. A wrongly
			// typed value, a null under an int key, or a null rgs throws inside the try and is
			// rethrown as DataCorruptionError.
			Iterator<String> iter = rgs.keySet().iterator();
	        
	        while (iter.hasNext()) {
	        	String sKey = iter.next();
	        	if (sKey.equals("bID")) {
	        		bID = (Integer)rgs.get(sKey);
	        	} else if (sKey.equals("sField")) {
	        		sField = (String)rgs.get(sKey);
	        	} else if (sKey.equals("bDevice")) {
	        		bDevice = (Integer)rgs.get(sKey);
	        	} else if (sKey.equals("bMask")) {
	        		bMask = (Integer)rgs.get(sKey);
	        	} else if (sKey.equals("sMap")) {
	        		sMap = (String)rgs.get(sKey);
	        	} else if (sKey.equals("sCamera")) {
	        		sCamera = (String)rgs.get(sKey);
	        	} else if (sKey.equals("bEdge")) {
	        		bEdge = (Integer)rgs.get(sKey);
	        	} else if (sKey.equals("bDelay")) {
	        		bDelay = (Integer)rgs.get(sKey);
	        	}
	        }
	        
		} catch (Exception e) {
            // these should never happen.  if they do, there is a parsing error somewhere.
            throw new DataCorruptionError("POS PTZ (ID, Field, Device, Mask, Camera)", e);
        }
	}

    public Map<String, Object> freeze()
    {
   		// A new HashMap is built on every call, so the caller may change it freely. Its keys are
   		// exactly the ones load reads.
   		Map<String, Object> rgs = new HashMap<String, Object>();
   		rgs.put("bID", bID);
   		rgs.put("sField", sField);
   		rgs.put("bDevice", bDevice);
   		rgs.put("bMask", bMask);
   		rgs.put("sMap", sMap);
   		rgs.put("sCamera", sCamera);
   		rgs.put("bEdge", bEdge);
   		rgs.put("bDelay", bDelay);
   		return rgs;
    }
	
	public int getID()
	{
		return bID;
	}

	public void setID(int bID)
	{
		this.bID = bID;
	}

	public String getField()
	{
		return sField;
	}

	public void setField(String sField)
	{
		this.sField = sField;
	}
	
    public int getDevice()
    {
    	return bDevice;
    }

    public void setDevice(int bDevice)
    {
    	this.bDevice = bDevice;
    }

    public int getMask()
    {
    	return bMask;
    }

    public void setMask(int bMask)
    {
    	this.bMask = bMask;
    }

	public String getMap()
	{
		return sMap;
	}

	public void setMap(String sMap)
	{
		this.sMap = sMap;
	}

    public String getCamera()
    {
    	return sCamera;
    }

    public void setCamera(String sCamera)
    {
    	this.sCamera = sCamera;
    }

	public int getEdge()
	{
		return bEdge;
	}

	public void setEdge(int bEdge)
	{
		this.bEdge = bEdge;
	}
	
    public int getDelay()
    {
    	return bDelay;
    }

    public void setDelay(int bDelay)
    {
    	this.bDelay = bDelay;
    }
}
