package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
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

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.recorder.Recorder;

/**
 * Test driver for the Setup screen: the Full Viewer's own DView (ViewerDriver) logged in as admin
 * and sent to Setup by its own screen-change-setup; the models are DView's. Sections open with
 * their own "section-change-NAME" commands; buttons are pressed and dialogs answered the way a
 * user does, on the event thread.
 */
class SetupFixture {
	final Recorder oRec;
	final ViewerDriver oDriver;
	final AuthModel oAuthModel;
	final DeviceModel oDeviceModel;
	final DtimeModel oDtimeModel;
	SetupController oController;
	final JFrame fraMain;
	private volatile boolean fBusy;

	SetupFixture() throws Exception {
		oRec = Recorder.start();
		oDriver = ViewerDriver.open("admin", "admin", "setup");
		oController = (SetupController) oDriver.controller();
		oAuthModel = (AuthModel) ViewerDriver.field(oDriver.oDView, "oAuthModel");
		oDeviceModel = (DeviceModel) ViewerDriver.field(oDriver.oDView, "oDeviceModel");
		oDtimeModel = (DtimeModel) ViewerDriver.field(oDriver.oDView, "oDtimeModel");
		fraMain = (JFrame) ViewerDriver.field(oDriver.oDView, "fraMain");
	}

	/** Logs in again after the viewer left Setup, and opens Setup and the section again */
	void reopen(String sSection) throws Exception {
		oDriver.loginTo("admin", "admin", "setup");
		oController = (SetupController) oDriver.controller();
		open(sSection);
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

	/** Closes the dialog in front with its window's close box. */
	void close() {
		waitFor(() -> dialog() != null);
		JDialog oDialog = dialog();
		SwingUtilities.invokeLater(() -> oDialog.dispatchEvent(new WindowEvent(oDialog, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !oDialog.isShowing());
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
		return oDriver.showingDialog();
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
		return ViewerDriver.findAll(oRoot, c);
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
