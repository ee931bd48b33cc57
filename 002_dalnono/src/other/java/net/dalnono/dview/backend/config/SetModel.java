/*
 * Keeps the list of named camera sets (screen layouts of numbered slots), loads them from the
 * backend, merges cloud projects in as extra sets, and saves, adds or deletes them through backend
 * queries. It observes the camera, cloud and general models: camera or cloud changes trigger
 * load() and then selectSet() on the current set, and a general-model change recomputes the stream
 * style from the server version. selectSet() expands the chosen set into a full slot array for the
 * camera configuration model, which addSet() and saveChanges() later read back. Slot lists, the
 * ordered name list and the current set name are shared by every method. whichServerString()
 * builds stream and API URLs per server serial and caches host and ports for remote servers, and
 * cacheSlotServerStrings() fills that cache in the background.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CloudCamera;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.CloudProject;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.login.AuthHelper;

/**
 * Backend Model for Set Definitions
 *
 */
public class SetModel
	extends Observable
	implements Observer {

	/**
	 * Connection kinds accepted by whichServerString(); each picks a different base-URL key from
	 * the Store and, for remote servers, a different path.
	 */
	public static int TYPE_LIVE = 1;
	public static int TYPE_PLAYBACK = 2;
	public static int TYPE_BACKEND = 3;
	public static int TYPE_LIVE_AUDIO = 4;
	public static int TYPE_PTZ = 5;

	private Logger	oLogger;

	private String sSess;

	private Store oStore;

	private String sError;

	/**
	 * Serials of remote (non-local) servers seen during load(); cacheSlotServerStrings() removes
	 * them one by one from its worker threads, hence the synchronized list.
	 */
	private List<Integer> rgbSerial;
	/**
	 * Ordered set names. A "None" entry splits read-only sets (before it) from user-created sets
	 * (after it), and loadCloud() keeps that order.
	 */
	private ArrayList<String>	rgsSet;
	/**
	 * Set name to its slots, which load() adds in the order the backend rows arrive.
	 */
	private Map<String, ArrayList<Slot>> rghSet;
	/**
	 * Remote server serial to a "host#rtspPort#httpPort" string, e.g. "host#554#8080", written by
	 * whichServerString() and updateCache().
	 */
	private Map<Integer, String> rghCacheLookup;
	private String sSetCur;

	// We start off looking for a minimum number of
	// cameras. This will get bumped if we find
	// too many from the server.
	private int bCameraMax;
	/**
	 * Set to 64 in the constructor; it is the floor for bCameraMax and the number of slots read
	 * back from the camera configuration in addSet() and saveChanges().
	 */
	private int bCameraMaxConf;

	private Boolean isSimpleStream = false;

	private CookieModel oCookieModel;
	private AuthModel	oAuthModel;
	private AuthHelper oAuthHelper;
	private GeneralModel oGeneralModel;
	private ServerModel oServerModel;
	private CameraModel oCameraModel;
	private ControllerCameraModel oControllerCameraModel;
	private CameraConfModel oCameraConfModel;
	private PtzConfigModel	oPtzConfigModel;
	private DeviceModel oDeviceModel;
	private DeviceTypeModel oDeviceTypeModel;
	private CloudModel oCloudModel;

	/**
	 * Constructor
	 */
	public SetModel (
			CookieModel		oCookieModel,
			AuthModel		oAuthModel,
			AuthHelper oAuthHelper,
			GeneralModel	oGeneralModel,
			ServerModel		oServerModel,
			CameraModel		oCameraModel,
			ControllerCameraModel oControllerCameraModel,
			CameraConfModel	oCameraConfModel,
			PtzConfigModel	oPtzConfigModel,
			DeviceModel oDeviceModel,
			DeviceTypeModel oDeviceTypeModel,
			CloudModel oCloudModel
			) {
		oLogger = Logger.getLogger( getClass().getName() );
		this.oCookieModel = oCookieModel;
		this.oAuthModel = oAuthModel;
		this.oAuthHelper = oAuthHelper;
		this.oGeneralModel = oGeneralModel;
		this.oServerModel	= oServerModel;
		this.oCameraModel = oCameraModel;
		this.oControllerCameraModel = oControllerCameraModel;
		this.oCameraConfModel = oCameraConfModel;
		this.oPtzConfigModel = oPtzConfigModel;
		this.oDeviceModel = oDeviceModel;
		this.oDeviceTypeModel = oDeviceTypeModel;
		this.oCloudModel = oCloudModel;

		sSess = null;
		this.oStore = Store.getInstance();

		rgbSerial = Collections.synchronizedList(new LinkedList<Integer>());

		sSetCur = "";
		rgsSet = new ArrayList<String>();
		rghSet = Collections.synchronizedMap ( new HashMap<String, ArrayList<Slot>>() );
		rghCacheLookup = Collections.synchronizedMap( new HashMap<Integer, String>() );

		// Registering here is what makes camera and cloud changes reload the sets, and
		// general-model changes refresh isSimpleStream, through update().
		this.oCameraModel.addObserver (this);
		this.oGeneralModel.addObserver (this);
		this.oCloudModel.addObserver (this);
		bCameraMaxConf =64;
		bCameraMax =64;
	}


	/**
	 * Camera or cloud changes resize the slot capacity and reload. General-model changes re-derive
	 * isSimpleStream from the version string.
	 */
	@Override
	public void update(
		Observable	obj,
		Object		oArg
		) {

		if (obj == this.oCameraModel || obj == this.oCloudModel) {
			// Both branches give the same result: the larger of the camera list length and
			// bCameraMaxConf. For example, 80 cameras gives 80, and 10 cameras gives 64.
			if ((Boolean)Store.getInstance().get ( "fEview" ) ) {
				this.bCameraMax = this.oCameraModel.getList().length;
				if (this.bCameraMax < this.bCameraMaxConf) {
					this.bCameraMax = this.bCameraMaxConf;
				}
			} else {
				this.bCameraMax = this.oCameraModel.getList().length;
				if (this.bCameraMax < this.bCameraMaxConf) {
					this.bCameraMax = this.bCameraMaxConf;
				}
			}

			// Now fire the loading
			this.load();
			// Reapplies the current set so the camera configuration gets an array sized to the
			// possibly new bCameraMax; selectSet() ignores an empty name.
			this.selectSet (this.getCurrentSet());
		} else if (obj == this.oGeneralModel) {
			this.isSimpleStream = false;
			// Only a three-part dotted version is examined, and a non-numeric part makes parseInt
			// throw. For example, "5.1.2" and "6.0.0" set the flag, while "5.1.1" or "5.2" leave
			// it false.
			String[] rgs = this.oGeneralModel.getVersion().split("\\.");
			if (rgs.length == 3) {
				int vMajor = Integer.parseInt(rgs[0]);
				int vMinor = Integer.parseInt(rgs[1]);
				int vDoubleMinor = Integer.parseInt(rgs[2]);
				if (vMajor > 5 || (vMajor == 5 && vMinor > 1) || (vMajor == 5 && vMinor == 1 && vDoubleMinor >= 2)) {
					this.isSimpleStream = true;
				}
			}
		}
	}

	/**
	 * Turns each cloud project into a read-only set of its profile-2 cameras, then rebuilds rgsSet
	 * as sorted read-only names, "None", and the user-created names in their old order. If rgsSet
	 * holds no "None", every existing name is treated as read-only, and "None" is still appended.
	 */
	public void loadCloud() {
		List<CloudProject> oProjects = this.oCloudModel.getProjects();
		if (oProjects == null) {
			return;
		}
		List<String> readOnlyList = new ArrayList<String>();
		List<String> userCreatedList = new ArrayList<String>();

		// Sets before "None" are read-only, sets after it are user created
		boolean userCreated = false;
		for(int i = 0; i < this.rgsSet.size(); i++) {
			String setName = this.rgsSet.get(i);
			if ("None".equals(setName)) {
				userCreated = true;
			} else if(!userCreated) {
				readOnlyList.add(setName);
			} else {
				userCreatedList.add(setName);
			}
		}
		for (int i = 0; i < oProjects.size(); i ++) {
			CloudProject oProj = oProjects.get(i);
			String sSet = oProj.getName();
			readOnlyList.add(sSet);
			// Each project's slot list is replaced, so repeated calls do not accumulate slots.
			this.rghSet.put ( sSet, new ArrayList<Slot>() );

			List<CloudCamera> oCameras = this.oCloudModel.getCameras(oProj);

			int iSlot = 0;
			for (int ix = 0; ix < oCameras.size(); ix ++) {
				CloudCamera oCam = oCameras.get(ix);
				// Only cameras whose profile is 2 get a slot; slot indexes are consecutive from 0
				// over those cameras alone.
				if (oCam.getProfile() == 2) {
					int ixSlot = iSlot ++;
					// Cloud slots use serial 9999 plus the camera ID. whichServerString()
					// subtracts 9999 to get the ID back, so camera 5 gets serial 10004.
					int bSerial = 9999+oCam.getID();
					int bCamera = oCam.getID();
					String sFisheye = "";
					boolean fDefault = false;
					boolean fGlobal = false;
					Slot oSlot = null;
					String sServerName = oProj.getName();
					String sServerVersion = "";
					String sName = oCam.getName();
					String sSess = "";
					String sUser = "";
					String sPass = "";
					boolean fPtz = false;
					boolean fAudio = false;
					boolean fMPE = false;
					int bFontSize = 18;
					boolean fFisheye = false;
					String sModel = "";
					String sAddress = "";
					oSlot = new Slot ( ixSlot, bSerial, sServerName, bCamera, sName, sSess, sUser, sPass, fPtz, fAudio, fMPE, bFontSize, fFisheye, sFisheye, sModel, sAddress, sServerVersion, fGlobal, fDefault );
					this.rghSet.get(sSet).add(oSlot);
				}
			}
		}
		// The list is cleared only after both partitions were copied out of it, so no names are
		// lost.
		this.rgsSet.clear();
		readOnlyList.sort(Comparator.naturalOrder());
		for (int i = 0; i < readOnlyList.size();i++) {
			String setName = readOnlyList.get(i);
			this.rgsSet.add(setName);
		}
		this.rgsSet.add("None");
		for (int i = 0; i < userCreatedList.size(); i++) {
			String setName = userCreatedList.get(i);
			this.rgsSet.add(setName);
		}
	}

	/**
	 * Load all set definitions
	 */
	public void load() {
		try {
			// Nothing happens until setSession() has supplied a session; reset() clears it again.
			if (sSess == null )
				return;

			rgsSet.clear();
			rghSet.clear();

			RDAServer	oServer = (RDAServer)oStore.get("oServer");
			int bSerialMine = oAuthModel.getSerial();
			boolean fEview = (Boolean)oStore.get("fEview");

			String sSetCurr = "";
			String sSet = "";
			int ixSlot = -1;
			int bSerial = 0;
			int bCamera = 0;
			String sFisheye = "";
			boolean fDefault = false;
			boolean fGlobal = false;
			Slot oSlot = null;

			// Each returned row is a map describing one slot of one set. Rows of the same set must
			// come consecutively, because a change of name starts a fresh slot list.
			Object[] rgoResult = (Object[]) oServer.Query( "config.user.getSets", sSess, oAuthModel.getID(), fEview );

			for ( int ix = 0; ix < rgoResult.length; ix++ ) {
				Map<String, Object> rgh = (Map<String, Object>)rgoResult[ix];

				sSet = (String)rgh.get("sName");
				ixSlot = (Integer)rgh.get("ixSlot");
				bSerial = (Integer)rgh.get("bSerial");
				bCamera = (Integer)rgh.get("bCamera");
				sFisheye = (String)rgh.get("sFisheye");

				// Cloud sets are merged when the first "None" row appears. Names loaded so far all
				// precede it and become read-only, and afterwards "None" is already present, so
				// the check below does not add it again.
				if (sSet.equals("None") && ! this.rgsSet.contains("None")) {
					this.loadCloud();
				}

				// A missing or non-integer fDefault or bUser fails the unboxing, and both flags
				// fall back to false. bUser 0 marks a global set, matching the user ID 0 sent by
				// addSet() and saveChanges().
				try {
					fDefault = (Integer)rgh.get("fDefault") == 1;
					fGlobal = (Integer)rgh.get("bUser") == 0;
				} catch ( Exception e ) {
					fDefault = false;
					fGlobal = false;
				}

				// Outside eview mode only rows for this server's own serial are kept.
				if ( fEview || bSerial == bSerialMine ) {
					if ( ! sSetCurr.equals( sSet ) ) {
						sSetCurr = sSet;
						// The name is registered before the rights checks, so a set whose slots
						// are all skipped still appears with an empty list.
						if ( ! sSet.equals("None") || ! this.rgsSet.contains( sSet ) )
							this.rgsSet.add(sSet);
						this.rghSet.put( sSet, new ArrayList<Slot>() );
					}

					try {
						// Rows on servers without right 1, or for cameras the user may not see,
						// are dropped silently.
						if ( ! oAuthModel.checkHasRight( bSerial, 1 ) ) {
							continue;
						} else if ( ! oAuthModel.checkHasCamera( bSerial, bCamera ) ) {
							continue;
						}

						String	sServerName = "";
						String sServerVersion = "";
						String	sName	= "";
						// These locals shadow the session field. Local cameras get the auth
						// model's session, and remote ones get user name and password instead.
						String sSess = null;
						String sUser = null;
						String sPass = null;
						boolean fPtz = false;
						boolean fAudio = false;
						boolean fMPE = false;
						int bFontSize = 18;
						boolean fFisheye = false;
						String sModel = "";
						String sAddress = "";

						if ( bSerialMine == bSerial ) {
							// Disabled local cameras are skipped, and a missing camera throws
							// NotFoundException, which the outer catch turns into a logged skip.
							if ( ! oCameraModel.getCamera( bCamera ).checkIsEnabled() ) {
								continue;
							}
							sName = oCameraModel.getCamera( bCamera ).getName();
							bFontSize = oCameraModel.getCamera( bCamera ).getFontSize();

							sSess = oAuthModel.getSession();
							// PTZ support is inferred from whether a PTZ config exists: getConfig
							// throwing NotFoundException means no PTZ.
							try {
								this.oPtzConfigModel.getConfig ( bCamera );
								fPtz = true;
							} catch ( NotFoundException e ) {
								fPtz = false;
							}

							if ( oCameraModel.getCamera( bCamera ).getAudioDeviceID() > 0 )
								fAudio = true;

							// MPE, fisheye and device name and address are best-effort. Any
							// failure leaves the defaults set above and keeps the slot.
							try {
								Camera oCamera = oCameraModel.getCamera ( bCamera );
								fMPE = oCamera.checkIsMPE();
								fFisheye = oCamera.checkIsFisheye();
							} catch ( Exception e ) { }

							try {
								Camera oCamera = oCameraModel.getCamera ( bCamera );
								Device oDevice = oDeviceModel.getDevice ( oCamera.getDeviceID() );
								sModel = oDevice.getName();
								sAddress = oDevice.getIP();
							} catch ( Exception e ) { }

						} else {
							// Remote cameras come from the controller camera model, loaded on
							// demand before the first lookup.
							if ( ! oControllerCameraModel.checkAllLoaded() )
								oControllerCameraModel.load();
							if ( ! oControllerCameraModel.getCamera( bSerial, bCamera ).checkIsEnabled() ) {
								continue;
							}
							sName = oControllerCameraModel.getCamera( bSerial, bCamera ).getName();

							sUser = oAuthModel.getName();
							sPass = oAuthModel.getPassword();

							fPtz = oControllerCameraModel.getCamera( bSerial, bCamera ).checkHasPtz();
							fAudio = oControllerCameraModel.getCamera( bSerial, bCamera ).checkHasAudio();
							fMPE = oControllerCameraModel.getCamera( bSerial, bCamera ).checkIsMPE();
							fFisheye = oControllerCameraModel.getCamera( bSerial, bCamera ).checkIsFisheye();

							// Remembered so cacheSlotServerStrings() can pre-resolve this server's
							// connection string.
							if ( ! this.rgbSerial.contains( bSerial ) ) {
								this.rgbSerial.add( bSerial );
							}
						}

						// A serial unknown to the server model throws NotFoundException and the
						// slot is skipped.
						Server oSer = oServerModel.getServerBySerial ( bSerial );
						sServerName = oSer.getName();
						sServerVersion = oSer.getVersion();

						oSlot = new Slot( ixSlot, bSerial, sServerName, bCamera, sName, sSess, sUser, sPass, fPtz, fAudio, fMPE, bFontSize, fFisheye, sFisheye, sModel, sAddress, sServerVersion, fGlobal, fDefault );
					} catch ( NotFoundException e ) {
						// we don't have this camera...
						oLogger.warning( "Skipping slot set-[" + sSet + "] slot-[" + ixSlot + "] serial-[" + bSerial + "] cam-[" + bCamera + "]" );
						continue;
					}
	
					this.rghSet.get(sSet).add ( oSlot );
				}
			}

			// Observers are notified on success and also after a BackendException, so views
			// refresh even with partial data.
			setChanged();
			notifyObservers();

		} catch ( BackendException e ) {
			oLogger.log(Level.WARNING, "Set Model Load [" + e.getMessage() + "]", e);
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Get all set names
	 * @return Array of names of sets
	 */
	public String[] getNames() {
		// Returns a snapshot array, so later loads do not change what the caller holds.
		String[] rgs = new String[rgsSet.size()];
		return rgsSet.toArray( rgs );
	}

	/**
	 * Get set definition
	 */
	public ArrayList<Slot> getSet( String sName ) {
		// An unknown name yields an empty list rather than null.
		if ( ! rghSet.containsKey( sName ) ) {
			return new ArrayList<Slot>();
		}

		ArrayList<Slot> rgo = new ArrayList<Slot>();
		// The returned list holds each stored slot's clone() result, not the stored slot objects
		// themselves.
		for ( Slot oSlot : rghSet.get( sName ) ) {
			rgo.add( oSlot.clone() );
		}

		return rgo;
	}

	/**
	 * check if set is global
	 */
	public boolean checkSetIsGlobal( String sName ) {

		// sName must be a loaded set: for an unknown name get() returns null and the loop throws
		// NullPointerException. A set with no slots counts as not global.
		for ( Slot oSlot : rghSet.get( sName ) ) {
			if ( oSlot.checkIsGlobal() ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * check if set is default set
	 */
	public boolean checkSetIsDefault( String sName ) {
		// Same precondition as checkSetIsGlobal(); true as soon as any slot carries the default
		// flag.
		for ( Slot oSlot : rghSet.get( sName ) ) {
			if ( oSlot.checkIsDefault() ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Set session to be used with RPC
	 */
	public void setSession( String sSess ) {
		this.sSess = sSess;
	}

	/**
	 * Get error
	 * @return String of error
	 */
	public String getError() {
		return sError;
	}

	/**
	 * Reset state
	 */
	public void reset() {
		// With the session cleared, load() does nothing until setSession() is called again.
		// Capacity goes back to the configured minimum.
		sSess = null;
		sError = "";
		sSetCur = "";
		rgsSet.clear();
		rghSet.clear();
		rghCacheLookup.clear();
		this.bCameraMax = this.bCameraMaxConf;
	}

	/**
	 * Tell camera model to load this set of cameras
	 * @param sSet Set Name
	 */
	public void selectSet ( String sSet ) {
		// Lays the set's slots out in an array of bCameraMax entries, filling gaps with blank
		// slots, and hands it to the camera configuration model.
		if ( sSet.equals("") )
			return;

		// cancelChanges() works on sSetCur, which still names the previous set here, so unsaved
		// edits there are discarded before switching.
		if ( ! sSetCur.equals( sSet ) )
			cancelChanges();

		ArrayList<Slot> rgoSet = this.getSet(sSet);
		Slot[] rgoSlot = new Slot[this.bCameraMax];

		int ixSlotCur = 0;
		for ( int ix = 0; ix < rgoSet.size(); ix++ ) {
			Slot oSlot = rgoSet.get( ix );

			// Stored slots are expected in ascending index order. For indexes 0 and 3 with
			// capacity 64, the result is slot 0, blanks 1–2, slot 3, then blanks 4–63. A slot
			// whose index is below the current position takes the next free position.
			while ( ixSlotCur < rgoSlot.length && ixSlotCur < oSlot.getSlot() ) {
				rgoSlot[ixSlotCur] = new Slot ( ixSlotCur );
				ixSlotCur++;
			}
			// Slots beyond the array capacity are dropped.
			if ( ixSlotCur >= rgoSlot.length )
				break;
			rgoSlot[ixSlotCur++] = oSlot;
		}

		// fill in the rest of the array with blank slots
		while ( ixSlotCur < rgoSlot.length )
			rgoSlot[ixSlotCur] = new Slot( ixSlotCur++ );

		sSetCur = sSet;

		oCameraConfModel.load( rgoSlot );

		// set in cookie
		if ( oCookieModel != null && ! sSetCur.equals("") )
			oCookieModel.setSet( sSetCur );
	}

	/**
	 * Add a set
	 */
	public boolean addSet( String sName, boolean fGlobal, boolean fDefault ) {
		try {
			if ( sName.equals("") ) {
				sError = "Name is not valid.";
				oLogger.info( "Error adding Set [" + sError + "]" );
				return false;
			}

			RDAServer	oServer = (RDAServer)oStore.get("oServer");

			// build serial + camera list
			ArrayList<Slot> rgoSlotListServer = new ArrayList<Slot>();
			ArrayList<Slot> rgoSlotList = new ArrayList<Slot>();
			// Reads bCameraMaxConf slots, starting at 0, from the configuration the user edited
			// after selectSet().
			Slot[] rgoSlotAr = oCameraConfModel.getConfCameras( this.bCameraMaxConf, 0);
			
			int ixSlot = 0;
			// The local copy keeps each slot's own index, while the server copy is renumbered to
			// its array position, which counts disabled slots too.
			for ( Slot oSlot : rgoSlotAr ) {
				if ( oSlot.checkIsEnabled() ) {
					oSlot.setGlobal( fGlobal );
					oSlot.setDefault( fDefault );
					rgoSlotList.add ( oSlot.clone() );
					Slot o = oSlot.clone();
					o.setSlot( ixSlot );
					rgoSlotListServer.add( o );
				}
				ixSlot++;
			}

			// A set needs at least one enabled slot; no backend call is made otherwise.
			if ( rgoSlotList.size() == 0 ) {
				sError = "No cameras in set.";
				return false;
			}

			Object[] rgoData = new Object[rgoSlotList.size()];

			int ixRow = 0;
			for ( Slot oSlot : rgoSlotListServer ) {
				Map<String,Object> rgh = new HashMap<String,Object>();
				rgh.put( "sName", sName );
				rgh.put( "ixSlot", oSlot.getSlot() );
				rgh.put( "bSerial", oSlot.getSerial() );
				rgh.put( "bCamera", oSlot.getCamera() );
				rgh.put( "sFisheye", oSlot.getFisheye() );
				rgh.put( "fDefault", fDefault );
				rgoData[ixRow++] = rgh;
			}

			// User ID 0 stores the set as global, which load() recognises through bUser == 0.
			int bUserID = oAuthModel.getID();

			// if global, set userid to 0
			if ( fGlobal ) {
				bUserID = 0;
			}

			// The reply's first element is the success flag, and on failure the second is the
			// message stored in sError.
			Object[] rgo = (Object[])oServer.Query( "config.user.addSet", sSess, bUserID, rgoData );

			boolean	fStatus	= (Boolean)rgo[0];
			if ( fStatus == false ) {
				sError = (String)rgo[1];
				oLogger.info( "Error adding Set [" + sError + "]" );
				this.cancelChanges();
				setChanged();
				notifyObservers();
				return false;
			}

			// Runs before sSetCur changes, so it reverts the previously selected set, not the new
			// one.
			cancelChanges();

			this.rgsSet.add(sName);
			this.rghSet.put( sName, rgoSlotList );
			this.sSetCur = sName;

			// Commits each slot's pending edits so checkHasChanges() reports none for the new set.
			for ( Slot oSlot : rgoSlotList ) {
				oSlot.saveChanges();
			}

			oLogger.finest( "added set sName-[" + sName + "]" );

			setChanged();
			notifyObservers();

			return true;
		} catch ( BackendException e ) {
			oLogger.log(Level.WARNING, "Set Model Add [" + e.getMessage() + "]", e);
			sError = "Unknown error adding set.";
			cancelChanges();
			setChanged();
			notifyObservers();
		}

		return false;
	}

	/**
	 * Delete a Set from the system.
	 * @param sName Set Name
	 * @return Status indicating failure or success
	 */
	public boolean delSet( String sName ) {
		try {
			RDAServer	oServer = (RDAServer)oStore.get("oServer");

			// Only names in rgsSet can be deleted; nothing is sent for others.
			if ( ! this.rgsSet.contains( sName ) ) {
				sError = "Set does not exist?";
				return false;
			}

			// Global sets are deleted with user ID 0, mirroring how addSet() stored them.
			boolean fGlobal = this.checkSetIsGlobal( sName );

			int bUserID = this.oAuthModel.getID();

			// if global, set userid to 0
			if ( fGlobal ) {
				bUserID = 0;
			}

			Object[] rgo = (Object[])oServer.Query( "config.user.delSet", this.sSess, bUserID, sName );

			boolean	fStatus	= (Boolean)rgo[0];
			if ( fStatus == false ) {
				sError = (String)rgo[1];
				oLogger.info( "Error removing Set [" + sError + "]" );
				// On failure, unlike add and save, observers are not notified and local state is
				// unchanged.
				return false;
			}

			this.rgsSet.remove( sName );
			this.rghSet.remove( sName );
			// The current set is cleared after every successful delete, even when another set was
			// selected.
			sSetCur = "";

			oLogger.finest( "deleted set name-[" + sName + "]" );

			setChanged();
			notifyObservers();

			return true;
		} catch ( BackendException e ) {
			oLogger.log(Level.WARNING, "Set Model Remove [" + e.getMessage() + "]", e);
			sError = "Unknown error removing set.";
			return false;
		}
	}

	/**
	 * Get current set name
	 */
	public String getCurrentSet() {
		return sSetCur;
	}

	/**
	 * Same as the three-argument form with fMPE false.
	 */
	public String whichServerString(int bSerial, int bType) {
		return this.whichServerString(bSerial, bType, false);
	}

	/**
	 * Get which server connection string to use based on serial number
	 * @param bSerial
	 * @param bType One of the {@link #TYPE_LIVE} {@link #TYPE_LIVE_AUDIO} {@link #TYPE_PLAYBACK} {@link #TYPE_BACKEND} {@link #TYPE_PTZ}
	 * @param fMPE Live MPE style of streaming
	 * @return String URL
	 */
	public String whichServerString ( int bSerial, int bType, boolean fMPE ) {
		// Starts from the Store's base string for the type. Cloud serials get a stream URL for
		// live and "" otherwise. Remote serials get a URL built from their cached or looked-up
		// host and ports. The local serial keeps the base string except for live simple-stream or
		// MPE. Any NotFoundException, including an unknown type, makes the result "".
		try {
			boolean fDirect = (Boolean)oStore.get("fDirect");
			String sServer = "";

			if ( bType == this.TYPE_LIVE ) {
				sServer = (String)oStore.get("sServerLive");
			} else if ( bType == this.TYPE_LIVE_AUDIO ) {
				sServer = (String)oStore.get("sServerLiveAudio");
			} else if ( bType == this.TYPE_PLAYBACK ) {
				sServer = (String)oStore.get("sServerPlayback");
			} else if ( bType == this.TYPE_BACKEND ) {
				sServer = (String)oStore.get("sServerBackend");
			} else if ( bType == this.TYPE_PTZ ) {
				sServer = (String)oStore.get("sServerPtz");
			} else
				throw new NotFoundException( "Unknown Type" );

			// Only live streams exist for cloud cameras, and "?" is appended to their
			// simple-stream URL.
			if (CloudModel.isCloudSerial(bSerial)) {
				if ( bType == this.TYPE_LIVE )  {
					int bID = bSerial - 9999;
					CloudCamera oCcam = this.oCloudModel.getCamera(bID);
					sServer = this.oCloudModel.getSimpleStreamURL(oCcam.getStreamName()) + "?";
				} else {
					sServer = "";
				}
			} else if ( this.oAuthModel.getSerial() != bSerial ) {
				Server oServ;
				int bHttpPort = 80;
				int bRtspPort = 554;
				// A cached entry of three "#" parts gives host, RTSP port and HTTP port. Any other
				// shape is used whole as the host with ports 554 and 80, and non-numeric ports
				// also fall back to 554 and 80.
				if (this.rghCacheLookup.containsKey( bSerial )) {
					sServer = this.rghCacheLookup.get(bSerial);
					String[] rgs = sServer.split("#");
					if (rgs.length == 3) {
						try {
							bRtspPort = Integer.parseInt(rgs[1]);
							bHttpPort = Integer.parseInt(rgs[2]);
						} catch (Exception e) {
							bRtspPort = 554;
							bHttpPort = 80;
						}
						sServer = rgs[0];
					}
				}
				else {
					// switch to optimal camera string.
					oServ = oServerModel.getServerBySerial( bSerial);
					// A bracketed host such as "[::1]:8080" keeps only "[::1]", and the server's
					// own port stays in use. A plain "host:8080" becomes "host" with port 8080,
					// and a non-numeric port leaves the server's port.
					sServer = this.oAuthHelper.whichIP(oServ);
					bHttpPort = oServ.getPort();

					if (sServer.lastIndexOf("]") != -1) {
						int index = sServer.lastIndexOf("]:");
						if (index != -1) {
							sServer = sServer.substring(0, index + 1);
						}
					} else {
						try {
							String[] rgs = sServer.split(":");
							if (rgs.length > 1) {
								sServer = rgs[0];
								bHttpPort = Integer.parseInt(rgs[1]);
							}
						} catch (Exception e) {
							// Don't need to do anything, just continue
						}
					}
					bRtspPort = oServ.getRtspPort();
					// Stored so later calls for this serial, including those from the background
					// cacher, skip whichIP().
					this.rghCacheLookup.put(bSerial, sServer + "#" + String.valueOf(bRtspPort) + "#" + String.valueOf(bHttpPort));
				}

				String	sPath = "";

				if ( bType == this.TYPE_LIVE ) {
					sPath = (String)oStore.get("sServerLivePath");
				} else if ( bType == this.TYPE_LIVE_AUDIO ) {
					sPath = (String)oStore.get("sServerLiveAudioPath");
				} else if ( bType == this.TYPE_PLAYBACK ) {
					sPath = (String)oStore.get("sServerPlaybackPath");
				} else if ( bType == this.TYPE_PTZ ) {
					sPath = "/PTZ/";
				} else {
					// TYPE_BACKEND falls through to the JSON API path.
					sPath = "/JSON/";
				}

				// add scheme, port and path
				if ( bType == this.TYPE_LIVE && (this.isSimpleStream || fMPE) ) {
					if ( this.isSimpleStream ) {
						if ( ! fDirect ) {
							sServer = "ss://" + sServer + ":" + String.valueOf(bHttpPort)+ "/ss/?cam=";
						} else {
							sServer = "ss://" + sServer + ":43209/?cam=";
						}
					} else {
						if ( ! fDirect ) {
							sServer = "rtsp://" + sServer + ":" + String.valueOf(bRtspPort) + "/cam";
						} else {
							sServer = "rtsp://" + sServer + ":43209/cam";
						}
					}
				} else {
					// Every other case, including live without simple stream or MPE, is a plain
					// HTTP URL with the type's path.
					sServer = "http://" + sServer + ":" + String.valueOf(bHttpPort) + sPath;
				}
				
			} else {
				// We are the physical server that has the camera we already know about.
				if ( bType == this.TYPE_LIVE && (this.isSimpleStream || fMPE) ) {
					Server oServer = oServerModel.getServerBySerial( bSerial );
					sServer = (String)oStore.get("sServer");
					int bHttpPort = oServer.getPort();
					if (sServer.lastIndexOf("]") != -1) {
						int index = sServer.lastIndexOf("]:");
						if (index != -1) {
							sServer = sServer.substring(0, index+1);
						}
					} else {
						try {
							String[] rgs = sServer.split(":");
							if (rgs.length > 1) {
								sServer = rgs[0];
								bHttpPort = Integer.parseInt(rgs[1]);
							}
						} catch (Exception e) {
							// Don't need to do anything, just continue
						}
					}
					if ( this.isSimpleStream ) {
						if ( ! fDirect ) {
							sServer = "ss://" + sServer + ":" + String.valueOf(bHttpPort) + "/ss/?cam=";
						} else {
							sServer = "ss://" + sServer + ":43209/?cam=";
						}
					} else {
						if ( ! fDirect ) {
							sServer = "rtsp://" + sServer + ":" + String.valueOf(oServer.getRtspPort()) + "/cam";
						} else {
							sServer = "rtsp://" + sServer + ":43209/cam";
						}
					}
				}
			}

			return sServer;

		} catch ( NotFoundException e ) { }
		return "";
	}

	/**
	 * Update a set's slot if it already exists
	 * @param oSlot Slot to update
	 */
	public void updateSlot ( Slot oSlot ) {
		// The current set must exist in rghSet. The list is kept sorted by slot index: a matching
		// index is replaced, otherwise the clone goes before the first higher index or at the end.
		// Indexes 0, 2 and 5 updated with 3 become 0, 2, 3, 5.
		ArrayList<Slot> rgo = this.rghSet.get( this.sSetCur  );

		for ( int ix = 0; ix < rgo.size(); ix++ ) {
			if ( rgo.get( ix ).getSlot() == oSlot.getSlot() ) {
				rgo.set( ix, oSlot.clone() );
				setChanged();
				notifyObservers();
				return;
			} else if ( rgo.get( ix ).getSlot() > oSlot.getSlot() ) {
				rgo.add( ix, oSlot.clone() );
				setChanged();
				notifyObservers();
				return;
			}
		}

		rgo.add( oSlot.clone() );
		setChanged();
		notifyObservers();
	}

	/**
	 * Checks to see if set has changed
	 */
	public boolean checkHasChanges() {
		// With no current set, or one not loaded, there are no changes to report.
		ArrayList<Slot> rgo = this.rghSet.get(this.sSetCur);

		if ( rgo == null )
			return false;

		for ( Slot oSlot : rgo ) {
			if ( oSlot.checkHasChanges() )
				return true;
		}

		return false;
	}

	/**
	 * cancel changes
	 */
	public void cancelChanges() {
		// Reverts only the slots that report pending changes in the current set; with no current
		// set it does nothing.
		ArrayList<Slot> rgo = this.rghSet.get(this.sSetCur);

		if ( rgo == null )
			return;

		for ( Slot oSlot : rgo ) {
			if ( oSlot.checkHasChanges() )
				oSlot.cancelChanges();
		}
	}

	/**
	 * Save changes to current set.
	 * @return True if successful
	 */
	public boolean saveChanges() {
		// Writes the camera configuration's enabled slots back under the current set name and
		// replaces the local list on success.
		try {

			RDAServer	oServer = (RDAServer)oStore.get("oServer");

			Boolean fGlobal = false;
			Boolean fDefault = false;

			// build serial + camera list
			ArrayList<Slot> rgoSlotListServer = new ArrayList<Slot>();
			ArrayList<Slot> rgoSlotList = new ArrayList<Slot>();
			Slot[] rgoSlotAr = oCameraConfModel.getConfCameras( this.bCameraMaxConf, 0);

			int ixSlot = 0;
			for ( Slot oSlot : rgoSlotAr ) {
				if ( oSlot.checkIsEnabled() ) {
					// The flags latch: once an enabled slot is global or default, every later
					// enabled slot gets it too, while earlier ones keep false. Slots A (plain), B
					// (global), C (plain) save as false, true, true.
					if ( oSlot.checkIsGlobal() ) {
						fGlobal = true;
					}
					if ( oSlot.checkIsDefault() ) {
						fDefault = true;
					}
					oSlot.setGlobal( fGlobal );
					oSlot.setDefault( fDefault );
					rgoSlotList.add(oSlot.clone());
					Slot o = oSlot.clone();
					o.setSlot( ixSlot );
					rgoSlotListServer.add( o );
				}
				ixSlot++;
			}

			Object[] rgoData = new Object[rgoSlotList.size()];

			int ixRow = 0;
			for ( Slot oSlot : rgoSlotListServer ) {
				Map<String,Object> rgh = new HashMap<String,Object>();
				rgh.put( "sName", this.sSetCur );
				rgh.put( "ixSlot", oSlot.getSlot() );
				rgh.put( "bSerial", oSlot.getSerial() );
				rgh.put( "bCamera", oSlot.getCamera() );
				rgh.put( "sFisheye", oSlot.getFisheye() );
				rgh.put( "fDefault", oSlot.checkIsDefault() );
				rgoData[ixRow++] = rgh;
			}

			int bUserID = this.oAuthModel.getID();

			// if global, set userid to 0
			if ( fGlobal ) {
				bUserID = 0;
			}

			Object[] rgo = (Object[])oServer.Query( "config.user.updateSet", this.sSess, bUserID, rgoData );

			boolean	fStatus	= (Boolean)rgo[0];
			if ( fStatus == false ) {
				this.sError = (String)rgo[1];
				oLogger.info( "Error saving Set [" + this.sError + "]" );
				this.cancelChanges();
				this.setChanged();
				this.notifyObservers();
				return false;
			}

			// The local list keeps each slot's own index, while the backend got array positions.
			this.rghSet.put( this.sSetCur, rgoSlotList );

			for ( Slot oSlot : rgoSlotList ) {
				oSlot.saveChanges();
			}

			oLogger.finest( "saved set sName-[" + this.sSetCur + "]" );

			this.setChanged();
			this.notifyObservers();

			return true;

		} catch ( BackendException e ) {
			oLogger.log(Level.WARNING, "Set Model Save [" + e.getMessage() + "]", e);
			sError = "Unknown error saving set.";
			this.cancelChanges();
			this.setChanged();
			this.notifyObservers();
			return false;
		}
	}

	/**
	 * Sleep
	 */
	private void sleep ( long bDelay ) {
		// An interrupt ends the sleep early and is swallowed.
		try {
			Thread.sleep( bDelay );
		} catch ( InterruptedException e ) { }
	}

    /**
     * Cache slot server strings
     */
    public void cacheSlotServerStrings() {
        // Only serials gathered by load() for remote servers are processed; with none, no thread
        // starts.
        if ( this.rgbSerial.size() <= 0 )
            return;

        new Thread( new Runnable() {

            public void run() {

                // Waits 5 seconds, then calls whichServerString() for each pending serial using at
                // most 5 concurrent worker threads, which fills rghCacheLookup as a side effect.
                sleep( 5000 );

                oLogger.info( "Caching connection strings in background [" + rgbSerial.size() + "]" );

                final int MAX = 5;

                List<Thread> rgoThread = new LinkedList<Thread>();

                while ( rgbSerial.size() > 0 ) {

                    Iterator<Thread> it = rgoThread.iterator();
                    while ( it.hasNext() ) {
                        Thread oThread = it.next();
                        if ( ! oThread.isAlive() )
                            it.remove();
                    }

                    // With 5 workers still alive it polls again every 100 ms.
                    if ( rgoThread.size() >= MAX ) {
                        sleep( 100 );
                        continue;
                    }

                    for ( int ix = rgoThread.size(); ix < MAX && rgbSerial.size() > 0; ix++ ) {

                        // Each serial is removed as it is dispatched, so the loop ends once all
                        // are handed out, possibly while the last workers are still running.
                        final Integer bSerial = rgbSerial.remove( 0 );

                        Thread oThread = new Thread( new Runnable() {

                            public void run() {
                                whichServerString ( bSerial, TYPE_LIVE );
                            }

                        }, "WhichServerString" );
                        oThread.start();

                        rgoThread.add( oThread );
                    }

                }

                oLogger.info( "Finished caching connection strings in background" );

            }

        }, "CacheServerStrings" ).start();


    }

	  /**
	   * Only cameras on the local server have a direct-connect string. Other serials, or a missing
	   * camera, give "".
	   */
	  public String getDirectConnect ( int bSerial, int bCamera ) {
		try {
			if ( oAuthModel.getSerial() != bSerial) {
				return "";
			} else {
				Camera oCamera = oCameraModel.getCamera( bCamera );
				return oCamera.getDirectConnect();
			}
		} catch ( NotFoundException e ) { return ""; }
	}
	/**
	 * Same rules as getDirectConnect(), returning the camera's live variant.
	 */
	public String getDirectConnectLive ( int bSerial, int bCamera ) {
		try {
			if ( oAuthModel.getSerial() != bSerial) {
				return "";
			} else {
				Camera oCamera = oCameraModel.getCamera( bCamera );
				return oCamera.getDirectConnectLive();
			}
		} catch ( NotFoundException e ) { return ""; }
	}
	/**
	 * Stores an entry in the same "host#rtsp#http" form that whichServerString() parses, keyed by
	 * the server's serial, using the given string as host.
	 */
	public void updateCache( Server server, String serverStr) {
		int bRtspPort = server.getRtspPort();
		int bHttpPort = server.getPort();

		rghCacheLookup.put(server.getSerial(), serverStr + "#" + String.valueOf(bRtspPort) + "#" + String.valueOf(bHttpPort));
	}
}
