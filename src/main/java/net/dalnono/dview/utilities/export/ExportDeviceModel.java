/*
 * Holds the export device list fetched from the backend for one session and user, and tells
 * registered observers when the list is loaded or reset. The constructor resets state, and
 * setSession and setUser should be called before load, because its query sends both values. reload
 * clears and refetches the list, while getList, getListName and getDevice read the cached list.
 * The name list hides devices of type zipdl when the Store flag fLocal is true.
 */
package net.dalnono.dview.utilities.export;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class ExportDeviceModel extends Observable {
   
   private String                  sSess;
   private String                  sUser;
   /**
    * Cached devices in server reply order; load appends rather than replaces, which is why reload
    * clears the list first.
    */
   private ArrayList<ExportDevice> rgoExportDevice  = new ArrayList<ExportDevice>();
   /**
    * Set only by a completed load, cleared by reset and exposed through checkIsLoaded.
    */
   private boolean                 fLoaded;
    
   public ExportDeviceModel() {
      reset();
   }

   public void load() {
      try {
         Store     oStore  = Store.getInstance();
         RDAServer oServer = (RDAServer)oStore.get("oServer");
         Object [] rgoResult;
         
         // The reply is an array with one Map per device, each wrapped in an ExportDevice below; a
         // BackendException from the query becomes an unchecked OfflineError.
         rgoResult = (Object [])oServer.Query("export.getExportDevices", new Object[] { sSess,sUser });
         
         rgoExportDevice.ensureCapacity(rgoResult.length);
         
         for (int ix = 0; ix < rgoResult.length; ix++) {
            rgoExportDevice.add(new ExportDevice((Map)rgoResult[ix]));
         }
         
         fLoaded = true;
         
         // Observable sends nothing unless setChanged is called before notifyObservers.
         setChanged();
         notifyObservers();
      } catch (BackendException e) {
         throw new OfflineError("Backend not available to query export devices", e);
      }
   }
 
   /**
    * Returns true only when the device count differs, e.g. 3 before and 4 after gives true, but a
    * list whose entries changed while staying at 3 gives false.
    */
   public Boolean reload() {
      int iSize = rgoExportDevice.size();
      rgoExportDevice.clear();
      load();
      if (rgoExportDevice.size() != iSize) {
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * Only the user is blanked; the session set earlier is kept. Observers are notified even though
    * the list is now empty.
    */
   public void reset() {
      rgoExportDevice.clear();
      
      sUser    = "";

      fLoaded  = false;
      
      setChanged();
      notifyObservers();
   }
   
   public void setSession(String sSess) {
      this.sSess = sSess;
   }
   
   public void setUser(String sUser) {
      this.sUser = sUser;
   }

   public boolean checkIsLoaded() {
      return fLoaded;
   }
   
   public ExportDevice [] getList() {
        ExportDevice [] rgo = new ExportDevice[rgoExportDevice.size()];
        return rgoExportDevice.toArray(rgo);
   }

   public String [] getListName() {
      Store                   oStore                      = Store.getInstance();
      boolean                 fLocal                      = ((Boolean)oStore.get("fLocal")).booleanValue();
      ArrayList<String>       rgoResultFilteredList       = new ArrayList<String>();
      String []               rgo;

      for (int ix = 0; ix < rgoExportDevice.size(); ix++) {
         // Devices of type zipdl are listed only when fLocal is false, and every other type always
         // passes; with two devices of types other and zipdl, fLocal true yields one name and
         // false yields two.
         if (rgoExportDevice.get(ix).getType().equals("zipdl")) {
            if (!fLocal) {
               rgoResultFilteredList.add(rgoExportDevice.get(ix).getName());
            }
         } else {
            rgoResultFilteredList.add(rgoExportDevice.get(ix).getName());
         }
      }
      rgo = new String[rgoResultFilteredList.size()];
      return rgoResultFilteredList.toArray(rgo);
   }
    
   /**
    * Linear search returning the first device whose name is exactly equal. Unlike getListName it
    * applies no zipdl filter, so a hidden device is still found. A name not in the list raises a
    * checked Exception naming it.
    */
   public ExportDevice getDevice(String sName) throws Exception {
      ExportDevice oDevice;
      
      for (int ix = 0; ix < rgoExportDevice.size(); ix++) {
         oDevice = rgoExportDevice.get(ix);
         if (oDevice.getName().equals(sName)) {
            return oDevice;
         }
      }
      throw new Exception("unknown device name-[" + sName + "]");
   }
}
