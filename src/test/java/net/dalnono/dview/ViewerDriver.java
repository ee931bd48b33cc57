package net.dalnono.dview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.LoginController;

/**
 * Test code: starts the Full Viewer's own DView against the recorder stand-in as Main does with
 * --server=localhost --direct, waits for the License screen (the stand-in is unlicensed), sends
 * DView's own screen-change-login, types the user and password into the real LoginView and presses
 * its button. From there the program's own commands open each screen.
 * <p>
 * A person opens a screen the same way, with the stand-in running:
 * {@code ViewerDriver USER PASSWORD [live|playback|setup|utilities [SECTION]]}.
 */
public class ViewerDriver {
	public final DView oDView;
	private static final List<ViewerDriver> rgoStarted = new ArrayList<ViewerDriver>();

	private ViewerDriver(DView oDView) {
		this.oDView = oDView;
	}

	/** DView started as Main starts it (--server=localhost --direct), showing its first screen */
	public static ViewerDriver start() throws Exception {
		return start(null);
	}

	/** The same with --session=S; the recorder stand-in must be running */
	public static ViewerDriver start(String sSession) throws Exception {
		AtomicReference<DView> oRef = new AtomicReference<DView>();
		SwingUtilities.invokeAndWait(() -> oRef.set(new DView("localhost", false, "5.1.3", false, "Full Viewer", sSession, true)));
		ViewerDriver oDriver = new ViewerDriver(oRef.get());
		rgoStarted.add(oDriver);
		oDriver.waitFor(() -> oDriver.controller() != null);
		return oDriver;
	}

	/**
	 * From the License screen through the real LoginView: types, presses Login, and waits until
	 * the log-in screen is left or a dialog shows; "Already logged in" (a session of this user left
	 * by an earlier test) is answered Yes, which forces the log-in as a person would.
	 */
	public void login(String sUser, String sPassword) throws Exception {
		enter(sUser, sPassword);
		waitFor(() -> !(controller() instanceof LoginController) || showingDialog() != null);
		JDialog oDialog = onEdt(this::showingDialog);
		if (oDialog != null && "Already logged in".equals(oDialog.getTitle()))
			answer(oDialog, "Yes");
	}

	/** Goes to the log-in screen, types the user and password and presses Login */
	public void enter(String sUser, String sPassword) throws Exception {
		// DView puts the License screen back whenever the general settings load without a key, so
		// the log-in screen is taken once it has stayed for a moment
		for (int ix = 0; ix < 10; ix++) {
			if (!(controller() instanceof LoginController))
				command("screen-change-login");
			waitFor(() -> controller() instanceof LoginController);
			DController oShown = controller();
			Thread.sleep(700);
			if (controller() == oShown)
				break;
		}
		Object oView = field(controller(), "oView");
		AbstractButton btnLogin = onEdt(() -> {
			((JTextComponent) field(oView, "entName")).setText(sUser);
			((JTextComponent) field(oView, "entPass")).setText(sPassword);
			return (AbstractButton) field(oView, "btnLogin");
		});
		SwingUtilities.invokeLater(btnLogin::doClick);
	}

