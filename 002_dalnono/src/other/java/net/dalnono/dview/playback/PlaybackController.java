/*
 * Runs the playback screen. A constructor builds the search, preview and player sub-controllers
 * and views for both events and POS logs, and shares one EventModel and one PosLogModel between
 * them. activate registers this object as observer and listener, then activates the children;
 * deactivate undoes both and resets the models. Action commands from the children are dispatched
 * by their dash-separated text. They configure per-serial auth and servers, load a page of events,
 * pick the event to highlight and seek into, or move the player view into a separate fullscreen
 * frame. main logs in, builds every model, loads them and shows the screen in its own window.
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
import net.dalnono.dview.backend.CloudModel;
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
import net.dalnono.dview.utilities.support.UtilModel;
import net.dalnono.dview.widgets.controlbox.ControlBoxController;
import net.dalnono.dview.widgets.controlbox.ControlBoxOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Controller for the playback screen
 */
public class PlaybackController extends DController implements Observer, ActionListener {
    /**
     * Non-null only while fullscreen is active; doFullscreen uses this null check as its on/off
     * state and clears the field when leaving.
     */
    private FullscreenFrame fraFS;

    /**
     * Page size: passed to both preview views and to every EventModel.load call, so views and
     * model agree on how many events a page holds.
     */
    private int bNumEvents = 9;

    private AuthModel oAuthModel;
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
    private CloudModel oCloudModel;
    private UtilModel oUtilModel;

    private PlaybackView oView;
    private ControlBoxView oControlBoxView;
    private SearchView oSearchView;
    private PreviewView oPreviewView;
    private PlayerView oPlayerView;
    private PreviewPosView oPreviewPosView;
    private PlayerPosView oPlayerPosView;

    /**
     * Event last chosen by a select-event command whose id matched the event list; the archive and
     * export commands act on this object.
     */
    private Event oEvent;
    private Logger oLogger;

    /**
     * Compared with VIEWER_TYPE.DVIEW throughout; the control box view and controller are only
     * created for DVIEW and stay null otherwise, so every use of them sits behind the same check.
     */
    private int bViewerType;

    /**
     * Serial whose auth and servers were last pushed into the models and sub-controllers; -1 means
     * none, which forces the next setupSerialConnection to reconfigure.
     */
    private int bSerialCurr;

    /**
     * Keys passed to PlaybackView.switchPreviewView and compared with sPreviewViewCurr to choose
     * between the event and POS preview and player views.
     */
    private final String SHOW_EVENT = "event";
    private final String SHOW_POS = "pos";

    /**
     * Starts empty so that the constructor's first switchView(SHOW_EVENT) is not skipped by
     * switchView's equal-value early return.
     */
    private String sPreviewViewCurr = "";

    /**
     * Only builds and lays out the sub-views; listeners and observers are attached later in
     * activate. EventModel goes to both the preview and player controllers, and PosLogModel to the
     * search and POS preview controllers, so a load by one side is seen by the other.
     */
    public PlaybackController(AuthModel oAuthModel, GeneralModel oGeneralModel, ServerAuthModel oServerAuthModel, ControllerCameraModel oControllerCameraModel, CameraConfModel oCameraConfModel, CameraModel oCameraModel, PosModel oPosModel, PosFieldModel oPosFieldModel, PosSearchModel oPosSearchModel, DtimeModel oDtimeModel, SetModel oSetModel, PlaybackView oView, DeviceModel oDeviceModel, int bViewerType, CloudModel oCloudModel, UtilModel oUtilModel) {
	this.bViewerType = bViewerType;

	oLogger = Logger.getLogger(getClass().getName());

	this.oAuthModel = oAuthModel;
	this.oSetModel = oSetModel;
	this.oCameraModel = oCameraModel;
	this.oServerAuthModel = oServerAuthModel;

	this.oView = oView;
	this.oDeviceModel = oDeviceModel;
	this.oCloudModel = oCloudModel;
	this.oUtilModel = oUtilModel;

	// Models
	oEventModel = new EventModel(oCloudModel);
	oPosLogModel = new PosLogModel(oPosFieldModel);

	// Views
	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oControlBoxView = new ControlBoxOrderedView("playback");
	    oControlBoxController = new ControlBoxController(oAuthModel, oGeneralModel, oCameraConfModel, oControlBoxView);
	}

	oSearchView = new SearchView();
	oSearchController = new SearchController(oAuthModel, oGeneralModel, oServerAuthModel, oCameraModel, oControllerCameraModel, oPosModel, oPosFieldModel, oPosLogModel, oPosSearchModel, oDtimeModel, oSearchView, oCloudModel);
	
