/*
 * Holds the host's system-wide settings as plain fields that a settings screen can read and edit,
 * mirroring one server-side configuration record. load pulls that record as a key-to-value map
 * through the shared MetaModel, save pushes every field back through the shared RDAServer under
 * the current session, and testEmail asks the server to try its mail settings. Both shared objects
 * come from the Store singleton, so they must be registered there before construction or use.
 * Observers are told after a successful load or save, but not when a setter changes a field.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

/**
 * Extends Observable so views can refresh; each notification passes no argument, so observers must
 * read the getters themselves.
 */
public class SystemModel extends Observable
{
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger oLogger = Logger.getLogger(getClass().getName());
	/**
	 * Reference to metamodel
	 */
	private MetaModel oMetaModel;
	/**
	 * Session id
	 */
	private String sSess;
	/**
	 * Name of host
	 */
	private String sName;
	/**
	 * Auto scan timeout
	 */
	private int bAutoScanTimeout;
	/**
	 * Email settings, server
	 */
	private String sEmailServer;
	/**
	 * Email settings, from user
	 */
	private String sEmailFrom;
	/**
	 * Email settings, username
	 */
	private String sEmailUser;
	/**
	 * Email settings, password
	 */
	private String sEmailPass;
	/**
	 * Dio device
	 */
	private int bDioOutputDevice;
	/**
	 * Dio output mask
	 */
	private int bDioOutputMask;
	/**
	 * Home connection
	 */
	private String sHome;
	/**
	 * Overlay state
	 */
	private boolean fLiveOverlay;
	/**
	 * Auto update events
	 */
	private boolean fAutoUpdate;
	/**
	 * Hide online flag
	 */
	private boolean fHideOnline;
	/**
	 * Motion, render event quality
	 */
	private boolean fRenderQuality;
	/**
	 * Motion, max time to wait before canceling event
	 */
	private int bMaxEventTime;
	/**
	 * Server streaming quality
	 */
	private int bStreamQuality;
	/**
	 * Max resolution for high resolution stream
	 */
	private int bBigResolutionMax;
	/**
	 * Maximum remote session to create
	 */
	private int bMaxLoginSession;
	/**
	 * Show record button
	 */
	private boolean fShowRecord;
	/**
	 * Max number of mpe displays
	 */
	private int bMpeMaxDisplay;
	/**
	 * Transcode as mpeg4
	 */
	private boolean fTranscodeMP4;
	/**
	 * Country to use for OpenALPR
	 */
	private String sOpenAlprCountry;
	/**
	 * Number of timelapse timelines to retain
	 */
	private int bTimelapseKeep;
	/**
	 * Timelapse poll interval
	 */
	private int bTimelapseInterval;
	/**
	 * Max video width and height
	 */
	private int bResizeVideo;
	/**
	 * Video encoding seconds to wait until we consider the source inactive
	 */
	private int bSSIdleSeconds;
	/**
	 * Transcoder priority
	 */
	private int bSSPriority;
	/**
	 * Priority balance encoding quality and fps
	 */
	public final static int SS_PRIORITY_BALANCED = 0;
	/**
	 * Priority on quality
	 */
	public final static int SS_PRIORITY_QUALITY = 1;
	/**
	 * Priority on fps
	 */
	public final static int SS_PRIORITY_FPS = 2;
	/**
	 * Error message
	 */
	private String sError;
	/**
	 * Data loaded flag
	 */
	private boolean fLoaded;

