package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.event.NotificationEvent;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.stream.LiveStream;
import net.dalnono.dview.stream.SnapshotDialog;

/**
 * The class that controls the frame of the Video Engine and related UI pieces
 *
 */

public class VideoController extends DController implements Observer, ActionListener, NotifyListener, NotificationListener {

    /** Reference to the global configuration storage. */
	private Store oStore;
	/** Reference to the model of the system configuration. */
	private SystemModel oSystemModel;
	/** Reference to the model of the quick select cameras configuration. */
	private CameraModel oCameraModel;
	/** Reference to the model of the cameras in slots configuration. */
	private SetModel oSetModel;
	/** Reference to the model of the camera configuration. */
	private CameraConfModel oCameraConfModel;
	/** Reference to the model for the DEVICE table. */
	private DeviceModel oDeviceModel;
	/** Reference to the model for the DEVICETYPE table. */
	private DeviceTypeModel oDeviceTypeModel;
	/** Model for the DTIME table. */
	private DtimeModel oDtimeModel;
	/** Model Notify Events  */
    private NotifyModel oNotifyModel;
	/** Reference to the console view. */
	private VideoView oView;
	/** Local reference to the logger of the object. */
	private Logger oLogger;
	/** The currently selected group of streams. */
	private volatile int bCam;
	/** The currently enabled number of cameras. */
	private volatile int bConf;
	/** The next configured number of cameras. */
	private volatile int pendingConf;
    /** If false stream processing is paused. */
	private boolean fRunning;
    /** If true, the enabled slots are paused and not yet stopped. */
	private boolean fPaused;

    /** If true, abort a PTZ action because we're changing cameras. */
	private volatile boolean fAbortPtz;

    /** In fullscreen mode */
	private boolean fFullscreen;

    private static final String PUM_ASSIGNCAM = "Assign Camera ...";
    private static final String PUM_TOGGLEINFO = "Toggle Info";
    private static final String PUM_SNAPSHOT = "Snapshot ...";
    private static final String PUM_SPOT = "View Spot";
    private static final String PUM_EXITFS = "Exit Fullscreen";

    private static final String PUM_FISHEYE_NONE = "None";
    private static final String PUM_FISHEYE_WALL = "Wall";
    private static final String PUM_FISHEYE_CEIL = "Ceiling";
    private static final String PUM_FISHEYE_QUAD = "Quad";
    private static final String PUM_FISHEYE_EPTZ_WALL = "ePTZ wall";
    private static final String PUM_FISHEYE_EPTZ_CEIL = "ePTZ ceiling";

	/**
	 * Constructor, set the reference to the view and listen to models.
	 */
	public VideoController(SystemModel oSystemModel, NotifyModel oNotifyModel, SetModel oSetModel, CameraConfModel oCameraConfModel, 
	        CameraModel oCameraModel, DeviceModel oDeviceModel, DeviceTypeModel oDeviceTypeModel,
	        ServerAuthModel oServerAuthModel, ControllerCameraModel oControllerCameraModel, DtimeModel oDtimeModel,
	        VideoView oView) {

	    this.oSystemModel = oSystemModel;
		this.oSetModel = oSetModel;
		this.oCameraConfModel = oCameraConfModel;
		this.oCameraModel = oCameraModel;
        this.oDeviceModel = oDeviceModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oDtimeModel = oDtimeModel;
        this.oNotifyModel = oNotifyModel;
		this.oView = oView;
		this.oLogger = Logger.getLogger(this.getClass().getName());
		this.oStore = Store.getInstance();
		// Group numbers start at 1. bConf stays 0 until changeCamera applies the pending count.
		this.bCam = 1;
		this.bConf  = 0;
		this.pendingConf = 0;
		// Streams do not run until Start is called.
		this.fRunning = false;
		this.fAbortPtz = false;
	    this.fFullscreen = false;
	}

	/**
	 * Getter for the view property.
	 */
	public JPanel getView() {
		return this.oView;
	}

