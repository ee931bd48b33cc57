package net.dalnono.dview.playback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * One POS log entry built from a key/value map. Known keys fill the typed fields, and every other
 * key is kept in rgsLog and read back through getField.
 */
public class PosLog
{
   private int bID;
   private int bPos;
   private String sTimestamp;
   private HashMap<String, Object> rgsLog;
   private ArrayList<HashMap<String, Object>> rgsItem;
   private String[] rgsFile;
   private String sOverlay;
   
   /**
    * Shared zero-length array, so an entry without files never holds null in rgsFile.
    */
   private static final String[] EMPTY_LIST = new String[0];
   
   /** 
    * instantiates an empty pos log object.
    */
   public PosLog()
   {
      bID = 0;
      bPos = 0;
      sTimestamp = "";
      rgsLog = new HashMap<String, Object>();
      rgsItem = new ArrayList<HashMap<String, Object>>();
      rgsFile = EMPTY_LIST;
      sOverlay = "";
   }
   
   /* instantiates a pos log object from raw data.
    *
    * @param rgs Map with all the pos log information in a key=value pair
    */
   public PosLog(Map<String, Object> rgs)
   {
      this();
      thaw(rgs);
   }
   
   /**
    * sets the attributes with the event information
    *
    * @param rgs Map with all the pos log information in a key=value pair
    */
   public void thaw(Map<String, Object> rgs)
   {
      // Any failed cast or null unboxing on a known key becomes a DataCorruptionError that wraps
      // the cause. Keys handled before the failure keep their new values.
      try
      {
         Iterator<String> iter;
         String sKey;
         Object[] rgo;
         
         iter = rgs.keySet().iterator();
         while( iter.hasNext() )
         {
            sKey = iter.next();
            if( sKey.equals("bID") )
               bID = (Integer)rgs.get(sKey);
            else if( sKey.equals("bPos") )
               bPos = (Integer)rgs.get(sKey);
            else if( sKey.equals("sTimestamp") )
               sTimestamp = (String)rgs.get(sKey);
            else if( sKey.equals("rgsFile") )
            {
               // The files are copied element by element so rgsFile is a String[] whatever the
               // runtime type of the incoming array is.
               rgo = (Object[])rgs.get(sKey);
               rgsFile = new String[rgo.length];
               for( int ix=0; ix<rgo.length; ix++ )
                  rgsFile[ix] = (String)rgo[ix];
            }
            else if( sKey.equals("sOverlay") )
               sOverlay = (String)rgs.get(sKey);
            else if( sKey.equals("rgsItem") )
            {
               /*
                * This isn't always an array, so a failed
                * conversion is silently ignored.
                */
               try
               {
                  // Items are appended, so calling thaw twice accumulates sub-items. A failed cast
                  // part way through keeps the items added before it.
                  rgo = (Object[])rgs.get(sKey);
                  for( int ix=0; ix<rgo.length; ix++ )
                     rgsItem.add((HashMap<String, Object>)rgo[ix]);
               }
               catch(Exception e)
               {
                  // do nothing
               }
            }
            else
               rgsLog.put(sKey, rgs.get(sKey));
         }
      }
      catch(Exception e)
      {
         throw new DataCorruptionError("Pos Log Entry (Pos, Timestamp, Variable Field List, etc)", e);
      }
   }
   
   /**
    * gets the event id for this timestamp.
    *
    * @return event id
    */
   public int getID()
   {
      return bID;
   }
   
   /**
    * gets the pos that generated this entry
    *
    * @return id of the pos
    */
   public int getPos()
   {
      return bPos;
   }

   /**
    * gets the timestamp for this event.
    *
    * @return time of this event
    */
   public String getTimestamp()
   {
      return sTimestamp;
   }
   
   /**
    * gets the number of trasaction sub information
    * in this POS Log entry.
    *
    * @return number of sub-items
    */
   public int getSubCount()
   {
      return rgsItem.size();
   }

   /**
    * gets the value inside for a given field
    *
    * @param sField name of the field to get
    * @return value of the specified field
    */
   public Object getField(String sField)
   {
      // "DVR Timestamp" is always answered from sTimestamp, even when the map held its own key of
      // that name.
      if( sField.equals("DVR Timestamp") )
         return(sTimestamp);
      if( !rgsLog.containsKey(sField) )
         return(null);
      return(rgsLog.get(sField));
   }
   
