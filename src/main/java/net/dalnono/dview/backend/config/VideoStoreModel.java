/*
 * Caches the video stores for a session and passes store operations on to the backend. load reads
 * records from the MetaModel in the Store. setVideoStore, addVideoStore and remove send a frozen
 * record with the session token through the RDAServer, then update the cached list and notify
 * observers. initVideoStore, findVideoStores and findFreeMountPoint only query the server and
 * leave the cache alone. Lookups return clones, and a BackendException is logged and turned into
 * false, null or an empty result instead of propagating.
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

public class VideoStoreModel
extends Observable {
    private Logger oLogger = Logger.getLogger(getClass().getName());
    
    private MetaModel oMetaModel;
    
    private String sSess;
    /**
     * Created once in the constructor and after that only cleared or edited in place, so it is
     * never null.
     */
    private ArrayList<VideoStore> rgoVideoStore;
    private boolean fLoaded;
    private Store oStore = Store.getInstance();
    
    
    public VideoStoreModel() {
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        // The list must exist before reset runs, because reset clears it.
        rgoVideoStore = new ArrayList<VideoStore>();
        reset();
    }
    
    public void load() {
        // Records are appended to whatever the list holds; the constructor and reset leave it
        // empty. Each element is expected to be a map for one store.
        Object rgoResult[] = (Object[])oMetaModel.get("config.videostore.getAllVideoStore");
        
        rgoVideoStore.ensureCapacity(rgoResult.length);
        for ( int ix = 0; ix < rgoResult.length; ix++ )
            rgoVideoStore.add(new VideoStore( (Map<String,Object>)rgoResult[ix] ));
        
        oLogger.finest("loaded");
        fLoaded = true;
        setChanged();
        notifyObservers();
    }
    
    public void reset() {
        rgoVideoStore.clear();
        fLoaded = false;
    }
    
    public void setSession(String sSess) {
        this.sSess = sSess;
    }
    
    public boolean checkIsLoaded() {
        return fLoaded;
    }
    
    public VideoStore[] getList() {
        // Passing an array of the exact size makes toArray fill and return that same array. The
        // VideoStore objects in it are the cached ones.
        VideoStore rgo[] = new VideoStore[rgoVideoStore.size()];
        return rgoVideoStore.toArray(rgo);
    }
    
    public String[] getListName() {
        String rgsResult[] = new String[rgoVideoStore.size()];
        
        for ( int ix = 0; ix < rgoVideoStore.size(); ix++ )
            rgsResult[ix] = rgoVideoStore.get(ix).getName();
        
        return rgsResult;
    }
    
    public String[] getListDevice() {
        String rgsResult[] = new String[rgoVideoStore.size()];
        
        for ( int ix = 0; ix < rgoVideoStore.size(); ix++ )
            rgsResult[ix] = rgoVideoStore.get(ix).getDevice();
        
        return rgsResult;    
    }
    
    public VideoStore getVideoStore( int bID ) throws NotFoundException {
        try {
            // Linear search: the first ID match wins and is returned as a clone.
            for ( int ix = 0; ix < rgoVideoStore.size(); ix++ ) {
                VideoStore oVideoStore = rgoVideoStore.get(ix);
                
                if ( oVideoStore.getID() == bID )
                    return oVideoStore.clone();
            }
            
            throw new NotFoundException("unknown video store id-["+bID+"]");
        }
        catch ( CloneNotSupportedException e ) {
            throw new Error("object should be clonable", e);
        }
    }
    
    public VideoStore getVideoStore( String sName ) throws NotFoundException {
        try {
            for ( int ix = 0; ix < rgoVideoStore.size(); ix++ ) {
                VideoStore oVideoStore = rgoVideoStore.get(ix);
                
                // Name comparison is exact and case-sensitive.
                if ( oVideoStore.getName().equals(sName) )
                    return oVideoStore.clone();
            }
            
            throw new NotFoundException("unknown video store name-["+sName+"]");
        }
        catch ( CloneNotSupportedException e ) {
            throw new Error("object should be clonable", e);
        }
    }

    public boolean setVideoStore(VideoStore oVideoStore) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            for ( int ix=0; ix < rgoVideoStore.size(); ix++ ) {
                VideoStore o = rgoVideoStore.get(ix);
                
                // Matches by ID, not by name; the server reply is not inspected.
                if ( o.getID() == oVideoStore.getID() ) {
                    Object rgs = oVideoStore.freeze();
                    oServer.Query("config.videostore.setVideoStore", new Object[] { sSess, rgs });
                    // Stores the caller's object itself, so later edits by the caller change the
                    // cached entry. This runs only after Query returns, so a BackendException
                    // leaves the list as it was.
                    rgoVideoStore.set(ix, oVideoStore);
                    oLogger.finest("saved video store id-["+oVideoStore.getID()+"]");
                    setChanged();
                    notifyObservers();
                    return true;
                }
            }
            
            // No cached store has this ID; the message reports the store's name.
            throw new NotFoundException("unknown video store name-["+oVideoStore.getName()+"]");
        }
        catch ( BackendException e ) {
        	oLogger.log(Level.WARNING, "VideoStore Model Set ["+e.getMessage()+"]", e);
            return false;
        }
    }
    
    public VideoStore addVideoStore(VideoStore oVideoStore) {
    	VideoStore oVideoStoreRes = null;
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object rgs = oVideoStore.freeze();
            @SuppressWarnings("unchecked")
            Map<String,Object> rgoResult = (Map<String,Object>)oServer.Query("config.videostore.addVideoStore", new Object[] { sSess, rgs });
            oVideoStoreRes = new VideoStore(rgoResult);
            rgoVideoStore.add(oVideoStoreRes);
            setChanged();
            notifyObservers();
        }
        catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "VideoStore Model add ["+e.getMessage()+"]", e);
        }
        // Returns the same instance that the list holds, or null when the server call failed.
        return oVideoStoreRes;
    }
    
    public boolean initVideoStore(VideoStore oVideoStore) {
    	boolean res = false;
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object rgs = oVideoStore.freeze();
            // The server's Boolean answer is returned as it is; nothing is cached and no observer
            // is notified.
            res = (Boolean)oServer.Query("config.videostore.initVideoStore", new Object[] { sSess, rgs });
        }
        catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "VideoStore Model init ["+e.getMessage()+"]", e);
        }
        return res;
    }

    public boolean remove(int bID) {
        try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            
            for ( int ix = 0; ix < rgoVideoStore.size(); ix++ ) {
                VideoStore oVideoStore = rgoVideoStore.get(ix);
                
                // Only the first entry with this ID is sent and removed. With no match there is no
                // server call, yet observers are still notified and true is returned.
                if ( oVideoStore.getID() == bID ) {
                    Object rgs = oVideoStore.freeze();
                    oServer.Query("config.videostore.delVideoStore", new Object[] { sSess, rgs });
                    
                    // Removed only after Query returns, so a BackendException keeps the entry.
                    rgoVideoStore.remove(ix);
                    break;
                }
            }
            
            oLogger.finest("removed ["+bID+"]");
            setChanged();
            notifyObservers();
            
            return true;
        }
        catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "Video Store Remove Failed ["+e.getMessage()+"]", e);
            return false;
        }
    }
    
    public ArrayList<VideoStore> findVideoStores() {
    	ArrayList<VideoStore> rgoFoundVideoStore = new ArrayList<VideoStore>();
        try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            
            @SuppressWarnings("unchecked")
            Object rgoResult[] = (Object[])oServer.Query("config.videostore.findVideoStores", new Object[] { sSess });
            rgoFoundVideoStore.ensureCapacity(rgoResult.length);
            for ( int ix = 0; ix < rgoResult.length; ix++ )
            	rgoFoundVideoStore.add(new VideoStore( (Map<String,Object>)rgoResult[ix] ));
        }
        catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "VideoStore Model find ["+e.getMessage()+"]", e);
        }
        return rgoFoundVideoStore;
    }

    /*
     * return an array of string used to fill gui video store find found table component
     */
    public Object[][] findVideoStoresStrings() {
    	ArrayList<VideoStore> rgoFoundVideoStore = findVideoStores();
		// Five columns per row: a Boolean.FALSE cell, then device, label, UUID and file system
		// type. Two found stores give a 2 by 5 array, and none gives a zero-row array.
		Object[][] rgo = new Object[rgoFoundVideoStore.size()][5];
		for (int ix=0; ix<rgoFoundVideoStore.size(); ++ix) {
			rgo[ix][0] = Boolean.FALSE;
			rgo[ix][1] = rgoFoundVideoStore.get(ix).getDevice();
			rgo[ix][2] = rgoFoundVideoStore.get(ix).getLabel();
			rgo[ix][3] = rgoFoundVideoStore.get(ix).getUUID();
			rgo[ix][4] = rgoFoundVideoStore.get(ix).getFSType();
		}
		return rgo;
    }
    
    /*
     * Check if a store name is unique and return result
     */
    public boolean isNameUnique(String sName) {
    	// Checks only the cached list, with exact case-sensitive matching; an empty list makes
    	// every name unique.
    	for (int ix=0; ix<rgoVideoStore.size(); ++ix) {
    		if (rgoVideoStore.get(ix).getName().equals(sName)) {
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * Find a not used mount point among available
     * 
     * @return a string with free mount point name
     * @return null on error
     */
    public String findFreeMountPoint() {
    	try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            
            // Whatever the server returns is cast to String.
            return (String)oServer.Query("config.videostore.findFreeMountPoint", new Object[] { sSess });
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "find free mount point Failed ["+e.getMessage()+"]", e);
            return null;
        }
    }
}
