/*
 * Drives the setup screen. It holds shared backend models plus a set of models it creates itself,
 * and it shows one child section (a view with its controller) at a time inside a SetupView. It
 * keeps the view's toggles in step with authentication, feature and device changes. The
 * constructor picks a control-box variant by viewer type and opens either the users or the welcome
 * section. activate registers observers and listeners, pushes the current model state through
 * update and loads the owned models on first use, while deactivate undoes that registration.
 * Navigation arrives as action commands and is routed to showSection, except screen and system
 * commands, which are passed up.
 */
package net.dalnono.dview.setup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalnono.dview.Main;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.LprConfigModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.NetworkModel;
import net.dalnono.dview.backend.config.ObjectDetectConfigModel;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosScaleModel;
import net.dalnono.dview.backend.config.PosScaleTypeModel;
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.backend.config.ReportTypeModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.backend.config.VideoStoreModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;
import net.dalnono.dview.setup.camera.CameraController;
import net.dalnono.dview.setup.camera.CameraView;
import net.dalnono.dview.setup.device.DeviceController;
import net.dalnono.dview.setup.device.DeviceView;
import net.dalnono.dview.setup.dtime.DtimeController;
import net.dalnono.dview.setup.dtime.DtimeView;
import net.dalnono.dview.setup.network.NetworkController;
import net.dalnono.dview.setup.network.NetworkView;
import net.dalnono.dview.setup.pos.PosController;
import net.dalnono.dview.setup.pos.PosView;
import net.dalnono.dview.setup.report.ReportController;
import net.dalnono.dview.setup.report.ReportView;
import net.dalnono.dview.setup.system.SystemController;
import net.dalnono.dview.setup.system.SystemView;
import net.dalnono.dview.setup.users.UsersController;
import net.dalnono.dview.setup.users.UsersView;
import net.dalnono.dview.setup.videostore.VideoStoreController;
import net.dalnono.dview.setup.videostore.VideoStoreView;
import net.dalnono.dview.setup.welcome.WelcomeController;
import net.dalnono.dview.setup.welcome.WelcomeView;
import net.dalnono.dview.util.ParseArgs;
import net.dalnono.dview.widgets.controlbox.ControlBoxController;
import net.dalnono.dview.widgets.controlbox.ControlBoxOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxSOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Serves as Observer of the models registered in activate and as ActionListener for the setup view
 * and control box; section controllers are not kept but are built fresh on each switch.
 */
public class SetupController extends DController implements Observer, ActionListener {

    private Logger oLogger;
    /**
     * The section currently on screen; null only until the first showSection call, which the
     * constructor makes, so it is set before activate or actionPerformed can run.
     */
    private Section oSectionPrev;

    private AuthModel oAuthModel;
    private ServerModel oServerModel;
    private GeneralModel oGeneralModel;
    private CameraModel oCameraModel;
    private SystemModel oSystemModel;

    private DeviceModel oDeviceModel;
    private PortModel oPortModel;
    private PosTypeModel oPosTypeModel;
    private PosPtzModel oPosPtzModel;
    private PosValveModel oPosValveModel;
    private PosScaleTypeModel oPosScaleTypeModel;
    private PosScaleModel oPosScaleModel;
    private PosDigiOutputModel oPosDigiOutputModel;
    private PtzConfigModel oPtzConfigModel;
    private PtzControlModel oPtzControlModel;
    private VideoStoreModel oVideoStoreModel;
    private DeviceTypeModel oDeviceTypeModel;
    private UserModel oUserModel;
    private ControllerCameraModel oControllerCameraModel;
    private NetworkModel oNetworkModel;
    private DtimeModel oDtimeModel;
    private PosModel oPosModel;
    private PtzPresetModel oPtzPresetModel;
    private SetModel oSetModel;
    private ReportModel oReportModel;
    private ReportTypeModel oReportTypeModel;
    private PosFieldModel oPosFieldModel;
    private LprConfigModel oLprConfigModel;
    private ObjectDetectConfigModel oObjectDetectConfigModel;
    
    private ControlBoxController oControlBoxController;
    
