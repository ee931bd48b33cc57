/*
 * Extends the backend event with two flags that record whether a previous and a next event exist,
 * and formats the inherited sTimestamp as text. The flags are only stored here; callers set them
 * and read them.
 */
package net.dalnono.dview.playback;

import java.util.Map;

public class Event extends net.dalnono.dview.backend.Event {
   private boolean fPrev;
   private boolean fNext;
   
   /**
    * Both flags start false; the map constructor leaves them at Java's default, which is also
    * false.
    */
   public Event()
   {
      super();
      fPrev = false;
      fNext = false;
   }
   
   public Event(Map<String, Object> rgs)
   {
      super(rgs);
   }
   
   public boolean hasPrev()
   {
      return fPrev;
   }

   public void setPrev(boolean fPrev)
   {
      this.fPrev = fPrev;
   }

   public boolean hasNext()
   {
      return fNext;
   }

   public void setNext(boolean fNext)
   {
      this.fNext = fNext;
   }

   /**
    * Reads sTimestamp as fixed-width digits, with year at 0-4, month 4-6, day 6-8, hour 8-10,
    * minute 10-12 and second 12-14, so it needs at least 14 characters.
    */
   public String getTimeAsText(String sFormat)
   {
      String s = this.sTimestamp;
      
      String sMonth = s.substring(4,6);
      String sDay = s.substring(6,8);
      String sYear = s.substring(0,4);
      String sHour = s.substring(8,10);
      String sMinute = s.substring(10,12);
      String sSecond = s.substring(12,14);
      
      String sTOD = "AM";
      int bHour = Integer.parseInt(sHour);
      // Converts to 12-hour form for the PP formats: hour 00 gives 12 AM, 12 gives 12 PM, 17 gives
      // 5 PM, and 09 gives 9 AM.
      if(bHour == 0)
      {
         bHour = 12;
         sTOD = "AM";
      } else if( bHour == 12 )
      {
         sTOD = "PM";
      } else if(bHour > 12)
      {
         sTOD = "PM";
         bHour -= 12;
      }
      
      if(sFormat.equals("MM/DD/YYYY HH:MM:SS"))
      {
         return sMonth+"/"+sDay+"/"+sYear+" "+sHour+":"+sMinute+":"+sSecond;
      } else if(sFormat.equals("DD/MM/YYYY HH:MM:SS"))
      {
         return sDay+"/"+sMonth+"/"+sYear+" "+sHour+":"+sMinute+":"+sSecond;
      } else if(sFormat.equals("MM/DD/YYYY hh:MM:SS PP"))
      {
         // In 12-hour output the hour loses its leading zero (9, not 09), while the 24-hour
         // formats keep the two-digit hour.
         sHour = String.valueOf(bHour);
         return sMonth+"/"+sDay+"/"+sYear+" "+sHour+":"+sMinute+":"+sSecond+" "+sTOD;
      } else if(sFormat.equals("DD/MM/YYYY hh:MM:SS PP"))
      {
         sHour = String.valueOf(bHour);
         return sDay+"/"+sMonth+"/"+sYear+" "+sHour+":"+sMinute+":"+sSecond+" "+sTOD;
      }
      
      // Any other format string falls back to the month-first 24-hour form.
      return sMonth+"/"+sDay+"/"+sYear+" "+sHour+":"+sMinute+":"+sSecond;
   }   
}
