package net.dalnono.dview.utilities.export;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.playback.PosLog;

/**
 * Model that manages a list of POS logs.  It is also the interface
 * to the RDA Servers POS export method.
 */
public class PosLogModel extends Observable {

    //{ attributes
    /**
     * RDA Server that contains POS logs.
     */
    private RDAServer   oServer;
    /**
     * List of time-selected POS logs.
     */
    private ArrayList<PosLog>   rgoLog;
    /**
     * RDA Server session identifier.
     */
    private String          sSess;
    /**
     * POS list is in memory.
     */
    private boolean         fLoaded;
    //} attributes

    //{ static attributes
    private static final String[]  EMPTY_STRING_LIST = {};
    //} static attributes

    //{ construction
    public PosLogModel() {
        rgoLog = new ArrayList<PosLog>();
        reset();
    }
    //} construction

    //{ methods
    /**
     * Load POS log using time period and ticket range values.
     *
     * @param sTimestampStart - ISO time to start POS log range
     * @param sTimestampEnd - ISO time to end POS log range
     * @param bTicketStart - first ticket number
     * @param bTicketEnd - last ticket number
     *
     * @return loading successful?
     */
    public boolean load(String sTimestampStart, String sTimestampEnd, int bTicketStart, int bTicketEnd) {
        try {
            // access backend
            Store oStore = Store.getInstance();
            // The server set by setServer is used; otherwise it comes from the shared Store
            // under "oServer".
            RDAServer oServer = (this.oServer != null) ? this.oServer : (RDAServer) oStore.get("oServer");

            // The list is cleared before the query. After a BackendException the model is
            // therefore empty and reports not loaded.
            reset();
            if (oServer == null)
                return false;

            // call pos.getExportList method
            Object[] rgoResult = (Object[]) oServer.Query("pos.getExportList",
                                                                    new Object[]{sSess, sTimestampStart, sTimestampEnd, bTicketStart, bTicketEnd});
            rgoLog.ensureCapacity(rgoLog.size() + rgoResult.length);
            for (int ix = 0; ix < rgoResult.length; ix++) {
                rgoLog.add(new PosLog((Map) rgoResult[ix]));
            }
            // Observers are notified before fLoaded is set. An observer that calls checkIsLoaded
            // during update still sees false.
            setChanged();
            notifyObservers();
            fLoaded = true;

            return true;
        }
        catch (BackendException e) {
            return false;

        }
    }

    /**
     * Reset model.
     */
    public void reset() {
        rgoLog.clear();
        fLoaded = false;
    }

    /**
     * Set RDA Server session identifier.
     *
     * @param sSess - session identifier
     */
    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    /**
     * Set PoS Server.
     *
     * @param sServer - PoS Server
     */
    public void setServer(String sServer) {
        try {
            // Any construction failure leaves oServer null.
            oServer = new RDAServer(sServer);
        }
        catch (Exception e) {
            oServer = null;
        }
    }
    //} methods

    //{ get/set methods
    /**
     * Check POS log list is loaded?
     *
     * @return in memory?, true is in memory; false is not in memory
     */
    public boolean checkIsLoaded() {
        return fLoaded;
    }

    /**
     * Get POS list.
     *
     * @return POS list
     */
    public PosLog[] getList() {
        // Returns a new array. Changing it does not change the model's list.
        PosLog[]   rgo = new PosLog[rgoLog.size()];
        return rgoLog.toArray(rgo);
    }

    /**
     * Get specific POS log, given its array index.
     *
     * @param ix - index to POS log
     *
     * @throws Exception - bad POS log index
     */
    public PosLog getLog(int ix) throws Exception {
        if ((ix < 0) || (ix >= rgoLog.size()))
            throw new Exception("unknown log index-[" + ix + "]");

        return rgoLog.get(ix);
    }
    //} get/set methods

}
