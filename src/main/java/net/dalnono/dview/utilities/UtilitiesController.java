/*
 * Drives the utilities screen by swapping one child controller and view pair at a time into a
 * UtilitiesView as section buttons are pressed, and keeps the button states in step with the auth
 * and general models it observes. Button and control-box actions both arrive at actionPerformed,
 * which either forwards screen and system commands upward through throwAction or calls
 * showSection. showSection tears down the previous Section, builds a fresh child for the requested
 * name and activates it. The viewer type chosen at construction selects the control-box variant
 * and whether export and backup children are built. main runs the screen against a live server
 * login in its own window.
 */
package net.dalnono.dview.utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;
import net.dalnono.dview.util.ParseArgs;
import net.dalnono.dview.utilities.apex.ApexController;
import net.dalnono.dview.utilities.apex.ApexView;
import net.dalnono.dview.utilities.backup.BackupController;
import net.dalnono.dview.utilities.backup.BackupView;
import net.dalnono.dview.utilities.export.ExportController;
import net.dalnono.dview.utilities.export.ExportDeviceModel;
import net.dalnono.dview.utilities.export.ExportView;
import net.dalnono.dview.utilities.log.LogController;
import net.dalnono.dview.utilities.log.LogView;
import net.dalnono.dview.utilities.report.ReportController;
import net.dalnono.dview.utilities.report.ReportView;
import net.dalnono.dview.utilities.stats.StatsController;
import net.dalnono.dview.utilities.stats.StatsView;
import net.dalnono.dview.utilities.support.SupportController;
import net.dalnono.dview.utilities.support.SupportView;
import net.dalnono.dview.utilities.support.UtilModel;
import net.dalnono.dview.utilities.welcome.WelcomeController;
import net.dalnono.dview.utilities.welcome.WelcomeView;
import net.dalnono.dview.widgets.controlbox.ControlBoxController;
import net.dalnono.dview.widgets.controlbox.ControlBoxOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxSOrderedView;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Observes the models and listens to both its own view and the control box, so every UI state
 * change passes through update or actionPerformed.
 */
public class UtilitiesController extends DController implements Observer, ActionListener {
	/**
	 * Section currently on screen; null only until the constructor's first showSection call, after
	 * which it holds the last section shown.
	 */
	private Section oSectionPrev;

	private AuthModel oAuthModel;
	private GeneralModel oGeneralModel;
	/**
	 * Created here rather than passed in, so one instance survives section switches and every
	 * ExportController built by showSection shares it; update hands it the session.
	 */
	private ExportDeviceModel oExportDeviceModel;
	private NotifyModel oNotifyModel;
	private CameraModel oCameraModel;
	private ReportModel oReportModel;
	private DtimeModel oDtimeModel;
	private UserModel oUserModel;
	private SetModel oSetModel;
	private ServerAuthModel oServerAuthModel;
	private CookieModel oCookieModel;
	private UtilModel oUtilModel;
	private ControlBoxController oControlBoxController;

	private UtilitiesView oView;
	private ControlBoxView oControlBoxView;
	private Logger oLogger;
	/**
	 * Viewer kind given to the constructor; compared against VIEWER_TYPE.SVIEW to choose the
	 * control-box variant, skip the export session hand-off and skip the export and backup
	 * children.
	 */
	private int bViewerType;


	/**
	 * Stores the shared models, subscribes to auth and general model changes, builds the control
	 * box and opens on the welcome section. oView must be assigned before the final showSection
	 * call, which adds the first section to it.
	 */
	public UtilitiesController(final AuthModel oAuthModel, GeneralModel oGeneralModel, ServerAuthModel oServerAuthModel, CameraConfModel oCameraConfModel, CameraModel oCameraModel,
			ReportModel oReportModel, PosModel oPosModel, UserModel oUserModel, NotifyModel oNotifyModel, DtimeModel oDtimeModel, CookieModel oCookieModel, UtilModel oUtilModel, UtilitiesView oView, SetModel oSetModel, int bViewerType) {
		oLogger = Logger.getLogger(getClass().getName());

		this.oAuthModel = oAuthModel;
		this.oGeneralModel = oGeneralModel;
		this.oNotifyModel = oNotifyModel;
		this.oExportDeviceModel = new ExportDeviceModel();
		this.oCameraModel = oCameraModel;
		this.oReportModel = oReportModel;
		this.oDtimeModel = oDtimeModel;
		this.oUserModel = oUserModel;
		this.oSetModel = oSetModel;
		this.oServerAuthModel = oServerAuthModel;
		this.oCookieModel = oCookieModel;
		this.oUtilModel = oUtilModel;

		this.oView = oView;
		this.bViewerType = bViewerType;

        // Subscribe to model changes
		oAuthModel.addObserver(this);
		oGeneralModel.addObserver(this);

		// Subscribe for view actions
		oView.addActionListener(this);

		// Child views
		if (bViewerType == VIEWER_TYPE.SVIEW) {
			// SVIEW gets the S variant of the ordered control box; both variants use the same tag
			// string.
			oControlBoxView = new ControlBoxSOrderedView("utilities");
		} else {
			oControlBoxView = new ControlBoxOrderedView("utilities");
		}
		oControlBoxController = new ControlBoxController(oAuthModel, oGeneralModel, oCameraConfModel, oControlBoxView);
		oView.addControlBoxView(oControlBoxView);
		// Control-box actions are routed back through actionPerformed, so its screen and system
		// commands are forwarded the same way as the view's.
		oControlBoxController.addActionListener(this);

		// oSectionPrev is still null here, so nothing is torn down before the welcome section is
		// shown.
		showSection("welcome");
	}



