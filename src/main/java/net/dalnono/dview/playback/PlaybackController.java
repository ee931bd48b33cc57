/*
 * Runs the playback screen. It builds sub-controllers and views for searching, for paging through
 * event thumbnails, for playing an event, and for the matching POS log preview and player. The
 * event and POS log models are created here and shared by those pieces. The action commands the
 * sub-controllers fire all come back to actionPerformed, which turns them into loads, selections,
 * view switches and fullscreen changes. Before any load, setupSerialConnection points every piece
 * at the chosen server's addresses and credentials. A main method runs the screen on its own: it
 * logs in, loads the models, opens a window and activates the controller.
 */
package net.dalnono.dview.playback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.dalnono.dview.Main;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.EventFlags;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosSearchModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;
import net.dalnono.dview.util.FullscreenFrame;
import net.dalnono.dview.util.ParseArgs;
import net.dalnono.dview.widgets.controlbox.ControlBoxController;
import net.dalnono.dview.widgets.controlbox.ControlBoxOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Observes the auth and event models and listens to every sub-controller; commands it cannot
 * handle itself ("screen" and "system") are passed on through throwAction to its own listeners.
 */
public class PlaybackController extends DController implements Observer, ActionListener {
    /**
     * Non-null only while fullscreen is active; doFullscreen uses its null state to decide whether
     * to enter or leave.
     */
    private FullscreenFrame fraFS;

    /**
     * Page size: the number of events both preview views show and the count passed to
     * EventModel.load on each search.
     */
    private int bNumEvents = 9;
    private AuthModel oAuthModel;
    /**
     * Created by this controller rather than passed in, shared with the preview and player
     * controllers, and reset in deactivate.
     */
    private EventModel oEventModel;
    private PosLogModel oPosLogModel;
    private SetModel oSetModel;
    private CameraModel oCameraModel;
    private ServerAuthModel oServerAuthModel;
    private ControlBoxController oControlBoxController;
    private SearchController oSearchController;
    private PreviewController oPreviewController;
    private PlayerController oPlayerController;
    private PreviewPosController oPreviewPosController;
    private PlayerPosController oPlayerPosController;
    private DeviceModel oDeviceModel;
    private PlaybackView oView;
    private ControlBoxView oControlBoxView;
    private SearchView oSearchView;
    private PreviewView oPreviewView;
    private PlayerView oPlayerView;
    private PreviewPosView oPreviewPosView;
    private PlayerPosView oPlayerPosView;
    /**
     * The event last picked from the thumbnail list; the archive and export commands act on this
     * one event.
     */
    private Event oEvent;

    private Logger oLogger;
    /**
     * Only VIEWER_TYPE.DVIEW builds the control box, and every use of the control box fields is
     * guarded by the same test, so they stay null for other viewer types.
     */
    private int bViewerType;

    /**
     * Serial whose server settings are currently applied to the sub-controllers and models; -1
     * means none, which forces the next setupSerialConnection call to configure everything again.
     */
    private int bSerialCurr;

    private final String SHOW_EVENT = "event";
    private final String SHOW_POS = "pos";
    /**
     * Starts empty so that the first switchView call in the constructor is not skipped by its
     * equality check.
     */
    private String sPreviewViewCurr = "";

    public PlaybackController (
            AuthModel oAuthModel,
            GeneralModel oGeneralModel,
            ServerAuthModel oServerAuthModel,
            ControllerCameraModel oControllerCameraModel,
            CameraConfModel oCameraConfModel,
            CameraModel oCameraModel,
            PosModel oPosModel,
            PosFieldModel oPosFieldModel,
            PosSearchModel oPosSearchModel,
            DtimeModel oDtimeModel,
            SetModel oSetModel,
            PlaybackView oView,
            DeviceModel oDeviceModel,
            int bViewerType)
    {
        this.bViewerType = bViewerType;
        oLogger = Logger.getLogger (this.getClass ().getName ());

        this.oAuthModel = oAuthModel;
        this.oSetModel = oSetModel;
        this.oCameraModel = oCameraModel;
        this.oServerAuthModel = oServerAuthModel;
        this.oView = oView;
        this.oDeviceModel = oDeviceModel;

        // Both models are owned here; the POS log model takes the field model it needs for its
        // entries.
        oEventModel = new EventModel ();
        oPosLogModel = new PosLogModel (oPosFieldModel);

        // The control box is optional; the views and controllers built below are created for every
        // viewer type.
        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oControlBoxView = new ControlBoxOrderedView ("playback");
            oControlBoxController = new ControlBoxController (oAuthModel, oGeneralModel, oCameraConfModel, oControlBoxView);
        }

