/*
 * Keeps the client-side list of Device objects and syncs it with the backend. load() fills the
 * list either from a direct RDAServer query or from the MetaModel, and every later server call
 * passes the session key set by setSession(). getDevice() hands out clones, so an edit has to go
 * back through setDevice() and then save(id) before the server sees it. The load, save, add and
 * remove paths all call setChanged() and notifyObservers() after they succeed.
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
 * The Device Model Layer.  It abstracts all knowledge of devices away from the
 * persistency layer so that the UI has no real concept of devices.
 */
public class DeviceModel extends Observable
{
    private Logger oLogger = Logger.getLogger(getClass().getName());
    /**
     * Fetched once when the object is built, so a MetaModel must already be in the Store under
     * "oMetaModel" before any DeviceModel is created.
     */
    private MetaModel oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
    private String sSess;
    private ArrayList<Device> rgoDevice; // the list of all devices
    private String sError;

    public DeviceModel()
    {
        // The list must exist before reset() runs, because reset() calls clear() on it.
        rgoDevice = new ArrayList<Device>();
        reset();
    }

    @SuppressWarnings("unchecked")
    private void loadObjects(Object[] rgoResult)
    {
        // Clearing first means that loading an array of length 0 leaves an empty model, and
        // observers are still notified.
        rgoDevice.clear();
        rgoDevice.ensureCapacity(rgoResult.length);
        
        for (int ix = 0; ix < rgoResult.length; ix++)
        {
            // Each element must be a Map, or this cast throws a ClassCastException, which neither
            // this method nor load() catches.
            rgoDevice.add(new Device((Map)rgoResult[ix]));
        }
        
        oLogger.finest("loaded");

        // Notify UI 
        setChanged();
        notifyObservers();
    }

    public void load()
    {
        // The no-argument form always takes the MetaModel path rather than querying the server
        // directly.
        load(false);   
    }

    /**
     *  Request a reload from the application server.  This replaces any existing
     *  data within the model and notifies all observers.
     */
    @SuppressWarnings("unchecked")
    public void load(boolean fStatus)
    {
        try
        {
            Object[] rgoResult;
            // true sends the query straight to the server with the session key, while false asks
            // the MetaModel for the same call name without passing the session.
            if (fStatus)
            {
                RDAServer oServer =(RDAServer)Store.getInstance().get("oServer");
                rgoResult = (Object[]) oServer.Query("config.device.getAllDevices", sSess);
            }
            else
            {
                rgoResult = (Object[]) oMetaModel.get("config.device.getAllDevices", false);
            }
            loadObjects(rgoResult);
        }
        catch (BackendException e)
        {
            // On a BackendException the previous list stays in place and observers are not
            // notified.
            oLogger.log(Level.WARNING, "Device Load Failed [" + e.getMessage() + "]", e);
        }  
    }

    public void reset()
    {
        rgoDevice.clear();
    	// Observers are not notified here, and a fresh session must be set again before the next
    	// server call.
    	sError = "";
        sSess = "";
    }

