/*
 * Keeps a client-side list of POS PTZ records in step with the RDA server, and notifies observers
 * after each change. load fills the list from the shared MetaModel's config.pos.getAllPtz result.
 * add, remove and setPtz first send a request through the RDAServer held in the Store, and change
 * the local list only when the reply reports success. Each of those requests passes the session
 * string from setSession as its first argument; reset, which the constructor calls, sets that
 * string and the last error message to empty strings. getPtz hands out clones, while getList
 * returns the stored records themselves.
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
 * RDA-POS PTZ Backend and Model
 */
public class PosPtzModel extends Observable {

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    private String sSess;
    private ArrayList<PosPtz> rgoPtz;
    private Store oStore = Store.getInstance();
    private String sError;

    public PosPtzModel() {
	// The MetaModel is looked up once, at construction, so it must already be in the Store or load
	// fails on a null field; oServer, by contrast, is looked up on every call.
	this.oMetaModel = (MetaModel)this.oStore.get("oMetaModel");
	this.rgoPtz = new ArrayList<PosPtz>();
	this.reset();
    }

    public void load() {
	this.load(false);
    }

    public void load(boolean fFresh) {
	// The list is cleared before the fetch, so if the fetch, cast or record building below throws,
	// the model is left empty or only partly filled rather than keeping its previous records.
	this.rgoPtz.clear();

	// fFresh is passed straight to MetaModel.get, and each element of the returned array is cast
	// to a Map holding one record.
	Object[] rgoResult = (Object[])this.oMetaModel.get("config.pos.getAllPtz", fFresh);
	this.rgoPtz.ensureCapacity(rgoResult.length);
	for (int ix=0; ix<rgoResult.length; ix++) {
	    this.rgoPtz.add(new PosPtz((Map)rgoResult[ix]));
	}

	this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }

    public void reset() {
	this.rgoPtz.clear();
	this.sSess = "";
	this.sError = "";
    }

    public boolean add(int bID, String sField, int bDevice, int bMask, String sMap, String sCamera, int bEdge, int bDelay) {
	try {
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    // Arguments follow the session in the same order as this method's parameters. The reply is
	    // an array whose first element is the success flag and whose second is either the error
	    // text or, on success, the new record as a Map.
	    Object[] rgo = (Object[])oServer.Query("config.pos.addPtz", new Object[] {this.sSess, bID, sField, bDevice, bMask, sMap, sCamera, bEdge, bDelay});
	    boolean fStatus = (Boolean)rgo[0];
	    if (fStatus == false) {
		this.sError = (String)rgo[1];
		this.oLogger.info("Error adding POS ptz [" + this.sError + "]");
		return false;
	    }
	    // The local entry is built from the record in the server's reply rather than from the
	    // arguments, so the list holds whatever the server sent back.
	    this.rgoPtz.add(new PosPtz((Map)rgo[1]));
	    this.oLogger.finest("added pos ptz for id-[" + bID + "]");
	    this.setChanged();
	    this.notifyObservers();
	    return true;
	} catch (BackendException e) {
	    this.oLogger.log(Level.WARNING, "POS PTZ Model Add [" + e.getMessage() + "]", e);
	}

	return false;
    }

    /**
     * The whole frozen record is sent, not just the ID. The reply is a success flag; on failure
     * the local entry is kept and false returned. With no local match the server
     * is never called and NotFoundException is raised.
     */
    public boolean remove(int bID) throws NotFoundException {
	try {
	    Store oStore = Store.getInstance();
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    for (int ix=0; ix<this.rgoPtz.size(); ix++) {
		PosPtz oPtz = this.rgoPtz.get(ix);
		if (oPtz.getID() == bID) {
		    Object rgs = oPtz.freeze();
		    boolean fStatus = (Boolean)oServer.Query("config.pos.delPtz", new Object[]{this.sSess, rgs});
		    // Because this reply is a bare flag with no message, this path leaves sError as it
		    // was.
		    if (fStatus == false) {
			this.oLogger.info("Error removing POS ptz for id-[" + bID + "]");
			return false;
		    }
		    this.rgoPtz.remove(ix);
		    this.oLogger.finest("removed pos ptz for id-[" + bID + "]");
		    this.setChanged();
		    this.notifyObservers();
		    return true;
		}
	    }
	    // This NotFoundException is not caught by the BackendException handler below, so it
	    // reaches the caller.
	    throw new NotFoundException("unknown pos ptz id-[" + bID + "]");
	} catch (BackendException e) {
	    this.oLogger.log(Level.WARNING, "POS PTZ Model Remove [" + e.getMessage() + "]", e);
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
     * Get a list of ptz records.
     * @return List of ptz records.
     */
    public PosPtz[] getList() {
	// The array is sized to the list so toArray fills it in place, but its elements are the
	// model's own records: changing one alters the model without a server call or observer notice.
	PosPtz[] rgo = new PosPtz[this.rgoPtz.size()];
	return this.rgoPtz.toArray(rgo);
    }

    /**
     * Get a ptz.
     * @param bID ID of Ptz to retrieve.
     * @return Ptz record.
     */
    public PosPtz getPtz(int bID) throws NotFoundException {
	try {
	    for (int ix=0; ix<this.rgoPtz.size(); ix++) {
		PosPtz oPtz = this.rgoPtz.get(ix);
		if (oPtz.getID() == bID) {
		    // A clone is returned so the caller can edit it and pass it to setPtz without touching
		    // the stored record until the server accepts the change.
		    return oPtz.clone();
		}
	    }
	    throw new NotFoundException("unknown pos ptz id-[" + bID + "]");
	} catch (CloneNotSupportedException e) {
	    throw new Error("object should be clonable", e);
	}
    }

    /**
     * Update a POS ptz. 
     * Also updates POS ptz model.
     * @param oPtz New version of this POS ptz.
     * @return True on success, otherwise False.
     * @see net.dalnono.dview.backend.config.MetaModel
     */
    public boolean setPtz(PosPtz oPtz) throws NotFoundException {
	try {
	    RDAServer oServer = (RDAServer)this.oStore.get("oServer");
	    for (int ix=0; ix<this.rgoPtz.size(); ix++) {
		// Records are matched by ID alone, and the first entry with that ID is the one replaced.
		if (this.rgoPtz.get(ix).getID() == oPtz.getID()) {
		    Object rgs = oPtz.freeze();
		    Object[] rgo = (Object[])oServer.Query("config.pos.setPtz", new Object[]{this.sSess, rgs});

		    boolean fStatus = (Boolean)rgo[0];
		    if (fStatus == false) {
			this.sError = (String)rgo[1];
			this.oLogger.info("Error updating POS ptz [" + this.sError + "]");
			return false;
		    }

		    // The caller's object itself is stored, not a copy, so later edits to oPtz by the
		    // caller change the model directly.
		    this.rgoPtz.set(ix, oPtz);
		    this.oLogger.finest("saved pos ptz id-[" + oPtz.getID() + "]");
		    this.setChanged();
		    this.notifyObservers();
		    return true;
		}
	    }
	    throw new NotFoundException("unknown pos ptz id-[" + oPtz.getID() + "]");
	} catch (BackendException e) {
	    this.oLogger.log(Level.WARNING, "POS PTZ Model Set [" + e.getMessage() + "]", e);
	}

	return false;
    }
}