	/**
	 * Actions to take when made visible. Tells the view to load the data.
	 */
	public void activate() {
		this.oSystemModel.addObserver(this);
		this.oDtimeModel.addObserver(this);
		this.oCameraConfModel.addObserver(this);
		this.oView.addActionListener(this);
		this.oView.addListener(this);
		this.oNotifyModel.addNotifyListener(this);
		this.addActionListener(this);

		// Pushes the current settings into the view once, since adding an observer does not call
		// update.
		update(this.oSystemModel, null);
		update(this.oDtimeModel, null);
		// On the first activation bConf is still 0, so Start only sets the running flag.
		Start();
	}

	/**
	 * Release data for memory optimization and set not visible. Tells the view to empty itself of data.
	 */
	public void deactivate() {
		// Streams stop before the listeners are removed.
		Stop();
		this.oSystemModel.deleteObserver(this);
		this.oDtimeModel.deleteObserver(this);
		this.oCameraConfModel.deleteObserver(this);
		this.oView.removeActionListener(this);
		this.oView.removeListener(this);
		this.oNotifyModel.removeNotifyListener(this);
		this.removeActionListener(this);
	}

	/**
	* Determines the update source (which model) and updates the view accordingly.
	*/
	public void update(Observable o, Object arg) {
		if(o == this.oSystemModel) {
			this.oView.toggleForceQuality(this.oSystemModel.checkRenderQuality());
			this.oView.toggleShowRecord(this.oSystemModel.checkHasShowRecord());
			this.oView.toggleLiveOverlay(
			        this.oSystemModel.checkHasLiveOverlay(),
                    this.oDtimeModel.getDateFormat(),
                    this.oDtimeModel.getTimezone());
		}
		else if(o == this.oDtimeModel) {
		    // A date format or timezone change only needs the overlay reapplied.
		    this.oView.toggleLiveOverlay(
                    this.oSystemModel.checkHasLiveOverlay(),
                    this.oDtimeModel.getDateFormat(),
                    this.oDtimeModel.getTimezone());
		}
	}

	/**
	 * Handles actions from the view and local actions.
	 * Receives actions thrown from the view and controller
	 * @param evt ActionEvent associated with the action listener
	 */
	public void actionPerformed(ActionEvent evt) {
		try{
			String sCommand = evt.getActionCommand();
			String [] rgs = sCommand.split("-");

            // Until changeCamera has applied a layout, bConf is 0 and every action is ignored,
            // popup commands included.
            if(this.bConf == 0) return;

            // Popup menu commands are handled first; a true result means the command was consumed.
            if(popupMenuActionPerformed(evt)) return;

			this.oLogger.info("Received ["+sCommand+"]");

			// Commands are dash-separated, e.g. "change-fullscreen-on" gives [change, fullscreen,
			// on]. A command with too few parts throws ArrayIndexOutOfBoundsException, which the
			// catch below logs.
			if(rgs[0].equals("change") && rgs[1].equals("fullscreen")) {
                this.fFullscreen = false;
				// Anything other than "on" in the third part means fullscreen off.
				if(rgs[2].equals("on"))
				    this.fFullscreen = true;

			    this.oView.toggleFullscreenStatus(this.fFullscreen);
	            return;
			}
			else if(rgs[0].equals("fisheye") && rgs[1].equals("change")) {
                // e.g. "fisheye-change-3-eptw" selects ePTZ wall mode for slot 3. A non-numeric
                // slot throws NumberFormatException, which is logged.
                final int ixSlot = Integer.parseInt(rgs[2]);

                String sType = rgs[3];
                // "none" is passed on as an empty string, the same value the popup menu treats as
                // no fisheye mode.
                if(sType.equals("none")) sType = "";

                this.oView.changeFisheye(ixSlot, sType, this.oSetModel);

                // pop-up the ePTZ capture image if passed "eptw" or "eptc" (otherwise "hide" it)
                if(sType.equals("eptw") || sType.equals("eptc")) throwAction("ptz-camera-show");
                else throwAction("ptz-camera-hide");

                return;
			}
		}
		catch(Exception e) {
			this.oLogger.warning("Error parsing camera click ["+e.toString()+"]");
			return;
		}
	}

