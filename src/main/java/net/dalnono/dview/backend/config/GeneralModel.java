package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

/**
 * This Model represents the Genreral DVR/NVR specific settings
 * Features/Types included MPE and POS types.
 */
public class GeneralModel extends Observable {
    private Logger oLogger;                                 //Logger
    private Store oStore;
    private MetaModel oMetaModel;                           //META model instance

    private int bNumcams;
    private int bSerial;
    private String sInstallType;
    private String sVersion;
    private String sName;
    
    private String[] rgsFeature;
    private String[] rgsPosTypes;

    private String sProductKey;
    private String sProductSeed;

    private boolean fHideOnline;                            //Hide online cameras flag
    private int bMpeMaxDisplay;                             //Maximum number of MPE displays
    private int bPosLock;                                   //Lock on POS changes?
    private int bLprLock;                                   //Lock on LPR changes?
    private boolean fLoaded;
    
    private static final String[] EMPTY_LIST={};     //Define Empty List

    //------------------
    public GeneralModel() {
        //get our class logger
        oLogger=Logger.getLogger(getClass().getName());
        oStore=Store.getInstance();
        oMetaModel=(MetaModel)oStore.get("oMetaModel");

        reset();
    }

    //------------------
    public void load() {
        // Loads only once; call reset() first to force a reload, as setProductKey(String) does.
        if(fLoaded) return;             //do not load if loaded

        Map<String,Object> rgoResult=(Map)oMetaModel.get("config.general.getAll");

        Iterator<String> iter=rgoResult.keySet().iterator();
        while(iter.hasNext()) {
            String sKey=iter.next();
            if(sKey.equals("bNumcams")) bNumcams=(Integer)rgoResult.get(sKey);
            else if(sKey.equals("bSerial")) bSerial=(Integer)rgoResult.get(sKey);
            else if(sKey.equals("sInstallType")) sInstallType=(String)rgoResult.get(sKey);
            else if(sKey.equals("sVersion")) sVersion=(String)rgoResult.get(sKey);
            else if(sKey.equals("sName")) sName=(String)rgoResult.get(sKey);
            else if(sKey.equals("sKeySeed")) sProductSeed=(String)rgoResult.get(sKey);
            else if(sKey.equals("sKey")) sProductKey=(String)rgoResult.get(sKey);
            else if(sKey.equals("bPosLock")) bPosLock=(Integer)rgoResult.get(sKey);
            else if(sKey.equals("bLprLock")) bLprLock=(Integer)rgoResult.get(sKey);
            else if(sKey.equals("rgsFeature")) {
                // Each element must be a String.
                Object[] rgo=(Object[])rgoResult.get(sKey);
                rgsFeature=new String[rgo.length];
                for(int ix=0; ix<rgo.length; ix++) rgsFeature[ix]=(String)rgo[ix];
                }
            else if(sKey.equals("rgsPosTypes")) {
                Object[] rgo=(Object[])rgoResult.get(sKey);
                rgsPosTypes=new String[rgo.length];
                for(int ix=0; ix<rgo.length; ix++) rgsPosTypes[ix]=(String)rgo[ix];
                }
            else if(sKey.equals("fHideOnline")) fHideOnline=(Boolean)rgoResult.get(sKey);
            else if(sKey.equals("bMpeMaxDisplay")) bMpeMaxDisplay=(Integer)rgoResult.get(sKey);
            } //while()

        oLogger.finest("loaded");
        // Set only after every key has been read, so a cast failure above leaves fLoaded false and
        // the next load() tries again.
        fLoaded=true;
        
        setChanged(); 
        notifyObservers();
    }

    //------------------
    /**
     * Reset all settings to default values
     */
    public boolean resetSettings() {
        try {
            RDAServer oServer=(RDAServer)oStore.get("oServer");
            // Only the product seed is sent. Local fields are not changed and observers are not
            // notified; call reset() and load() to see the server's new values.
            oServer.Query("config.general.resetSettings",new Object[]{sProductSeed});
            return true;
        } catch(BackendException e) {
            oLogger.log(Level.WARNING,"GeneralModel Reset Settings ["+e.getMessage()+"]",e);
            return false;
        }
    }

    //------------------
    public void reset() {
        // -1 marks values that have not been loaded yet.
        bNumcams=-1;
        bSerial=-1;
        sInstallType="";
        sVersion="0.0.0";
        sName="";
        rgsFeature=EMPTY_LIST;
        rgsPosTypes=EMPTY_LIST;

        sProductKey="";
        sProductSeed="";

        fHideOnline=false;
        bMpeMaxDisplay=0;
        bPosLock=0;
        bLprLock=0;
        
        // Clears the load guard so the next load() fetches again.
        fLoaded=false;
    }
        
    //------------------------------------
    // Server Calls
    //------------------------------------
    /**
     * Get the number of cameras from the server
     */
    public int getNumcams() {
        return bNumcams;
    }
    
    //------------------
    /**
     * Set the number of cameras on the server
     */
    public void setNumcams(int bNumcams) {
        try {
            Store oStore=Store.getInstance();
            RDAServer oServer=(RDAServer)oStore.get("oServer");
            
            // The server must return a Boolean; a null or other type throws and is not caught
            // here. The local value and observers change only when the server returns true.
            boolean fResult=(Boolean)oServer.Query("config.general.set",new Object[]{"bNumcams",bNumcams});
            if(!fResult) return;
            
            this.bNumcams=bNumcams;
            setChanged();
            notifyObservers();
        } catch(BackendException e) {
            oLogger.log(Level.WARNING,"General Model Set Product Key ["+e.getMessage()+"]",e);
        }
    }

