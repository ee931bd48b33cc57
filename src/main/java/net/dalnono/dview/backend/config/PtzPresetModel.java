/*
 * Caches the presets of each camera per server serial and camera id, and reads, adds and deletes
 * them through one RDA server. A credential from setAuth or setSession and a server from setServer
 * must be set first, because load, addPreset and delPreset refuse to run while either is null.
 * load selects the current camera and fills its cache entry; the other lookups and changes then
 * use the list for the current serial and camera. Successful changes notify observers, and
 * getError returns the last failure message.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

public class PtzPresetModel extends Observable {
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private RDAServer oServer;
	private String sAuth;
	private int bSerialCurr;
	private int bCameraCurr;
	/**
	 * The outer key is the server serial and the inner key is the camera id. addPreset inserts by
	 * ID, so a list that is already ascending stays in order.
	 */
	private Map<Integer, Map<Integer, ArrayList<PtzPreset>>> rgbServer;
	private String sError;

	public PtzPreset[] EMPTY_LIST = new PtzPreset[0];

	public PtzPresetModel() {
		rgbServer = new HashMap<Integer, Map<Integer, ArrayList<PtzPreset>>>();
		reset();
	}

	/**
	 * Read the data stored server side
	 */
	public boolean load(int bCamera) {
		try {
			if(sAuth == null || oServer == null) {
				sError = "No Server Set";
				return false;
			}
			// The camera is selected before any query, so getList refers to this camera even when
			// the query below fails.
			bCameraCurr = bCamera;

			// check if a preset has been loaded for this server/camera
			try {
				get(bSerialCurr, bCameraCurr);
				setChanged();
				notifyObservers();
				return true;
			} catch(Exception e) {}

			// nothing already loaded, query the server for this
			Object[] rgo = (Object[])oServer.Query("config.ptz.getAllPresets", new Object[] { sAuth, bCameraCurr });
			ArrayList<PtzPreset> rgoPreset = new ArrayList<PtzPreset>();
			rgoPreset.ensureCapacity(rgo.length);
			for(int ix = 0; ix < rgo.length; ix++) rgoPreset.add(new PtzPreset((Map<String, Object>)rgo[ix]));
			set(bSerialCurr, bCameraCurr, rgoPreset);
			setChanged();
			notifyObservers();
			return true;
		} catch(BackendException e) {
			oLogger.log(Level.WARNING, "Preset Model Load ["+e.getMessage()+"]", e);
			sError = e.getMessage();
			// Observers are notified on failure too, so they can read the message from getError.
			setChanged();
			notifyObservers();
			return false;
		}
	}

	/**
	 * remove the data in memory
	 */
	public void reset() {
		rgbServer.clear();
		bSerialCurr = -1;
		bCameraCurr = -1;
		oServer = null;
		sAuth = null;
		sError = "";
	}

	public String getError() { return sError; }

	public void setSession(String sSess) { setAuth(sSess, null, null); }

	/**
	 * A session id takes precedence. Otherwise the user and password are joined as user:pass. With
	 * neither, sAuth becomes null and the server calls are refused.
	 */
	public synchronized void setAuth(String sSess, String sUser, String sPass) {
		if(sSess != null) sAuth = sSess;
		else if(sUser != null && sPass != null) sAuth = sUser + ":" + sPass;
		else sAuth = null;
	}

	public synchronized void setServer(int bSerial, String sServer) {
		try {
			bSerialCurr = bSerial;
			// If the RDAServer constructor throws, both fields are cleared, so the model stays in
			// its no-server state.
			oServer = new RDAServer(sServer);
		} catch(Exception e) { bSerialCurr = -1; oServer = null; }
	}

	private ArrayList<PtzPreset> get(int bSerial, int bCamera) throws Exception {
		Map<Integer, ArrayList<PtzPreset>> rgbCamera = rgbServer.get(bSerial);
		if(rgbCamera == null) throw new Exception("No presets for this server");
		ArrayList<PtzPreset> rgoPreset = rgbCamera.get(bCamera);
		if(rgoPreset == null) throw new Exception("No presets for this server/camera");
		return rgoPreset;
	}

	private void set(int bSerial, int bCamera, ArrayList<PtzPreset> rgoPreset) {
		Map<Integer, ArrayList<PtzPreset>> rgbCamera = rgbServer.get(bSerial);
		if(rgbCamera == null) {
			rgbCamera = new HashMap<Integer, ArrayList<PtzPreset>>();
			rgbServer.put(bSerial, rgbCamera);
		}
		rgbCamera.put(bCamera, rgoPreset);
	}

	public PtzPreset[] getList() {
		try {
			ArrayList<PtzPreset> rgoPreset = get(bSerialCurr, bCameraCurr);
        	// The array is new, but it holds the cached preset objects themselves, unlike
        	// getPreset, which returns copies.
        	PtzPreset[] rgo = new PtzPreset[rgoPreset.size()];
			return rgoPreset.toArray(rgo);
		} catch(Exception e) {
			return EMPTY_LIST;
		}
	}

	public String[] getListName() {
		PtzPreset[] rgo = getList();
		String[] rgs = new String[rgo.length];
		for(int ix = 0; ix < rgo.length; ix++) rgs[ix] = rgo[ix].getName();
		return rgs;
	}

	public PtzPreset getPreset(int bID) throws NotFoundException {
		try {
			PtzPreset[] rgoPreset = getList();
			for(int ix = 0; ix < rgoPreset.length; ix++) {
				PtzPreset oPtzPreset = rgoPreset[ix];
				// A clone is returned, so edits to the result do not change the cached list.
				if(oPtzPreset.getID() == bID) return oPtzPreset.clone();
			}

			throw new NotFoundException("unknown preset id-["+bID+"]");
		} catch(CloneNotSupportedException e) { throw new Error("object should be clonable", e); }
	}

	public PtzPreset getPreset(String sName) throws NotFoundException {
		try {
			PtzPreset[] rgoPreset = getList();
			for(int ix = 0; ix < rgoPreset.length; ix++) {
				PtzPreset oPtzPreset = rgoPreset[ix];
				if(oPtzPreset.getName().equals(sName)) return oPtzPreset.clone();
			}

			throw new NotFoundException("unknown preset name-["+sName+"]");
		} catch(CloneNotSupportedException e) { throw new Error("object should be clonable", e); }
	}

	public int addPreset(String sName) {
		PtzPreset oPtzPreset = new PtzPreset();
		oPtzPreset.setName(sName);
		return addPreset(oPtzPreset);
	}

	public int addPreset(PtzPreset oNewPtzPreset) {
		try {
			// A return of 0 signals failure; when the credential or server is missing, no message
			// is set.
			if(sAuth == null || oServer == null) return 0;
			sError = "";
			Object[] rgo = (Object[])oServer.Query("config.ptz.addPreset", new Object[] {
				sAuth,
				bCameraCurr,
				oNewPtzPreset.getName(),
				oNewPtzPreset.getEPanString(),
				oNewPtzPreset.getETiltString(),
				oNewPtzPreset.getERotateString(),
				oNewPtzPreset.getEZoomString()
			});
			// The reply is a two-element array: a status flag, then either an error message or the
			// stored preset as a map.
			boolean fStatus = (Boolean)rgo[0];
			if(!fStatus) {
				sError = (String)rgo[1];
				oLogger.info("Error adding PTZ preset ["+sError+"]");
				return 0;
			}
			Map<String, Object> rgs = (Map<String, Object>)rgo[1];
			PtzPreset oPreset = new PtzPreset(rgs);
			// When no list is cached for the current serial and camera, get throws and the catch
			// below returns 0 with its message in sError.
			ArrayList<PtzPreset> rgoPreset = get(bSerialCurr, bCameraCurr);
			int ixInsert = -1;
			// The new preset is inserted before the first preset whose ID is not smaller. For IDs
			// 1, 3, 7 and a new ID 5, ixInsert is 2 and the list becomes 1, 3, 5, 7. With no such
			// preset, it is appended.
			for(int ix = 0; ix < rgoPreset.size(); ix++) {
				PtzPreset oCurr = rgoPreset.get(ix);
				if(oCurr.getID() >= oPreset.getID()) { ixInsert = ix; break; }
			}
			if(ixInsert == -1) rgoPreset.add(oPreset);
			else rgoPreset.add(ixInsert, oPreset);
			oLogger.finest("added preset bCamera-["+bCameraCurr+"] name-["+oPreset.getName()+"]");
			setChanged();
			notifyObservers();
			return oPreset.getID();
		} catch(Exception e) {
			sError = e.getMessage();
			oLogger.log(Level.WARNING, "Ptz Preset Model Add ["+sError+"]", e);
			return 0;
		}
	}

	public boolean delPreset(String sName) {
		try {
			return delPreset(getPreset(sName));
		} catch(NotFoundException e) { return false; }
	}

	public boolean delPreset(PtzPreset oPreset) {
		try {
			if(sAuth == null || oServer == null) return false;
			// The preset is sent whole as its frozen map, and a false reply leaves sError empty.
			boolean fResult = (Boolean)oServer.Query("config.ptz.delPreset", new Object[] { sAuth, oPreset.freeze() });
			if(!fResult) {
				sError = "";
				return false;
			}
			ArrayList<PtzPreset> rgoPreset = get(bSerialCurr, bCameraCurr);
			for(int ix = 0; ix < rgoPreset.size(); ix++) {
				PtzPreset oCurr = rgoPreset.get(ix);
				// The cached entry is matched by ID rather than by object, so a clone from
				// getPreset still removes it.
				if(oCurr.getID() == oPreset.getID()) { rgoPreset.remove(ix); break; }
			}
			oLogger.finest("deleted preset camera-["+oPreset.getCamera()+"] name-["+oPreset.getName()+"]");
			setChanged();
			notifyObservers();
			return true;
		} catch(Exception e) {
			sError = e.getMessage();
			oLogger.log(Level.WARNING, "Ptz Preset Model Remove ["+sError+"]", e);
			return false;
		}
	}

	public Integer getSize() {
		return getList().length;
	}
}
