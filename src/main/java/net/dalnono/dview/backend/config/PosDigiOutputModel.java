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
 * Stores the Digital Output configuration for POS machines  
 * @see PosDigiOutput
 */
public class PosDigiOutputModel extends Observable {

	private Logger oLogger;
	private MetaModel oMetaModel;
	private String sSess;
	private ArrayList<PosDigiOutput> rgoDigiOutput;
	private Store oStore;
	private String sError;

	/**
	 * The Store must already hold "oMetaModel"; it is fetched once here and reused by every load.
	 */
	public PosDigiOutputModel() {
		oLogger = Logger.getLogger(this.getClass().getName());
		oStore = Store.getInstance();
		oMetaModel = (MetaModel)oStore.get("oMetaModel");
		rgoDigiOutput = new ArrayList<PosDigiOutput>();
		reset();
	}

	/** Load data - uses potential cache on Meta model Query */
	public void load() {
		load(false);
	}

	/**
	 * Load data
	 * @param fFresh True if it should query server and avoid cache 
	 */
	public void load(boolean fFresh) {
		Object[] rgoResult;
		int ix;

		// The list is emptied before querying. If the query or a record fails, it stays empty or
		// partly filled and observers are not notified.
		rgoDigiOutput.clear();
		rgoResult = (Object[])oMetaModel.get("config.pos.getAllDigiOutput", fFresh);
		rgoDigiOutput.ensureCapacity(rgoResult.length);

		for (ix = 0; ix < rgoResult.length; ix++)
			rgoDigiOutput.add(new PosDigiOutput((Map<String, Object>)rgoResult[ix]));

		oLogger.finest("loaded");
		setChanged();
		notifyObservers();
	}

	/** Empties all Digital output data */
	public void reset() {
		rgoDigiOutput.clear();
		sSess = "";
		sError = "";
	}

	/**
	 * Add a Digital output
	 * @param bID Internal ID
	 * @param bDevice Device number
	 * @param sInit Init string
	 * @param sTicket String to format and send on ticket
	 * @param sClear Clear string
	 * @param bClearTimeout Clear string timeout
	 * @return True if success, False if error
	 */
	public boolean add(int bID, int bDevice, String sInit, String sTicket, String sClear, int bClearTimeout) {
		try {
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			Object[] rgo;
			boolean fStatus;

			// The reply's first element is a Boolean status. On failure the second is the error
			// text; on success it is the stored record's map.
			rgo = (Object[])oServer.Query("config.pos.addDigiOutput", new Object[] {sSess, bID, bDevice, sInit, sTicket, sClear, bClearTimeout});
			fStatus = (Boolean)rgo[0];
			if (fStatus == false) {
				// sError keeps the last failure message until reset(); a later success does not
				// clear it.
				sError = (String)rgo[1];
				oLogger.info("Error adding POS digi output [" + sError + "]");
				return false;
			}
			// The local list changes only after the server reports success.
			rgoDigiOutput.add(new PosDigiOutput((Map<String, Object>)rgo[1]));

			oLogger.finest("added pos dio for id-[" + bID + "]");
			setChanged();
			notifyObservers();
			return true;
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "POS Digi Output Model Add [" + e.getMessage() + "]", e);
			return false;
		}
	}

	/**
	 * Removes a Digital Output for POS 
	 * @param bID ID for the digital output to remove
	 * @return True if success false otherwise
	 * @throws NotFoundException If bID is not found
	 */
	public boolean remove(int bID) throws NotFoundException {
		try {
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			PosDigiOutput oDigiOutput;

			for (int ix = 0; ix < rgoDigiOutput.size(); ix++) {
				oDigiOutput = rgoDigiOutput.get(ix);
				if (oDigiOutput.getID() == bID) {
					Object rgs = oDigiOutput.freeze();
					// The local entry is dropped only after the server reports success.
					if ((Boolean)oServer.Query("config.pos.delDigiOutput", new Object[] {sSess, rgs}) == false) {
						oLogger.info("Error removing POS digi output for id-[" + bID + "]");
						return false;
					}

					rgoDigiOutput.remove(ix);
					oLogger.finest("removed pos dio for id-[" + bID + "]");
					setChanged();
					notifyObservers();
					return true;
				}
			}
			// Only BackendException is caught, so this reaches the caller.
			throw new NotFoundException("unknown pos digi output id-[" + bID + "]");
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "POS Digi Output Model Remove [" + e.getMessage() + "]", e);
			return false;
		}
	}

	/** @return The error message that occured, empty string otherwise */
	public String getError() {
		return sError;
	}

	/**
	 * Set session for transactions
	 * @param sSess Session value for ensuring to server it is valid
	 */
	public void setSession(String sSess) {
		this.sSess = sSess;
	}

	/** @return Returns a list of all Digital Output in the system */
	public PosDigiOutput[] getList() {
		// The array holds the model's own objects, not copies, unlike getDigiOutput.
		PosDigiOutput[] rgo = new PosDigiOutput[rgoDigiOutput.size()];
		return rgoDigiOutput.toArray(rgo);
	}

	/**
	 * Get the Digit Output from an ID
	 * @param bID Internal ID of the digital output requested
	 * @return The Digital Output found
	 * @throws NotFoundException If id not found in system
	 */
	public PosDigiOutput getDigiOutput(int bID) throws NotFoundException {
		try {
			PosDigiOutput oDigiOutput;

			for (int ix = 0; ix < rgoDigiOutput.size(); ix++) {
				oDigiOutput = rgoDigiOutput.get(ix);
				if (oDigiOutput.getID() == bID)
					return oDigiOutput.clone();
			}
			throw new NotFoundException("unknown pos digioutput id-[" + bID + "]");
		} catch (CloneNotSupportedException e) {
			// PosDigiOutput implements Cloneable, so this is not expected.
			throw new Error("object should be clonable", e);
		}
	}

	/**
	 * Rewrites the DigitalOutput of this ID
	 * @param oPosDigiOutput The ID to update with this data
	 * @return True on success
	 */
	public boolean setDigiOutput(PosDigiOutput oPosDigiOutput) throws NotFoundException {
		try {
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			Object[] rgo;
			Object rgs;
			boolean fStatus;

			for (int ix = 0; ix < rgoDigiOutput.size(); ix++) {
				// Matches by ID against the stored list; the first match is replaced.
				if (rgoDigiOutput.get(ix).getID() == oPosDigiOutput.getID()) {
					rgs = oPosDigiOutput.freeze();
					rgo = (Object[])oServer.Query("config.pos.setDigiOutput", new Object[] {sSess, rgs});

					fStatus = (Boolean)rgo[0];
					if (fStatus == false) {
						sError = (String)rgo[1];
						oLogger.info("Error updating POS digi output [" + sError + "]");
						return false;
					}

					// The caller's object itself is stored, so later edits to it change this entry
					// without notifying observers.
					rgoDigiOutput.set(ix, oPosDigiOutput);
					oLogger.finest("saved pos dio for id-[" + oPosDigiOutput.getID() + "]");
					setChanged();
					notifyObservers();
					return true;
				}
			}
			// Rethrown below, so an unknown ID reaches the caller.
			throw new NotFoundException("unknown pos digi output id-[" + oPosDigiOutput.getID()  + "]");
		} catch(NotFoundException e) {
			throw e;
		} catch(Exception e) {
			oLogger.log(Level.WARNING, "POS Digi Output Model Set [" + e.getMessage() + "]", e);
			return false;
		}
	}

}
