/*
 * Fetches machine status from the shared MetaModel as a four-element array of days, total, used
 * and percent, stores it and notifies observers. reset() restores placeholder values ("0G", "0%")
 * and clears the loaded flag, but unlike load() it does not notify observers.
 */
package net.dalnono.dview.backend;

import java.util.Observable;

import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.config.Store;

public class InfoModel extends Observable {
	private MetaModel oMetaModel;
	
	private int bDays;
	private String sTotal;
	private String sUsed;
	private String sPercent;
	private boolean fLoaded;
	
	// Constructor
	public InfoModel() {		
		oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
		
		reset();
	}
	
	// Load models
	public void load() {		
		// The result must hold at least four elements, an Integer followed by three Strings.
		// Otherwise an exception escapes, fLoaded keeps its old value and no notification is sent.
		Object[] rgoResult = (Object[])oMetaModel.get("info.getMachineStatus");
		bDays = (Integer)rgoResult[0];
		sTotal = (String)rgoResult[1];
		sUsed = (String)rgoResult[2];
		sPercent = (String)rgoResult[3];
		
		fLoaded = true;
		
		setChanged();
		notifyObservers();
	}
	
	// Check if model is loaded
	public boolean checkIsLoaded() {
		return fLoaded;
	}
	
	public void reset() {
		bDays = 0;
		sTotal = "0G";
		sUsed = "0G";
		sPercent = "0%";
		
		fLoaded = false;
	}
	
	public int getDays() {
		return bDays;
	}
	
	public String getTotal() {
		return sTotal;
	}
	
	public String getUsed() {
		return sUsed;
	}
	
	public String getPercent() {
		return sPercent;
	}
}
