package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

/**
 * RDA-POS Scale Type Backend and Model
 */
public class PosScaleTypeModel extends Observable {

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    private ArrayList<PosScaleType> rgoType;
    private Store oStore = Store.getInstance();

    /**
     * Needs "oMetaModel" in the Store at construction. There is no session or error state, since
     * this model only reads.
     */
    public PosScaleTypeModel() {
	this.oMetaModel = (MetaModel)this.oStore.get("oMetaModel");
	this.rgoType = new ArrayList<PosScaleType>();
	this.reset();
    }

    public void load() {
	// Results are appended to whatever the list already holds; reset() is what empties it. No
	// fresh flag is passed to the meta model.
	Object[] rgoResult = (Object[])this.oMetaModel.get("config.pos.getAllScaleTypes");
	this.rgoType.ensureCapacity(rgoResult.length);
	for (int ix=0; ix<rgoResult.length; ix++) {
	    this.rgoType.add(new PosScaleType((Map)rgoResult[ix]));
	}
	this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }

    public void reset() {
	this.rgoType.clear();
    }

    /**
     * Get a list of scale types.
     * @return List of scale types.
     */
    public PosScaleType[] getList() {
	PosScaleType[] rgo = new PosScaleType[this.rgoType.size()];
	return this.rgoType.toArray(rgo);
    }

    /**
     * Get a list of scale names
     * @return Array of scale names
     */
    public String[] getListName() {
        // Names come in the same order as getList(), so an index into one matches the other.
        String[] oResult = new String[this.rgoType.size()];
        for (int ix=0; ix<this.rgoType.size(); ix++) {
            oResult[ix] = this.rgoType.get(ix).getName();
        }

        return oResult;
    }

    /**
     * Get a scale type.
     * @param bID ID of scale type to retrieve.
     * @return Scale type record.
     */
    public PosScaleType getType(int bID) throws NotFoundException {
	// The first entry with the ID is returned as a copy.
	try {
	    for (int ix=0; ix<this.rgoType.size(); ix++) {
		PosScaleType oType = this.rgoType.get(ix);
		if (oType.getID() == bID) {
		    return oType.clone();
		}
	    }
	    throw new NotFoundException("unknown pos scale id-[" + bID + "]");
	} catch (CloneNotSupportedException e) {
	    throw new Error("object should be clonable", e);
	}
    }

    /**
     * Get a scale type by name
     * @param sName Scale Name to retrieve
     * @return Scale Type record
     */
    public PosScaleType getType(String sName) throws NotFoundException {
        // Exact, case-sensitive match; the first entry with that name wins, returned as a copy.
        try {
            for (int ix=0; ix<this.rgoType.size(); ix++) {
                PosScaleType oType = this.rgoType.get(ix);
                if (oType.getName().equals(sName) == true) return oType.clone();
            }
            throw new NotFoundException("unknown pos scale name-[" + sName + "]");
        } catch (CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
    }
}
