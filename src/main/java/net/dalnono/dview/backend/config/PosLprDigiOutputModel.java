/*
 * Keeps a local list of POS LPR digital output records in step with the server and tells
 * registered observers whenever that list changes. load fills the list from the meta model or,
 * when fresh data is asked for, straight from the server. add, remove and setLprDigiOutput send
 * the change to the server first and touch the local list only after it reports success, keeping a
 * message for getError when it does not. Every server call passes the session from setSession,
 * which reset empties.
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

public class PosLprDigiOutputModel extends Observable {

	private Logger oLogger = Logger.getLogger(getClass().getName());
	private MetaModel oMetaModel;
	private String sSess;
	private ArrayList<PosLprDigiOutput> rgoLprDigiOutput;
	private Store oStore = Store.getInstance();
	private String sError;
	
	public PosLprDigiOutputModel() {
		// The meta model is read from the Store once, here, and used by every later non-fresh
		// load.
		oMetaModel = (MetaModel) oStore.get("oMetaModel");
		rgoLprDigiOutput = new ArrayList<PosLprDigiOutput>();
		reset();
	}

	/**
	 * Replaces the whole list with records built from the result maps, then notifies observers
	 * once. An element that is not a Map fails its cast partway through, after the list has
	 * already been cleared.
	 */
	private void loadObjects(Object[] rgoResult) {
		rgoLprDigiOutput.clear();
		rgoLprDigiOutput.ensureCapacity(rgoResult.length);
		for (int ix = 0; ix < rgoResult.length; ix++) {
			rgoLprDigiOutput.add(new PosLprDigiOutput((Map<String, Object>)rgoResult[ix]));
		}
		oLogger.finest("loaded");
		
		// setChanged must come first, or Observable.notifyObservers does nothing.
		setChanged();
		this.notifyObservers();
	}

	public void load() {
		load(false);
	}
	
	/**
	 * Any failure is logged and swallowed. If it happens before loadObjects, the previous list
	 * stays in place.
	 */
	public void load(boolean fFresh) {
		try
		{
			Object[] rgoResult;
			if (fFresh) {
				RDAServer oServer = (RDAServer) oStore.get("oServer");
				rgoResult = (Object[])oServer.Query("config.pos.getAllLprDigiOutput", sSess);	
			} else {
				rgoResult = (Object[])oMetaModel.get("config.pos.getAllLprDigiOutput", false);
			}
			
			loadObjects(rgoResult);
			
		}
		catch (Exception e)
		{
			oLogger.log(Level.WARNING, "Error loading pos lpr digi output [" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * Also clears the session and error, so setSession is needed again before further server
	 * calls.
	 */
	public void reset() {
		rgoLprDigiOutput.clear();
		sSess = "";
		sError = "";
	}

	public boolean add(int bID, int bDevice, String sInit, String sLprHit, String sClear, int bClearTimeout) {
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			// The reply's first element is the success flag. The second is the error text on
			// failure, or the map of the stored record on success.
			Object[] rgo = (Object[])oServer.Query("config.pos.addLprDigiOutput", sSess, bID, bDevice, sInit, sLprHit, sClear, bClearTimeout);
			boolean fStatus = (Boolean)rgo[0];
			if (! fStatus) {
				sError = (String)rgo[1];
				oLogger.info("Error adding POS LPR digi output [" + sError + "]");
				return false;
			}
			// The record is built from the server's reply rather than from the arguments, so the
			// list holds what the server stored.
			rgoLprDigiOutput.add(new PosLprDigiOutput((Map<String, Object>)rgo[1]));
			oLogger.finest("added pos lpr dio for id-[" + bID + "]");
			
			setChanged();
			this.notifyObservers();
			
			return true;
		}
		catch (BackendException e)
		{
			oLogger.log(Level.WARNING, "POS LPR Digi Output Model Add [" + e.getMessage() + "]", e);
			return false;
		}
	}
	
	/**
	 * The server delete runs before the local removal, so a BackendException or a refused delete
	 * leaves the list unchanged and returns false. NotFoundException is not caught and reaches the caller.
	 */
	public boolean remove(int bID) throws NotFoundException {
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			
			for (int ix = 0; ix < rgoLprDigiOutput.size(); ix++) {
				PosLprDigiOutput oDigiOutput = rgoLprDigiOutput.get(ix);
				if (oDigiOutput.getID() == bID) {
					// The server receives the whole frozen record, not just the ID.
					Object rgs = oDigiOutput.freeze();
					boolean fStatus = (Boolean)oServer.Query("config.pos.delLprDigiOutput", sSess, rgs);
					if (! fStatus) {
						sError = "unknown pos lpr digi output id-[" + bID + "]";
						oLogger.info("Error removing POS LPR digi output [" + sError + "]");
						return false;
					}
					rgoLprDigiOutput.remove(ix);
					
					oLogger.finest("removed pos lpr dio for id-[" + bID + "]");
					
					setChanged();
					this.notifyObservers();
					return true;
				}
			}
			throw new NotFoundException("unknown pos lpr digi output id-[" + bID + "]");
		}
		catch (BackendException e)
		{
			oLogger.log(Level.WARNING, "POS LPR Digi Output Model Remove [" + e.getMessage() + "]", e);
			return false;
		}
	}
	
	public String getError() {
		return sError;
	}
	
	public void setSession(String sSess) {
		this.sSess = sSess;
	}
	
	/**
	 * The array is new, but its elements are the model's own records. Changing one alters the list
	 * without notifying observers; getLprDigiOutput gives a detached copy.
	 */
	public PosLprDigiOutput[] getList() {
		PosLprDigiOutput[] rgo = new PosLprDigiOutput[rgoLprDigiOutput.size()];
		return rgoLprDigiOutput.toArray(rgo);
	}
	
	public PosLprDigiOutput getLprDigiOutput(int bID) throws NotFoundException {
		try {

			for (int ix = 0; ix < rgoLprDigiOutput.size(); ix++) {
				PosLprDigiOutput oLprDigiOutput = rgoLprDigiOutput.get(ix);
				if (oLprDigiOutput.getID() == bID) {
					// A clone is returned, so the caller's edits stay local until passed to
					// setLprDigiOutput.
					return oLprDigiOutput.clone();
				}
			}

		} catch (CloneNotSupportedException e) {
			// Not reachable while PosLprDigiOutput implements Cloneable.
			throw new Error("object should be clonable", e);
		}
		throw new NotFoundException("unknown pos lpr digioutput id-[" + bID + "]");
	}
	
	/**
	 * Matches by ID only, and on success stores the given object itself rather than a copy, so the
	 * caller's later changes show in the list.
	 */
	public boolean setLprDigiOutput(PosLprDigiOutput oLprDigiOutput) throws NotFoundException {
		try {
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			for (int ix = 0; ix < rgoLprDigiOutput.size(); ix++) {
				if (rgoLprDigiOutput.get(ix).getID() == oLprDigiOutput.getID()) {
					Object rgs = oLprDigiOutput.freeze();
					Object[] rgo = (Object[])oServer.Query("config.pos.setLprDigiOutput", sSess, rgs);
					boolean fStatus = (Boolean)rgo[0];
					if (! fStatus) {
						sError = (String)rgo[1];
						oLogger.info("Error updating POS LPR digi output [" + sError + "]");
						return false;
					}
					
					rgoLprDigiOutput.set(ix, oLprDigiOutput);
					oLogger.finest("saved pos lpr dio for id-[" + oLprDigiOutput.getID() + "]");
					
					setChanged();
					this.notifyObservers();
					return true;
				}
			}
			// This is raised inside the try, so the catch below logs it and the method returns
			// false instead of throwing.
			throw new NotFoundException("unknown pos lpr digi output id-[" + oLprDigiOutput.getID() + "]");
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "POS LPR Digi Output Model Set [" + e.getMessage() + "]", e);
			return false;
		}
	}
}