	public void notification(NotificationEvent event) {
	    switch (event.action){

            case CAMERA_CLICK_DOUBLE:
                // These keys must be present in userInfo; a missing one throws on unboxing.
                final int ixSlot1 = (Integer) event.userInfo.get("slotIndex");
                final int bSerial1 = (Integer) event.userInfo.get("serial");
                final int bCamera1 = (Integer) event.userInfo.get("cameraId");
                String sCommand = "camera-click-double-" + ixSlot1 + "-" + bSerial1 + "-" + bCamera1;
                // The action is thrown before the double click is handled here.
                throwAction(sCommand);
                doDoubleClick(ixSlot1, bSerial1, bCamera1);
                break;

            case CAMERA_CLICK_RIGHT:
                checkShowPopup(event);
                break;

            case CAMERA_ZOOM:
                String sValue = (String) event.userInfo.get("value");
                String sCommand2 = "camera-zoom-" + sValue;
                throwAction(sCommand2);
                break;

            default:
                break;
        }
    }

    public void prepareToMoveEPTZ(final int ixSlot) {
        this.oView.prepareToMoveEPTZ(ixSlot);
    }

    public double[] getPositionEPTZ(final int ixSlot) {
        return this.oView.getPositionEPTZ(ixSlot);
    }

    public void setFisheyeEPTZ(final int ixSlot, final double pan, final double tilt, final double rotate, final double zoom) {
        this.oView.setFisheyeEPTZ(ixSlot, pan, tilt, rotate, zoom);
    }

    public void moveFisheyeEPTZ(final int ixSlot, final double pan, final double tilt, final double rotate, final double zoom) {
        this.oView.moveFisheyeEPTZ(ixSlot, pan, tilt, rotate, zoom);
    }

    public boolean isEPTZ(final int ixSlot) {
        Slot oSlot = this.oView.getSlot(ixSlot);
        // Only the "eptc" and "eptw" modes count as ePTZ, in any case.
        if(!oSlot.getFisheye().equalsIgnoreCase("eptc") && !oSlot.getFisheye().equalsIgnoreCase("eptw"))
            return false;
        else return true;
    }

    public void toggleFullscreenStatus(final boolean f) {
        this.fFullscreen = f;
        this.oView.toggleFullscreenStatus(f);
    }
	
    /**
     * Starts the processing of the live streams.
     */
	public void Start() {
        // Does nothing if already running.
        if(this.fRunning) return;
        this.fRunning = true;
	    // Only the first bConf slots belong to the layout, and only enabled ones are touched. With
	    // bConf 0 nothing starts.
	    for(int ix = 0; ix < this.bConf; ix++) {
	        if(this.oView.getSlot(ix).checkIsEnabled()) 
	            this.oView.startSlot(ix);
	    }
	}

    /**
     * Stops the processing of the live streams.
     */
	public void Stop() {
        if(!this.fRunning && !this.fPaused) return;
        this.fRunning = false;
        this.fPaused = false;
	    for(int ix = 0; ix < this.bConf; ix++) {
	        if(this.oView.getSlot(ix).checkIsEnabled()) this.oView.stopSlot(ix);
	    }
	    // Requests garbage collection after the slots stop.
	    Runtime.getRuntime().gc();
	}

	public void Pause() {
        // Pause also clears fRunning. A later Stop still stops the paused slots, and a later Start
        // starts the enabled slots again instead of resuming them.
        this.fRunning = false;
        this.fPaused = true;
	    for(int ix = 0; ix < this.bConf; ix++) {
	        // pauseSlot receives true here, since fRunning has just been cleared.
	        if(this.oView.getSlot(ix).checkIsEnabled()) this.oView.pauseSlot(ix, !this.fRunning);
	    }
	}

	public void UnPause() {
        this.fRunning = true;
        this.fPaused = false;
	    for(int ix = 0; ix < this.bConf; ix++) {
	        if(this.oView.getSlot(ix).checkIsEnabled()) this.oView.pauseSlot(ix, !this.fRunning);
	    }
	}
	
