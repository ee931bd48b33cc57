/*
 * Entry point that parses command-line options, requires a server option, and creates the viewer
 * on the Swing event thread. In local mode it first takes a single-instance lock, detaches from
 * the console and brings up its own X display. It then polls the daemon's shutdown flag once a
 * second until the shutdown hook sets it, and after that tears the display down. Otherwise
 * invokeAndWait blocks until the viewer's constructor returns. Failures end the process with exit
 * code 1, with a dialog for ordinary exceptions and X socket cleanup when no X server could be
 * reached.
 */
package net.dalnono.dview;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.dalnono.dview.util.ParseArgs;

/**
 * Full Viewer Main Class
 */
public class Main {
	/**
	 * Port that isRunning binds as a single-instance lock.
	 */
	private final static int RUNNING_PORT = 9996;
	private static Logger oLogger = null;
	private static ConsoleHandler oConsoleHandler = null;
	private static DisplayManager oDisplayManager = null;
	private static DaemonManager oDaemonManager = null;
	private static boolean fLocal = false;
	private static String sVersion = "5.1.3";
	private static boolean fEview = false;
	private static String sProgNameFull = "Full Viewer";
	private static String sSession = "";
	private static boolean fDirect = false;
	/**
	 * Kept in a static field so the port stays bound, and the lock stays held, for the life of the
	 * process.
	 */
	private static ServerSocket oRunningSocket = null;

	/**
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		try {
			try {
				String sLogFile = System.getProperty("java.util.logging.config.file");
				// The bundled logging properties are loaded only when no config file was named
				// with the system property.
				if (sLogFile == null) {
					try {
						LogManager.getLogManager().readConfiguration(
								Main.class.getResourceAsStream("common/logging-client.properties"));
					} catch (Exception e) {
						System.err.println("Cannot load logging configuration.");
					}
				}
				// The handler is attached to the root logger so every logger in the process
				// reaches the console.
				oLogger = Logger.getLogger("");
				oConsoleHandler = new ConsoleHandler();
				oLogger.addHandler(oConsoleHandler);
			} catch (Exception e) {
				System.err.println("Error initializing logging");
				System.exit(1);
			}
			Map<String, Object> rgsArgs = ParseArgs.Parse(args);
			if (!rgsArgs.containsKey("server")) {
				Usage();
				System.exit(0);
			}
			final String sServer = (String) rgsArgs.get("server");
			if (rgsArgs.containsKey("local"))
				fLocal = true;
			// The lock check runs before any daemon or display setup, so a second local instance
			// exits with status 0.
			if (fLocal)
				if (isRunning()) // locking away
				{
					oLogger.info("Already running");
					System.exit(0);
				}
			if (rgsArgs.containsKey("direct"))
				fDirect = true;
			if (rgsArgs.containsKey("version"))
				sVersion = (String) rgsArgs.get("version");
			if (rgsArgs.containsKey("eview")) {
				fEview = true;
				sProgNameFull = "Enterprise Viewer";
			}
			if (rgsArgs.containsKey("session"))
				sSession = (String) rgsArgs.get("session");
			String sMsg = "Examplesoft " + sProgNameFull + " starting, version-[" + sVersion + "]";
			if (fLocal)
				sMsg += " local";
			if (fDirect)
				sMsg += " direct";
			oLogger.info(sMsg);
			Runnable oRunnable = new Runnable() {
				public void run() {
					new DView(sServer, fLocal, sVersion, fEview, sProgNameFull, sSession, fDirect);
				}
			};
			if (fLocal) {
				oDaemonManager = new DaemonManager(true);
				oDaemonManager.start();
				// The console handler is removed because daemonizing closed stdout and stderr.
				oLogger.removeHandler(oConsoleHandler);
				oDisplayManager = new DisplayManager();
				oDisplayManager.start();
				SplashWindow.splash(Splash.class.getResource("images/splash.gif"));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				SwingUtilities.invokeLater(oRunnable);
				SplashWindow.disposeSplash();
				// Holds main here until the shutdown hook sets the flag; only then is the display
				// stopped.
				while (!oDaemonManager.isShutdownRequested()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				oDisplayManager.stop();
			} else {
				SplashWindow.splash(Splash.class.getResource("images/splash.gif"));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				SwingUtilities.invokeAndWait(oRunnable);
				SplashWindow.disposeSplash();
			}
		} catch (InterruptedException e) {
			oLogger.severe("Caught interrupted Exception");
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "startup failed badly", e);
			String eMsg = "Unable to start the Examplesoft " + sProgNameFull + "!" + "\n\n Possible cause(s) are:"
					+ "\n* DVS System is Offline" + "\n* Not connected to the network"
					+ "\n\nIf this problem persists, please contact Examplesoft Support at 555-555-0100.\n";
			JOptionPane.showMessageDialog(null, eMsg, "Fatal Error", JOptionPane.ERROR_MESSAGE);
			if (oDisplayManager != null)
				oDisplayManager.stop();
			System.exit(1);
		} catch (Throwable t) {
			Writer s = new StringWriter();
			t.printStackTrace(new PrintWriter(s));
			// This case is recognised only by searching the printed stack trace for this message
			// text.
			if (s.toString().contains("Can't connect to X11 window server")) {
				oLogger.severe("X11 isn't running?");
				try {
					// Deleting the display-1 socket file lets a later start launch X again instead
					// of assuming a server is already running.
					Runtime.getRuntime().exec("/bin/rm -f /tmp/.X11-unix/X1");
				} catch (IOException ie) {
				}

				System.exit(1);
			}

			oLogger.log(Level.SEVERE, "Caught throwable? This is not good.", t);
			System.exit(1);
		}
	}

	private static boolean isRunning() throws IOException {
		try {
			// Binding succeeds only when no other process holds the port; IOExceptions other than
			// BindException propagate to main.
			oRunningSocket = new ServerSocket(RUNNING_PORT);
			return false;
		} catch (BindException e) {
			return true;
		}
	}

	private static void Usage() {
		oLogger.info("Usage: dview --server=<server.example.com:port> " + "--version=<3.0.0> (--local)");
	}
}
