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
 * setPtz.
 */
public class PosPtzModel extends Observable {
    public PosPtzModel() {
        // The oStore field initializer has already run at this point, because field initializers
        // execute before the constructor body.
        oMetaModel = (MetaModel) oStore.get("oMetaModel");
        rgoPtz = new ArrayList<PosPtz>();
        // reset() clears rgoPtz, so the list must be created first. It also sets the session and
        // error to "" rather than null.
        reset();
    }

    private void loadObjects(Object[] rgoResult) {
        // The whole list is replaced. A non-Map element throws ClassCastException; the entries
        // added before it stay and observers are not told.
        rgoPtz.clear();
        rgoPtz.ensureCapacity(rgoResult.length);
        for(int ix=0; ix<rgoResult.length; ix++) {
            rgoPtz.add(new PosPtz((Map)rgoResult[ix]));
        }
        oLogger.finest("loaded");
        setChanged();
        notifyObservers();
    }

    /**
     * Load the list of POS ptz devices from the meta model.
     */
    public void load() {
        load(false);
    }

    /**
     * Loads the ptz devices from the meta model.  If fFresh is true,
     * query the server for them instead.
     * @param fFresh boolean indicating whether the POS ptz devices
     * should be fetched fresh from the server.
     */
    public void load(boolean fFresh) {
        try {
            Object[] rgoResult;

            if (fFresh) {
                RDAServer oServer = (RDAServer)oStore.get("oServer");
                // The fresh path asks the server with the current session; the other path reads
                // the meta model's copy.
                rgoResult = (Object[])(Object[])oServer.Query("config.pos.getAllPtz", sSess);
            } else {
                rgoResult = (Object[])(Object[])oMetaModel.get("config.pos.getAllPtz", false);
            }
            loadObjects(rgoResult);
        } catch(Exception e) {
            // Failures are only logged. If the query itself fails, the previous list is kept
            // unchanged.
            oLogger.log(Level.WARNING, "Error loading ptz model [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Clears internal list of pos Ptz's.
     */
    public void reset() {
        rgoPtz.clear();
        sSess = "";
        sError = "";
    }

    /**
     * Adds a pos Ptz device to the database, automatically loading it
     * into the model.
     * @param bID ID of the PTZ device.
     * @param sField Name of the device field.
     * @param bDevice Device ID of the POS device that uses this PTZ
     * device.
     * @param bMask Mask for this PTZ device.
     * @param sMap Map setting for this PTZ device.
     * @param sCamera Camera setting for this PTZ device.
     * @param bEdge Edge to watch for in order to cause a POS event.
     * @param bDelay Delay setting for this PTZ device.
     * @return True if successfully added, False otherwise.
     */
    public boolean add(int bID, String sField, int bDevice, int bMask, String sMap, String sCamera, int bEdge, int bDelay) {
        try {
            // add the ptz
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Arguments are passed positionally, after the session, in the order of this method's
            // parameters.
            Object[] rgo = (Object[])(Object[])oServer.Query("config.pos.addPtz", sSess, bID, sField, bDevice, bMask, sMap, sCamera, bEdge, bDelay);
            // Reply layout: rgo[0] is a Boolean status. On failure rgo[1] is the error text; on
            // success it is the stored record's map.
            boolean fStatus = ((Boolean)rgo[0]).booleanValue();
            if (!fStatus) {
                // sError is never cleared on success, so getError() returns the most recent
                // failure, not necessarily one from this call.
                sError = (String)rgo[1];
                oLogger.info("Error adding POS ptz [" + sError + "]");
                return false;
            } else {
                // The entry is built from the server's returned record rather than the arguments,
                // so any values the server changed are what the model holds.
                rgoPtz.add(new PosPtz((Map)rgo[1]));
                oLogger.finest("added pos ptz for id-[" + bID + "]");
                setChanged();
                notifyObservers();
                return true;
            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PTZ Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    /**
     * Deletes the POS ptz device with the given ID.
     * @param bID Integer ID of the POS ptz device to remove.
     * @throws NotFoundException if the given device ID does not
     * exist.
     * @return True if the ptz device removed successfully, False if
     * the back-end call failed.
     */
    public boolean remove(int bID) throws NotFoundException {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Linear search by ID; only the first matching entry is acted on.
            for(int ix=0; ix<rgoPtz.size(); ix++) {
                PosPtz oPtz = (PosPtz)rgoPtz.get(ix);
                if (oPtz.getID() == bID) {
                    Object rgs = oPtz.freeze();
                    // The reply is not inspected; the entry is dropped as soon as the query
                    // returns without a BackendException.
                    oServer.Query("config.pos.delPtz", sSess, rgs);
                    // ix is an int, so this removes by position, not by object.
                    rgoPtz.remove(ix);
                    oLogger.finest("removed pos ptz for id-[" + bID + "]");
                    setChanged();
                    notifyObservers();
                    return true;
                }
            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PTZ Model Remove [" + e.getMessage() + "]", e);
            return false;
        }

        // Reached only when no entry has the ID; a backend failure returns false instead.
        throw new NotFoundException("unknown pos ptz id-[" + bID + "]");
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
     * @return Array of PosPtz objects representing the data.
     */
    public PosPtz[] getList() {
        // The array is new, but its elements are the model's own objects. Changing them alters the
        // model's list without telling the server or observers.
        PosPtz[] rgo = new PosPtz[rgoPtz.size()];
        return (PosPtz[])rgoPtz.toArray(rgo);
    }

    /**
     * Retrieves a single PosPtz object from the model.  This object
     * is a COPY, and will not update itself as the model changes.
     * @param bID Integer identifying which POS ptz object to retrieve.
     * @return PosPtz object with the configuration data.
     * @throws NotFoundException if the given ptz is not on the model.
     */
    public PosPtz getPtz(int bID) throws NotFoundException {
        try {
            for(int ix=0; ix<rgoPtz.size(); ix++) {
                PosPtz oPtz = (PosPtz)rgoPtz.get(ix);
                if (oPtz.getID() == bID) {
                    // A copy is returned so edits stay local until setPtz() is called.
                    return oPtz.clone();
                }
            }
        } catch(CloneNotSupportedException e) {
            // A CloneNotSupportedException is turned into an unchecked Error, so callers only
            // handle NotFoundException.
            throw new Error("object should be clonable", e);
        }

        throw new NotFoundException("unknown pos ptz id-[" + bID + "]");
    }

    /**
     * Updates the current copy of the POS ptz object to the back-end.
     * The PosPtz object should be obtained from the getPtz() method
     * above.
     * @param oPtz PosPtz object with updated fields.  The ID is used
     * to determine which POS ptz object to overwrite.
     * @throws NotFoundException if the given POS ptz object isn't on
     * the model.
     * @return True if the PosPtz object was updated successfully,
     * false if any errors occured.
     */
    public boolean setPtz(PosPtz oPtz) throws NotFoundException {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            for(int ix=0; ix<rgoPtz.size(); ix++) {
                PosPtz oOldPtz = (PosPtz)rgoPtz.get(ix);
                // Entries are matched by ID, so setPtz cannot change an ID. A changed ID updates
                // whichever entry has the new ID, or throws NotFoundException.
                if (oOldPtz.getID() == oPtz.getID()) {
                    Object o = oPtz.freeze();
                    Object[] rgo = (Object[])(Object[])oServer.Query("config.pos.setPtz", sSess, o);
                    boolean fStatus = ((Boolean)rgo[0]).booleanValue();
                    if (!fStatus) {
                        sError = (String)rgo[1];
                        oLogger.info("Error updating POS ptz [" + sError + "]");
                        return false;
                    } else {
                        // The caller's object itself is stored, not a copy; later changes to oPtz
                        // by the caller change the model's entry.
                        rgoPtz.set(ix, oPtz);
                        oLogger.finest("saved pos ptz id-[" + oPtz.getID() + "]");
                        setChanged();
                        notifyObservers();
                        return true;
                    }
                }

            }
        } catch(BackendException e) {
            oLogger.log(Level.WARNING, "POS PTZ Model Set [" + e.getMessage() + "]", e);
            return false;
        }

        throw new NotFoundException("unknown pos ptz id-[" + oPtz.getID() + "]");
    }

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    /**
     * Sent unchanged with every query; it is "" until setSession() is called.
     */
    private String sSess;
    private ArrayList<PosPtz> rgoPtz;
    private Store oStore = Store.getInstance();
    private String sError;
}
