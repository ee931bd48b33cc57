/*
 * Fetches camera and system statistics from the backend server held in the shared Store, and runs
 * remote speed and ping tests. Every query sends the session given to setSession, so that call
 * must come first. Loaded values sit in fields that observers read back through the getters after
 * a notification carrying "CameraStats" or "SystemStats", or no argument from reset. Remote tests
 * follow a fixed order: a run call stores a command string, getCommandUpdate polls its output
 * lines, and getCommandReturn collects the final status and clears both.
 */
package net.dalnono.dview.utilities.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class StatsModel extends Observable {
    /**
     * Camera entries accumulate across loads, since loadCameraStats only appends; refresh clears
     * the list before loading again so entries are not doubled.
     */
    private ArrayList<CameraStat> rgoCameraStat;
    /**
     * CPU load read from the "bCpuLoad" key of the system stats reply; it is written on the stats
     * thread and stays 0 until a system query succeeds.
     */
    private int bCpuLoad;
    private boolean fLoaded;
    public static String[] EMPTY_STRING = new String[0];
 
    private Logger oLogger;

    private String sSess;
    /**
     * Command string returned when a speed or ping test starts, sent back with each update and
     * return query; it is empty when no command is pending.
     */
    private String sCommand = "";
    /**
     * Output lines from the latest getCommandUpdate poll, set back to EMPTY_STRING once
     * getCommandReturn succeeds.
     */
    public String[] rgsLine = EMPTY_STRING;    
    
    
    public StatsModel() {
        rgoCameraStat = new ArrayList<CameraStat>();
        oLogger = Logger.getLogger(getClass().getName());
        bCpuLoad = 0;
    }

    public void load() {
        // Camera stats load synchronously, but system stats start on a background thread that is
        // not waited for, so getCpuLoad may still hold the old value when load returns.
        loadCameraStats();
        loadSystemStats(false);
    }
    
    public void loadCameraStats() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // The backend answers with an array of maps, one per camera, and each map is wrapped
            // in a CameraStat.
            Object[] rgoResult = (Object[])oServer.Query("stats.getCameraStats", new Object[] {sSess});
            for(int ix=0; ix<rgoResult.length; ix++) {
                rgoCameraStat.add(new CameraStat((Map)rgoResult[ix]));
            }
            // Only a successful query sets fLoaded; on a backend failure the flag keeps its
            // previous value and the user sees a notice instead.
            fLoaded = true;
            setChanged();
            notifyObservers("CameraStats");
        }
        catch(BackendException e) {
            oLogger.info("Load Camera Stats [" + e.getMessage() + "]");
            
            Messages.getInstance().showMessage("Notify", "Could not load camera stats.  Is recording engine running?");
        }
    }
    
    public void loadSystemStats(Boolean fWait) {
        // The query runs on its own thread, so observers receive "SystemStats" on that thread
        // rather than on the caller's.
        Thread t = new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    Store oStore = Store.getInstance();
                    RDAServer oServer = (RDAServer)oStore.get("oServer");
                    
                    Map<String,Object> rgoResult = (Map<String,Object>)oServer.Query("stats.getSystemStats", new Object[] {sSess});
                    Iterator<String> iter = rgoResult.keySet().iterator();
                    while(iter.hasNext()) {
                        String sKey = iter.next();
                        // Only this key is read and any others in the reply are ignored; its value
                        // must be an Integer or the cast throws.
                        if (sKey.equals("bCpuLoad")) {
                            bCpuLoad = (Integer)rgoResult.get(sKey);
                        }
                    }
                    setChanged();
                    notifyObservers("SystemStats");
                }
                catch(BackendException e) {
                    oLogger.info("Load System Stats [" + e.getMessage() + "]");
                    
                    Messages.getInstance().showMessage("Notify", "Backend not available to query system stat");
                }
            }
        }, "SystemStatsThread");
        t.start();
        // With fWait true the caller blocks until the thread ends; an interrupt while waiting is
        // printed and the method returns without the result.
        if (fWait) {
            try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }
        }
    }
    
    public void refresh() {
        rgoCameraStat.clear();
        load();
    }
    
    public void reset() {
        rgoCameraStat.clear();
        fLoaded = false;
        setChanged();
        notifyObservers();
    }
    
    
    /**
     * Copies into a new array so callers cannot change the list, though the CameraStat objects
     * themselves are shared.
     */
    public CameraStat[] getCameraStatList() {
        CameraStat[] rgo = new CameraStat[rgoCameraStat.size()];
        return rgoCameraStat.toArray(rgo);
    }
    
    public int getCpuLoad() {
        return bCpuLoad;
    }
    
    public boolean checkIsLoaded() {
        return fLoaded;
    }
    
    public void setSession(String sSess) {
        this.sSess = sSess;
    }
    
    public boolean runSpeedTest() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object[] rgoResult = (Object[])oServer.Query("stats.runSpeedTest", new Object[] {sSess});
            // The reply is a two-element array: a success flag, then the command string that later
            // update and return calls must send back.
            boolean fStatus = (Boolean) rgoResult[0];
            sCommand = (String) rgoResult[1];
            return fStatus;
        }
        catch(BackendException e) {
            oLogger.info("Run Speed Test [" + e.getMessage() + "]");
            
            Messages.getInstance().showMessage("Notify", "Error running speed test on DVR");
            return false;
        }
    }
    
    public boolean runPingTest() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object[] rgoResult = (Object[])oServer.Query("stats.runPingTest", new Object[] {sSess});
            boolean fStatus = (Boolean)rgoResult[0];
            sCommand = (String)rgoResult[1];
            return fStatus;
        }
        catch(BackendException e) {
            oLogger.info("Run Ping Test [" + e.getMessage() + "]");
            
            Messages.getInstance().showMessage("Notify", "Error running ping test on DVR");
            return false;
        }
    }    
    
    public boolean getCommandUpdate() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            Object[] rgoResult = (Object[])oServer.Query("stats.getCommandUpdate", new Object[] {sSess, sCommand});
            boolean fStatus = (Boolean)rgoResult[0];
            // Copies the reply's Object array into a String array; every element must be a String,
            // otherwise toArray throws ArrayStoreException.
            rgsLine = Arrays.asList((Object[]) rgoResult[1]).toArray(new String[((Object[]) rgoResult[1]).length]);
            return fStatus;
        }
        catch(BackendException e) {
            oLogger.info("Get Command Update [" + e.getMessage() + "]");
            
            Messages.getInstance().showMessage("Notify", "Error getting command update");
            return false;
        }
    }    
    
    public String[] getLines() {
        return rgsLine;
    }

    public boolean getCommandReturn() {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Unlike the other calls, this reply is a bare Boolean rather than an array.
            boolean fStatus = (Boolean)oServer.Query("stats.getCommandReturn", new Object[] {sSess, sCommand});
            // Clearing the command and lines ends the cycle, so the next poll needs a new test
            // started first; on a backend failure both fields are left as they were.
            sCommand = "";
            rgsLine = EMPTY_STRING;
            return fStatus;
        }
        catch(BackendException e) {
            oLogger.info("Get Command Return [" + e.getMessage() + "]");
            
            Messages.getInstance().showMessage("Notify", "Error getting command return status");
            return false;
        }
    }    
    
}
