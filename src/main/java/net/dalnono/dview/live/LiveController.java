/*
 * Builds the live-view screen out of several sub view/controller pairs, chosen by the viewer type,
 * and routes user actions between them. The constructor creates the pairs and inserts their views
 * into the LiveView. activate() then registers this class as action listener and model observer,
 * fills the view, and activates the sub-controllers; deactivate() undoes those steps.
 * actionPerformed() splits each dash-separated command and dispatches it to the matching
 * sub-controllers. Electronic PTZ moves repeat on a Swing timer until the next action, and
 * fullscreen moves the video view into its own frame. The current PTZ view index, the timer and
 * the fullscreen frame are the state shared between these paths.
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.dalnono.dview.Messages;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.InfoModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPreset;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.setup.camera.AddPresetDialog;
import net.dalnono.dview.setup.camera.DeletePresetDialog;
import net.dalnono.dview.util.FullscreenFrame;
import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.util.RelativePoint;
import net.dalnono.dview.widgets.controlbox.ControlBoxCollageView;
import net.dalnono.dview.widgets.controlbox.ControlBoxController;
import net.dalnono.dview.widgets.controlbox.ControlBoxLCollageView;
import net.dalnono.dview.widgets.controlbox.ControlBoxSCollageView;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Acts both as Observer of the general, auth and preset models and as ActionListener for the
 * commands its sub-controllers and the PTZ view fire; activate() must run before deactivate(),
 * since deactivate() removes exactly what activate() registered.
 */
