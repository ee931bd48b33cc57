package net.dalnono.dview.backend;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.Rights;
import net.dalnono.dview.backend.config.User;
import net.dalnono.dview.config.Store;

/**
 * Contains core model information after a user logs in
 */
public class AuthModel extends Observable {
	
	/**
	 * Logger
	 */
	private Logger oLogger = Logger.getLogger(getClass().getName());
	
	/**
	 * Reference to meta model
	 */
	private MetaModel oMetaModel;
	
	/**
	 * Session
	 */
	private String sSess;
	
	/**
	 * User
	 */
	private User oUser;
	
	/**
	 * Rights matrix
	 */
	private Rights oRights;
	
	/**
	 * Used security model
	 */
	private int bSerial;
	
	/**
	 * Cached password
	 */
	private String sPass;
	
	/**
	 * Name (read-only)
	 */
	private String sName;
	
	/**
	 * Cloud credential: user
	 */
	private String sCloudUser;
	
	/**
	 * Cloud credential: pass
	 */
	private String sCloudPass;
	
	/**
	 * Loaded flag
	 */
	private boolean fLoaded;
	
	/**
	 * Special flag password if not set
	 */
	public static String NO_PASSWORD = "__NOTSET__";
	
	/**
	 * Class ctor.
	 * Picks up the shared meta model
	 */
	public AuthModel () {
		// The meta model comes from the shared Store under the "oMetaModel" key. The reset call
		// then gives the user and rights empty objects, so the getters below work before any load.
		oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel"); // TBD: violate MVC?
		reset(); // init model
	}
	
	/**
	 * Session/user loader for post-login credentials
	 * @param sSess The session ID
	 * @param sName The user name
	 * @param sPass The cached password
	 * @param bSerial The used security model
	 */
	public void load(String sSess, String sName, String sPass, int bSerial) {
		oLogger.fine("Loading models needed for post-login auto credentials");
		// Credentials are set before the three config.user queries below, and all of those queries
		// go through this same meta model.
		oMetaModel.setCredentials(sSess, sName);

		// Prepare for reload
		this.bSerial = bSerial;
		// This value and bSerial above are kept so reload() can repeat the load. If a query below
		// throws, both are already replaced, while the session, name, user, rights and loaded flag
		// keep their earlier values.
		this.sPass = sPass;
		
		// Pick up new user object
		@SuppressWarnings("unchecked")
		Map<String,Object> oResult = (Map<String,Object>)oMetaModel.get("config.user.getUserByName");
		oUser = new User(oResult);
		
		// JSON parse shty rights table into something we can mutate
		Object[] rgo = (Object[])oMetaModel.get("config.user.getRights");
		// Rows may differ in length, so each row is sized from its own array. Each cell must be an
		// Integer, because (int) on an Object unboxes it; a null cell or another number type
		// throws here. Example: [[1,0,1],[1]] becomes two rows of length 3 and 1.
		int[][] rgbRight = new int[rgo.length][];
		for(int ix = 0; ix < rgo.length; ix++) {
			Object[] rgo2 = (Object[])rgo[ix];
			rgbRight[ix] = new int[rgo2.length];
			for(int ix2 = 0; ix2 < rgo2.length; ix2++)
				rgbRight[ix][ix2] = (int)rgo2[ix2];
		}
		
		// JSON parse shty cameras table into something we can mutate
		rgo = (Object[])oMetaModel.get("config.user.getCameras");
		// The camera table goes through the same conversion and has the same cell rule. Both
		// tables go into Rights together.
		int[][] rgbCamera = new int[rgo.length][];
		for(int ix = 0; ix < rgo.length; ix++) {
			Object[] rgo2 = (Object[])rgo[ix];
			rgbCamera[ix] = new int[rgo2.length];
			for(int ix2 = 0; ix2 < rgo2.length; ix2++)
				rgbCamera[ix][ix2] = (int)rgo2[ix2];
		}
		
		// Load the models -- rights prefetched
		oRights = new Rights(rgbRight, rgbCamera);
		// Session, name and the loaded flag are set only after both tables are converted and
		// Rights is built. Observers notified below therefore see a complete state.
		this.sSess = sSess;
		this.sName = sName;
		this.fLoaded = true;
		// Without setChanged, Observable.notifyObservers sends nothing.
		setChanged(); // notify subscribers
		notifyObservers(); 
	}
	
