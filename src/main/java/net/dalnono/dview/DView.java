/*
 * Starts the viewer and then routes everything it does. The constructor sets up logging, proxy
 * detection, shared Store values, the backend models, a session-refresh timer and listeners. It
 * then opens the main window on the login screen and tries an automatic login. After that, three
 * channels drive the class: Observer updates from the auth and general models, ActionListener
 * commands from the active screen controller, and NotifyListener events from the notification
 * model. The oController field holds the single screen shown in the main panel, and showScreen
 * swaps it. Login loads the shared models in bulk and logout resets them, while uncaught
 * exceptions and JVM shutdown are funneled back into logout and buffer cleanup.
 */
package net.dalnono.dview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.InfoModel;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCamera;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosSearchModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.backend.config.ReportTypeModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NoAuthError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.error.OfflineError;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.license.LicenseController;
import net.dalnono.dview.license.LicenseView;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.live.LiveView;
import net.dalnono.dview.logger.MonarchHandler;
import net.dalnono.dview.logger.MonarchHandlerImpl;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginController;
import net.dalnono.dview.login.LoginView;
import net.dalnono.dview.playback.PlaybackController;
import net.dalnono.dview.playback.PlaybackView;
import net.dalnono.dview.setup.SetupController;
import net.dalnono.dview.setup.SetupView;
import net.dalnono.dview.util.FullscreenFrame;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.SpotFrame;
import net.dalnono.dview.utilities.UtilitiesController;
import net.dalnono.dview.utilities.UtilitiesView;
import net.dalnono.dview.utilities.support.PasswordChangeDialog;
import net.dalnono.dview.utilities.support.UtilModel;

/*
 * class to start and monitor everything.
 */
public class DView implements Observer, ActionListener, NotifyListener {
	/**
	 * Top-level window, created lazily by the first showScreen call: a FullscreenFrame when fLocal
	 * is set, otherwise a titled JFrame.
	 */
	private JFrame fraMain;
	/**
	 * Built by setupActivityTimer over fraMain with an action that logs out. It is started on
	 * login only when the user's inactivity timeout is non-zero, and stopped on logout.
	 */
	private InactivityListener inactListener;
	/**
	 * Panel inside fraMain that hosts the active controller's view. It is also the parent for the
	 * password dialog and the spot frame.
	 */
	private Container winMain;
	/**
	 * Store singleton filled by registerGlobals and read back later for the playback buffer path
	 * and the backend server.
	 */
	private Store oStore;
	/**
	 * Assigned only at the end of setupLogging. The uncaught-exception handler and shutdown hook
	 * installed there read this field when they run, not when they are created.
	 */
	private Logger oLogger;
	
	/**
	 * Extra log handler attached to oLogger. push() is called on it before the data-corruption and
	 * generic fatal exits, and oMonarchHandlerImpl receives the current user name and serial from
	 * update().
	 */
	private MonarchHandler oMonarchHandler;
	private MonarchHandlerImpl oMonarchHandlerImpl;
	
	/**
	 * Enterprise mode. It changes the default colour and the slot lookup across member servers,
	 * and it makes the app exit unless GeneralModel reports the "eview" feature.
	 */
	private boolean fEview;
	/**
	 * Running on the DVR itself: selects the full-screen frame and a fixed playback buffer path
	 * instead of the temp directory.
	 */
	private boolean fLocal;
	private String sProgNameFull;
	/**
	 * Proxy found by setupProxy, or an empty host with port 80 when none applies. Both values are
	 * copied into Store by registerGlobals.
	 */
	private String sProxyHost;
	private int bProxyPort;
	
	/**
	 * Controller whose view currently fills winMain. It is null until showScreen installs the
	 * first screen. Its exact class decides whether a screen switch is needed and whether
	 * LoginController-only calls apply.
	 */
	private DController oController;
	
	/**
	 * All models are created once in setupModels and shared by reference with every controller
	 * built in showScreen. Logout resets them instead of replacing them.
	 */
	private CookieModel oCookieModel;
	private UtilModel oUtilModel;
	private NotifyModel oNotifyModel;
	private AuthModel oAuthModel;
	private InfoModel oInfoModel;
	private OnlineModel oOnlineModel;
	private PtzControlModel oPtzControlModel;
	private ServerModel oServerModel;
	private ServerAuthModel oServerAuthModel;
	private GeneralModel oGeneralModel;
	private SystemModel oSystemModel;
	private CameraModel oCameraModel;
	private CameraConfModel oCameraConfModel;
	private SetModel oSetModel;
	private PtzConfigModel oPtzConfigModel;
	private PtzPresetModel oPtzPresetModel;
	private ReportTypeModel oReportTypeModel;
	private ReportModel oReportModel;
	private PosFieldModel oPosFieldModel;
	private PosModel oPosModel;
	private PosSearchModel oPosSearchModel;
	private DeviceTypeModel oDeviceTypeModel;
	private DeviceModel oDeviceModel;
	private UserModel oUserModel;
	private ControllerCameraModel oControllerCameraModel;
	private DtimeModel oDtimeModel;
	private MetaModel oMetaModel;
	private AuthHelper oAuthHelper;
	
	// how often to refresh the auth-session cookie
	// for idle clients
	private int bRefreshSessionDelay = 60 * 60 * 1000;
	
	/**
	 * Runs DRefreshSessionTask 1000 ms after startup and then every bRefreshSessionDelay ms, which
	 * is 3,600,000 ms or one hour.
	 */
	private Timer oSessionTimer;
	private TimerTask oSessionTask;
	/**
	 * Set by userLoggedIn when the password has expired. While it is set, the next command other
	 * than quit, power-off or logout runs the forced password-change flow in actionPerformed.
	 */
	private boolean fForcePwUpdate;
	/**
	 * One dialog reused for every prompt. getNewPasswd and getCurrPasswd read the values from its
	 * most recent showing.
	 */
	PasswordChangeDialog oPasswdDialog;
	