    private SetupView oView;

    private ControlBoxView oControlBoxView;
	
    /**
     * Viewer type from VIEWER_TYPE, compared against SVIEW to choose the control-box variant and
     * to decide whether the network and time sections are built.
     */
    private int bViewerType;
	
    /**
     * When true, the constructor opens the users section instead of welcome.
     */
    boolean fForcePwUpdate;
    
    /**
     * Stores the shared models, builds the models this controller owns, attaches a control box and
     * shows the first section; that section's controller is activated here, before this
     * controller's own activate is called.
     */
    public SetupController(AuthModel oAuthModel,
                           ServerModel oServerModel,
                           GeneralModel oGeneralModel,
                           CameraConfModel oCameraConfModel,
                           CameraModel oCameraModel,
                           SystemModel oSystemModel,
                           PtzControlModel oPtzControlModel,
                           PtzConfigModel oPtzConfigModel,
                           PtzPresetModel oPtzPresetModel,
                           ReportTypeModel oReportTypeModel,
                           ReportModel oReportModel,
                           PosModel oPosModel,
                           PosFieldModel oPosFieldModel,
                           DeviceTypeModel oDeviceTypeModel,
                           DeviceModel oDeviceModel,
                           UserModel oUserModel,
                           DtimeModel oDtimeModel,
                           ControllerCameraModel oControllerCameraModel,
                           SetModel oSetModel,
                           SetupView oView,
                           int bViewerType,
                           boolean fForcePwUpdate) {
        oLogger = Logger.getLogger(getClass().getName());
        this.oAuthModel = oAuthModel;
        this.oServerModel = oServerModel;
        this.oGeneralModel = oGeneralModel;
        this.oCameraModel = oCameraModel;
        this.oSystemModel = oSystemModel;
        this.oPtzControlModel = oPtzControlModel;
        this.oDeviceModel = oDeviceModel;
        this.oPtzConfigModel = oPtzConfigModel;
        // Owned models start empty; activate loads them, and update either hands them the session
        // or resets them.
        oPortModel = new PortModel();
        oPosTypeModel = new PosTypeModel();
        oPosPtzModel = new PosPtzModel();
        oPosValveModel = new PosValveModel();
        oPosScaleTypeModel = new PosScaleTypeModel();
        oPosScaleModel = new PosScaleModel();
        oPosDigiOutputModel = new PosDigiOutputModel();
        this.oView = oView;
        this.oVideoStoreModel = new VideoStoreModel();
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oUserModel = oUserModel;
        this.oControllerCameraModel = oControllerCameraModel;
        this.oDtimeModel = oDtimeModel;
        this.oPosModel = oPosModel;
        this.oPtzPresetModel = oPtzPresetModel;
        this.oSetModel = oSetModel;
        this.oReportModel = oReportModel;
        this.oReportTypeModel = oReportTypeModel;
        this.oPosFieldModel = oPosFieldModel;
        this.oObjectDetectConfigModel = new ObjectDetectConfigModel();
        this.oLprConfigModel = new LprConfigModel();
        this.bViewerType = bViewerType;
        this.fForcePwUpdate = fForcePwUpdate;
        
        // The network model is also owned here and is handed to the network, device and camera
        // section controllers.
        oNetworkModel = new NetworkModel();
        
        // SVIEW gets the ControlBoxSOrderedView variant; every other viewer type gets
        // ControlBoxOrderedView.
        if ( bViewerType != VIEWER_TYPE.SVIEW )
            oControlBoxView = new ControlBoxOrderedView("setup");
        else {
            oControlBoxView = new ControlBoxSOrderedView("setup");
        }
        
        // The control box controller shares the auth and general models, plus the camera
        // configuration model, which is not kept as a field of this class.
        oControlBoxController = new ControlBoxController(oAuthModel, oGeneralModel, oCameraConfModel, oControlBoxView);
        
        
        // The control box view is added to the setup view once, here, and stays in place while
        // showSection swaps the sections.
        oView.addControlBoxView(oControlBoxView);
        
        // Forcing a password update lands the user on the users section first.
        if( fForcePwUpdate ) 
            showSection("users");
        else 
            showSection("welcome");
    }

