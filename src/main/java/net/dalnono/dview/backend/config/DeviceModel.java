/*
 * Keeps a local list of Device objects in step with the backend. load rebuilds the list from the
 * MetaModel. save, add and remove send changes through the RDAServer from the Store, using the
 * session string; add and remove also update the list. Lookups by ID or name return clones, so
 * edits must go back through setDevice before save(id) sends them. When save or add is refused,
 * the server's message is kept for getError. Backend exceptions are logged and reported as false.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * wrap communication to the backend.
 * 
 */
public class DeviceModel extends Observable {

    private Logger oLogger;
    private MetaModel oMetaModel;
    private String sSess;
    /**
     * These are the stored objects themselves. getList hands them out directly, while getDevice
     * returns clones.
     */
    private ArrayList<Device> rgoDevice;

    private String sError;

    public DeviceModel()
        {
	oLogger = Logger.getLogger(getClass().getName());
	// The MetaModel is looked up only once, at construction.
	oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
	rgoDevice = new ArrayList<Device>();
	reset();
        }
    
    public void load()
        {
	load(false);
	}

    public void load(boolean fFresh)
        {
	// The list is cleared before the fetch, so it is left empty if the fetch throws.
	rgoDevice.clear();
	Object[] rgoResult = (Object[])oMetaModel.get("config.device.getAllDevices", fFresh);
	rgoDevice.ensureCapacity(rgoResult.length);
	for (int ix = 0; ix < rgoResult.length; ix++) {
            @SuppressWarnings("unchecked")
            Map<String,Object> rghDevice = (Map<String,Object>)rgoResult[ix];
	    rgoDevice.add(new Device(rghDevice));
	}
        oLogger.finest("loaded");
        setChanged();
        notifyObservers();
        }
    
    public void reset()
	{
	rgoDevice.clear();
	sError = "";
	// The session becomes an empty string, not null, and Observers are not told.
	sSess = "";
	}
    
    public boolean save(int bDeviceID)
	{
	try {	    
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    // An ID that matches no device sends nothing, yet the method still notifies and returns
	    // true.
	    for (int ix = 0; ix < rgoDevice.size(); ix++) {
		Device oDevice = rgoDevice.get(ix);
		if (oDevice.getID() == bDeviceID) {
		    Object rgs = oDevice.freeze();
		    Object[] rgo = (Object[])oServer.Query("config.device.setDevice", new Object[]{ sSess, rgs });
		    // Element 0 of the reply is the status. When the status is false, element 1 holds the
		    // error message.
		    boolean fStatus = ((Boolean)rgo[0]).booleanValue();
		    if (fStatus == false) {
			sError = (String)rgo[1];
			oLogger.info("Save Failed ["+sError+"]");
			return false;
		    }
		    // Only the first device with the ID is sent, even if others share that ID.
		    break;
		}
	    }
	    
	    oLogger.finest("saved");
	    setChanged();
	    notifyObservers();
	    return true;
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Device Save Failed ["+e.getMessage()+"]", e);
	    return false;
	}
	}

    public boolean add(String sName, int bType, String sIP, int bPort, int bRtspPort, String sUser, String sPass, String sPath, boolean fInternal, String sFisheye)
	{
        try {	   
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            Object oResult = oServer.Query("config.device.addDevice", new Object[]{ sSess, sName, bType, sIP, bPort, bRtspPort, sUser, sPass, sPath, fInternal, sFisheye });
            // A String reply is error text. Any other reply is read as the new device's field map,
            // so the local entry holds what the server returned rather than the arguments.
            if (oResult.getClass() == String.class) {
        	sError = (String)oResult;
        	oLogger.info("Add failed ["+sError+"]");
        	return false;
            }
            @SuppressWarnings("unchecked")
            Map<String,Object> rgoResult = (Map<String,Object>)oResult;
            rgoDevice.add(new Device(rgoResult));
	
            oLogger.finest("added ["+sName+"]");
            setChanged();
            notifyObservers();
            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "Device Add Failed ["+e.getMessage()+"]", e);
            return false;
        }
	}

    public boolean remove(int bDeviceID)
	{
	try {	    
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    for (int ix = 0; ix < rgoDevice.size(); ix++) {
		Device oDevice = rgoDevice.get(ix);
		if (oDevice.getID() == bDeviceID) {
		    Object rgs = oDevice.freeze();
		    // The reply is ignored. The local entry is removed once the query returns without a
		    // BackendException.
		    oServer.Query("config.device.delDevice", new Object[]{ sSess, rgs });
		    rgoDevice.remove(ix);
		    break;
		}
	    }
	    
	    oLogger.finest("removed ["+bDeviceID+"]");
	    setChanged();
	    notifyObservers();
	    return true;
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Device Remove Failed ["+e.getMessage()+"]", e);
	    return false;
	}
	}

    public String getError()
        {
        return sError;
        }
    
    public void setSession(String sSess)
        {
        this.sSess = sSess;
        }
    
    public Device[] getList()
	{
	Device[] rgo = new Device[rgoDevice.size()];
	// Because the array has exactly the list's size, toArray fills it and returns that same array.
	return rgoDevice.toArray(rgo);
	}
    
    public String[] getListName()
	{
	String[] rgsResult = new String[rgoDevice.size()];
	for (int ix = 0; ix < rgoDevice.size(); ix++)
	    rgsResult[ix] = rgoDevice.get(ix).getName();
	return rgsResult;
	}
    
    public Device getDevice(int bID) throws NotFoundException
	{
	try {
	    for (int ix = 0; ix < rgoDevice.size(); ix++) {
		Device oDevice = rgoDevice.get(ix);
		if (oDevice.getID() == bID)
		    return oDevice.clone();
	    }
	    throw new NotFoundException("unknown device id-["+bID+"]");
	} catch (CloneNotSupportedException e) {
	    // Device implements Cloneable, so this branch is not expected to run.
	    throw new Error("object should be clonable", e);
	}
	}
    
    public Device getDevice(String sName) throws NotFoundException
	{
	try {
	    for (int ix = 0; ix < rgoDevice.size(); ix++) {
		Device oDevice = rgoDevice.get(ix);
		// The match is exact and case-sensitive, and the first matching device wins.
		if (oDevice.getName().equals(sName))
		    return oDevice.clone();
	    }
	    throw new NotFoundException("unknown device name-["+sName+"]");
	} catch (CloneNotSupportedException e) {
	    throw new Error("object should be clonable", e);
	}
	}
    
    public void setDevice(Device oDevice) throws NotFoundException
	{
	for (int ix = 0; ix < rgoDevice.size(); ix++) {
	    if (rgoDevice.get(ix).getID() == oDevice.getID()) {
		// The given object itself is stored, with no backend call and no notification. save(id) is
		// still needed to send the change.
		rgoDevice.set(ix, oDevice);
		return;
	    }
	}
	throw new NotFoundException("unknown device id-["+oDevice.getID()+"]");
	}
}
