/*
 * Keeps the server list fetched from the meta model under "config.server.getAllAuthServers" and
 * reports its changes to observers. Each call to load rebuilds the whole list and notifies
 * observers, and reset empties it. Lookups by serial, name or index return clones, so edits reach
 * the list only through setServer, which replaces the entry with the same serial and notifies
 * observers again. getListNameAlive builds sorted display names and stars each one whose version
 * conflicts with the client version read from the shared Store.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

public class ServerAuthModel extends Observable {
    private Logger oLogger;
    private MetaModel oMetaModel;
    /**
     * An empty array after reset and never null, so every loop below simply runs zero times before
     * load.
     */
    private Server rgoServer[];
    private boolean fLoaded;
    private String sSess;

    private static final Server EMPTY_LIST[] = new Server[0];
    private Store oStore = Store.getInstance();

    public ServerAuthModel() {
        oLogger = Logger.getLogger(this.getClass().getName());
        // The meta model must already be stored under "oMetaModel" when this constructor runs.
        oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
        reset();
    }

    public void load(String sName) {
        // Each element is expected to be a Map in the layout Server.load reads; any other type
        // fails the cast.
        Object rgoResult[] = (Object[])oMetaModel.get("config.server.getAllAuthServers");

        // A new array is built on each load, so the shared EMPTY_LIST is never written to.
        rgoServer = new Server[rgoResult.length];

        for (int ix = 0; ix < rgoResult.length; ix++) {
            rgoServer[ix] = new Server((Map<String, Object>)rgoResult[ix]);
        }
        oLogger.finest("loaded");
        fLoaded = true;
        // Without setChanged first, notifyObservers would send nothing.
        setChanged();
        notifyObservers();
    }

    public void reset() {
        rgoServer = EMPTY_LIST;
        fLoaded = false;
    }

    public Server[] getList() {
        // Copies the array only; the Server objects in it are the same ones the model holds.
        return rgoServer.clone();
    }

    public String[] getListName() {
        String rgsServer[] = new String[rgoServer.length];

        for (int ix = 0; ix < rgoServer.length; ix++) {
            rgsServer[ix] = rgoServer[ix].getName();
        }
        // Natural String order; duplicate names stay in the result.
        Arrays.sort(rgsServer);
        return rgsServer;
    }

    /**
     * Lists alive servers except the one named sFilter. A name gets a "*" when the major version
     * differs, or when the client minor is greater than the server minor. Minors compare as
     * numbers when both are numeric, otherwise by string. Differing versions need a dot.
     */
    public String[] getListNameAlive(String sFilter) {
        ArrayList<String> rgsServer = new ArrayList<String>();
        String sVersionClient = (String)oStore.get("sVersion");
        String sVersionServer = "";

        for (int ix = 0; ix < rgoServer.length; ix++) {
            if (rgoServer[ix].checkIsAlive() && (!rgoServer[ix].getName().equals(sFilter))) {
                sVersionServer = rgoServer[ix].getVersion();

                // When the Store holds "__VERSION__", the version of the first alive, unfiltered
                // server is used as the client version for this server and every later one.
                if (sVersionClient.equals("__VERSION__")) {
                    sVersionClient = sVersionServer;
                }

                if (sVersionClient.equals(sVersionServer)) {
                    rgsServer.add(rgoServer[ix].getName());
                } else {
                    String rgsVersionServer[] = sVersionServer.split("\\.");
                    String rgsVersion[] = sVersionClient.split("\\.");

                    // Example: client "2.10" and server "3.1" differ in major, so the name gets a
                    // star.
                    if (rgsVersion[0].compareToIgnoreCase(rgsVersionServer[0]) != 0) {
                        rgsServer.add(rgoServer[ix].getName() + "*");
                    } else if (compareMinor(rgsVersion[1], rgsVersionServer[1]) > 0) {
                        rgsServer.add(rgoServer[ix].getName() + "*");
                    } else {
                        rgsServer.add(rgoServer[ix].getName());
                    }
                }
            }
        }
        String rgsServerAr[] = new String[rgsServer.size()];
        rgsServerAr = rgsServer.toArray(rgsServerAr);
        Arrays.sort(rgsServerAr);
        return rgsServerAr;
    }

    /**
     * Both sides are trimmed and parsed first, so " 7" counts as 7. If either fails to parse, the
     * untrimmed strings are compared ignoring case: "3a" against "10" comes out positive because
     * '3' follows '1'.
     */
    static int compareMinor(String sA, String sB) {
        try {
            return Integer.compare(Integer.parseInt(sA.trim()), Integer.parseInt(sB.trim()));
        } catch (NumberFormatException e) {
            return sA.compareToIgnoreCase(sB);
        }
    }

    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public Server getServerBySerial(int bSerial) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoServer.length; ix++) {
                if (rgoServer[ix].getSerial() == bSerial) {
                    // Only the first match counts; the caller gets a clone, so its edits stay out
                    // of the list until passed to setServer.
                    return rgoServer[ix].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // Server implements Cloneable, so this catch is not reached; wrapping it in an Error
            // spares callers a checked exception.
            throw new Error("object should be clonable", e);
        }
        throw new NotFoundException("Cannot find server object by serial [" + bSerial + "]");
    }

    public Server getServer(String sName) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoServer.length; ix++) {
                // The comparison is case-sensitive, and a null sName matches nothing and ends in
                // NotFoundException.
                if (rgoServer[ix].getName().equals(sName)) {
                    return rgoServer[ix].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
        throw new NotFoundException("Cannot find server object by name [" + sName + "]");
    }

    public Server getServer(int ix) throws NotFoundException {
        try {
            // Negative or too large indexes fall through to NotFoundException rather than an array
            // index error.
            if ((ix >= 0) && (ix < rgoServer.length)) {
                return rgoServer[ix].clone();
            }
        } catch (CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
        throw new NotFoundException("Cannot find server object by index [" + ix + "]");
    }

    public void setServer(Server oServer) {
        for (int ix = 0; ix < rgoServer.length; ix++) {
            if (rgoServer[ix].getSerial() ==  oServer.getSerial()) {
                // Stores the caller's object itself, not a copy; if no serial matches, nothing
                // changes and no observer is told.
                rgoServer[ix] = oServer;
                setChanged();
                notifyObservers();
                return;
            }
        }
    }
}
