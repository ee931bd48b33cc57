package net.dalnono.dview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.InfoModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.*;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.live.LiveController;
import net.dalnono.dview.live.LiveView;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginController;
import net.dalnono.dview.login.LoginView;
import net.dalnono.dview.playback.PlaybackController;
import net.dalnono.dview.playback.PlaybackView;
import net.dalnono.recorder.Recorder;

/**
 * Test code: the Full Viewer's models joined as DView joins them (--server=localhost --direct),
 * a log-in through the real LoginController and LoginView, and the Live or Playback screen built
 * as DView.showScreen builds it, in a window. DView itself waits on part 10; the lines marked
 * "as DView" copy what it does at that point.
 */
public class ViewerFixture {
	public JFrame fraMain;
	public JPanel winMain;
	public DController oController;
	public List<String> rgsThrown = new ArrayList<String>();

	public NotifyModel oNotifyModel;
	public AuthHelper oAuthHelper;
	public CookieModel oCookieModel;
	public AuthModel oAuthModel;
	public InfoModel oInfoModel;
	public OnlineModel oOnlineModel;
	public PtzControlModel oPtzControlModel;
	public ServerModel oServerModel;
	public GeneralModel oGeneralModel;
	public SystemModel oSystemModel;
	public ServerAuthModel oServerAuthModel;
	public CameraModel oCameraModel;
	public CameraConfModel oCameraConfModel;
	public ControllerCameraModel oControllerCameraModel;
	public PtzConfigModel oPtzConfigModel;
	public DeviceTypeModel oDeviceTypeModel;
	public DeviceModel oDeviceModel;
	public SetModel oSetModel;
	public PtzPresetModel oPtzPresetModel;
	public ReportTypeModel oReportTypeModel;
	public ReportModel oReportModel;
	public PosFieldModel oPosFieldModel;
	public PosModel oPosModel;
	public PosSearchModel oPosSearchModel;
	public DtimeModel oDtimeModel;

	/** Starts the stand-in and the models (as DView's registerGlobals and setupModels). */
	public ViewerFixture() throws Exception {
		Recorder.start();
		Store oStore = Store.getInstance();
		oStore.set("sVersion", "5.1.3");
		oStore.set("fEview", false);
		oStore.set("fLocal", false);
		oStore.set("fDirect", true);
		oStore.set("bColorLight", 0xFF005EA8);
		oStore.set("sProxyHost", "");
		oStore.set("bProxyPort", 80);
		oStore.set("bWinWidth", 800);
		oStore.set("bWinHeight", 600);
		oStore.set("sProgNameFull", "Full Viewer");
		oStore.set("sProgName", "dview");
		oStore.set("sUserAgent", "Dalnono DVR 5.1.3");
		oStore.set("sPlaybackBufferPath", System.getProperty("java.io.tmpdir") + File.separator + "dview-pbuffer");
		oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
		oStore.set("sServerLiveAudioPath", "/live/?format=pcm&type=aud&cam=");
		oStore.set("sServerPlaybackPath", "/camstream/");
		oStore.set("oMetaModel", new MetaModel());

		oNotifyModel = new NotifyModel();
		oAuthHelper = new AuthHelper(oNotifyModel);
		oAuthHelper.setServer("localhost");
		oAuthHelper.storeServer();
		oCookieModel = new CookieModel();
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
		oSetModel = new SetModel(oCookieModel, oAuthModel, oAuthHelper, oGeneralModel, oServerModel, oCameraModel,
				oControllerCameraModel, oCameraConfModel, oPtzConfigModel, oDeviceModel, oDeviceTypeModel);
		oPtzPresetModel = new PtzPresetModel();
		oReportTypeModel = new ReportTypeModel();
		oReportModel = new ReportModel();
		oPosFieldModel = new PosFieldModel();
		oPosModel = new PosModel();
		oPosSearchModel = new PosSearchModel();
		oDtimeModel = new DtimeModel();
		oPtzControlModel.start();
		oNotifyModel.Start();

		onEdt(() -> {
			fraMain = new JFrame("Dalnono Video System");
			winMain = new JPanel(new BorderLayout());
			fraMain.getContentPane().add(winMain);
			fraMain.setSize(1024, 768);
			fraMain.setVisible(true);
			Messages.getInstance().setParent(fraMain);
		});
	}

	/** Logs in through the real log-in screen, then loads what DView loads after a log-in. */
	public void logIn(String sName, String sPass) throws Exception {
		onEdt(() -> {
			LoginView oView = new LoginView();
			show(new LoginController(oCookieModel, oNotifyModel, oAuthHelper, oAuthModel, oServerModel, oGeneralModel, oView));
			oView.setName(sName);
			oView.setPassword(sPass);
			find(oView, AbstractButton.class, "login").doClick();
		});
		waitFor(() -> rgsThrown.contains("system-user-login"));

		// as DView.update(oAuthModel)
		String sSess = oAuthModel.getSession();
		oControllerCameraModel.setSession(sSess);
		oSystemModel.setSession(sSess);
		oPtzConfigModel.setSession(sSess);
		oCameraModel.setSession(sSess);
		oSetModel.setSession(sSess);
		oPtzControlModel.setSession(sSess);
		oPtzControlModel.setServer(oSetModel.whichServerString(oAuthModel.getSerial(), SetModel.TYPE_PTZ));
		oPtzPresetModel.setSession(sSess);
		oPtzPresetModel.setServer(oAuthModel.getSerial(), (String) Store.getInstance().get("sServerBackend"));
		oPosModel.setSession(sSess);
		oDeviceModel.setSession(sSess);
		oReportModel.setSession(sSess);
		oServerAuthModel.setSession(sSess);
		oDtimeModel.setSession(sSess);

		// as DView.userLoggedIn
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
		oSetModel.selectSet(oSystemModel.getName());
	}

