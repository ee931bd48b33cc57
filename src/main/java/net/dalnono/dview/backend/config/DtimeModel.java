/*
 * Keeps the device's date and time settings between the user interface and the backend. `load`
 * reads one result map from the shared MetaModel and copies recognised keys into fields, and the
 * setters change those fields only locally. `save` then sends them in one call together with the
 * session ID set through `setSession`. Observers are notified after each `load` and after each
 * `save` that succeeds.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

/**
 * Model for Date and Time on the DVR/NVR
 */
public class DtimeModel extends Observable {    
    /**
     * Changed only by `setSession` and left alone by `reset`. It is sent as the first argument of
     * the save query, and stays null if `setSession` was never called.
     */
    private String sSess;                                       //Session ID
    
    private boolean fSync;
    private String sServer;
    private String sTimestamp;
    
    private String sTimezone;
    /**
     * Filled only by `load`; `save` does not send it back.
     */
    private String[] rgsTimezone;
    private String sDateFormat;
    
    private Logger oLogger;
    private MetaModel oMetaModel;
    
    private static final String[] EMPTY_LIST={};     //Define Empty List
    
    //------------------
    public DtimeModel() {
        //get our class logger
        oLogger=Logger.getLogger(getClass().getName());        
        // Looked up once here, so the Store must already hold "oMetaModel" when this model is
        // created.
        oMetaModel=(MetaModel)Store.getInstance().get("oMetaModel");
        
        // Makes every getter return an empty string, false or an empty list before the first
        // `load`.
        reset();
    }
    
    //------------------
    public void load() {
        // `load` does not call `reset`, so settings absent from this result keep their previous
        // values. A value of an unexpected type throws ClassCastException straight to the caller.
        Map<String,Object> rgoResult=(Map)oMetaModel.get("config.dtime.getAll");
        
        Iterator<String> iter=rgoResult.keySet().iterator();
        while(iter.hasNext()) {
            String sKey=iter.next();            
            // Unboxing a null Boolean here would throw a NullPointerException.
            if(sKey.equals("fSync")) fSync=(Boolean)rgoResult.get(sKey);
            else if(sKey.equals("sServer")) sServer=(String)rgoResult.get(sKey);
            else if(sKey.equals("sTimestamp")) sTimestamp=(String)rgoResult.get(sKey);
            else if(sKey.equals("sTimezone")) sTimezone=(String)rgoResult.get(sKey);
            else if(sKey.equals("sDateFormat")) sDateFormat=(String)rgoResult.get(sKey);
            else if(sKey.equals("rgsTimezone")) {
                // Copies into a new String[], so each element must be a string.
                Object[] rgo=(Object[])rgoResult.get(sKey);
                rgsTimezone=new String[rgo.length];
                for(int ix=0; ix<rgo.length; ix++) rgsTimezone[ix]=(String)rgo[ix];
                }
            }
        
        oLogger.finest("loaded");
        
        // Observable only notifies after `setChanged`, so this pairing is required.
        setChanged(); 
        notifyObservers();
    }
    
    //------------------        
    public void setSession(String sSess) {
        this.sSess=sSess;
    }   
    
    //------------------
    public void reset() {
        // Does not notify observers.
        fSync=false;
        sServer="";
        sTimestamp="";
        sTimezone="";
        sDateFormat="";
        rgsTimezone=EMPTY_LIST;
    }
    
    //------------------------------------
    // Save Calls
    //------------------------------------
    /**
     * Save Dtime Configuration
     */
    public boolean save() {
        try {
            Store oStore=Store.getInstance();
            RDAServer oServer=(RDAServer)oStore.get("oServer");
             
            // Uses the same keys that `load` reads, so the values go back in the shape they
            // arrived in.
            HashMap<String,Object> rgh=new HashMap<String,Object>();
            rgh.put("fSync",fSync);
            rgh.put("sServer",sServer);
            rgh.put("sTimestamp",sTimestamp);  
            rgh.put("sTimezone",sTimezone);
            rgh.put("sDateFormat",sDateFormat);
             
            // The query's return value is ignored; only a BackendException counts as failure.
            oServer.Query("config.dtime.setAll",new Object[]{sSess,rgh});
            
            oLogger.finest("saved");
        
            setChanged(); 
            notifyObservers();
            return true;            
        } catch (BackendException e) {
            // On failure the local edits are kept and observers are not notified, so a caller can
            // retry `save`.
            oLogger.log(Level.WARNING,"Dtime Model Save ["+e.getMessage()+"]",e);
            return false;
        }
    }
    
    //------------------------------------
    // Sync Status Calls
    //------------------------------------
    /**
     * Retrieve the synchronization status
     */
    public boolean getSyncStatus() {
        return fSync;
    }
    
    //------------------
    /**
     * Change the synchronization status
     */
    public void setSyncStatus(boolean fSync) {
        // This setter and the other setters change only local state, without notification; nothing
        // reaches the server until `save`.
        this.fSync=fSync;
    }
    
    //------------------------------------
    // Sync Server Calls
    //------------------------------------
    /**
     * Retrieve the synchronization server
     */
    public String getSyncServer() {
        return sServer;
    }
    
    //------------------
    /**
     * Set the synchronization server
     */
    public void setSyncServer(String sServer) {
        this.sServer=sServer;
    }
    
    //------------------------------------
    // Time Calls
    //------------------------------------
    /**
     * Retrieve the current time
     */
    public String getTime() {
        return sTimestamp;
    }
    
    //------------------
    /**
     * Set the current time
     */
    public void setTime(String sTimestamp) {
        this.sTimestamp=sTimestamp;
    }
    
    //------------------------------------
    // Timezone Calls
    //------------------------------------
    /**
     * Retrieve the current timezone
     */
    public String getTimezone() {
        return sTimezone;
    }
    
    //------------------
    /**
     * Set the current timezone
     */
    public void setTimezone(String sTimezone) {
        this.sTimezone=sTimezone;
    }
    
    //------------------
    /**
     * Get a list of all valid timezones
     */
    public String[] getTimezoneList() {
        // Returns the stored array, not a copy.
        return rgsTimezone;
    }
    
    //------------------------------------
    // DateFormat Calls
    //------------------------------------
    /**
     * Set the current DateFormat
     */
    public void setDateFormat(String sDateFormat) {
        this.sDateFormat=sDateFormat;
    }
    
    //------------------
    /**
     * Get the current DateFormat
     */
    public String getDateFormat() {
        return sDateFormat;
    }
}
