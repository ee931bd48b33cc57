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
 * Observers are notified after every change to the list that succeeds: load, add, remove and
 * setPLC.
 */
public class PosPLCModel extends Observable {
    public PosPLCModel() {
        // The oStore field initializer has already run at this point, because field initializers
        // execute before the constructor body.
        oMetaModel = (MetaModel) oStore.get("oMetaModel");
        rgoPLC = new ArrayList<PosPLC>();
        // reset() clears rgoPLC, so the list must be created first. It also sets the session and
        // error to "" rather than null.
        reset();
    }

    private void loadObjects(Object[] rgoResult) {
        // The whole list is replaced. A non-Map element throws ClassCastException; the entries
        // added before it stay and observers are not told.
        rgoPLC.clear();
        rgoPLC.ensureCapacity(rgoResult.length);
        for(int ix=0; ix<rgoResult.length; ix++) {
            rgoPLC.add(new PosPLC((Map)rgoResult[ix]));
        }
        oLogger.finest("loaded");
        setChanged();
        notifyObservers();
    }

    /**
     * Load the list of POS PLC devices from the meta model.
     */
    public void load() {
        load(false);
    }

    /**
     * Loads the PLC devices from the meta model.  If fFresh is true,
     * query the server for them instead.
     * @param fFresh boolean indicating whether the POS PLC devices
     * should be fetched fresh from the server.
     */
    public void load(boolean fFresh) {
        try {
            Object[] rgoResult;

            if (fFresh) {
                RDAServer oServer = (RDAServer)oStore.get("oServer");
                // The fresh path asks the server with the current session; the other path reads
                // the meta model's copy.
                rgoResult = (Object[])oServer.Query("config.pos.getAllPLC", sSess);
            } else {
                rgoResult = (Object[])oMetaModel.get("config.pos.getAllPLC", false);
            }
            loadObjects(rgoResult);
        } catch(Exception e) {
            // Failures are only logged. If the query itself fails, the previous list is kept
            // unchanged.
            oLogger.log(Level.WARNING, "Error loading pos plc model [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Clears internal list of pos plc's.
     */
    public void reset() {
        rgoPLC.clear();
        sSess = "";
        sError = "";
    }

    /**
     * Adds a pos plc device to the database, automatically loading it
     * into the model.
     * @param bID ID of the PLC device.
     * @param bDevice Device ID of the POS device that uses this PLC
     * device.
     * @param bInput Input number of the PLC input that the associated
     * POS device is connected to.
     * @param bEdge Edge to watch for in order to cause a POS event.
     * @return True if successfully added, False otherwise.
     */
    public boolean add(int bID, int bDevice, int bInput, int bEdge) {
        try {
            // add the plc
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Reply layout: rgo[0] is a Boolean status. On failure rgo[1] is the error text; on
            // success it is the stored record's map.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPLC", sSess, bID, bDevice, bInput, bEdge);
            boolean fStatus = ((Boolean)rgo[0]).booleanValue();
            if (!fStatus) {
                // sError is never cleared on success, so getError() returns the most recent
                // failure, not necessarily one from this call.
                sError = (String)rgo[1];
                oLogger.info("Error adding POS plc [" + sError + "]");
                return false;
            } else {
                // The entry is built from the server's returned record, not from the arguments, so
                // any values the server changed are what the model holds.
                rgoPLC.add(new PosPLC((Map)rgo[1]));
                oLogger.finest("added pos plc for id-[" + bID + "]");
                setChanged();
                notifyObservers();
                return true;
            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PLC Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    /**
     * Deletes the POS PLC device with the given ID.
     * @param bID Integer ID of the POS PLC device to remove.
     * @throws NotFoundException if the given device ID does not
     * exist.
     * @return True if the PLC device removed successfully, False if
     * the back-end call failed.
     */
    public boolean remove(int bID) throws NotFoundException {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Linear search by ID; only the first matching entry is acted on.
            for(int ix=0; ix<rgoPLC.size(); ix++) {
                PosPLC oPLC = rgoPLC.get(ix);
                if (oPLC.getID() == bID) {
                    Object rgs = oPLC.freeze();
                    // The entry is dropped only after the server confirms the delete.
                    if (!(Boolean)oServer.Query("config.pos.delPLC", sSess, rgs))
                        return false;
                    // ix is an int, so this removes by position, not by object.
                    rgoPLC.remove(ix);
                    oLogger.finest("removed pos plc for id-[" + bID + "]");
                    setChanged();
                    notifyObservers();
                    return true;
                }
            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PLC Model Remove [" + e.getMessage() + "]", e);
            return false;
        }

        // Reached only when no entry has the ID; a backend failure returns false instead.
        throw new NotFoundException("POS PLC id-[" + bID + "]");
    }

    /**
     * Gets a string indicating the last error that occured in the
     * model, presumably from the server.
     * @return String indicating what happened.
     */
    public String getError() {
        return sError;
    }

    /**
     * Sets the current session string to be used when sending data to
     * the back-end.
     * @param sSess String with the session data.
     */
    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    /**
     * Retrieves the list of devices from the internal copy of the
     * data.  This method does NOT retrieve anything from a remote
     * server.
     * @return Array of PosPLC objects representing the data.
     */
    public PosPLC[] getList() {
        // The array is new, but its elements are the model's own objects. Changing them alters the
        // model's list without telling the server or observers.
        PosPLC[] rgo = new PosPLC[rgoPLC.size()];
        return rgoPLC.toArray(rgo);
    }

    /**
     * Retrieves a single PosPLC object from the model.  This object
     * is a COPY, and will not update itself as the model changes.
     * @param bID Integer identifying which POS PLC object to retrieve.
     * @return PosPLC object with the configuration data.
     * @throws NotFoundException if the given plc is not on the model.
     */
    public PosPLC getPLC(int bID) throws NotFoundException {
        try {
            for(int ix=0; ix<rgoPLC.size(); ix++) {
                PosPLC oPLC = rgoPLC.get(ix);
                if (oPLC.getID() == bID) {
                    // A copy is returned so edits stay local until setPLC(). Since PosPLC holds
                    // only ints, the copy shares nothing with the list entry.
                    return oPLC.clone();
                }
            }
        } catch(CloneNotSupportedException e) {
            // PosPLC implements Cloneable, so this is not expected to be thrown.
            throw new Error("object should be clonable", e);
        }

        throw new NotFoundException("unknown pos plc id-[" + bID + "]");
    }

    /**
     * Updates the current copy of the POS PLC object to the back-end.
     * The PosPLC object should be obtained from the getPLC() method
     * above.
     * @param oPLC PosPLC object with updated fields.  The ID is used
     * to determine which POS PLC object to overwrite.
     * @throws NotFoundException if the given POS PLC object isn't on
     * the model.
     * @return True if the PosPLC object was updated successfully,
     * false if any errors occured.
     */
    public boolean setPLC(PosPLC oPLC) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            for(int ix=0; ix<rgoPLC.size(); ix++) {
                PosPLC oOldPLC = rgoPLC.get(ix);

                // Entries are matched by ID, so setPLC cannot change an ID. A changed ID updates
                // whichever entry has the new ID, or throws NotFoundException.
                if (oOldPLC.getID() == oPLC.getID()) {
                    Object o = oPLC.freeze();
                    Object[] rgo = (Object[])oServer.Query("config.pos.setPLC", sSess, o);
                    boolean fStatus = ((Boolean)rgo[0]).booleanValue();
                    if (!fStatus) {
                        sError = (String)rgo[1];
                        oLogger.info("Error adding POS plc [" + sError + "]");
                        return false;
                    } else {
                        // The caller's object itself is stored, not a copy; later changes to oPLC
                        // by the caller change the model's entry.
                        rgoPLC.set(ix, oPLC);
                        oLogger.finest("saved pos plc id-[" + oPLC.getID() + "]");
                        setChanged();
                        notifyObservers();
                        return true;
                    }
                }

            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PLC Model Set [" + e.getMessage() + "]", e);
            return false;
        }

        throw new NotFoundException("unknown pos plc id-[" + oPLC.getID() + "]");
    }

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    /**
     * Sent unchanged with every query; it is "" until setSession() is called.
     */
    private String sSess;
    private ArrayList<PosPLC> rgoPLC;
    private Store oStore = Store.getInstance();
    private String sError;
}
