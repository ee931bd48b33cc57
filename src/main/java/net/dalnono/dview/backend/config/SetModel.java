package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Collections;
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
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.login.AuthHelper;

/**
 * Manages a set of cameras
 */
public class SetModel extends Observable implements Observer {
    /** Constant defining live stream */
    public static int TYPE_LIVE = 1;
    /** Constant defining playback stream */
    public static int TYPE_PLAYBACK = 2;
    /** Constant defining backend connection */
    public static int TYPE_BACKEND = 3;
    /** Constant defining live-audio stream */
    public static int TYPE_LIVE_AUDIO = 4;
    /** Constant defining ptz connection */
    public static int TYPE_PTZ = 5;

    /** Logger object */
    private Logger oLogger;

    /** Handles cookie when sets are selected */
    private CookieModel oCookieModel;
    /** Session ID */
    private String sSess;
    /** Linked Store object */
    private Store oStore;
    /** Error msg */
    private String sError;

    /** Serial numbers that need to be cached */
    private List<Integer> rgbSerial;

    /** List of set names available */
    private ArrayList<String> rgsSet;
    /** Mapping of slot objects to set names */
    private Map<String, ArrayList<Slot>> rghSet;
    /** Lookup cache of which server string serial is using */
    private Map<Integer, String> rghCacheLookup;

    /** Name of currently loaded set */
    private String sSetCur;
    /** Cameras per set server can handle */
    private int bCameraMax;

    /** Are we using new rtsp stream servers */
    private Boolean isSimpleStream;
    /** Auth model reference */
    private AuthModel oAuthModel;
    /** Auth helper reference */
    private AuthHelper oAuthHelper;
    /** Reference to the general model used */
    private GeneralModel oGeneralModel;
    /** Linked ServerModel object */
    private ServerModel oServerModel;
    /** Linked CameraModel object */
    private CameraModel oCameraModel;
    /** Linked ControllerCameraModel object */
    private ControllerCameraModel oControllerCameraModel;
    private CameraConfModel oCameraConfModel;
    /** Linked PtzConfigModel object */
    private PtzConfigModel oPtzConfigModel;
    /** Linked DeviceModel object */
    private DeviceModel oDeviceModel;

    /** Linked DeviceTypeModel object */
    private DeviceTypeModel oDeviceTypeModel;
    /**
     * Set-Model constructor
     *
     * @param oCookieModel Linked CookieModel object
     * @param oAuthModel Linked AuthModel object
     * @param oAuthHelper Linked AuthHelper object
     * @param oGeneralModel Linked GeneralModel object
     * @param oServerModel Linked ServerModel object
     * @param oCameraModel Linked CameraModel object
     * @param oControllerCameraModel Linked ControllerCameraModel object
     */
    public SetModel(CookieModel oCookieModel, AuthModel oAuthModel, AuthHelper oAuthHelper, GeneralModel oGeneralModel,
            ServerModel oServerModel, CameraModel oCameraModel, ControllerCameraModel oControllerCameraModel,
            CameraConfModel oCameraConfModel, PtzConfigModel oPtzConfigModel, DeviceModel oDeviceModel, DeviceTypeModel oDeviceTypeModel) {
        // Simple stream stays off until GeneralModel reports a version.
        this.isSimpleStream = false;

        // set object variables
        oLogger = Logger.getLogger(getClass().getName());

        // setup all set objects
        this.oCookieModel = oCookieModel;
        this.oAuthModel = oAuthModel;
        this.oAuthHelper = oAuthHelper;
        this.oGeneralModel = oGeneralModel;
        this.oServerModel = oServerModel;
        this.oCameraModel = oCameraModel;
        this.oControllerCameraModel = oControllerCameraModel;
        this.oCameraConfModel = oCameraConfModel;
        this.oPtzConfigModel = oPtzConfigModel;

        this.oDeviceModel = oDeviceModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        sSess = null;
        oStore = Store.getInstance();

        // Synchronized because the background caching thread removes entries while load adds them.
        rgbSerial = Collections.synchronizedList(new LinkedList<Integer>());
        sSetCur = "";
        rgsSet = new ArrayList<String>();
        rghSet = Collections.synchronizedMap(new HashMap<String, ArrayList<Slot>>());
        rghCacheLookup = Collections.synchronizedMap(new HashMap<Integer, String>());

        // register for all change events
        oCameraModel.addObserver(this);
        // Camera changes reload the sets; general changes recheck the version.
        oGeneralModel.addObserver(this);

        // defaults
        bCameraMax = 16;
    }

