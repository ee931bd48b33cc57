/*
 * Keeps a local array of Camera objects built from backend replies, gives callers copies of it,
 * and sends edits back, notifying Observers after loads and successful saves. Most reads go
 * through a MetaModel, while targeted loads and all writes query the RDAServer directly. The
 * array, the session string and the last error are shared by every method. The session is sent
 * with each direct server query, so it should be set with setSession first; it is empty after
 * reset.
 */
package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

public class CameraModel extends Observable
{
    private Logger oLogger = Logger.getLogger(getClass().getName());
    
    private MetaModel oMetaModel;
    
    private RDAServer oServer;
    
    private String sSess;
    
    private Camera[] rgoCamera;
    
    private Store oStore = Store.getInstance();
    
    private String sError;
    /**
     * Shared zero-length array, so the list getters return empty results instead of failing before
     * the first load.
     */
    private static final Camera[] EMPTY_LIST = {};

    public CameraModel()
    {
        // The Store must already hold the MetaModel when this runs, because load(boolean) uses it
        // without a check.
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        reset();
    }
    
    
    public void load()
    {
        load(false);
    }
    
    /**
     * The reply must be an array of Maps, one per camera; fFresh is passed through unchanged, and
     * cast errors are not caught here.
     */
    public void load(boolean fFresh)
    {
        Object[] rgoResult = (Object[])oMetaModel.get("config.camera.getAllCameras", fFresh);
        
        rgoCamera = new Camera[rgoResult.length];
        
        for(int ix=0; ix<rgoResult.length; ix++)
        {
            rgoCamera[ix] = new Camera((Map)rgoResult[ix]);
        }
            
        oLogger.finest("loaded");
        
        setChanged();
        notifyObservers();
        
    }
    
    /**
     * Replaces the whole list with only the requested cameras. On any exception it logs, keeps the
     * previous list, and still notifies observers.
     */
    public void load(Integer[] rgbCamera) {

        try {
            
            // Stored in the field because reload reads the same field.
            oServer = (RDAServer)oStore.get("oServer");
            Object[] rgoResult = (Object[])oServer.Query("config.camera.getCameraList", sSess, rgbCamera);
            rgoCamera = new Camera[rgoResult.length];

            for(int ix=0; ix<rgoResult.length; ix++)
            {
                rgoCamera[ix] = new Camera((Map)rgoResult[ix]);
            }
            
        } catch(Exception e) {
            oLogger.log(Level.WARNING, "Error controlling camera [" + e.getMessage() + "]", e);
        }
            
        oLogger.finest("loaded");

        setChanged();
        notifyObservers();
    }
    
    /**
     * Clears state without notifying observers.
     */
    public void reset()
    {
        rgoCamera = EMPTY_LIST;
        sSess = "";
        sError = "";
    }
    
    public String getError()
    {
        return sError;
    }
    
    /**
     * Freezes every camera and sends the whole set in one call; observers are notified and true is
     * returned only when no BackendException occurs.
     */
    public boolean save()
    {
        try
        {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object[] rgoResult = new Object[rgoCamera.length];
            
            for(int ix=0; ix<rgoCamera.length; ix++)
            {
                rgoResult[ix] = rgoCamera[ix].freeze();
            }
            
            oServer.Query("config.camera.setAllCameras", sSess, rgoResult);
            
            oLogger.finest("saved");
            
            setChanged();
            notifyObservers();
            
            return true;
        }
        catch(BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Model Save [" + e.getMessage() + "]", e);
        }
        
        return false;
    }
    
    public void setSession(String sSess)
    {
        this.sSess = sSess;
    }
    
    public Camera[] getList()
    {
        // The array clone is shallow, so callers may reorder it freely but share the same Camera
        // instances with the model.
        return rgoCamera.clone();
    }
    
    public Object[] getEnabledList(){
       // Each entry is a two-element array of the enabled flag and the ID, so two cameras give
       // something like [[true, 1], [false, 2]].
       Object[] rgfEnable = new Object[rgoCamera.length];
               
       for(int ix=0; ix<rgoCamera.length; ix++){
          rgfEnable[ix] = new Object[] { rgoCamera[ix].checkIsEnabled(), rgoCamera[ix].getID() };
       }

       return rgfEnable;
    }
    
    /**
     * Returns IDs in the same order as getList, so the index lines up with getListName and
     * getListFullName.
     */
    public int[] getListID()
    {
        int[] oResult = new int[rgoCamera.length];
        
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getID();
        }
        