	public JPanel getView() {
		return oView;
	}

	/**
	 * Runs on model notifications and also directly from activate with a null argument, so it
	 * re-reads current model state and never relies on oArg.
	 */
	public void update(Observable oObj, Object oArg) {
		if (oObj == oAuthModel) { // AUTH MOD
			// Until the auth model reports it has loaded, rights are not checked and the buttons
			// keep their current state.
			if (!oAuthModel.checkIsLoaded())
				return;

			// Right 2 decides whether the Logs button is shown; right 4 below only enables or
			// disables Export and leaves its visibility to the general-model branch.
			boolean fVisible = oAuthModel.checkHasRight(2);
			oView.toggleLog(fVisible);

			boolean fEnable = oAuthModel.checkHasRight(4);
			oView.toggleExport(fEnable);

			// SVIEW never builds an export child, so only other viewers pass the session to the
			// shared export device model.
			if (bViewerType != VIEWER_TYPE.SVIEW)
				oExportDeviceModel.setSession(oAuthModel.getSession());

		} else if (oObj == oGeneralModel) { // GENERAL MODEL
			// The apex button needs both the pos feature and the jws_apex POS type.
			boolean fVisible = oGeneralModel.checkHasFeature("pos") && oGeneralModel.checkHasPosType("jws_apex");
			oView.toggleApex(fVisible);

            // With the jws_cloud feature present, fVisible becomes false and hides the Export
            // button together with the control box's live and playback entries; without it all
            // three are shown.
            fVisible = !oGeneralModel.checkHasFeature("jws_cloud");
            oView.toggleExportVisible(fVisible);

            oControlBoxView.toggleLive(fVisible);
            oControlBoxView.togglePlayback(fVisible);
		}
	}

	/**
	 * Example: "section-change-report" splits into section, change and report, so it misses the
	 * forwarding branch and matches the report comparison. Any command whose first dash-separated
	 * part is screen or system is forwarded instead.
	 */
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		String[] rgs = sCommand.split("-");

