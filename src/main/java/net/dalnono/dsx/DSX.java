/*
 * Builds the main Swing window and connects a large set of backend models to three screens (login,
 * live and playback), switching between them by action command strings. The constructor runs a
 * fixed sequence: error handling and logging, look and feel, shared Store values, model creation,
 * listeners, the login screen, background threads, and finally the session refresh timer. When the
 * auth model loads, update hands its session to the other models. When the command model reports
 * input, update switches server if needed, logs in with the supplied credentials and jumps to live
 * or playback. Only one controller is shown at a time, and logging out resets the models.
 */
package net.dalnono.dsx;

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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.dalnono.dsx.login.LoginController;
import net.dalnono.dsx.login.LoginView;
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
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosSearchModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NoAuthError;
import net.dalnono.dview.error.OfflineError;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.live.LiveView;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.playback.PlaybackController;
import net.dalnono.dview.playback.PlaybackView;
import net.dalnono.dview.util.FullscreenFrame;
import net.dalnono.dview.util.ImageLoader;

public class DSX implements Observer, ActionListener, NotifyListener
{
	/**
	 * Created lazily by the first showScreen call and null until then.
	 */
	private JFrame fraMain;
	/**
	 * Content panel that holds the view of the current controller; replaced views are removed from
	 * it.
	 */
	private Container winMain;
	private Store oStore;
	private Logger oLogger;
	private String sProgName;
	/**
	 * Current screen controller, swapped by showScreen. Some paths cast it to LoginController or
	 * PlaybackController according to the screen they have just shown.
	 */
	private DController oController;
	/**
	 * Set to null in setupModels and passed as null to SetModel and the login and live
	 * controllers; userLoggedIn checks for null before using it.
	 */
	private CookieModel oCookieModel;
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
	private ControllerCameraModel oControllerCameraModel;
	private SetModel oSetModel;
	private PtzConfigModel oPtzConfigModel;
	private PtzPresetModel oPtzPresetModel;
	private DeviceTypeModel oDeviceTypeModel;
	private DeviceModel oDeviceModel;
	private MetaModel oMetaModel;
	private CommandModel oCommandModel;
	private PosModel oPosModel;
	private PosFieldModel oPosFieldModel;
	private PosSearchModel oPosSearchModel;
	private DtimeModel oDtimeModel;
	
	private AuthHelper oAuthHelper;

	/**
	 * Milliseconds between session checks: 60 × 60 × 1000 = 3,600,000, one hour.
	 */
	private int bRefreshSessionDelay = 60 * 60 * 1000;
	private Timer oSessionTimer;
	private TimerTask oSessionTask;
	
