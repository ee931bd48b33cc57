package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * The Camera Model Layer.  It abstracts all knowledge of cameras away from the
 * persistency layer so that the UI has no real concept of cameras.
 */
public class CameraModel extends Observable
{
    private Logger oLogger = Logger.getLogger(getClass().getName());
    private MetaModel oMetaModel;
    private RDAServer oServer;
    /**
     * Empty until setSession is called, and reset clears it again. Server queries made in between
     * go out with an empty session.
     */
    private String sSess;
    private Camera[] rgoCamera; // the list of all cameras
    private Store oStore = Store.getInstance();
    /**
     * Empty until a refused or failed setCamera stores a message. Only reset clears it, so a later
     * successful save leaves the old message in place.
     */
    private String sError; 

    /**
     * A zero-length array has no slots to change, so this one instance is shared by every reset.
     */
    private static final Camera[] EMPTY_LIST = {};

    public CameraModel()
    {
        // Read from the Store once, at construction. The server is instead looked up from the
        // Store on each call.
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        reset();
    }

    /**
     * Replaces the whole list with one Camera per returned map, in the order the server returned
     * them, then notifies observers.
     */
    private void loadObjects(Object[] rgoResult)
    {
        rgoCamera = new Camera[ rgoResult.length ];

        for (int ix = 0; ix < rgoResult.length; ix++)
        {
            rgoCamera[ix] = new Camera((Map)rgoResult[ix]);
        }

        oLogger.finest("loaded");

        // Notify UI 
        setChanged();
        notifyObservers();
    }

    /**
     *  Request a reload from the application server.  This replaces any existing
     *  data within the model and notifies all observers.
     */
    public void load()
    {
        load(false);
    }

