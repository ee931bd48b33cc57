/*
 * Keeps a local list of PTZ settings keyed by camera number and sends add, update and delete
 * requests to the backend server, notifying observers after each change that takes effect. The
 * list is filled from the MetaModel's cached result, or from a direct server query on a fresh
 * load. Server calls pass the session string from setSession, which is empty after construction or
 * reset. Callers edit a clone from getConfig and pass it to setConfig, which swaps it in for the
 * entry with the same camera.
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

public class PtzConfigModel extends Observable {
    private Logger oLogger = Logger.getLogger(this.getClass().getName());

    private MetaModel oMetaModel;
    private String sSess;
    /**
     * Entries are matched by camera number, and lookups stop at the first match.
     */
    private ArrayList<PtzConfig> rgoConfig;
    private Store oStore;
    private String sError;

    public PtzConfigModel() {
        this.oStore = Store.getInstance();
        this.oMetaModel = (MetaModel) this.oStore.get("oMetaModel");
        this.rgoConfig = new ArrayList<PtzConfig>();
        this.reset();
    }

    /**
     * Rebuilds the list from scratch, one PtzConfig per Map entry. Observers get no argument and
     * must re-read getList.
     */
    private void loadObjects(Object[] rgoResult) {
        this.rgoConfig.clear();
        this.rgoConfig.ensureCapacity(rgoResult.length);
        for(int ix = 0; ix < rgoResult.length; ix++) {
            this.rgoConfig.add(new PtzConfig((Map<String,Object>) rgoResult[ix]));
        }
        this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }

    public void load() {
        this.load(false);
    }

    /**
     * With fFresh false the MetaModel's cached result is reused; with true the server is asked
     * directly. Any exception is only logged, so a failed query or cast keeps the old list.
     */
    public void load(boolean fFresh) {
        try {
            Object[] rgoResult;
            if(fFresh) {
                RDAServer oServer = (RDAServer) this.oStore.get("oServer");
                rgoResult = (Object[]) (Object[]) oServer.Query("config.ptz.getAllConfigs", this.sSess);
            } else {
                rgoResult = (Object[]) (Object[]) this.oMetaModel.get("config.ptz.getAllConfigs", false);
            }
            this.loadObjects(rgoResult);
        } catch(Exception e) {
            this.oLogger.log(Level.WARNING, "Error loading ptz config [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Observers are not notified, and the session must be set again before any server call.
     */
    public void reset() {
        this.rgoConfig.clear();
        this.sSess = "";
        this.sError = "";
    }

    public String getError() {
        return this.sError;
    }

    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public PtzConfig[] getList() {
        PtzConfig[] rgo = new PtzConfig[this.rgoConfig.size()];
        return this.rgoConfig.toArray(rgo);
    }

    /**
     * Returns a copy, so edits do not reach the list until setConfig stores them.
     */
    public PtzConfig getConfig(int bCamera) throws NotFoundException {
        try {
            for(int ix = 0; ix < this.rgoConfig.size(); ix++) {
                PtzConfig oPtzConfig = this.rgoConfig.get(ix);
                if(oPtzConfig.getCamera() == bCamera) {
                    return oPtzConfig.clone();
                }
            }
            throw new NotFoundException("unknown camera id-[" + bCamera +"]");
        } catch(CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
    }

    public boolean setConfig(PtzConfig oConfig) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer) this.oStore.get("oServer");
            for(int ix = 0; ix < this.rgoConfig.size(); ix++) {
                PtzConfig o = this.rgoConfig.get(ix);
                if(o.getCamera() == oConfig.getCamera()) {
                    Object rgs = oConfig.freeze();
                    // This query answers with a plain Boolean rather than a status array. A false
                    // answer returns false without setting sError.
                    boolean fStatus = (Boolean) oServer.Query("config.ptz.setConfig", this.sSess, rgs);

                    if(!fStatus) {
                        return false;
                    }

                    this.rgoConfig.set(ix, oConfig);
                    this.oLogger.finest("saved ptz config for camera-[" + oConfig.getCamera() + "]");
                    this.setChanged();
                    this.notifyObservers();
                    return true;
                }
            }
            throw new NotFoundException("unknown camera id-[" + oConfig.getCamera() + "]");
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "PTZ Config Model Set [" + e.getMessage() + "]", e);
            return false;
        }
    }

    public boolean addConfig(int bCamera, int bProtocol, int bPort, int bAddress) {
        try {
            RDAServer oServer = (RDAServer) this.oStore.get("oServer");
            // The reply is {status, payload}: with a false status the payload is an error String
            // kept for getError; with a true status it is the Map of the new entry.
            Object[] rgo = (Object[]) (Object[]) oServer.Query("config.ptz.addConfig", this.sSess, bCamera, bProtocol, bPort, bAddress);

            boolean fStatus = (Boolean) rgo[0];
            if(!fStatus) {
                this.sError = (String) rgo[1];
                this.oLogger.info("Error adding ptz config [" + this.sError + "]");
                return false;
            }

            Map<String, Object> rgs = (Map<String, Object>) rgo[1];
            PtzConfig oConfig = new PtzConfig(rgs);

            this.rgoConfig.add(oConfig);
            this.oLogger.finest("added ptz config for camera-[" + bCamera +"]");
            this.setChanged();
            this.notifyObservers();
            return true;
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "PTZ Config Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    public boolean delConfig(PtzConfig oConfig) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer) this.oStore.get("oServer");
            for(int ix = 0; ix < this.rgoConfig.size(); ix++) {
                PtzConfig o = this.rgoConfig.get(ix);
                if(o.getCamera() == oConfig.getCamera()) {
                    // The stored entry, not the argument, is serialized, so only the camera number
                    // of oConfig matters here.
                    Object rgs = o.freeze();
                    // The reply is not read. Unless the query throws a BackendException, the entry
                    // is removed locally and observers are notified.
                    oServer.Query("config.ptz.delConfig", this.sSess, rgs);

                    this.rgoConfig.remove(ix);
                    this.oLogger.finest("deleted ptz config for camera-[" + oConfig.getCamera() + "]");
                    this.setChanged();
                    this.notifyObservers();
                    return true;
                }
            }
            // Thrown only when no entry has the camera number, before any server call.
            throw new NotFoundException("unknown camera id-[" + oConfig.getCamera() + "]");
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "PTZ Config Model Delete [" + e.getMessage() + "]", e);
            return false;
        }
    }
}