        oSearchView = new SearchView ();
        oSearchController = new SearchController (
                oAuthModel,
                oGeneralModel,
                oServerAuthModel,
                oCameraModel,
                oControllerCameraModel,
                oPosModel,
                oPosFieldModel,
                oPosLogModel,
                oPosSearchModel,
                oDtimeModel,
                oSearchView);

        // Both preview views get bNumEvents so their thumbnail slots match the page size used by
        // loadEvents.
        oPreviewView = new PreviewView (oDtimeModel, bNumEvents);
        oPreviewController = new PreviewController (oAuthModel, oEventModel, oPreviewView);

        oPlayerView = new PlayerView ();
        oPlayerController = new PlayerController (oGeneralModel, oAuthModel, oEventModel, oDtimeModel, oPlayerView);

        oPreviewPosView = new PreviewPosView (oDtimeModel, bNumEvents);
        oPreviewPosController = new PreviewPosController (oAuthModel, oPosLogModel, oPreviewPosView);

        oPlayerPosView = new PlayerPosView ();
        oPlayerPosController = new PlayerPosController (oPlayerPosView);

        // The control box view goes into the screen only when it was created above.
        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oView.addControlBoxView (oControlBoxView);
        }
        oView.addSearchView (oSearchView);
        oView.addPreviewView (oPreviewView, oPreviewPosView);
        oView.addPlayerView (oPlayerView, oPlayerPosView);
        // Called after all views are added, because switchView asks the screen to show a preview
        // view and also detaches the POS preview controller from the POS log model.
        switchView (SHOW_EVENT);

        // No server is configured yet, so the first search always runs the full connection setup.
        bSerialCurr = -1;
    }

    @Override
    public JPanel getView () {
        return oView;
    }

    @Override
    public void activate () {
        // Observers and action listeners are registered before anything is activated, so nothing
        // the sub-controllers do on activation is missed here.
        oAuthModel.addObserver (this);
        oEventModel.addObserver (this);

        oSearchController.addActionListener (this);
        oPreviewController.addActionListener (this);
        oPlayerController.addActionListener (this);

        oPreviewPosController.addActionListener (this);
        oPlayerPosController.addActionListener (this);

        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oControlBoxController.addActionListener (this);
        }

        // Setup components
        update (oAuthModel, null);
        
        // By this point the auth update above has given the event and POS log models the current
        // session (when auth is loaded), before any sub-controller starts.
        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oControlBoxController.activate ();
        }
        oSearchController.activate ();
        oPreviewController.activate ();
        oPlayerController.activate ();
        oPreviewPosController.activate ();
        oPlayerPosController.activate ();
    }

    @Override
    public void deactivate () {
        // Sub-controllers stop first, then the shared models are cleared, and only then are the
        // listeners removed; activate registers them in the opposite order.
        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oControlBoxController.deactivate ();
        }
        oPlayerController.deactivate ();
        oPreviewController.deactivate ();
        oSearchController.deactivate ();
        oPreviewPosController.deactivate ();
        oPlayerPosController.deactivate ();

        oEventModel.reset (false);
        oPosLogModel.reset ();
        // Returning to the event view also detaches the POS preview controller from the POS log
        // model, so the next activate starts in the same state as after construction.
        switchView (SHOW_EVENT);

        oAuthModel.deleteObserver (this);
        oEventModel.deleteObserver (this);

        oSearchController.removeActionListener (this);
        oPreviewController.removeActionListener (this);
        oPlayerController.removeActionListener (this);

        oPreviewPosController.removeActionListener (this);
        oPlayerPosController.removeActionListener (this);

        if (bViewerType == VIEWER_TYPE.DVIEW) {
            oControlBoxController.removeActionListener (this);
        }
    }

    @Override
    public void update (Observable oObj, Object oArg) {
        // Two sources call in: the auth model when the login changes, and the event model after a
        // search.
        if (oObj == oAuthModel) {
            // Nothing is pushed until the auth model reports it is loaded; a partial login leaves
            // the models with their previous session.
            if (oAuthModel.checkIsLoaded ()) {
                oEventModel.setAuth (oAuthModel.getSession (), null, null);
                oPosLogModel.setAuth (oAuthModel.getSession (), null, null);
                // The next search sets up the connections for its serial again
                bSerialCurr = -1;
            }
        }
        else if (oObj == oEventModel) {
            // Check for empty results
            if (oEventModel.getList ().length == 0) {
                // An empty result turns off the archive and export search options, which
                // loadEvents reads as flags, and tells the user nothing matched.
                String sMsg = "No events found";

                oLogger.info (
                        "No events found for" +
                        " timestamp-[" + oEventModel.getTimestamp () + "]");

                oSearchController.setArchive (false);
                oSearchController.setExport (false);
                oView.showMessage (sMsg);                
            } else {
                oLogger.info (
                        "Performed search" +
                        " timestamp-[" + oEventModel.getTimestamp () + "]" +
                        " found-[" + oEventModel.getList ().length + "] events");
            }
        }
    }

    /**
     * Commands are dash-separated, and the first token picks the family; for example
     * "select-event-42" splits into ["select", "event", "42"]. Branches are tried in order, and a
     * command matching none is ignored.
     */
    public void actionPerformed(ActionEvent evt){
        Event[] rgoEvent;

        String sCommand = evt.getActionCommand ();
        oLogger.info ("Received action [" + sCommand + "]");

        String[] rgs = sCommand.split ("-");

        // Screen and system requests belong to the owner of this screen, so they are forwarded
        // unchanged.
        if (rgs[0].equals ("screen") || rgs[0].equals ("system")) {
            throwAction (sCommand);
        }

        // Handle search button
        else if (sCommand.equals ("pos-clear-events")) {
            oEventModel.reset ();
        }
        
        else if (sCommand.equals ("perform-search-pos-setup")) {
            // Only configures the server connection for the selected camera; no events are loaded.
            setupPosView ();
        }

        else if (sCommand.startsWith ("perform-search-pos-pics")) {
            // The preview area switches to POS thumbnails first, and then the index carried at the
            // end of the command is selected.
            switchView (SHOW_POS);
            selectPosView (sCommand);
        }

        else if (sCommand.equals ("perform-search-pos")) {
            switchView (SHOW_EVENT);
            // Loads from the search timestamp, selects the first event unless the model matched
            // one, and seeks inside it to the exact searched time.
            loadEvents (oSearchController.getTimestamp (), true, true);
        }

        else if (sCommand.equals ("perform-search")) {
            switchView (SHOW_EVENT);
            // Same load as the POS search but without the exact seek; afterwards the player is set
            // up for the selected camera's fisheye settings.
            loadEvents (oSearchController.getTimestamp (), true, false);
            
            int[] cam = oSearchController.getCamera();
            // getCamera returns [serial, camera id], so index 1 is the camera.
            int bCameraID = cam[1];
            
            try {
                Camera oCam = oCameraModel.getCamera( bCameraID );
                oPlayerView.setCameraIsFisheye(oCam.checkIsFisheye());
                Device oDev = oDeviceModel.getDevice( oCam.getDeviceID());
                String sFisheyeType = oDev.getFisheye();
                // A device with an empty fisheye type is given to the player as "none".
                if( sFisheyeType.length() == 0 ) {
                    sFisheyeType = "none";
                }

                oPlayerView.changeFisheye( sFisheyeType );
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }

        // Handle preview button clicks
        else if (sCommand.equals ("navigate-page-prev")) {
            // Going back selects the last event of the earlier page (fFirst false), unless the
            // model returns a matching index.
            loadEvents (oPreviewController.getTimestampPrev (), false, false);
        }

        else if (sCommand.equals ("navigate-page-next")) {
            // Going forward selects the first event of the next page.
            loadEvents (oPreviewController.getTimestampNext (), true, false);
        }

        else if (sCommand.equals ("navigate-event-prev")) {
            oPreviewController.selectPrev ();
        }

        else if (sCommand.equals ("navigate-event-next")) {
            oPreviewController.selectNext ();
        }

        // Handle thumbnail clicks
        else if (
                rgs[0].equals ("select") &&
                rgs[1].equals ("event"))
        {
            // The same "select-event-<id>" command serves both preview views; sPreviewViewCurr
            // decides which list the id is looked up in.
            if (sPreviewViewCurr.equals (SHOW_EVENT)) {
                // The third token is the numeric id; Integer.parseInt throws NumberFormatException
                // if it is not a number.
                int bEventID = Integer.parseInt (rgs[2]);
                rgoEvent = oEventModel.getList ();
                // Linear search where the first matching id wins; when no id matches, nothing is
                // played and oEvent keeps its previous value.
                for (int ix = 0; ix < rgoEvent.length; ix++) {
                    if (rgoEvent[ix].getID () == bEventID) {
                        oEvent = rgoEvent[ix];

                        oLogger.info (
                                "Playing event" +
                                " camera-[" + oEvent.getCamera () + "]" +
                                " timestamp-[" + oEvent.getTimestamp () + "]");

                        // Play event (GUI only need the update)
                        oPlayerController.setEvent (rgoEvent[ix]);
                        break;
                    }
                }
            } else {
                // POS branch: the id is matched against the POS log list instead.
                int bEventID = Integer.parseInt (rgs[2]);
                PosLog[] rgoPosLog = oPosLogModel.getList ();
                for (int ix = 0; ix < rgoPosLog.length; ix++) {
                    if (rgoPosLog[ix].getID () == bEventID) {
                        oLogger.info (
                                "Playing event" +
                                " pos-[" + rgoPosLog[ix].getPos () + "]" +
                                " timestamp-[" + rgoPosLog[ix].getTimestamp () + "]");

                        // Play event (GUI only need the update)
                        oPlayerPosController.setEvent (rgoPosLog[ix]);

                        // Keeps the search controller's selection in step with the index of the
                        // entry that was played.
                        oSearchController.selectEvent (ix);
                        break;
                    }
                }
            }
        }

        // Handle actions for playing event
        else if (sCommand.equals ("event-archive-on")) {
            // Errors from setting the archive or export bit are logged as warnings only; the user
            // sees no message.
            try {
                oEvent.setArchive (true);
            } catch (Exception e) {
                oLogger.log (Level.WARNING, "Error updating archive bit [" + e.getMessage () + "]", e);
            }
        }
        else if (sCommand.equals ("event-archive-off")) {
            try {
                oEvent.setArchive (false);
            } catch (Exception e) {
                oLogger.log (Level.WARNING, "Error updating archive bit [" + e.getMessage () + "]", e);
            }
        }
        else if (sCommand.equals ("event-export-on")) {
            try {
                oEvent.setExport (true);
            } catch (Exception e) {
                oLogger.log (Level.WARNING, "Error updating export bit [" + e.getMessage () + "]", e);
            }
        }
        else if (sCommand.equals ("event-export-off")) {
            try {
                oEvent.setExport (false);
            } catch (Exception e) {
                oLogger.log (Level.WARNING, "Error updating export bit [" + e.getMessage () + "]", e);
            }
        }

        else if (sCommand.equals ("toggle-fullscreen")) {
            doFullscreen ();
        }
    }

    /**
     * Toggles fullscreen. Entering moves the player view currently in use into a new
     * FullscreenFrame and binds Escape to this method. Leaving moves the player back into the
     * screen and disposes of the frame.
     */
    public void doFullscreen () {
        if (fraFS == null) {
            oLogger.info ("Entering fullscreen mode");

            // Stop clock
            oSearchController.stopClock ();

            // Get original size
            JFrame oParent = (JFrame) oView.getTopLevelAncestor ();
            // Only the window's x and y are used, so the fullscreen frame opens where the main
            // window is.
            Rectangle oRect = oParent.getBounds ();

            // Show full screen
            fraFS = new FullscreenFrame (oRect.x, oRect.y);
            // The player moved out is the one matching the current preview view. The leaving
            // branch makes the same test, so the two stay paired only if sPreviewViewCurr does not
            // change while in fullscreen.
            if (sPreviewViewCurr.equals (SHOW_EVENT)) {
                oView.removePlayerView (oPlayerView);
                fraFS.getContentPane ().add (oPlayerView);
                oPlayerView.setVisible (true);
            } else {
                oView.removePlayerPosView (oPlayerPosView);
                fraFS.getContentPane ().add (oPlayerPosView);
                oPlayerPosView.setVisible (true);
            }
            // Bound with WHEN_IN_FOCUSED_WINDOW so Escape works wherever focus is inside the
            // frame; it calls doFullscreen again, which leaves fullscreen because fraFS is set.
            KeyStroke keyEscape = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0, false);
            Action oEscapeAction = new AbstractAction () {
            	@Override
                public void actionPerformed (ActionEvent ae) {
                    doFullscreen ();
                }
            };

            fraFS.getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (keyEscape, "ESCAPE");
            fraFS.getRootPane ().getActionMap ().put ("ESCAPE", oEscapeAction);

            fraFS.validate ();
        } else {
            oLogger.info ("Leaving fullscreen mode");

            // Resume clock
            oSearchController.startClock ();

            // Leaving runs the reverse steps; the clock stopped on entry has already been
            // restarted just above.
            if (sPreviewViewCurr.equals (SHOW_EVENT)) {
                fraFS.getContentPane ().remove (oPlayerView);
                oView.addPlayerView (oPlayerView);
            } else {
                fraFS.getContentPane ().remove (oPlayerPosView);
                oView.addPlayerPosView (oPlayerPosView);
            }
            // The current preview view is shown again before the layout is redone.
            oView.switchPreviewView (sPreviewViewCurr);
            oView.validate ();
            fraFS.dispose ();
            // Cleared after dispose so the next call takes the entering branch.
            fraFS = null;
        }
    }

    /**
     * Points every sub-controller and both shared models at the server with this serial. Repeated
     * calls with the same serial return at once. For example, two searches on serial 5 configure
     * once, until update or a failed lookup sets bSerialCurr back to -1.
     */
    public void setupSerialConnection (int bSerial, int bCamera) {
        // Skip if already set up for this server
        if (bSerialCurr == bSerial) {
            return;
        }
        bSerialCurr = bSerial;

        String sApiToken = "";
        String sVersion = "";
        try {
            // The server's version goes only to the player controller; if the lookup fails, the
            // version stays an empty string.
            Server oServer = oServerAuthModel.getServerBySerial (bSerial);
            sVersion = oServer.getVersion();
        } catch (Exception e) {
            oLogger.log (Level.WARNING, "Error looking up server version for serial [" + bSerial + "]", e);
            // Not kept as current, so the next call looks the server up again.
            bSerialCurr = -1;
        }
        oPlayerController.setApiToken (sApiToken);

        // For the server the user is logged in to, the existing session is reused. For any other
        // serial, the session is null and the stored name and password are sent instead.
        if (oAuthModel.getSerial () == bSerial) {
            oPreviewController.setAuth (oAuthModel.getSession (), null, null);
            oPlayerController.setAuth (oAuthModel.getSession (), null, null);
            oPreviewPosController.setAuth (oAuthModel.getSession (), null, null);
            oPlayerPosController.setAuth (oAuthModel.getSession (), null, null);
            oEventModel.setAuth (oAuthModel.getSession (), null, null);
            oPosLogModel.setAuth (oAuthModel.getSession (), null, null);
        } else {
            oPreviewController.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
            oPlayerController.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
            oPreviewPosController.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
            oPlayerPosController.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
            oEventModel.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
            oPosLogModel.setAuth (null, oAuthModel.getName (), oAuthModel.getPassword ());
        }
        // Preview and player controllers get the playback address, while the event and POS log
        // models get the backend address for the same serial.
        oPreviewController.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_PLAYBACK));
        oPlayerController.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_PLAYBACK), sVersion);
        oPreviewPosController.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_PLAYBACK));
        oPlayerPosController.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_PLAYBACK));
        oEventModel.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_BACKEND));
        oPosLogModel.setServer (oSetModel.whichServerString (bSerial, SetModel.TYPE_BACKEND));
     }

    public void setupPosView () {
        // A serial or camera of 0 means no camera is chosen, so the user is told and no connection
        // is set up.
        int[] rgb = oSearchController.getCamera ();
        int bSerial = rgb[0];
        int bCamera = rgb[1];
        if (bSerial == 0 || bCamera == 0) {
            oView.showMessage ("No Camera Selected");
            return;
        }

        setupSerialConnection (bSerial, bCamera);
    }

    /**
     * Expects exactly five dash-separated tokens, with the preview index last; for example
     * "perform-search-pos-pics-3" selects index 3. Any other token count is ignored.
     */
    public void selectPosView(String sCommand) {
        String[] rgs = sCommand.split ("-");
        if (rgs.length != 5) return;

        int ixPreview = Integer.parseInt( rgs[4] );

        oPreviewPosController.selectIndex (ixPreview);
    }

    /**
     * Loads one page of events around sYMDHMS for the selected camera, then picks an event to
     * select: the index the model returns if it is 0 or more, else the first event when fFirst is
     * true, else the last. With fSeekExact, the player then seeks inside the selected event to the
     * searched time.
     */
    public void loadEvents (String sYMDHMS, boolean fFirst, boolean fSeekExact) {
        try {
            int bFlags = 0;
            // The search options are combined by OR; with both on, bFlags is ARCHIVE | EXPORT, and
            // with neither it is 0.
            if (oSearchController.getArchive ()) bFlags |= EventFlags.ARCHIVE;
            if (oSearchController.getExport ()) bFlags |= EventFlags.EXPORT;

            int[] rgb = oSearchController.getCamera ();
            int bSerial = rgb[0];
            int bCamera = rgb[1];
            if (bSerial == 0 || bCamera == 0) {
                oView.showMessage("No Camera Selected");
                return;
            }
            try {
                // The camera's font size is applied only when the selected serial is the logged-in
                // one; any failure here is ignored and the search goes on.
                if (oAuthModel.getSerial () == bSerial) {
                    oPlayerController.setFontSize (oCameraModel.getCamera (bCamera).getFontSize ());
                }
            } catch (Exception e) { }

            // Log 
            oLogger.info (
                    "Searching" +
                    " timestamp-[" + sYMDHMS + "]" +
                    " serial-[" + bSerial + "]" +
                    " camera-[" + bCamera + "]" +
                    " flags-[" + bFlags + "]");
            
            // The connection must be set before load so the event model queries the right backend.
            setupSerialConnection (bSerial, bCamera);
            int ixEvent = oEventModel.load (bSerial, bCamera, sYMDHMS, bFlags, bNumEvents);
            Event[] rgoEvent = oEventModel.getList ();
            // An empty page leaves nothing to select or seek.
            if (rgoEvent.length == 0) return;

            int bLength = 0;
            String sTimestamp = "";
            if (ixEvent >= 0) {
                oPreviewController.selectIndex (ixEvent);
                sTimestamp = rgoEvent[ixEvent].getTimestamp ();
                bLength = rgoEvent[ixEvent].getLength ();
            } else if (fFirst) {
                oPreviewController.selectFirst ();
                sTimestamp = rgoEvent[0].getTimestamp ();
                bLength = rgoEvent[0].getLength ();
            } else {
                oPreviewController.selectLast ();
                sTimestamp = rgoEvent[rgoEvent.length - 1].getTimestamp ();
                bLength = rgoEvent[rgoEvent.length - 1].getLength ();
            }

            if (fSeekExact) {
                // Both strings are parsed with the same pattern and turned into seconds, so their
                // difference is the offset into the event.
                SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddkkmmss");
                Date oDate = oFormat.parse (sYMDHMS);
                long bTimestampSearch = TimeUnit.MILLISECONDS.toSeconds (oDate.getTime ());
                oDate = oFormat.parse (sTimestamp);
                long bTimestampEvent = TimeUnit.MILLISECONDS.toSeconds (oDate.getTime ());
                // The seek happens only if the searched time falls strictly after the event start
                // and within its length. For example, an offset of 100 seconds into an event 300
                // seconds long seeks to 100; if the event is 60 seconds long, the seek is skipped.
                if (bTimestampSearch > bTimestampEvent &&
                    bTimestampSearch - bTimestampEvent < bLength)
                {
                    oPlayerController.doSeek ((int)(bTimestampSearch - bTimestampEvent));
                } else {
                    oLogger.info ("Skipping seek time not found");
                }
            }
        } catch (Exception e) {
            oLogger.info ("Error loading event list [" + e.toString () + "]");

            String sMsg = "An error occurred while performing your search. Please try again.\n";
            sMsg += "If this problem persists, please contact Acme at 866-555-0100.\n\n";
            sMsg += "Error (" + e.toString () + ")";
            oView.showError (sMsg);
        }
    }

    /**
     * Drives a search from code: the timestamp is placed in the search controller, which then runs
     * its search as if the user had asked.
     */
    public void simulateSearch (String sYMDHMS) {
        oSearchController.setTimestamp (sYMDHMS);
        oSearchController.doSearch ();
    }

    /**
     * Returns early when the view is already shown. The POS preview controller observes the POS
     * log model only while the POS view is showing, and is detached again when the event view
     * returns.
     */
    private void switchView (String sWhich) {
        if (sWhich.equals (sPreviewViewCurr)) return;

        oView.switchPreviewView (sWhich);
        sPreviewViewCurr = sWhich;
        if (sWhich.equals (SHOW_EVENT)) {
            oPosLogModel.deleteObserver (oPreviewPosController);
        } else {
            oPosLogModel.addObserver (oPreviewPosController);
        }
    }

    /*
     * Stand alone functionality for development
     */
    public static void main (String[] args) {
        // Arguments
        String sServer = "localhost";
        String sUser = "admin";
        String sPass = "admin";

        Logger oLogger = null;
        Store oStore = null;
        MetaModel oMetaModel = null;
        NotifyModel oNotifyModel = null;
        AuthHelper oAuthHelper = null;
        LoginResult oResult = null;
        AuthModel oAuthModel = null;
        PlaybackView oPlaybackView = null;
        PlaybackController oPlaybackController = null;
        GeneralModel oGeneralModel = null;
        ServerModel oServerModel = null;
        ServerAuthModel oServerAuthModel = null;
        ControllerCameraModel oControllerCameraModel = null;
        CameraConfModel oCameraConfModel = null;
        CameraModel oCameraModel = null;
        DeviceModel oDeviceModel = null;
        DeviceTypeModel oDeviceTypeModel = null;
        PtzConfigModel oPtzConfigModel = null;
        SetModel oSetModel = null;
        PosModel oPosModel = null;
        PosFieldModel oPosFieldModel = null;
        PosSearchModel oPosSearchModel = null;
        DtimeModel oDtimeModel = null;

        // Parse command line
        Map<String, Object> hArgs = ParseArgs.Parse (args);
        // Only the server address can be overridden from the command line; the user and password
        // stay fixed.
        if (hArgs.containsKey("server")) sServer = (String) hArgs.get("server");

        // Initialize logging
        try {
            // The console handler is attached to the logger of Main's package.
            oLogger = Logger.getLogger (Main.class.getPackage ().getName ());
            ConsoleHandler oConsoleHandler = new ConsoleHandler ();
            oLogger.addHandler (oConsoleHandler);
        } catch (Exception e) {
            System.err.println ("Cannot initialize logging");
            e.printStackTrace ();
            System.exit (1);
        }

        // Initialize store
        try {
            // Fills the shared store singleton with the window size and server paths used in this
            // run; the window size is read back when the main window is built.
            oStore = Store.getInstance ();
            oStore.set ("sUserAgent", "Acme Playback Unit Test");
            oStore.set ("sVersion", "3.1.2");
            oStore.set ("fEview", false);
            oStore.set ("fLocal", false);
            oStore.set ("sProgName", "dview");
            oStore.set ("sProxyHost", "");
            oStore.set ("bProxyPort", 80);
            oStore.set ("bWinWidth", 800);
            oStore.set ("bWinHeight", 600);
            oStore.set ("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
            oStore.set ("sServerPlaybackPath", "/camstream/");
            oMetaModel = new MetaModel ();
            oStore.set ("oMetaModel", oMetaModel);
            oLogger.info ("Initialize() ok");
        } catch (Exception e) {
            oLogger.log (Level.SEVERE, "Initialize() fail", e);
            System.exit (1);
        }

        // Login 
        try {
            oNotifyModel = new NotifyModel ();
            oAuthHelper = new AuthHelper (oNotifyModel, sServer);
            oResult = oAuthHelper.loginSession (sUser, sPass, true);
            // A login status other than SUCCESS is turned into an exception so it takes the same
            // exit path as any other login failure.
            if (oResult.getStatus () != LoginStatus.SUCCESS) throw new Exception ();
            oLogger.info ("Login() ok");
        } catch (Exception e) {
            oLogger.log (Level.SEVERE, "Login() fail", e);
            System.exit (1);
        }

        // Create models
        try {
            // The models are created empty here and loaded only after the controller is built, so
            // the controller is constructed with unloaded models.
            oAuthModel = new AuthModel ();
            oGeneralModel = new GeneralModel ();
            oServerModel = new ServerModel ();
            oServerAuthModel = new ServerAuthModel ();
            oControllerCameraModel = new ControllerCameraModel ();
            oCameraModel = new CameraModel ();
            oCameraConfModel = new CameraConfModel ();
            oControllerCameraModel = new ControllerCameraModel ();
            oPtzConfigModel = new PtzConfigModel ();
            oDeviceModel = new DeviceModel ();
            oDeviceTypeModel = new DeviceTypeModel ();
            oSetModel = new SetModel (
                    null, oAuthModel, oAuthHelper, oGeneralModel, oServerModel,
                    oCameraModel, oControllerCameraModel, oCameraConfModel,
                    oPtzConfigModel, oDeviceModel, oDeviceTypeModel);
            oPosModel = new PosModel ();
            oPosFieldModel = new PosFieldModel ();
            oPosSearchModel = new PosSearchModel ();
            oDtimeModel = new DtimeModel ();
            oLogger.info ("Models() ok");
        } catch (Exception e) {
            oLogger.log(Level.SEVERE, "Models() fail", e);
            System.exit (1);
        }

        // Create playback control
        try {
            oPlaybackView = new PlaybackView ();
            oPlaybackController = new PlaybackController (
                    oAuthModel, 
                    oGeneralModel,
                    oServerAuthModel,
                    oControllerCameraModel,
                    oCameraConfModel,
                    oCameraModel,
                    oPosModel,
                    oPosFieldModel,
                    oPosSearchModel, 
                    oDtimeModel,
                    oSetModel,
                    oPlaybackView,
                    oDeviceModel,
                    VIEWER_TYPE.DVIEW);
            // With no parent screen, the commands this controller forwards through throwAction are
            // simply printed.
            oPlaybackController.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent evt) {
                    String sCommand = evt.getActionCommand ();
                    System.out.println ("screen change request [" + sCommand + "]");
                }
            });
            oLogger.info ("PlaybackController() ok");
        } catch (Exception e) {
            oLogger.log (Level.SEVERE, "PlaybackController() fail", e);
            System.exit (1);
        }

        // Load models
        try {
            // Auth is loaded first because the models after it take its session before their own
            // load calls.
            oAuthModel.load (oResult.getSession (), oResult.getName (), oResult.getPassword (), 0);
            oGeneralModel.load ();
            oServerModel.load ();
            oCameraModel.setSession (oAuthModel.getSession ());
            oCameraModel.load ();
            oControllerCameraModel.setSession (oAuthModel.getSession ());
            oSetModel.setSession (oAuthModel.getSession ());
            oSetModel.load ();
            oPosModel.setSession (oAuthModel.getSession ());
            oPosModel.load ();
            oPosFieldModel.load ();
            // The "Default" set is selected whether or not getSet finds entries for it.
            String sSet = "Default";
            if (oSetModel.getSet (sSet).size () == 0) {
                sSet = "Default";
            }
            oSetModel.selectSet (sSet);
            oLogger.info ("Models.load() ok");
        } catch (Exception e) {
            oLogger.log(Level.SEVERE, "Models.load() fail", e);
            System.exit (1);
        }

        // Create main window
        try {
            // Closing the window ends the process.
            JFrame fraMain = new JFrame ("Acme Playback Control Unit Test");
            fraMain.addWindowListener (new WindowAdapter () {
                public void windowClosing (WindowEvent evt) {
                    System.exit (0);
                }
            });
            JPanel winMain = new JPanel ();
            fraMain.getContentPane ().add (winMain);
            winMain.setLayout (new BorderLayout ());
            winMain.add (oPlaybackView, BorderLayout.CENTER);
            // The preferred size comes from bWinWidth and bWinHeight stored earlier.
            winMain.setPreferredSize (new Dimension (
                        ((Integer) oStore.get ("bWinWidth")).intValue (),
                        ((Integer) oStore.get ("bWinHeight")).intValue ()));
            fraMain.pack ();
            fraMain.setVisible (true);

            // Adjust main window
            Rectangle oRect = fraMain.getBounds ();
            // The packed size becomes the minimum size, so the window cannot shrink below its
            // first layout.
            fraMain.setMinimumSize (new Dimension (oRect.width, oRect.height));
            oPlaybackView.setVisible (true);
            oPlaybackView.requestFocus ();
            // Activation comes last, once the models are loaded and the view is showing, so the
            // auth update inside activate sees a loaded login.
            oPlaybackController.activate ();
            oLogger.info ("CreateWindow ok");
        } catch (Exception e) {
            oLogger.log (Level.SEVERE, "CreateWindow fail", e);
            System.exit (1);
        }
    }
}