    /**
     * Returns the SetupView passed to the constructor, typed as JPanel so a caller can embed it.
     */
    public JPanel getView() {
        return oView;
    }

    /**
     * Dispatches on which observable fired, compared by identity; the argument is ignored, which
     * lets activate call this with null to push each model's current state into the view.
     * Notifications from any other observable match no branch and change nothing.
     */
    public void update(Observable oObj, Object oArg) {
        if( oObj == oAuthModel) {
            // When the auth model is loaded, the current session is copied into the owned models
            // below so their later load calls run under it; admin controls are enabled only when
            // checkHasRight(2) is true.
            if( oAuthModel.checkIsLoaded() ) {
                oPortModel.setSession(oAuthModel.getSession());
                oPosPtzModel.setSession(oAuthModel.getSession());
                oPosValveModel.setSession(oAuthModel.getSession());
                oPosScaleModel.setSession(oAuthModel.getSession());
                oPosDigiOutputModel.setSession(oAuthModel.getSession());
                oVideoStoreModel.setSession(oAuthModel.getSession());
                oObjectDetectConfigModel.setSession(oAuthModel.getSession());
                oLprConfigModel.setSession(oAuthModel.getSession());
                boolean fEnable = oAuthModel.checkHasRight(2);
                oView.toggleAdmin(fEnable);
            }
            else {
                // Without a loaded auth model, the owned models listed here are reset instead of
                // receiving a session.
                oPortModel.reset();
                oPosTypeModel.reset();
                oPosPtzModel.reset();
                oPosValveModel.reset();
                oPosScaleTypeModel.reset();
                oPosScaleModel.reset();
                oPosDigiOutputModel.reset();
                oVideoStoreModel.reset();
                oObjectDetectConfigModel.reset();
                oLprConfigModel.reset();
            }
        }
        else if( oObj == oGeneralModel) {
            // The POS section is shown only if the pos feature is present and the POS lock value
            // is nonzero; for example, the feature present but getPosLock() returning 0 hides it.
            boolean fVisible = oGeneralModel.checkHasFeature("pos") && (oGeneralModel.getPosLock() != 0);
            oView.togglePos(fVisible);

            // With the jws_cloud feature present, the camera section and the control box's live
            // and playback buttons are all hidden; without it, all three are shown.
            fVisible = !oGeneralModel.checkHasFeature("jws_cloud");
            oView.toggleCamera(fVisible);
            oControlBoxView.toggleLive(fVisible);
            oControlBoxView.togglePlayback(fVisible);
        }
        else if( oObj == oDeviceModel) {
            // The device count in the view is the length of the array returned by the device
            // model's getList.
            oView.setNumDevice(oDeviceModel.getList().length);
        }
    }