public class LiveController extends DController implements Observer,
		ActionListener {

	/**
	 * Non-null exactly while fullscreen is active; doFullscreenChange uses it as the guard that
	 * makes entering or leaving twice a no-op.
	 */
	FullscreenFrame fraFS;
	private Logger oLogger;

	// Sub controllers
	private VideoController oVideoController;
	private ConfButtonsController oConfButtonsController;
	private CamButtonsController oCamButtonsController;
	private ClockController oClockController;
	/**
	 * Stays null unless the viewer type is DVIEW or DSX; every use is wrapped in that same check.
	 */
	private StatusController oStatusController;
	/**
	 * Stays null for DSX, the one viewer type with no control box; uses are guarded by the DVIEW,
	 * LVIEW or SVIEW check.
	 */
	private ControlBoxController oControlBoxController;
	private PtzController oPtzController;
	/**
	 * The server and audio pairs exist only for DVIEW and SVIEW and stay null otherwise.
	 */
	private ServerController oServerController;
	private SetController oSetController;
	private AudioController oAudioController;

	// Sub views
	private VideoView oVideoView;
	private ConfButtonsView oConfButtonsView;
	private CamButtonsView oCamButtonsView;
	private ClockView oClockView;
	private StatusView oStatusView;
	private ControlBoxView oControlBoxView;
	private PtzView oPtzView;
	private ServerView oServerView;
	private SetView oSetView;
	private AudioView oAudioView;

	// Models (to hook ours views)
	private LiveView oView; // The view for this controller
	private GeneralModel oGeneralModel; // Used for syncronizing the general
									// information with the view
	private AuthModel oAuthModel; // Used for syncronizing the user information
									// with the view
	private PtzPresetModel oPtzPresetModel;

	private AuthHelper oAuthHelper;

	// "Local" variables for handling PTZ events
	private int bViewerType;
	/**
	 * Updated only by "ptz-camera-changed" commands; -1 until the first one arrives.
	 */
	private int bPtzSerialCurr;
	private int bPtzCameraCurr;
	/**
	 * Non-null only while a repeated EPTZ zoom or pan runs; any action that is not a screen or
	 * system command stops it and sets it back to null.
	 */
	private javax.swing.Timer oPtzTimer;
	/**
	 * Interval between repeated EPTZ steps: 200 ms gives about five steps per second while a
	 * control is held.
	 */
	private static int PTZ_SCROLL_MS = 200;
	/**
	 * Index of the video view selected for PTZ, or -1 for none; every EPTZ branch requires it to
	 * be above -1 and to be an EPTZ view.
	 */
	private int bPtzViewCurr;

	/**
	 * Both dialogs are created once in the constructor and reused; the delete dialog's list is
	 * refreshed by update() whenever the preset model notifies.
	 */
	private AddPresetDialog oAddPresetDialog;
	private DeletePresetDialog oDeletePresetDialog;

	public LiveController(CookieModel oCookieModel,
			NotifyModel oNotifyModel, AuthHelper oAuthHelper,
			AuthModel oAuthModel, ServerAuthModel oServerAuthModel,
			GeneralModel oGeneralModel, SystemModel oSystemModel,
			InfoModel oInfoModel, CameraConfModel oCameraConfModel,
			CameraModel oCameraModel, PtzControlModel oPtzControlModel,
			PtzConfigModel oPtzConfigModel, PtzPresetModel oPtzPresetModel,
			DeviceModel oDeviceModel, DeviceTypeModel oDeviceTypeModel,
			OnlineModel oOnlineModel, SetModel oSetModel,
			ControllerCameraModel oControllerCameraModel,
			DtimeModel oDtimeModel, LiveView oView, int bViewerType) {
		// Load the general information
		this.oView = oView;
		this.oGeneralModel = oGeneralModel;
		this.oAuthHelper = oAuthHelper;
		this.oAuthModel = oAuthModel;
		this.oPtzPresetModel = oPtzPresetModel;
		this.bViewerType = bViewerType;
		// Logs actions and fullscreen changes under this class's name.
		this.oLogger = Logger.getLogger(getClass().getName());

		// Create sub controllers
		// --- Clock ---
		oClockView = new ClockView();
		oClockController = new ClockController(oNotifyModel, oOnlineModel,
				oClockView);

		// --- Status
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.DSX) {
			// Status exists only for DVIEW and DSX, so the same condition guards it in activate,
			// deactivate and view insertion.
			oStatusView = new StatusView();
			oStatusController = new StatusController(oAuthModel, oNotifyModel,
					oInfoModel, oOnlineModel, oGeneralModel, oStatusView);
		}

		// --- Conf buttons ---
		oConfButtonsView = new ConfButtonsView();
		oConfButtonsController = new ConfButtonsController(oCookieModel,
				oGeneralModel, oCameraConfModel, oConfButtonsView);

		// --- Cam buttons ---
		oCamButtonsView = new CamButtonsView();
		oCamButtonsController = new CamButtonsController(oGeneralModel,
				oSystemModel, oCameraConfModel, oCookieModel, oSetModel,
				oCamButtonsView);

		// --- Video ---
		oVideoView = new VideoView();
		oVideoController = new VideoController(oSystemModel, oNotifyModel,
				oSetModel, oCameraConfModel, oCameraModel, oDeviceModel,
				oDeviceTypeModel, oServerAuthModel, oControllerCameraModel,
				oDtimeModel, oVideoView);

		// --- PTZ ---
		oPtzView = new PtzView();
		oPtzController = new PtzController(oAuthModel, oCameraConfModel,
				oPtzControlModel, oPtzPresetModel, oSetModel, oPtzView,
				oPtzConfigModel, bViewerType);

		// --- Set ---
		oSetView = new SetView();
		oSetController = new SetController(oSetModel, oAuthModel,
				oServerAuthModel, oCameraModel, oControllerCameraModel,
				oCameraConfModel, oSetView);

		// --- Control box ---
		if (bViewerType == VIEWER_TYPE.DVIEW) {
			// Each of the three control-box viewer types gets its own collage view class, all
			// tagged "live" and driven by the same controller class.
			oControlBoxView = new ControlBoxCollageView("live");
			oControlBoxController = new ControlBoxController(oAuthModel,
					oGeneralModel, oCameraConfModel, oControlBoxView);
		} else if (bViewerType == VIEWER_TYPE.SVIEW) {
			oControlBoxView = new ControlBoxSCollageView("live");
			oControlBoxController = new ControlBoxController(oAuthModel,
					oGeneralModel, oCameraConfModel, oControlBoxView);
		} else if (bViewerType == VIEWER_TYPE.LVIEW) {
			oControlBoxView = new ControlBoxLCollageView("live");
			oControlBoxController = new ControlBoxController(oAuthModel,
					oGeneralModel, oCameraConfModel, oControlBoxView);
		}

		// --- Server ---
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			// Server and audio pairs are built only for DVIEW and SVIEW.
			oServerView = new ServerView();
			oServerController = new ServerController(oAuthHelper, oAuthModel,
					oServerAuthModel, oGeneralModel, oServerView);
		}

		// --- Audio ---
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oAudioView = new AudioView();
			oAudioController = new AudioController(oCameraConfModel, oSetModel,
					oAudioView);
		}

		// Insert our sub views on the main view
		oView.addClockView(oClockView);
		// The guards used when inserting views match the ones used when creating them, so no null
		// view is ever added.
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.DSX) {
			oView.addStatusView(oStatusView);
		}
		oView.addConfButtonsView(oConfButtonsView);
		oView.addCamButtonsView(oCamButtonsView);
		oView.addVideoView(oVideoView);
		oView.addPtzView(oPtzView);
		
		// DSX keeps its SetController, which is still activated and receives actions, but its view
		// is not inserted.
		if(bViewerType != VIEWER_TYPE.DSX)
			oView.addSetView(oSetView);
		
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oView.addServerView(oServerView);
			oView.addAudioView(oAudioView);
		}

		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.LVIEW
				|| bViewerType == VIEWER_TYPE.SVIEW) {
			// oControlBoxView is assigned only for these three types, matching this guard.
			oView.addControlBoxView(oControlBoxView);
		}

		// Set the client version, since it is not related to a model, it must
		// be set globally here
		oView.setClientVersion((String) Store.getInstance().get("sVersion"));

		// Set default values
		bPtzCameraCurr = -1;
		// -1 marks "no PTZ selection"; with bPtzViewCurr at -1 the zoom, joystick and preset
		// commands do nothing.
		bPtzSerialCurr = -1;
		bPtzViewCurr = -1;
		oPtzTimer = null;

		// Dialogs
		oAddPresetDialog = new AddPresetDialog();
		// Dialogs are built here rather than on demand, so the preset list pushed in by update()
		// is already there when the dialog opens.
		oDeletePresetDialog = new DeletePresetDialog();
	}

	// This is called by the "parent" DController that handles us, and it
	// basically returns
	// the view that is managed by us
	public JPanel getView() {
		// Returns the LiveView passed to the constructor, which holds all inserted sub views.
		return oView;
	}

	// Called to activate all the controllers that we have registered. Hooking
	// the models does not fire an update, so the view is initialized here by
	// calling update() directly
	public void activate() {
		// Register to sub views/controllers to action events
		oConfButtonsController.addActionListener(this);
		// Conf, camera, video and set controllers all report back here so that one action can be
		// fanned out to the others.
		oCamButtonsController.addActionListener(this);
		oVideoController.addActionListener(this);
		oSetController.addActionListener(this);
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oServerController.addActionListener(this);
			oAudioController.addActionListener(this);
		}
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.LVIEW
				|| bViewerType == VIEWER_TYPE.SVIEW) {
			oControlBoxController.addActionListener(this);
		}
		// Both the PTZ view and its controller send commands here; EPTZ movement is handled in
		// this class rather than by PtzController.
		oPtzView.addActionListener(this);
		oPtzController.addActionListener(this);

		// Bind actions on sub views/controllers
		oConfButtonsController.addActionListener(oVideoController);

		// Hook models
		oGeneralModel.addObserver(this);
		// Observing starts before the manual update() calls below, so later model changes keep the
		// view in step.
		oAuthModel.addObserver(this);
		oPtzPresetModel.addObserver(this);

		// Initialize the view
		update(oGeneralModel, null);
		// The preset model is not pushed here, so the delete dialog's list stays empty until that
		// model first notifies.
		update(oAuthModel, null);

		// Activate and initialize all the subcontrollers/views
		oClockController.activate();
		// Sub-controllers are activated only after this class is wired, so actions they fire
		// during activation already reach actionPerformed.
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.DSX) {
			oStatusController.activate();
		}
		oCamButtonsController.activate();
		oConfButtonsController.activate();
		oVideoController.activate();
		oPtzController.activate();
		oSetController.activate();
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.LVIEW
				|| bViewerType == VIEWER_TYPE.SVIEW) {
			oControlBoxController.activate();
		}
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oServerController.activate();
			oAudioController.activate();
		}
	}

	// Called to deactivate all the controllers registered.
	public void deactivate() {
		// Leaving fullscreen first puts the video view back into the main view and restarts the
		// clock before anything is torn down; it is a no-op when not fullscreen.
		doFullscreenChange(false);

		// Stops any repeating EPTZ step, which would otherwise keep calling the video controller
		// after deactivation.
		if (oPtzTimer != null) {
			oPtzTimer.stop();
			oPtzTimer = null;
		}

		// Cleanup view resources
		oView.cleanup();

		// Deactivate and destroy all the subcontrollers/views
		oClockController.deactivate();
		// Deactivation uses the same viewer-type guards as activation, so only controllers that
		// exist are touched.
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.DSX) {
			oStatusController.deactivate();
		}
		oVideoController.deactivate();
		oCamButtonsController.deactivate();
		oConfButtonsController.deactivate();
		oPtzController.deactivate();
		oSetController.deactivate();
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.LVIEW
				|| bViewerType == VIEWER_TYPE.SVIEW) {
			oControlBoxController.deactivate();
		}
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oServerController.deactivate();
			oAudioController.deactivate();
		}

		// Remove all actionListeners
		oConfButtonsController.removeActionListener(this);
		// Listener removal mirrors the registrations in activate(), one for one.
		oCamButtonsController.removeActionListener(this);
		oVideoController.removeActionListener(this);
		oSetController.removeActionListener(this);
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.SVIEW) {
			oServerController.removeActionListener(this);
			oAudioController.removeActionListener(this);
		}
		if (bViewerType == VIEWER_TYPE.DVIEW || bViewerType == VIEWER_TYPE.LVIEW
				|| bViewerType == VIEWER_TYPE.SVIEW) {
			oControlBoxController.removeActionListener(this);
		}
		oPtzView.removeActionListener(this);
		oPtzController.removeActionListener(this);

		// Remove action bindings on sub views/controllers
		oConfButtonsController.removeActionListener(oVideoController);

		// Unhook models
		oGeneralModel.deleteObserver(this);
		// After these calls no model notification reaches update() until activate() runs again.
		oAuthModel.deleteObserver(this);
		oPtzPresetModel.deleteObserver(this);
	}

	// Called when we need to syncronize a model being hooked into the view on
	// this controller,
	// we must know what model is and what we have to change on the view
	public void update(Observable oObj, Object oArg) {
		// Models are told apart by reference, so each observed model must be the same instance
		// that was stored in the constructor.
		if (oObj == oGeneralModel) {
			oView.setServer(oGeneralModel.getSerial(), oGeneralModel.getName(),
					oGeneralModel.getVersion(), oAuthHelper.getServer());
		} else if (oObj == oPtzPresetModel) {
			// A non-empty error keeps the dialog's previous preset list instead of replacing it.
			if (!oPtzPresetModel.getError().equals(""))
				return;

			String[] rgsPreset = oPtzPresetModel.getListName();
			oDeletePresetDialog.setPresetList(rgsPreset);
		} else if (oObj == oAuthModel) {
			// Until the auth model reports loaded, the user name on the view is left as it was.
			if (!oAuthModel.checkIsLoaded())
				return;

			oView.setUser(oAuthModel.getName());
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// "change-conf-3" splits into {"change","conf","3"}; rgs[0] is the entity, rgs[1] the
		// event, the rest parameters.
		String sCommand = evt.getActionCommand(); // Command format is entity-event-param1-...
		String[] rgs = sCommand.split("-");
		// Screen and system commands go up unchanged through throwAction; they are not logged here
		// and do not stop the PTZ timer.
		if (rgs[0].equals("screen") || rgs[0].equals("system"))
			throwAction(sCommand);
		else {
			oLogger.info("Received action [" + sCommand + "]");

			// Every action triggered by the user itself must stop the ptz timer
			if (oPtzTimer != null) {
				// Stopping before dispatch means a new command always cancels the previous
				// repeating move, even if that command then does nothing.
				oPtzTimer.stop();
				oPtzTimer = null;
			}

			// "change-conf-N" is sent to every sub-controller that tracks the configuration; audio
			// receives it only under DVIEW, even though SVIEW also has an audio controller.
			if (rgs[0].equals("change") && rgs[1].equals("conf")) {
				int bConf = Integer.parseInt(rgs[2]);

				oPtzController.changeConf(bConf);
				oVideoController.changeConf(bConf);
				oConfButtonsController.changeConf(bConf);
				oCamButtonsController.changeConf(bConf);
				if (bViewerType == VIEWER_TYPE.DVIEW)
					oAudioController.changeConf(bConf);
				oSetController.changeConf(bConf);
			} else if (rgs[0].equals("change") && rgs[1].equals("cam")) {
				// For "change-cam-2", PTZ and video receive 2 but the set controller receives 1,
				// so its button index runs one below the camera number.
				int bCam = Integer.parseInt(rgs[2]);

				oPtzController.selectButton(bCam);
				oVideoController.changeCamera(bCam);
				if (bViewerType == VIEWER_TYPE.DVIEW)
					oAudioController.selectButton(bCam);
				oSetController.selectButton(bCam - 1);
			} else if (rgs[0].equals("reload") && rgs[1].equals("cam")) {
				oPtzController.reloadSlots();
				oVideoController.reloadSlots();
				if (bViewerType == VIEWER_TYPE.DVIEW)
					oAudioController.reloadSlots();
			} else if (rgs[0].equals("change") && rgs[1].equals("fullscreen")) {

				// Any third token other than "on" leaves fullscreen.
				if (rgs[2].equals("on"))
					doFullscreenChange(true);
				else
					doFullscreenChange(false);
			} else if (rgs[0].equals("camera") && rgs[1].equals("click")
					&& rgs[2].equals("double")) {
				// In "camera-click-double-a-5-2" the serial is 5 and the camera is 2; the fourth
				// token is not read here.
				int bSerial = Integer.parseInt(rgs[4]);
				int bCamera = Integer.parseInt(rgs[5]);

				oCamButtonsController.cameraClicked(bSerial, bCamera);
			} else if (sCommand.equals("ptz-camera-show")) {
				// Showing PTZ reloads its slots, makes the PTZ panel visible and reselects the
				// current camera button; hiding does the same except for the visibility call.
				oPtzController.reloadSlots();
				oView.setPtzVisible(true);
				oCamButtonsController.reselectButton();
			} else if (sCommand.equals("ptz-camera-hide")) {
				oPtzController.reloadSlots();
				oCamButtonsController.reselectButton();
			} else if (sCommand.equals("camera-zoom-in")) {
				oCamButtonsController.zoomIn();
			} else if (sCommand.equals("camera-zoom-out")) {
				oCamButtonsController.zoomOut();
			} else if (rgs[0].equals("ptz") && rgs[1].equals("camera")
					&& rgs[2].equals("changed")) {
				// A missing or non-numeric token is ignored, so the previous serial and camera
				// values remain.
				try {
					bPtzSerialCurr = Integer.parseInt(rgs[3]);
					bPtzCameraCurr = Integer.parseInt(rgs[4]);
				} catch (Exception e) {
				}
			} else if (rgs[0].equals("ptz") && rgs[1].equals("view")
					&& rgs[2].equals("changed")) {
				try {
					// Same tolerance as above: a bad index leaves bPtzViewCurr unchanged.
					bPtzViewCurr = Integer.parseInt(rgs[3]);
				} catch (Exception e) {
				}
			} else if (sCommand.equals("pause-jump")) {
				oVideoController.Pause();
			} else if (sCommand.equals("unpause-jump")) {
				oVideoController.UnPause();
			} else if (sCommand.equals("ptz-zoom-tele")) {
				// Zooms one 0.05 step at once, then the timer repeats that step every
				// PTZ_SCROLL_MS until the next action stops it.
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					oVideoController.prepareToMoveEPTZ(bPtzViewCurr);
					oVideoController.moveFisheyeEPTZ(bPtzViewCurr, 0, 0, 0,
							0.05);

					ActionListener eptzScrollingPerformer = new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							oVideoController.moveFisheyeEPTZ(bPtzViewCurr, 0, 0,
									0, 0.05);
						}
					};
					oPtzTimer = new javax.swing.Timer(PTZ_SCROLL_MS,
							eptzScrollingPerformer);
					oPtzTimer.start();
				}
			} else if (sCommand.equals("ptz-zoom-wide")) {
				// Mirror of tele: a -0.05 zoom step, repeated on the timer.
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					oVideoController.prepareToMoveEPTZ(bPtzViewCurr);
					oVideoController
							.moveFisheyeEPTZ(bPtzViewCurr, 0, 0, 0, -0.05);

					ActionListener eptzScrollingPerformer = new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							oVideoController.moveFisheyeEPTZ(bPtzViewCurr, 0, 0,
									0, -0.05);
						}
					};
					oPtzTimer = new javax.swing.Timer(PTZ_SCROLL_MS,
							eptzScrollingPerformer);
					oPtzTimer.start();
				}
			} else if (sCommand.equals("ptz-focus-near")
					|| sCommand.equals("ptz-focus-far")) {
				// Focus has no EPTZ equivalent, so these commands are dropped after the timer stop
				// above.
				return;
			} else if (rgs[0].equals("ptz") && rgs[1].equals("joystick")) {
				// "ptz-joystick-P-T" carries pan and tilt positions centred on 128.
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					int dPan = 0;
					int dTilt = 0;
					double dPanIncr = 0;
					double dTiltIncr = 0;

					try {
						// Unparseable values keep 0, which is then treated like a centred stick.
						dPan = Integer.parseInt(rgs[2]) - 128;
						dTilt = Integer.parseInt(rgs[3]) - 128;
					} catch (Exception e) {
					}

					// A centred stick (128,128) gives 0,0 and returns; the timer was already
					// stopped, so releasing the stick ends the move.
					if (dPan == 0 && dTilt == 0)
						return;

					if (dPan != 0) {
						// The division is integer, so speed grows in steps: dPan 5 gives
						// 0.5+log(1)=0.5, dPan 10 gives 0.5+log(2)≈1.19, dPan 127 gives
						// 0.5+log(13)≈3.06; the sign is restored on the next line.
						dPanIncr = 0.5 + Math.log((Math.abs(dPan) / 10) + 1); // Some
																				// logarithmic
																				// scrolling
						dPanIncr = dPan > 0 ? dPanIncr : -dPanIncr;
					}

					// Tilt is inverted: a value above 128 gives a negative increment, so the same
					// magnitude of 10 yields about -1.19.
					if (dTilt != 0) {
						dTiltIncr = 0.5 + Math.log((Math.abs(dTilt) / 10) + 1); // Some
																				// logarithmic
																				// scrolling
						dTiltIncr = dTilt > 0 ? -dTiltIncr : dTiltIncr;
					}

					oVideoController.prepareToMoveEPTZ(bPtzViewCurr);
					oVideoController.moveFisheyeEPTZ(bPtzViewCurr, dPanIncr,
							dTiltIncr, 0, 0);

					// The increments are copied to finals for the anonymous listener; bPtzViewCurr
					// is read from the field at each tick, though a view change is itself an
					// action and stops this timer first.
					final double timedPan = dPanIncr;
					final double timedTilt = dTiltIncr;
					ActionListener eptzScrollingPerformer = new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							oVideoController.moveFisheyeEPTZ(bPtzViewCurr,
									timedPan, timedTilt, 0, 0);
						}
					};
					oPtzTimer = new javax.swing.Timer(PTZ_SCROLL_MS,
							eptzScrollingPerformer);
					oPtzTimer.start();
				}
			} else if (sCommand.equals("ptz-preset-add")) {
				// Adding and removing presets are limited to an EPTZ view; other views ignore
				// these commands.
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					doAddPreset();
				}
			} else if (sCommand.equals("ptz-preset-remove")) {
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					doDeletePreset();
				}
			} else if (rgs[0].equals("ptz") && rgs[1].equals("preset")
					&& rgs[2].equals("change")) {
				if (bPtzViewCurr > -1 && oVideoController.isEPTZ(bPtzViewCurr)) {
					doGoToPreset(rgs[3]);
				}
			} else if (rgs[0].equals("change") && rgs[1].equals("slot")) {
				// "change-slot-N" passes N straight to the set controller.
				oSetController.changeSlot(Integer.parseInt(rgs[2]));
			} else if (sCommand.startsWith("mpe-audio-st")) {
				// rgs[2] is passed as text and rgs[3] as an integer; a non-numeric rgs[3] throws
				// NumberFormatException out of this method.
				oVideoController.toggleAudio(rgs[2], Integer.parseInt(rgs[3]));
			} else if (sCommand.startsWith("mpe-audio-volume")) {
				// In "mpe-audio-volume-x-N-V" the third token is skipped; N is the integer and V
				// the float volume.
				oVideoController.setVolume(Integer.parseInt(rgs[3]),
						Float.parseFloat(rgs[4]));
			} else if (sCommand.startsWith("change-currentset")) {
				// Matched by prefix, so any extra tokens after "change-currentset" are ignored.
				oSetController.updateCurrentSet();
			}
		}
	}

	/**
	 * Looks up a preset by name and moves the current EPTZ view to its stored pan, tilt, rotate
	 * and zoom.
	 */
	private void doGoToPreset(String sPreset) {
		PtzPreset oPtzPreset = null;
		try {
			// A missing name prints the stack trace and leaves oPtzPreset null, so the view does
			// not move.
			oPtzPreset = oPtzPresetModel.getPreset(sPreset);
		} catch (NotFoundException e1) {
			e1.printStackTrace();
		}

		if (oPtzPreset != null) {
			oVideoController.setFisheyeEPTZ(bPtzViewCurr,
					oPtzPreset.getEPan(), oPtzPreset.getETilt(),
					oPtzPreset.getERotate(), oPtzPreset.getEZoom());
		}
	}

	/**
	 * Saves the current EPTZ position of bPtzViewCurr as a named preset after the user confirms
	 * the dialog.
	 */
	private void doAddPreset() {
		oAddPresetDialog.showDialog(oView, true);
		if (oAddPresetDialog.getUserOption() != JOptionPane.OK_OPTION)
			return;

		String sName = oAddPresetDialog.getPreset();
		// The array order pan, tilt, rotate, zoom is the same order doGoToPreset passes back to
		// setFisheyeEPTZ.
		double[] pos = oVideoController.getPositionEPTZ(bPtzViewCurr);

		PtzPreset oPtzPreset = new PtzPreset();
		oPtzPreset.setName(sName);
		oPtzPreset.setEPan(pos[0]);
		oPtzPreset.setETilt(pos[1]);
		oPtzPreset.setERotate(pos[2]);
		oPtzPreset.setEZoom(pos[3]);

		int bPresetID = oPtzPresetModel.addPreset(oPtzPreset);
		// Only an ID above zero counts as success; zero or negative shows the model's error text.
		if (bPresetID > 0) {
			Messages.getInstance().showMessage("Add Preset", "Added");
		} else {
			Messages.getInstance().showWarning(
					"Failed\n" + oPtzPresetModel.getError());
		}
	}

	/**
	 * Deletes the preset chosen in the dialog, whose list comes from the last successful
	 * preset-model notification.
	 */
	private void doDeletePreset() {

		// With no presets the dialog is never shown and the user gets a message instead.
		if (oPtzPresetModel.getSize() == 0) {
			Messages.getInstance().showMessage("Delete Preset",
					"There are no presets to delete");
			return;
		}

		oDeletePresetDialog.showDialog(oView, true);
		if (oDeletePresetDialog.getUserOption() != JOptionPane.OK_OPTION)
			return;

		String sPreset = oDeletePresetDialog.getPreset();

		// delPreset's boolean result alone decides which message appears.
		if (oPtzPresetModel.delPreset(sPreset)) {
			Messages.getInstance().showMessage("Delete Preset", "Deleted");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Each direction returns at once when already in the requested state, so repeated or
	 * mismatched calls such as from deactivate() are harmless.
	 */
	private void doFullscreenChange(boolean fFullscreen) {
		if (fFullscreen) {
			if (fraFS != null)
				return;
			oLogger.info("Entering fullscreen mode");

			// Change the fullscreen status
			oVideoController.toggleFullscreenStatus(true);

			// Stop the clock
			oClockController.stopClock();

			// Create the fullscreen frame at the position of the parent frame
			JFrame oParent = (JFrame) oView.getTopLevelAncestor();
			// The fullscreen frame is created at the parent frame's x and y position.
			Rectangle oRect = oParent.getBounds(); // Get the frame bounds where
													// the window will be
			fraFS = new FullscreenFrame(oRect.x, oRect.y);

			// Move the Video View to this new frame
			oView.removeVideoView(oVideoView);
			// The video view is removed from the live view first, since a Swing component can have
			// only one parent.
			fraFS.getContentPane().add(oVideoView);

			// Register the \e action
			KeyStroke keyEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
					false);
			// Escape is bound with WHEN_IN_FOCUSED_WINDOW so it works whichever child of the
			// fullscreen frame has focus.
			Action oEscapeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					doFullscreenChange(false);
				}
			};
			fraFS.getRootPane()
					.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(keyEscape, "ESCAPE");
			fraFS.getRootPane().getActionMap().put("ESCAPE", oEscapeAction);

			// Set the same preferred size, and position at the top left corner
			Dimension oSize = fraFS.getPreferredSize();
			// The video view takes the frame's preferred size and sits at its top-left corner.
			oVideoView.setPreferredSize(oSize);
			oVideoView.setBounds(0, 0, oSize.width, oSize.height);

			// Do a validate to ensure no layout errors
			oLogger.info("Using resolution " + oSize.width + "x" + oSize.height);
			// Validating lays out the moved component inside the new frame.
			fraFS.validate();
		} else {
			// Leaving while not fullscreen does nothing, which makes the unconditional call in
			// deactivate() safe to repeat.
			if (fraFS == null)
				return;

			oLogger.info("Leaving fullscreen mode");

			// Change the status
			oVideoController.toggleFullscreenStatus(false);

			// Reenable the clock
			oClockController.startClock();

			// Remove the video component from the frame and add it into the
			// main panel
			fraFS.getContentPane().remove(oVideoView);
			oView.addVideoView(oVideoView);

			// The video view returns to the fixed geometry of 640 by 480 at 15,80 given through
			// RelativeDimension and RelativePoint, not to whatever size it had before fullscreen.
			Dimension oSize = new RelativeDimension(640, 480);
			Point oPoint = new RelativePoint(15, 80);
			oVideoView.setPreferredSize(oSize);
			oVideoView.setBounds(oPoint.x, oPoint.y, oSize.width, oSize.height);

			// Validate and get rid of our frame
			oView.validate();
			// The frame is disposed and the field cleared so the next fullscreen request builds a
			// fresh frame.
			fraFS.dispose();
			fraFS = null;
		}
	}
}
