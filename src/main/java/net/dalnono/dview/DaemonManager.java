package net.dalnono.dview;

import java.io.File;
import java.util.logging.Logger;

/**
 * Owns the JVM-wide shutdown state: a shutdown hook sets the flag and the main loop polls it with
 * isShutdownRequested.
 */
public class DaemonManager
{
    /*
     * Private Variables
     */
    private static Logger oLogger = null;
    private static volatile boolean fShutdown = false;
    private static Thread oThread = null;
    private boolean fBackground = true;


    /**
     * Daemon constructor
     * 
     * @param fBackground boolean true to set the process to background 
     * false to start the process as a foreground process
     */
    public DaemonManager(boolean fBackground)
    {
    	// The logger and the shutdown state are static, so each new instance resets them to "no
    	// shutdown pending".
    	oLogger = Logger.getLogger(Main.class.getPackage().getName());
        this.fBackground = fBackground;
        fShutdown = false;
        oThread = null;
    }


    /**
     * Starts all daemon process
     */
    public void start()
    {
        oLogger.info("Entering daemon mode");
        oThread = Thread.currentThread();
        if (fBackground)
            this.daemonize();
        // The hook runs on any orderly JVM exit (a signal or System.exit) and sets fShutdown.
        DaemonManager.addDaemonShutdownHook();
    }


    /**
     * Detaches the application from the console so it runs in the background
     */
    private void daemonize()
    {
    	// Closing output and error streams
        System.out.close();         
        System.err.close();
        // getPidFile throws NullPointerException when daemon.pidfile is unset, so no pid file is
        // scheduled for deletion then.
        try {
            this.getPidFile().deleteOnExit();
        } catch(NullPointerException e) {};
    }


    /**
     *  Sets up an hook on shutdowns 
     */
    private static void addDaemonShutdownHook()
    {
        Runtime.getRuntime().addShutdownHook(new Thread("DaemonShutdownHook") {
            public void run() {
                DaemonManager.shutdown();
                Thread oDaemon = DaemonManager.getDaemonThread();
                // Bounded: when System.exit is called on the daemon thread itself, it waits for
                // this hook and an unbounded join would never return.
                if (oDaemon != null) {
                    try {
                        oDaemon.join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
    }

    /**
     * @return returns current daemon thread
     */
    private static Thread getDaemonThread()
    {
        return oThread;
    }


    /**
     * @return returns file object containing the process ID
     */
    private File getPidFile()
    {
        // new File(null) throws NullPointerException when the property is missing; daemonize
        // relies on that.
        return new File(System.getProperty("daemon.pidfile"));
    }

    /**
     * sets the shutdown to true and logs it
     */
    private static void shutdown()
    {
        fShutdown = true;
        oLogger.info("Leaving daemon mode");    
    }

    /**
     * @return returns fShutdown variable based on shutdown called
     */
    public boolean isShutdownRequested()
    {
        return fShutdown;
    }
}
