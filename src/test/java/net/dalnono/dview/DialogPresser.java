/*
 * A daemon thread runs pressShowing on the event dispatch thread every 300 ms, while main calls
 * the named class's main by reflection on the calling thread. find() searches a component tree
 * depth-first and returns the first match.
 */
package net.dalnono.dview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test code: runs a program's main in this process and answers each message dialog it shows as
 * a person would, pressing its first button, after printing "DIALOG: title: message".
 */
public class DialogPresser {
	public static void main(String[] args) throws Exception {
		Thread oPresser = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(300);
					SwingUtilities.invokeAndWait(DialogPresser::pressShowing);
				} catch (Exception e) {
					return;
				}
			}
		}, "DialogPresser");
		oPresser.setDaemon(true);
		oPresser.start();
		// args[0] names the class and the rest is passed on, so {X, a, b} calls X.main with {a,
		// b}.
		String[] rgsRest = new String[args.length - 1];
		System.arraycopy(args, 1, rgsRest, 0, rgsRest.length);
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rgsRest);
	}

	private static void pressShowing() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JOptionPane oPane = find(w, JOptionPane.class);
			JButton btn = find(w, JButton.class);
			if (oPane == null || btn == null)
				continue;
			System.out.println("DIALOG: " + ((JDialog) w).getTitle() + ": " + oPane.getMessage());
			// Flushing before the click gets the line out even when the click ends the program.
			System.out.flush();
			btn.doClick();
		}
	}

	private static <T> T find(Component c, Class<T> cls) {
		if (cls.isInstance(c))
			return cls.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, cls);
				if (t != null)
					return t;
			}
		return null;
	}
}