        return oResult;
    }
    
    public String[] getListName()
    {
        String[] oResult = new String[rgoCamera.length];
        
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getName();
        }
        
        return oResult;        
    }
    
    public String[] getListFullName() {
       
        String[] oResult = new String[rgoCamera.length];
        
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            oResult[ix] = rgoCamera[ix].getFullName();
        }
        
        return oResult;
    }
    
    /**
     * Linear search in which the first matching ID wins. It returns a clone, so edits only reach
     * the model through setCamera.
     */
    public Camera getCamera(int bID) throws NotFoundException
    {
        try
        {
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            if(rgoCamera[ix].getID()==bID)
            {
                return rgoCamera[ix].clone();
            }
        }
        }
        catch(CloneNotSupportedException e)
        {
            // Clone failure is turned into an Error, since callers are not expected to handle it.
            throw new Error("Camera object should be clonable", e);
        }
        
        throw new NotFoundException("unknown camera id-[" + bID + "]");
    }
    
    public Camera getCamera(String sName) throws NotFoundException
    {
        try
        {
        // A null sName never equals a name, so the search falls through to NotFoundException.
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            if(rgoCamera[ix].getName().equals(sName))
            {
                return rgoCamera[ix].clone();
            }
        }
        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("Camera object should be clonable", e);
        }
        
        throw new NotFoundException("unknown camera name-[" + sName + "]");
    }
    
    /**
     * Unlike the ID and name lookups, a miss returns null rather than throwing.
     */
    public Camera getCameraByDeviceID(int bID)
    {
        try
        {
        for(int ix=0; ix<rgoCamera.length; ix++)
        {
            if(rgoCamera[ix].getDeviceID()==bID)
            {
                return rgoCamera[ix].clone();
            }
        }
        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("Camera object should be clonable", e);
        }
        
        return null;
    }
    
    /**
     * Fetches one camera by ID. On any failure, including an empty reply that throws on index 0,
     * it falls back to the object passed in.
     */
    private Camera reload(Camera o)
    {
        try{
            oServer = (RDAServer)oStore.get("oServer");
            Object[] rgoResult = (Object[])oServer.Query("config.camera.getCameraList", sSess, new Integer[] { o.getID() });
        
            return new Camera((Map)rgoResult[0]);            
        }
        catch(Exception e)
        {
            oLogger.log(Level.WARNING, "Error reloading camera [" + e.getMessage() + "]", e);
        }
        
        return o;
    }
    
    public boolean setCamera(Camera oCamera) throws NotFoundException
    {
        try
        {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            // Matching is by ID only; the name is used just in the not-found message.
            for(int ix=0; ix<rgoCamera.length; ix++)
            {
                if(rgoCamera[ix].getID()==oCamera.getID())
                {
                    Object rgs = oCamera.freeze();
                    Object[] rgo = (Object[])oServer.Query("config.camera.setCamera", sSess, rgs);
                    
                    // The reply holds a Boolean status at index 0 and, on failure, a message at
                    // index 1 that becomes getError's value.
                    boolean fStatus = ((Boolean)rgo[0]).booleanValue();
                    if(fStatus==false)
                    {
                        sError = (String)rgo[1];
                        
                        oLogger.info("Set Camera Failed [" + sError + "]");
                        
                        return false;
                    }
                    // Stores the server's copy rather than the caller's object, so the slot holds
                    // what the backend accepted.
                    rgoCamera[ix] = reload(oCamera);
                    oLogger.finest("saved camera [" + oCamera.getID() + "]");
                
                    setChanged();
                    notifyObservers();
                
                    return true;
                }
            }
        }
        catch(BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Save Failed [" + oCamera.getID() + "] [" + e.getMessage() + "]", e);
            // A generic message replaces the exception text that is returned by getError.
            sError = "Backend Error during save";
            return false;
        }
       
        throw new NotFoundException("unknown camera name-[" + oCamera.getName() + "]");
    }

    /**
     * Toggles activity support for the specified camera
     * 
     * @param bCamera ID of the camera
     * @param fActivity Flag to set or clear activity support
     * @return Success or Failure in setting this configuration
     */
    public boolean toggleActivity(int bCamera, boolean fActivity)
    {
        try
        {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            // The cached cameras are not updated and observers are not notified, so a load is
            // needed to see the change locally.
            oServer.Query("config.camera.toggleActivity", sSess, bCamera, fActivity);
            oLogger.finest("camera activity support toggled [" + fActivity + "]");
            
            return true;
        }
        catch(BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Toggle Activity Failed [" + bCamera + "] [" + e.getMessage() + "]", e);
        }
        
        return false;
    }
	
	public boolean adjustPicture(int bCamera, String sType, int bValue)
    {
        try
        {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            // The type string and value are sent as given without local checks. Like
            // toggleActivity, this leaves the cached list and observers untouched.
            oServer.Query("config.camera.adjustPicture", sSess, bCamera, sType, bValue);
            oLogger.finest("adjusted picture settings [" + bCamera + "]");
            
            return true;
        }
        catch(BackendException e)
        {
            oLogger.log(Level.WARNING, "Camera Adjust Picture Failed [" + bCamera + "] [" + e.getMessage() + "]", e);
        }
        
        return false;
    }
}
