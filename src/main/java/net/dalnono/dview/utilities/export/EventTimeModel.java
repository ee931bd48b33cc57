/*
 * Loads from the backend the events of chosen cameras between two timestamps and remembers which
 * range was loaded. setSession must come first, as load sends that session and hands it to each
 * event through setAuth.
 */
package net.dalnono.dview.utilities.export;

import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.Event;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class EventTimeModel {

  private Logger oLogger = Logger.getLogger(this.getClass().getName());

  private Event[] rgoEvent;
  private String sSess;
  private String sTimestampStart, sTimestampEnd;
  private boolean fLoaded;

  private static final Event[] EMPTY_LIST = new Event[0];

  public EventTimeModel() {
    this.reset();
  }

  public boolean load(Integer[] rgbCamera, String sTimestampStart, String sTimestampEnd) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgoResult = (Object[])oServer.Query("event.getEventsByTime", new Object[] { sSess, rgbCamera, sTimestampStart, sTimestampEnd });
      rgoEvent = new Event[rgoResult.length];
      for (int ix = 0; ix < rgoResult.length; ix++) {
        rgoEvent[ix] = new Event((Map)rgoResult[ix]);
        rgoEvent[ix].setAuth(sSess);
      }
      // The range is stored only once every event has been built, so the timestamp getters
      // describe the list just loaded.
      this.sTimestampStart = sTimestampStart;
      this.sTimestampEnd = sTimestampEnd;
      fLoaded = true;
      return fLoaded;
    }catch (BackendException e) {
      // A backend failure clears the list, the range and the loaded flag before rethrowing, so no
      // stale events remain after an error.
      this.reset();
      throw new OfflineError("Backend not available getting event list by time", e);
    }
  }

  public void reset() {
    rgoEvent = EMPTY_LIST;
    // After reset both timestamps are empty strings rather than null.
    sTimestampStart = "";
    sTimestampEnd = "";
    fLoaded = false;
  }

  public void setSession(String sSess) {
    this.sSess = sSess;
  }

  public boolean checkIsLoaded() {
    return fLoaded;
  }

  public Event[] getList() {
    return rgoEvent;
  }

  /**
   * The first matching ID wins; an unknown ID throws an Exception.
   */
  public Event getEvent(int bID) throws Exception {
    for (int ix = 0; ix < rgoEvent.length; ix++) {
      if (rgoEvent[ix].getID() == bID) {
        return rgoEvent[ix];
      }
    }
    throw new Exception("unknown event id-[" + bID + "]");
  }

  public String getTimestampStart() {
    return sTimestampStart;
  }

  public String getTimestampEnd() {
    return sTimestampEnd;
  }
}
