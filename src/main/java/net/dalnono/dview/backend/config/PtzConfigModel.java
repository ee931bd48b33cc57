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
 * Holds the ptz configuration of each camera and notifies observers when it changes
 */
public class PtzConfigModel extends Observable {
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private MetaModel oMetaModel;
	private String sSess;
	private ArrayList<PtzConfig> rgoConfig;
	private Store oStore = Store.getInstance();
	private String sError;

	/**
	 * The shared Store must already hold "oMetaModel" when this is built; it is read only here.
	 */
	public PtzConfigModel() {
		oMetaModel = (MetaModel)oStore.get("oMetaModel");
		rgoConfig = new ArrayList<PtzConfig>();
		reset();
	}

	/**
	 * load the data stored server side
	 */
	public void load() {
		load(false);
	}

	/**
	 * The list is cleared before the query, so if the query throws the model is left empty.
	 * Observers are notified after every completed load, even if nothing changed.
	 */
	public void load(boolean fFresh) {
		rgoConfig.clear();
		// get the list of ptz configurations
		Object[] rgoResult = (Object[])oMetaModel.get("config.ptz.getAllConfigs", fFresh);
		rgoConfig.ensureCapacity(rgoResult.length);
		for(int ix = 0; ix < rgoResult.length; ix++) {
			rgoConfig.add(new PtzConfig((Map<String,Object>)rgoResult[ix]));
		}
		oLogger.finest("loaded");
		setChanged();
		notifyObservers();
	}

	/**
	 * remove the data in memory
	 */
	public void reset() {
		rgoConfig.clear();
		sSess = "";
		sError = "";
	}

	/**
	 * get the last error message
	 */
	public String getError() { return sError; }

	/**
	 * set the session id for authentification
	 */
	public void setSession(String sSess) { this.sSess = sSess; }

	/**
	 * get the current ptz configuration list
	 */
	public PtzConfig[] getList() {
		// The array is new but its entries are the stored objects themselves; getConfig hands out
		// clones instead.
		PtzConfig[] rgo = new PtzConfig[rgoConfig.size()];
		return rgoConfig.toArray(rgo);
	}

	/**
	 * get the current ptz configuration for a specific camera
	 * @param bCamera id of the camera
	 * @throws NotFoundException if no camera found
	 */
	public PtzConfig getConfig(int bCamera) throws NotFoundException {
		try {
			for(int ix = 0; ix < rgoConfig.size(); ix++) {
				PtzConfig oPtzConfig = rgoConfig.get(ix);
				// The first entry with a matching camera wins.
				if(oPtzConfig.getCamera() == bCamera) return oPtzConfig.clone();
			}

			throw new NotFoundException("unknown camera id-["+bCamera+"]");
		} catch(CloneNotSupportedException e) { throw new Error("object should be clonable", e); }
	}

	/**
	 * set the ptz configuration for a specific camera
	 * @param oConfig new value for this camera
	 * @throws NotFoundException if no camera found
	 */
	public boolean setConfig(PtzConfig oConfig) throws NotFoundException {
		// Cameras are matched by id only. An unknown camera throws NotFoundException before
		// anything is sent; a BackendException gives false without setting the error text.
		try {
			RDAServer oServer = (RDAServer)oStore.get("oServer");

			for(int ix = 0; ix < rgoConfig.size(); ix++) {
				PtzConfig o = rgoConfig.get(ix);
				if(o.getCamera() != oConfig.getCamera()) continue;

				// forward status
				Object rgs = oConfig.freeze();
				// The local entry is replaced only after the server accepts the change. The
				// caller's object is stored as is, so later edits to it show up in the model.
				boolean fStatus = (Boolean)oServer.Query("config.ptz.setConfig", new Object[] { sSess, rgs });
				if(!fStatus) return false;
				rgoConfig.set(ix, oConfig);
				oLogger.finest("saved ptz config for camera-["+oConfig.getCamera()+"]");
				setChanged();
				notifyObservers();
				return true;
			}

			// uknown camera ?
			throw new NotFoundException("unknown camera id-["+oConfig.getCamera()+"]");
		} catch(BackendException e) {
			oLogger.log(Level.WARNING, "PTZ Config Model Set ["+e.getMessage()+"]", e);
			return false;
		}
	}

	/**
	 * add a ptz configuration for a specific camera
	 * @param bCamera id of the camera
	 */
	public boolean addConfig(int bCamera, int bProtocol, int bPort, int bAddress) {
		try {
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			// forward status
			Object[] rgo = (Object[])oServer.Query("config.ptz.addConfig", new Object[] {
				sSess,
				bCamera,
				bProtocol,
				bPort,
				bAddress
			});
			// The reply is [status, payload]: the payload is the error text on failure and the new
			// config map on success.
			boolean fStatus = (Boolean)rgo[0];
			if(!fStatus) {
				sError = (String)rgo[1];
				oLogger.info("Error adding ptz config ["+sError+"]");
				return false;
			}
			Map<String, Object> rgs = (Map<String, Object>)rgo[1];
			PtzConfig oConfig = new PtzConfig(rgs);
			// The list is not searched for this camera first, so a second entry for it can be
			// appended; lookups then find the earlier one.
			rgoConfig.add(oConfig);
			oLogger.finest("added ptz config for camera-["+bCamera+"]");
			setChanged();
			notifyObservers();
			return true;
		} catch(BackendException e) {
			oLogger.log(Level.WARNING, "PTZ Config Model Add ["+e.getMessage()+"]", e);
			return false;
		}
	}

	/**
	 * del a ptz configuration for a specific camera
	 * @param oConfig configuration of the camera to remove
	 */
	public boolean delConfig(PtzConfig oConfig) throws NotFoundException{
		try {
			RDAServer oServer = (RDAServer)oStore.get("oServer");

			for(int ix = 0; ix < rgoConfig.size(); ix++) {
				PtzConfig o = rgoConfig.get(ix);
				if(o.getCamera() != oConfig.getCamera()) continue;

				// forward status
				Object rgs = o.freeze();
				boolean fStatus = (Boolean)oServer.Query("config.ptz.delConfig", new Object[] { sSess, rgs });
				if(!fStatus) return false;
				rgoConfig.remove(ix);
				oLogger.finest("deleted ptz config for camera-["+oConfig.getCamera()+"]");
				setChanged();
				notifyObservers();
				return true;
			}

			// unknown camera ?
			throw new NotFoundException("unknown camera id-["+oConfig.getCamera()+"]");
		} catch(BackendException e) {
			oLogger.log(Level.WARNING, "PTZ Config Model Delete ["+e.getMessage()+"]", e);
			return false;
		}
	}
}
