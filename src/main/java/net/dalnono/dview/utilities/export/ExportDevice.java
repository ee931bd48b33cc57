package net.dalnono.dview.utilities.export;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * One export (or backup) device as the backend lists it: its name, its type ("zipdl", "dlul",
 * "burn...") and the most bytes it takes.
 */
public class ExportDevice {

   private String    sName;
   private String    sType;
   private long      bMax;

   /**
    * Unknown keys are ignored. bMax may come as any number. A wrongly typed value becomes
    * DataCorruptionError.
    */
   public ExportDevice(Map<?, ?> rgs) {
      sName = "";
      sType = "";
      bMax  = 0;
      try {
         for (Iterator<?> iter = rgs.keySet().iterator(); iter.hasNext();) {
            Object sKey = iter.next();

            if (sKey.equals("sName")) {
               sName = (String)rgs.get(sKey);
            } else if (sKey.equals("sType")) {
               sType = (String)rgs.get(sKey);
            } else if (sKey.equals("bMax")) {
               bMax = ((Number)rgs.get(sKey)).longValue();
            }
         }
      } catch (Exception e) {
         throw new DataCorruptionError("Export Device", e);
      }
   }

   public String getName() {
      return sName;
   }

   public String getType() {
      return sType;
   }

   public long getMax() {
      return bMax;
   }
}