	/**
	 * The call order matters. setupLogging comes first because later steps log through oLogger.
	 * setupProxy must precede registerGlobals, which copies the proxy fields into Store.
	 * startListeners needs the models built by setupModels. showScreen("Login") creates the window
	 * that setupActivityTimer hands to InactivityListener. handleAutoLogin needs the
	 * LoginController that showScreen installed.
	 */
	public DView(String sServer, boolean fLocal, String sVersion, boolean fEview, String sProgNameFull, String sSession, boolean fDirect) {
		this.fEview = fEview;
		this.fLocal = fLocal;
		this.sProgNameFull = sProgNameFull;

		fForcePwUpdate = false;
		oPasswdDialog = new PasswordChangeDialog();
		
		setupLogging();
		
		try {
			// Sets the cross-platform look and feel before the main window is created. A failure
			// is only logged, and startup continues with the default look.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Unable to set the look and feel.  GUI may not look right.", e);
		}

		setupProxy(sServer);
		registerGlobals(fDirect, sVersion);
		setupMonarchLogger();
		setupModels(sServer);
		startSessionTask();
		startListeners();
		
		this.showScreen("Login");
		
		startBackgroundThreads();
		
		setupActivityTimer();
		
		handleAutoLogin(sSession);
		
		oLogger.info("Startup complete");
	}

	private void setupProxy(String sServer)
	{
		try {
			// default to no proxy
			sProxyHost = "";
			bProxyPort = 80;

			// allow systems with a web proxy configured to use it
			System.setProperty("java.net.useSystemProxies", "true");
			
			URI oUri = new URI("http://" + sServer + "/");
			ProxySelector oProxySelector = ProxySelector.getDefault();
			List<Proxy> rglProxy = oProxySelector.select(oUri);
			
			if (rglProxy.size() > 0) {
				Proxy oProxy = rglProxy.get(0);
				InetSocketAddress oProxyAddr = (InetSocketAddress)oProxy.address();
				// A DIRECT entry has a null address. In that case the cast passes null through,
				// this check skips it, and the no-proxy defaults remain.
				if (oProxyAddr != null) {
					sProxyHost = oProxyAddr.getHostName();
					bProxyPort = oProxyAddr.getPort();
					// expose the detected proxy through the standard http system properties
					System.setProperty("http.proxyHost", sProxyHost);
					System.setProperty("http.proxyPort", String.valueOf(bProxyPort));
					oLogger.info("Configuring proxy server-[" + sProxyHost + "] port-[" + bProxyPort + "]");
				}
			}
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Unable to configure proxy", e);
		}
	}
	