	/**
	 * Builds the model with defaults only; nothing is fetched until load is called.
	 */
	public SystemModel()
	{
		super();
		// copy references
		Store oStore = Store.getInstance();
		// Looked up once and kept, so a MetaModel put into the Store under the same key later is
		// not seen by this instance; if none is registered, the field stays null and load fails.
		oMetaModel = (MetaModel) oStore.get("oMetaModel");
		// Runs after the MetaModel lookup and leaves fLoaded false, so checkIsLoaded reports false
		// until load finishes.
		reset();
	}
	/**
	 * Load data from server
	 */
	@SuppressWarnings("unchecked")
	public void load()
	{
		// The whole record arrives as one map and its values are cast by key below, so an Integer
		// field that receives another type throws ClassCastException, and a null value for an int
		// or boolean field throws NullPointerException on unboxing.
		Map<String, Object> rgoResult = (Map<String, Object>) oMetaModel.get("config.system.getAll");
		// Walks the server's keys rather than the fields, so a key the server omits leaves that
		// field at its previous value (the reset default on the first load), and an unknown key is
		// skipped with no error.
		Iterator<String> iter = rgoResult.keySet().iterator();
		while(iter.hasNext())
		{
			String sKey = iter.next();
			// Each branch ends with continue, so at most one field is written per key; the key
			// names match those written by save, so a load followed by a save round-trips all 26
			// settings.
			if(sKey.equals("sName"))
			{
				this.sName = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bAutoScanTimeout"))
			{
				this.bAutoScanTimeout = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sEmailServer"))
			{
				this.sEmailServer = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sEmailFrom"))
			{
				this.sEmailFrom = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sEmailUser"))
			{
				this.sEmailUser = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sEmailPass"))
			{
				this.sEmailPass = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bDioOutputDevice"))
			{
				this.bDioOutputDevice = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bDioOutputMask"))
			{
				this.bDioOutputMask = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sHome"))
			{
				this.sHome = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fLiveOverlay"))
			{
				this.fLiveOverlay= (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fShowRecord"))
			{
				this.fShowRecord= (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fAutoUpdate"))
			{
				this.fAutoUpdate = (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fHideOnline"))
			{
				this.fHideOnline = (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fRenderQuality"))
			{
				this.fRenderQuality = (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bMaxEventTime"))
			{
				this.bMaxEventTime = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bStreamQuality"))
			{
				this.bStreamQuality = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bBigResolutionMax"))
			{
				this.bBigResolutionMax = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bMaxLoginSession"))
			{
				this.bMaxLoginSession = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bMpeMaxDisplay"))
			{
				this.bMpeMaxDisplay = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("fTranscodeMP4"))
			{
				this.fTranscodeMP4 = (Boolean) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("sOpenAlprCountry"))
			{
				this.sOpenAlprCountry = (String) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bTimelapseKeep"))
			{
				this.bTimelapseKeep = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bTimelapseInterval"))
			{
				this.bTimelapseInterval = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bResizeVideo"))
			{
				this.bResizeVideo = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bSSIdleSeconds"))
			{
				this.bSSIdleSeconds = (Integer) rgoResult.get(sKey);
				continue;
			}
			if(sKey.equals("bSSPriority"))
			{
				this.bSSPriority = (Integer) rgoResult.get(sKey);
				continue;
			}
		}
		oLogger.finest("loaded");
		// Set only after every key has been applied; if a cast above throws, both the flag and the
		// notification are skipped.
		fLoaded = true;
		// Observable only notifies when its changed flag is set, so without setChanged the
		// notifyObservers call would reach no one.
		setChanged();
		notifyObservers();
	}
	/**
	 * Get server error message
	 * @return String server message
	 */
	public String getError()
	{
		// Holds the message from the latest failed testEmail; a later success, save or reset does
		// not clear it.
		return sError; 
	}
	/**
	 * Set user session
	 * @param sSess session id
	 */
	public void setSession(String sSess)
	{
		// Sent with each server call in save and testEmail; reset clears it to an empty string, so
		// it must be set again after a reset.
		this.sSess = sSess;
	}
	/**
	 * Check if data has been loaded
	 * @return boolean load state
	 */
	public boolean checkIsLoaded()
	{
		return fLoaded;
	}
	/**
	 * Reset object to an initial state
	 */
	public void reset()
	{
		// Restores defaults without notifying observers; for example, stream quality returns to
		// 75, event time to 5, the timelapse interval to 15 and the country to "us".
		sSess = "";
		sName = "";
		// Starts at -1 rather than 0, unlike most other integer settings here.
		bAutoScanTimeout = -1;
		sEmailServer = "";
		sEmailFrom = "";
		sEmailUser = "";
		sEmailPass = "";
		bDioOutputDevice = 0;
		bDioOutputMask = 0;
		sHome = "";
		fLiveOverlay = false;
		fShowRecord = false;
		fAutoUpdate = false;
		fHideOnline = false;
		fRenderQuality = false;
		bMaxEventTime = 5;
		bStreamQuality = 75;
		bBigResolutionMax = 0;
		bMaxLoginSession = 0;
		bMpeMaxDisplay = 0;
		fTranscodeMP4 = false;
		sOpenAlprCountry = "us";
		bTimelapseKeep = 0;
		bTimelapseInterval = 15;
		bResizeVideo = 0;
		bSSIdleSeconds = 0;
		bSSPriority = SS_PRIORITY_BALANCED;
		// Clearing the flag means a reset model reports itself unloaded even if load ran earlier.
		fLoaded = false;
	}
	/**
	 * Save settings onto server
	 */
	public boolean save()
	{
		try
		{
			Store oStore = Store.getInstance();
			// Fetched on every call rather than kept, so whichever server object is registered
			// under "oServer" at that moment is used.
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			// Every field is sent, not just the changed ones, so each save replaces the server
			// record with this model's full state.
			HashMap<String, Object> rgh = new HashMap<String, Object>();
			rgh.put("sName", sName);
			rgh.put("bAutoScanTimeout", bAutoScanTimeout);
			rgh.put("sEmailServer", sEmailServer);
			rgh.put("sEmailFrom", sEmailFrom);
			rgh.put("sEmailUser", sEmailUser);
			rgh.put("sEmailPass", sEmailPass);
			rgh.put("bDioOutputDevice", bDioOutputDevice);
			rgh.put("bDioOutputMask", bDioOutputMask);
			rgh.put("sHome", sHome);
			rgh.put("fLiveOverlay", fLiveOverlay);
			rgh.put("fShowRecord", fShowRecord);
			rgh.put("fAutoUpdate", fAutoUpdate);
			rgh.put("fHideOnline", fHideOnline);
			rgh.put("fRenderQuality", fRenderQuality);
			rgh.put("bMaxEventTime", bMaxEventTime);
			rgh.put("bStreamQuality", bStreamQuality);
			rgh.put("bBigResolutionMax", bBigResolutionMax);
			rgh.put("bMaxLoginSession", bMaxLoginSession);
			rgh.put("bMpeMaxDisplay", bMpeMaxDisplay);
			rgh.put("fTranscodeMP4", fTranscodeMP4);
			rgh.put("sOpenAlprCountry", sOpenAlprCountry);
			rgh.put("bTimelapseKeep", bTimelapseKeep);
			rgh.put("bTimelapseInterval", bTimelapseInterval);
			rgh.put("bResizeVideo", bResizeVideo);
			rgh.put("bSSIdleSeconds", bSSIdleSeconds);
			rgh.put("bSSPriority", bSSPriority);
			// The reply is ignored; only a BackendException marks failure, and fLoaded is left
			// untouched.
			oServer.Query("config.system.setAll", sSess, rgh);
			oLogger.finest("saved");
			// Observers hear of a save only after the query returns without an exception.
			setChanged();
			notifyObservers();
			return true;
		}
		catch(BackendException e)
		{
			// The fields keep their edited values after a failure, so the caller can retry save
			// without entering them again.
			oLogger.log(Level.WARNING, "System Model Save [" + e.getMessage() + "]", e);
			return false;
		}
	}
	/**
	 * Test email
	 * @return boolean status
	 */
	public boolean testEmail()
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer) oStore.get("oServer");
			// Only the session is sent, not the email fields, so unsaved edits to those fields
			// play no part in the test. The reply is read as an array whose first element is the
			// Boolean outcome and, on failure, whose second element is the message text.
			Object[] rgo = (Object[]) oServer.Query("config.system.testEmail", sSess);
			boolean fStatus = (Boolean) rgo[0];
			if(fStatus)
				return true;
			// Kept for getError; the successful branch above returns without touching it.
			sError = (String) rgo[1];
			oLogger.info("Email Test Failed [" + sError + "]");
			return false;			
		}
		catch(BackendException e)
		{
			oLogger.log(Level.WARNING, "System Model test [" + e.getMessage() + "]", e);
			return false;
		}
	}
	//****
	//Attrs
	//****
	public String getName()
	{
		return this.sName;
	}

	/**
	 * Setters here only change the field; the new value reaches the server when save is called,
	 * and observers are not notified.
	 */
	public void setName(String sName)
	{
		this.sName = sName;
	}

	public int getAutoScanTimeout()
	{
		return this.bAutoScanTimeout;
	}

	public void setAutoScanTimeout(int bAutoScanTimeout)
	{
		this.bAutoScanTimeout = bAutoScanTimeout;
	}

	public String getEmailServer()
	{
		return this.sEmailServer;
	}

	public void setEmailServer(String sEmailServer)
	{
		this.sEmailServer = sEmailServer;
	}

	public String getEmailFrom()
	{
		return this.sEmailFrom;
	}

	public void setEmailFrom(String sEmailFrom)
	{
		this.sEmailFrom = sEmailFrom;
	}

	public String getEmailUser()
	{
		return this.sEmailUser;
	}

	public void setEmailUser(String sEmailUser)
	{
		this.sEmailUser = sEmailUser;
	}

	public String getEmailPass()
	{
		return this.sEmailPass;
	}

	public void setEmailPass(String sEmailPass)
	{
		this.sEmailPass = sEmailPass;
	}

	public int getDioOutputDevice()
	{
		return this.bDioOutputDevice;
	}

	public void setDioOutputDevice(int bDioOutputDevice)
	{
		this.bDioOutputDevice = bDioOutputDevice;
	}

	public int getDioOutputMask()
	{
		return this.bDioOutputMask;
	}

	public void setDioOutputMask(int bDioOutputMask)
	{
		this.bDioOutputMask = bDioOutputMask;
	}

	public String getHome()
	{
		return this.sHome;
	}

	public void setHome(String sHome)
	{
		this.sHome = sHome;
	}
	/**
	 * The boolean settings use check-prefixed getters and follow the same rule: edits stay local
	 * until save.
	 */
	public void setAutoUpdate(boolean fAutoUpdate)
	{
		this.fAutoUpdate = fAutoUpdate;
	}
	public boolean checkAutoUpdate()
	{
		return fAutoUpdate;
	}
	public boolean checkHasLiveOverlay()
	{
		return this.fLiveOverlay;
	}

	public void setLiveOverlay(boolean fLiveOverlay)
	{
		this.fLiveOverlay = fLiveOverlay;
	}
	public boolean checkHasShowRecord()
	{
		return fShowRecord;
	}
	public void setShowRecord(boolean fShowRecord)
	{
		this.fShowRecord = fShowRecord;
	}
	public void setHideOnline(boolean fHideOnline)
	{
		this.fHideOnline = fHideOnline;
	}
	public boolean checkHideOnline()
	{
		return fHideOnline;
	}
	public void setRenderQuality(boolean fRenderQuality)
	{
		this.fRenderQuality = fRenderQuality;
	}
	public boolean checkRenderQuality()
	{
		return this.fRenderQuality;
	}

	public int getMaxEventTime()
	{
		return this.bMaxEventTime;
	}

	public void setMaxEventTime(int bMax)
	{
		this.bMaxEventTime = bMax;
	}

	public int getStreamQuality()
	{
		return this.bStreamQuality;
	}

	public void setStreamQuality(int bStreamQuality)
	{
		this.bStreamQuality = bStreamQuality;
	}
	public int getBigResolutionMax()
	{
		return bBigResolutionMax;
	}
	public void setBigResolutionMax(int bBigResolutionMax)
	{
		this.bBigResolutionMax = bBigResolutionMax;
	}
	public int getMaxLoginSession()
	{
		return bMaxLoginSession;
	}
	public void setMaxLoginSession(int bMax)
	{
		this.bMaxLoginSession = bMax;
	}
	/**
	 * Returns true regardless of state; no field or server key backs it, so load and save neither
	 * read nor write it.
	 */
	public boolean checkHasSkipPtzDelay()
	{
		return true;
	}
	public int getMpeMaxDisplay()
	{
		return this.bMpeMaxDisplay;
	}
	public void setMpeMaxDisplay(int bMax)
	{
		this.bMpeMaxDisplay = bMax;
	}
	public boolean checkHasTranscodeMP4()
	{
		return this.fTranscodeMP4;
	}
	public void setTranscodeMP4(boolean fTranscodeMP4)
	{
		this.fTranscodeMP4 = fTranscodeMP4;
	}
	public String getOpenAlprCountry()
	{
		return sOpenAlprCountry;
	}
	public void setOpenAlprCountry(String sOpenAlprCountry)
	{
		this.sOpenAlprCountry = sOpenAlprCountry;
	}
	/**
	 * The timelapse and resize accessors use Integer while the fields are int, so passing null to
	 * their setters throws NullPointerException on unboxing.
	 */
	public Integer getTimelapseKeep()
	{
		return this.bTimelapseKeep;
	}
	public void setTimelapseKeep(Integer bTimelapseKeep)
	{
		this.bTimelapseKeep = bTimelapseKeep;
	}
	public Integer getTimelapseInterval()
	{
		return this.bTimelapseInterval;
	}
	public void setTimelapseInterval(Integer bTimelapseInterval)
	{
		this.bTimelapseInterval = bTimelapseInterval;
	}
	
	public Integer getResizeVideo()
	{
		return this.bResizeVideo;
	}
	public void setResizeVideo(Integer bResizeVideo)
	{
		this.bResizeVideo = bResizeVideo;
	}
	
	public int getSSIdleSeconds()
	{
		return this.bSSIdleSeconds;
	}
	public void setSSIdleSeconds(int bSSIdleSeconds)
	{
		this.bSSIdleSeconds = bSSIdleSeconds;
	}
	
	/**
	 * Values correspond to the SS_PRIORITY constants (0 balanced, 1 quality, 2 fps), with balanced
	 * set by reset; neither this setter nor load limits the value to those three.
	 */
	public int getSSPriority()
	{
		return this.bSSPriority;
	}
	public void setSSPriority(int bSSPriority)
	{
		this.bSSPriority = bSSPriority;
	}
	
}