	/** Sends one of DView's own action commands, as the screens' buttons do; returns at once */
	public void command(String sCommand) throws Exception {
		SwingUtilities.invokeLater(() -> oDView.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand)));
	}

	/**
	 * Ends every viewer started here as far as a test can without ending the JVM: logs out, stops
	 * hearing the recorder's notifications and closes the window (DView's own quit exits the JVM).
	 * A dialog left open, or a prompt to save unsaved changes, is answered No (else closed), as a
	 * person leaving without saving does.
	 */
	public static void closeAll() throws Exception {
		for (ViewerDriver oDriver : rgoStarted) {
			DView oDView = oDriver.oDView;
			AtomicBoolean fDone = new AtomicBoolean();
			SwingUtilities.invokeLater(() -> {
				try {
					if (((net.dalnono.dview.backend.AuthModel) field(oDView, "oAuthModel")).checkIsLoaded())
						oDView.actionPerformed(new ActionEvent(oDView, ActionEvent.ACTION_PERFORMED, "system-user-logout"));
					((net.dalnono.dview.backend.NotifyModel) field(oDView, "oNotifyModel")).removeNotifyListener(oDView);
					((Window) field(oDView, "fraMain")).dispose();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				} finally {
					fDone.set(true);
				}
			});
			do {
				onEdt(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) {
							AbstractButton btn = find(w, AbstractButton.class, "No");
							if (btn != null)
								btn.doClick();
							else
								w.dispose();
						}
					return null;
				});
				Thread.sleep(50);
			} while (!fDone.get());
		}
		rgoStarted.clear();
	}

	/** Starts DView, logs in and opens a screen (live, playback, setup, utilities) by DView's own command */
	public static ViewerDriver open(String sUser, String sPassword, String sScreen) throws Exception {
		ViewerDriver oDriver = start();
		oDriver.loginTo(sUser, sPassword, sScreen);
		return oDriver;
	}

	/** Logs in from the License or log-in screen and opens a screen by DView's own command */
	public void loginTo(String sUser, String sPassword, String sScreen) throws Exception {
		login(sUser, sPassword);
		waitFor(() -> controller() instanceof net.dalnono.dview.live.LiveController);
		if (!sScreen.equals("live"))
			command("screen-change-" + sScreen);
		waitFor(() -> controller().getClass().getSimpleName().equalsIgnoreCase(sScreen + "Controller"));
	}

	/** Presses the showing button of the main window that sends this action command */
	public void click(String sCommand) throws Exception {
		AbstractButton btn = onEdt(() -> {
			for (AbstractButton o : findAll((Component) field(oDView, "fraMain"), AbstractButton.class))
				if (o.isShowing() && sCommand.equals(o.getActionCommand()))
					return o;
			return null;
		});
		if (btn == null)
			throw new AssertionError("no showing button for " + sCommand + " on " + controller());
		SwingUtilities.invokeLater(btn::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for a modal dialog to show and returns it */
	public JDialog waitForDialog() throws Exception {
		waitFor(() -> showingDialog() != null);
		return onEdt(this::showingDialog);
	}

	/** The newest dialog showing, or null */
	public JDialog showingDialog() {
		JDialog oDialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				oDialog = (JDialog) w;
		return oDialog;
	}

	/** The text of a message dialog, then presses its button with this text */
	public String answer(JDialog oDialog, String sButton) throws Exception {
		String sMessage = onEdt(() -> {
			JOptionPane oPane = find(oDialog, JOptionPane.class, null);
			return oPane == null ? oDialog.getTitle() : String.valueOf(oPane.getMessage());
		});
		AbstractButton btn = onEdt(() -> find(oDialog, AbstractButton.class, sButton));
		SwingUtilities.invokeLater(btn::doClick);
		waitFor(() -> !oDialog.isShowing());
		return sMessage;
	}

	/** Runs a step on the event thread without waiting for it (it may open a modal dialog) */
	public static void later(Step oStep) {
		SwingUtilities.invokeLater(() -> {
			try {
				oStep.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Waits for a dialog of that title to show */
	public static JDialog dialog(String sTitle) throws Exception {
		JDialog[] rgo = new JDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && sTitle.equals(((JDialog) w).getTitle()))
					rgo[0] = (JDialog) w;
			return rgo[0] != null;
		});
		return rgo[0];
	}

	/** The message of an option pane dialog */
	public static String message(JDialog oDialog) {
		return String.valueOf(find(oDialog, JOptionPane.class).getMessage());
	}

	/** Presses the button with that text under c, on the event thread */
	public static void press(Container c, String sText) throws Exception {
		AbstractButton btn = find(c, AbstractButton.class, sText);
		if (btn == null)
			throw new AssertionError("no button " + sText);
		onEdt(() -> btn.doClick());
	}

	/** The component under a stream view that the view listens to for the mouse (its picture) */
	public static Component mouseTarget(Component oStream) {
		for (Component c : findAll(oStream, Component.class))
			if (java.util.Arrays.asList(c.getMouseListeners()).contains(oStream))
				return c;
		throw new AssertionError("no picture under " + oStream);
	}

	/** The first component of a type under c (a button: with that text, if one is given) */
	public static <T extends Component> T find(Component c, Class<T> cls, String sText) {
		for (T t : findAll(c, cls))
			if (sText == null || sText.equals(((AbstractButton) t).getText()))
				return t;
		return null;
	}

	public static <T extends Component> T find(Component c, Class<T> cls) {
		return find(c, cls, null);
	}

	/** The button under c that sends this action command */
	public static AbstractButton sending(Component c, String sCommand) {
		for (AbstractButton btn : findAll(c, AbstractButton.class))
			if (sCommand.equals(btn.getActionCommand()))
				return btn;
		throw new AssertionError("no button " + sCommand);
	}

	/** The components of a type under c, in order */
	public static <T> List<T> findAll(Component c, Class<T> cls) {
		List<T> rgo = new ArrayList<T>();
		if (cls.isInstance(c))
			rgo.add(cls.cast(c));
		if (c instanceof Container)
			for (Component o : ((Container) c).getComponents())
				rgo.addAll(findAll(o, cls));
		return rgo;
	}

	/** Sends a command to the current screen's controller (section-change-NAME and so on) */
	public void screenCommand(String sCommand) throws Exception {
		SwingUtilities.invokeLater(() -> ((ActionListener) controller()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand)));
		SwingUtilities.invokeAndWait(() -> { });
	}

	public DController controller() {
		try {
			return (DController) field(oDView, "oController");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Object store(String sKey) {
		return Store.getInstance().get(sKey);
	}

	/** Waits until the condition, tested on the event thread, holds; tells the screen if it doesn't */
	public void waitFor(BooleanSupplier oCondition) throws Exception {
		if (waitUntil(oCondition, false))
			return;
		String sLine = "";
		if (controller() instanceof LoginController)
			sLine = ", its message: " + ((javax.swing.JLabel) field(field(controller(), "oView"), "lblMessage")).getText()
					+ (((Component) field(field(controller(), "oView"), "btnForce")).isShowing() ? " (session exists: force offered)" : "");
		throw new AssertionError("timed out; screen is " + controller() + sLine);
	}

	/** Waits until the condition, tested on the event thread, holds (20 seconds at most) */
	public static void waitUntil(BooleanSupplier oCondition) throws Exception {
		waitUntil(oCondition, true);
	}

	private static boolean waitUntil(BooleanSupplier oCondition, boolean fFail) throws Exception {
		long lEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < lEnd) {
			if (onEdt(oCondition::getAsBoolean))
				return true;
			Thread.sleep(100);
		}
		if (fFail)
			throw new AssertionError("timed out waiting");
		return false;
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step on the event thread and waits for it */
	public static void onEdt(Step oStep) throws Exception {
		onEdt(() -> {
			oStep.run();
			return null;
		});
	}

	public static <T> T onEdt(Callable<T> oCall) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return oCall.call();
		AtomicReference<T> oResult = new AtomicReference<T>();
		AtomicReference<Exception> oError = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				oResult.set(oCall.call());
			} catch (Exception e) {
				oError.set(e);
			}
		});
		if (oError.get() != null)
			throw oError.get();
		return oResult.get();
	}

	/** Reads a private field of the program's own object, searching its superclasses */
	public static Object field(Object oObj, String sName) throws Exception {
		for (Class<?> c = oObj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(sName);
				f.setAccessible(true);
				return f.get(oObj);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(sName);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: ViewerDriver USER PASSWORD [live|playback|setup|utilities [SECTION] | system-COMMAND]");
			System.exit(2);
		}
		ViewerDriver oDriver = start();
		oDriver.login(args[0], args[1]);
		oDriver.waitFor(() -> !(oDriver.controller() instanceof LoginController) || oDriver.showingDialog() != null);
		// a dialog the log-in leaves (an expired password's message) is for the person to answer
		if (onEdt(oDriver::showingDialog) != null)
			return;
		if (args.length > 2) {
			DController oShown = oDriver.controller();
			oDriver.command(args[2].startsWith("system-") ? args[2] : "screen-change-" + args[2]);
			if (!args[2].startsWith("system-") && !args[2].equals("live"))
				oDriver.waitFor(() -> oDriver.controller() != oShown);
		}
		if (args.length > 3)
			oDriver.screenCommand("section-change-" + args[3]);
	}
}