	/**
	 * The order of steps matters. oLogger is assigned in setupLogging, so that step must come
	 * before any logging. showScreen also creates the window on first use, so the login screen
	 * exists before the background threads can report command input.
	 */
	public DSX (String sVersion)
	{
		
		// setup logging first, registerGlobals uses $logger
		setupLogging();
		// Set cross-platform Java L&F (also called 'Metal')
		try
		{
			// Set before any window is created, so every component built later uses the
			// cross-platform look.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e)
		{
			oLogger.log(Level.SEVERE, "Unable to set the look and feel.  GUI may not look right.", e);
		}
		
		registerGlobals(sVersion);
		setupModels();
		// listen for events on various models
		startListeners();
		// start out with the login screen
		showScreen("Login");
		// loading background utility threads
		startBackgroundThreads();
		// keep session alive
		startSessionTask();
		
		oLogger.info("Startup complete");
	}
	/**
	 * Installs a process-wide handler for uncaught throwables and a shutdown hook that logs out.
	 * oLogger is assigned last; both handlers read it only when they run, later on.
	 */
	private void setupLogging ()
	{
		// error function that will be setup as uncaught Exception handler
		Thread.setDefaultUncaughtExceptionHandler(
			new Thread.UncaughtExceptionHandler()
			{
				public void uncaughtException (Thread oThread, Throwable oThrowable)
				{
					try
					{
						// The throwable is rethrown so that the catch clauses below can sort it by
						// type.
						throw oThrowable;
					}
					catch (NoAuthError e)
					{
						oLogger.log(Level.WARNING, "Backend returned noauth", e);
						// userLoggedOut(true) switches to the login screen first, so the current
						// controller is a LoginController by the time of the cast below.
						userLoggedOut(true);
						((LoginController)oController).showNoAuth();
					}
					catch (DataCorruptionError e)
					{
						oLogger.log(Level.SEVERE, "Unexpected data corruption, terminating app", e);
						Messages.getInstance().showGenericError("Corrupt data was received from the server: " + e.getMessage());
						System.exit(1);
					}
					catch (OfflineError e)
					{
						oLogger.log(Level.SEVERE, "Backend is offline, terminating app", e);
						Messages.getInstance().showOfflineError();
						System.exit(1);
					}
					catch (OutOfMemoryError e)
					{
						oLogger.log(Level.SEVERE, "Not enough memory to run our app", e);
						// Out-of-memory only triggers a garbage-collection request; the app keeps
						// running.
						Runtime.getRuntime().gc();
					}
					catch (Throwable e)
					{
						// font metrics errors from Java bug 6857057 are only logged
						Writer s = new StringWriter();
						// The stack trace is rendered to text so it can be searched for a
						// font-metrics frame. Matching errors are only logged as warnings. Any
						// other error shows the fatal dialog and exits with status 1.
						e.printStackTrace(new PrintWriter(s));
						if (s.toString().contains("sun.font.FontDesignMetrics.charsWidth"))
						{
							oLogger.log(Level.WARNING, "Found Java bug 6857057, upgrade to latest JRE", e);
						}
						else
						{
							oLogger.log(Level.SEVERE, "Fatal Error occurred, terminating app", e);
							Messages.getInstance().showFatalError();
							System.exit(1);
						}
					}
				}
			}
		);

		// Add shutdown hook to log out when the app terminates
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
		{
			public void run()
			{
				// Passes false so no screen change is attempted during shutdown; userLoggedOut
				// returns early if no session is loaded.
				userLoggedOut(false);
			}
		}, "ShutdownHook"));