    @Override
    public void update(Observable obj, Object oArg) {
        if (obj == oCameraModel) {
            // how many cameras can stored on a server
            if ((Boolean) Store.getInstance().get("fEview")) {
                bCameraMax = 16;
            } else {
                bCameraMax = oCameraModel.getList().length;
            }

            // default, load up ...
            load();
            // Reselecting rebuilds the configuration array with the new slot count. Nothing
            // happens while no set is current.
            selectSet(getCurrentSet());
        } else if (obj == oGeneralModel) {
            // reset before checking the version
            isSimpleStream = false;

            // The version must have exactly three dotted parts, or simple stream stays off.
            // "5.1.2" and "6.0.0" enable it, "5.0.9" does not. A non-numeric part throws
            // NumberFormatException out of update.
            String rgs[] = oGeneralModel.getVersion().split("\\.");
            if (rgs.length == 3) {
                // simple stream requires version 5.1.2 or newer
                int vMajor = Integer.parseInt(rgs[0]);
                int vMinor = Integer.parseInt(rgs[1]);
                int vDoubleMinor = Integer.parseInt(rgs[2]);

                if (vMajor > 5 ||
                    (vMajor == 5 && vMinor > 1) ||
                    (vMajor == 5 && vMinor == 1 && vDoubleMinor >= 2)) {

                    // we have simple stream support
                    isSimpleStream = true;
                }
            }
        }
    }

