/*
 * Holds one ticket record, built from a string-keyed map by thaw and turned back into such a map
 * by freeze. The previous/next flags are navigation state set by the caller after thaw and are
 * never part of that map. The file list supplies both the preview image name and indexed file
 * access.
 */
package net.dalnono.dview.utilities.apex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class ApexLog {
  private int bID;
  private int bPos;
  private String sTimestamp;
  private int bSize;
  private int bTicket;
  private int bNumcam;
  private int bUniqueID;
  private int bReprint;
  private String sFilename;
  private String sInfo;
  private String[] rgsFile;
  private boolean fPrev;
  private boolean fNext;

  /**
   * Defaults of zero, empty strings and an empty file array let getPreview, getNumFile and getFile
   * work on a record that was never thawed.
   */
  public ApexLog () {
    bID = 0;
    bPos = 0;
    sTimestamp = "";
    bSize = 0;
    bTicket = 0;
    bNumcam = 0;
    bUniqueID = 0;
    bReprint = 0;
    sFilename = "";
    sInfo = "";
    rgsFile = new String[0];
    fPrev = false;
    fNext = false;
  }

  /**
   * Running the default constructor first means any key missing from the map keeps its default
   * value.
   */
  public ApexLog (Map<String,Object> rgs) {
    this();
    this.thaw(rgs);
  }

  /**
   * Keys not matched below are ignored. Any failed cast, or a null unboxed into an int, is
   * rethrown as DataCorruptionError. Fields assigned before the failure keep their new values.
   */
  public void thaw (Map<String,Object> rgs) {
    try {
      Iterator<String> iter = rgs.keySet().iterator();
      while (iter.hasNext()) {
        String sKey = iter.next();
        // ID
        if (sKey.equals("bID")) {
          bID = (Integer)rgs.get(sKey);
        }
        // Position
        else if (sKey.equals("bPos")) {
          bPos = (Integer)rgs.get(sKey);
        }
        // Timestamp
        else if (sKey.equals("sTimestamp")) {
          sTimestamp = (String)rgs.get(sKey);
        }
        // Size
        else if (sKey.equals("bSize")) {
          bSize = (Integer)rgs.get(sKey);
        }
        // Ticket
        else if (sKey.equals("bTicket")) {
          bTicket = (Integer)rgs.get(sKey);
        }
        // Numcam
        else if (sKey.equals("bNumcam")) {
          bNumcam = (Integer)rgs.get(sKey);
        }
        // UniqueID
        else if (sKey.equals("bUniqueID")) {
          bUniqueID = (Integer)rgs.get(sKey);
        }
        // Reprint
        else if (sKey.equals("bReprint")) {
          bReprint = (Integer)rgs.get(sKey);
        }
        // Filename
        else if (sKey.equals("sFilename")) {
          sFilename = (String)rgs.get(sKey);
        }
        // Info
        else if (sKey.equals("sInfo")) {
          sInfo = (String)rgs.get(sKey);
        }
        // files
        else if (sKey.equals("rgsFile")) {
          // The value must be an Object[] whose elements are all Strings. One non-String element
          // fails the whole thaw. The elements are copied into a fresh String[].
          Object[] rgo = (Object[])rgs.get(sKey);
          rgsFile = new String[rgo.length];
          for (int ix = 0; ix < rgo.length; ix++) {
            rgsFile[ix] = (String)rgo[ix];
          }
        }
      }   
      // Both flags are cleared on every thaw, so a caller such as ApexLogModel.load must set them
      // afterwards.
      fPrev = false;
      fNext = false;
      return;
    }
    catch(Exception e){ throw new DataCorruptionError("Apex Log (Ticket, UniqueID, Reprint, etc)",e); }
  }
  
  /**
   * fPrev and fNext are left out. rgsFile is put as this record's own array, so changing the map's
   * array changes this record.
   */
  public Map<String,Object> freeze () {
    Map<String,Object> rgs = new HashMap<String,Object>();
    rgs.put("bID", bID);
    rgs.put("bPos", bPos);
    rgs.put("sTimestamp", sTimestamp);
    rgs.put("bSize", bSize);
    rgs.put("bTicket", bTicket);
    rgs.put("bNumcam", bNumcam);
    rgs.put("bUniqueID", bUniqueID);
    rgs.put("bReprint", bReprint);
    rgs.put("sFilename", sFilename);
    rgs.put("sInfo", sInfo);
    rgs.put("rgsFile", rgsFile);
    return rgs;
  }
  
  public int getID () {
    return this.bID;
  }

  public void setID (int bID) {
    this.bID = bID;
  }

  public int getPos () {
    return this.bPos;
  }

  public void setPos (int bPos) {
    this.bPos = bPos;
  }

  public String getTimestamp () {
    return this.sTimestamp;
  }

  public void setTimestamp (String sTimestamp) {
    this.sTimestamp = sTimestamp;
  }

  /**
   * Reorders fixed character positions, so the timestamp needs at least 14 characters. For
   * example, "12345678901234" becomes "56/78/1234 90:12:34". Anything shorter, including the
   * default "", throws StringIndexOutOfBoundsException.
   */
  public String getTimeAsText () {
    String s = this.sTimestamp;
    return s.substring(4,6)+"/"+
      s.substring(6,8)+"/"+
      s.substring(0,4)+" "+
      s.substring(8,10)+":"+
      s.substring(10,12)+":"+
      s.substring(12,14);
  }
  
  /**
   * Pads the reprint to two digits, so ticket 42 with reprint 3 gives "42 - 03".
   */
  public String getLabel () {
    return String.format("%d - %02d", this.bTicket, this.bReprint);
  }

  public int getSize () {
    return this.bSize;
  }

  public void setSize (int bSize) {
    this.bSize = bSize;
  }

  public int getTicket () {
    return this.bTicket;
  }

  public void setTicket (int bTicket) {
    this.bTicket = bTicket;
  }

  public int getNumcam () {
    return this.bNumcam;
  }

  public void setNumcam (int bNumcam) {
    this.bNumcam = bNumcam;
  }

  public int getUniqueID () {
    return this.bUniqueID;
  }

  public void setUniqueID (int bUniqueID) {
    this.bUniqueID = bUniqueID;
  }

  public int getReprint () {
    return this.bReprint;
  }

  public void setReprint (int bReprint) {
    this.bReprint = bReprint;
  }

  public String getFilename () {
    return this.sFilename;
  }

  public void setFilename (String sFilename) {
    this.sFilename = sFilename;
  }

  public String getInfo () {
    return this.sInfo;
  }

  public void setInfo (String sInfo) {
    this.sInfo = sInfo;
  }

  public boolean hasPrev () {
    return this.fPrev;
  }

  public void setPrev (boolean fPrev) {
    this.fPrev = fPrev;
  }

  public boolean hasNext () {
    return this.fNext;
  }

  public void setNext (boolean fNext) {
    this.fNext = fNext;
  }

  /**
   * The first file doubles as the preview, and "" is returned when there are no files.
   */
  public String getPreview () {
    if (this.rgsFile.length == 0)
      return "";
    else
      return this.rgsFile[0];
  }

  public int getNumFile () {    
    return this.rgsFile.length;
  }

  /**
   * An out-of-range index, such as -1 or getNumFile(), returns "" instead of throwing.
   */
  public String getFile (int ix) {
    if (ix < 0 || ix >= this.rgsFile.length)
      return "";
    return this.rgsFile[ix];
  }

  /**
   * Returns the internal array itself, so callers that modify it modify this record.
   */
  public String[] getFiles () {
    return this.rgsFile;
  }
}