	public boolean IsRunning() {
	    return this.fRunning;
	}

	/**
	 * Changes the camera configuration by defining the number of cameras.
	 * @param bConf number of cameras on the view.
	 */
	public void changeConf(int bConf) {
        // Asking for the current count replaces any earlier, different pending count.
        if(this.bConf == bConf) { this.pendingConf = bConf; return; }
        this.pendingConf = bConf;	    
	}

	/**
	 * Switch to other group of cameras in the same configuration.
	 * @param bCamera the group to select
	 */
	public void changeCamera(final int bCamera) {

	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            // changeConf only records the wanted count; the layout is rebuilt here, on the
	            // Swing event thread, the next time a group is selected. fAbortPtz is raised
	            // before the view changes so that a running PTZ action stops.
	            if(pendingConf != bConf) {
	                fAbortPtz = true;
                    bConf = pendingConf;
                    // bCamera is 1-based, so group 1 reads index 0 of the configuration.
                    oView.changeConf(bConf,  oCameraConfModel.getConfCameras(bConf, bCamera-1));
	            }
	            selectButton(bCamera);
	        }
	        
	    });
	}

	/**
	 * Gets the string of the server used.
	 * @param bCam the current camera
	 * @return string of the server my be d-view-wow-server-live or d-view-wow-server-playback.
	 */
	private String getServer(int bCam){
		// A camera backed by a loop file uses the playback server, and any other camera uses the
		// live server.
		if(getLoopFile(bCam).equals("")){
			return (String)this.oStore.get("sServerLive");
		}else{
			return (String)this.oStore.get("sServerPlayback");
		}	
	}

	/**
	 * Looks up the full path name for a Loop File.
	 * @return String of the path for the loop file or empty string if no loop
	 * file.
	 */
	private String getLoopFile(int bCam){
		String sLoopFile = "";
		try{
	        Camera oCamera = this.oCameraModel.getCamera(bCam);
	        Device oDevice = this.oDeviceModel.getDevice(oCamera.getDeviceID());
	        DeviceType oDeviceType = this.oDeviceTypeModel.getDeviceType(oDevice.getType());
	        String sType = oDeviceType.getName();
	        // Only a device type named exactly "Loop File" yields a path. A camera, device or type
	        // that cannot be found gives the empty string.
	        if (sType.equals("Loop File")){
	            sLoopFile = oDevice.getPath();
	        }
        } catch (NotFoundException e) {}

		return sLoopFile;
	}

    /**
     * Reloads all the slots.
     */
    public void reloadSlots() {
        selectButton(this.bCam);
    }

    /**
     * Used to change the view to the asked group of cameras.
     * @param bCam the group to be changed
     */
    public void selectButton(int bCam) {
        // Raised first so that any PTZ action in progress stops before the slots change.
        this.fAbortPtz = true;

        int ixButton = bCam-1;
        Slot[] rgoSlot = this.oCameraConfModel.getConfCameras(this.bConf, ixButton);

        // A group whose slot list differs in length from the layout is rejected, and bCam keeps
        // its old value.
        if(rgoSlot.length != this.bConf) {
       	 this.oLogger.warning("Camera list must match configured slots list");
       	 return;
        }
        this.bCam = bCam;

        for(int ix = 0; ix < rgoSlot.length; ix++) {

            try {
                Slot oSlot = rgoSlot[ix];
                final int bCamera = oSlot.getCamera();

                // Each slot is told its position in the layout.
                oSlot.setSlot(ix);

                try {
                    // A missing camera or device skips only the fisheye setup; the slot is still
                    // assigned below.
                    Camera oCam = this.oCameraModel.getCamera(bCamera);

                    if(oCam.checkIsFisheye()) {
                        Device oDev = oDeviceModel.getDevice(oCam.getDeviceID());
                        String sType = oDev.getFisheye();

                            if(sType.length() == 0) sType = "none";

                            this.oView.changeFisheye(ix, sType, this.oSetModel);
                    }

                } catch (NotFoundException e) { }

                String sLoopFile = getLoopFile(bCamera);
                this.oView.setSlot(this.fRunning, this.oSetModel, ix, oSlot, sLoopFile);

                if(oSlot.checkIsEnabled()) {

                    // While running, a slot that has not started is started and a paused one is
                    // resumed. When not running, slots are assigned but not started.
                    if(this.fRunning && !this.oView.checkSlot(ix))
                        this.oView.startSlot(ix);
                    else if(this.fRunning && this.oView.checkSlotPaused(ix))
                        this.oView.pauseSlot(ix, false);

                    if(this.fRunning && this.oView.checkIsEPTZ(ix)) {
                        throwAction("ptz-camera-show");
                    }
                } else {
                     this.oView.stopSlot(ix);
                }
            } catch(Exception e) {
                 // A failure while filling one slot stops only that slot, and the loop goes on to
                 // the next.
                 this.oView.stopSlot(ix);
            }
        }
        // Called once, after all slots are assigned.
        this.oSetModel.cacheSlotServerStrings();
    }

    public void doDoubleClick(int ixSlot, int bSerial, int bCamera) {
        if(bConf == 1)
            return; // Already in single view; "double click" does nothing in single-camera view

        boolean enabled = false;
        // Searches up to 100 single-camera groups for the one showing this serial and camera, and
        // stops at the first empty group. A camera that is not found counts as disabled, and the
        // click is ignored.
        for (int index = 0; index <= 99; index++) {
            Slot[] slots = oCameraConfModel.getConfCameras(1, index);
            if (slots.length == 0)
                break; // reached end of valid data
            if (slots[0].getSerial() == bSerial && slots[0].getCamera() == bCamera) {
                enabled = slots[0].checkIsEnabled();
                break;
            }
        }
        if(!enabled)
            return; // clicked click "shadow box" of disabled camera - "double click" does nothing

        // multi-camera view
        if(bConf == 8) {
            // In the eight-camera layout a double click brings the clicked slot to position 0 and
            // keeps the layout. First the slot now at position 0 is swapped rightwards while the
            // next position holds a lower or equal slot number. For example, positions holding
            // 3,1,2,4 become 1,2,3,4 when 3 was in front.
            int ixSlotCurr = oView.getSlot(0).getSlot();

            if(ixSlot == ixSlotCurr) {
                return;
            }

            // gigantic hack to give proper "sorted-by-slot" display of slots 2-8
            for(int ix=1; ix < bConf && oView.getSlot(ix).getSlot()<=ixSlotCurr; ix++) {
                oView.swapSlots(ix-1, ix);
            }
            // This loop walks from the end towards 1. Each swap moves the clicked slot to ix-1,
            // and the next pass checks that position again, so the slot bubbles all the way to
            // position 0. For example, 1,2,3,4 with 4 clicked becomes 4,1,2,3.
            for(int ix=bConf-1; ix > 0 ; ix--) {
                if(oView.getSlot(ix).getSlot() == ixSlot) {
                    oView.swapSlots(ix-1, ix);
                }
            }

            return;
        }
        int nextConf = 1;

        if(bConf == nextConf)
            return;

        // Any layout other than one or eight cameras asks to switch to the single-camera layout.
        // For example, serial 12 and camera 4 give "change-conf-1-12-4".
        throwAction("change-conf-"+nextConf+"-" + bSerial + "-" + bCamera);
    }
    
    @Override
	public void notifyEvent(NotifyEvent evt) {
	    try {
	        int bEvent = evt.getEvent();
            String sMessage = evt.getMessage();
            this.oLogger.finest("Received notification event-["+bEvent+"] msg-["+sMessage+"]");

            // Only tare and ticket count alerts draw boxes; all other events are dropped.
            if((bEvent != NotifyEvents.TARE_ALERT) && (bEvent != NotifyEvents.TICKET_COUNT_ALERT))
                return;

            // The message is "<camera> <state>". For example, "5 ON" draws the box on camera 5 and
            // any other state clears it; a parse error is logged.
            String rgs[] = sMessage.split(" ");
            if(rgs == null || rgs.length < 2) return;
            int bCam = Integer.parseInt(rgs[0]);

            boolean fDraw = false;
            if(rgs[1].equals("ON"))
                fDraw = true;

            oView.drawBox(bCam, fDraw);
	    }
	    catch(Exception e) {
	        this.oLogger.log(Level.WARNING, "Tare Alert Notify Error", e);
	    }
	}

	public void toggleAudio(String sCommand, int ixSlot) {
	    this.oView.toggleAudio(sCommand, ixSlot);
	}

	public void setVolume(int ixSlot, float bVolume) {
	    this.oView.setVolume(ixSlot, bVolume);
	}
	
	// Popup menu actions
	public boolean popupMenuActionPerformed(ActionEvent evt) {
        // Menu labels double as action-command prefixes, with the slot index (or serial and
        // camera) appended. Each branch strips the label to recover that suffix, so a new label
        // must not start with an existing one.
        if(evt.getActionCommand().startsWith(PUM_TOGGLEINFO)) {

            try {
                @SuppressWarnings("unused")
                int ixSlot = Integer.parseInt(evt.getActionCommand().replaceAll(PUM_TOGGLEINFO, ""));

                this.oView.toggleInfo(this.oSystemModel.checkHasLiveOverlay());

            } catch (Exception e) { }
        }
        else if(evt.getActionCommand().equals(PUM_EXITFS)) {
            throwAction("change-fullscreen-off");

        } else if(evt.getActionCommand().startsWith(PUM_ASSIGNCAM)) {
            // replaceAll reads the label as a regular expression; its three dots match any three
            // characters, which the literal dots satisfy. For example, "Assign Camera ...2"
            // becomes "change-slot-2".
            String sCommand = evt.getActionCommand().replaceAll(PUM_ASSIGNCAM, "change-slot-");
            throwAction(sCommand);

        } else if(evt.getActionCommand().startsWith(PUM_SNAPSHOT)) {
            LiveStream oStream = null;
            try {
                int ixSlot = Integer.parseInt(evt.getActionCommand().replaceAll(PUM_SNAPSHOT, ""));

                oStream = this.oView.getStream(ixSlot);

                BufferedImage snapshot = oStream.getImage();
                if(snapshot == null)
                    throw new Exception("Cannot get image");

                // The stream's time text must hold two lines. A missing second line throws, and
                // the catch then shows "Cannot save" on the stream.
                String[] rgs = oStream.getTimeAsText().split("\n"); // "get the time with a newline in it"
                String printTime = rgs[0] + ", " + rgs[1];          // add a comma and out they go
                String header = oStream.getCamName()+", "+printTime;
                String defaultFilename = oStream.getCamName() + "_" + oStream.getTimeAsTimestamp();
                SnapshotDialog sd = new SnapshotDialog(header, snapshot, oStream.getFooter(), defaultFilename);
                sd.showDialogAndProcess(false, true);

            } catch (Exception e) {
                // When the slot has no stream, oStream is still null and nothing is shown.
                if(oStream != null)
                    oStream.showNotification("Snapshot", "Cannot save", 2.0);
            }
        } else if(evt.getActionCommand().startsWith(PUM_SPOT)) {
            // e.g. "View Spot12-4" becomes "system-spot-monitor-12-4".
            String sCommand = evt.getActionCommand().replaceAll(PUM_SPOT, "system-spot-monitor-");
            throwAction(sCommand);

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_NONE)) {
            // e.g. "None3" becomes "fisheye-change-3-none". The other fisheye modes follow the
            // same pattern, and actionPerformed then parses the result.
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_NONE, "fisheye-change-");
            throwAction(sCommand + "-none");

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_WALL)) {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_WALL, "fisheye-change-");
            throwAction(sCommand + "-wall");

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_CEIL)) {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_CEIL, "fisheye-change-");
            throwAction(sCommand + "-ceil");

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_QUAD)) {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_QUAD, "fisheye-change-");
            throwAction(sCommand + "-quad");

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_WALL)) {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_WALL, "fisheye-change-");
            throwAction(sCommand + "-eptw");

        } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_CEIL)) {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_CEIL, "fisheye-change-");
            throwAction(sCommand + "-eptc");

        } else
            return false;

        return true;
	}

	// Right click pop-up menu on a slot
	private boolean checkShowPopup(NotificationEvent event) {

        // Hack to not show the Assign Camera or Spot View menu on DSX
        int bViewerType = VIEWER_TYPE.DVIEW;
        // If the store has no usable viewer type, the cast or unboxing throws and the default
        // DVIEW is kept.
        try {
            bViewerType = (Integer)Store.getInstance().get("bViewerType");
        } catch(Exception e) { }

        // These keys must be present; a missing one throws NullPointerException on unboxing.
        int ixSlot = (Integer)event.userInfo.get("slotIndex");
        final int bSerial = (Integer)event.userInfo.get("serial");
        final int bCamera = (Integer)event.userInfo.get("cameraId");
        MouseEvent evt = (MouseEvent)event.userInfo.get("theEvent");

        // Create the popup menu.
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem mi;
        // In fullscreen, Exit Fullscreen takes the place of Assign Camera.
        if (this.fFullscreen) {
            mi = new JMenuItem(PUM_EXITFS);
            mi.addActionListener(this);
            popupMenu.add(mi);
        } else {
            // DSX viewers never get Assign Camera or View Spot.
            if(bViewerType != VIEWER_TYPE.DSX) {
                mi = new JMenuItem(PUM_ASSIGNCAM);
                mi.setActionCommand(PUM_ASSIGNCAM + ixSlot);
                mi.addActionListener(this);
                popupMenu.add(mi);
            }
        }
        if(bViewerType != VIEWER_TYPE.DSX) {
            mi = new JMenuItem(PUM_SPOT);
            mi.setActionCommand(PUM_SPOT + bSerial + "-" + bCamera);
            mi.addActionListener(this);
            popupMenu.add(mi);
        }

        mi = new JMenuItem(PUM_SNAPSHOT);
        mi.setActionCommand(PUM_SNAPSHOT + ixSlot);
        mi.addActionListener(this);
        popupMenu.add(mi);

        mi = new JMenuItem(PUM_TOGGLEINFO);
        mi.setActionCommand(PUM_TOGGLEINFO + ixSlot);
        mi.addActionListener(this);
        popupMenu.add(mi);

        Slot oSlot = this.oView.getSlot(ixSlot);
        if(oSlot.checkIsFisheye()) {
            String sFisheye = oSlot.getFisheye();
            // One group spans both the Fisheye and ePTZ submenus, so only one mode can show as
            // selected across them.
            ButtonGroup btnGroup = new ButtonGroup();

            // Generate the menu
            JMenu popupMenuFisheye = new JMenu("Fisheye");

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_NONE);
            mi.setActionCommand(PUM_FISHEYE_NONE + ixSlot);
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            // An empty fisheye value marks None as selected.
            if("".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_WALL);
            mi.setActionCommand(PUM_FISHEYE_WALL + ixSlot);
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if("wall".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_CEIL);
            mi.setActionCommand(PUM_FISHEYE_CEIL + ixSlot);
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if("ceil".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_QUAD);
            mi.setActionCommand(PUM_FISHEYE_QUAD + ixSlot);
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if("quad".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);

            JMenu pumEptz = new JMenu("ePTZ");

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_EPTZ_WALL);
            mi.setActionCommand(PUM_FISHEYE_EPTZ_WALL + ixSlot);
            mi.addActionListener(this);
            pumEptz.add(mi);
            if("eptw".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);

            mi = new JRadioButtonMenuItem(PUM_FISHEYE_EPTZ_CEIL);
            mi.setActionCommand(PUM_FISHEYE_EPTZ_CEIL + ixSlot);
            mi.addActionListener(this);
            pumEptz.add(mi);
            if("eptc".equalsIgnoreCase(sFisheye)) mi.setSelected(true);
            btnGroup.add(mi);
 
            popupMenuFisheye.add(pumEptz);
            popupMenu.add(popupMenuFisheye);    
        }
        popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());

        return true;
    }
}
