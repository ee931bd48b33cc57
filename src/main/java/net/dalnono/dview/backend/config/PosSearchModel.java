/*
 * Keeps an in-memory cache of saved POS searches, grouped into lists by integer type, and keeps it
 * in step with the server. load() fills the cache from the meta-model's "pos.getAllSearches"
 * result. add, remove and rename first send a query through the RDAServer held in Store and change
 * the cache only after the server agrees, while save sends one cached entry back. The session
 * string set by setSession is the first argument of every query. Observers are notified after load
 * and after each add, remove or rename that returns true; failure text is left for getError().
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

public class PosSearchModel extends Observable {

	private Logger oLogger;
	private Store oStore;
	/**
	 * Looked up once from Store in the constructor, so Store must already hold "oMetaModel" when
	 * this model is built; load() reads only from it.
	 */
	private MetaModel oMetaModel;

	private String sSess;
	/**
	 * Set only by some failure paths (save, add, rename); remove and backend exceptions leave it
	 * unchanged, and success never clears it, so it is meaningful only right after a call that
	 * returned false.
	 */
	private String sError;

	/**
	 * Search lists keyed by type; names are matched with equals and the first match in a list
	 * wins.
	 */
	private HashMap<Integer, ArrayList<PosSearch>> rgoSearch;
	/**
	 * True only between a complete load() and the next reset() or load().
	 */
	private boolean fLoaded;

	/**
	 * Shared zero-length arrays returned for unknown types, so the list getters never return null.
	 */
	private static final PosSearch[] EMPTY_LIST = new PosSearch[0];
	private static final String[] EMPTY_STRING_LIST = new String[0];

	public PosSearchModel() {
		oLogger = Logger.getLogger(getClass().getName());
		oStore = Store.getInstance();
		oMetaModel = (MetaModel) oStore.get("oMetaModel");
		// The map must exist before reset(), which clears it.
		rgoSearch = new HashMap<Integer, ArrayList<PosSearch>>();
		reset();
	}

	public String getError() {
		return sError;
	}

	public void setSession(String sSess) {
		this.sSess = sSess;
	}

	public void load() {
		try {
			// Cleared first so that if an exception stops the loop part way, checkIsLoaded()
			// reports false.
			fLoaded = false;
			rgoSearch.clear();
			Object[] rgoResult = (Object[]) oMetaModel.get("pos.getAllSearches");
			ArrayList<PosSearch> rgo;
			Map<String, Object> rgs;
			for (int ix = 0; ix < rgoResult.length; ix++) {
				rgs = (Map<String, Object>) rgoResult[ix];
				// The boxed bType from the row equals the Integer key put below, so two rows with
				// bType 3 end up in one list.
				rgo = rgoSearch.get(rgs.get("bType"));
				if (rgo == null) {
					int bType = ((Integer) rgs.get("bType")).intValue();
					rgo = new ArrayList<PosSearch>();
					rgoSearch.put(bType, rgo);
				}
				rgo.add(new PosSearch(rgs));
			}
			oLogger.finest("loaded");
			fLoaded = true;
			// Without setChanged, notifyObservers does nothing.
			this.setChanged();
			this.notifyObservers();
		} catch (Exception e) {
			throw new DataCorruptionError("Unknown POS type", e);
		}
	}

	/**
	 * Sends the cached search named sName of type bType to the server as "pos.setSearch". The
	 * reply is read as an array whose first element is a Boolean status and whose second is the
	 * error text. If no entry has that name, no query is sent and true is returned.
	 */
	public boolean save(int bType, String sName) {
		try {
			RDAServer oServer = (RDAServer) oStore.get("oServer");

			ArrayList<PosSearch> rgo = rgoSearch.get(bType);
			if (rgo == null) {
				sError = "Unknown Pos Type selected";
				return false;
			}
			Object rgs;
			Object[] rgoResult;
			PosSearch o;
			boolean fStatus;
			for (int ix = 0; ix < rgo.size(); ix++) {
				o = rgo.get(ix);
				if (o.getName().equals(sName)) {
					rgs = o.freeze();
					rgoResult = (Object[]) oServer.Query("pos.setSearch", new Object[]{this.sSess, rgs});
					fStatus = ((Boolean) rgoResult[0]).booleanValue();
					if (!fStatus) {
						sError = (String) rgoResult[1];
						oLogger.info("Save Failed [" + sError + "]");
						return false;
					}
					break;
				}
			}
			oLogger.finest("saved");
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "Search Save Failed [" + e.getMessage() + "]", e);
			return false;
		}
		return true;
	}

	/**
	 * After this, getList and getListNames return empty arrays until the next load(); observers
	 * are not notified.
	 */
	public void reset() {
		rgoSearch.clear();
		fLoaded = false;
	}

	public boolean checkIsLoaded() {
		return fLoaded;
	}

	public PosSearch[] getList(int bType) {
		ArrayList<PosSearch> rgo = rgoSearch.get(bType);
		if (rgo == null) {
			return EMPTY_LIST;
		} else {
			PosSearch[] rgoArray = new PosSearch[rgo.size()];
			return rgo.toArray(rgoArray);
		}
	}

	public String[] getListNames(int bType) {
		ArrayList<PosSearch> rgo = rgoSearch.get(bType);
		if (rgo == null) {
			return EMPTY_STRING_LIST;
		} else {
			PosSearch oPosSearch;
			String[] rgs = new String[rgo.size()];
			for (int ix = 0; ix < rgo.size(); ix++) {
				oPosSearch = rgo.get(ix);
				rgs[ix] = oPosSearch.getName();
			}
			return rgs;
		}
	}

	/**
	 * Returns a clone of the matching entry, not the stored object; set() is the way an edited
	 * copy goes back into the cache. CloneNotSupportedException is turned into an Error.
	 */
	public PosSearch get(int bType, String sName) throws NotFoundException {
		try {
			ArrayList<PosSearch> rgo = rgoSearch.get(bType);
			if (rgo != null) {
				PosSearch o;
				for (int ix = 0; ix < rgo.size(); ix++) {
					o = rgo.get(ix);
					if (o.getName().equals(sName)) {
						return o.clone();
					}
				}
			}
			throw new NotFoundException("unknown device type-[" + bType + "] name-[" + sName + "]");
		} catch (CloneNotSupportedException e) {
			throw new Error("object should be clonable", e);
		}
	}

	/**
	 * Replaces the cached entry whose type and name match o with o itself. Only the cache changes:
	 * nothing is sent to the server and no observer is notified, so save() is needed to persist
	 * the change.
	 */
	public void set(PosSearch o) throws NotFoundException {
		ArrayList<PosSearch> rgo = rgoSearch.get(o.getType());
		if (rgo != null) {
			for (int ix = 0; ix < rgo.size(); ix++) {
				if (rgo.get(ix).getName().equals(o.getName())) {
					rgo.set(ix, o);
					return;
				}
			}
		}
		throw new NotFoundException("unknown search type-[" + o.getType() + "] name-[" + o.getName() + "]");
	}

	/**
	 * A String reply from "pos.addSearch" is an error message. Any other reply is cast to the new
	 * search's map and appended to the type's list, creating the list if this is the type's first
	 * search.
	 */
	public boolean add(int bType, String sName, String sValue) {
		try {
			RDAServer oServer = (RDAServer) oStore.get("oServer");

			Object oResult = oServer.Query("pos.addSearch", new Object[]{this.sSess, bType, sName, sValue});
			if (oResult.getClass() == String.class) {
				sError = (String) oResult;
				oLogger.info("Add failed [" + sError + "]");
				return false;
			}
			ArrayList<PosSearch> rgo = rgoSearch.get(bType);
			if (rgo == null) {
				rgo = new ArrayList<PosSearch>();
				rgoSearch.put(bType, rgo);
			}
			rgo.add(new PosSearch((Map<String, Object>) oResult));
			oLogger.finest("added type-[" + bType + "] name-[" + sName + "]");
			this.setChanged();
			this.notifyObservers();
			return true;
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "Search Add Failed [" + e.getMessage() + "]", e);
			return false;
		}
	}

	/**
	 * Deletes on the server first, using the frozen entry, and drops it from the cache only if the
	 * server returns true. An unknown type returns false; a name not found sends nothing yet still
	 * returns true and notifies observers.
	 */
	public boolean remove(int bType, String sName) {
		try {
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			ArrayList<PosSearch> rgo = rgoSearch.get(bType);
			if (rgo == null) {
				return false;
			}
			Object rgs;
			PosSearch o;
			for (int ix = 0; ix < rgo.size(); ix++) {
				o = rgo.get(ix);
				if (o.getName().equals(sName)) {
					rgs = o.freeze();
					if (!(Boolean)oServer.Query("pos.delSearch", new Object[]{this.sSess, rgs}))
						return false;
					rgo.remove(ix);
					break;
				}
			}
			oLogger.finest("removed type-[" + bType + "] name-[" + sName + "]");
			this.setChanged();
			this.notifyObservers();
			return true;
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "Search Remove Failed [" + e.getMessage() + "]", e);
			return false;
		}
	}

	/**
	 * The server rename runs before the cache is checked; an empty-string reply means success and
	 * anything else is stored as the error. The cached entry is renamed in place only if its type
	 * has a list; otherwise false is returned after the server call.
	 */
	public boolean rename(int bType, String sNameOld, String sNameNew) {
		try {
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			String sResult = (String) oServer.Query("pos.renameSearch", new Object[]{this.sSess, bType, sNameOld, sNameNew});
			if (!sResult.equals("")) {
				sError = sResult;
				oLogger.info("Rename failed [" + sError + "]");
				return false;
			}
			ArrayList<PosSearch> rgo = rgoSearch.get(bType);
			if (rgo == null) {
				return false;
			}
			PosSearch o;
			for (int ix = 0; ix < rgo.size(); ix++) {
				o = rgo.get(ix);
				if (o.getName().equals(sNameOld)) {
					o.setName(sNameNew);
					rgo.set(ix, o);
					break;
				}
			}
			oLogger.finest("renamed type-[" + bType + "] old-[" + sNameOld + "] new-[" + sNameNew + "]");
			this.setChanged();
			this.notifyObservers();
			return true;
		} catch (BackendException e) {
			oLogger.log(Level.WARNING, "Search Rename Failed [" + e.getMessage() + "]", e);
			return false;
		}
	}

}
