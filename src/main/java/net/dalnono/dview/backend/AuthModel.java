/*
 * Holds the logged-in user's profile, rights and session, and tells observers whenever that state
 * is replaced. load() sets the credentials on the shared MetaModel taken from the Store. It then
 * fetches the user record plus the rights and camera tables, turns the nested Object arrays into
 * int[][] for Rights, marks the model loaded and notifies. reset() puts back empty defaults and
 * also notifies, while reload() repeats load() with the stored values. The right and camera checks
 * delegate to Rights, using the stored serial unless one is passed in.
 */
package net.dalnono.dview.backend;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.Rights;
import net.dalnono.dview.backend.config.User;
import net.dalnono.dview.config.Store;

public class AuthModel extends Observable {
	private Logger oLogger;
	private MetaModel oMetaModel;
	private String sSess;
	private User oUser;
	private Rights oRights;
	/**
	 * Serial used by the one-argument checkHasRight and checkHasCamera overloads; it is set by
	 * load() and reset to 0 by reset().
	 */
	private int bSerial;
	private String sPass;
	private String sName;
	private boolean fLoaded;
	
	public static String NO_PASSWORD = "__NOTSET__";
	
	// Constructor
	public AuthModel() {
		oLogger = Logger.getLogger(this.getClass().getName());
		
		// The Store must already hold the MetaModel under this key before the model is built,
		// because load() uses it without a null check.
		oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
		
		// Observers cannot be registered yet, so this first notification reaches no one; it only
		// sets the defaults.
		reset();
	}
	
	// Load models
	public void load(String sSess, String sName, String sPass, int bSerial) {
		oLogger.fine("Loading models needed for post-login auto credentials");
		
		// This call comes before the queries below, so those queries run under the new session and
		// name.
		oMetaModel.setCredentials(sSess, sName);
		
		this.bSerial = bSerial;
		this.sPass = sPass;
		
		// The user record arrives as a string-keyed map that User reads directly.
		Map<String, Object> oResult = (Map<String, Object>)oMetaModel.get("config.user.getUserByName");
		oUser = new User(oResult);
		
		// Each element must itself be an Object[] of Integer, otherwise a ClassCastException
		// leaves load() part-way through. For example, [[1,2],[3]] becomes {{1,2},{3}}, and an
		// empty result gives a table with no rows.
		Object[] rgo = (Object[])oMetaModel.get("config.user.getRights");
		int[][] rgbRight = new int[rgo.length][];
		for ( int ix = 0; ix < rgo.length; ix++ ) {
			Object[] rgo2 = (Object[])rgo[ix];
			rgbRight[ix] = new int[rgo2.length];
			for ( int ix2 = 0; ix2 < rgo2.length; ix2++ ) {
				rgbRight[ix][ix2] = (Integer)rgo2[ix2];
			}
		}
		rgo = (Object[])oMetaModel.get("config.user.getCameras");
		int[][] rgbCamera = new int[rgo.length][];
		for ( int ix = 0; ix < rgo.length; ix++ ) {
			Object[] rgo2 = (Object[])rgo[ix];
			rgbCamera[ix] = new int[rgo2.length];
			for ( int ix2 = 0; ix2 < rgo2.length; ix2++ ) {
				rgbCamera[ix][ix2] = (Integer)rgo2[ix2];
			}
		}
		oRights = new Rights(rgbRight, rgbCamera);
		
		// Session and name are stored only after every query succeeds. If one throws, the old
		// session and name stay, but bSerial and sPass are already updated.
		this.sSess = sSess;
		this.sName = sName;
		
		fLoaded = true;
		
		// Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers();
	}
	
	// Reset all models
	public void reset() {
		// sName and sPass are not cleared here, so a later reload() runs with an empty session but
		// the old name and password.
		sSess = "";
		oUser = new User();
		oRights = new Rights();
		bSerial = 0;
		
		fLoaded = false;
		
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Repeats load() with the last stored session, name, password and serial, refreshing user,
	 * rights and cameras from the server.
	 */
	public void reload() {
		load(sSess, sName, sPass, bSerial);
	}
	
	// Check if model is loaded
	public boolean checkIsLoaded() {
		return fLoaded;
	}
	
	public int getSerial() {
		return bSerial;
	}
	
	public int getID() {
		return oUser.getID();
	}
	
	public String getName() {
		return oUser.getName();
	}
	
	public String getDescription() {
		return oUser.getDescription();
	}
	
	public int getInactivityTimeout() {
		return oUser.getInactivityTimeout();
	}
	
	public int getPwExDays() {
		return oUser.getPwExDays();
	}
	
	public boolean checkPasswordExpired() {
		return oUser.isPwExpired();
	}
	
	public String getPassword() {
		return sPass;
	}
	
	public String getSession() {
		return sSess;
	}
	
	public boolean checkHasRight(int bRight) {
		return oRights.checkHasRight(bSerial, bRight);
	}
	
	public boolean checkHasRight(int bSerial, int bRight) {
		return oRights.checkHasRight(bSerial, bRight);
	}
	
	public boolean checkHasCamera(int bCamera) {
		return oRights.checkHasCamera(bSerial, bCamera);
	}
	
	public boolean checkHasCamera(int bSerial, int bCamera) {
		return oRights.checkHasCamera(bSerial, bCamera);
	}
}
