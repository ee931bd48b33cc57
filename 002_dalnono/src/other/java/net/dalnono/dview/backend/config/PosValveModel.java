/*
 * Keeps a local list of POS valve records and sends add, update and delete requests to the backend
 * server, notifying observers after each change that takes effect. Records come from the MetaModel
 * held in the Store, or from a server query on a fresh load. Server calls pass the session string
 * from setSession, which is empty after construction or reset. Callers take a clone from getValve,
 * edit it, and pass it back to setValve, which replaces the stored entry with the same ID once the
 * server accepts it.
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

public class PosValveModel extends Observable {
    private Logger oLogger = Logger.getLogger(this.getClass().getName());

    private MetaModel oMetaModel;
    private String sSess;
    /**
     * Local copy of the valves in load or add order; lookups scan it by ID and stop at the first
     * match.
     */
    private ArrayList<PosValve> rgoValve;
    private Store oStore;
    private String sError;

    public PosValveModel() {
        this.oStore = Store.getInstance();
        this.oMetaModel = (MetaModel) this.oStore.get("oMetaModel");
        this.rgoValve = new ArrayList<PosValve>();
        this.reset();
    }

    /**
     * Replaces the whole list with one PosValve per result entry, each cast to a field Map.
     * Observers are notified with no argument, so they must re-read getList.
     */
    private void loadObjects(Object[] rgoResult) {
        this.rgoValve.clear();
        this.rgoValve.ensureCapacity(rgoResult.length);
        for(int ix = 0; ix < rgoResult.length; ix++) {
            this.rgoValve.add(new PosValve((Map<String,Object>) rgoResult[ix]));
        }
        this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }

    public void load() {
        this.load(false);
    }

    /**
     * With fFresh false the cached MetaModel result is reused; with true the server is queried
     * using the current session. Any exception is logged, not thrown, so a failed query or cast
     * leaves the previous list in place.
     */
    public void load(boolean fFresh) {
        try {
            Object[] rgoResult;
            if(fFresh) {
                RDAServer oServer = (RDAServer) this.oStore.get("oServer");
                rgoResult = (Object[]) (Object[]) oServer.Query("config.pos.getAllValve", this.sSess);
            } else {
                rgoResult = (Object[]) (Object[]) this.oMetaModel.get("config.pos.getAllValve", false);
            }
            this.loadObjects(rgoResult);
        } catch(Exception e) {
            this.oLogger.log(Level.WARNING, "Error loading pos valve model [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Observers are not notified here; the list stays empty until the next load.
     */
    public void reset() {
        this.rgoValve.clear();
        this.sSess = "";
        this.sError = "";
    }

    public boolean add(int bID, int bDevice, int bInput, int bEdge, boolean fTrackTruckLeaving, int bTimeout, String sReportFormat) {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer) oStore.get("oServer");

            // The reply is a two-element array: a Boolean status, then either an error String or a
            // Map for the new valve. For example, {false, msg} stores msg in sError and returns
            // false, while {true, map} appends a PosValve built from map.
            Object[] rgo = (Object[]) (Object[]) oServer.Query("config.pos.addValve", this.sSess, bID, bDevice, bInput, bEdge, fTrackTruckLeaving, bTimeout, sReportFormat);

            boolean fStatus = (Boolean) rgo[0];
            if(!fStatus) {
                this.sError = (String) rgo[1];
                this.oLogger.info("Error adding POS valve [" + this.sError + "]");
                return false;
            }

            this.rgoValve.add(new PosValve((Map) rgo[1]));
            this.oLogger.finest("added pos valve for id-[" + bID +"]");
            this.setChanged();
            this.notifyObservers();
            return true;
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "POS Valve Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    public boolean remove(int bID) throws NotFoundException {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            for(int ix = 0; ix < this.rgoValve.size(); ix++) {
                PosValve oValve = this.rgoValve.get(ix);
                if(oValve.getID() == bID) {
                    // A BackendException or a refused delete keeps the local entry and returns
                    // false.
                    Object rgs = oValve.freeze();
                    if(!(Boolean)oServer.Query("config.pos.delValve", this.sSess, rgs))
                        return false;
                    this.rgoValve.remove(ix);
                    this.oLogger.finest("removed pos valve for id-[" + bID +"]");
                    this.setChanged();
                    this.notifyObservers();
                    return true;
                }
            }
            // Reached only when no entry has bID, and no server call is made in that case.
            throw new NotFoundException("POS Valve id-[" + bID + "]");
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "POS Valve Model Remove [" + e.getMessage() + "]", e);
            return false;
        }
    }

    /**
     * Holds the message from the latest refused add or set; a later success does not clear it,
     * only reset does.
     */
    public String getError() {
        return this.sError;
    }

    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public PosValve[] getList() {
        PosValve[] rgo = new PosValve[this.rgoValve.size()];
        return this.rgoValve.toArray(rgo);
    }

    public PosValve getValve(int bID) throws NotFoundException {
        try {
            for(int ix = 0; ix < this.rgoValve.size(); ix++) {
                PosValve oValve = this.rgoValve.get(ix);
                if(oValve.getID() == bID) {
                    // A clone is returned so that edits stay local until setValve succeeds.
                    return oValve.clone();
                }
            }
            throw new NotFoundException("unknown pos valve id-[" + bID +"]");
        } catch(CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
    }

    public boolean setValve(PosValve oValve) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer) this.oStore.get("oServer");
            for(int ix = 0; ix < this.rgoValve.size(); ix++) {
                if(rgoValve.get(ix).getID() == oValve.getID()) {
                    // The caller's object is serialized and, once the server approves it, stored
                    // in place of the old entry. The reply uses the same status-and-payload layout
                    // as add.
                    Object rgs = oValve.freeze();

                    Object[] rgo = (Object[]) (Object[]) oServer.Query("config.pos.setValve", this.sSess, rgs);

                    boolean fStatus = (Boolean) rgo[0];
                    if(!fStatus) {
                        this.sError = (String) rgo[1];
                        this.oLogger.info("Error adding POS valve [" + this.sError + "]");
                        return false;
                    }

                    this.rgoValve.set(ix, oValve);
                    this.oLogger.finest("saved pos valve id-[" + oValve.getID() + "]");
                    this.setChanged();
                    this.notifyObservers();
                    return true;
                }
            }
            throw new NotFoundException("unknown pos valve id-[" + oValve.getID() + "]");
        } catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "POS Valve Model Set [" + e.getMessage() + "]", e);
            return false;
        }
    }
}
