package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.dalnono.dview.Messages;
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
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.backend.config.ReportTypeModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.recorder.Recorder;

/**
 * Test driver for the Setup screen: logs in to the recorder stand-in as admin, makes and loads the
 * models as DView does after a log-in, and builds SetupController with SetupView in a frame as
 * DView.showScreen("Setup") does. Sections open with their own "section-change-NAME" commands;
 * buttons are pressed and dialogs answered the way a user does, on the event thread.
 */
class SetupFixture {
	final Recorder oRec;
	final AuthModel oAuthModel;
	final SystemModel oSystemModel;
	final GeneralModel oGeneralModel;
	final DeviceModel oDeviceModel;
	final UserModel oUserModel;
	final DtimeModel oDtimeModel;
	final SetupController oController;
	final JFrame fraMain;
	private volatile boolean fBusy;

	SetupFixture() throws Exception {
		oRec = Recorder.start();
		Store oStore = Store.getInstance();
		oStore.set("sVersion", "5.2.1");
		oStore.set("fEview", false);
		oStore.set("fLocal", false);
		oStore.set("fDirect", true);
		oStore.set("sProgName", "dview");
		oStore.set("bColorLight", 0xFF005EA8);
		oStore.set("bWinWidth", 800);
		oStore.set("bWinHeight", 600);
		oStore.set("sServerLivePath", "/live/?format=jpeg&fps=5&cam=");
		oStore.set("sServerLiveAudioPath", "/live/?format=pcm&type=aud&cam=");
		oStore.set("sServerPlaybackPath", "/camstream/");
		oStore.set("oMetaModel", new MetaModel());
		NotifyModel oNotifyModel = new NotifyModel();
		AuthHelper oAuthHelper = new AuthHelper(oNotifyModel, "localhost");
		LoginResult oLogin = oAuthHelper.loginSession("admin", "admin", true);

		oAuthModel = new AuthModel();
		ServerModel oServerModel = new ServerModel();
		oGeneralModel = new GeneralModel();
		oSystemModel = new SystemModel();
		CameraModel oCameraModel = new CameraModel();
		CameraConfModel oCameraConfModel = new CameraConfModel();
		ControllerCameraModel oControllerCameraModel = new ControllerCameraModel();
		PtzConfigModel oPtzConfigModel = new PtzConfigModel();
		DeviceTypeModel oDeviceTypeModel = new DeviceTypeModel();
		oDeviceModel = new DeviceModel();
		SetModel oSetModel = new SetModel(new CookieModel(), oAuthModel, oAuthHelper, oGeneralModel, oServerModel, oCameraModel,
			oControllerCameraModel, oCameraConfModel, oPtzConfigModel, oDeviceModel, oDeviceTypeModel);
		PtzPresetModel oPtzPresetModel = new PtzPresetModel();
		ReportTypeModel oReportTypeModel = new ReportTypeModel();
		ReportModel oReportModel = new ReportModel();
		PosFieldModel oPosFieldModel = new PosFieldModel();
		PosModel oPosModel = new PosModel();
		oUserModel = new UserModel();
		oDtimeModel = new DtimeModel();
		PtzControlModel oPtzControlModel = new PtzControlModel(VIEWER_TYPE.DVIEW);

		oServerModel.load();
		oGeneralModel.load();
		oAuthModel.load(oLogin.getSession(), oLogin.getName(), oLogin.getPassword(), oGeneralModel.getSerial());
		String sSess = oAuthModel.getSession();
		// as DView.update(oAuthModel)
		oUserModel.setSession(sSess);
		oControllerCameraModel.setSession(sSess);
		oSystemModel.setSession(sSess);
		oPtzConfigModel.setSession(sSess);
		oCameraModel.setSession(sSess);
		oSetModel.setSession(sSess);
		oPtzPresetModel.setSession(sSess);
		oPosModel.setSession(sSess);
		oDeviceModel.setSession(sSess);
		oReportModel.setSession(sSess);
		oDtimeModel.setSession(sSess);
		// as DView.userLoggedIn
		oSystemModel.load();
		oPtzConfigModel.load();
		oDeviceTypeModel.load();
		oDeviceModel.load();
		oCameraModel.load();
		oPosModel.load();
		oReportTypeModel.load();
		oReportModel.load();
		oDtimeModel.load();

		SetupController[] rgo = new SetupController[1];
		JFrame[] rgfra = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			rgfra[0] = new JFrame("Setup");
			rgo[0] = new SetupController(oAuthModel, oServerModel, oGeneralModel, oCameraConfModel, oCameraModel,
				oSystemModel, oPtzControlModel, oPtzConfigModel, oPtzPresetModel,
				oReportTypeModel, oReportModel, oPosModel, oPosFieldModel, oDeviceTypeModel, oDeviceModel, oUserModel,
				oDtimeModel, oControllerCameraModel, oSetModel, new SetupView(VIEWER_TYPE.DVIEW), VIEWER_TYPE.DVIEW, false);
			rgfra[0].getContentPane().add(rgo[0].getView());
			rgfra[0].setSize(1024, 768);
			rgfra[0].setVisible(true);
			Messages.getInstance().setParent(rgfra[0]);
			rgo[0].activate();
		});
		oController = rgo[0];
		fraMain = rgfra[0];
	}

	/** Leaves Setup as DView does; unsaved changes are not saved. */
	void close() throws Exception {
		act(oController::deactivate);
		waitFor(() -> !fBusy || dialog() != null);
		while (dialog() != null || fBusy) {
			if (dialog() != null)
				answer("No");
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(fraMain::dispose);
	}

	/** Opens a section with its own command, as its button in SetupView sends it. */
	void open(String sSection) {
		act(() -> oController.actionPerformed(new ActionEvent(oController.getView(), ActionEvent.ACTION_PERFORMED, "section-change-" + sSection)));
		idle();
	}

	/** Runs a user's action on the event thread without waiting: it may open a modal dialog. */
	void act(Runnable oRun) {
		fBusy = true;
		SwingUtilities.invokeLater(() -> {
			try {
				oRun.run();
			} finally {
				fBusy = false;
			}
		});
	}

	/** Presses the shown button (or menu item) that sends the command. */
	void press(String sCommand) {
		AbstractButton btn = showing(AbstractButton.class, b -> sCommand.equals(b.getActionCommand()) && b.isShowing());
		assertNotNull("no button [" + sCommand + "]", btn);
		act(btn::doClick);
	}

	/** Clicks the shown table row that holds the value, as a user picks it. */
	void select(String sValue) {
		JTable tbl = table(sValue);
		onEdt(() -> {
			int ixRow = row(tbl, sValue);
			tbl.clearSelection();
			tbl.setRowSelectionInterval(ixRow, ixRow);
		});
	}

	/** Ticks the check box of the shown table row that holds the value. */
	void check(String sValue) {
		JTable tbl = table(sValue);
		onEdt(() -> tbl.setValueAt(Boolean.TRUE, row(tbl, sValue), 0));
	}

	/** Right-clicks the shown table row that holds the value (it opens the row's menu). */
	void rightClick(String sValue) {
		JTable tbl = table(sValue);
		onEdt(() -> {
			java.awt.Rectangle r = tbl.getCellRect(row(tbl, sValue), 0, true);
			tbl.dispatchEvent(new java.awt.event.MouseEvent(tbl, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
		});
	}

	private JTable table(String sValue) {
		JTable[] rgo = new JTable[1];
		// an open dialog is in front: its table is the one a user sees
		waitFor(() -> (rgo[0] = dialog() != null ? find(dialog(), JTable.class, t -> row(t, sValue) >= 0)
			: showing(JTable.class, t -> t.isShowing() && row(t, sValue) >= 0)) != null);
		return rgo[0];
	}

	private static int row(JTable tbl, String sValue) {
		for (int ixRow = 0; ixRow < tbl.getRowCount(); ixRow++)
			for (int ixCol = 0; ixCol < tbl.getColumnCount(); ixCol++)
				if (sValue.equals(String.valueOf(tbl.getValueAt(ixRow, ixCol))))
					return ixRow;
		return -1;
	}

	/** The first component of a type in any shown window. */
	static <T> T showing(Class<T> c, Match<T> oMatch) {
		for (Window o : Window.getWindows()) {
			if (!o.isShowing())
				continue;
			T oFound = find(o, c, oMatch);
			if (oFound != null)
				return oFound;
		}
		return null;
	}

	/** Waits until the last action has ended and no dialog is open. */
	void idle() {
		waitFor(() -> !fBusy || dialog() != null);
		if (dialog() != null)
			fail("unexpected dialog: " + answer("OK"));
	}

	/**
	 * Waits for a dialog, types the texts into its text fields in order, presses the button
	 * labelled sButton and returns the dialog's message.
	 */
	String answer(String sButton, String... rgsText) {
		waitFor(() -> dialog() != null && find(dialog(), AbstractButton.class, b -> sButton.equals(b.getText())) != null);
		JDialog oDialog = dialog();
		String[] rgsMessage = new String[1];
		onEdt(() -> {
			JOptionPane oPane = find(oDialog, JOptionPane.class, o -> true);
			rgsMessage[0] = oPane != null ? String.valueOf(oPane.getMessage()) : oDialog.getTitle();
			List<JTextComponent> rgoText = findAll(oDialog, JTextComponent.class);
			rgoText.removeIf(o -> !o.isEditable() || !o.isShowing());
			for (int ix = 0; ix < rgsText.length; ix++)
				rgoText.get(ix).setText(rgsText[ix]);
		});
		AbstractButton btn = find(oDialog, AbstractButton.class, b -> sButton.equals(b.getText()));
		assertNotNull("no button [" + sButton + "] in dialog: " + rgsMessage[0], btn);
		waitFor(btn::isEnabled);
		SwingUtilities.invokeLater(btn::doClick);
		waitFor(() -> !oDialog.isShowing());
		return rgsMessage[0];
	}

	/** Waits for a dialog, picks the row that holds the value in its table and presses sButton. */
	String choose(String sValue, String sButton) {
		waitFor(() -> dialog() != null);
		select(sValue);
		return answer(sButton);
	}

	/** The texts of the labels and text areas of the open dialog. */
	String dialogText() {
		waitFor(() -> dialog() != null);
		StringBuilder sb = new StringBuilder();
		for (JLabel o : findAll(dialog(), JLabel.class))
			sb.append(o.getText()).append('\n');
		for (JTextComponent o : findAll(dialog(), JTextComponent.class))
			sb.append(o.getText()).append('\n');
		return sb.toString();
	}

	/** The open dialog in front (the one opened last). */
	JDialog dialog() {
		Window[] rgo = Window.getWindows();
		for (int ix = rgo.length - 1; ix >= 0; ix--)
			if (rgo[ix] instanceof JDialog && rgo[ix].isShowing())
				return (JDialog) rgo[ix];
		return null;
	}

	/** Presses a button of the dialog in front that keeps the dialog open. */
	void click(String sButton) {
		waitFor(() -> dialog() != null);
		AbstractButton btn = find(dialog(), AbstractButton.class, b -> sButton.equals(b.getText()));
		assertNotNull("no button [" + sButton + "] in dialog", btn);
		SwingUtilities.invokeLater(btn::doClick);
	}

	/** The first component of a type shown in Setup (a section's view, a field ...). */
	<T> T view(Class<T> c) {
		T o = find(fraMain, c, x -> true);
		assertNotNull("not shown: " + c.getSimpleName(), o);
		return o;
	}

	/** Runs on the event thread and waits, as a user's typing does. */
	void onEdt(Runnable oRun) {
		try {
			SwingUtilities.invokeAndWait(oRun);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Map<String, Object> settings(String sTable) {
		return oRec.settings(sTable);
	}

	Map<String, Object> row(String sTable, String sKey, Object oValue) {
		return oRec.find(sTable, sKey, oValue);
	}

	interface Match<T> {
		boolean test(T o);
	}

	static <T> T find(Component oRoot, Class<T> c, Match<T> oMatch) {
		for (T o : findAll(oRoot, c))
			if (oMatch.test(o))
				return o;
		return null;
	}

	static <T> List<T> findAll(Component oRoot, Class<T> c) {
		List<T> rgo = new ArrayList<T>();
		if (c.isInstance(oRoot))
			rgo.add(c.cast(oRoot));
		if (oRoot instanceof Container)
			for (Component o : ((Container) oRoot).getComponents())
				rgo.addAll(findAll(o, c));
		return rgo;
	}

	static void waitFor(BooleanSupplier oCondition) {
		for (int ix = 0; ix < 200 && !oCondition.getAsBoolean(); ix++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue("timed out", oCondition.getAsBoolean());
	}
}