	/** The Live screen as DView.showScreen("Live") builds it. */
	public LiveController showLive() throws Exception {
		onEdt(() -> show(new LiveController(oCookieModel, oNotifyModel, oAuthHelper, oAuthModel, oServerAuthModel,
				oGeneralModel, oSystemModel, oInfoModel, oCameraConfModel, oCameraModel, oPtzControlModel,
				oPtzConfigModel, oPtzPresetModel, oDeviceModel, oDeviceTypeModel, oOnlineModel, oSetModel,
				oControllerCameraModel, oDtimeModel, new LiveView("Full Viewer"), VIEWER_TYPE.DVIEW)));
		return (LiveController) oController;
	}

	/** The Playback screen as DView.showScreen("Playback") builds it. */
	public PlaybackController showPlayback() throws Exception {
		onEdt(() -> show(new PlaybackController(oAuthModel, oGeneralModel, oServerAuthModel, oControllerCameraModel,
				oCameraConfModel, oCameraModel, oPosModel, oPosFieldModel, oPosSearchModel, oDtimeModel, oSetModel,
				new PlaybackView(), oDeviceModel, VIEWER_TYPE.DVIEW)));
		return (PlaybackController) oController;
	}

	/** as DView's removeController and addController; the commands it throws are kept */
	private void show(DController oNew) {
		if (oController != null) {
			oController.deactivate();
			oController.getView().setVisible(false);
			winMain.remove(oController.getView());
		}
		oController = oNew;
		oController.addActionListener(evt -> rgsThrown.add(evt.getActionCommand()));
		winMain.add(oController.getView());
		oController.activate();
		oController.getView().setVisible(true);
		winMain.validate();
		winMain.repaint();
	}

	/** Sends an action command to the screen's controller on the Swing thread. */
	public void command(String sCommand) throws Exception {
		onEdt(() -> ((java.awt.event.ActionListener) oController).actionPerformed(
				new java.awt.event.ActionEvent(this, 1, sCommand)));
	}

	public void close() throws Exception {
		onEdt(() -> {
			if (oController != null)
				oController.deactivate();
			fraMain.dispose();
		});
		if (oAuthModel.checkIsLoaded())
			oAuthHelper.doLogout(oAuthModel.getSession());
	}

	//------------------------------------
	// Helpers
	//------------------------------------
	public interface Step {
		void run() throws Exception;
	}

	public static void onEdt(Step oStep) throws Exception {
		Exception[] rge = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				oStep.run();
			} catch (Exception e) {
				rge[0] = e;
			}
		});
		if (rge[0] != null)
			throw rge[0];
	}

	/** Runs a step on the Swing thread without waiting for it (it may open a modal dialog). */
	public static void later(Step oStep) {
		SwingUtilities.invokeLater(() -> {
			try {
				oStep.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Waits for a dialog of that title to show. */
	public static JDialog dialog(String sTitle) throws Exception {
		JDialog[] rgo = new JDialog[1];
		waitFor(() -> {
			for (java.awt.Window o : java.awt.Window.getWindows())
				if (o instanceof JDialog && o.isShowing() && sTitle.equals(((JDialog) o).getTitle()))
					rgo[0] = (JDialog) o;
			return rgo[0] != null;
		});
		return rgo[0];
	}

	/** The message of an option pane dialog. */
	public static String message(JDialog oDialog) {
		return String.valueOf(find(oDialog, JOptionPane.class).getMessage());
	}

	/** Presses the button with that text under c, on the Swing thread. */
	public static void press(Container c, String sText) throws Exception {
		onEdt(() -> {
			for (AbstractButton o : findAll(c, AbstractButton.class))
				if (sText.equals(o.getText())) {
					o.doClick();
					return;
				}
			throw new AssertionError("no button " + sText);
		});
	}

	public static void waitFor(BooleanSupplier oTest) throws Exception {
		for (int ix = 0; ix < 300 && !oTest.getAsBoolean(); ix++)
			Thread.sleep(100);
		if (!oTest.getAsBoolean())
			throw new AssertionError("timed out waiting");
	}

	/** The components of a type under c, in order. */
	public static <T> List<T> findAll(Component c, Class<T> cType) {
		List<T> rgo = new ArrayList<T>();
		if (cType.isInstance(c))
			rgo.add(cType.cast(c));
		if (c instanceof Container)
			for (Component o : ((Container) c).getComponents())
				rgo.addAll(findAll(o, cType));
		return rgo;
	}

	public static <T> T find(Component c, Class<T> cType) {
		List<T> rgo = findAll(c, cType);
		return rgo.isEmpty() ? null : rgo.get(0);
	}

	/** The button with that action command under c. */
	public static <T extends AbstractButton> T find(Component c, Class<T> cType, String sCommand) {
		for (T o : findAll(c, cType))
			if (sCommand.equals(o.getActionCommand()))
				return o;
		throw new AssertionError("no button " + sCommand);
	}
}
