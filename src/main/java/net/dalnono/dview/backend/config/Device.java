/*
 * Holds one capture device's connection settings: ID, name, type, IP, a port defaulting to 80, an
 * RTSP port defaulting to 554, user, password, path, an internal flag and a fisheye string. load
 * copies recognised entries from a backend map, and freeze builds a map with the same keys, so the
 * output of freeze can be fed back into load. DeviceModel builds Devices from backend maps and
 * sends freeze() output to the server.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * device model.
 * 
 */
public class Device implements Cloneable {

    private int bID = 0;
    private String sName = "";
    private int bType = 0;
    private String sIP = "";
    private int bPort = 80;
    private int bRtspPort = 554;
    private String sUser = "";
    private String sPass = "";
    private String sPath = "";
    private boolean fInternal = false;
    private String sFisheye = "";

    public Device()
	{
	super();
	}
    
    public Device(Map<String,Object> rgs)
	{
	this();
	// Defaults are set first, so any key absent from the map keeps its default. A map holding only
	// "sName" leaves the port at 80.
	load(rgs);
	}

    @Override
    protected Device clone() throws CloneNotSupportedException
	{
	// The copy is shallow, but every field is a primitive or a String, so the clone can be edited
	// without affecting the original.
	return (Device)super.clone();
	}
    
    public void load(Map<String,Object> rgs)
	{
	try {

            // Unknown keys are ignored. Each recognised key overwrites its field.
            Iterator<String> iter = rgs.keySet().iterator();
    	    while (iter.hasNext()) {
    		String sKey = iter.next();
    		// A value of the wrong type throws ClassCastException, and a null number or flag
    		// throws NullPointerException on unboxing. Keys handled before the failing one keep
    		// their new values.
    		if (sKey.equals("bID"))
    		    bID = ((Integer)rgs.get(sKey)).intValue();
    		else
    		if (sKey.equals("sName"))
    		    sName = (String)rgs.get(sKey);
    		else
    		if (sKey.equals("bType"))
    		    bType = ((Integer)rgs.get(sKey)).intValue();
    		else
    		if (sKey.equals("sIP"))
    		    sIP = (String)rgs.get(sKey);
    		else
    		if (sKey.equals("bPort"))
    		    bPort = ((Integer)rgs.get(sKey)).intValue();
    		else
    		if (sKey.equals("bRtspPort"))
    		    bRtspPort = ((Integer)rgs.get(sKey)).intValue();
    		else
    		if (sKey.equals("sUser"))
    		    sUser = (String)rgs.get(sKey);
    		else
    		if (sKey.equals("sPass"))
    		    sPass = (String)rgs.get(sKey);
    		else
    		if (sKey.equals("sPath"))
    		    sPath = (String)rgs.get(sKey);
    		else
        	if (sKey.equals("fInternal"))
        	    fInternal = ((Boolean)rgs.get(sKey)).booleanValue();
        	else
        	if (sKey.equals("sFisheye"))
        	    sFisheye = (String)rgs.get(sKey);
    	    }
	
	} catch (Exception e) {
	    // Every exception in the loop becomes this error with the same message whichever key
	    // failed. The cause carries the detail.
	    throw new DataCorruptionError("Parsing Capture Device (PV159, SD155P, etc)", e);
	}
	}
    
    /**
     * A new map is built on each call with all eleven keys. Primitive fields are boxed.
     */
    public Map<String,Object> freeze()
	{
	Map<String,Object> rgs = new HashMap<String,Object>();

	rgs.put("bID", bID);
	rgs.put("sName", sName);
	rgs.put("bType", bType);
	rgs.put("sIP", sIP);
	rgs.put("bPort", bPort);
	rgs.put("bRtspPort", bRtspPort);
	rgs.put("sUser", sUser);
	rgs.put("sPass", sPass);
	rgs.put("sPath", sPath);
	rgs.put("fInternal", fInternal);
	rgs.put("sFisheye", sFisheye);
	
	return rgs;
	}
    
    public int getID() { return bID; }
    
    public void setID(int bID) { this.bID = bID; }
    
    public String getName() { return sName; }
    
    public void setName(String sName) { this.sName = sName; }
    
    public int getType() { return bType; }
    
    public void setType(int bType) { this.bType = bType; }
    
    public String getIP() { return sIP; }
    
    public void setIP(String sIP) { this.sIP = sIP; }
    
    public int getPort() { return bPort; }
    
    public void setPort(int bPort) { this.bPort = bPort; }
    
    public int getRtspPort() { return bRtspPort; }
    
    public void setRtspPort(int bRtspPort) { this.bRtspPort = bRtspPort; }
    
    public String getUser() { return sUser; }
    
    public void setUser(String sUser) { this.sUser = sUser; }
    
    public String getPassword() { return sPass; }
    
    public void setPassword(String sPass) { this.sPass = sPass; }
    
    public String getPath() { return sPath; }
    
    public void setPath(String sPath) { this.sPath = sPath; }

    public boolean getInternal() { return fInternal; }
    
    public void setInternal(boolean fInternal) { this.fInternal = fInternal; }
    
    public String getFisheye() { return sFisheye; }
    
    public void setFisheye(String sFisheye) { this.sFisheye = sFisheye; }
}