	oPreviewView = new PreviewView(oDtimeModel, bNumEvents, oCloudModel);
	oPreviewController = new PreviewController(oAuthModel, oEventModel, oPreviewView, oCloudModel);

	oPlayerView = new PlayerView();
	oPlayerController = new PlayerController(oGeneralModel, oAuthModel, oEventModel, oDtimeModel, oPlayerView, oCloudModel);

	oPreviewPosView = new PreviewPosView(oDtimeModel, bNumEvents);
	oPreviewPosController = new PreviewPosController(oAuthModel, oPosLogModel, oPreviewPosView);

	oPlayerPosView = new PlayerPosView();
	oPlayerPosController = new PlayerPosController(oPlayerPosView);

	// Add sub views to main layout
	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oView.addControlBoxView(oControlBoxView);
	}
	   
	oView.addSearchView(oSearchView);
	// Event and POS views are added in pairs; switchView and doFullscreen later pick which member
	// of each pair is shown.
	oView.addPreviewView(oPreviewView, oPreviewPosView);
	oView.addPlayerView(oPlayerView, oPlayerPosView);
	
	// Events are shown first
	switchView(SHOW_EVENT);

	// Keeps track of camera change
	bSerialCurr = -1;
    }

    /**
     * Returns the top-level panel that hosts every sub-view.
     */
    public JPanel getView() {
	return oView;
    }

    /**
     * Must be called after construction and paired with deactivate. Listeners are registered
     * first, then update(oAuthModel, null) applies an already-loaded session to both models
     * without waiting for a change notification. Sub-controllers are activated last, once auth is
     * in place.
     */
    public void activate() {
	// Observe models
	oAuthModel.addObserver(this);
	oEventModel.addObserver(this);

	// Add ourselves to listen to sub views
	oSearchController.addActionListener(this);
	oPreviewController.addActionListener(this);
	oPlayerController.addActionListener(this);
	oPreviewPosController.addActionListener(this);
	oPlayerPosController.addActionListener(this);

	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oControlBoxController.addActionListener(this);
	}

	// Get current auth
	update(oAuthModel, null);

	// Activate sub controllers
	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oControlBoxController.activate();
	}

	oSearchController.activate();
	oPreviewController.activate();
	oPlayerController.activate();

	oPreviewPosController.activate();
	oPlayerPosController.activate();
    }

    /**
     * Reverses activate: sub-controllers stop first, then both models are cleared and the view
     * goes back to events. Because of switchView, PreviewPosController also stops observing
     * PosLogModel before this object removes itself as observer and listener.
     */
    public void deactivate() {
	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oControlBoxController.deactivate();
	}

	oPlayerController.deactivate();
	oPreviewController.deactivate();
	oSearchController.deactivate();

	oPreviewPosController.deactivate();
	oPlayerPosController.deactivate();

	// Reset models
	oEventModel.reset(false);
	// Clearing POS results too means a later activate starts with empty lists in both preview
	// modes.
	oPosLogModel.reset();

	// Reset view back to events
	switchView(SHOW_EVENT);

	// Stop observing models
	oAuthModel.deleteObserver(this);
	oEventModel.deleteObserver(this);

	// Stop listening to sub views
	oSearchController.removeActionListener(this);
	oPreviewController.removeActionListener(this);
	oPlayerController.removeActionListener(this);
	oPreviewPosController.removeActionListener(this);
	oPlayerPosController.removeActionListener(this);

	if( bViewerType == VIEWER_TYPE.DVIEW ) {
	    oControlBoxController.removeActionListener(this);
	}
    }

    /**
     * Two sources are handled. An auth change pushes the session into both models and forgets the
     * configured serial. An EventModel change with an empty list unticks the archive and export
     * filters and shows a message, which is how the empty-result case of loadEvents reaches the
     * user.
     */
    public void update(Observable oObj, Object oArg) {
	if( oObj == oAuthModel) {
	    // Auth update
	    if( oAuthModel.checkIsLoaded() ) {
			// Session-only auth: name and password are passed as null.
			oEventModel.setAuth( oAuthModel.getSession(), null, null );
			oPosLogModel.setAuth( oAuthModel.getSession(), null, null );
			// Force the next search to set up the connections for its serial again
			bSerialCurr = -1;
	    }
	} else if( oObj == oEventModel ) {
	    // Search results update
	    if( oEventModel.getList().length == 0 ) {
		// Empty results also clear the archive and export filters, so the next search is not
		// silently narrowed by them.
		String sMsg = "No events found";
		oLogger.info("No events found for timestamp-[" + oEventModel.getTimestamp() + "]");

		// Make sure archive and export check boxes are reset
		oSearchController.setArchive(false);
		oSearchController.setExport(false);

		// Not found return to search and error
		oView.showMessage(sMsg);
	    } else {
		oLogger.info("Performed search timestamp-[" + oEventModel.getTimestamp() + "] found-[" + oEventModel.getList().length + "] events");
	    }
	}
    }

    /**
     * Commands are matched by their text. Splitting on "-" gives the first token used for prefix
     * routing; for example "select-event-42" yields ["select","event","42"] and event id 42.
     * "perform-search-pos-pics" is matched with startsWith because it carries an index suffix, and
     * other commands are compared exactly. Unknown commands are only logged.
     */
    public void actionPerformed(ActionEvent evt) {
	String sCommand = evt.getActionCommand();

	oLogger.info("Received action [" + sCommand + "]");

	String[] rgs = sCommand.split("-");

	if( rgs[0].equals("screen") || rgs[0].equals("system") ) { // Those things go straight to the top
	    throwAction(sCommand);
	} else if( sCommand.equals("pos-clear-events")) {
	    // The no-argument reset, unlike deactivate's reset(false).
	    oEventModel.reset(); // If turning pos off clear out old results
	} else if( sCommand.equals("perform-search-pos-setup")) {
	    setupPosView();
	} else if( sCommand.startsWith("perform-search-pos-pics")) {
	    // The POS view is switched in first, which attaches PreviewPosController to PosLogModel,
	    // before the index from the command is selected.
	    switchView(SHOW_POS);
	    selectPosView(sCommand);
	} else if( sCommand.equals("perform-search-pos")) {
	    switchView(SHOW_EVENT);
	    // Both search commands load the page at the search controller's timestamp with fFirst
	    // true; only the POS variant asks loadEvents to seek to the exact time.
	    loadEvents(oSearchController.getTimestamp(), true, true);
	} else if( sCommand.equals("perform-search")) {
	    switchView(SHOW_EVENT);
	    loadEvents(oSearchController.getTimestamp(), true, false);

	    // getCamera returns {serial, cameraID}; both are used here for the log line and the
	    // fisheye lookup.
	    int[] rgb = oSearchController.getCamera();
	    int bSerial = rgb[0];
	    int bCameraID = rgb[1];
	    oUtilModel.logMsg("User: " + oAuthModel.getName() + " Playback: " + bSerial + " " + bCameraID, "");

		// Get fisheye info
	    if( CloudModel.isCloudSerial(bSerial) ) { // Cloud fisheye is disabled
		oPlayerView.setCameraIsFisheye(false);
		oPlayerView.changeFisheye("none");
	    } else {
			try {
				// Camera then device lookup. A NotFoundException from either is printed, and the
				// fisheye calls not yet reached keep their earlier values.
				Camera oCam = oCameraModel.getCamera(bCameraID);
				oPlayerView.setCameraIsFisheye(oCam.checkIsFisheye());

				Device oDev = oDeviceModel.getDevice(oCam.getDeviceID());
				String sFisheyeType = oDev.getFisheye();
				// An empty fisheye string is mapped to "none", the same value used for cloud
				// cameras.
				if( sFisheyeType.length() == 0 ) sFisheyeType = "none";
			
				oPlayerView.changeFisheye(sFisheyeType);
		    } catch (NotFoundException e) {
			e.printStackTrace();
		    }
	    }
	} else if( sCommand.equals( "navigate-page-prev" )) {
	    // Previous page highlights the last event (fFirst false) so the selection stays next to
	    // the page just left; next page highlights the first.
	    loadEvents(oPreviewController.getTimestampPrev(), false, false);
	} else if( sCommand.equals( "navigate-page-next" )) {
	    loadEvents(oPreviewController.getTimestampNext(), true, false);
	} else if( sCommand.equals("navigate-event-prev")) {
            oPreviewController.selectPrev();
	} else if( sCommand.equals("navigate-event-next")) {
	    oPreviewController.selectNext();
	} else if( rgs[0].equals("select") && rgs[1].equals("event") ) {
	    // Which list the id is looked up in depends on the preview mode currently shown.
	    if( sPreviewViewCurr.equals(SHOW_EVENT) ) {
		// Get event under cursor
		// TODO: This is a pretty bogus way to do this, we should pass around the index to save time looking up from the id
		int bEventID = Integer.parseInt(rgs[2]);
		
		Event[] rgoEvent = oEventModel.getList();
		for (int ix = 0; ix < rgoEvent.length; ix++) {
		    // Linear search by id; the first match wins. With no match, oEvent and the player keep
		    // their previous event.
		    if( rgoEvent[ix].getID() == bEventID ) {
			oEvent = rgoEvent[ix];

			oLogger.info("Playing event camera-[" + oEvent.getCamera() + "] timestamp-[" + oEvent.getTimestamp() + "]");
			// The player gets bSerialCurr, the serial last configured by setupSerialConnection,
			// along with the event.
			oPlayerController.setEvent(rgoEvent[ix], bSerialCurr);
			break;
		    }
		}
	    } else {
		// Get event under cursor
		// TODO: This is a pretty bogus way to do this, we should pass around the index to save time looking up from the id
		int bEventID = Integer.parseInt(rgs[2]);

		// POS branch: the matching log goes to the POS player and its array index to the search
		// controller, so both stay on the same row.
		PosLog[] rgoEvent = oPosLogModel.getList();
		for (int ix = 0; ix < rgoEvent.length; ix++) {
		    if( rgoEvent[ix].getID() == bEventID ) {
			oLogger.info("Playing event pos-[" + rgoEvent[ix].getPos() + "] timestamp-[" + rgoEvent[ix].getTimestamp() + "]");
			oPlayerPosController.setEvent(rgoEvent[ix]);
			oSearchController.selectEvent(ix);
			break;
		    }
		}
	    }
	    System.out.println(bSerialCurr);
	} else if( sCommand.equals("event-archive-on")) {
	    // Each archive or export command sets one flag on oEvent; any exception is logged as a
	    // warning so the screen keeps running.
	    try {
		oEvent.setArchive(true);
	    } catch( Exception e ) {
		oLogger.log(Level.WARNING, "Error updating archive bit [" + e.getMessage() + "]", e);
	    }
	} else if( sCommand.equals("event-archive-off")) {
	    try {
		oEvent.setArchive(false);
	    } catch( Exception e ) {
		oLogger.log(Level.WARNING, "Error updating archive bit [" + e.getMessage() + "]", e);
	    }
	} else if( sCommand.equals("event-export-on")) {
	    try {
		oEvent.setExport(true);
	    } catch( Exception e ) {
		oLogger.log(Level.WARNING, "Error updating export bit [" + e.getMessage() + "]", e);
	    }
	} else if( sCommand.equals("event-export-off")) {
	    try {
		oEvent.setExport(false);
	    } catch( Exception e ) {
		oLogger.log(Level.WARNING, "Error updating export bit [" + e.getMessage() + "]", e);
	    }
	} else if( sCommand.equals("toggle-fullscreen")) {
	    doFullscreen();
	}
    }

    /**
     * Toggles fullscreen. On entry it stops the search clock, opens a FullscreenFrame at the main
     * window's top-left corner and moves the player view for the current mode into it. It also
     * binds Escape to leave again. Leaving reverses these steps and disposes the frame.
     */
    public void doFullscreen() {
	if( fraFS == null ) {
	    oLogger.info("Entering fullscreen mode");
	    
	    // Stop clock so when it switches out from under the updates the clock won't reset
	    oSearchController.stopClock();
	    
	    // Build frame
	    JFrame oParent = (JFrame)oView.getTopLevelAncestor();
	    // Only the x and y of the parent window's bounds are passed to the frame.
	    Rectangle oRect = oParent.getBounds();
	    fraFS = new FullscreenFrame(oRect.x, oRect.y);

	    // Move the player view into the fullscreen frame
	    if( sPreviewViewCurr.equals(SHOW_EVENT) ) {
		oView.removePlayerView(oPlayerView);
		fraFS.getContentPane().add(oPlayerView);

		oPlayerView.setVisible(true);
	    } else {
		oView.removePlayerPosView(oPlayerPosView);
		fraFS.getContentPane().add(oPlayerPosView);

		oPlayerPosView.setVisible(true);
	    }

	    // Go back with the escape key in fullscreen
	    KeyStroke keyEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	    // Calls back into doFullscreen, which takes the leave branch because fraFS is non-null at
	    // that point.
	    Action oEscapeAction = new AbstractAction() {
		public void actionPerformed(ActionEvent ae) {
		    doFullscreen(); 
		}
	    };  
	    // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child inside the fullscreen frame has
	    // focus.
	    fraFS.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyEscape, "ESCAPE");
	    fraFS.getRootPane().getActionMap().put("ESCAPE", oEscapeAction);

	    fraFS.validate();
	} else {
	    oLogger.info("Leaving fullscreen mode");

	    // Start clock so when it switches out from under the updates the clock won't reset
	    oSearchController.startClock();
	    
	    // The same mode test as on entry decides which player view is taken out of the frame and
	    // returned to the main view.
	    if( sPreviewViewCurr.equals(SHOW_EVENT) ) {
		fraFS.getContentPane().remove(oPlayerView);
		oView.addPlayerView(oPlayerView);
	    } else {
		fraFS.getContentPane().remove(oPlayerPosView);
		oView.addPlayerPosView(oPlayerPosView);
	    }

	    // Reapplies the current preview mode after the player view is added back, so the main
	    // layout shows the pair matching sPreviewViewCurr.
	    oView.switchPreviewView(sPreviewViewCurr);

	    // Revalidate image stuff
	    oView.validate();

	    // Clean up
	    fraFS.dispose();
	    // Clearing the field marks fullscreen as off for the next toggle.
	    fraFS = null;
	}

    }

    /**
     * Points every sub-controller and both models at the server for bSerial. It returns at once if
     * that serial is already configured. A failed server lookup leaves the API token and version
     * as empty strings. The local server, whose serial matches AuthModel, uses the session; any
     * other uses name and password. Preview and player get the playback server, while the models
     * get the backend server.
     */
    public void setupSerialConnection(int bSerial, int bCamera) {
        if (bSerialCurr == bSerial) {
	    return;
	}

	// Recorded before configuring; only an auth update or a different serial forces the work to
	// run again.
	bSerialCurr = bSerial;

	String sApiToken = "";
	String sVersion = "";
	
	// Find token if not local
	try {
	    Server oServer = oServerAuthModel.getServerBySerial(bSerial);
	    sVersion = oServer.getVersion();
	    sApiToken = oServer.getApiToken();
	} catch (Exception e) {
	}

	oPreviewController.setApiToken(sApiToken);
	oPlayerController.setApiToken(sApiToken);

	// If auth is for the local server use the session, otherwise use name and password
	if( oAuthModel.getSerial() == bSerial ) {
	    oPreviewController.setAuth(oAuthModel.getSession(), null, null);
	    oPlayerController.setAuth(oAuthModel.getSession(), null, null);

	    oPreviewPosController.setAuth(oAuthModel.getSession(), null, null);
	    oPlayerPosController.setAuth(oAuthModel.getSession(), null, null);

	    oEventModel.setAuth(oAuthModel.getSession(), null, null);
	    oPosLogModel.setAuth(oAuthModel.getSession(), null, null);
	} else {
	    oPreviewController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
	    oPlayerController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());

	    oPreviewPosController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
	    oPlayerPosController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());

	    oEventModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
	    oPosLogModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
	}
	
	// Setup playback server and model
	oPreviewController.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_PLAYBACK));
	oPlayerController.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_PLAYBACK), sVersion);
		
	oPreviewPosController.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_PLAYBACK));
	oPlayerPosController.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_PLAYBACK));

	// Setup backend server and model
	oEventModel.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_BACKEND));
	oPosLogModel.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_BACKEND));
    }

    /**
     * Configures connections for the chosen camera before a POS search; a serial or camera of 0
     * means nothing is selected, so a message is shown instead.
     */
    public void setupPosView() {
	int[] rgb = oSearchController.getCamera();
	int bSerial = rgb[0];
	int bCamera = rgb[1];

	if( bSerial != 0 && bCamera != 0 ) {
	    setupSerialConnection(bSerial, bCamera);
	} else {
	    oView.showMessage("No Camera Selected");
	}
    }

    /**
     * Expects exactly five dash-separated tokens, for example "perform-search-pos-pics-3" gives
     * index 3; any other shape is ignored.
     */
    public void selectPosView(String sCommand) {
	String[] rgs = sCommand.split("-");
	if (rgs.length != 5 ) return;
		
	int ixPreview = Integer.parseInt( rgs[4] );

	oPreviewPosController.selectIndex( ixPreview );
    }

    /**
     * Loads one page of events at sYMDHMS (yyyyMMddkkmmss) for the selected camera and chooses the
     * preview event to highlight. The load returns a matching index; if it is negative, fFirst
     * chooses the first or last event. When fSeekExact is set and the search time falls inside
     * that event, the player seeks to the offset. Any exception ends in an error dialog.
     */
    public void loadEvents(String sYMDHMS, boolean fFirst, boolean fSeekExact) {
	try {
	    // CLEANUP: put bFlags into oEventModel
	    int bFlags = 0;
	    // Filters are OR-ed, so with both boxes ticked bFlags is ARCHIVE|EXPORT.
	    if( oSearchController.getArchive() ) bFlags |= EventFlags.ARCHIVE;
	    if( oSearchController.getExport() ) bFlags |= EventFlags.EXPORT;
			
	    // Get camera and setup connections based on search
	    int[] rgb = oSearchController.getCamera();
	    int bSerial = rgb[0];
	    int bCamera = rgb[1];

	    // 0 for either id means no camera has been picked.
	    if( bSerial == 0 || bCamera == 0 ) {
		oView.showMessage("No Camera Selected");
		return;
	    }
			
	    // Try to get font size
	    try {
		// Font size is only set for cameras on the logged-in server, because oCameraModel is only
		// consulted for that serial. Lookup errors are ignored so the search still runs.
		if (oAuthModel.getSerial() == bSerial) {
		    oPlayerController.setFontSize(oCameraModel.getCamera(bCamera).getFontSize());
		}
	    } catch (Exception e ) {
	    }
			
	    oLogger.info("Searching timestamp-[" + sYMDHMS + "] serial-[" + bSerial + "] camera-[" + bCamera + "] flags-[" + bFlags + "]");
			
	    setupSerialConnection(bSerial, bCamera);
			
	    // Get events
	    int ixEvent = oEventModel.load(bSerial, bCamera, sYMDHMS, bFlags, bNumEvents);
	    // Read after load, so the list matches the page just requested.
	    Event[] rgoEvent = oEventModel.getList();

	    if (rgoEvent.length == 0) {
		// error displayed in update
		return;
	    }

	    // Figure out which event to show in preview as "current" for highlighting later seek
	    // TODO: Remove sTimestamp, and bLength when we abstract out highlighting to the selectIndex
	    int bLength = 0;
	    // Stays empty for cloud serials, which also disables the seek step below.
	    String sTimestamp = "";
	    if( !CloudModel.isCloudSerial(bSerial) ) { // Don't try to highlight any preview event for the cloud
		// A non-negative index from load is used in preference to fFirst.
		if (ixEvent >= 0) {
		    oPreviewController.selectIndex(ixEvent);
		    sTimestamp = rgoEvent[ixEvent].getTimestamp();
		    bLength = rgoEvent[ixEvent].getLength();
		}	else {
		    if( fFirst ) {
			oPreviewController.selectFirst();
			sTimestamp = rgoEvent[0].getTimestamp();
			bLength = rgoEvent[0].getLength();
		    } else {
			oPreviewController.selectLast();
			sTimestamp = rgoEvent[rgoEvent.length - 1].getTimestamp();
			bLength = rgoEvent[rgoEvent.length - 1].getLength();
		    }
		}
	    }

	    // Seek to requested time only if we are on the initial button press
	    if (fSeekExact && sTimestamp.length() > 0) {
		// Since things might be in different timezones (i.e local and remote) use unixtime for the seek
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddkkmmss");
		// Both strings are parsed with the same format and default time zone, so only their
		// difference matters.
		Date oDate = oFormat.parse(sYMDHMS);
		long bTimestampSearch = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime()); // Need to cast to int before putting in player controller

		oDate = oFormat.parse(sTimestamp);
		long bTimestampEvent = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime());

		// If we are within looking distance of the event do seek, otherwise just go
		if( bTimestampSearch > bTimestampEvent && bTimestampSearch - bTimestampEvent < bLength ) {
		    oPlayerController.doSeek((int)(bTimestampSearch - bTimestampEvent));
		} else {
		    oLogger.info("Skipping seek time not found");
		}
	    }
		    
        } catch (Exception e) {
	    // Parse, load and connection failures all end here; the message shows the exception's text
	    // to the user.
	    oLogger.info("Error loading event list [" + e.toString() + "]");
	    String sMsg = "An error occurred while performing your search. Please try again.\n";
	    sMsg += "If this problem persists, please contact Examplecorp at 800-555-0199.\n\n";
	    sMsg += "Error (" + e.toString() + ")";

	    oView.showError(sMsg);
        }
    }

    /**
     * Drives the search controller exactly as a user picking a time and pressing search would.
     */
    public void simulateSearch(String sYMDHMS) {
	// Simulates performing a search as if the date time is selected and search is clicked
	oSearchController.setTimestamp(sYMDHMS);
	oSearchController.doSearch();
    }

    /**
     * Does nothing if sWhich is already current. PreviewPosController observes PosLogModel only
     * while the POS view is shown, so POS log updates reach it only in that mode.
     */
    private void switchView(String sWhich) {
	if( sWhich.equals( sPreviewViewCurr ) ) return;
		
	oView.switchPreviewView(sWhich);
	sPreviewViewCurr = sWhich;

	if( sWhich.equals(SHOW_EVENT) ) {
	    oPosLogModel.deleteObserver(oPreviewPosController);
	} else {
	    oPosLogModel.addObserver(oPreviewPosController);

	}
    }

    /**
     * Builds a standalone window for this screen. The server comes from a "server" argument or
     * defaults to localhost. It logs in with fixed credentials, creates and loads the models, then
     * shows the view and activates the controller. Any failing step logs the error and exits with
     * status 1.
     */
    public static void main( String[] args ) {
	String sServer = "localhost";
	String sUser = "admin";
	String sPass = "admin";

	// Declare everything up front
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
	CloudModel oCloudModel = null;
	UtilModel oUtilModel = null;
	
	CameraModel oCameraModel = null;
	DeviceModel oDeviceModel = null;
	DeviceTypeModel oDeviceTypeModel = null;
	PtzConfigModel oPtzConfigModel = null;
	SetModel oSetModel = null;
	PosModel oPosModel = null;
	PosFieldModel oPosFieldModel = null;
	PosSearchModel oPosSearchModel = null;
	DtimeModel oDtimeModel = null;

	// Only the "server" key of the parsed arguments is read.
	Map<String, Object> hArgs = ParseArgs.Parse(args);
	if( hArgs.containsKey("server") ) sServer = (String)hArgs.get("server");

	////////////////////////////////////////////////////////////////////////////////
	// Step 1: Initialize
	////////////////////////////////////////////////////////////////////////////////
	try {
	    // Start logging
	    oLogger = Logger.getLogger( Main.class.getPackage().getName() );

	    // Send everything to the console
	    ConsoleHandler oConsoleHandler = new ConsoleHandler();
	    // A console handler on the package logger makes log output visible when run this way.
	    oLogger.addHandler(oConsoleHandler);
	} catch( Exception e ) {
	    System.err.println("Cannot initialize logging");
	    e.printStackTrace();
	    System.exit(1);
	}

	try {
	    // The shared Store holds settings read elsewhere; bWinWidth and bWinHeight are read back
	    // below to size the window.
	    oStore = Store.getInstance();
	    oStore.set( "sUserAgent", "Examplecorp Playback Unit Test" );
	    oStore.set( "sVersion", "3.1.2" );
	    oStore.set( "fEview", false );
	    oStore.set( "fLocal", false );
	    oStore.set( "sProgName", "dview" );

	    // Proxy settings disabled for now
	    oStore.set( "sProxyHost", "" );
	    oStore.set( "bProxyPort", 80 );

	    // Default size
	    oStore.set("bWinWidth", 800);
	    oStore.set("bWinHeight", 600);

	    // Default path for streams
	    oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
	    oStore.set("sServerPlaybackPath", "/camstream/");

	    oMetaModel = new MetaModel();
	    oStore.set("oMetaModel", oMetaModel);

	    oLogger.info("Initialize() ok");
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "Initialize() fail", e);
	    System.exit(1);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Step 2: Do login unit test
	////////////////////////////////////////////////////////////////////////////////
		
	try {
	    oNotifyModel = new NotifyModel();
	    oAuthHelper = new AuthHelper(oNotifyModel, sServer);
	    // Any status other than SUCCESS is turned into an exception so it takes the same
	    // fail-and-exit path as a thrown error.
	    oResult = oAuthHelper.loginSession(sUser, sPass, true);
	    
	    if( oResult.getStatus() == LoginStatus.SUCCESS ) {
		oLogger.info("Login() ok");
	    } else {
		throw new Exception();
	    }
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "Login() fail", e);
	    System.exit(1);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Create models
	////////////////////////////////////////////////////////////////////////////////
		
	try {
	    oAuthModel = new AuthModel();
	    oGeneralModel = new GeneralModel();
	    oServerModel = new ServerModel();
	    oServerAuthModel = new ServerAuthModel();
	    oControllerCameraModel = new ControllerCameraModel();
	    
	    oCameraModel = new CameraModel();
	    oCameraConfModel = new CameraConfModel();
	    oControllerCameraModel = new ControllerCameraModel();
	    oPtzConfigModel = new PtzConfigModel();
	    oDeviceModel = new DeviceModel();
	    oDeviceTypeModel = new DeviceTypeModel();
	    oCloudModel = new CloudModel();
	    
			
	    // SetModel is given the auth helper and the other models it needs; its first argument is
	    // null here.
	    oSetModel = new SetModel(null, oAuthModel, oAuthHelper, oGeneralModel, oServerModel, oCameraModel, oControllerCameraModel, oCameraConfModel, oPtzConfigModel, oDeviceModel, oDeviceTypeModel, oCloudModel);
			
	    oPosModel = new PosModel();
	    oPosFieldModel = new PosFieldModel();
	    oPosSearchModel = new PosSearchModel();
	    oDtimeModel = new DtimeModel();

	    oUtilModel = new UtilModel();

	    oLogger.info("Models() ok");
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "Models() fail", e);
	    System.exit(1);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Create Controller
	////////////////////////////////////////////////////////////////////////////////
	
	try {
	    oPlaybackView = new PlaybackView();

	    // Add in playback controller
	    oPlaybackController = new PlaybackController(oAuthModel, oGeneralModel, oServerAuthModel, oControllerCameraModel, oCameraConfModel, oCameraModel, oPosModel, oPosFieldModel, oPosSearchModel, oDtimeModel, oSetModel, oPlaybackView, oDeviceModel, VIEWER_TYPE.DVIEW, oCloudModel, oUtilModel);
	    
	    // Print out action messages
	    oPlaybackController.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			String sCommand = evt.getActionCommand();
			System.out.println("screen change request [" + sCommand + "]");
		    }
		});

	    oLogger.info("PlaybackController() ok");
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "PlaybackController() fail", e);
	    System.exit(1);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Load models
	////////////////////////////////////////////////////////////////////////////////
		
	try {
	    // AuthModel is loaded from the login result first, because its session is then handed to
	    // the camera, controller camera, set and POS models before they load.
	    oAuthModel.load( oResult.getSession(), oResult.getName(), oResult.getPassword(), 0 );
	    oGeneralModel.load();
	    oServerModel.load();
	    
	    oCameraModel.setSession( oAuthModel.getSession() );
	    oCameraModel.load();
	    oControllerCameraModel.setSession( oAuthModel.getSession());
	    
	    oSetModel.setSession( oAuthModel.getSession() );
	    oSetModel.load();
	    
	    oPosModel.setSession( oAuthModel.getSession() );
	    oPosModel.load();
	    oPosFieldModel.load();
	    
	    // Select a set
	    String sSet = "Default";
	    if( oSetModel.getSet(sSet).size() == 0 ) sSet = "Default";
	    // A set must be selected before searches, since setupSerialConnection asks SetModel for
	    // server strings.
	    oSetModel.selectSet(sSet);

	    oLogger.info("Models.load() ok");
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "Models.load() fail", e);
	    System.exit(1);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Testing of main window display
	////////////////////////////////////////////////////////////////////////////////

	try {
	    // Build main frame and panel
	    final JFrame  fraMain = new JFrame( "Examplecorp Playback Control Unit Test" );
	    // Closing the window ends the JVM.
	    fraMain.addWindowListener( new WindowAdapter() {
		    public void windowClosing( WindowEvent evt ) {
			System.exit(0);
		    }
		} );
	    JPanel   winMain = new JPanel();
	    fraMain.getContentPane().add( winMain );
	    winMain.setLayout( new BorderLayout() );
	    winMain.add(  oPlaybackView, BorderLayout.CENTER );

	    // Resize according to initial width/height, then set the .min to the same size
	    winMain.setPreferredSize(new Dimension(((Integer)oStore.get("bWinWidth")).intValue(), ((Integer)oStore.get("bWinHeight")).intValue()));
	    fraMain.pack();
	    fraMain.setVisible(true);

	    Rectangle oRect = fraMain.getBounds();
	    fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));	    

	    oPlaybackView.setVisible(true);

	    // Give the playback view focus so key presses reach it rather than the frame
	    oPlaybackView.requestFocus();
	    // Activated only after the window is shown, with AuthModel already loaded, so the update
	    // call inside activate pushes a real session to the models.
	    oPlaybackController.activate();

	    oLogger.info("CreateWindow ok");
	} catch( Exception e ) {
	    oLogger.log(Level.SEVERE, "CreateWindow fail", e);
	    System.exit(1);
	}
    }

    /**
     * Reports the player controller's export state.
     */
    public boolean checkExport() {
	return oPlayerController.checkExport();
    }

    /**
     * Passes a serial and camera straight to the search controller.
     */
    public void setCameraEview(int bSerial, int bCamera) {
	oSearchController.setCameraEview(bSerial, bCamera);
    }
}
