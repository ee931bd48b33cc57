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
 * This Model encapsulates all of the LPR related information and settings
 * 
 */
public class LprConfigModel extends Observable {
    private Logger oLogger;
    private MetaModel oMetaModel;
    private RDAServer oServer;
    private String sSess;
    private LprRoi[] rgoLprRoi;
    private Store oStore;
    private String sError;
    
    private static final LprRoi[] EMPTY_LIST={};     // Define Empty List
    
    //------------------
    public LprConfigModel() {
        oLogger=Logger.getLogger(getClass().getName());
        oStore=Store.getInstance();
        oMetaModel=(MetaModel)oStore.get("oMetaModel");
        
        reset();
    }    
        
    //------------------
    /**
     * Retrieve the list of available LPR enabled cameras from this model's MetaModel
     */
    public void load() {
        // Each element must be a Map holding one camera's LPR settings.
        Object[] rgoResult=(Object[])oMetaModel.get("config.lpr.getAllConfigs");
        
        // The new array replaces the old one before it is filled; if an LprRoi constructor throws,
        // the remaining entries stay null.
        rgoLprRoi=new LprRoi[rgoResult.length];
        for(int ix=0; ix<rgoResult.length; ix++) {
            rgoLprRoi[ix]=new LprRoi((Map)rgoResult[ix]);
            }
        
        oLogger.finest("loaded");
        
        setChanged();
        notifyObservers();
    }
    
    //------------------
    public void reset() {
        // sSess is left alone, so a reset does not drop the session.
        rgoLprRoi=EMPTY_LIST;
        sError="";
    }

    // Data Retrieve Calls
    //------------------
    /**
     * Retrieve the last error that occured in this model
     */    
    public String getError() {
        return sError;
    }
    
    // Set Calls
    //------------------
    /**
     * Save the configuration for the given LPR ROI to the server.
     */
    public boolean save(int bCamera) throws NotFoundException {
        try {
            // Read from Store on each call rather than through the field.
            RDAServer oServer=(RDAServer)oStore.get("oServer");
            for(int ix=0; ix<rgoLprRoi.length; ix++) {
                if(rgoLprRoi[ix].getCamera()==bCamera) {
                    //frozen copy of all roi values sent to the server
                    Object rgs=rgoLprRoi[ix].freeze();
                    // Only the first entry for bCamera is sent. The server must return a Boolean;
                    // false returns false without notifying observers.
                    boolean fStatus=(Boolean)oServer.Query("config.lpr.setConfig",new Object[]{sSess,rgs});
                    if(!fStatus) return false;
                    oLogger.finest("saved lpr config for camera-["+bCamera+"]");
                    
                    setChanged();
                    notifyObservers();
                    return true;
                    }
                } //for
                
            // NotFoundException is not a BackendException, so it reaches the caller, who must
            // handle it.
            throw new NotFoundException("unknown camera id-["+bCamera+"]");
        } catch (BackendException e) {
            oLogger.log(Level.WARNING,"LPR Config Model Set ["+e.getMessage()+"]",e);
            return false;
        }
    }
    
    /**
     * Set the session key for server calls
     */        
    public void setSession(String sSess) {
        this.sSess=sSess;
    }

    /**
     * Retrieve the full list of LPR config information for all cameras
     */    
    public LprRoi[] getList() {
        // Only the array is copied; the LprRoi objects are shared with the model. Use getConfig
        // for an independent copy.
        return rgoLprRoi.clone();
    }        

    /**
     * Retrieve LPR config information for a given camera ID
     */    
    public LprRoi getConfig(int bCamera) throws NotFoundException {
        try {
            LprRoi oLprRoi=null;
            for(int ix=0; ix<rgoLprRoi.length; ix++) {
                if(rgoLprRoi[ix].getCamera()==bCamera) {
                    // Returns a copy, so edits stay local until they are passed to setConfig.
                    oLprRoi=rgoLprRoi[ix].clone();
                    break;
                    }
                }

            if(oLprRoi!=null) return oLprRoi;
            throw new NotFoundException("unknown camera id-["+bCamera+"]");
        } catch(CloneNotSupportedException e) {
            throw new Error("Lpr object should be clonable",e);
        }
    }

    /**
     * Set the LPR config information for a given camera ID. This does not push the updated information to the server.
     */    
    public void setConfig(LprRoi oLprRoi) {
        for(int ix=0; ix<rgoLprRoi.length; ix++) {
            if(rgoLprRoi[ix].getCamera()==oLprRoi.getCamera()) {
                // Stores the given object itself, so later changes to it also change the model.
                // Every entry with the same camera is replaced. If no entry matches, the update is
                // dropped. Observers are not notified; call save() to push it.
                rgoLprRoi[ix]=oLprRoi;
                }
            }
    }    
}
