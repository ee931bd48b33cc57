/*
 * Keeps the list of VmdWindow objects built from the meta model, lets callers fetch and replace
 * the windows of one camera, and writes the whole list back to the server. load and a successful
 * save notify Observers. The meta model and the server come from the Store singleton, and save
 * sends whichever session setSession last stored.
 */
package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

public class VmdWindowModel extends Observable {
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private MetaModel oMetaModel;

	private RDAServer oServer;
	private String sSess;
	private VmdWindow[] rgoVmdWindow;
	private Store oStore = Store.getInstance();
	private String sError;
	private static final VmdWindow[] EMPTY_LIST = {};

	public VmdWindowModel() {
		oMetaModel = ((MetaModel) oStore.get("oMetaModel"));
		reset();
	}
	
	/**
	 * Each element of the meta model result must be a Map that VmdWindow can load, and the
	 * previous list is replaced outright.
	 */
	public void load() {
		Object[] rgoResult = (Object[]) oMetaModel.get("config.camera.getAllVmdWindows");
		this.rgoVmdWindow = new VmdWindow[rgoResult.length];
		for (int ix = 0; ix < rgoResult.length; ix++) {
			this.rgoVmdWindow[ix] = new VmdWindow((Map<String, Object>) rgoResult[ix]);
		}

		oLogger.finest("loaded");
		setChanged();
		notifyObservers();
	}
	
	public void reset() {
		this.rgoVmdWindow = EMPTY_LIST;
		sError = "";
	}	
	
	public String getError() {
		return sError;
	}
	
	/**
	 * On BackendException the message is kept for getError and false is returned without notifying
	 * observers; that message stays until reset.
	 */
	public boolean save() {

		try {
			RDAServer oServer = ((RDAServer) oStore.get("oServer"));

			Object[] rgoResult = new Object[this.rgoVmdWindow.length];
			for (int ix = 0; ix < this.rgoVmdWindow.length; ix++) {
				rgoResult[ix] = this.rgoVmdWindow[ix].freeze();
			}
			oServer.Query("config.camera.setVmdWindows", new Object[] { this.sSess, rgoResult });
			
			oLogger.finest("saved");
			setChanged();
			notifyObservers();
			return true;
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "Vmd Window Model Save [" + e.getMessage() + "]", e);
			sError = e.getMessage();
			return false;
		}
	}

	public void setSession(String sSess) {
		this.sSess = sSess;
	}

	public VmdWindow[] getList() {
		return this.rgoVmdWindow.clone();
	}
	/**
	 * Returns a five-slot array of copies in list order. Slots past the matches stay null, and
	 * matches beyond five are dropped. Throws NotFoundException when no window has the camera id.
	 */
	public VmdWindow[] getVmdWindows(int bCamera) throws NotFoundException {
		try {
		      VmdWindow[] oVmdWindow = new VmdWindow[5];

			int win = 0;
			for (int ix = 0; ix < this.rgoVmdWindow.length && win < oVmdWindow.length; ix++) {
				if (this.rgoVmdWindow[ix].getCamera() == bCamera) {
					oVmdWindow[win] = this.rgoVmdWindow[ix].clone();
					win++;
				}
			}
			if(win <= 0){
				throw new NotFoundException("unknown camera id-["+bCamera+"]");
			}
			return oVmdWindow;
		} catch (CloneNotSupportedException e) {
			throw new Error("Camera object should be clonable", e);
		}
	}

	/**
	 * Each entry replaces the list element with the same camera and window ids. The passed objects
	 * themselves are stored, and entries with no match are dropped.
	 */
	public void setVmdWindows(VmdWindow[] VmdWindows) {
		for (int ix = 0; ix < this.rgoVmdWindow.length; ix++) {
			for(int win = 0; win < VmdWindows.length; win++){
				if (this.rgoVmdWindow[ix].getCamera() == VmdWindows[win].getCamera() && this.rgoVmdWindow[ix].getWindow() == VmdWindows[win].getWindow()) {
					this.rgoVmdWindow[ix] = VmdWindows[win];
				}
			}
		}
	}
	
}
