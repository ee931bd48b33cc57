/*
 * Drives one server-side export at a time through the shared backend connection taken from the
 * Store, keeping its key, stage, progress, result filename and last error for the caller to read.
 * doExport starts the job and stores the returned key, getUpdate is polled until it returns true,
 * and getReturn collects the result and clears the key; cancelExport clears the key early. Those
 * three methods refuse with an error message when no key is held. Every query sends the session
 * given to setSession, and failures are logged and kept in sError rather than thrown.
 */
package net.dalnono.dview.utilities.export;

import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;

public class ExportModel {
   
   private Logger     oLogger;
   private String     sSess;
   private String     sFilename   = "";
   private String     sError      = "";
   /**
    * Server key of the export in progress, where empty means none; doExport sets it, and getReturn
    * and cancelExport empty it.
    */
   private String     sKey        = "";

   private String     sStage      = "";
   /**
    * Last progress value from getUpdate; it stays 0 until the first successful poll.
    */
   private int        bProgress   = 0;

   public ExportModel() {
      oLogger = Logger.getLogger(getClass().getName());
   }
   
   public boolean doDelete(String sFilename) {
      try {
         Store     oStore    = Store.getInstance(); 
         RDAServer oServer   = (RDAServer)oStore.get("oServer");
         
         // Any failure, including a reply that is not a Boolean, is logged and reported as false
         // without touching sError.
         return ((Boolean)oServer.Query("export.doDelete", new Object [] { sSess, sFilename })).booleanValue();
      } catch (Exception e) {
         oLogger.info("Error deleting export file [" + e.toString() + "]");
      }
      return false;
   }
   
   public boolean doExport(String sDevice, Integer [] rgbEvent, Integer [] rgbTicket, Integer [] rgbReport, Integer [] rgbPos, String [] rgoTimelapse, boolean fBlank, boolean fClearFlag, boolean fPlayer, boolean fPostOverlay, String sTimestampStart, String sTimestampEnd) {
      try {
         Store     oStore    = Store.getInstance(); 
         RDAServer oServer   = (RDAServer)oStore.get("oServer");
         
         // All selections and flags go to the server in this fixed order as one argument array;
         // the returned key replaces any key held here, and on failure the old key stays.
         sKey = (String)oServer.Query("export.doExport", new Object [] { sSess, sDevice, rgbEvent, rgbTicket, rgbReport, rgbPos, rgoTimelapse, fBlank, fClearFlag, fPlayer, fPostOverlay, sTimestampStart, sTimestampEnd });
         return true;
      } catch (Exception e) { 
         oLogger.info("Error starting export [" + e.toString() + "]");
         sError = e.toString();
      }
      return false;
   }
   
   public boolean getUpdate() {
      try {
         Store       oStore    = Store.getInstance(); 
         RDAServer   oServer   = (RDAServer)oStore.get("oServer");
         Object []   rgo;
         boolean     fFinished;

         // Returning true with no key lets a polling loop stop at once, with the reason available
         // from getError.
         if (sKey.equals("")) { 
            sError = "No export in progress!";
            return true;
         }
         
         // The reply is nested as [finished, [stage, progress]], e.g. [false, ["copy", 40]] sets
         // stage copy and progress 40 and returns false.
         rgo = (Object [])oServer.Query("export.getExportUpdate", new Object [] { sSess, sKey });

         fFinished = ((Boolean)rgo[0]).booleanValue();
         rgo         = (Object [])rgo[1];
         sStage      = (String)rgo[0];
         bProgress   = ((Integer)rgo[1]).intValue();
         
         return fFinished;
      } catch (Exception e) {
         oLogger.info("Error getting export update status [" + e.toString() + "]");
         sError = e.toString();
         // A failed poll also reports finished so polling ends; stage and progress then keep their
         // previous values and getError holds the reason.
         return true;
      }
   }
   
   public ExportSchedule [] getExportSchedule() {
      // Starts as an empty array so that a failed query returns no entries instead of null.
      ExportSchedule [] rgoExportSchedule = new ExportSchedule [0]; 
      Object []         rgo;
      
      try {
         Store       oStore    = Store.getInstance(); 
         RDAServer   oServer   = (RDAServer)oStore.get("oServer");
         
         rgo = (Object [])oServer.Query("export.getExportSchedule", new Object [] { sSess });
         
         // Each reply element is a Map describing one schedule, wrapped in an ExportSchedule.
         rgoExportSchedule = new ExportSchedule[rgo.length];
         for (int i = 0; i < rgo.length; i++) {
            rgoExportSchedule[i] = new ExportSchedule((Map)rgo[i]);
         }
         return rgoExportSchedule;
      } catch (Exception e) {
         oLogger.info("Error getting export schedule [" + e.toString() + "]");
         sError = e.toString();
         return rgoExportSchedule;
      }
   }
   
   public void setExportSchedule(ExportSchedule oExportSchedule) {
      try {
         Store       oStore    = Store.getInstance(); 
         RDAServer   oServer   = (RDAServer)oStore.get("oServer");
         
         // The schedule is sent in the form its freeze method produces; the server's reply is
         // ignored.
         oServer.Query("export.setExportSchedule", new Object [] { sSess, oExportSchedule.freeze() });
      } catch (Exception e) {
         oLogger.info("Error setting export schedule [" + e.toString() + "]");
         sError = e.toString();
      }
   }

   public boolean getReturn() {
      try {
         Store       oStore    = Store.getInstance(); 
         RDAServer   oServer   = (RDAServer)oStore.get("oServer");
         Object []   rgo;

         if (sKey.equals("")) { 
            sError = "No export in progress!";
            return false;
         }
         
         // The reply holds [filename, error], and an empty error string means success. The key is
         // cleared only after both values are read, so a failed query keeps it for another
         // attempt.
         rgo = (Object [])oServer.Query("export.getExportReturn", new Object [] { sSess, sKey });
         sFilename   = (String)rgo[0];
         sError      = (String)rgo[1];
         sKey        = "";

         return sError.equals("");
      } catch (Exception e) { 
         oLogger.info("Error getting export return status [" + e.toString() + "]");
         sError = e.toString();
         return false;
      }
   }
   
   public void cancelExport() {
      try {
         Store       oStore    = Store.getInstance(); 
         RDAServer   oServer   = (RDAServer)oStore.get("oServer");
         
         if (sKey.equals("")) { 
            sError = "No export in progress!";
            return;
         }
         
         oServer.Query("export.cancelExport", new Object [] { sSess, sKey });
         // The key is dropped only after the cancel query returns, so a failed cancel leaves the
         // export tracked.
         sKey = "";
      } catch (Exception e) {
         oLogger.info("Error cancelling export [" + e.toString() + "]");
         sError = e.toString();
      }
      return;
   }

   public void setSession(String sSess) {
      this.sSess = sSess;
   }
  
   public String getFilename() {
      return sFilename;
   }
   
   public String getError() {
      return sError;
   }
   
   public String getStage() {
      return sStage;
   }  
   
   public int getProgress() {
      return bProgress;
   }  
}