	/**
	 * Installs a process-wide handler for exceptions escaping any thread, plus a shutdown hook.
	 * NoAuthError logs the user out to the login screen. DataCorruptionError, OfflineError and any
	 * other throwable clear the playback buffer and exit with status 1. OutOfMemoryError only
	 * requests garbage collection, and the app keeps running.
	 */
	private void setupLogging()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread oThread, Throwable oThrowable)
			{
				try
				{
					// Rethrowing the Throwable lets the catch clauses below sort it by type. The
					// first matching clause wins, so the Throwable clause must stay last.
					throw oThrowable;
				}
				catch (NoAuthError e)
				{
					oLogger.log(Level.WARNING, "Backend returned noauth", e);
					// userLoggedOut(true) routes a "screen-change-login" command through
					// actionPerformed. The cast to LoginController on the next line depends on
					// that switch.
					userLoggedOut(true);
					((LoginController)oController).showNoAuth();
				}
				catch (DataCorruptionError e)
				{
					oLogger.log(Level.SEVERE, "Unexpected data corruption, terminating app", e);
					Messages.getInstance().showGenericError("Corrupt data was received from the server: " + e.getMessage());
					// push() runs before System.exit on this path and on the generic fatal path,
					// but not on the offline path.
					oMonarchHandler.push();
					clearPlaybackBuffer();
					System.exit(1);
				}
				catch (OfflineError e)
				{
					oLogger.log(Level.SEVERE, "Backend is offline, terminating app", e);
					Messages.getInstance().showOfflineError();
					clearPlaybackBuffer();
					System.exit(1);
				}
				catch (OutOfMemoryError e)
				{
					oLogger.log(Level.SEVERE, "Not enough memory to run our app", e);
					// Only logs and requests a collection. The thread that failed is gone, but the
					// process is not terminated.
					Runtime.getRuntime().gc();
				}
				catch (Throwable e)
				{
					Writer s = new StringWriter();
					e.printStackTrace(new PrintWriter(s));
					// The stack trace is rendered to text so it can be searched for a specific
					// font-metrics frame. A match is logged as a warning and otherwise ignored,
					// with no exit.
					if (s.toString().contains("sun.font.FontDesignMetrics.charsWidth"))
					{
						oLogger.log(Level.WARNING, "Found Java bug 6857057, upgrade to latest JRE", e);
						return;
					}
					oLogger.log(Level.SEVERE, "Fatal Error occurred, terminating app", e);
					Messages.getInstance().showFatalError();
					oMonarchHandler.push();
					clearPlaybackBuffer();
					System.exit(1);
				}
			}
		});
		
		// On any JVM exit, including the System.exit calls in this class, the hook logs out
		// without a screen change. This clears the playback buffer and ends the backend session if
		// one is loaded.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){
			public void run(){
				DView.this.userLoggedOut(false);
			}
		}, "ShutdownHook"));
		
		// Assigned after the handler and hook are registered. Both read the field only when they
		// run.
		oLogger = Logger.getLogger(this.getClass().getName());
	}
	
	/**
	 * Publishes startup values to the Store singleton for other components. The buffer base is the
	 * temp dir plus "dview-pbuffer", for example /tmp/dview-pbuffer, or a fixed path when fLocal
	 * is set. clearPlaybackBuffer appends suffixes to that base. Any failure is logged and ends
	 * the process with status 1.
	 */
	private void registerGlobals(Boolean fDirect, String sVersion){
		try {
			oStore = Store.getInstance();
			
			oStore.set("sVersion", sVersion);
			oStore.set("fEview", fEview);
			oStore.set("fLocal", fLocal);
			oStore.set("fDirect", fDirect);
			
			// default color, can be changed to residential mode color based on oGeneralModel later
			if (fEview) {
				oStore.set("bColorLight", 0xFF06704C);
			} else {
				oStore.set("bColorLight", 0xFF005EA8);
			}
			
			oStore.set("sProxyHost", sProxyHost);
			oStore.set("bProxyPort", bProxyPort);
			// Start values for the window size. The panel's resize listener in createWindow
			// overwrites them with real bounds.
			oStore.set("bWinWidth", 800);
			oStore.set("bWinHeight", 600);
			
			oStore.set("sProgNameFull", sProgNameFull);
			oStore.set("sProgName", "dview");
			oStore.set("sUserAgent", "Dalnono DVR " + sVersion + " (Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.10) Gecko/20100914 Firefox/3.6.10)");
			
			oStore.set("sPlaybackBufferPath", System.getProperty("java.io.tmpdir") + File.separator + "dview-pbuffer");
			if (fLocal) {
				oStore.set("sPlaybackBufferPath", "/rda/work/dview-pbuffer");
			}
			
			// Each live path ends in an open "cam=" query parameter.
			oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
			oStore.set("sServerLiveAudioPath", "/live/?format=pcm&type=aud&cam=");
			oStore.set("sServerPlaybackPath", "/camstream/");
			
			// Shared through Store and reset on every logout along with the other models.
			oMetaModel = new MetaModel();
			oStore.set("oMetaModel", oMetaModel);
		}
		catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error initializing backend", e);
			System.exit(1);
		}
	}
	
	/**
	 * Runs after setupProxy, so messages logged during proxy detection do not reach this handler.
	 */
	private void setupMonarchLogger() {
		oMonarchHandlerImpl = new MonarchHandlerImpl();
		oMonarchHandler = new MonarchHandler(oMonarchHandlerImpl);
		oLogger.addHandler(oMonarchHandler);
	}
	
	/**
	 * Builds every backend model once. NotifyModel comes first because AuthHelper and OnlineModel
	 * take it. An invalid server address raised as MalformedURLException is rethrown as
	 * DataCorruptionError, a type the uncaught-exception handler treats as fatal.
	 */
	private void setupModels(String sServer) {
		oLogger.fine("Initializing models");
		
		oNotifyModel = new NotifyModel();
		
		try {
			oAuthHelper = new AuthHelper(oNotifyModel);
			oAuthHelper.setServer(sServer);
			oAuthHelper.storeServer();
		}
		catch (MalformedURLException e) {
			throw new DataCorruptionError("Server IP is not valid");
		}
		
		oCookieModel = new CookieModel();
		// Loaded here, before SetModel and the controllers receive it, so later reads such as
		// getSet and getMonitor see its loaded state.
		oCookieModel.load();
		
		oAuthModel = new AuthModel();
		oInfoModel = new InfoModel();
		oOnlineModel = new OnlineModel(oNotifyModel);
		oPtzControlModel = new PtzControlModel(VIEWER_TYPE.DVIEW);
		oServerModel = new ServerModel();
		oGeneralModel = new GeneralModel();
		oSystemModel = new SystemModel();
		oServerAuthModel = new ServerAuthModel();
		oCameraModel = new CameraModel();
		oCameraConfModel = new CameraConfModel();
		oControllerCameraModel = new ControllerCameraModel();
		oPtzConfigModel = new PtzConfigModel();
		
		oDeviceTypeModel = new DeviceTypeModel();
		oDeviceModel = new DeviceModel();
		// Built after all the models it receives as constructor arguments.
		oSetModel = new SetModel(oCookieModel, oAuthModel, oAuthHelper, oGeneralModel, oServerModel, oCameraModel, oControllerCameraModel, oCameraConfModel, oPtzConfigModel, oDeviceModel, oDeviceTypeModel);
		
		oPtzPresetModel = new PtzPresetModel();
		oReportTypeModel = new ReportTypeModel();
		oReportModel = new ReportModel();
		oPosFieldModel = new PosFieldModel();
		oPosModel = new PosModel();
		oPosSearchModel = new PosSearchModel();
		oUserModel = new UserModel();
		oDtimeModel = new DtimeModel();
		
		oUtilModel = new UtilModel();
	}
	
	/**
	 * Only the auth and general models are observed, so changes in other models never reach
	 * update().
	 */
	private void startListeners()
	{
		oAuthModel.addObserver(this);
		oGeneralModel.addObserver(this);
		// register for notifications from dv-backend
		oNotifyModel.addNotifyListener(this);
	}
	
	/**
	 * The task runs on the timer's own thread and does nothing while no user is logged in.
	 */
	private void startSessionTask()
	{
		oSessionTimer = new Timer("RefreshSessionTimer");
		oSessionTask = new DRefreshSessionTask();
		oSessionTimer.schedule(oSessionTask, 1000, bRefreshSessionDelay);
	}

	/**
	 * Runs after startListeners, so this object is registered as a notify listener before
	 * NotifyModel is started. It also runs after the login screen exists, which the notify
	 * handlers cast oController to.
	 */
	private void startBackgroundThreads() {
		oPtzControlModel.start();
		oNotifyModel.Start();
	}
	
	/**
	 * Must run after createWindow because it passes fraMain. On timeout, the action logs out to
	 * the login screen and then shows an information dialog.
	 */
	private void setupActivityTimer() {
		Action actTimeout = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                DView.this.userLoggedOut(true);
                Messages.getInstance().showInformation("Inactivity Timeout", "You were logged out due to inactivity", JOptionPane.INFORMATION_MESSAGE);
            }
        };
        
        inactListener = new InactivityListener(fraMain, actTimeout);
	}
	
	/**
	 * Acts only when the login screen is active, checked by exact class. A non-empty sSession is
	 * tried first. If the auth model is still not loaded afterwards, because there was no session
	 * or it failed, the normal autoLogin is attempted.
	 */
	private void handleAutoLogin(String sSession) {
		// getClass() compared with == excludes subclasses. The same exact-class test is used for
		// every screen check in this class.
		if ((oController == null) || (oController.getClass() != LoginController.class)) {
			return;
		}
		
		LoginController oLoginController = (LoginController)oController;
			
		if (!sSession.equals("")) {
			// we have a session; try to log in with it
			oLoginController.autoLoginDalnono(sSession);
		}
		
		if (!oAuthModel.checkIsLoaded()) {
			// no session, do normal login
			oLoginController.autoLogin();
		}
	}
	
	// Observer pattern
	public void update(Observable oObj, Object oArg) {
		// Dispatches on which observable fired, by identity. For the auth model, a loaded state
		// pushes the session into every session-dependent model and tags the log handler with the
		// user name, while an unloaded state only clears that user name.
		if (oObj == oAuthModel){
			// do nothing if the model is not loaded
			// probably means they logged out
			if (!oAuthModel.checkIsLoaded()) {
				oMonarchHandlerImpl.setUser("");
				return;
			}

			String sSess = oAuthModel.getSession();
			oUserModel.setSession(sSess);
			oControllerCameraModel.setSession(oAuthModel.getSession());
			oSystemModel.setSession(sSess);
			oPtzConfigModel.setSession(sSess);
			oCameraModel.setSession(sSess);
			oSetModel.setSession(sSess);
			oPtzControlModel.setSession(sSess);
			// PTZ control gets a server string that SetModel resolves for the authenticated serial
			// with TYPE_PTZ. The preset model instead gets the serial and the "sServerBackend"
			// Store value.
			oPtzControlModel.setServer(oSetModel.whichServerString(oAuthModel.getSerial(), SetModel.TYPE_PTZ));
			oPtzPresetModel.setSession(sSess);
			oPtzPresetModel.setServer(oAuthModel.getSerial(), (String)oStore.get("sServerBackend"));
			oPosModel.setSession(sSess);
			oDeviceModel.setSession(sSess);
			oReportModel.setSession(sSess);
			oServerAuthModel.setSession(sSess);
			oDtimeModel.setSession(sSess);
			oMonarchHandlerImpl.setUser(oAuthModel.getName());
		}
		else if (oObj == oGeneralModel) {
			oMonarchHandlerImpl.setSerial(oGeneralModel.getSerial());
			if ((fEview == true) && (oGeneralModel.checkHasFeature("eview") == false)) {
				oLogger.severe("eView is not authorized to run!");
				Messages.getInstance().showEnterpriseError();
				clearPlaybackBuffer();
				System.exit(1);
			}
			// propagate changes to residential mode 
			if (oGeneralModel.checkHasFeature("residential") == true) {
				oStore.set("bColorLight", 0xFF06704C);
			}
			if (oGeneralModel.getProductKey().equals("")) {
				userLoggedOut(false);
				this.showScreen("License");
			} else if (oController.getClass() == LicenseController.class) {
				this.showScreen("Login");
			}
		}
	}

	/**
	 * Meaningful only after promptChangePass has returned true; otherwise it holds whatever the
	 * last showing left.
	 */
	public String getNewPasswd() {
		return oPasswdDialog.getNewPass();
	}

	public String getCurrPasswd() {
		return oPasswdDialog.getCurrPass();
	}

	/**
	 * Returns true only when the user did not cancel, the new password has at least 3 characters
	 * and it matches the confirmation. For example, "ab" is rejected for length, and "abc"
	 * confirmed as "abd" is rejected as a mismatch. Each rejection shows a message. The cast holds
	 * because createWindow makes winMain a JPanel.
	 */
	public boolean promptChangePass() {
		oPasswdDialog.showDialog((JPanel) winMain,true);
		
		int bStatus = oPasswdDialog.getUserOption();
		
		if (bStatus == PasswordChangeDialog.CANCEL_OPTION) {
			return false;
		}
		
		if (oPasswdDialog.getNewPass().length() < 3) {
			Messages.getInstance().showMessage("Password Change", "Password must be a minimum of 3 characters, Password unchanged");
			return false;
		}
		if (!oPasswdDialog.getNewPass().equals(oPasswdDialog.getConfPass())) {
			Messages.getInstance().showMessage("Password Change", "Passwords did not match, Password unchanged");
			return false;
		}
		
		return true;
	}	// promptChangePass()
	
	// implementation of ActionListener, e.g. for menus, buttons
	public void actionPerformed(ActionEvent evt) {
		// Central command router. Internal logins and logouts also send their screen changes
		// through here, so the forced-password check below applies to them as well.
		String sCommand = evt.getActionCommand();
		oLogger.info("Received action [" + sCommand + "]");
		
		// When the reload shows the password is still expired, the command is always dropped and
		// the user ends up logged out without a screen change. This happens on cancel, invalid
		// input, a wrong current password, or after the update succeeds or fails. Only a
		// successful update clears the flag inside this branch.
		if (fForcePwUpdate && !sCommand.equals("system-quit") && !sCommand.equals("system-power-off") && !sCommand.equals("system-user-logout")) {
			oAuthModel.reload();
			if (oAuthModel.checkPasswordExpired()) {
				String sMsg = "Password for user \"" + oAuthModel.getName() + "\" is expired. You are required update it now";
				Messages.getInstance().showMessage("Password Expired", sMsg);
				
				if (!this.promptChangePass()) {
					userLoggedOut(false);
					return;
				}

				oUserModel.load();
				
				// The current password typed in the dialog must equal the one held by the auth
				// model since login. A mismatch logs out with nothing changed.
				if (oAuthModel.getPassword().equals(this.getCurrPasswd())) {
					if (oUserModel.update(oAuthModel.getID(), 
							oAuthModel.getName(), 
							oAuthModel.getDescription(), 
							this.getNewPasswd(), 
							oAuthModel.getInactivityTimeout(),
							oAuthModel.getPwExDays())) {
						Messages.getInstance().showMessage("Password Change", "Password Changed. You may login now using your new password");
						fForcePwUpdate = false;
					}
					else {
						Messages.getInstance().showMessage("Password Change", "Password Change Failed\n" + oUserModel.getError());
					}
				}
				else {
					Messages.getInstance().showMessage("Password Change", "Current password incorrect, Password Unchanged");
					userLoggedOut(false);
					return;
				}
				
				userLoggedOut(false);
				return;
				
			}
			// No longer expired after the reload, so the flag is cleared and the command is
			// handled normally below.
			fForcePwUpdate = false;
		}
		
		if (sCommand.equals("system-power-off")) {
			this.doPowerOff();
		} else if (sCommand.equals("system-quit")) {
			this.doQuit();
		} else if (sCommand.equals("screen-change-login")) {
			this.showScreen("Login");
		} else if (sCommand.equals("screen-change-live")) {
			this.showScreen("Live");
		} else if (sCommand.equals("screen-change-playback")) {
			this.showScreen("Playback");
		} else if (sCommand.equals("screen-change-setup")) {
			this.showScreen("Setup");
		} else if (sCommand.equals("screen-change-utilities")) {
			this.showScreen("Utilities");
		}
		else if (sCommand.equals("system-user-login")) {
			userLoggedIn(true);
		} else if (sCommand.equals("system-user-logout")) {
			userLoggedOut(true);
		} else if (sCommand.equals("system-jump-logout-old")) {
			// Logs out with fBackground set for AuthHelper.doLogout and no screen change.
			// "system-jump-login-new" then logs in like a normal login.
			userLoggedOut(false, true);
		} else if (sCommand.equals("system-jump-login-new")) {
			userLoggedIn(true);
		}
		// format: system-spot-monitor-<serial>-<camera>
		else if (sCommand.startsWith("system-spot-monitor")) {
			try {
				int bSerial = 0;
				int bCamera = 0;
				String[] rgs = sCommand.split("-");
				if (rgs.length == 5) {
					bSerial = Integer.parseInt(rgs[3]);
					bCamera = Integer.parseInt(rgs[4]);
				}
				this.changeSpotCamera(bSerial, bCamera);
			} catch (Exception e) {}
		}
		else {
			oLogger.warning("screen change [" + sCommand + "] not implemented");
		}
	}
	
	/**
	 * Secondary spot-monitor frame, created lazily. It is null whenever no spot monitor is open.
	 */
	private SpotFrame oSpot = null;
	
	/**
	 * Maps a flat camera number, counted from 1, to a slot. Outside enterprise mode, numbers
	 * within the local camera count use the authenticated serial. In enterprise mode, the servers'
	 * camera lists are treated as back-to-back ranges in ServerModel order. For example, with the
	 * authenticated server holding 4 cameras followed by a member with 8, camera 6 exceeds 4 and
	 * becomes member camera 2. A number past every range gives a new Slot(0).
	 */
	private Slot getSlotForCamera(int bCamera)
	{
		// non-eview local or jumpstart
		if (fEview == false) {
			// treat this like single-monitor systems, always serial 0
			// if none found, treat 0,0 the same as disabled slot (gray screen) below
			if (bCamera > oCameraModel.getList().length) {
				// Too high for the local list, so (0,0) yields configured slot 0 or the disabled
				// default.
				return this.getSlotForSerialCamera(0, 0);
			} else {
				return this.getSlotForSerialCamera(oAuthModel.getSerial(), bCamera);
			}
		} else {
			// eview
			int bCameraLocal = bCamera;

			// rolling window for serial...
			for (Server oServer : oServerModel.getList()) {
				// the server we are directly authed against, load cameras from oCameraModel
				if (oAuthModel.getSerial() == oServer.getSerial()) {
					// check if camera is in this server's camera list
					if (bCameraLocal <= oCameraModel.getList().length) {
						return this.getSlotForSerialCamera(oServer.getSerial(), bCameraLocal);
					} else {
						// shift it down, try for another one, set temp bCamera variable
						bCameraLocal -= oCameraModel.getList().length;
						continue;
					}
				} else {
					// it's a "sub" server, try to load ControllerCameras
					try {
						// If a member's controller cameras fail to load, the catch skips that
						// server without subtracting its count from bCameraLocal.
						if (oControllerCameraModel.checkAllLoaded() == false) {
							oControllerCameraModel.load();
						}
						ArrayList<ControllerCamera> rgo = oControllerCameraModel.get(oServer.getSerial());
						// check if camera is in this server's camera list
						if (bCameraLocal <= rgo.size()) {
							return this.getSlotForSerialCamera(oServer.getSerial(), bCameraLocal);
						} else {
							// shift it down, try for another one, set temp bCamera variable
							bCameraLocal -= rgo.size();
							continue;
						}
					} catch (Exception e) {
						// never mind, keep trying
					}
				}
			}
			// return a disabled slot
			return new Slot(0);
		}
	}
	
	/**
	 * Starts from a disabled slot with blank credentials, the name "Disabled" and font size 18. A
	 * zero serial or camera returns a clone of configured slot 0 instead of the stored object. A
	 * camera that the auth model does not grant returns the disabled default. Otherwise the
	 * serial, server name, camera and user credentials are filled in.
	 */
	private Slot getSlotForSerialCamera(int bSerial, int bCamera)
	{
		Slot oSlot = new Slot(0);
		oSlot.setEnable(false);
		oSlot.setSerial(0);
		oSlot.setCamera(0);
		oSlot.setUser("");
		oSlot.setPass("");
		oSlot.setName("Disabled");
		oSlot.setServerName("");
		oSlot.setFontSize(18);
		
		// do not accept bSerial==0 as OK
		if ((bSerial == 0) || (bCamera == 0)) {
			// try to get the first slot as default
			Slot o = oCameraConfModel.getSlot(0);
			if (o != null) {
				return o.clone();
			} else {
				// return the empty one above
				return oSlot;
			}
		}

		if (oAuthModel.checkHasCamera(bSerial, bCamera) == false) {
			return oSlot;
		}
		
		oSlot.setSerial(bSerial);
		try {
			oSlot.setServerName(oServerAuthModel.getServerBySerial(bSerial).getName());
		} catch (NotFoundException e) {
			// use blank (see above)
		}
		oSlot.setCamera(bCamera);
		oSlot.setUser(oAuthModel.getName());
		oSlot.setPass(oAuthModel.getPassword());
		
		// local serial
		try {
			// Camera details come from CameraModel for the authenticated server and from
			// ControllerCameraModel for members. A NotFoundException leaves the slot disabled and
			// named "Disabled", although serial, camera and credentials are already set.
			if (bSerial == oAuthModel.getSerial()) {
				oSlot.setName(oCameraModel.getCamera(bCamera).getName());
				oSlot.setEnable(oCameraModel.getCamera(bCamera).checkIsEnabled());
				oSlot.setMPE(oCameraModel.getCamera(bCamera).checkIsMPE());
			}
			// remote serial (eview)
			else {
				oSlot.setName(oControllerCameraModel.getCamera(bSerial, bCamera).getName());
				oSlot.setEnable(oControllerCameraModel.getCamera(bSerial, bCamera).checkIsEnabled());
				oSlot.setMPE(oControllerCameraModel.getCamera(bSerial, bCamera).checkIsMPE());
			}
		} catch (NotFoundException e) {
			// use defaults (see above)
		}
		
		return oSlot;
	}
	
	/**
	 * The frame is created on first use with winMain as its parent. Later calls reuse it and only
	 * replace its slot.
	 */
	public void changeSpotCamera(int bSerial, int bCamera)
	{
		if (oSpot == null) {
			oSpot = new SpotFrame(this.winMain, oSystemModel, oDtimeModel);
		}

		oSpot.set(oSetModel, this.getSlotForSerialCamera(bSerial, bCamera));
		oSpot.setVisible(true);
	}
	
	/**
	 * Same as the serial form, but it resolves a flat camera number through getSlotForCamera.
	 * Notification messages use this path.
	 */
	public void changeSpotCamera(int bCamera)
	{
		if (oSpot == null) {
			oSpot = new SpotFrame(this.winMain, oSystemModel, oDtimeModel);
		}
		
		oSpot.set(oSetModel, this.getSlotForCamera(bCamera));
		oSpot.setVisible(true);
	}
	
	/**
	 * Disposing the frame and nulling the field means the next change builds a fresh frame.
	 */
	public void exitSpotMonitor()
	{
		if (oSpot != null) {
			oSpot.dispose();
			oSpot = null;
		}
	}
	
	/**
	 * The message is "<monitor> <camera>". For example, "2 5" acts only if this client's cookie
	 * monitor is 2, and then shows flat camera 5. Malformed messages are ignored by the empty
	 * catch.
	 */
	public void handleSpotMonitorChange(String sMessage)
	{
		try {
			String[] rgs = sMessage.split(" ");
			
			int bMonitor = Integer.parseInt(rgs[0]);
			int bCamera = Integer.parseInt(rgs[1]);

			if (bMonitor != oCookieModel.getMonitor()) {
				return;
			}

			this.changeSpotCamera(bCamera);
			
		} catch (Exception e) {}
	}
	
	// implementation of NotifyListener
	public void notifyEvent(NotifyEvent evt) {
		// Dispatches backend notifications by event code. UPDATE_START and HARDKILL_START log out
		// to the login screen, while their end events only update the login view. PRODUCT_KEY goes
		// to GeneralModel, whose observer path in update() then chooses between License and Login.
		int bEvent = evt.getEvent();
		String sMessage = evt.getMessage();
		oLogger.finest("Received notification event-[" + bEvent + "] msg-[" + sMessage + "]");
		
		if (bEvent == NotifyEvents.AUTH_LOGIN) {
			this.handleExpiringSession(sMessage);
		} else if (bEvent == NotifyEvents.UPDATE_START) {
			this.beginSoftwareUpdate();
		} else if (bEvent == NotifyEvents.UPDATE_END) {
			this.finishSoftwareUpdate();
		} else if (bEvent == NotifyEvents.UPDATE_MISMATCH) {
			this.updateCDMismatch();
		} else if (bEvent == NotifyEvents.ENTERPRISE_REG) {
			oLogger.info("A new member server has registered with our server, so reload our server list");
			oServerModel.reset();
			oServerModel.load();
		} else if (bEvent == NotifyEvents.PRODUCT_KEY) {
			oLogger.info("Received product key from server [" + sMessage + "]");
			oGeneralModel.setProductKey(sMessage, true);
		} else if (bEvent == NotifyEvents.HARDKILL_START) {
			beginKill();
		} else if (bEvent == NotifyEvents.HARDKILL_END) {
			endKill();
		} else if (bEvent == NotifyEvents.SPOT_MONITOR) {
			this.handleSpotMonitorChange(sMessage);
		}
	}
	
	/**
	 * The message is "<user> <session>". For example, with "Admin abc123" arriving while user
	 * "admin" holds session "xyz", the names match case-insensitively and the sessions differ, so
	 * this client logs out and shows the booted notice. Messages that do not split into exactly
	 * two parts are ignored.
	 */
	private void handleExpiringSession(String sMessage)
	{
		// do nothing if the model is not loaded, probably means we're already logged out
		if (!oAuthModel.checkIsLoaded()) {
			return;
		}
		
		// message format: "<user> <session>"
		String[] rgs = sMessage.split(" ");
		if (rgs.length != 2) {
			return;
		}
		
		String sName = rgs[0];
		String sSess = rgs[1];
		
		if (!oAuthModel.getName().toLowerCase().equals(sName.toLowerCase())) {
			return;			
		}
		
		// do not log ourself out if it matches our own session
		if (oAuthModel.getSession().equals(sSess)) {
			return;
		}
		
		oLogger.info("session terminated by another user");
		userLoggedOut(true);
		((LoginController)oController).showLoginBooted();
	}

	/**
	 * Logs out to the login screen first, so the LoginController cast that follows sees the login
	 * view.
	 */
	private void beginSoftwareUpdate() {
		oLogger.info("Software update in progress on the server, blocking logins");
		userLoggedOut(true);
		((LoginController)oController).showUpdateStart();
	}
	
	/**
	 * No logout comes before this cast; it uses whatever controller is active.
	 */
	private void finishSoftwareUpdate() {
		oLogger.info("Software update is complete, logins permitted now");
		((LoginController)oController).showUpdateFinished();
	}
	
	/**
	 * Same sequence as beginSoftwareUpdate: log out to login, then show the kill notice.
	 */
	private void beginKill() {
		oLogger.info("Dalnono has detected a problem with this DVR and has disabled its functionality.");
		userLoggedOut(true);
		((LoginController)oController).showKillStart();
	}
	
	/**
	 * Only updates the login view; no screen change is made.
	 */
	private void endKill() {
		oLogger.info("Dalnono has restored full DVR functionality.");
		((LoginController)oController).showKillEnd();
	}
	
	/**
	 * Only prompts on the current controller, cast as LoginController; no logout is made.
	 */
	private void updateCDMismatch() {
		oLogger.info("A software update was requested, but the OS version does not match, aborting");
		((LoginController)oController).promptUpdateCDMismatch();
	}
	
	/**
	 * Called lazily from showScreen. Closing the window goes through doQuit's confirmation,
	 * because DO_NOTHING_ON_CLOSE stops Swing from closing it on its own. A missing icon is
	 * tolerated. The Messages singleton is parented to the frame. oController is reset because the
	 * new panel holds no view yet.
	 */
	private void createWindow()
	{
		fraMain = null;

		if (fLocal) {
			fraMain = new FullscreenFrame();
		} else {
			fraMain = new JFrame("Dalnono Video System");
		}
		
		fraMain.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				DView.this.doQuit();
			}
		});
		fraMain.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		try {
			fraMain.setIconImage(ImageLoader.GetImage("images/dalnono_icon_256x256.png"));
		}
		catch (Exception e) {
			// run without an icon
		}
		Messages.getInstance().setParent(fraMain);

		winMain = new JPanel();
		fraMain.getContentPane().add(winMain);
		winMain.setLayout(new BorderLayout());
		winMain.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent evt){}
			public void componentMoved(ComponentEvent evt){}
			public void componentResized(ComponentEvent evt) {
				Store oStore = Store.getInstance();
				
				Rectangle oRect = evt.getComponent().getBounds();
				
				// These values track the panel, not the frame, after each resize.
				oStore.set("bWinWidth", (int)oRect.getWidth());
				oStore.set("bWinHeight", (int)oRect.getHeight());
			}
			public void componentShown(ComponentEvent evt){}
		});
		oController = null;
		winMain.setPreferredSize(new Dimension(1024, 768));
		fraMain.pack();
		fraMain.setVisible(true);
		Rectangle oRect = fraMain.getBounds();
		// The packed size, based on the 1024x768 preferred panel, becomes the minimum, so the
		// window cannot shrink below it.
		fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));
	}
	
	/**
	 * Deactivates before hiding and removing. A null controller is accepted for the very first
	 * screen.
	 */
	private void removeController(DController controller) {
        if (controller == null) return;
        controller.deactivate();
        controller.getView().setVisible(false);
        winMain.remove(controller.getView());
    }

    /**
     * After adding, focusing, activating and showing the view, validate and repaint refresh the
     * layout with it.
     */
    private void addController(DController controller) {
        winMain.add(controller.getView());
        controller.getView().requestFocus();
        controller.activate();
        controller.getView().setVisible(true);
        winMain.validate();
        winMain.repaint();
    }
	
	/**
	 * Each branch returns early when the same controller class is already active, so repeated
	 * commands do not rebuild the screen. Otherwise the old controller is torn down and a new one
	 * is built with a fresh view. This object is registered as its action listener, so its
	 * commands come back to actionPerformed. An unknown name leaves the current screen in place.
	 */
	private void showScreen(String sScreen){
		
        if (fraMain == null) {
			createWindow();
		}
		
		if (sScreen.equals("Login")) {
			// already on login screen
			if ( (oController != null) && (oController.getClass() == LoginController.class) ) return;			
			removeController(oController);
			oController = new LoginController(oCookieModel, oNotifyModel, oAuthHelper, oAuthModel, oServerModel, oGeneralModel, new LoginView());
			oController.addActionListener(this);
			addController(oController);
		}
		else if (sScreen.equals("License")) {
			if ( (oController != null) && (oController.getClass() == LicenseController.class) ) return;
			
			removeController(oController);
			oController = new LicenseController(oGeneralModel, oServerModel, new LicenseView());
            oController.addActionListener(this);
            addController(oController);
		}
        else if (sScreen.equals("Live")){
        	// already on live screen
			if ( (oController != null) && (oController.getClass() == LiveController.class) ) return;			
			removeController(oController);
			oController = new LiveController(oCookieModel, oNotifyModel, oAuthHelper, 
					oAuthModel, oServerAuthModel, oGeneralModel, oSystemModel, oInfoModel, 
					oCameraConfModel, oCameraModel, oPtzControlModel,
					oPtzConfigModel, oPtzPresetModel, oDeviceModel, oDeviceTypeModel, 
					oOnlineModel, oSetModel, oControllerCameraModel, oDtimeModel, new LiveView(sProgNameFull), VIEWER_TYPE.DVIEW);
            oController.addActionListener(this);
            addController(oController);
        }
        else if (sScreen.equals("Playback")){
        	// already on playback screen
			if ( (oController != null) && (oController.getClass() == PlaybackController.class) ) return;			
			removeController(oController);
			oController = new PlaybackController(oAuthModel, oGeneralModel, oServerAuthModel, oControllerCameraModel, oCameraConfModel, oCameraModel, oPosModel, oPosFieldModel, oPosSearchModel, oDtimeModel, oSetModel, new PlaybackView(), oDeviceModel, VIEWER_TYPE.DVIEW);
            oController.addActionListener(this);
            addController(oController);
        }
        else if (sScreen.equals("Setup")){
        	// already on setup screen
			if ( (oController != null) && (oController.getClass() == SetupController.class) ) return;
			removeController(oController);
			oController = new SetupController(oAuthModel, oServerModel, oGeneralModel, oCameraConfModel, oCameraModel, 
					oSystemModel, oPtzControlModel, oPtzConfigModel, oPtzPresetModel, 
					oReportTypeModel, oReportModel, oPosModel, oPosFieldModel, oDeviceTypeModel, oDeviceModel, oUserModel, 
					oDtimeModel, oControllerCameraModel, oSetModel, new SetupView(VIEWER_TYPE.DVIEW), VIEWER_TYPE.DVIEW, false);
			oController.addActionListener(this);
			addController(oController);
        }
        else if (sScreen.equals("Utilities")) {
        	// already on utilities screen
        	if ( (oController != null) && (oController.getClass() == UtilitiesController.class) ) return;
        	removeController(oController);
        	oController = new UtilitiesController(oAuthModel, oGeneralModel, oServerAuthModel, oCameraConfModel, oCameraModel, oReportModel, oPosModel, oUserModel, oNotifyModel, oDtimeModel, oCookieModel, oUtilModel, new UtilitiesView(VIEWER_TYPE.DVIEW), oSetModel, VIEWER_TYPE.DVIEW);
        	oController.addActionListener(this);
        	addController(oController);
        }
	}
	
	/**
	 * The right check applies only while a user is logged in: without right 2, the user is
	 * refused. Cancelling the choice returns. Otherwise the user is logged out, a one-second pause
	 * follows, and the OS command runs. The process exits with status 0 even if the command fails
	 * to start.
	 */
	private void doPowerOff(){
		if (oAuthModel.checkIsLoaded() && !oAuthModel.checkHasRight(2)){
			JOptionPane.showMessageDialog(fraMain, "Only Administrators can power off the DVS", "Error: Not an Admin", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object[] possibleValues = {"Reboot", "Shutdown"};
		Object selectedValue = JOptionPane.showInputDialog(fraMain, "Choose One", "Power Off DVS", JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue == null) {
			return;
		}
		
		if (oAuthModel.checkIsLoaded()){
			userLoggedOut(false);
		}
		
		try {Thread.sleep(1000);}catch (InterruptedException e){}
		
		if(selectedValue.toString().equals("Reboot")) {
			oLogger.info("Initiating system Reboot");
			try {
				Runtime.getRuntime().exec("/sbin/shutdown -r now");
			} catch (IOException e){
				oLogger.warning("Failed to exec reboot command");
			}
		}	
		if(selectedValue.toString().equals("Shutdown")) {
			oLogger.info("Initiating system shutdown");
			try {
				Runtime.getRuntime().exec("/sbin/shutdown -h now");
			} catch (IOException e){
				oLogger.warning("Failed to exec shutdown command");
			}
		}
		
		oLogger.info("Dalnono " + sProgNameFull + " terminating");
		System.exit(0);
	}
	
	/**
	 * After confirmation, a separate thread exits the process after 5 seconds, while the logout
	 * runs on the calling thread in the meantime. At exit, the shutdown hook calls userLoggedOut
	 * again.
	 */
	private void doQuit()
	{
		String sMsg = "Quit DVS " + sProgNameFull + "?";
		int bResult = JOptionPane.showConfirmDialog(fraMain, sMsg, "Quit?", JOptionPane.YES_NO_OPTION);
		if (bResult != JOptionPane.YES_OPTION) {
			return;
		}
		
		new Thread(new Runnable() {
			public void run() {
				try { Thread.sleep(5000); } catch (InterruptedException e) {}
				oLogger.info("Dalnono " + sProgNameFull + " terminating");
				System.exit(0);
			}
		}, "QuitThread").start();
		
		if (oAuthModel.checkIsLoaded()) {
			userLoggedOut(false);
		}
	}
	
	/**
	 * Loads the models synchronously on the calling thread. The set defaults to the system name,
	 * is replaced by the cookie's set when cookies are supported, and falls back to the system
	 * name if that set is empty. For example, a cookie set "Lobby" with no entries becomes the
	 * system name.
	 */
	private void userLoggedIn(boolean fChangeScreen) {
		oLogger.fine("Loading models needed to display Live/Playback screen");
		
		// preload some stuff...
		oSystemModel.load();
		oPtzConfigModel.load();
		oServerAuthModel.load(oAuthModel.getName());
		oDeviceTypeModel.load();
		oDeviceModel.load();
		oCameraModel.load();
		oPosModel.load();
		oReportTypeModel.load();
		oReportModel.load();
		oOnlineModel.load();
		oDtimeModel.load();
		
        String sSet = oSystemModel.getName();
        if (oCookieModel != null && oCookieModel.isSupported()){
        	sSet = oCookieModel.getSet();
        }
        if (oSetModel.getSet(sSet).size() == 0) {
	        sSet = oSystemModel.getName();
		}
        oSetModel.selectSet(sSet);
        
        if (oAuthModel.checkPasswordExpired()) {
        	// Because the flag is set here, the screen-change command below immediately runs the
        	// forced password flow in actionPerformed.
        	fForcePwUpdate = true;
        }
        
		if (fChangeScreen) {
	        // cloud mode, login and go directly to setup screen
	        if (this.oGeneralModel.checkHasFeature("jws_cloud")) {
	        	this.actionPerformed(new ActionEvent(this, 1, "screen-change-setup"));
	        } else {
	        	actionPerformed(new ActionEvent(this, 1, "screen-change-live"));
	        }
        }
        
		// Inactivity logout is armed only for a non-zero timeout, using the interval from the auth
		// model.
		if (inactListener != null && oAuthModel.getInactivityTimeout() != 0) {
			inactListener.setInterval(oAuthModel.getInactivityTimeout());
			inactListener.start();
		}
	}	// userLoggedIn()
	
	/**
	 * Foreground variant: AuthHelper.doLogout is called with fBackground false.
	 */
	private void userLoggedOut(boolean fChangeScreen){
		userLoggedOut(fChangeScreen, false);
	}
	
	/**
	 * The screen change and buffer clearing happen even when no one is logged in. Backend logout,
	 * model resets, cookie save, spot-monitor close and inactivity stop happen only with a loaded
	 * session. doLogout runs before the resets while the session string is still available.
	 */
	private void userLoggedOut(boolean fChangeScreen, boolean fBackground)
	{
		if (fChangeScreen) {
			this.actionPerformed(new ActionEvent(this, 1, "screen-change-login"));
		}
		clearPlaybackBuffer();
		
		if (!oAuthModel.checkIsLoaded()) {
			return;
		}
		
		String sSess = oAuthModel.getSession();
		oAuthHelper.doLogout(sSess, fBackground);
		
		oAuthModel.reset();
		oDtimeModel.reset();
		oOnlineModel.reset();
		oSystemModel.reset();
		oCameraModel.reset();
		oCameraConfModel.reset();
		oSetModel.reset();
		oPtzConfigModel.reset();
		oPtzPresetModel.reset();
		oReportModel.reset();
		oReportTypeModel.reset();
		oPosFieldModel.reset();
		oPosModel.reset();
		oDeviceTypeModel.reset();
		oDeviceModel.reset();
		oUserModel.reset();
		oMetaModel.reset();
		
		// first, update the auto-login state if the box is not checked
		if (oController.getClass() == LoginController.class && !((LoginView)(oController.getView())).isAutoChecked()) {
			((LoginController)oController).updateAutoLogin();
		}
		
		// then, only save cookie if logged in
		oCookieModel.save();
		
		// Spot monitors are closed on logout, so they never outlive the session that filled their
		// credentials.
		this.exitSpotMonitor();
		
		if (inactListener != null) {
			inactListener.stop();
		}
	}	// userLoggedOut()
	
	
	/**
	 * Clears 17 directory pairs. Index 0 uses "-video" and "-audio", and indexes 1 to 16 use
	 * "-video-N" and "-audio-N". For example, base /tmp/dview-pbuffer gives
	 * /tmp/dview-pbuffer-video through /tmp/dview-pbuffer-audio-16. Direct files are deleted
	 * before each directory. A failure at any step, such as a missing directory for which
	 * listFiles returns null, ends that index's attempt and the loop moves on.
	 */
	private void clearPlaybackBuffer()
	{
		// clear playback buffer directories
		for (int ix = 0; ix <= 16; ix++){
			try {
				String sVideoPath;
				String sAudioPath;
				sVideoPath = sAudioPath = (String)oStore.get("sPlaybackBufferPath");
				
				if (ix == 0) {
					sVideoPath = sVideoPath + "-video";
					sAudioPath = sAudioPath + "-audio";
					
				} else {
					sVideoPath = sVideoPath + "-video-" + ix;
					sAudioPath = sAudioPath + "-audio-" + ix;
				}
				
				// video
				File oDir = new File(sVideoPath);
				for (File oFile : oDir.listFiles()) {
					oFile.delete();
				}
				oDir.delete();
				
				// audio
				oDir = new File(sAudioPath);
				for (File oFile : oDir.listFiles()) {
					oFile.delete();
				}
				oDir.delete();
			} catch (Exception e) {
				// do nothing
			}
		}
	}	// clearPlaybackBuffer()
	
	/**
	 * Runs on the RefreshSessionTimer thread. It skips when no user is loaded; otherwise it asks
	 * AuthHelper to check that the current session still exists.
	 */
	class DRefreshSessionTask extends TimerTask
	{
		public void run()
		{
			if (!oAuthModel.checkIsLoaded()) {
				return;
			}
			
			oAuthHelper.checkExists(oAuthModel.getSession());
		}
	}
	
}
