/*
 * Mirrors the server's list of POS scale configurations on the client and notifies observers after
 * each change. load rebuilds the list from the MetaModel's config.pos.getAllScale result. add,
 * remove and setScale send their request through the Store's RDAServer, with the current session
 * as the first argument, and update the list only on a successful reply. A failed add or setScale
 * leaves the server's message for getError. Lookups by ID return clones, while getList exposes the
 * stored records.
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

/**
 * RDA-POS Scale Backend and Model
 */
public class PosScaleModel extends Observable {

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    private String sSess;
    private ArrayList<PosScale> rgoScale;
    private Store oStore = Store.getInstance();
    private String sError;

    public PosScaleModel() {
	// Fetched once here; if the Store holds no oMetaModel yet, the field stays null and load fails
	// with NullPointerException.
	this.oMetaModel = (MetaModel)this.oStore.get("oMetaModel");
	this.rgoScale = new ArrayList<PosScale>();
	// With the list new, reset here only sets the session and error text to empty strings.
	this.reset();
    }

    public void load() {
	this.load(false);
    }

    public void load(boolean fFresh) {
	this.rgoScale.clear();

	// Each element of the result is cast to a raw Map and turned into a PosScale; a malformed
	// element makes that constructor throw DataCorruptionError, leaving the list partly filled.
	Object[] rgoResult = (Object[])this.oMetaModel.get("config.pos.getAllScale", fFresh);
	this.rgoScale.ensureCapacity(rgoResult.length);
	for (int ix=0; ix<rgoResult.length; ix++) {
	    this.rgoScale.add(new PosScale((Map)rgoResult[ix]));
	}
	this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }

    public void reset() {
	this.rgoScale.clear();
	this.sSess = "";
	this.sError = "";
    }

    public boolean add(int bID, int bType, String sIP, int bPort, int bTareMinimum, int bTareLimit,
		       String sWeightField, int bWeightDecreaseLimit, int bWeightDiffLimit,
		       int bOverweightLimit, String sReportFormat, boolean fCustomSTX, int bCustomOffset,
                       int bCustomLength, String sCustomUnit) {
	try {
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    // The fifteen record values are positional after the session, so reordering this method's
	    // parameters changes what the server receives.
	    Object[] rgo = (Object[])oServer.Query("config.pos.addScale",
							     new Object[] {this.sSess, bID, bType, sIP, bPort,
									   bTareMinimum, bTareLimit, sWeightField,
									   bWeightDecreaseLimit, bWeightDiffLimit,
									   bOverweightLimit, sReportFormat, fCustomSTX,
                                                                           bCustomOffset, bCustomLength, sCustomUnit});
	    // rgo[0] is the success flag; rgo[1] is the error message on failure, or the stored record
	    // as a Map on success.
	    boolean fStatus = (Boolean)rgo[0];
	    if (fStatus == false) {
		this.sError = (String)rgo[1];
		this.oLogger.info("Error adding POS scale [" + this.sError + "]");
		return false;
	    }
	    // The list entry comes from the record in the reply rather than from the arguments.
	    this.rgoScale.add(new PosScale((Map)rgo[1]));
	    this.oLogger.finest("added pos scale for id-[" + bID + "]");
	    this.setChanged();
	    this.notifyObservers();
	    return true;
	} catch (BackendException e) {
	    // A BackendException is logged and becomes a false return; sError is not updated on this
	    // path, so getError may still show an older message.
	    this.oLogger.log(Level.WARNING, "POS Scale Model Add [" + e.getMessage() + "]", e);
	}

	return false;
    }

    /**
     * The whole frozen record is sent. The local entry is removed only when the server reports
     * success. An unknown ID raises NotFoundException without contacting
     * the server.
     */
    public boolean remove(int bID) throws NotFoundException {
	try {
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    for (int ix=0; ix<this.rgoScale.size(); ix++) {
		PosScale oScale = this.rgoScale.get(ix);
		if (oScale.getID() == bID) {
		    Object rgs = oScale.freeze();
		    // Here the reply is a single Boolean rather than the flag-plus-payload array used by
		    // add and setScale, so no error text is recorded.
		    boolean fStatus = (Boolean)oServer.Query("config.pos.delScale", new Object[]{this.sSess, rgs});
		    if (fStatus == false) {
			this.oLogger.info("Error removing POS scale for id-[" + bID + "]");
			return false;
		    }
		    // Removing by index inside the loop is sound because the method returns right after.
		    this.rgoScale.remove(ix);
		    this.oLogger.finest("removed pos scale for id-[" + bID + "]");
		    this.setChanged();
		    this.notifyObservers();
		    return true;
		}
	    }
	    // Thrown only after scanning the whole list; it escapes the try because only
	    // BackendException is caught.
	    throw new NotFoundException("unknown pos scale id-[" + bID + "]");
	} catch (BackendException e) {
	    this.oLogger.log(Level.WARNING, "POS Scale Model Remove [" + e.getMessage() + "]", e);
	}

	return false;
    }

    public String getError() {
	return this.sError;
    }

    public void setSession(String sSess) {
	this.sSess = sSess;
    }

    /**
     * Get a list of scales.
     * @return List of scales.
     */
    public PosScale[] getList() {
	// The returned array is new, but its elements are the model's own records, so edits to them
	// bypass the server and the observers.
	PosScale[] rgo = new PosScale[this.rgoScale.size()];
	return this.rgoScale.toArray(rgo);
    }

    /**
     * Get a scale.
     * @param bID ID of scale to retrieve.
     * @return Scale record.
     */
    public PosScale getScale(int bID) throws NotFoundException {
	try {
	    for (int ix=0; ix<this.rgoScale.size(); ix++) {
		PosScale oScale = this.rgoScale.get(ix);
		if (oScale.getID() == bID) {
		    // Returns a clone so that edits stay local until they are passed to setScale.
		    return oScale.clone();
		}
	    }
	    throw new NotFoundException("unknown pos scale id-[" + bID + "]");
	} catch (CloneNotSupportedException e) {
	    throw new Error("object should be clonable", e);
	}
    }

    /**
     * Update a POS scale. 
     * Also updates POS scale model.
     * @param oScale New version of this POS scale.
     * @return True on success, otherwise False.
     * @see net.dalnono.dview.backend.config.MetaModel
     */
    public boolean setScale(PosScale oScale) throws NotFoundException {
	try {
	    RDAServer oServer = (RDAServer)this.oStore.get("oServer");
	    for (int ix=0; ix<this.rgoScale.size(); ix++) {
		// The match is by ID alone, and the first list entry with that ID is the one replaced.
		if (this.rgoScale.get(ix).getID() == oScale.getID()) {
		    Object rgs = oScale.freeze();
		    Object[] rgo = (Object[])oServer.Query("config.pos.setScale", new Object[]{this.sSess, rgs});

		    boolean fStatus = (Boolean)rgo[0];
		    if (fStatus == false) {
			this.sError = (String)rgo[1];
			this.oLogger.info("Error updating POS scale [" + this.sError + "]");
			return false;
		    }

		    // The caller's instance becomes the stored record, so editing oScale afterwards
		    // changes the model without a server call.
		    this.rgoScale.set(ix, oScale);
		    this.oLogger.finest("saved pos scale id-[" + oScale.getID() + "]");
		    this.setChanged();
		    this.notifyObservers();
		    return true;
		}
	    }
	    throw new NotFoundException("pos scale id-[" + oScale.getID() + "]");
	} catch (BackendException e) {
	    this.oLogger.log(Level.WARNING, "POS Scale Model Set [" + e.getMessage() + "]", e);
	}

	return false;
    }
}