   /**
    * gets the value inside a transaction (sub field)
    *
    * @param ix index of the sub-field to retrieve
    * @param sField name of the field to retrieve
    * @return value of the sub^field
    */
   public Object getSubField(int ix, String sField)
   {
      // An out-of-range index gives null rather than throwing.
      if( ix < 0 || ix >= rgsItem.size() )
         return(null);
      return(rgsItem.get(ix).get(sField));
   }
   
   /**
    * gets the timestamp for this event as a human readable
    * string.
    *
    * @param sFormat how to format to date time (DD/MM/YYYY HH:MM:SS, MM/DD/YYYY HH:MM:SS, MM/DD/YYYY hh:MM:SS PP, DD/MM/YYYY hh:MM:SS PP)
    * @return time of this event
    */
   public String getTimeAsText(String sFormat)
   {
      // sTimestamp must hold at least 14 digits laid out as YYYYMMDDHHMMSS (year 0-3, month 4-5,
      // day 6-7, hour 8-9, minute 10-11, second 12-13). A shorter value, including the empty
      // default, throws StringIndexOutOfBoundsException, and a non-numeric hour throws
      // NumberFormatException.
      String s = sTimestamp;
      String sMonth = s.substring(4, 6);
      String sDay = s.substring(6, 8);
      String sYear = s.substring(0, 4);
      String sHour = s.substring(8, 10);
      String sMinute = s.substring(10,12);
      String sSecond = s.substring(12,14);
      String sTOD = "AM";
      
      // compute the time of day
      int bHour = Integer.parseInt(sHour);
      // The 12-hour conversion maps hour 00 to 12 AM, 12 to 12 PM, 13 to 1 PM and 23 to 11 PM;
      // hours 1 to 11 stay AM unchanged.
      if( bHour == 0 )
      {
         bHour = 12;
         sTOD = "AM";
      }
      else if( bHour == 12 )
         sTOD = "PM";
      else if( bHour > 12 )
      {
         sTOD = "PM";
         bHour -= 12;
      }
      
      if( sFormat.equals("MM/DD/YYYY HH:MM:SS") )
         return(sMonth + "/" + sDay + "/" + sYear + " " + sHour + ":" + sMinute + ":" + sSecond);
      if( sFormat.equals("DD/MM/YYYY HH:MM:SS") )
         return(sDay + "/" + sMonth + "/" + sYear + " " + sHour + ":" + sMinute + ":" + sSecond);
      if( sFormat.equals("MM/DD/YYYY hh:MM:SS PP") )
      {
         // The 12-hour hour is not zero padded, so "09" is shown as "9" while minutes and seconds
         // keep their two digits.
         sHour = String.valueOf(bHour);
         return(sMonth + "/" + sDay + "/" + sYear + " " + sHour + ":" + sMinute + ":" + sSecond + " " + sTOD);
      }
      if( sFormat.equals("DD/MM/YYYY hh:MM:SS PP") )
      {
         sHour = String.valueOf(bHour);
         return(sDay + "/" + sMonth + "/" + sYear + " " + sHour + ":" + sMinute + ":" + sSecond + " " + sTOD);
      }
      
      // default should always be MM/DD/YYYY HH:MM:SS
      return(sMonth + "/" + sDay + "/" + sYear + " " + sHour + ":" + sMinute + ":" + sSecond);
   }
   
   /**
    * gets the preview picture that goes with
    * this timestamp, this is the first picture in the
    * array of pictures.
    *
    * @return filename for the preview picture
    */
   public String getPreview()
   {
      // An entry without files gives an empty string, never null.
      if(rgsFile.length == 0)
         return("");
      return(rgsFile[0]);
   }
   
   /**
    * gets the number of pictures associated
    * with this entry
    *
    * @return number of pictures in the array of files.
    */
   public int getNumFile()
   {
      return(rgsFile.length);
   }
   
   /**
    * gets the name of the overlay associated
    * with this entry
    *
    * @return name of the overlay
    */
   public String getOverlay()
   {
      return(sOverlay);
   }
   
   /**
    * gets the name of a file from the array.
    *
    * @param ix index in the array to retrieve
    * @return filename in that index
    */
   public String getFile(int ix)
   {
      if( ix < 0 || ix >= rgsFile.length )
         return("");
      return(rgsFile[ix]);
   }
   
   /**
    * gets the entire file array
    *
    * @return array of filenames for this entry
    */
   public String[] getFiles()
   {
      // This is the internal array itself, so changes made by the caller show up in this entry.
      return(rgsFile);
   }
}
