/*
 * Relaunches the program in a new JVM with a 1024 MB heap when started without arguments, and
 * otherwise sets up console logging on the package logger and builds the ExportPlayer window on
 * the Swing event thread.
 */
package net.dalnono.exportplayer;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Main {

	private static Logger oLogger = null;
	private static ConsoleHandler oConsoleHandler = null;


	public static void main(final String[] args) {

		// without arguments, relaunch this jar with a larger heap
		if (args.length == 0) {

			try {
				String sJarPath = Main.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
				sJarPath = sJarPath.replace("/", File.separator);
				// On Windows the URI path starts with a slash before the drive letter, so
				// "/C:/app.jar" becomes "\C:\app.jar" after the replace, and this strips the
				// leading backslash.
				sJarPath = sJarPath.startsWith("\\") ? sJarPath.substring(1) : sJarPath;
				// Any argument at all skips the relaunch on the next start; its value is never
				// checked.
				Runtime.getRuntime().exec(new String[]{"java", "-Xmx1024m", "-jar", sJarPath, "relauched"});
			} catch (IOException | URISyntaxException e) {
				e.printStackTrace();
				System.exit(1);
			}
			System.out.println("If you are running from eclipse pass -Xmx1024m in the vm args and 'relauched' in the program args");
		    System.exit(0);
		}

		try {
			System.out.println(new File(".").getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// initialize Logging.
			try {
				oLogger = Logger.getLogger(Main.class.getPackage().getName());
				oConsoleHandler = new ConsoleHandler();
				oLogger.addHandler(oConsoleHandler);
				// Turning off parent handlers keeps each record from also printing through the
				// root logger's console handler.
				oLogger.setUseParentHandlers(false);
			} catch (Exception e) {
				System.err.println("Error initializing logging");
				System.exit(1);
			}

			oLogger.info("Starting");

			Runnable oRunnable = new Runnable() {

				public void run() {
					new ExportPlayer();
				};
			};

			// invokeAndWait blocks until the constructor returns; anything it throws arrives
			// wrapped in an InvocationTargetException and reaches the generic Exception handler,
			// which shows the fatal dialog.
			SwingUtilities.invokeAndWait(oRunnable);

		} catch (InterruptedException e) {
			oLogger.severe("Caught interrupted Exception");

		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "startup failed badly", e);
			JOptionPane.showMessageDialog(null, "Unable to start the Dalnono ExportPlayer", "Fatal Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} catch (Throwable t) {
			oLogger.log(Level.SEVERE, "Caught throwable? This is not good.", t);
			System.exit(1);
		}
	}
}