		oLogger = Logger.getLogger(getClass().getName());
		
	}
	/**
	 * Writes default values into the shared Store for other code to read. Any exception here is
	 * logged and ends the process with status 1. The 800 × 600 window size is overwritten later by
	 * the resize listener in createWindow.
	 */
	private void registerGlobals (String sVersion)
	{
		try
		{
			// initialize backend if necessary
			oStore = Store.getInstance();
			
			// global variables
			oStore.set("bViewerType", VIEWER_TYPE.DSX);
			oStore.set("sVersion", sVersion);
			oStore.set("fEview", false);
			oStore.set("fLocal", false);
			oStore.set("fDirect", false);
			oStore.set("bWinWidth", 800);
			oStore.set("bWinHeight", 600);
			oStore.set("sServer", "127.0.0.1");
			oStore.set("sServerCmdline", "127.0.0.1");
			oStore.set("sProgNameFull", "Dalnono DSX Driver");
			oStore.set("sProgName", "DSX_Dalnono");
			oStore.set("sUserAgent", "Dalnono DSX Viewer " + sVersion + " (Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.10) Gecko/20100914 Firefox/3.6.10)");
			oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
			oStore.set("sServerLiveAudioPath", "/live/?format=pcm&type=aud&cam=");
			oStore.set("sServerPlaybackPath", "/camstream/");
			oStore.set("sCloudUrl", "https://api.cloud.example");
			
			// initialize some stores
			oMetaModel = new MetaModel();
			// The MetaModel is kept in the Store so other code can fetch it; userLoggedOut resets
			// it through this field.
			oStore.set("oMetaModel", oMetaModel);
		}
		catch (Exception e)
		{
			oLogger.log(Level.SEVERE, "Error initializing backend", e);
			System.exit(1);
		}
	}
	/**
	 * Builds every model once. NotifyModel is created before AuthHelper and OnlineModel because
	 * both receive it. SetModel comes after the eleven models it takes. A bad server URL while
	 * building AuthHelper is rethrown as DataCorruptionError.
	 */
	private void setupModels ()
	{
		oLogger.fine("Initializing models");
		
		oCookieModel = null;
		oCommandModel = new CommandModel();
		oNotifyModel = new NotifyModel();
		try
		{
			oAuthHelper = new AuthHelper(oNotifyModel);
		}
		catch (MalformedURLException e)
		{
			throw new DataCorruptionError("Server IP is not valid");
		}

		oAuthModel = new AuthModel();
		oInfoModel = new InfoModel();
		oOnlineModel = new OnlineModel(oNotifyModel);
		oPtzControlModel = new PtzControlModel(VIEWER_TYPE.DSX);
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
		
		oSetModel = new SetModel(oCookieModel, oAuthModel, oAuthHelper,
			oGeneralModel, oServerModel, oCameraModel,
			oControllerCameraModel, oCameraConfModel, oPtzConfigModel,
			oDeviceModel, oDeviceTypeModel
		);
		oPtzPresetModel = new PtzPresetModel();
		oPosFieldModel = new PosFieldModel();
		oPosModel = new PosModel();
		oPosSearchModel = new PosSearchModel();
		oDtimeModel = new DtimeModel();
	}
	/**
	 * Registers this object for auth and command-model changes, which arrive in update, and for
	 * notifications, which arrive in notifyEvent.
	 */
	private void startListeners ()
	{
		// when Auth model is loaded (upon successful auth), it updates other models
		oAuthModel.addObserver(this);
		// listener for notifications
		oNotifyModel.addNotifyListener(this);
		// command line parsing
		oCommandModel.addObserver(this);
	}
	/**
	 * The first check runs 1000 ms after scheduling, then every bRefreshSessionDelay ms, on the
	 * timer's own thread.
	 */
	private void startSessionTask ()
	{
		oSessionTimer = new Timer("RefreshSessionTimer");
		oSessionTask = new DRefreshSessionTask();
		oSessionTimer.schedule(oSessionTask, 1000, bRefreshSessionDelay);
	}
	/**
	 * Started only after the login screen exists, because command input handled in update casts
	 * the controller to LoginController.
	 */
	private void startBackgroundThreads ()
	{
		oPtzControlModel.start();
		oNotifyModel.Start();
		oCommandModel.start();
	}
	@Override
	public void update (Observable oObj, Object oArg)
	{
		// Two sources reach this method. oAuthModel hands out a fresh session; oCommandModel
		// drives server choice, login and screen selection.
		if (oObj == oAuthModel)
		{
			// make sure all Auth calls are a success
			if (!oAuthModel.checkIsLoaded())
			{
				// Auth updates that do not represent a completed login leave the other models'
				// sessions untouched.
				return;
			}
			else
			{
				// now that we have an Auth, pass the session on to the other models
				String sSess = oAuthModel.getSession();
				oSystemModel.setSession(sSess);
				
				// periodic models
				oPtzConfigModel.setSession(sSess);
				oCameraModel.setSession(sSess);
				oControllerCameraModel.setSession(sSess);
				
				// sets
				oSetModel.setSession(sSess);
				oPosModel.setSession(sSess);
				
				// PTZ
				oPtzControlModel.setSession(sSess);
				// The PTZ server is chosen by SetModel from the auth serial. This happens after
				// oSetModel has received the session a few lines earlier.
				oPtzControlModel.setServer(oSetModel.whichServerString(oAuthModel.getSerial(), SetModel.TYPE_PTZ));
				oPtzPresetModel.setSession(sSess);
				oPtzPresetModel.setServer(oAuthModel.getSerial(), (String)oStore.get("sServerBackend"));

				// device and server auth data
				oDeviceModel.setSession(sSess);
				oServerAuthModel.setSession(sSess);
			}
		}
		else if (oObj == oCommandModel)
		{
			oLogger.fine("Received command file input");
			try
			{
				// A new server from the command file replaces the one in AuthHelper. When a server
				// was already set, the current session is logged out first. The new server is then
				// stored, and the server and general models are reloaded because they depend on
				// it.
				String sIP = oCommandModel.getServer();
				String sIPorig = oAuthHelper.getServer();
				if (!sIP.equals(sIPorig))
				{
					// logout if we're on another server and in a session
					if (!sIPorig.equals(""))
					{
						userLoggedOut(true);
					}
					oAuthHelper.setServer(sIP);
					oAuthHelper.storeServer();
					// set up models that use this value and are shared between views
					oServerModel.load();
					oGeneralModel.load();
				}
			}
			catch (MalformedURLException e)
			{
				throw new DataCorruptionError("Server IP is not valid");
			}
			
			// skip logon prompt if possible
			if (!oAuthModel.checkIsLoaded())
			{
				((LoginController)oController).setName(oCommandModel.getUsername());
				((LoginController)oController).setPassword(oCommandModel.getPassword());
				// If not yet logged in, the login form is filled from the command file and a login
				// is attempted; a failed login leaves the user on the login screen. If already
				// logged in, the shared models are reloaded without a screen change.
				if (!((LoginController)oController).doLogin(true))
				{
					return;
				}
			}
			else
			{
				userLoggedIn(false);
			}

			// switch into the desired mode
			if (oCommandModel.getAction() == 1)
			{
				// Action 1 selects the live screen. Any other value, for example 2, opens playback
				// and runs a search from the command file's start timestamp.
				actionPerformed(new ActionEvent(this, 1, "screen-change-live"));
			}
			else
			{
				actionPerformed(new ActionEvent(this, 1, "screen-change-playback"));
				((PlaybackController)oController).simulateSearch(oCommandModel.getTimestampStart());
			}
		}
	}
	@Override
	public void actionPerformed (ActionEvent evt)
	{
		// Commands come from the controllers and from internal calls in this class; they are
		// matched exactly, and unknown ones are only logged as warnings.
		String sCommand = evt.getActionCommand();
		oLogger.info("Received action [" + sCommand + "]");
		if (sCommand.equals("system-quit"))
		{
			doQuit();
		}
		else if (sCommand.equals("screen-change-login"))
		{
			showScreen("Login");
		}
		else if (sCommand.equals("screen-change-live"))
		{
			showScreen("Live");
		}
		else if (sCommand.equals("screen-change-playback"))
		{
			showScreen("Playback");
		}
		else if (sCommand.equals("system-user-login"))
		{
			userLoggedIn(true);
		}
		else if (sCommand.equals("system-user-logout"))
		{
			userLoggedOut(true);
		}
		else
		{
			oLogger.warning("screen change [" + sCommand + "] not implemented");
		}
	}
	@Override
	public void notifyEvent(NotifyEvent evt)
	{
		int bEvent = evt.getEvent();
		String sMessage = evt.getMessage();
		// Notifications are only logged at the finest level here.
		oLogger.finest("Received notification event-[" + bEvent + "] msg-[" + sMessage + "]");
	}
	/**
	 * Expects a message of the form name then session. Suppose the user is logged in as "admin"
	 * with session "S1". Then "admin S2" logs out and shows the booted notice, while "admin S1",
	 * "guest S2" or a three-word message are ignored. Nothing happens when no session is loaded.
	 */
	private void handleExpiringSession(String sMessage)
	{
		// just in case something happened at a bad time
		if (!oAuthModel.checkIsLoaded())
		{
			return;
		}
		
		// we are subscribed to a channel that notifies us of user/session changes
		String[] rgs = sMessage.split(" ");

		// syntax should be <name> <session>
		if (rgs.length != 2)
		{
			return;
		}
		String sName = rgs[0];
		String sSess = rgs[1];
		// if messages are meant for us
		if (!oAuthModel.getName().equals(sName))
		{
			return;
		}
		// and if we remain logged in, we should _not_ receive notifications of our own session
		if (oAuthModel.getSession().equals(sSess))
		{
			return;
		}
		
		// logout, and go back to the login screen
		oLogger.info("session terminated by another user");
		userLoggedOut(true);
		((LoginController)oController).showLoginBooted();
	}
	/**
	 * Builds the frame and content panel, sets the frame as the dialog parent for Messages, and
	 * tracks resizes into the Store. The window is packed at 1024 × 768 preferred size and then
	 * shown.
	 */
	private void createWindow ()
	{
		boolean fLocal = false;
		fraMain = null;
		if (fLocal)
		{
			fraMain = new FullscreenFrame();
		}
		else
		{
			fraMain = new JFrame("Dalnono DSX Driver");
		}
		// The window listener is the only close path, because the default close operation below
		// does nothing; closing therefore goes through doQuit.
		fraMain.addWindowListener(new WindowAdapter()
		{
			public void windowClosing (WindowEvent evt)
			{
				doQuit();
			}
		});
		fraMain.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		try
		{
			// A missing icon is ignored; the frame keeps the default icon.
			fraMain.setIconImage(ImageLoader.GetImage("images/dalnono_icon_256x256.png"));
		}
		catch (Exception e)
		{
			// nop
		}
		
		// parent for msg dialog in case of fatal error
		Messages.getInstance().setParent(fraMain);
		
		// create main window
		winMain = new JPanel();
		fraMain.getContentPane().add(winMain);
		// may have multiple views, and some of them will be udpated on resize
		winMain.setLayout(new BorderLayout());
		// window listener to intercept resizes
		winMain.addComponentListener(new ComponentListener()
		{
			public void componentHidden(ComponentEvent evt) {}
			public void componentMoved(ComponentEvent evt) {}
			public void componentResized(ComponentEvent evt)
			{
				Store oStore = Store.getInstance();
				Rectangle oRect = evt.getComponent().getBounds();
				// The content panel's size, not the frame's, is recorded in the Store for views to
				// read.
				oStore.set("bWinWidth", (int)oRect.getWidth());
				oStore.set("bWinHeight", (int)oRect.getHeight());
			}
			public void componentShown(ComponentEvent evt) {}
		});
		
		// controller holds the actual content based on what view we're in
		oController = null;
		
		// layout
		winMain.setPreferredSize(new Dimension(1024, 768));
		fraMain.pack();
		fraMain.setVisible(true);
		// The minimum size is taken from the packed, visible bounds, so the window cannot be
		// shrunk below its initial size.
		Rectangle oRect = fraMain.getBounds();
		fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));
	}
	/**
	 * Accepts null for the very first screen, when there is no controller yet. The controller is
	 * deactivated before its view is hidden and removed.
	 */
	private void removeController (DController controller)
	{
		if (controller == null)
		{
			return;
		}
		controller.deactivate();
		controller.getView().setVisible(false);
		winMain.remove(controller.getView());
	}
	/**
	 * The view is added to the panel before the controller is activated; validate and repaint make
	 * the layout pick up the new child.
	 */
	private void addController (DController controller)
	{
		winMain.add(controller.getView());
		controller.getView().requestFocus();
		controller.activate();
		controller.getView().setVisible(true);
		fraMain.validate();
		fraMain.repaint();
	}
	/**
	 * Creates the window on the first call. Each branch returns early when the current controller
	 * is exactly that class, since getClass equality ignores subclasses. Otherwise it replaces the
	 * old controller with a new one and a new view, and registers this object for its actions. Any
	 * other screen name does nothing.
	 */
	private void showScreen (String sScreen)
	{
		if (fraMain == null)
		{
			createWindow();
		}

		boolean shouldAutoLogin = false;

		// make sure we don't create two instances of the same screen
		if (sScreen.equals("Login"))
		{
			if (oController != null && oController.getClass() == LoginController.class)
			{
				return;
			}
			removeController(oController);
			oController = new LoginController(oCookieModel, oNotifyModel, oAuthHelper, oAuthModel,
				oServerModel, oGeneralModel,
				new LoginView()
			);
			oController.addActionListener(this);
			addController(oController);
			shouldAutoLogin = false;
		}
		else if (sScreen.equals("Live"))
		{
			if (oController != null && oController.getClass() == LiveController.class)
			{
				return;
			}
			removeController(oController);
			oController = new LiveController(
				oCookieModel, oNotifyModel, oAuthHelper, oAuthModel, oServerAuthModel,
				oGeneralModel, oSystemModel, oInfoModel, oCameraConfModel,
				oCameraModel, oPtzControlModel, oPtzConfigModel, oPtzPresetModel,
				oDeviceModel, oDeviceTypeModel, oOnlineModel, oSetModel,
				oControllerCameraModel, oDtimeModel, new LiveView("DSX Driver"),
				VIEWER_TYPE.DSX
			);
			oController.addActionListener(this);
			addController(oController);
		}
		else if (sScreen.equals("Playback"))
		{
			if (oController != null && oController.getClass() == PlaybackController.class)
			{
				return;
			}
			removeController(oController);
			oController = new PlaybackController(oAuthModel, oGeneralModel,
				oServerAuthModel, oControllerCameraModel,
				oCameraConfModel, oCameraModel, oPosModel,
				oPosFieldModel, oPosSearchModel, oDtimeModel,
				oSetModel, new PlaybackView(), oDeviceModel,
				VIEWER_TYPE.DSX
			);
			oController.addActionListener(this);
			addController(oController);
		}
	}
	/**
	 * A separate thread ends the process with status 0 after 5000 ms in every case. That window
	 * gives the logout below time to go out, and the process ends even if the logout stalls.
	 */
	private void doQuit ()
	{
		new Thread(new Runnable()
		{
			public void run ()
			{
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					// nothing
				}
				oLogger.info("Dalnono DSX Driver terminating");
				System.exit(0);
			}
		}
		, "QuitThread").start();
		if (oAuthModel.checkIsLoaded())
		{
			userLoggedOut(false);
		}
	}
	/**
	 * Loads the models shared by the live and playback screens. The camera model is loaded with
	 * the camera list from the command file. The set name starts as "Default" unless a supported
	 * cookie model provides one. If that set is empty, the system model's name is selected
	 * instead.
	 */
	private void userLoggedIn(boolean fChangeScreen)
	{
		// deal with (re)logging in
		oLogger.fine("Loading models needed to display Live/Playback screen");
		
		// load models that are shared between screens
		oSystemModel.load();
		oPtzConfigModel.load();
		oServerAuthModel.load(oAuthModel.getName());
		oDeviceTypeModel.load();
		oDeviceModel.load();
		oCameraModel.load(oCommandModel.getCameraList());
		oPosModel.load();
		oOnlineModel.load();

		// load default set
		String sSet = "Default";
		if (oCookieModel != null && oCookieModel.isSupported())
		{
			sSet = oCookieModel.getSet();
		}
		// try to use default set, if this fails, we default to using sys
		if (oSetModel.getSet(sSet).size() == 0)
		{
			sSet = oSystemModel.getName();
		}
		oSetModel.selectSet(sSet);

		if (fChangeScreen)
		{
			actionPerformed(new ActionEvent(this, 1, "screen-change-live"));
		}
	}
	/**
	 * The screen change happens before the loaded check, so even a user who never logged in is
	 * sent to the login screen when asked. The logout request is sent without waiting for a reply,
	 * and then each session-bound model is reset.
	 */
	private void userLoggedOut (boolean fChangeScreen)
	{
		// go back to the login screen if requested
		if (fChangeScreen)
		{
			actionPerformed(new ActionEvent(this, 1, "screen-change-login"));
		}

		// never logged in
		if(!oAuthModel.checkIsLoaded())
		{
			return;
		}

		// clear session and logout
		// Does not wait for the server's reply.
		oAuthHelper.doLogout(oAuthModel.getSession(), false); // don't wait for reply

		// reset all models to an unloaded state
		oAuthModel.reset();
		oOnlineModel.reset();
		oSystemModel.reset();

		// flush all DAO models
		oCameraModel.reset();
		oCameraConfModel.reset();
		oSetModel.reset();
		oPtzConfigModel.reset();
		oPtzPresetModel.reset();
		oPosFieldModel.reset();
		oPosModel.reset();
		oDeviceTypeModel.reset();
		oDeviceModel.reset();

		// flush Store stuff which is not under our control
		oMetaModel.reset();
	}
	
	/**
	 * Runs on the timer's thread and reads the enclosing instance's auth state. When logged in, it
	 * asks AuthHelper to check that the current session still exists; otherwise it does nothing.
	 */
	class DRefreshSessionTask extends TimerTask
	{
		// periodically check that the current session still exists
		public void run ()
		{
			// if we are not logged in, do not bother
			if (!oAuthModel.checkIsLoaded())
			{
				return;
			}
			oAuthHelper.checkExists(oAuthModel.getSession());
		}
	}
}