    /**
     * Sends only the device whose ID matches. The reply is read as an array with the status
     * Boolean at index 0 and, on failure, a message String at index 1.
     */
    @SuppressWarnings("unchecked")
	public boolean save(int bDeviceID)
    {
        try
        {
            Store oStore = Store.getInstance();
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            for (int ix = 0; ix < rgoDevice.size(); ix++)
            {
                Device oDevice = rgoDevice.get(ix);
                if (oDevice.getID() == bDeviceID)
                {
                    Object rgs = oDevice.freeze();
                    Object[] rgo = (Object[]) oServer.Query("config.device.setDevice", sSess, rgs);
                    boolean fStatus = ((Boolean)rgo[0]).booleanValue();
                    if (!fStatus)
                    {
                        // The message is kept so the caller can fetch it with getError() after a
                        // false return.
                        sError = (String)rgo[1];
                        oLogger.info("Save Failed [" + sError + "]");
                        return false;
                    }
                    break;
                }
            }
            // This point is also reached when no device has the given ID: no query is sent,
            // observers are notified and true is returned.
            oLogger.finest("saved");
            setChanged();
			notifyObservers();
    	}
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Device Save Failed [" + e.getMessage() + "]", e);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
	public boolean add(String sName, int bType, String sIP, int bPort, int bRtspPort, String sUser, String sPass, String sPath, boolean fInternal, String sFisheye)
    {
        try
        {
            Store oStore = Store.getInstance();
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            Object oResult = oServer.Query("config.device.addDevice", sSess, sName, bType, sIP, bPort, bRtspPort, sUser, sPass, sPath, fInternal, sFisheye);
            // The server answers with either a String, which is an error message, or a Map that
            // describes the new device.
            if (oResult.getClass() == String.class)
            {
                sError = (String)oResult;
                oLogger.info("Add failed [" + sError + "]");
                return false;
            }
            Map<String, Object> rgoResult = (Map<String,Object>)oResult;
            // The local entry is built from the map the server returned, not from the arguments
            // passed in.
            rgoDevice.add(new Device(rgoResult));
            oLogger.finest("added [" + sName + "]");
            setChanged();
            notifyObservers();
    	}
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Device Add Failed [" + e.getMessage() + "]", e);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public boolean remove(int bDeviceID)
    {
        try
        {
            Store oStore = Store.getInstance();
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            for (int ix = 0; ix < rgoDevice.size(); ix++)
            {
                Device oDevice = rgoDevice.get(ix);
                if (oDevice.getID() == bDeviceID)
                {
                    Object rgs = oDevice.freeze();
                    // The delete call's reply is ignored, and the local entry is removed only
                    // after the query returns without a BackendException.
                    oServer.Query("config.device.delDevice", sSess, rgs);
                    rgoDevice.remove(ix);
                    // Breaking right after remove(ix) stops the loop before the shifted indexes
                    // matter. If no ID matches, observers are still notified and true is returned.
                    break;
                }
            }
            oLogger.finest("removed [" + bDeviceID + "]");
            setChanged();
            notifyObservers();
        }
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Device Remove Failed [" + e.getMessage() + "]", e);
            return false;
        }
        return true;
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
        // pass a typed array so the result is a Device[] rather than an Object[]
        Device[] rgo = new Device[rgoDevice.size()]; 
        // The array holds the model's own Device objects rather than clones, so changes made
        // through it alter the model directly.
        return rgoDevice.toArray(rgo);
    }

    public String[] getListName()
    {
        String[] rgsResult = new String[rgoDevice.size()];
        for (int ix = 0; ix < rgoDevice.size(); ix++)
        {
            rgsResult[ix] = rgoDevice.get(ix).getName();
        }
        return rgsResult;
    }

    public String[] getListNameByType(int bType)
    {
        String[] rgsResult;
        int count = 0;
        // The first pass counts matches so the result array is exactly the right size. For
        // example, types [1, 2, 1] with bType 1 give count 2, and the second pass fills in the
        // first and third names.
        for (int ix = 0; ix < rgoDevice.size(); ix++)
        {
            if (rgoDevice.get(ix).getType() == bType)
                count++;
        }

        rgsResult = new String[count];
        int i = 0;
        for (int ix = 0; ix < rgoDevice.size(); ix++)
        {
            if (rgoDevice.get(ix).getType() == bType)
                rgsResult[i++] = rgoDevice.get(ix).getName();
        }
        return rgsResult;
    }

    public Device getDevice(int bID) throws NotFoundException
    {
        try
        {
            for (int ix = 0; ix < rgoDevice.size(); ix++)
            {
                Device oDevice = rgoDevice.get(ix);
                // Returns a clone, so edits stay out of the model until setDevice() is called.
                if (oDevice.getID() == bID)
                {
                    return (Device)oDevice.clone();
                }
            }
            throw new NotFoundException("unknown device id-[" + bID + "]");
        }
        catch (CloneNotSupportedException e)
        {
            // can't happen
            throw new Error("object should be clonable", e);
        }
    }

    public Device getDevice(String sName) throws NotFoundException
    {
        try
        {
            for (int ix = 0; ix < rgoDevice.size(); ix++)
            {
                Device oDevice = rgoDevice.get(ix);
                // The comparison uses case-sensitive equals(), and if two devices share a name the
                // first one in the list wins.
                if (oDevice.getName().equals(sName))
                {
                    return (Device)oDevice.clone();
                }
            }
            throw new NotFoundException("unknown device name-[" + sName + "]");
        }
        catch (CloneNotSupportedException e)
        {
            // can't happen
            throw new Error("object should be clonable", e);
        }
    }

    public void setDevice(Device oDevice) throws NotFoundException
    {
        for (int ix = 0; ix < rgoDevice.size(); ix++)
        {
            if (rgoDevice.get(ix).getID() == oDevice.getID())
            {
                // Stores the caller's object itself, only locally. It makes no server call and
                // sends no notification, so save(id) is needed to persist the change.
                rgoDevice.set(ix, oDevice);
                return;
            }
        }
        throw new NotFoundException("unknown device id-[" + oDevice.getID() + "]");
    }
}
