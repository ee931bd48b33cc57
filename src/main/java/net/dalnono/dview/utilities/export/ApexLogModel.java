/*
 * Fetches Apex log records from the backend for a time range and an ID range and keeps them for
 * lookup by ID. setSession must come before load, since load sends the stored session with the
 * query; reset empties the list and clears the loaded flag.
 */
package net.dalnono.dview.utilities.export;

import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;
import net.dalnono.dview.utilities.apex.ApexLog;

public class ApexLogModel {

  private Logger oLogger = Logger.getLogger(this.getClass().getName());

  private ApexLog[] rgoApexLog;
  private String sSess;
  private boolean fLoaded;

  private static final ApexLog[] EMPTY_LIST = new ApexLog[0];

  public ApexLogModel() {
    this.reset();
  }

  public boolean load(String sTimestampStart, String sTimestampEnd, int bApexLogFrom, int bApexLogTo) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      // The result's third element holds the records as an array of maps, each becoming one
      // ApexLog. A failed query leaves the previous list and flag untouched.
      Object[] rgoResult = (Object[])oServer.Query("ticket.getTickets", new Object[] { sSess, 0, 0, sTimestampStart, sTimestampEnd, bApexLogFrom, bApexLogTo });
      Object[] rgoResult2 = (Object[])rgoResult[2];
      rgoApexLog = new ApexLog[rgoResult2.length];
      for (int ix = 0; ix < rgoResult2.length; ix++) {
        rgoApexLog[ix] = new ApexLog((Map)rgoResult2[ix]);
      }
      fLoaded = true;
      return fLoaded;
    }catch (BackendException e) {
      throw new OfflineError("Backend not available loading Apex tickets.", e);
    }
  }

  public void reset() {
    rgoApexLog = EMPTY_LIST;
    fLoaded = false;
  }

  public void setSession(String sSess) {
    this.sSess = sSess;
  }

  public boolean checkIsLoaded() {
    return fLoaded;
  }

  public ApexLog[] getList() {
    return rgoApexLog;
  }

  /**
   * Linear search returning the first record with a matching ID; an unknown ID throws instead of
   * returning null.
   */
  public ApexLog getApexLog(int bID) throws Exception {
    for (int ix = 0; ix < rgoApexLog.length; ix++) {
      if (rgoApexLog[ix].getID() == bID) {
        return rgoApexLog[ix];
      }
    }
    throw new Exception("unknown apex log id-[" + bID + "]");
  }
}
