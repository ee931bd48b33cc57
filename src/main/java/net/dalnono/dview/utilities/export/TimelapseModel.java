/*
 * Holds the timelapse file names for a session and time range, fetched from an RDAServer, and
 * notifies Observers when a new list arrives. load uses a server set by setServer if there is one,
 * and otherwise the one kept in the Store under "oServer". It clears the old list before querying,
 * so a failed query leaves the model empty and not loaded. The session from setSession goes into
 * every query, so it must be set before load.
 */
package net.dalnono.dview.utilities.export;

import java.util.ArrayList;
import java.util.Observable;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class TimelapseModel extends Observable {
    private RDAServer oServer;
    private ArrayList<String> rgoLog = new ArrayList<String>();
    private String sSess;
    private boolean fLoaded;

    public TimelapseModel() {
        this.reset();
    }

    public boolean load(String sTimestampStart, String sTimestampEnd) {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (this.oServer != null) ? this.oServer : (RDAServer)oStore.get("oServer");

            reset();

            // Each element of the returned array is cast to String. Any other type throws
            // ClassCastException, which is not caught here; only BackendException is caught.
            Object[] rgoResult = (Object[])oServer.Query("export.getTimelapseFiles"
                                                         , new Object[] {this.sSess
                                                                         , sTimestampStart
                                                                         , sTimestampEnd
                                                         }
            );

            rgoLog.ensureCapacity(this.rgoLog.size() + rgoResult.length);

            for (int ix = 0; ix < rgoResult.length; ix++) {
                this.rgoLog.add((String)rgoResult[ix]);
            }

            // Observers are notified before fLoaded is set, so a checkIsLoaded call made during
            // notification still returns false.
            setChanged();
            notifyObservers();

            this.fLoaded = true;

            return true;
        } catch (BackendException e) {
            return false;
        }
    }

    public void reset() {
        this.rgoLog.clear();
        this.fLoaded = false;
    }

    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public void setServer(String sServer) {
        try {
            this.oServer = new RDAServer(sServer);
        } catch (Exception e) {
            this.oServer = null;
        }
    }

    public boolean checkIsLoaded() {
        return this.fLoaded;
    }

    public String[] getList() {
        // A new array is built on each call, so callers can change it without touching the stored
        // list.
        String[] rgo = new String[this.rgoLog.size()];
        return this.rgoLog.toArray(rgo);
    }

    public String getLog(int ix) throws Exception {
        // Indexes follow the order of getList.
        if (ix < 0 || ix >= this.rgoLog.size()) {
            throw new Exception("unknown log index-[" + ix + "]");
        }
        return this.rgoLog.get(ix);
    }
}
