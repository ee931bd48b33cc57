package net.dalnono.dview.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

/**
* Event data model (array of Event objects) 
*
* @package net.dalnono.dview.playback
*/
public class EventModel extends Observable
{
   /********************************************************************************************/
   /*                                         variables                                        */
   /********************************************************************************************/

   /** Backend object */
   private RDAServer oServer;

   /** Logger */
   private Logger oLogger = Logger.getLogger(getClass().getName()); 

   /** array of Event objects */
   private Event[] rgoEvent;

   /** previous timestamp */
   private String sYMDHMSPrev;

   /** next timestamp */
   private String sYMDHMSNext;

   /** serial number */
   private int bSerial;

   /** camera id */
   private int bCameraID;

   /** auth string (session id or user:password) */
   private String sAuth;

   /** has query been run? */
   private boolean fLoaded;

   /** empty event array */
   private static final Event[] EMPTY_LIST = new Event[0];

   /** timestamp */
   private String sYMDHMS;
   /********************************************************************************************/
   /*                                    class initializer                                     */
   /********************************************************************************************/

   /**
   * Constructor
   *
   * Reset all object variables.
   */
   public EventModel() 
   {
      reset();
   }

   /********************************************************************************************/
   /*                                        accessors                                         */
   /********************************************************************************************/

