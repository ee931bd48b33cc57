/*
 * Holds the full server list fetched from the meta model under "config.server.getAllServers". The
 * list is fetched at most once until reset clears it. Observers are told each time a fetch fills
 * the list or setServer replaces an entry by serial. Lookups return clones, and getListNameAlive
 * lists alive servers with a star on version conflicts, using the minor-version comparison from
 * ServerAuthModel and the client version from the shared Store.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

public class ServerModel extends Observable {
    private Logger oLogger;
    private MetaModel oMetaModel;
    /**
     * Never null: EMPTY_LIST after reset, and a fresh array after a successful load.
     */
    private Server rgoServer[];
    private boolean fLoaded;

    private static final Server EMPTY_LIST[] = new Server[0];
    private Store oStore = Store.getInstance();


    public ServerModel() {
        oLogger = Logger.getLogger(this.getClass().getName());
        // "oMetaModel" must already be in the Store before this model is constructed.
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        reset();
    }

    public void load() {
        // Load only once until reset() is called
        if (fLoaded) {
            return;
        }
        // Each element must be a Map that Server's constructor can read; if one throws, fLoaded
        // stays false and the next load call fetches again.
        Object rgoResult[] = (Object[])oMetaModel.get("config.server.getAllServers");

        rgoServer = new Server[rgoResult.length];

        for (int ix = 0; ix < rgoResult.length; ix++) {
            rgoServer[ix] = new Server((Map<String, Object>)rgoResult[ix]);
        }
        oLogger.finest("loaded");
        fLoaded = true;
        // Observers hear only of real fetches, never of the early return above.
        setChanged();
        notifyObservers();
    }

    public void reset() {
        rgoServer = EMPTY_LIST;
        // Clearing the flag makes the next load fetch the list again.
        fLoaded = false;
    }

    public Server[] getList() {
        // A shallow copy: the array is new, but its Server objects are the model's own.
        return rgoServer.clone();
    }

    public String[] getListName() {
        String rgsServer[] = new String[rgoServer.length];

        for (int ix = 0; ix < rgoServer.length; ix++) {
            rgsServer[ix] = rgoServer[ix].getName();
        }
        // Natural String order, with duplicates kept.
        Arrays.sort(rgsServer);
        return rgsServer;
    }

    /**
     * A star marks a different major version, or a client minor that is greater (as numbers when
     * both are numeric, otherwise as strings). Differing versions must contain a dot.
     */
    public String[] getListNameAlive() {
        ArrayList<String> rgsServer = new ArrayList<String>();
        String sVersionClient = (String)oStore.get("sVersion");
        String sVersionServer = "";

        for (int ix = 0; ix < rgoServer.length; ix++) {
            sVersionServer = rgoServer[ix].getVersion();

            // The swap happens before the alive check, so the first server in the array supplies
            // the client version even if it is not alive.
            if (sVersionClient.equals("__VERSION__")) {
                sVersionClient = sVersionServer;
            }

            if (rgoServer[ix].checkIsAlive()) {
                // Equal versions are listed as they are; otherwise both versions are split on dots
                // and compared below.
                if (sVersionClient.equals(rgoServer[ix].getVersion())) {
                    rgsServer.add(rgoServer[ix].getName());
                } else {
                    String rgsVersionServer[] = sVersionServer.split("\\.");
                    String rgsVersion[] = sVersionClient.split("\\.");

                    // Example: client "1.4" and server "2.0" differ in major, so the name gets a
                    // star.
                    if (rgsVersion[0].compareToIgnoreCase(rgsVersionServer[0]) != 0) {
                        rgsServer.add(rgoServer[ix].getName() + "*");
                    } else if (ServerAuthModel.compareMinor(rgsVersion[1], rgsVersionServer[1]) > 0) {
                        rgsServer.add(rgoServer[ix].getName() + "*");
                    } else {
                        rgsServer.add(rgoServer[ix].getName());
                    }
                }
            }
        }
        String rgsServerAr[] = new String[rgsServer.size()];
        rgsServerAr = rgsServer.toArray(rgsServerAr);
        // Stars are part of the names, so "DVR" sorts just before "DVR*".
        Arrays.sort(rgsServerAr);
        return rgsServerAr;
    }

    public Server getServerBySerial(int bSerial) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoServer.length; ix++) {
                if (rgoServer[ix].getSerial() == bSerial) {
                    // Returns a clone of the first match, so the caller's edits reach the list
                    // only through setServer.
                    return rgoServer[ix].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            throw new Error("object should be clonable", e);
        }
        throw new NotFoundException("Cannot find server object by serial [" + bSerial + "]");
    }

    public Server getServer(String sName) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoServer.length; ix++) {
                // Names must match exactly, including case.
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
            // Indexes outside 0 to length - 1 end in NotFoundException.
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
                // Keeps the passed object itself; with no serial match the call changes nothing
                // and notifies no one.
                rgoServer[ix] = oServer;
                setChanged();
                notifyObservers();
                return;
            }
        }
    }
}
