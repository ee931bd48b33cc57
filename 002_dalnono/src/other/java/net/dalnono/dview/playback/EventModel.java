package net.dalnono.dview.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.dalnono.dview.backend.CloudCamera;
import net.dalnono.dview.backend.CloudEvent;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class EventModel extends Observable
{
  private RDAServer oServer;
  private Event rgoEvent[];
  private int bSerial;
  private int bCameraID;
  private String sYMDHMS;
  private String sYMDHMSPrev;
  private String sYMDHMSNext;
  private String sAuth;
  private boolean fLoaded;
  private Logger oLogger = Logger.getLogger(getClass().getName());
  private CloudModel oCloudModel;
  
  private static final Event[] EMPTY_LIST = new Event[0];

  public EventModel(CloudModel oCloudModel) 
  {
    this.oCloudModel = oCloudModel;
    reset();
  }

  /*******************************************************************************
  * Goes to the server and grabs the event list for the given camera, with dates
  * starting on/after the given value
  *******************************************************************************/
  public int load(int bSerial, int bCameraID, String sYMDHMS, int bFlags, int bNumEvents) 
  {
    try
    {
      // setAuth and setServer must be called first. setServer leaves the server null if
      // construction fails.
      if ((sAuth == null) || (oServer == null))
      {
        throw new BackendException("null backend");
      }

      this.sYMDHMS = sYMDHMS;

      // Same serial and camera as the last successful load: try to find the index in the cached
      // list instead of querying. A returned index means nothing was reloaded, and -1 means a
      // fresh list was fetched.
      if ((this.bSerial == bSerial) && (this.bCameraID == bCameraID)) 
      {
        try 
        {
          SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddkkmmss");
          Date oDate = oFormat.parse(sYMDHMS);
          long bTimestampSearch = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime());
          long bTimestampEvent;
          for (int ix = 0; ix < rgoEvent.length; ix++)
          {
            oDate = oFormat.parse(rgoEvent[ix].getTimestamp());
            bTimestampEvent = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime());
            // A search time at or before the first cached event cannot be served from the cache,
            // so leave the loop and query.
            if (ix == 0 && bTimestampSearch <= bTimestampEvent)
            {
              break;
            }
            // Returns the first event that starts after the search time, or whose span from start
            // to start plus length contains it. Index 8 never matches on containment alone, so a
            // hit there leads to a reload.
            if ((bTimestampSearch < bTimestampEvent) || 
                ((bTimestampSearch >= bTimestampEvent) && 
                (bTimestampSearch <= bTimestampEvent + rgoEvent[ix].getLength()) && 
                !(ix == 8)))
            {
              // make sure case when events overlap is covered
              return ix;
            }
          }
        } 
        catch (Exception e) {}
      }

      Object[] rgoResult2 = null;

      sYMDHMSPrev = null;
      sYMDHMSNext = null;
      
      if (CloudModel.isCloudSerial(bSerial))
      {
        CloudCamera oCam = oCloudModel.getCamera(bCameraID);
        @SuppressWarnings("unchecked")
        Map<String, Object> rgoRes = (Map<String,Object>)oCloudModel.oServer.Query("/ve/playbackevents?device=" + oCam.getDeviceID() + "&cam=" + oCam.getCamera() + "&start=" + sYMDHMS + "&numevents=" + 9 + "&raw=1");

        if (rgoRes != null)
        {
          if (rgoRes.containsKey("result"))
            rgoResult2 = (Object[])rgoRes.get("result");

          if (rgoRes.containsKey("sTimestampPrev")) {
            sYMDHMSPrev = (String)rgoRes.get("sTimestampPrev");
            // An empty string from the server is stored as null, meaning no previous page.
            if (sYMDHMSPrev.equals("")) 
              sYMDHMSPrev = null;
          }

          if (rgoRes.containsKey("sTimestampNext")) {
            sYMDHMSNext = (String)rgoRes.get("sTimestampNext");
            if (sYMDHMSNext.equals("")) 
              sYMDHMSNext = null;
          }
        }

        if (rgoResult2 == null)
          throw new BackendException("null result");
      }
      else
      {
        Object[] rgoResult = (Object[])oServer.Query("event.getEvents", sAuth, bCameraID, sYMDHMS, bFlags, bNumEvents);

        // Result layout: [0] previous timestamp, [1] next timestamp, [2] event maps.
        if ((rgoResult[0] != null) && (!((String)rgoResult[0]).equals(""))) 
          sYMDHMSPrev = (String)rgoResult[0];
        if ((rgoResult[1] != null) && (!((String)rgoResult[1]).equals(""))) 
          sYMDHMSNext = (String)rgoResult[1];
        rgoResult2 = (Object[])rgoResult[2];
      }

      rgoEvent = new Event[rgoResult2.length];

      for (int ix = 0; ix < rgoResult2.length; ix++) 
      {
        rgoEvent[ix] = new Event((Map<String,Object>)rgoResult2[ix]);
        rgoEvent[ix].setAuth(sAuth);
        rgoEvent[ix].setServer(oServer);

        if (CloudModel.isCloudSerial(bSerial))
        {
          rgoEvent[ix].setCloudEvent(new CloudEvent((Map<String,Object>)rgoResult2[ix]));
        }

        boolean fPrev = false;
        boolean fNext = false;
        // The first event has a previous page only if the server gave a previous timestamp, and
        // the last event has a next page only if it gave a next one. Interior events
        // always link both ways. For example, with 3 events, bNumEvents 3 and a next timestamp,
        // index 2 gets next set and index 0 gets prev only if a previous timestamp exists.
        if (ix == 0 && sYMDHMSPrev != null) 
        {
          fPrev = true;
        }
        if (ix == rgoEvent.length - 1 && sYMDHMSNext != null) 
        {
          fNext = true;
        }

        if (ix > 0) 
        {
          fPrev = true;
        }
        if (ix < rgoEvent.length - 1) 
        {
          fNext = true;
        }

        rgoEvent[ix].setPrev(fPrev);
        rgoEvent[ix].setNext(fNext);
      }

      // Stored only after a successful load, so the cache check above applies only to a completed
      // list.
      this.bSerial = bSerial;
      this.bCameraID = bCameraID;
      fLoaded = true;
      setChanged();
      notifyObservers();
      return -1;
    } 
    catch (BackendException e)
    {
      // Clears the identity so the next load always queries again. The old list is kept.
      this.bSerial = -1;
      this.bCameraID = -1;
      throw new OfflineError("Error getting playback information for Search", e);
    }
  }

  /*******************************************************************************
  * Resets model to startup state and notifies observers
  *******************************************************************************/
  public void reset() 
  {
    reset(true);
  }

  /*******************************************************************************
  * Resets model to startup state
  *******************************************************************************/
  public void reset(boolean fNotify) 
  {
    oServer = null;
    sAuth = null;
    sYMDHMSPrev = null;
    sYMDHMSNext = null;
    // The list is never null, so getList and getEvent can iterate before any load.
    rgoEvent = EMPTY_LIST;
    bSerial = -1;
    bCameraID = -1;
    fLoaded = false;

    if (!fNotify) return;
    setChanged();
    notifyObservers();
  }

  /*******************************************************************************
  * This method sets the session key (or user:password) to use when querying the
  * RDA server
  *******************************************************************************/
  public void setAuth(String sSess, String sUser, String sPass) 
  {
    if (sSess != null) 
    {
      sAuth = sSess;
    } 
    else 
    {
      // Used only when no session key is given.
      sAuth = sUser + ":" + sPass;
    }
  }
  /**
  * This method sets the server address to query
  **/
  public void setServer(String sServer) 
  {
    try
    {
      oServer = new RDAServer(sServer);
    }
    catch (Exception e)
    {
      oServer = null;
    }
  }

  /**
  * Returns whether or not the list has been loaded
  **/
  public boolean checkIsLoaded() 
  {
    return fLoaded;
  }

  /**
  * Returns the loaded list
  **/
  public Event[] getList() 
  {
    return rgoEvent;
  }
    
  /**
  * Returns the loaded event with the given id
  **/
  public Event getEvent(int bID) throws Exception
  {
    for (int ix = 0; ix < rgoEvent.length; ix++) 
    {
        if (rgoEvent[ix].getID() == bID) return rgoEvent[ix];
    }      
    throw new Exception("unknown event id-[" + bID + "]");
  }
  /**
  * Returns start timestamp
  **/
  public String getTimestamp() 
  {
    return sYMDHMS;
  }
  /**
  * Returns previous timestamp
  **/
  public String getPrevTimestamp() 
  {
    return sYMDHMSPrev;
  }
  /**
  * Returns next timestamp
  **/
  public String getNextTimestamp() 
  {
    return sYMDHMSNext;
  } 
}