    /**
     * Loads the settings from the backend
     *
     */
    public void load() {
        try {
            // Without a session nothing is cleared, so the previous lists stay in place.
            if (sSess == null) return;

            rgsSet.clear();
            rghSet.clear();

            RDAServer oServer = (RDAServer)oStore.get("oServer");

            int bSerialMine = oAuthModel.getSerial();
            boolean fEview = (Boolean)oStore.get("fEview");

            String sSetCurr = "";
            String sSet = "";
            int ixSlot = -1;
            int bSerial = 0;
            int bCamera = 0;
            String sFisheye = "";

            Slot oSlot = null;

            Object rgoResult[] = (Object[])oServer.Query("config.user.getSets", new Object[] {
                sSess, oAuthModel.getID()
            });
            for (int ix = 0; ix < rgoResult.length; ix++) {
                Map<String, Object> rgh = (Map<String, Object>)rgoResult[ix];
                sSet = (String)rgh.get("sName");
                ixSlot = (Integer)rgh.get("ixSlot");
                bSerial = (Integer)rgh.get("bSerial");
                bCamera = (Integer)rgh.get("bCamera");
                sFisheye = (String)rgh.get("sFisheye");

                // only own server slots unless eview
                if (fEview == true || bSerial == bSerialMine) {
                    // new set?
                    if (sSetCurr.equals(sSet) == false) {
                        // do new set
                        sSetCurr = sSet;
                        // The set is registered before rights are checked, so a set whose slots
                        // are all skipped still shows up, with an empty slot list.
                        rgsSet.add(sSet);
                        rghSet.put(sSet, new ArrayList<Slot>());
                    }

                    try {
                        // do we have right
                        if (oAuthModel.checkHasRight(bSerial, 1) == true
                                && oAuthModel.checkHasCamera(bSerial, bCamera) == true) {

                            String sServerName = "";
                            String sName = "";
                            // This local hides the field of the same name. Only slots on the own
                            // server carry a session. Remote slots carry the user name and
                            // password instead.
                            String sSess = null;
                            String sUser = null;
                            String sPass = null;
                            boolean fPtz = false;
                            boolean fAudio = false;
                            boolean fMPE = false;
                            // Remote cameras keep this default font size.
                            int bFontSize = 18;
                            boolean fFisheye = false;
                            String sModel = "";
                            String sAddress = "";

                            // is this my camera?
                            if (bSerialMine == bSerial) {
                                // do i still have access?
                                if (oCameraModel.getCamera(bCamera).checkIsEnabled() == false)
                                    continue;

                                // set data and look for ptz status
                                sName = oCameraModel.getCamera(bCamera).getName();
                                bFontSize = oCameraModel.getCamera(bCamera).getFontSize();
                                sSess = oAuthModel.getSession();

                                try {
                                    // look for ptz
                                    oPtzConfigModel.getConfig(bCamera);
                                    // A camera counts as PTZ exactly when getConfig does not throw
                                    // NotFoundException.
                                    fPtz = true;
                                }  catch (NotFoundException ex) {
                                    // no ptz
                                    fPtz = false;
                                }

                                // look for audio
                                if (oCameraModel.getCamera(bCamera).getAudioDeviceID() > 0) fAudio = true;

                                try {
                                    // look for fullview type
                                    Camera oCamera = oCameraModel.getCamera(bCamera);

                                    fMPE = oCamera.checkIsMPE();
                                    fFisheye = oCamera.checkIsFisheye();
                                } catch (Exception e) {
                                    // no fullview ..
                                }

                                try {
                                    Camera oCamera = oCameraModel.getCamera(bCamera);

                                    // also get device
                                    Device oDevice = oDeviceModel.getDevice(oCamera.getDeviceID());

                                    sModel = oDevice.getName();
                                    sAddress = oDevice.getIP();
                                } catch (Exception e) {
                                    // device info is optional
                                }
                            } else {
                                // do we need to fetch?
                                if (oControllerCameraModel.checkAllLoaded() == false) {
                                    // Controller cameras are fetched only once, when the first
                                    // remote slot needs them.
                                    oControllerCameraModel.load();
                                }

                                // Disabled remote cameras are left out of the set.
                                if (oControllerCameraModel.getCamera(bSerial, bCamera).checkIsEnabled() == false)
                                    continue;

                                sName = oControllerCameraModel.getCamera(bSerial, bCamera).getName();
                                sUser = oAuthModel.getName();
                                sPass = oAuthModel.getPassword();
                                fPtz = oControllerCameraModel.getCamera(bSerial, bCamera).checkHasPtz();
                                fAudio = oControllerCameraModel.getCamera(bSerial, bCamera).checkHasAudio();
                                fMPE = oControllerCameraModel.getCamera(bSerial, bCamera).checkIsMPE();
                                fFisheye = oControllerCameraModel.getCamera(bSerial, bCamera).checkIsFisheye();

                                // add for caching
                                if (!rgbSerial.contains(bSerial))
                                    rgbSerial.add(bSerial);
                            }

                            // find the name
                            sServerName = oServerModel.getServerBySerial(bSerial).getName();

                            oSlot = new Slot(ixSlot, bSerial, sServerName, bCamera, sName, sSess, sUser, sPass,
                                    fPtz, fAudio, fMPE, bFontSize, fFisheye, sFisheye, sModel, sAddress);
                        } else {
                            continue;
                        }
                    } catch (NotFoundException e) {
                        // A camera or server that cannot be found drops only this slot. The rest
                        // of the set still loads.
                        oLogger.log(Level.WARNING, "Skipping slot set-[" + sSet + "] slot-[" + ixSlot + "] serial-[" + bSerial + "] cam-[" + bCamera + "]", e);

                        continue;
                    }

                    // add the slot to the appropriate set
                    rghSet.get(sSet).add(oSlot);
                }
            }

            // all done
            setChanged();
            notifyObservers();
        } catch (BackendException e) {
            // Observers are still notified on failure. The lists may be empty or partly filled,
            // since they were cleared before the query.
            oLogger.log(Level.WARNING, "Set Model Load [" + e.getMessage() + "]", e);

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Get set names
     *
     * @return Array of set names available
     */
    public String[] getNames() {
        String rgs[] = new String[rgsSet.size()];
        return rgsSet.toArray(rgs);
    }

    /**
     * Get set data
     *
     * @return Array of slot objects for given set
     */
    public ArrayList<Slot> getSet(String sName) {
        // Copies are returned, so callers cannot alter the cached slots. An unknown name gives an
        // empty list.
        if (!rghSet.containsKey(sName)) return new ArrayList<Slot>();

        ArrayList<Slot> rgo = new ArrayList<Slot>();
        for (Slot oSlot : rghSet.get(sName)) {
            rgo.add(oSlot.clone());
        }
        return rgo;
    }
    /**
     * Set session data
     *
     * @param sSess Session ID for later transactions
     */
    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    /**
     * Gets any errors generated
     *
     * @return Latest version of the previous error
     */
    public String getError() {
        return sError;
    }

    /**
     * Clean up data
     *
     */
    public void reset() {
        sSess = null;
        sError = "";
        sSetCur = "";
        rgsSet.clear();
        rghSet.clear();
        rghCacheLookup.clear();
        // Restores the defaults without notifying observers.
        bCameraMax = 16;
    }

    /**
     * Selects a set by name
     *
     * @param sSet Name of the set to load
     */
    public void selectSet(String sSet) {
        // An empty name selects nothing and leaves the current set as it is.
        if (sSet.equals("")) return;

        // revert unsaved changes
        if (sSetCur.equals(sSet) == false) {
            // This must run while sSetCur still names the old set. It reverts that set's unsaved
            // slot edits.
            cancelChanges();
        }

        ArrayList<Slot> rgoSet = getSet(sSet);
        // The array always has exactly bCameraMax entries, so the configuration model gets a full
        // grid.
        Slot rgoSlot[] = new Slot[bCameraMax];

        int ixSlotCur = 0;
        for (int ix = 0; ix < rgoSet.size(); ix++) {
            Slot oSlot = rgoSet.get(ix);

            // if slots missing, fill in blank from current to cur
            for (; ixSlotCur < rgoSlot.length && ixSlotCur < oSlot.getSlot(); ixSlotCur++) {
                rgoSlot[ixSlotCur] = new Slot(ixSlotCur);
            }

            // if end of array, leave
            if (ixSlotCur >= rgoSlot.length) break;

            // process read in slot data
            rgoSlot[ixSlotCur++] = oSlot;
        }

        // fill in empties
        for (; ixSlotCur < rgoSlot.length; ixSlotCur++) {
            rgoSlot[ixSlotCur] = new Slot(ixSlotCur);
        }

        // process array of data
        sSetCur = sSet;
        oCameraConfModel.load(rgoSlot);

        // The chosen set is remembered in the cookie.
        if (oCookieModel != null && !sSetCur.equals(""))
            oCookieModel.setSet(sSetCur);
    }

    /**
     * Adds the current set as a new name
     *
     * @param sName Name of set to add
     * @return Whether the operation succeeded
     */
    public boolean addSet(String sName) {
        try {
            if (sName.equals("")) {
                sError = "Name is not valid.";
                oLogger.info("Error adding Set [" + sError + "]");
                return false;
            }

            RDAServer oServer = (RDAServer)oStore.get("oServer");

            ArrayList<Slot> rgoSlotList = new ArrayList<Slot>();
            // Only enabled slots from the configuration grid are stored.
            Slot rgoSlotAr[] = oCameraConfModel.getConfCameras(bCameraMax, 0);
            for (Slot oSlot : rgoSlotAr) {
                if (oSlot.checkIsEnabled()) {
                    // is enabled
                    rgoSlotList.add(oSlot.clone());
                }
            }

            // ok, how many cameras set?
            if (rgoSlotList.size() == 0) {
                sError = "No cameras in set.";
                return false;
            }

            // convert to query struct
            Object rgoData[] = new Object[rgoSlotList.size()];
            int ixRow = 0;
            for (Slot oSlot : rgoSlotList) {
                Map<String, Object> rgh = new HashMap<String, Object>();
                rgh.put("sName", sName);
                rgh.put("ixSlot", oSlot.getSlot());
                rgh.put("bSerial", oSlot.getSerial());
                rgh.put("bCamera", oSlot.getCamera());
                rgh.put("sFisheye", oSlot.getFisheye());

                rgoData[ixRow++] = rgh;
            }

            Object rgo[] = (Object[])oServer.Query("config.user.addSet", new Object[] {
                sSess, oAuthModel.getID(), rgoData
            });

            // The reply holds a Boolean status first and, on failure, an error message second.
            boolean fStatus = (Boolean)rgo[0];
            if (fStatus == false) {
                sError = (String)rgo[1];
                oLogger.info("Error adding Set [" + sError + "]");

                // unsaved changes
                cancelChanges();
                setChanged();
                notifyObservers();

                return false;
            }

            // add to lists
            cancelChanges();
            rgsSet.add(sName);
            rghSet.put(sName, rgoSlotList);
            sSetCur = sName; // points to new set
            for (Slot oSlot : rgoSlotList) {
                // Marks the stored copies as saved, so checkHasChanges reports none for them.
                oSlot.saveChanges();
            }

            oLogger.finest("added set sName-[" + sName + "]");
            setChanged();
            notifyObservers();

            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "Set Model Add [" + e.getMessage() + "]", e);
            sError = "Unknown error adding set.";

            // revert them changes ..
            cancelChanges();
            setChanged();
            notifyObservers();

            return false;
        }
    }

    /**
     * Deletes a set from the backend
     *
     * @param sName Name of the set to remove
     * @return Whether operation succeeded
     */
    public boolean delSet(String sName) {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            if (rgsSet.contains(sName) == false) {
                sError = "Set does not exist?";
                return false;
            }

            Object rgo[] = (Object[])oServer.Query("config.user.delSet", new Object[]{
                sSess, oAuthModel.getID(), sName
            });

            boolean fStatus = (Boolean)rgo[0];
            if (fStatus == false) {
                sError = (String)rgo[1];
                oLogger.info("Error removing Set [" + sError + "]");
                return false;
            }

            // remove from local list
            rgsSet.remove(sName);
            rghSet.remove(sName);
            // The current selection is cleared whichever set was deleted.
            sSetCur = "";

            oLogger.finest("deleted set name-[" + sName + "]");
            setChanged();
            notifyObservers();

            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "Set Model Remove [" + e.getMessage() + "]", e);
            sError = "Unknown error removing set.";
            return false;
        }
    }

    /**
     * Gets name of current set
     *
     * @return Name of current set in memory
     */
    public String getCurrentSet() {
        return sSetCur;
    }

    /**
     * Gets the correct server connection string, local cached
     *
     * @param bSerial Serial of the server to search for
     * @param bType Type of connection the string is for
     * @return String for use to connect to current server
     */
    public String whichServerString(int bSerial, int bType) {
        return whichServerString(bSerial, bType, false);
    }

    /**
     * fMPE only matters for live streams, where it switches a non-simple-stream server to an RTSP
     * address.
     */
    public String whichServerString(int bSerial, int bType, boolean fMPE) {
        try {
            boolean fDirect = (Boolean)oStore.get("fDirect");

            String sServer = "";
            if (bType == TYPE_LIVE) {
                sServer = (String)oStore.get("sServerLive");
            } else if (bType == TYPE_LIVE_AUDIO) {
                sServer = (String)oStore.get("sServerLiveAudio");
            } else if (bType == TYPE_PLAYBACK) {
                sServer = (String)oStore.get("sServerPlayback");
            } else if (bType == TYPE_BACKEND) {
                sServer = (String)oStore.get("sServerBackend");
            } else if (bType == TYPE_PTZ) {
                sServer = (String)oStore.get("sServerPtz");
            } else {
                throw new NotFoundException("Unknown Type");
            }

            // remote servers are looked up once and cached per serial
            if (oAuthModel.getSerial() != bSerial) {
                // Default ports, used when a cached entry carries none or unreadable ones.
                int bRtspPort = 554;
                int bHttpPort = 80;

                // lookup from cache
                if (rghCacheLookup.containsKey(bSerial)) {
                    sServer = rghCacheLookup.get(bSerial);
                    // Cached entries have the form "host#rtspPort#httpPort", e.g.
                    // "cam-host#8554#8080". A value that does not split into exactly three parts
                    // is used whole as the host, with the default ports.
                    String rgs[] = sServer.split("#");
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
                } else {
                    Server oServ = oServerModel.getServerBySerial(bSerial);
                    // do lookup process
                    sServer = oAuthHelper.whichIP(oServ);

                    // okay, we either get an ip address or a
                    // domain now, be careful, watch for the ':'
                    // IP can be '127.0.0.1:xxxx:' or 'host.example:xxxx'
                    if (sServer.lastIndexOf("]") != -1) { // are we probably ipv6?
                        // Bracketed host: everything after the last "]:" is cut, so "[host]:8080"
                        // becomes "[host]". A bracketed host with no port is kept as is.
                        int index = sServer.lastIndexOf("]:");
                        if (index != -1) { // we definately have something behind port, chop it!!!
                            sServer = sServer.substring(0, index + 1);
                        }
                    } else { // standard chop
                        // Everything from the first colon on is dropped, e.g. "host:8080" becomes
                        // "host".
                        sServer = sServer.split(":")[0]; // remove custom port
                    }

                    bRtspPort = oServ.getRtspPort();
                    bHttpPort = oServ.getPort();

                    rghCacheLookup.put(bSerial, sServer + "#" + String.valueOf(bRtspPort) + "#" + String.valueOf(bHttpPort));
                }

                String sPath = "";
                if (bType == TYPE_LIVE) {
                    sPath = (String)oStore.get("sServerLivePath");
                } else if (bType == TYPE_LIVE_AUDIO) {
                    sPath = (String)oStore.get("sServerLiveAudioPath");
                } else if (bType == TYPE_PLAYBACK) {
                    sPath = (String)oStore.get("sServerPlaybackPath");
                } else if (bType == TYPE_PTZ) {
                    sPath = "/PTZ/";
                } else {
                    sPath = "/RDA/"; // catch all
                }

                // do we return different string?
                if (bType == TYPE_LIVE && (isSimpleStream || fMPE)) {
                    // simply concat it ...
                    if (isSimpleStream) {
                        if (fDirect == false) {
                            sServer = "ss://" + sServer + ":" + String.valueOf(bHttpPort) + "/ss/?cam=";
                        } else {
                            sServer = "ss://" + sServer + ":43209/?cam=";
                        }
                    } else {
                        if (fDirect == false) {
                            sServer = "rtsp://" + sServer + ":" + String.valueOf(bRtspPort) + "/cam";
                        } else {
                            sServer = "rtsp://" + sServer + ":43209/cam";
                        }
                    }
                } else {
                    sServer = "http://" + sServer + ":" + String.valueOf(bHttpPort) + sPath;
                }
            } else {
                // local server
                if (bType == TYPE_LIVE && (isSimpleStream || fMPE)) {

                    // need reference for port values
                    Server oServer = oServerModel.getServerBySerial(bSerial);

                    sServer = (String)oStore.get("sServer");

                    // okay, we either get an ip address or a
                    // domain now, be careful, watch for the ':'
                    // IP can be '127.0.0.1:xxxx:' or 'host.example:xxxx'
                    if (sServer.lastIndexOf("]") != -1) { // are we probably ipv6?
                        int index = sServer.lastIndexOf("]:");
                        if (index != -1) { // we definately have something behind port, chop it!!!
                            sServer = sServer.substring(0, index + 1);
                        }
                    } else { // standard chop
                        sServer = sServer.split(":")[0]; // remove custom port
                    }

                    if (isSimpleStream) {
                        // simply concat it ...
                        if (fDirect == false) {
                            sServer = "ss://" + sServer + ":" + String.valueOf(oServer.getPort()) + "/ss/?cam=";
                        } else {
                            sServer = "ss://" + sServer + ":43209/?cam=";
                        }
                    } else {
                        if (fDirect == false) {
                            sServer = "rtsp://" + sServer + ":" + String.valueOf(oServer.getRtspPort()) + "/cam";
                        } else {
                            sServer = "rtsp://" + sServer + ":43209/cam";
                        }
                    }
                }
                // other types use the stored server string as is
            }

            return sServer;
        } catch (NotFoundException e) {
            // Any NotFoundException in this method, including an unknown type, yields an empty
            // string.
            return "";
        }
    }

    /**
     * Add a new slot to list
     *
     * @param oSlot Slot entry in the set to add
     */
    public void updateSlot(Slot oSlot) {
        // Requires sSetCur to name a loaded set. The list stays sorted by slot index: an equal
        // index is replaced, otherwise the slot goes before the first higher index, or at the end.
        ArrayList<Slot> rgo = rghSet.get(sSetCur);

        for (int ix = 0; ix < rgo.size(); ix++) {
            if (rgo.get(ix).getSlot() == oSlot.getSlot()) {
                // update
                rgo.set(ix, oSlot.clone());

                setChanged();
                notifyObservers();
                return;
            }

            if (rgo.get(ix).getSlot() > oSlot.getSlot()) {
                // insert a new pos
                rgo.add(ix, oSlot.clone());

                setChanged();
                notifyObservers();
                return;
            }
        }

        // append to end
        rgo.add(oSlot.clone());
        setChanged();
        notifyObservers();
    }

    /**
     * Checks whether the set has any changes to save.
     *
     * @return Whether any Slot objects have changes
     */
    public boolean checkHasChanges() {
        // get list of data
        ArrayList<Slot> rgo = rghSet.get(sSetCur);
        if (rgo == null) {
            return false; // can't modify null data
        }

        // check changes
        for (Slot oSlot : rgo) {
            if (oSlot.checkHasChanges()) return true;
        }

        return false;
    }

    /**
     * Removes all changes in memory
     *
     */
    public void cancelChanges() {
        // get list of data
        ArrayList<Slot> rgo = rghSet.get(sSetCur);
        // With no current set there is nothing to revert.
        if (rgo == null) {
            return; // can't modify null data
        }

        for (Slot oSlot : rgo) {
            if (oSlot.checkHasChanges()) {
                oSlot.cancelChanges();
            }
        }
    }

    /**
     * Saves the current memory set as it stands to name in memory
     *
     * @return Whether the operation succeeded
     */
    public boolean saveChanges() {
        try {
            // ok, so we save out to the backend ...
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // we need to grab from the conf model
            ArrayList<Slot> rgoSlotList = new ArrayList<Slot>();
            // Unlike addSet, an empty slot list is sent here when no slot is enabled.
            Slot rgoSlotAr[] = oCameraConfModel.getConfCameras(bCameraMax, 0);
            for (Slot oSlot : rgoSlotAr) {
                if (oSlot.checkIsEnabled()) {
                    // is enabled
                    rgoSlotList.add(oSlot.clone());
                }
            }

            // convert to query data
            Object rgoData[] = new Object[rgoSlotList.size()];
            int ixRow = 0;
            for (Slot oSlot : rgoSlotList) {
                Map<String, Object> rgh = new HashMap<String, Object>();
                rgh.put("sName", sSetCur);
                rgh.put("ixSlot", oSlot.getSlot());
                rgh.put("bSerial", oSlot.getSerial());
                rgh.put("bCamera", oSlot.getCamera());
                rgh.put("sFisheye", oSlot.getFisheye());

                rgoData[ixRow++] = rgh;
            }

            Object rgo[] = (Object[])oServer.Query("config.user.updateSet", new Object[] {
                sSess, oAuthModel.getID(), rgoData
            });

            boolean fStatus = (Boolean)rgo[0];
            if (fStatus == false) {
                sError = (String)rgo[1];
                oLogger.info("Error saving Set [" + sError + "]");

                cancelChanges();
                setChanged();
                notifyObservers();
                return false;
            }

            // The cached list is replaced by copies of the enabled slots, so disabled slots
            // disappear from it.
            rghSet.put(sSetCur, rgoSlotList);
            for (Slot oSlot : rgoSlotList) {
                oSlot.saveChanges();
            }

            oLogger.finest("saved set sName-[" + sSetCur + "]");
            setChanged();
            notifyObservers();

            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "Set Model Save [" + e.getMessage() + "]", e);
            sError = "Unknown error saving set.";

            // all bad, no changes saved
            cancelChanges();
            setChanged();
            notifyObservers();

            return false;
        }
    }

    /**
     * Sleeps, ignoring interruption
     *
     * @param bDelay Delay in millis to sleep for
     */
    private void sleep(long bDelay) {
        try {
            Thread.sleep(bDelay);
        } catch (InterruptedException e) {
            // ignored
        }
    }

    /**
     * Caches server strings of remote servers in background threads
     *
     */
    public void cacheSlotServerStrings() {
        // no need to waste threads ...
        if (rgbSerial.size() <= 0) return;

        // After a 5 second wait, at most five worker threads run at once. Each resolves one queued
        // serial through whichServerString, which fills the lookup cache.
        new Thread(new Runnable() {
            public void run() {
                // wait before starting
                sleep(5000);

                oLogger.info("Caching connection strings in background [" + rgbSerial.size() + "]");

                List<Thread> rgoThread = new LinkedList<Thread>();
                while (rgbSerial.size() > 0) {
                    // cleanup
                    for (Iterator<Thread> it = rgoThread.iterator(); it.hasNext(); ) {
                        Thread oThread = it.next();
                        if (!oThread.isAlive()) {
                            it.remove();
                        }
                    }

                    // we have max threads, wait for death
                    if (rgoThread.size() >= 5) {
                        // With five workers alive, it polls every 100 ms until one ends.
                        sleep(100);
                        continue; // start loop over
                    }

                    // thread count is below max
                    // add to thread pool and start
                    for (int ix = rgoThread.size(); ix < 5 && rgbSerial.size() > 0; ix++) {
                        // Queued serials are consumed here. A later call has nothing to do until
                        // load queues more.
                        final Integer bSerial = rgbSerial.remove(0);
                        Thread oThread = new Thread(new Runnable() {
                            public void run() {
                                whichServerString(bSerial, TYPE_LIVE);
                            }
                        }, "WhichServerString");
                        oThread.start();
                        rgoThread.add(oThread);
                    }
                }

                // Logged once every serial has been handed out. Workers may still be running.
                oLogger.info("Finished caching connection strings in background");
            }
        }, "CacheServerStrings").start();
    }

    /**
     * Gets slot of camera to direct connect too
     *
     */
    public String getDirectConnect(int bSerial, int bCamera) {
        try {
            // only ever set for local server
            if (oAuthModel.getSerial() != bSerial) return "";

            return oCameraModel.getCamera(bCamera).getDirectConnect();
        } catch (NotFoundException e) {
            return "";
        }
    }

    /**
     * Gets slot of camera to direct connect too for live streams
     *
     */
    public String getDirectConnectLive(int bSerial, int bCamera) {
        try {
            // only ever set for local server
            if (oAuthModel.getSerial() != bSerial) return "";

            return oCameraModel.getCamera(bCamera).getDirectConnectLive();
        } catch (NotFoundException e) {
            return "";
        }
    }
}
