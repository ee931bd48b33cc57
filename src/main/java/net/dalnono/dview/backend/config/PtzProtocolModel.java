package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

/**
 * Holds the available ptz protocols and notifies observers when they are loaded
 */
public class PtzProtocolModel extends Observable {
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private MetaModel oMetaModel;
	private ArrayList<PtzProtocol> rgoProtocol;
	private boolean fLoaded;

	/**
	 * constructor
	 */
	public PtzProtocolModel() {
		// The shared Store must already hold "oMetaModel" when this is built.
		oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
		rgoProtocol = new ArrayList<PtzProtocol>();
		reset();
	}

	/**
	 * load the data stored server side
	 */
	public void load() {
		// The list is fetched once; further calls do nothing and notify no one until reset.
		if (fLoaded)
			return;
		// get the list of ptz protocols
		Object[] rgoResult = (Object[])oMetaModel.get("config.ptz.getAllProtocols");
		rgoProtocol.clear();
		rgoProtocol.ensureCapacity(rgoResult.length);
		for(int ix = 0; ix < rgoResult.length; ix++) {
			rgoProtocol.add(new PtzProtocol((Map<String,Object>)rgoResult[ix]));
		}
		oLogger.finest("loaded");
                // Set only after every entry is added, so a load that throws is tried again on the
                // next call.
                fLoaded = true;
		setChanged();
		notifyObservers();
	}

	/**
	 * remove the data in memory
	 */
	public void reset() {
		rgoProtocol.clear();
                fLoaded = false;
	}

	/**
	 * get the current ptz protocol list
	 */
	public PtzProtocol[] getList() {
		// The array is new but holds the stored objects; getProtocol returns clones.
		PtzProtocol[] rgo = new PtzProtocol[rgoProtocol.size()];
		return rgoProtocol.toArray(rgo);
	}

	public String[] getListName() {
		String[] rgsResult = new String[rgoProtocol.size()];
		for(int ix = 0; ix < rgoProtocol.size(); ix++) {
			rgsResult[ix] = rgoProtocol.get(ix).getName();
		}
		return rgsResult;
	}

	/**
	 * get the ptz protocol with a specific id
	 * @param nID id of the ptz protocol
	 * @throws NotFoundException if no ptz protocol found
	 */
	public PtzProtocol getProtocol(int nID) throws NotFoundException {
		try {
			for(int ix = 0; ix < rgoProtocol.size(); ix++) {
				PtzProtocol oPtzProtocol = rgoProtocol.get(ix);
				if(oPtzProtocol.getID() == nID) return oPtzProtocol.clone();
			}

			throw new NotFoundException("unknown camera id-["+nID+"]");
		} catch(CloneNotSupportedException e) { throw new Error("object should be clonable", e); }
	}

	/**
	 * Names are compared exactly, case included, and the first match wins.
	 */
	public PtzProtocol getProtocol(String sName) throws NotFoundException {
		try {
			for(int ix = 0; ix < rgoProtocol.size(); ix++) {
				PtzProtocol oPtzProtocol = rgoProtocol.get(ix);
				if(oPtzProtocol.getName().equals(sName)) return oPtzProtocol.clone();
			}

			throw new NotFoundException("unknown device name-["+sName+"]");
		} catch(CloneNotSupportedException e) { throw new Error("object should be clonable", e); }
	}

}