		// Screen and system commands are handed on whole, unsplit, through throwAction instead of
		// being handled here.
		if (rgs[0].equals("screen") || rgs[0].equals("system")) {
			throwAction(sCommand);
		} else if (sCommand.equals("section-change-export")) {
			showSection("export");
		} else if (sCommand.equals("section-change-report")) {
			showSection("report");
		} else if (sCommand.equals("section-change-apex")) {
			showSection("apex");
		} else if (sCommand.equals("section-change-log")) {
			showSection("log");
		} else if (sCommand.equals("section-change-support")) {
			showSection("support");
		} else if (sCommand.equals("section-change-backup")) {
			showSection("backup");
		} else if (sCommand.equals("section-change-stats")) {
			showSection("stats");
		} else
			oLogger.warning("Unknown section [" + sCommand + "]");
	}

	/**
	 * Calls update directly so the view reflects the models' present state even if no notification
	 * has arrived since construction; the general model is applied first, then auth, then the
	 * control box is activated.
	 */
	public void activate() {
		update(oGeneralModel, null);
		update(oAuthModel, null);
		oControlBoxController.activate();
	}

	/**
	 * Resets to the welcome section so the next activation starts there; showSection also
	 * deactivates whichever child was live.
	 */
	public void deactivate() {
		oControlBoxController.deactivate();
		showSection("welcome");
	}


	/**
	 * The old child is deactivated and its view removed before a new view and controller pair is
	 * built, so each visit starts with fresh objects. Names with no branch, including "welcome",
	 * fall to the welcome section.
	 */
	private void showSection(String sSection) {
		JPanel oChildView = null;
		DController oChildController = null;

		// The old controller is deactivated before its view leaves the panel; the panel is
		// revalidated only later, in addSection.
		if (oSectionPrev != null) {
			oSectionPrev.getController().deactivate();
			oView.removeSection(oSectionPrev.getView());
		}

		if (sSection.equals("export")) {
			// SVIEW has no Export button in its strip, so only other viewers build the export
			// child.
			if (bViewerType != VIEWER_TYPE.SVIEW) {
				oChildView = new ExportView();
				oChildController = new ExportController(oAuthModel, oGeneralModel, oCameraModel, oExportDeviceModel, (ExportView)oChildView, oNotifyModel);
			}
		} else if (sSection.equals("report")) {
			oChildView = new ReportView();
			oChildController = new ReportController(oGeneralModel, oAuthModel, oReportModel, oDtimeModel, (ReportView)oChildView);
		} else if (sSection.equals("apex")) {
			oChildView = new ApexView();
			oChildController = new ApexController(oGeneralModel, oAuthModel, (ApexView)oChildView, oSetModel, oServerAuthModel);
		} else if (sSection.equals("log")) {
			oChildView = new LogView();
			oChildController = new LogController(oNotifyModel, oAuthModel, oGeneralModel, oUserModel, (LogView)oChildView);
		} else if (sSection.equals("support")) {
			oChildView = new SupportView(bViewerType);
			oChildController = new SupportController(oAuthModel, oGeneralModel, oUserModel, oCookieModel, oUtilModel, (SupportView)oChildView);
		} else if (sSection.equals("backup")) {
            if (bViewerType != VIEWER_TYPE.SVIEW) {
                oChildView = new BackupView();
                oChildController = new BackupController(oNotifyModel, oAuthModel, oGeneralModel, oUserModel, (BackupView)oChildView);
            }
        } else if (sSection.equals("stats")) {
			oChildView = new StatsView();
			oChildController = new StatsController(oAuthModel, (StatsView)oChildView);
		} else {
			// Fallback branch, also reached for "welcome" from the constructor and from
			// deactivate.
			oChildView = new WelcomeView();
            oChildController = new WelcomeController((WelcomeView)oChildView);
		}

        // The Section keeps the name for button selection and the controller and view for teardown
        // on the next switch.
        Section oSectionCurr = new Section(sSection, oChildController, oChildView);
		// selectButton knows only the named section buttons, so "welcome" leaves none selected.
		oView.selectButton(oSectionCurr.getName());
		oView.addSection(oSectionCurr.getView());
		// Activation comes after the view is added, so the child starts with its panel already in
		// the layout.
		oSectionCurr.getController().activate();
		oSectionPrev = oSectionCurr;
	}


	/**
	 * Ties a section name to its controller and view so the next showSection call can deactivate
	 * and remove them together.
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

		public DController getController() { return oController; }
		public JPanel getView() { return oView; }
		public String getName() { return sName; }
	}


	/*
	========================================
	UNIT TEST
	========================================
	*/


	public static void main(String[] args) {
		// Standalone harness: logs into a server, loads models and shows the utilities screen in
		// its own window. Each stage exits with status 1 on failure, and the host stays localhost
		// unless a server argument is given.
		String sServer = "localhost";
		UtilitiesView oUtilitiesView = null;
		UtilitiesController oUtilitiesController = null;

		Store oStore = null;
		NotifyModel oNotifyModel = null;
		AuthHelper oAuthHelper = null;
		LoginResult oResult = null;
		String sUser = "admin";
		String sPass = "admin";

		AuthModel oAuthModel = null;
		GeneralModel oGeneralModel = null;
		CameraModel oCameraModel = null;
		CameraConfModel oCameraConfModel = null;
		ReportModel oReportModel = null;
		PosModel oPosModel = null;
		UserModel oUserModel = null;
		DtimeModel oDtimeModel = null;
        CookieModel oCookieModel = null;
        UtilModel oUtilModel = null;
		SetModel oSetModel = null;
		ServerAuthModel oServerAuthModel = null;

		Map<String, Object> hArgs = ParseArgs.Parse(args);

		// A server entry in the parsed argument map replaces the default host.
		if (hArgs.containsKey("server"))
			sServer = (String)hArgs.get("server");

		// Init store
		try {
			oStore = Store.getInstance();
			// Initial window size, read back below for the panel's preferred size and overwritten
			// on every resize.
			oStore.set("bWinWidth", 800);
			oStore.set("bWinHeight", 600);
			oStore.set("sProgName", "dview");
			oStore.set("sPID", "/var/run/dview.pid");
			oStore.set("sUserAgent", "Acme Video System 3.0");
			System.err.println("Initialize() ok");
		} catch (Exception e) {
			System.err.println("Initialize() fail");
			System.exit(1);
		}

		// Login
		try {
			oNotifyModel = new NotifyModel();
			oAuthHelper = new AuthHelper(oNotifyModel, sServer);
			// Any status but LoginStatus.SUCCESS is turned into an exception and ends the run.
			oResult = oAuthHelper.loginSession(sUser, sPass, true);
			if (oResult.getStatus() != LoginStatus.SUCCESS)
				throw new Exception();
			System.out.println("Login() ok");
		} catch (Exception e) {
			System.err.println("Login() fail");
			System.exit(1);
		}

        // Init models
		try {
			oAuthModel = new AuthModel();
			oGeneralModel = new GeneralModel();
			oCameraModel = new CameraModel();
			oCameraConfModel = new CameraConfModel();
			oReportModel = new ReportModel();
			oPosModel = new PosModel();
			oUserModel = new UserModel();
			oDtimeModel = new DtimeModel();
			oServerAuthModel = new ServerAuthModel();
			oCookieModel = new CookieModel();
			oUtilModel = new UtilModel();
			// SetModel takes many of the models above plus server, controller camera, PTZ, device
			// and device type models created just for it.
			oSetModel = new SetModel(oCookieModel, oAuthModel, oAuthHelper, oGeneralModel, new ServerModel(), oCameraModel, new ControllerCameraModel(), oCameraConfModel, new PtzConfigModel(), new DeviceModel(), new DeviceTypeModel());
			System.out.println("Models() ok");
		} catch (Exception e) {
			System.err.println("Models() fail");
			System.exit(1);
		}

		// Init module
		try {
			oUtilitiesView = new UtilitiesView(VIEWER_TYPE.DVIEW);
			// Built before the models load, so it has already subscribed to the auth and general
			// models when they load below.
			oUtilitiesController = new UtilitiesController(oAuthModel, oGeneralModel, oServerAuthModel, oCameraConfModel, oCameraModel, oReportModel, oPosModel, oUserModel, oNotifyModel, oDtimeModel, oCookieModel, oUtilModel, oUtilitiesView, oSetModel, VIEWER_TYPE.DVIEW);
			// Any action the controller forwards upward, such as a screen change, just prints the
			// command and ends the harness.
			oUtilitiesController.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					String sCommand = evt.getActionCommand();
					System.out.println("screen change request [" + sCommand + "]");
					System.exit(0);
				}
			});
			System.out.println("UtilitiesController() ok");
		} catch (Exception e) {
			System.err.println("UtilitiesController() fail [" + e.toString() + "]");
			e.printStackTrace();
			System.exit(1);
		}

		// Load models
		try {
			// The auth model loads from the login result's session and credentials; each other
			// model takes that session before its own load.
			oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), oGeneralModel.getSerial());
			oGeneralModel.load();
			oCameraModel.setSession(oAuthModel.getSession());
			oCameraModel.load();
			oReportModel.setSession(oAuthModel.getSession());
			oReportModel.load();
			oPosModel.setSession(oAuthModel.getSession());
			oPosModel.load();
			oUserModel.setSession(oAuthModel.getSession());
			oUserModel.load();
			System.out.println("Models.load() ok");
		} catch (Exception e) {
			System.err.println("Models.load() fail");
			System.exit(1);
		}

		try {
			JFrame fraMain = new JFrame("Acme Utilities Screen Unit Test");
			fraMain.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) { System.exit(0); }
			});

			JPanel winMain = new JPanel();
			fraMain.getContentPane().add(winMain);
			winMain.setLayout(new BorderLayout());
			winMain.add(oUtilitiesView, BorderLayout.CENTER);
			winMain.addComponentListener(new ComponentListener() {
				public void componentHidden(ComponentEvent evt) {}
				public void componentMoved(ComponentEvent evt) {}
				// Writes the panel's new size back into the store on each resize.
				public void componentResized(ComponentEvent evt) {
					Store oStore = Store.getInstance();
					Rectangle oRect = evt.getComponent().getBounds();

					oStore.set("bWinWidth", (int)oRect.getWidth());
					oStore.set("bWinHeight", (int)oRect.getHeight());
				}
				public void componentShown(ComponentEvent evt) {}
			});
			// Preferred size comes from the store values set at startup, 800 by 600 unless a
			// resize changed them first.
			winMain.setPreferredSize(new Dimension(((Integer)oStore.get("bWinWidth")).intValue(), ((Integer)oStore.get("bWinHeight")).intValue()));

			fraMain.pack();
			fraMain.setVisible(true);
			// After packing and showing, the frame's current size becomes its minimum, so it
			// cannot shrink below the startup layout.
			Rectangle oRect = fraMain.getBounds();
			fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));

			oUtilitiesView.setVisible(true);
			oUtilitiesView.requestFocus();
			// Activated last, once models are loaded and the window is visible, so update sees
			// loaded models.
			oUtilitiesController.activate();

		} catch (Exception e) {
			System.err.println("error creating window");
			System.exit(1);
		}
	}
}