    /**
     * Routes commands from the setup view and control box by splitting on dashes and testing the
     * first token. For example, section-change-pos splits to section, change and pos, so it skips
     * the propagation test and matches the pos branch.
     */
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        String[] rgs = sCommand.split("-");
        // Any command whose first token is screen or system is handed on unchanged through
        // throwAction; section-change-system is not caught here because its first token is
        // section.
        if( rgs[0].equals("screen") || rgs[0].equals("system")) {
            // Just propagate these actions up
            throwAction(sCommand);
        }
        else if (sCommand.equals("section-change-system")) {
            showSection("system");
        }
        else if (sCommand.equals("section-change-users")) {
            showSection("users");
        }
        else if (sCommand.equals("section-change-network")) {
            showSection("network");
        }
        else if (sCommand.equals("section-change-dtime")) {
            showSection("dtime");
        }
        else if (sCommand.equals("section-change-device")) {
            showSection("device");
        }
        else if (sCommand.equals("section-change-camera")) {
            showSection("camera");
        }
        else if (sCommand.equals("section-change-report")) {
            showSection("report");
        }
        else if (sCommand.equals("section-change-pos")) {
            showSection("pos");
        }
        else if (sCommand.equals("section-change-videostore")) {
            showSection("videostore");
        }
        else {
            // Unmatched commands are only logged and the current section stays; an empty command
            // splits to a single empty token and ends up here too.
            oLogger.warning("Unknown section [" + sCommand + "]");
        }

    }

    /**
     * Observers are registered first so that model changes during the loads below reach update;
     * the three direct update calls then sync the view with each model's current state without
     * waiting for a change.
     */
    public void activate() {
        oAuthModel.addObserver(this);
        oGeneralModel.addObserver(this);
        oDeviceModel.addObserver(this);
        oObjectDetectConfigModel.addObserver(this);
        oLprConfigModel.addObserver(this);
        oView.addActionListener(this);
        oControlBoxController.addActionListener(this);
        // The auth update runs before the loads, so when a session exists the owned models already
        // hold it by the time they load.
        update(oGeneralModel, null);
        update(oAuthModel, null);
        update(oDeviceModel, null);
        // The owned models are loaded together only when the port model reports it is not loaded
        // yet, and the busy cursor is shown around the loads.
        if( ! oPortModel.checkIsLoaded()) {
            oLogger.fine("Loading models needed to display Setup screen");
            oView.showMouseBusy(true);
            oPortModel.load();
            oPosTypeModel.load();
            oPosPtzModel.load();
            oPosValveModel.load();
            oPosScaleTypeModel.load();
            oPosScaleModel.load();
            oPosDigiOutputModel.load();
            oVideoStoreModel.load();
            oObjectDetectConfigModel.load();
            oLprConfigModel.load();
            oView.showMouseBusy(false);
        }
        
        // The control box is activated last, after this controller has become its listener.
        oControlBoxController.activate();
    }
    /**
     * Undoes activate. The control box is deactivated first, then switching to welcome deactivates
     * whichever section was open so a later activate starts from welcome, and finally every
     * observer and listener added in activate is removed.
     */
    public void deactivate() {
        oControlBoxController.deactivate();
        showSection("welcome");
        oAuthModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oDeviceModel.deleteObserver(this);
        oObjectDetectConfigModel.deleteObserver(this);
        oLprConfigModel.deleteObserver(this);
        oView.removeActionListener(this);
        oControlBoxController.removeActionListener(this);
    }

    /**
     * Swaps sections in a fixed order: deactivate and remove the old one, build a fresh view and
     * controller for the new name, highlight its button, add the view, activate the controller,
     * then remember it. A new controller is built on every call, even for the name already shown.
     */
    private void showSection(String sSection) {
        JPanel oChildView = null;
        DController oChildController = null;
        Section oSectionCurr;

        // The previous section's controller is deactivated before its view is removed; on the very
        // first call there is no previous section.
        if (oSectionPrev != null) {
            oSectionPrev.getController().deactivate();
            oView.removeSection(oSectionPrev.getView());
        }
        
        if (sSection.equals("system")) {
            oChildView = new SystemView();
            oChildController = new SystemController(oAuthModel, oSystemModel, oGeneralModel, oServerModel, oCameraModel, oDeviceTypeModel, oDeviceModel, (SystemView)oChildView, bViewerType);
        }
        else if (sSection.equals("users")) {
            oChildView = new UsersView();
            oChildController = new UsersController(oAuthModel, oGeneralModel, oServerModel, oUserModel, oControllerCameraModel, (UsersView)oChildView);
        }
        else if (sSection.equals("network")) {
            // The network and time sections are only built for viewer types other than SVIEW.
            if ( bViewerType != VIEWER_TYPE.SVIEW ) { 
            	oChildView = new NetworkView();
            	oChildController = new NetworkController(oAuthModel, oNetworkModel, (NetworkView)oChildView);
            }
        }
        else if (sSection.equals("dtime")) {
            if ( bViewerType != VIEWER_TYPE.SVIEW ) { 
            	oChildView = new DtimeView();
            	oChildController = new DtimeController(oDtimeModel, (DtimeView)oChildView);
            }
        }
        else if (sSection.equals("device")) {
            // DeviceView is the only section view here whose constructor takes the viewer type.
            oChildView = new DeviceView(bViewerType);
            oChildController = new DeviceController(oAuthModel, oGeneralModel, oDeviceTypeModel, oDeviceModel, oCameraModel, oPosModel, oPosPtzModel, oPosDigiOutputModel, oPosValveModel, oPtzConfigModel, oPtzPresetModel, oNetworkModel, (DeviceView)oChildView);
        }
        else if (sSection.equals("camera")) {
            oChildView = new CameraView();
            oChildController = new CameraController(oAuthModel, oGeneralModel, oSystemModel, oDeviceTypeModel, oDeviceModel, 
            		oCameraModel, oPtzControlModel, oPtzConfigModel, oPtzPresetModel, oPortModel, oPosModel, oSetModel, oNetworkModel,
            		(CameraView)oChildView,bViewerType);
        }
        else if (sSection.equals("report")) {
            oChildView = new ReportView();
            oChildController = new ReportController(oReportTypeModel, oReportModel, oPosModel, oGeneralModel, oCameraModel, oDeviceTypeModel, oDeviceModel, oPosFieldModel, (ReportView)oChildView, bViewerType);
        }
        else if (sSection.equals("pos")) {
            oChildView = new PosView();
            oChildController = new PosController(oGeneralModel, oSystemModel, oCameraModel, oPtzConfigModel, oPtzPresetModel, oPortModel, oDeviceTypeModel, oDeviceModel,
            		oPosTypeModel, oPosModel, oPosValveModel, oPosScaleTypeModel, oPosScaleModel, oPosPtzModel, oPosDigiOutputModel, oLprConfigModel, oObjectDetectConfigModel, (PosView)oChildView, bViewerType);
        }
        else if (sSection.equals("videostore")) {
            oChildView = new VideoStoreView();
            oChildController = new VideoStoreController(oAuthModel, oVideoStoreModel, (VideoStoreView)oChildView);
        }
        else {
            oChildView = new WelcomeView();
            oChildController = new WelcomeController((WelcomeView)oChildView);
        }

        oSectionCurr = new Section(sSection, oChildController, oChildView);
        oView.selectButton(oSectionCurr.getName());
        oView.addSection(oSectionCurr.getView());
        oSectionCurr.getController().activate();
        
        // Recording the section last means the next call deactivates exactly the controller
        // activated above.
        oSectionPrev = oSectionCurr;
    }

    /**
     * Pairs a section's controller and view with the name used to select its button; the fields
     * are set once, in the constructor.
     */
    private class Section {
        private DController oController;
        private JPanel oView;
        private String sName;
        public Section(String sName, DController oController, JPanel oView) {
            this.sName = sName;
            this.oController = oController;
            this.oView = oView;
        }
        public DController getController() {
            return oController;
        }
        public JPanel getView() {
            return oView;
        }
        public String getName() {
            return sName;
        }
    }
    
    
    /**
     * Standalone entry point that logs in to a server (localhost unless a server argument is
     * given), loads the shared models and shows the setup screen in its own frame. Each stage runs
     * in its own try block and exits with status 1 on failure.
     */
    public static void main(String[] args) {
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
        SetupView oSetupView = null;
        SetupController oSetupController = null;
        PtzControlModel oPtzControlModel = null;
        ServerModel oServerModel = null;
        GeneralModel oGeneralModel = null;
        SystemModel oSystemModel = null;
        PtzConfigModel oPtzConfigModel = null;
        CameraModel oCameraModel = null;
        CameraConfModel oCameraConfModel = null;
        PtzPresetModel oPtzPresetModel = null;
        ReportTypeModel oReportTypeModel = null;
        ReportModel oReportModel = null;
        PosModel oPosModel = null;
        PosFieldModel oPosFieldModel = null;
        DeviceTypeModel oDeviceTypeModel = null;
        DeviceModel oDeviceModel = null;
        UserModel oUserModel = null;
        ControllerCameraModel oControllerCameraModel = null;
        DtimeModel oDtimeModel = null;
        SetModel oSetModel = null;
        CookieModel oCookieModel = null;

        // Only the server key is read from the parsed arguments, and its value is cast to String.
        Map<String,Object> hArgs = ParseArgs.Parse(args);
        if(hArgs.containsKey("server"))
            sServer = (String) hArgs.get("server");

        try {
            // Output goes to a console handler on the package logger; parent handlers are disabled
            // so records are not also passed to the root logger's handlers.
            oLogger = Logger.getLogger(Main.class.getPackage().getName());
            ConsoleHandler oConsoleHandler = new ConsoleHandler();
            oLogger.addHandler(oConsoleHandler);
            oLogger.setUseParentHandlers(false);
        }
        catch (Exception e) {
            // We can't use logging since we haven't got it yet
            System.err.println("Cannot initialize logging");
            e.printStackTrace();
            System.exit(1);
        }

        // Initialize store data
        try {
            // Store is a shared singleton; values set here are read back later, such as the window
            // size when the frame is built.
            oStore = Store.getInstance();
            oStore.set("sUserAgent", "Acme Playback Unit Test");
            oStore.set("sVersion", "3.1.2");
            oStore.set("fEview", false);
            oStore.set("fLocal", false);

            // Constants
            oStore.set("sProgName", "dview");
            oStore.set("sProxyHost", "");
            oStore.set("bProxyPort", 80);

            // Configuration
            oStore.set("bWinWidth", 800);
            // The initial window size of 800 by 600 becomes the panel's preferred size when the
            // frame is built, and the resize listener overwrites it on every resize.
            oStore.set("bWinHeight", 600);

            oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
            oStore.set("sServerPlaybackPath", "/camstream/");

            // Models
            oMetaModel = new MetaModel();
            // The meta model is published through the store rather than passed to any constructor.
            oStore.set("oMetaModel", oMetaModel);
            oLogger.info("Initialize() ok");
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"Initialize() fail",e);
            System.exit(1);
        }

        // Now do the login stuff 
        try {
            oNotifyModel = new NotifyModel();
            oAuthHelper = new AuthHelper(oNotifyModel, sServer);
            oResult = oAuthHelper.loginSession(sUser, sPass, true);
            // Any status other than SUCCESS is turned into an exception, so the shared catch logs
            // it and exits with status 1.
            if (oResult.getStatus() != LoginStatus.SUCCESS) {
                throw new Exception();
            }
            oLogger.info("Login() ok");
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"Login() fail", e);
            System.exit(1);
        }

        // Create models
        try {
            oAuthModel = new AuthModel();
            oPtzControlModel = new PtzControlModel();
            oServerModel = new ServerModel();
            oGeneralModel = new GeneralModel();
            oSystemModel = new SystemModel();
            oCameraModel = new CameraModel();
            oCameraConfModel = new CameraConfModel();
            oPtzConfigModel = new PtzConfigModel();
            oPtzPresetModel = new PtzPresetModel();
            oReportTypeModel = new ReportTypeModel();
            oReportModel = new ReportModel();
            oPosModel = new PosModel();
            oPosFieldModel = new PosFieldModel();
            oDeviceTypeModel = new DeviceTypeModel();
            oDeviceModel = new DeviceModel();
            oUserModel = new UserModel();
            oControllerCameraModel = new ControllerCameraModel();
            oDtimeModel = new DtimeModel();
            // SetModel is constructed last because it takes many of the models created above.
            oSetModel = new SetModel(oCookieModel, oAuthModel, oAuthHelper, oGeneralModel, oServerModel, oCameraModel, oControllerCameraModel, oCameraConfModel, oPtzConfigModel, oDeviceModel, oDeviceTypeModel);
            oLogger.info("Models() ok");
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"Models() fail",e);
            System.exit(1);
        }

        // Create Setup controller and view
        try {
            oSetupView = new SetupView(VIEWER_TYPE.DVIEW);
            // The controller is built for DVIEW with no forced password update, so its constructor
            // already opens the welcome section before any model is loaded.
            oSetupController = new SetupController(oAuthModel, oServerModel, oGeneralModel, oCameraConfModel, oCameraModel, oSystemModel, oPtzControlModel, oPtzConfigModel, oPtzPresetModel, oReportTypeModel, oReportModel, oPosModel, oPosFieldModel, oDeviceTypeModel, oDeviceModel, oUserModel, oDtimeModel, oControllerCameraModel, oSetModel, oSetupView, VIEWER_TYPE.DVIEW, false);
            // Any action that reaches this listener prints the command and ends the program with
            // status 0.
            oSetupController.addActionListener(
            		new java.awt.event.ActionListener() {
                		public void actionPerformed(ActionEvent evt) {
                			String sCommand = evt.getActionCommand();
                			System.out.println("screen change request ["+sCommand+"]");
                			System.exit(0);
                		}
                	});
            oLogger.info("SetupController() ok");
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"SetupController() fail",e);
            e.printStackTrace();
            System.exit(1);
        }

        // Load models
        try {
            // The auth model is loaded from the login result; each session-based model below gets
            // the session before its load call.
            oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), oGeneralModel.getSerial());
            oServerModel.load();
            oGeneralModel.load();
            oSystemModel.setSession(oAuthModel.getSession());
            oSystemModel.load();
            oPtzConfigModel.setSession(oAuthModel.getSession());
            oPtzConfigModel.load();
            oPtzPresetModel.setSession(oAuthModel.getSession());
            oPtzPresetModel.setServer(oAuthModel.getSerial(),(String)oStore.get("sServerBackend"));
            oCameraModel.setSession(oAuthModel.getSession());
            oCameraModel.load();
            oReportTypeModel.load();
            oReportModel.setSession(oAuthModel.getSession());
            oReportModel.load();
            oDeviceTypeModel.load();
            oDeviceModel.setSession(oAuthModel.getSession());
            oDeviceModel.load();
            oPosModel.setSession(oAuthModel.getSession());
            oPosModel.load();
            oUserModel.setSession(oAuthModel.getSession());
            oLogger.info("Models.load() ok");
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"Models.load() fail",e);
            System.exit(1);
        }

        // Create window and show view
        try {
            JFrame fraMain = new JFrame("Acme Setup Screen Unit Test");
            fraMain.addWindowListener(
                                      new java.awt.event.WindowAdapter() {
                                          public void windowClosing(WindowEvent evt) {
                                              System.exit(0);
                                          }
                                      });

            JPanel winMain = new JPanel();
            fraMain.getContentPane().add(winMain);
            winMain.setLayout(new BorderLayout());
            winMain.add(oSetupView, BorderLayout.CENTER);
            // Writes the panel's current size back into the store on every resize, so bWinWidth
            // and bWinHeight follow the window.
            winMain.addComponentListener(
                                         new java.awt.event.ComponentListener() {
                                             public void componentHidden(ComponentEvent evt) {
                                             }
                                             public void componentMoved(ComponentEvent evt) {
                                             }
                                             public void componentResized(ComponentEvent evt) {
                                                 Store oStore = Store.getInstance();
                                                 Rectangle oRect = evt.getComponent().getBounds();
                                                 oStore.set("bWinWidth",(int) oRect.getWidth());
                                                 oStore.set("bWinHeight",(int) oRect.getHeight());
                                             }
                                             public void componentShown(ComponentEvent evt) {
                                             }
                                         });

            // The stored sizes were set as int literals and come back as boxed Integers, which
            // these casts unwrap.
            winMain.setPreferredSize(new Dimension((Integer)oStore.get("bWinWidth"), (Integer)oStore.get("bWinHeight")));
            fraMain.pack();
            fraMain.setVisible(true);
            Rectangle oRect = fraMain.getBounds();
            // The packed bounds become the frame's minimum size, so the window cannot be made
            // smaller than the size it opened at.
            fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));

            oSetupView.setVisible(true);
            oSetupView.requestFocus();
            // Activation comes last, after the models have loaded and the frame is visible, so the
            // update calls inside activate see the loaded auth, general and device models.
            oSetupController.activate();
        }
        catch (Exception e) {
            oLogger.log(Level.SEVERE,"error creating window",e);
            System.exit(1);
        }
    }

}