    //------------------------------------
    // Local Calls
    //------------------------------------
    /**
     * Retrieve the device serial number
     */
    public int getSerial() {
        return bSerial;
    }

    //------------------
    /**
     * Retrieve the installation type
     */
    public String getInstallType() {
        return sInstallType;
    }

    //------------------
    /**
     * Retrieve the current version
     */
    public String getVersion() {
        return sVersion;
    }

    //------------------
    /**
     * Retrieve the product name
     */
    public String getName() {
        return sName;
    }
    
    //------------------
    /**
     * Update the product name
     */
    public void setName(String sName) {
        // Changes the local value only; the server is not contacted.
        this.sName=sName;
        
        setChanged();
        notifyObservers();
    }

    //------------------
    /**
     * Retrieve the product seed
     */
    public String getProductSeed() {
        return sProductSeed;
    }

    //------------------
    /**
     * Retrieve the product key
     */
    public String getProductKey() {
        return sProductKey;
    }

    //------------------
    /**
     * Set this model's product key to the given one. This will cause the server to update its product key.
     */
    public void setProductKey(String sKey) {
        try {
            Store oStore=Store.getInstance();
            RDAServer oServer=(RDAServer)oStore.get("oServer");

            // Nothing changes locally unless the server accepts the key.
            boolean fResult=(Boolean)oServer.Query("config.general.set",new Object[]{"sKey",sKey});
            if(!fResult) return;

            this.sProductKey=sKey;
            oLogger.finest("Product Key changed");
            
            // reset() clears fLoaded so that load() runs again. load() repopulates every field
            // from the loaded result, including sProductKey and the feature list, and notifies
            // observers.
            reset();
            load();
        } catch(BackendException e) {
            oLogger.log(Level.WARNING,"General Model Set Product Key ["+e.getMessage()+"]",e);
        }
    }

    //------------------
    /**
     * Set this model's product key to the given one. This will NOT cause the server to update its product key.
     */
    public void setProductKey(String sKey,boolean fSkip) {
        // Changes the local value only; no server call is made.
        this.sProductKey=sKey;
        oLogger.finest("Product Key changed locally, skip setting server");
        
        setChanged();
        notifyObservers();
    }

    //------------------------------------
    // Feature Calls
    //------------------------------------
    /**
     * Check if the feature is listed in this models list of enabled features.
     */
    public boolean checkHasFeature(String sFeature) {
        // Exact, case-sensitive match. Returns false before load(), when the list is empty, and
        // for a null argument.
        for(int ix=0; ix<rgsFeature.length; ix++) {
            if(rgsFeature[ix].equals(sFeature)) {
                return true;
                }
            }
        return false;
    }

    //------------------------------------
    // POS Calls
    //------------------------------------
    /**
     * Check if the POS type is listed in this models list of enable POS types.
     */
    public boolean checkHasPosType(String sPosType) {
        // Exact, case-sensitive match; returns false while the list is empty.
        for(int ix=0; ix<rgsPosTypes.length; ix++) {
            if(rgsPosTypes[ix].equals(sPosType)) {
                return true;
                }
            }
        return false;
    }

    //------------------
    /**
     * Get the hide online cameras flag
     */
    public boolean checkHideOnline() {
        return fHideOnline;
    }

    //------------------
    /**
     * Set the hide online cameras flag
     */
    public void setHideOnline(boolean fHideOnline) {
        // Local only; the flag is not sent to the server.
        this.fHideOnline=fHideOnline;

        setChanged();
        notifyObservers();
    }

    //------------------------------------
    // MPE Display Calls
    //------------------------------------
    /**
     * Get the number of MPE displays available.
     */
    public int getMpeMaxDisplay() {
        return bMpeMaxDisplay;
    }

    //------------------------------------
    // POS Device Calls
    //------------------------------------
    /**
     * Get the POS lock flag.
     */
    public int getPosLock() {
        return bPosLock;
    }

    //------------------
    /**
     * Set the POS lock flag.
     */
    public void setPosLock(int bPosLock) {
        // Unlike setHideOnline, this does not notify observers and does not contact the server.
        this.bPosLock=bPosLock;
    }

    //------------------------------------
    // LPR Device Calls
    //------------------------------------
    /**
     * Get the LPR lock flag.
     */
    public int getLprLock() {
        // Stays 0 until load() reads bLprLock.
        return bLprLock;
    }

    //------------------
    /**
     * Set the LPR lock flag.
     */
    public void setLprLock(int bLprLock) {
        this.bLprLock=bLprLock;
    }

    //------------------------------------
    // Dump Seed Calls
    //------------------------------------
    /**
     * Retrieve the seed dump from the server for the given key
     */
    public String dumpSeed(String sKey) {
        try{
            Store oStore=Store.getInstance();
            RDAServer oServer=(RDAServer)oStore.get("oServer");

            // Returns the server's string as is.
            String seedresult=(String)oServer.Query("config.general.dumpSeed",new Object[]{sKey});
            return seedresult;

            } catch(BackendException e) {
                oLogger.log(Level.WARNING,"General Model Dump Seed ["+e.getMessage()+"]",e);
                // On failure a fixed text is returned instead of null, so callers always get a
                // displayable string.
                return "Not available";
            }
       }
}