	/**
	 * Full reset
	 */
	public void reset() {
		// sName and sPass are not cleared here, so a reload() after reset reuses them with an
		// empty session and serial 0.
		sSess = "";
		oUser = new User();
		oRights = new Rights();
		this.bSerial = 0;
		this.fLoaded = false;
		setChanged(); // notify subscribers
		notifyObservers(); 
	}
	
	/**
	 * Reload (for refreshing right matrix as needed)
	 */
	public void reload() {
		// Before the first load, sName and sPass are still null when passed on here.
		this.load(sSess, sName, sPass, bSerial);
	}
	
	/**
	 * Check if we've been loaded yet
	 * @return TRUE if loaded already
	 */
	public boolean checkIsLoaded() {
		return fLoaded;
	}
	
	/**
	 * Gets active security model
	 * Note: this value is cached, there is no stub call to get this, you must reload the object to pickup new changes
	 * @return The in-use serial
	 */
	public int getSerial() {
		// This holds the serial that load was given; reset sets it to 0.
		return bSerial;
	}	
	/**
	 * Returns user database ID
	 * @return The user model's database ID
	 */
	public int getID() {
		// These getters read the current User, which is an empty User after construction or reset.
		return oUser.getID();
	}
	
	/**
	 * Returns the currently active user name
	 * @return The user model's name (as used by the backend)
	 */
	public String getName() {
		return oUser.getName();
	}
	
	/**
	 * Gets the user's full description
	 * @return A full description (name may not be the same as user name)
	 */
	public String getDescription() {
		return oUser.getDescription();
	}

	/**
	 * Pull inactivity timeout
	 * @return The number of minutes after which the user should be timeouted
	 */
	public int getInactivityTimeout() {
		return oUser.getInactivityTimeout();
	}
	
	/**
	 * Pull password expiration
	 * @return The number of days after which the password expires
	 */
	public int getPwExDays() {
		return oUser.getPwExDays();
	}
	
	/**
	 * Checks if the password need to be replaced now
	 * @return TRUE if password has expired or needs to be replaced
	 */
	public boolean checkPasswordExpired() {
		return oUser.isPwExpired();
	}

	/**
	 * Gets the active user account's password
	 * @return The cleartext password
	 */
	public String getPassword() {
		// This returns the password cached by load, not a value from User, and reset does not
		// clear it.
		return sPass;
	}
	
	/**
	 * Gets the cloud-specified user name
	 * @return The cloud user name
	 */
	public String getCloudUser() {
		return oUser.getCloudUser();
	}
	
	/**
	 * Gets the cloud-specified user password
	 * @return The cloud user password
	 */
	public String getCloudPass() {
		return oUser.getCloudPass();
	}
	
	/**
	 * Gets active session ID
	 * @return The current session
	 */
	public String getSession() {
		return sSess;
	}
	
	/**
	 * Tests active user against a global right
	 * User serial is forced to the user's currently logged in model
	 * @param bRight The right to test
	 * @return TRUE if the current use has the right
	 */
	public boolean checkHasRight(int bRight) {
		// The serial cached by load is used here, so after reset this checks serial 0.
		return oRights.checkHasRight(bSerial, bRight);
	}
	
	/**
	 * Tests given user against a global right
	 * @param bSerial Security model to user
	 * @param bRight The right to test
	 * @return TRUE if the current use has the right
	 */
	public boolean checkHasRight(int bSerial, int bRight) {
		return oRights.checkHasRight(bSerial, bRight);
	}

	/**
	 * Tests active user against a camera
	 * User serial is forced to the user's currently logged in model
	 * @param bCam The camera to test
	 * @return True if the current user has access to the camera
	 */
	public boolean checkHasCamera(int bCam) {		
		// As above, the cached serial is used, which is 0 after reset.
		return oRights.checkHasCamera(bSerial, bCam);
	}
	
	/**
	 * Tests active user against a camera
	 * @param bSerial Security model to user
	 * @param bCam The camera to test
	 * @return True if the current user has access to the camera
	 */
	public boolean checkHasCamera(int bSerial, int bCam) {		
		return oRights.checkHasCamera(bSerial, bCam);
	}
}
