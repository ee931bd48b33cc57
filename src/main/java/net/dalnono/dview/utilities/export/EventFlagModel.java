/*
 * Loads from the backend the events marked with the export flag for a set of cameras and keeps
 * them for lookup by ID. setSession must be called before load, since the stored session is sent
 * with the query and handed to each event through setAuth.
 */
package net.dalnono.dview.utilities.export;

import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.Event;
import net.dalnono.dview.backend.EventFlags;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class EventFlagModel {

  private Logger oLogger = Logger.getLogger(this.getClass().getName());

  private Event[] rgoEvent;
  private String sSess;
  private boolean fLoaded;

  private static final Event[] EMPTY_LIST = new Event[0];

  public EventFlagModel() {
    this.reset();
  }

  public boolean load(Integer[] rgbCamera) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      // Here the result itself is the array of event maps. If the backend fails, the previous list
      // and loaded flag stay as they were.
      Object[] rgoResult = (Object[])oServer.Query("event.getEventsByFlag", new Object[] { sSess, rgbCamera, EventFlags.EXPORT });
      rgoEvent = new Event[rgoResult.length];
      for (int ix = 0; ix < rgoResult.length; ix++) {
        rgoEvent[ix] = new Event((Map)rgoResult[ix]);
        rgoEvent[ix].setAuth(sSess);
      }
      fLoaded = true;
      return fLoaded;
    }catch (BackendException e) {
      throw new OfflineError("Backend not available to get event list by flag", e);
    }
  }

  public void reset() {
    rgoEvent = EMPTY_LIST;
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
   * Returns the first event with a matching ID; an unknown ID throws.
   */
  public Event getEvent(int bID) throws Exception {
    for (int ix = 0; ix < rgoEvent.length; ix++) {
      if (rgoEvent[ix].getID() == bID) {
        return rgoEvent[ix];
      }
    }
    throw new Exception("unknown event id-[" + bID + "]");
  }
}
