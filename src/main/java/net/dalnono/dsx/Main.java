/*
 * Program entry point. It configures logging and ensures a single instance by binding a fixed
 * local port. It then builds the DSX application on the Swing event thread and waits for that to
 * finish. Startup exceptions are logged, shown in an error dialog and end the process with status
 * 1; other throwables are logged and also exit with status 1.
 */
package net.dalnono.dsx;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.dalnono.dview.DView;

public class Main
{
	/**
	 * Fixed local port whose binding acts as a lock against a second instance.
	 */
	private final static int RUNNING_PORT = 9996;
	private static Logger oLogger = null;
	private static ConsoleHandler oConsoleHandler = null;
	private static String sVersion = "5.2.1";
	private static String sProg = "DSX_Dalnono";
	/**
	 * Held in a static field so the port stays bound for the life of the process.
	 */
	private static ServerSocket oRunningSocket = null;
	
	public static void main (final String[] args)
	{
		try
		{
			try
			{
				String sLogFile = System.getProperty("java.util.logging.config.file");
				// Without the logging config system property, bundled properties are loaded from a
				// resource relative to DView; failure only prints a message and startup continues.
				if (sLogFile == null)
				{
					try
					{
						LogManager.getLogManager().readConfiguration(DView.class.getResourceAsStream("common/logging-client.properties"));
					}
					catch (Exception e)
					{
						System.err.println("Cannot load logging configuration.");
					}
				}
				// An extra console handler is attached to the root logger, so records also reach
				// the console.
				oLogger = Logger.getLogger("");
				oConsoleHandler = new ConsoleHandler();
				oLogger.addHandler(oConsoleHandler);
			}
			catch (Exception e)
			{
				// catch logging error
				System.err.println("Error initializing logging");
				System.exit(1);
			}

			if (isRunning())
			{
				oLogger.info("Already running");
				System.exit(0);
			}
			else
			{
				oLogger.info(sProg + " starting, version-[" + sVersion + "]");
			}
			
			Runnable oRunnable = new Runnable()
			{
				public void run()
				{
					new DSX(sVersion);
				}
			};
			// The DSX constructor runs on the event dispatch thread, and main blocks until it
			// returns.
			SwingUtilities.invokeAndWait(oRunnable);
		}
		catch (InterruptedException e)
		{
			// this probably should never happen
			oLogger.severe("Caught interrupted Exception");
		}
		catch (Exception e)
		{
			oLogger.log(Level.SEVERE, "startup failed badly", e);

			String eMsg = "Unable to start the Dalnono DSX Viewer!\n\n" +
				" Possible cause(s) are:\n" +
				"* DVS System is Offline\n" +
				"* Not connected to the network\n\n" +
				"If this problem persists, please contact Dalnono Support at 800-555-0199.\n";
			JOptionPane.showMessageDialog(null, eMsg, "Fatal Error", javax.swing.JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		catch (java.lang.Throwable t)
		{
			oLogger.log(Level.SEVERE, "Caught throwable? This is not good.", t);
			System.exit(1);
		}
	}
	/**
	 * Binding succeeds on the first launch, so this returns false and keeps the socket. A later
	 * launch gets a BindException and returns true. Any other IOException propagates to main's
	 * general exception handler.
	 */
	private static boolean isRunning () throws IOException
	{
		try
		{
			oRunningSocket = new ServerSocket(RUNNING_PORT);
			
			// not running
			return false;
		}
		catch (BindException e)
		{
		}
		// already running
		return true;
	}
}