    /**
     *  Request a reload from the application server.  This replaces any existing
     *  data within the model and notifies all observers.
     *  @param fFresh Whether we should query for fresh data or acceptable 'stale' data.
     */
    public void load(boolean fFresh)
    {
        try
        {
            Object[] rgoResult;
            // A fresh read queries the server with the session. Otherwise the MetaModel supplies
            // the list and no server query is made here.
            if (fFresh)
            {
                RDAServer oServer =(RDAServer)oStore.get("oServer");
                rgoResult = (Object[]) oServer.Query("config.camera.getAllCameras", sSess);
            }
            else
            {
                rgoResult = (Object[]) oMetaModel.get("config.camera.getAllCameras", false);
            }
            // Reached only when the query succeeds. On failure the previous list stays and
            // observers are not notified.
            loadObjects(rgoResult);
        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Error loading camera [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Load the specified camera IDs from the application server, replacing the
     * current list, and notify all observers.
     * @param rgbCamera The list of camera IDs.
     */
    public void load(Integer[] rgbCamera)
    {
        try
        {
            oServer = (RDAServer)oStore.get("oServer");
            // Only the requested IDs come back, and they replace the whole list rather than being
            // merged into it.
            Object[] rgoResult = (Object[]) oServer.Query("config.camera.getCameraList", sSess, rgbCamera);
            rgoCamera = new Camera[rgoResult.length];

            for (int ix = 0; ix < rgoResult.length; ix++)
            {
                rgoCamera[ix] = new Camera((Map)rgoResult[ix]);
            }

        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Error controlling camera [" + e.getMessage() + "]", e);
        }

        // From here on runs whether or not the query succeeded, so observers are notified even
        // after an error.
        oLogger.finest("loaded");

        // Notify UI 
        setChanged();
        notifyObservers();
    }

    public void reset()
    {
        // Also clears the session, so setSession must be called again before any server query.
        rgoCamera = EMPTY_LIST;
        sSess = "";
        sError = "";
    }

    public String getError()
    {
        return sError;
    }

    /**
     *  Save the cameras to the application server.
     *  @return True for success, else false.
     */
    public boolean save()
    {
        try
        {
            // need to translate POJOs into raw data-structures 
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            Object[] rgoResult = new Object[rgoCamera.length];

            for (int ix = 0; ix < rgoCamera.length; ix++)
            {
                rgoResult[ix] = rgoCamera[ix].freeze();
            }

            // All cameras are sent in one call. Observers are notified only if that call returns
            // without a BackendException.
            oServer.Query("config.camera.setAllCameras", sSess, rgoResult);
            oLogger.finest("saved");
            setChanged();
            notifyObservers();
        }
    
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Model Save [" + e.getMessage() + "]", e);
            return false;
        }

        return true;
    }

    /**
     * Set the secret session key from a successful login.
     * @param sSess The secret session key.
     */
    public void setSession(String sSess)
    {
        this.sSess = sSess;
    }

    /**
     * Get the full list of cameras for the application.  A copy of the list
     * is returned so that the model's own array cannot be replaced.
     * @return The current camera list.
     */
    public Camera[] getList()
    {
        // Only the array is copied. The Camera elements are the model's own, so editing one
        // changes the model without setCamera.
        return rgoCamera.clone();
    }

    /**
     * Returns one two-element entry per camera, in list order, e.g. { true, 3 } for an enabled
     * camera with ID 3.
     */
    public Object[] getEnabledList() 
    {
        // each entry is a pair of { enabled flag, camera id }
        Object[] rgfEnable = new Object[rgoCamera.length];

        for (int ix = 0; ix < rgoCamera.length; ix++)
        {
            rgfEnable[ix] = new Object[] { rgoCamera[ix].checkIsEnabled(), rgoCamera[ix].getID() };
        }

        return rgfEnable;
    }

    /**
     * Get the list of camera IDs.
     * @return list of camera IDs.
     */
    public int[] getListID()
    {
        int[] oResult = new int[rgoCamera.length];

        for (int ix = 0; ix < rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getID();
        }

        return oResult;
    }

    /**
     * Get a list of cameras names without the leading device name.
     * @return list of camera names.
     */
    public String[] getListName()
    {
        String[] oResult = new String[rgoCamera.length];

        for (int ix = 0; ix < rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getName();
        }

        return oResult;
    }

    /**
     * Get a list of cameras names with the leading device name.
     * @return list of camera names.
     */
    public String[] getListFullName()
    {
        String[] oResult = new String[rgoCamera.length];
        
        for (int ix = 0; ix < rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getFullName();
        }

        return oResult;
    }

    /**
     * Get a camera by id.  We return a clone of the information so that a
     * change is not picked up until setCamera() is called.
     * @param bID The camera ID to get.
     * @return The camera, or an exception if not found.
     */
    public Camera getCamera(int bID) throws NotFoundException
    {
        try
        {
            for (int ix = 0; ix < rgoCamera.length; ix++)
            {
                // If IDs repeat, the first camera in list order wins.
                if (rgoCamera[ix].getID() == bID)
                {
                    return rgoCamera[ix].clone();
                }
            }
            throw new NotFoundException("unknown camera id-[" + bID + "]"); 
        }
        catch (CloneNotSupportedException e)
        {    
            // can't happen
            throw new Error("Camera object should be clonable", e);
        }
    }                

    /**
     * Get a camera by name without the leading device name.  We return a clone
     * of the information so that a change is not picked up until setCamera()
     * is called.
     * @return The camera, or an exception if not found.
     */
    public Camera getCamera(String sName) throws NotFoundException  
    {
        try
        {
            for (int ix = 0; ix < rgoCamera.length; ix++)
            {
                if (rgoCamera[ix].getName().equals(sName))
                {
                    return rgoCamera[ix].clone();
                }
            }
            throw new NotFoundException("unknown camera name-[" + sName + "]"); 
        }
        catch (CloneNotSupportedException e)
        {    
            // can't happen
            throw new Error("Camera object should be clonable", e);
        }
    }                

    /**
     * Get a camera by its device ID.
     * @return A clone of the camera, or null if not found.
     */
    public Camera getCameraByDeviceID(int bID)
    {
        try
        {
            for (int ix = 0; ix < rgoCamera.length; ix++)
            {
                // Several cameras can share a device. The first in list order is returned, and no
                // match gives null rather than an exception.
                if (rgoCamera[ix].getDeviceID() == bID)
                {
                    return rgoCamera[ix].clone();
                }
            }
            return null;   
        }
        catch (CloneNotSupportedException e)
        {    
            // can't happen
            throw new Error("Camera object should be clonable", e);
        }
    }                

    /**
     * Returns a new Camera built from the server's copy, or o itself if the query fails.
     */
    private Camera reload(Camera o)
    {
        try
        {
            // Fetch the camera from the backend to pick up any data changed by the server
            oServer = (RDAServer)oStore.get("oServer");
            Object[] rgoResult = (Object[]) oServer.Query("config.camera.getCameraList", sSess, new Integer[]{ o.getID() });
            // Only the first entry is used. An empty result throws here and falls into the catch,
            // which returns o.
            return new Camera((Map)rgoResult[0]);
        }
        catch (Exception e)
        {
            // If it fails we leave the object as is, it was already saved.
            oLogger.log(Level.WARNING, "Error reloading camera [" + e.getMessage() + "]", e);
            return o;
        }
    }

    /**
     * Save a camera.  Once the object is saved it is re-fetched from the backend
     * so that any changes made by the server are picked up.
     * @param oCamera The local copy of the camera to save.
     * @return The state of the save. True for success, else false.
     */
    @SuppressWarnings("unchecked")
    public boolean setCamera(Camera oCamera) throws NotFoundException
    {
    	boolean fStatus = false; // assume failure
    	try
    	{
            // Try and find the camera
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            for (int ix = 0; ix < rgoCamera.length; ix++)
            {
                if (rgoCamera[ix].getID() == oCamera.getID())
                {
                    // The server answers with { Boolean status, message }. The message is read
                    // only when the status is false.
                    Object rgs = oCamera.freeze();
                    Object[] rgo = (Object[])oServer.Query("config.camera.setCamera", sSess, rgs);
                    fStatus = ((Boolean)rgo[0]).booleanValue();
                    if (!fStatus)
                    {
                        // Kept for getError. The local list is left unchanged when the server
                        // refuses the save.
                        sError = (String)rgo[1];
                        oLogger.info("Set Camera Failed [" + sError + "]");
                        return false;
                    }
            
                    // Re-fetch since the server could have changed values
                    rgoCamera[ix] = reload(oCamera);
                    oLogger.finest("saved camera [" + oCamera.getID() + "]");
                    setChanged();
                    notifyObservers();
                    return true;
                }
            }
            // Reached only when no camera in the list has this ID. Nothing has been sent to the
            // server.
            throw new NotFoundException("unknown camera name-[" + oCamera.getName() + "]"); 
        }
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Save Failed [" + oCamera.getID() + "] [" + e.getMessage() + "]", e);
            sError = "Backend Error during save";
        }
        return fStatus;
    }

    /**
     * Asks the server to turn on or off the activity support for a camera.
     *
     * @param bCamera The camera id to be used
     * @param fActivity Whether to turn it off or on
     *
     * @return The state of the request. True for success, else false.
     */
    public boolean toggleActivity(int bCamera, boolean fActivity)
    {
        try
        {
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            // The local model is not updated and observers are not notified. True only means no
            // BackendException was thrown.
            oServer.Query("config.camera.toggleActivity", sSess, bCamera, fActivity); // no return
            oLogger.finest("camera activity support toggled [" + fActivity + "]");
            return true;
        }
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Toggle Activity Failed [" + bCamera + "] [" + e.getMessage() + "]", e);
            return false;
        }
    }

    /**
     * Asks the server to change the camera image properties 
     *
     * @param bCamera The camera id to be used
     * @param sType The picture property to adjust
     * @param bValue New value for the selected type
     *
     * @return The state of the request. True for success, else false.
     */
    public boolean adjustPicture(int bCamera, String sType, int bValue)
    {
        try
        {
            RDAServer oServer =(RDAServer)oStore.get("oServer");
            // As with toggleActivity, true only means no BackendException was thrown. The model
            // and its observers are not touched.
            oServer.Query("config.camera.adjustPicture", sSess, bCamera, sType, bValue); // no return
            oLogger.finest("adjusted picture settings [" + bCamera + "]");
            return true;
        }
        catch (BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Adjust Picture Failed [" + bCamera + "] [" + e.getMessage() + "]", e);
            return false;
        }
    }

}
