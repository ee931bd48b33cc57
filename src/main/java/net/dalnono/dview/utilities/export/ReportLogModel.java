package net.dalnono.dview.utilities.export;

import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;
import net.dalnono.dview.utilities.report.ReportLog;

/**
 * Model that manages a list of Report logs.  It is also the interface
 * to the RDA Servers Report export method.
 */
public class ReportLogModel {

    //{ attributes
    private Logger          oLogger;
    private ReportLog[]     rgoReportLog;
    /**
     * RDA Server session identifier.
     */
    private String          sSess;
    /**
     * Report list is in memory.
     */
    private boolean         fLoaded;
    //} attributes

    //{ static attributes
    private static final ReportLog[]  EMPTY_LIST = new ReportLog[0];
    //} static attributes

    //{ construction
    public ReportLogModel() {
        oLogger = Logger.getLogger(getClass().getName());
        reset();
    }
    //} construction

    //{ methods
    /**
     * Load Report log using time period values.
     *
     * @param sTimestampStart - ISO time to start Report log range
     * @param sTimestampEnd - ISO time to end Report log range
     *
     * @return loading successful?
     */
    public boolean load(String sTimestampStart, String sTimestampEnd) {
        try {
            // access backend
            Store oStore = Store.getInstance();
            // The server comes from the shared Store under "oServer". setSession must already have
            // supplied the session.
            RDAServer oServer = (RDAServer) oStore.get("oServer");

            // call report.getExportReports method
            Object[] rgoResult = (Object[]) oServer.Query("report.getExportReports",
                                                                    new Object[]{sSess, "Alarm", sTimestampStart, sTimestampEnd});
            // The list is replaced only after the query succeeds. On failure the previous list and
            // fLoaded are left as they were.
            rgoReportLog = new ReportLog[rgoResult.length];
            for (int ix = 0; ix < rgoResult.length; ix++) {
                rgoReportLog[ix] = new ReportLog((Map) rgoResult[ix]);
            }
            fLoaded = true;

            // Always true here. Failure is signalled by OfflineError, not by a false return.
            return fLoaded;

        }
        catch (BackendException e) {
            throw new OfflineError("Backend not available to load Reports.", e);
        }
    }

    /**
     * Reset model.
     */
    public void reset() {
        // A shared empty array is used, so getList never returns null.
        rgoReportLog = EMPTY_LIST;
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
    //} methods

    //{ get/set methods
    /**
     * Check Report log list is loaded?
     *
     * @return in memory?, true is in memory; false is not in memory
     */
    public boolean checkIsLoaded() {
        return fLoaded;
    }

    /**
     * Get Report list.
     *
     * @return Report list
     */
    public ReportLog[] getList() {
        // Returns the model's own array, not a copy.
        return rgoReportLog;
    }

    /**
     * Get specific Report log, given its identifier.
     *
     * @param bID - identifier of Report log
     *
     * @throws Exception - unknown Report log identifier
     */
    public ReportLog getReportLog(int bID) throws Exception {
        // Linear search. If two logs share an ID, the first one in the list is returned.
        for (int ix = 0; ix < rgoReportLog.length; ix++) {
            if (rgoReportLog[ix].getID() != bID) continue;
            return rgoReportLog[ix];
        }

        throw new Exception("unknown report log id-[" + bID + "]");
    }
    //} get/set methods

}
