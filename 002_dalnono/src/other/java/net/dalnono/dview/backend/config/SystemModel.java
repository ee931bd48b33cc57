/*
 * Holds a set of server-side settings as one in-memory object. load() fills it from a key/value
 * map obtained through the MetaModel found in the shared Store, and save() writes every value back
 * as one map through the RDAServer found in the same Store. The setters change only local fields,
 * so nothing reaches the server until save() runs with the session string given to setSession.
 * Both load() and a successful save() mark the Observable as changed and notify observers, so
 * views can refresh after either. reset() restores defaults and clears the session and the loaded
 * flag, and testEmail() keeps any failure text for getError().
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

public class SystemModel extends Observable {

    /**
     * The logger is named after the runtime class. It logs load and save at FINEST, backend
     * failures at WARNING and a failed mail test at INFO.
     */
    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    /**
     * Taken from the Store once, in the constructor, so replacing the Store entry later does not
     * change which MetaModel this instance reads from.
     */
    private MetaModel oMetaModel;
    /**
     * Passed as the session argument of every server query. It is empty after reset() until
     * setSession is called.
     */
    private String sSess;
    private String sName;
    /**
     * reset() sets this to -1, and it stays -1 only when the loaded map has no such key.
     */
    private int bAutoScanTimeout;
    private String sEmailServer;
    private String sEmailFrom;
    private String sEmailUser;
    private String sEmailPass;
    private int bDioOutputDevice;
    private int bDioOutputMask;
    private String sHome;
    private boolean fLiveOverlay;
    private boolean fAutoUpdate;
    private boolean fHideOnline;
    private boolean fRenderQuality;
    private int bMaxEventTime;
    private int bStreamQuality;
    private int bBigResolutionMax;
    private int bMaxLoginSession;
    private boolean fShowRecord;
    private int bMpeMaxDisplay;
    private boolean fTranscodeMP4;
    private String sOpenAlprCountry;
    
    private int bTimelapseKeep;
    private int bTimelapseInterval;

    private int bResizeVideo;

    private int bSSIdleSeconds;
    private int bSSPriority;

    private int bJpegQuality;
    
    /**
     * These are named values for bSSPriority. setSSPriority does not check its argument, so any
     * int is stored and sent by save().
     */
    public static final int SS_PRIORITY_BALANCED = 0;
    public static final int SS_PRIORITY_QUALITY = 1;
    public static final int SS_PRIORITY_FPS = 2;
    
    /**
     * Only testEmail() writes this, and reset() does not clear it, so it stays null until the
     * first failed mail test.
     */
    private String sError;
    /**
     * Set only at the end of a complete load(). reset() clears it, and save() leaves it unchanged.
     */
    private boolean fLoaded;

    /**
     * The Store must already hold "oMetaModel" when this runs, and an entry of another type fails
     * the cast. reset() then gives every field a default, so an unloaded model still returns
     * usable values.
     */
    public SystemModel() {
        Store oStore = Store.getInstance();
        this.oMetaModel = (MetaModel)oStore.get("oMetaModel");
        this.reset();
    }

    public void load() {
        // The result must be a Map keyed by the field names. Unknown keys are ignored, and missing
        // keys keep their current values, either reset() defaults or earlier loaded ones. A null
        // value under an Integer or Boolean key throws NullPointerException on unboxing, and a
        // value of the wrong type throws ClassCastException. Either one stops the loop with some
        // fields already overwritten, before fLoaded is set and observers are told.
        Map<String, Object> rgoResult = (Map<String, Object>)this.oMetaModel.get("config.system.getAll");
        Iterator<String> iter = rgoResult.keySet().iterator();
        while (iter.hasNext()) {
            String sKey = (String)iter.next();
            // Keys are matched exactly and case-sensitively. Each key sets only its own field, so
            // the map's iteration order does not matter.
            if (sKey.equals("sName")) {
                this.sName = (String)rgoResult.get(sKey);
            } else if (sKey.equals("bAutoScanTimeout")) {
                this.bAutoScanTimeout = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("sEmailServer")) {
                this.sEmailServer = (String)rgoResult.get(sKey);
            } else if (sKey.equals("sEmailFrom")) {
                this.sEmailFrom = (String)rgoResult.get(sKey);
            } else if (sKey.equals("sEmailUser")) {
                this.sEmailUser = (String)rgoResult.get(sKey);
            } else if (sKey.equals("sEmailPass")) {
                this.sEmailPass = (String)rgoResult.get(sKey);
            } else if (sKey.equals("bDioOutputDevice")) {
	            this.bDioOutputDevice = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bDioOutputMask")) {
	            this.bDioOutputMask = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("sHome")) {
	            this.sHome = (String)rgoResult.get(sKey);
            } else if (sKey.equals("fLiveOverlay")) {
                this.fLiveOverlay = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("fShowRecord")) {
                this.fShowRecord = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("fAutoUpdate")) {
                this.fAutoUpdate = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("fHideOnline")) {
                this.fHideOnline = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("fRenderQuality")) {
                this.fRenderQuality = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("bMaxEventTime")) {
                this.bMaxEventTime = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bStreamQuality")) {
                this.bStreamQuality = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bBigResolutionMax")) {
                this.bBigResolutionMax = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bMaxLoginSession")) {
                this.bMaxLoginSession = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bMpeMaxDisplay")) {
                this.bMpeMaxDisplay = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("fTranscodeMP4")) {
                this.fTranscodeMP4 = (Boolean)rgoResult.get(sKey);
            } else if (sKey.equals("sOpenAlprCountry")) {
                this.sOpenAlprCountry = (String)rgoResult.get(sKey);
            } else if (sKey.equals("bTimelapseKeep")) {
                this.bTimelapseKeep = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bTimelapseInterval")) {
                this.bTimelapseInterval = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bResizeVideo")) {
                this.bResizeVideo = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bSSIdleSeconds")) {
                this.bSSIdleSeconds = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bSSPriority")) {
                this.bSSPriority = (Integer)rgoResult.get(sKey);
            } else if (sKey.equals("bJpegQuality")) {
                this.bJpegQuality = (Integer)rgoResult.get(sKey);
            }
        }
        this.oLogger.finest("loaded");
        // The flag is set before notifying, so an observer that calls checkIsLoaded from its
        // update sees true.
        this.fLoaded = true;
        // Observable.notifyObservers does nothing unless setChanged was called first, so removing
        // this line would silence every observer.
        this.setChanged();
        this.notifyObservers();
    }

    public String getError() {
        return this.sError;
    }

    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public boolean checkIsLoaded() {
        return this.fLoaded;
    }

    /**
     * Restores defaults such as bStreamQuality 75, bJpegQuality 90, bTimelapseInterval 15 and
     * sOpenAlprCountry "us", which survive a later load() when the server omits those keys. It
     * does not notify observers and does not touch sError or oMetaModel.
     */
    public void reset() {
        this.sSess = "";
        this.sName = "";
        this.bAutoScanTimeout = -1;
        this.sEmailServer = "";
        this.sEmailFrom = "";
        this.sEmailUser = "";
        this.sEmailPass = "";
        this.bDioOutputDevice = 0;
        this.bDioOutputMask = 0;
        this.sHome = "";
        this.fLiveOverlay = false;
        this.fShowRecord = false;
        this.fAutoUpdate = false;
        this.fHideOnline = false;
        this.fRenderQuality = false;
        this.bMaxEventTime = 5; 
        this.bStreamQuality = 75;
        this.bBigResolutionMax = 0;
        this.bMaxLoginSession = 0;
        this.bMpeMaxDisplay = 0;
        this.fTranscodeMP4 = false;
        this.sOpenAlprCountry = "us";
        this.bTimelapseKeep = 0;
        this.bTimelapseInterval = 15;
        this.bResizeVideo = 0;
        this.bSSIdleSeconds = 0;
        this.bSSPriority = SS_PRIORITY_BALANCED;
        this.bJpegQuality = 90;
        this.fLoaded = false;
    }

    /**
     * Sends every field, not only the changed ones, as one map under "config.system.setAll" with
     * sSess. It does not check fLoaded, so saving before any load() sends the reset() defaults. It
     * returns true and notifies observers only if Query returns without a BackendException;
     * otherwise it logs the error and returns false.
     */
    public boolean save() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            // The keys mirror the names load() reads, so a save followed by a load round-trips. A
            // new setting needs matching entries in reset(), load() and save().
            HashMap<String, Object> rgh = new HashMap<String, Object>();
            // int and boolean fields are autoboxed to Integer and Boolean, the same types load()
            // casts back to.
            rgh.put("sName", this.sName);
            rgh.put("bAutoScanTimeout", this.bAutoScanTimeout);
            rgh.put("sEmailServer", this.sEmailServer);
            rgh.put("sEmailFrom", this.sEmailFrom);
            rgh.put("sEmailUser", this.sEmailUser);
            rgh.put("sEmailPass", this.sEmailPass);
    	    rgh.put("bDioOutputDevice", this.bDioOutputDevice);
            rgh.put("bDioOutputMask", this.bDioOutputMask);
            rgh.put("sHome", this.sHome);
            rgh.put("fLiveOverlay", this.fLiveOverlay);
	        rgh.put("fShowRecord", this.fShowRecord);
            rgh.put("fAutoUpdate", this.fAutoUpdate);
            rgh.put("fHideOnline", this.fHideOnline);
            rgh.put("fRenderQuality", this.fRenderQuality);
            rgh.put("bMaxEventTime", this.bMaxEventTime);
            rgh.put("bStreamQuality", this.bStreamQuality);
            rgh.put("bBigResolutionMax", this.bBigResolutionMax);
            rgh.put("bMaxLoginSession", this.bMaxLoginSession);
            rgh.put("bMpeMaxDisplay", this.bMpeMaxDisplay);
            rgh.put("fTranscodeMP4", this.fTranscodeMP4);
            rgh.put("sOpenAlprCountry", this.sOpenAlprCountry);
	        rgh.put("bTimelapseKeep", this.bTimelapseKeep);
	        rgh.put("bTimelapseInterval", this.bTimelapseInterval);
	        rgh.put("bResizeVideo", this.bResizeVideo);
	        rgh.put("bSSIdleSeconds", this.bSSIdleSeconds);
	        rgh.put("bSSPriority", this.bSSPriority);
            rgh.put("bJpegQuality", this.bJpegQuality);

            // Query's return value is ignored; only the absence of a BackendException counts as
            // success.
            oServer.Query("config.system.setAll", this.sSess, rgh);
            this.oLogger.finest("saved");
            this.setChanged();
            this.notifyObservers();
            return true;
        } catch (BackendException e) {
            this.oLogger.log(Level.WARNING, "System Model Save [" + e.getMessage() + "]", e);
            return false;
        }
    }

    /**
     * Sends only the session string, none of the local email fields. It expects an Object[]
     * holding a Boolean at index 0 and, when that is false, a String message at index 1.
     */
    public boolean testEmail() {
        try {
   	       Store oStore = Store.getInstance();
        	   RDAServer oServer = (RDAServer)oStore.get("oServer");
   	       // The double cast has the same effect as a single cast to Object[].
   	       Object[] rgo = (Object[])(Object[])oServer.Query("config.system.testEmail", this.sSess);
    	       boolean fStatus = (Boolean)rgo[0];
    	       if (fStatus) {
    	           return true;
    	       } else {
    	           // The failure text is kept for getError(). A later successful test does not
    	           // clear it, so getError() can still return an older failure.
    	           this.sError = (String)rgo[1];
    	           this.oLogger.info("Email Test Failed [" + this.sError + "]");
    	           return false;
    	       }
       } catch (BackendException e) {
           this.oLogger.log(Level.WARNING, "System Model test [" + e.getMessage() + "]", e);
           return false;
       }
    }

    public String getName() {
        return this.sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public int getAutoScanTimeout() {
        return this.bAutoScanTimeout;
    }

    public void setAutoScanTimeout(int bAutoScanTimeout) {
        this.bAutoScanTimeout = bAutoScanTimeout;
    }

    public String getEmailServer() {
        return this.sEmailServer;
    }

    public void setEmailServer(String sEmailServer) {
        this.sEmailServer = sEmailServer;
    }

    public String getEmailFrom() {
        return this.sEmailFrom;
    }

    public void setEmailFrom(String sEmailFrom) {
        this.sEmailFrom = sEmailFrom;
    }

    public String getEmailUser() {
        return this.sEmailUser;
    }

    public void setEmailUser(String sEmailUser) {
        this.sEmailUser = sEmailUser;
    }

    public String getEmailPass() {
        return this.sEmailPass;
    }

    public void setEmailPass(String sEmailPass) {
        this.sEmailPass = sEmailPass;
    }

    public int getDioOutputDevice() {
	    return this.bDioOutputDevice;
    }

    public void setDioOutputDevice(int bDioOutputDevice) {
	    this.bDioOutputDevice = bDioOutputDevice;
    }

    public int getDioOutputMask() {
	    return this.bDioOutputMask;
    }

    public void setDioOutputMask(int bDioOutputMask) {
	    this.bDioOutputMask = bDioOutputMask;
    }

    public String getHome() {
        return this.sHome;
    }

    public void setHome(String sHome) {
        this.sHome = sHome;
    }

    public void setAutoUpdate(boolean fAutoUpdate) {
        this.fAutoUpdate = fAutoUpdate;
    }

    public boolean checkAutoUpdate() {
        return this.fAutoUpdate;
    }

    public boolean checkHasLiveOverlay() {
        return this.fLiveOverlay;
    }

    public void setLiveOverlay(boolean fLiveOverlay) {
        this.fLiveOverlay = fLiveOverlay;
    }

    public boolean checkHasShowRecord() {
	    return this.fShowRecord;
    }

    public void setShowRecord(boolean fShowRecord) {
	    this.fShowRecord = fShowRecord;
    }

    public void setHideOnline(boolean fHideOnline) {
        this.fHideOnline = fHideOnline;
    }

    public boolean checkHideOnline() {
        return this.fHideOnline;
    }

    public void setRenderQuality(boolean fRenderQuality) {
        this.fRenderQuality = fRenderQuality;
    }

    public boolean checkRenderQuality() {
        return this.fRenderQuality;
    }

    public int getMaxEventTime() {
        return this.bMaxEventTime; 
    }

    public void setMaxEventTime(int bMax) {
        this.bMaxEventTime = bMax;
    }

    public int getStreamQuality() {
	    return this.bStreamQuality;
    }

    public void setStreamQuality(int bStreamQuality) {
        this.bStreamQuality = bStreamQuality;
    }

    public int getBigResolutionMax() {
	    return this.bBigResolutionMax;
    }

    public void setBigResolutionMax(int bBigResolutionMax) {
	    this.bBigResolutionMax = bBigResolutionMax;
    }

    public int getMaxLoginSession() {
	    return this.bMaxLoginSession;
    }

    public void setMaxLoginSession(int bMax) {
	    this.bMaxLoginSession = bMax;
    }

    /**
     * Returns true unconditionally. No field backs it, so it is not loaded, saved or reset.
     */
    public boolean checkHasSkipPtzDelay() {
        return true;
    }
    
    public int getMpeMaxDisplay() {
	    return this.bMpeMaxDisplay;
    }
    
    public void setMpeMaxDisplay(int bMax) {
	    this.bMpeMaxDisplay = bMax;
    }

    public boolean checkHasTranscodeMP4() {
        return this.fTranscodeMP4;
    }
    
    public void setTranscodeMP4(boolean fTranscodeMP4) {
        this.fTranscodeMP4 = fTranscodeMP4;
    }

    public String getOpenAlprCountry() {
	    return this.sOpenAlprCountry;
    }

    public void setOpenAlprCountry(String sOpenAlprCountry) {
	    this.sOpenAlprCountry = sOpenAlprCountry;
    }

    /**
     * The Integer return boxes the int field. The Integer-typed setters unbox their argument, so
     * passing null throws NullPointerException.
     */
    public Integer getTimelapseKeep() {
	    return this.bTimelapseKeep;
    }

    public void setTimelapseKeep(Integer bTimelapseKeep) {
	    this.bTimelapseKeep = bTimelapseKeep;
    }

    public Integer getTimelapseInterval() {
        return this.bTimelapseInterval;
    }

    public void setTimelapseInterval(Integer bTimelapseInterval) {
        this.bTimelapseInterval = bTimelapseInterval;
    }

    public Integer getResizeVideo() {
	    return this.bResizeVideo;
    }

    public void setResizeVideo(Integer bResizeVideo) {
	    this.bResizeVideo = bResizeVideo;
    }

    public int getSSIdleSeconds() {
	    return this.bSSIdleSeconds;
    }

    public void setSSIdleSeconds(int bSSIdleSeconds) {
	    this.bSSIdleSeconds = bSSIdleSeconds;
    }

    public int getSSPriority() {
        return this.bSSPriority;
    }

    public void setSSPriority(int bSSPriority) {
        this.bSSPriority = bSSPriority;
    }

    public int getJpegQuality() {
        return this.bJpegQuality;
    }

    public void setJpegQuality(int bJpegQuality) {
        this.bJpegQuality = bJpegQuality;
    }

}