   /** 
   * load a new list of event objects.
   *
   * @param bSerial serial number for timestamp
   * @param bCameraID camera ID for timestamp
   * @param sYMDHMS timestamp
   * @param bFlags download flags
   * @param bNumEvents number of events to return
   *
   * @returns -1 if reload was successful, event index if search was successful.
   */
   public int load(int bSerial, int bCameraID, String sYMDHMS, int bFlags, int bNumEvents) 
   {
      try
      {
         long bTimestampSearch, bTimestampEvent;
         Object[] rgoList, rgoResult;
         SimpleDateFormat oDateFormat;

         /***************************************************************************************/
         /*                               sanity check                                          */
         /***************************************************************************************/

         if (oServer == null || sAuth == null)
            throw new BackendException("null backend");

         /***************************************************************************************/
         /*                               timestamp seek?                                       */
         /***************************************************************************************/

         this.sYMDHMS = sYMDHMS;
       // The loaded array is only searched when the serial and camera match the last successful
       // load. reset() and a backend failure set both to -1, which forces a new query.
       if (this.bSerial == bSerial && this.bCameraID == bCameraID)
       {
         // Any exception during the seek, including a timestamp that fails to parse, abandons the
         // seek and falls through to a fresh backend query.
         try 
         {
          // seek loaded array for the event containing or following the search timestamp
          oDateFormat = new java.text.SimpleDateFormat("yyyyMMddkkmmss");

          Date oDate = oDateFormat.parse(sYMDHMS);
          // Both sides are compared in whole seconds. The pattern uses kk, the hour of day from 1
          // to 24, for both the search string and the event timestamps.
          bTimestampSearch = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime());
          
          // For each event, a search time before its start returns that index, and a time from its
          // start through start plus getLength() returns it as well. A search at or before the
          // first event's start leaves the loop and queries the backend again, so the caller gets
          // -1 rather than 0. For example, with an event starting at 10:00:00 and a length of 30,
          // a search at 10:00:20 returns its index, while 10:00:40 moves on to the next event.
          for (int ix = 0; ix < rgoEvent.length; ix++)
             {
           oDate = oDateFormat.parse(rgoEvent[ix].getTimestamp());
           bTimestampEvent = TimeUnit.MILLISECONDS.toSeconds(oDate.getTime());

           /***************************************************************************************/
           /*                 bTimestampSearch before or within this event?                       */
           /***************************************************************************************/

           if (ix == 0 && bTimestampSearch <= bTimestampEvent)
             break;
          
           if (bTimestampSearch < bTimestampEvent)
             return ix;
           else if (bTimestampSearch >= bTimestampEvent)
           {
             if (bTimestampSearch > bTimestampEvent + rgoEvent[ix].getLength())
               continue;
          
             return ix;
           }
    
         }  // for (ix)      
       } catch (Exception e) {}
     } // if same serial and camera
            
         /***************************************************************************************/
         /*                               create list                                           */
         /***************************************************************************************/

         rgoResult = (Object[]) oServer.Query("event.getEvents", new Object[] { sAuth, bCameraID, sYMDHMS, bFlags, bNumEvents }); 

         /********************************************************************************************/
         /*                                  previous timestamp (set to null if empty)               */
         /********************************************************************************************/

         sYMDHMSPrev = null;

         // The backend result holds the previous timestamp at [0], the next timestamp at [1] and
         // the array of event maps at [2]. Empty strings are stored as null, so callers only need
         // to test for null.
         if (rgoResult[0] != null && !((String) rgoResult[0]).equals(""))
            sYMDHMSPrev = (String) rgoResult[0];

         /********************************************************************************************/
         /*                                        next timestamp (set to null if empty)             */
         /********************************************************************************************/

         sYMDHMSNext = null;

         if (rgoResult[1] != null && !((String) rgoResult[1]).equals(""))
            sYMDHMSNext = (String) rgoResult[1];

         /***************************************************************************************/
         /*                                add all events to array                              */
         /***************************************************************************************/

       rgoList = (Object[]) rgoResult[2];
       rgoEvent = new Event[rgoList.length];

	 for (int ix = 0; ix < rgoList.length; ix++)
         {
            rgoEvent[ix] = new Event((Map) rgoList[ix]);
            rgoEvent[ix].setAuth(sAuth);
            rgoEvent[ix].setServer(oServer);
			
			boolean fPrev = false;
			boolean fNext = false;
			
			// The first event has a previous event only when the server reported an earlier
			// timestamp, and every later event always has one. Every event except the last has a
			// next event. The last event also gets next when a later timestamp exists; with 5
			// events, index 4 gets it only when sYMDHMSNext is non-null.
			if (ix == 0 && sYMDHMSPrev != null)
				fPrev = true;

			if (ix == (rgoEvent.length - 1) && sYMDHMSNext != null)
				fNext = true;
				
			if (ix > 0)
				fPrev = true;
				
			if (ix < (rgoEvent.length - 1))
				fNext = true;
				
			rgoEvent[ix].setPrev(fPrev);
			rgoEvent[ix].setNext(fNext);
         }
			
         /***************************************************************************************/
         /*                                store state and notify                               */
         /***************************************************************************************/

         this.bSerial = bSerial;
         // Serial and camera are recorded only after the new list is built, so the next call's
         // seek runs against this list.
         this.bCameraID = bCameraID;

         fLoaded = true;

         setChanged();
         notifyObservers();
         // -1 marks a fresh load and can never be confused with an event index.
         return -1;
      }
      catch (BackendException oBackendException)
      {
         // Clearing serial and camera makes the next load query the backend instead of seeking in
         // the current array.
         this.bSerial = -1;
         this.bCameraID = -1;

         throw new OfflineError("Error getting playback information for Search", oBackendException);
      }
   }

   /** 
   * remove all event objects.
   */
   public void reset() 
   {
      reset(true);
   }

   /** 
   * remove all event objects and nofify observers.
   *
   * @param fNotify whether to notify observers or not
   */
   public void reset(boolean fNotify) 
   {
      // Server and auth are dropped too, so setServer() and setAuth() must be called again before
      // load(). Otherwise load() raises OfflineError.
      oServer = null;
      sAuth = null;

      sYMDHMSPrev = null;
      sYMDHMSNext = null;
      // The shared empty array keeps getList() and the seek loop working on a non-null array.
      rgoEvent = EMPTY_LIST;

      bSerial = -1;
      bCameraID = -1;
      fLoaded = false;

      if (!fNotify)
         return;

      setChanged();
      notifyObservers();
   }

   /** 
   * Assign auth object. This call MUST be made before load().
   *
   * @param sSess auth session id
   * @param sUser auth user id
   * @param sPass auth password 
   */
   public void setAuth(String sSess, String sUser, String sPass) 
   {
      if (sSess != null)
      {
         // A session id takes precedence; only when it is null is "user:password" used.
         sAuth = sSess;
      } else {
        sAuth = sUser + ":" + sPass; 
   }
   }

   /** 
   * Create backend server object. This call MUST be made before load().
   *
   * @param sServer the backend url 
   */
   public void setServer(String sServer) 
   {
      // Any construction failure leaves oServer null, which load() reports as OfflineError.
      try { oServer = new RDAServer(sServer); } 
      catch (Exception oException) { oServer = null; }
   }

   /** 
   * Return loaded flag.
   *
   * @returns loaded flag
   */
   public boolean checkIsLoaded() 
   {
      return fLoaded;
   }

   /** 
   * return the list of event objects.
   *
   * @returns the list
   */
   public Event[] getList()
   {
      return rgoEvent;
   }

   /** 
   * return the event object corresponding to the passed id
   *
   * @param bID an event id
   * @returns an event object
   */
   public Event getEvent(int bID) throws Exception
   {
      for (int ix = 0; ix < rgoEvent.length; ix++)
      {
         if (rgoEvent[ix].getID() == bID)
            return rgoEvent[ix];
      }

      // An unknown id throws rather than returning null.
      throw new Exception("unknown event id-[" + bID + "]");
   }

   /** 
   * return the currently displayed timestamp
   *
   * @returns the currently displayed timestamp
   */
   public String getTimestamp()
    {
      // sYMDHMS holds the last requested timestamp even when that query failed, because it is set
      // before the query runs.
      return sYMDHMS;
   }
   
   /** 
   * return the timestamp of the event before the first event.
   *
   * @returns the timestamp
   */
   public String getPrevTimestamp()
    {
      return sYMDHMSPrev;
   }

   /** 
   * return the timestamp of the event after the last event.
   *
   * @returns the timestamp
   */
   public String getNextTimestamp()
    {
      return sYMDHMSNext;
   }
}
