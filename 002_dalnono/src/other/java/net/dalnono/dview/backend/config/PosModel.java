/*
 * Keeps a client-side list of POS configuration entries in step with a backend server and tells
 * observers whenever that list changes. Entries are fetched by load, either straight from the
 * server or through a shared MetaModel. Each raw record map becomes one of twenty-two PosType
 * classes, chosen by its "bType" value. The add overloads, remove and setPos each send a
 * "config.pos" query tagged with the current session string, change the local list only after the
 * server reports success, and keep any error text for getError.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * Observers receive a notifyObservers call with no argument after each successful load, add,
 * remove or setPos, so they re-read state through getList, getListName or getPos.
 */
public class PosModel extends Observable {
  private Logger oLogger;
  /**
   * Taken from the Store once, at construction, and used by load only when a fresh read is not
   * requested.
   */
  private MetaModel oMetaModel;
  /**
   * Session string sent as the first argument of every server query; reset empties it and
   * setSession replaces it.
   */
  private String sSess;
  /**
   * Local mirror of the server's POS entries in the order received; getPos hands out clones of
   * these entries, while getList hands out the stored objects themselves.
   */
  private ArrayList<Pos> rgoPos;
  private Store oStore;
  /**
   * Last error text, from the server or built by remove; only reset clears it, so a later success
   * leaves an old message in place.
   */
  private String sError;

  /**
   * The MetaModel is resolved from the Store only here, so one stored later is not seen; reset
   * then leaves an empty list, an empty session and an empty error.
   */
  public PosModel() {
    oLogger = Logger.getLogger(getClass().getName());
    oStore = Store.getInstance();
    // Runs after oStore is assigned, because the MetaModel is read from that same Store.
    oMetaModel = (MetaModel)oStore.get("oMetaModel");
    rgoPos = new ArrayList<Pos>();
    reset();
  }
  
  /**
   * Scans the keys for "bType" and unboxes its value, so each record needs that key with an
   * Integer value; a record without it raises NotFoundException, which loadObjects wraps in
   * DataCorruptionError.
   */
  private int getType(Map<String, Object> rgs) throws NotFoundException {
    for (Iterator iter = rgs.keySet().iterator(); iter.hasNext();) {
      String sKey = (String) iter.next();
      if (sKey.equals("bType")) {
        return (Integer) rgs.get(sKey);
      }
    }
    throw new NotFoundException("cannot get pos type");
  }
  
  /**
   * Rebuilds the list from raw server records, each cast to a Map. For example, a record whose
   * bType is 7 becomes a PosType7, while a bType of 23 raises NotFoundException "unknown pos type
   * [23]", which is rethrown as DataCorruptionError.
   */
  @SuppressWarnings("unchecked")
  private void loadObjects(Object[] rgoResult) {
    Map<String, Object> rgs;
    int bType;
    try {
      // Existing entries are discarded before parsing; ensureCapacity only pre-sizes the list for
      // the record count.
      rgoPos.clear();
      rgoPos.ensureCapacity(rgoResult.length);
      for (int ix = 0; ix < rgoResult.length; ix++) {
        rgs = (Map<String, Object>) rgoResult[ix];
        bType = getType(rgs);
        // Type numbers 1 to 22 map one-to-one onto PosType1 to PosType22; a record with any other
        // number makes the whole load fail, so a new type needs its own branch here.
        if (bType == 1)
          rgoPos.add(new PosType1(rgs));
        else if (bType == 2)
          rgoPos.add(new PosType2(rgs));
        else if (bType == 3)
          rgoPos.add(new PosType3(rgs));
        else if (bType == 4)
          rgoPos.add(new PosType4(rgs));
        else if (bType == 5)
          rgoPos.add(new PosType5(rgs));
        else if (bType == 6)
          rgoPos.add(new PosType6(rgs));
        else if (bType == 7)
          rgoPos.add(new PosType7(rgs));
        else if (bType == 8)
          rgoPos.add(new PosType8(rgs));
        else if (bType == 9)
          rgoPos.add(new PosType9(rgs));
        else if (bType == 10)
          rgoPos.add(new PosType10(rgs));
        else if (bType == 11)
          rgoPos.add(new PosType11(rgs));
        else if (bType == 12)
          rgoPos.add(new PosType12(rgs));
        else if (bType == 13)
          rgoPos.add(new PosType13(rgs));
        else if (bType == 14)
          rgoPos.add(new PosType14(rgs));
        else if (bType == 15)
          rgoPos.add(new PosType15(rgs));
        else if (bType == 16)
          rgoPos.add(new PosType16(rgs));
        else if (bType == 17)
          rgoPos.add(new PosType17(rgs));
        else if (bType == 18)
          rgoPos.add(new PosType18(rgs));
        else if (bType == 19)
          rgoPos.add(new PosType19(rgs));
        else if (bType == 20)
          rgoPos.add(new PosType20(rgs));
        else if (bType == 21)
          rgoPos.add(new PosType21(rgs));
        else if (bType == 22)
          rgoPos.add(new PosType22(rgs));
        else
          throw new NotFoundException("unknown pos type ["+bType+"]");
      }
      oLogger.finest("loaded");
      // setChanged has to come first, because Observable.notifyObservers does nothing unless the
      // changed flag is set.
      setChanged();
      notifyObservers();

    } catch (NotFoundException e) {
      throw new DataCorruptionError("Unknown POS type", e);
    }
  }

  /**
   * Same as load(false): the records are read through the MetaModel rather than from the server
   * directly.
   */
  public void load() {
    load(false);
  }

  /**
   * With fFresh true, the MetaModel is bypassed and the server is queried directly with the
   * current session; both paths expect an Object[] of record maps. Exceptions reaching the catch
   * are logged at WARNING and the method returns normally, so a caller sees a failure only through
   * the list contents.
   */
  public void load(boolean fFresh) {
    Object[] rgoResult;
    RDAServer oServer;
    try {
      if (fFresh) {
        // The server object is fetched from the Store on each fresh load instead of being kept in
        // a field.
        oServer = (RDAServer)oStore.get("oServer");
        rgoResult = (Object[])oServer.Query("config.pos.getAllPos", sSess);
      } else {
          // fFresh is always false on this branch, so the MetaModel is asked with false.
          rgoResult = (Object[])oMetaModel.get("config.pos.getAllPos", fFresh);
      }
      loadObjects(rgoResult);
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Load ["+e.getMessage()+"]", e);
    }
  }

  /**
   * Clears the list, session and error without notifying observers.
   */
  public void reset() {
    rgoPos.clear();
    sSess = "";
    sError = "";
  }

  /**
   * Sends the full field set for a new entry. The reply array holds a Boolean status at index 0,
   * then either the error text or the new record map at index 1. The local entry is always built
   * as PosType1, whatever bType was passed.
   */
  public boolean add(String sName, int bType, String sOverlay, String sAssoc, String sPosition, int bFormat, int bKeep, 
      String sFileFormat, boolean fShare, int bSerial, int bTcpPort, String sOverlayInbound, String sAssocInbound, int bTimeoutInbound,
      String sMatchInbound, String sFileFormatInbound, String sOverlayImg, String sAssocImg, String sSharePW, int bTicketThreshold,
      boolean fTripwireEnabled, int bTripwireCamera, int bTripwireVMDWindow, int bTripwireTimeout,
      String sTripwireMode, boolean fTripwireUseScale, String sTripwireScaleEvent,
      boolean fUseCache, String sCombineFileType) 
  {
    
    try {
      // Every add overload fetches the Store singleton and server afresh; this local oStore hides
      // the field of the same name.
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      // The server receives these values by position, in exactly this order, after the session,
      // name and type.
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
          sOverlay, sAssoc, sPosition, bFormat, bKeep, sFileFormat, fShare, bSerial,
          bTcpPort, sOverlayInbound, sAssocInbound, bTimeoutInbound, sMatchInbound, 
          sFileFormatInbound, sOverlayImg, sAssocImg, sSharePW, bTicketThreshold,
          fTripwireEnabled, bTripwireCamera, bTripwireVMDWindow, bTripwireTimeout,
          sTripwireMode, fTripwireUseScale, sTripwireScaleEvent, fUseCache, sCombineFileType
          );
      boolean fStatus = (Boolean)rgo[0];
      // On failure the list is left alone and no observers are notified.
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      // The local entry is built from the server's reply map, not from the arguments, so it holds
      // whatever the server returned.
      rgoPos.add(new PosType1((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      // Any exception, including a reply of an unexpected shape, is logged and reported as false;
      // sError is not updated here, so getError may still show an earlier message.
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  /**
   * Only bType 2, 10, 12 and 15 get a local entry. For any other type, the server call still
   * happens, observers are notified and true is returned, but the list gains nothing until the
   * next load.
   */
  public boolean add(String sName, int bType, int bTerminal, String sOverlay, int bSerial, int bTcpPort) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
          bTerminal, sOverlay, bSerial, bTcpPort);
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }
      
      if(bType == 2)
        rgoPos.add(new PosType2((Map)rgo[1]));
      else if(bType == 10)
        rgoPos.add(new PosType10((Map)rgo[1]));
      else if(bType == 12)
        rgoPos.add(new PosType12((Map)rgo[1]));
      else if(bType == 15)
        rgoPos.add(new PosType15((Map)rgo[1]));

      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  /**
   * Always stores a PosType3, whatever bType was passed; this overload differs from the
   * five-argument form by its trailing fStrict flag.
   */
  public boolean add(String sName, int bType, String sOverlay, int bSerial, int bTcpPort, boolean fStrict) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, 
          bType, sOverlay, bSerial, bTcpPort, fStrict);
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType3((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
 
  /**
   * Local entries are built only for bType 4 to 9 and 11. For example, a bType of 10 succeeds on
   * the server but is not added to the list here.
   */
  public boolean add(String sName, int bType, String sOverlay, int bSerial, int bTcpPort) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, 
          bType, sOverlay, bSerial, bTcpPort);
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }
      
      if(bType == 4)
        rgoPos.add(new PosType4((Map)rgo[1]));
      else if(bType == 5)
        rgoPos.add(new PosType5((Map)rgo[1]));
      else if(bType == 6)
        rgoPos.add(new PosType6((Map)rgo[1]));
      else if(bType == 7)
        rgoPos.add(new PosType7((Map)rgo[1]));
      else if(bType == 8)
        rgoPos.add(new PosType8((Map)rgo[1]));
      else if(bType == 9)
        rgoPos.add(new PosType9((Map)rgo[1]));
      else if(bType == 11)
        rgoPos.add(new PosType11((Map)rgo[1]));

      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  /**
   * Differs from the serial-port overload of the same length by a String address in place of an
   * int serial; local entries are built only for bType 13 and 16.
   */
  public boolean add(String sName, int bType, int bTerminal, String sOverlay, String sIP, int bTcpPort) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
          bTerminal, sOverlay, sIP, bTcpPort);
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }
      
      if(bType == 13)
        rgoPos.add(new PosType13((Map)rgo[1]));
      else if(bType == 16)
        rgoPos.add(new PosType16((Map)rgo[1]));

      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
  
  /**
   * Only bType 14 is mirrored locally; the two timers and the two trailing strings are sent after
   * the debug flag.
   */
  public boolean add(String sName, int bType, String sOverlay, String sIP, int bTcpPort, boolean fDebug, int bRedTimer, int bYellowTimer, String sCurrent, String sAverage) {
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
        sOverlay, sIP, bTcpPort, fDebug, bRedTimer, bYellowTimer, sCurrent, sAverage);
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }
    
      if(bType == 14)
        rgoPos.add(new PosType14((Map)rgo[1]));

      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
  
  /**
   * Only bType 15 is mirrored locally, the same type the terminal-based overload can create.
   */
  public boolean add(String sName, int bType, int bLane, String sOverlay, String sAssoc, String sPosition, int bKeep, 
      String sFileFormat, boolean fShare, int bSerial, int bTcpPort, String sSharePW) 
  {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
          bLane, sOverlay, sAssoc, sPosition, bKeep, sFileFormat, fShare, bSerial,
          bTcpPort, sSharePW
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      if(bType == 15)
        rgoPos.add(new PosType15((Map)rgo[1]));

      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
  
  /**
   * Always stored as PosType17; bMinConfidence is sent to the server as a double.
   */
  public boolean add(String sName, int bType, String sOverlay, String sAssoc, int bTcpPort, 
      double bMinConfidence, String sReportFormat) {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType,
          sOverlay, sAssoc, bTcpPort,
          bMinConfidence, sReportFormat
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType17((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
  
  /**
   * Only bType 18 is mirrored locally; the serial number and the address both come before the TCP
   * port.
   */
  public boolean add(String sName, int bType, String sOverlay, int bSerial, String sIP, int bTcpPort) {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType,
          sOverlay, bSerial, sIP, bTcpPort
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      if(bType == 18)
        rgoPos.add(new PosType18((Map)rgo[1]));
      
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  /**
   * Always stored as PosType19; no overlay or serial fields are sent for this field set.
   */
  public boolean add(String sName, int bType, int bTcpPort, int bKeep, String sFileFormat, boolean fShare, String sSharePW, 
      int bTicketThreshold, String sStartTransaction, String sFinishTransaction, String sStartTransactionInbound,
      String sFinishTransactionInbound, String sImages, String sImagesInbound, int bTimeoutInbound, String sMatchInbound,
      String sFileFormatInbound, String sCombineFileType, int bTicketPrintDelay, int bMinTransDuration, int bHungTransTimeout
      ) 
  {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, 
          bTcpPort, bKeep, sFileFormat, fShare, sSharePW, 
          bTicketThreshold, sStartTransaction, sFinishTransaction,
          sStartTransactionInbound, sFinishTransactionInbound, sImages, sImagesInbound, bTimeoutInbound,
          sMatchInbound, sFileFormatInbound, sCombineFileType, bTicketPrintDelay, bMinTransDuration, bHungTransTimeout
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType19((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  
  /**
   * Shortest form: only the images string follows the name and type, and the reply is always
   * stored as PosType20.
   */
  public boolean add(String sName, int bType, String sImages) {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType,
          sImages
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType20((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }

  /**
   * Always stored as PosType21; the sRabbit connection fields, password included, are sent in the
   * same call as the share password.
   */
  public boolean add(String sName, int bType, int bKeep, String sFileFormat, boolean fShare, String sSharePW,
      String sStartTransaction, String sFinishTransaction, String sImages, String sCombineFileType,
      int bTicketPrintDelay, int bMinTransDuration, int bHungTransTimeout, 
      String sRabbitHost, int bRabbitPort, String sRabbitUser, String sRabbitPass, String sRabbitVirtualHost, 
      String sRabbitExchange, String sRabbitQueue, String sRabbitRoutingKey
      ) 
  {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType, bKeep,
          sFileFormat, fShare, sSharePW,
          sStartTransaction, sFinishTransaction, sImages, sCombineFileType,
          bTicketPrintDelay, bMinTransDuration, bHungTransTimeout, 
          sRabbitHost, bRabbitPort, sRabbitUser, sRabbitPass, sRabbitVirtualHost, 
          sRabbitExchange, sRabbitQueue, sRabbitRoutingKey
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType21((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }  
  
  /**
   * Always stored as PosType22; sDir is the last positional argument.
   */
  public boolean add(String sName, int bType, String sOverlay, String sAssoc, 
      double bMinConfidence, String sDir) {
    
    try {
      Store oStore = Store.getInstance();
      RDAServer oServer = (RDAServer)oStore.get("oServer");
      Object[] rgo = (Object[])oServer.Query("config.pos.addPos", sSess, sName, bType,
          sOverlay, sAssoc,
          bMinConfidence, sDir
          );
      boolean fStatus = (Boolean)rgo[0];
      if (! fStatus) {
        sError = (String)rgo[1];
        oLogger.info("Error adding POS ["+sError+"]");
        return false;
      }

      rgoPos.add(new PosType22((Map)rgo[1]));
      oLogger.finest("added pos name-["+sName+"]");
      setChanged();
      notifyObservers();
      return true;
    } catch (Exception e) {
      oLogger.log(Level.WARNING, "POS Model Add ["+e.getMessage()+"]", e);
      return false;
    }
  }
  
  /**
   * Finds the entry by ID in the local list and sends its frozen form to config.pos.delPos, whose
   * reply is a single Boolean rather than a status array. An ID missing from the list raises
   * NotFoundException without any server call, and a BackendException from the query is logged and
   * yields false.
   */
  public boolean remove(int bID) throws NotFoundException {
    RDAServer oServer;
    Pos oPos;

    try {
      Store oStore = Store.getInstance();
      oServer = (RDAServer)oStore.get("oServer");
      for (int ix = 0; ix < rgoPos.size(); ix++) {
        oPos = rgoPos.get(ix);
        if (oPos.getID() == bID) {
          Object rgs = oPos.freeze();
          // The entry is dropped only after the server confirms the delete.
          if (! (Boolean)oServer.Query("config.pos.delPos", sSess, rgs)) {
            // The server's false carries no text, so the message is built locally from the ID.
            sError = "unknown pos id-["+bID+"]";
            oLogger.info("Error removing POS ["+sError+"]");
            return false;
          }
          // The loop returns right after removing, so the shifted indexes are never visited.
          rgoPos.remove(ix);
          oLogger.finest("removed pos id-["+bID+"]");
          setChanged();
          notifyObservers();
          return true;
        }
      }
      throw new NotFoundException("unknown pos id-["+bID+"]");
    } catch (BackendException e) {
      oLogger.log(Level.WARNING, "POS Model Remove ["+e.getMessage()+"]", e);
      return false;
    }
  }

  public String getError() {
    return sError;
  }

  public void setSession(String sSess) {
    this.sSess = sSess;
  }

  /**
   * toArray fills the pre-sized array with the stored Pos objects, not copies; changing them
   * alters the list without any server call.
   */
  public Pos[] getList() {
    Pos[] rgo = new Pos[rgoPos.size()];
    return (Pos[])rgoPos.toArray(rgo);
  }

  /**
   * Returns names in sorted order, not list order; for example, list order "west", "east" gives
   * {"east", "west"}, so indexes here do not line up with getList.
   */
  public String[] getListName() {
    String[] rgsResult = new String[rgoPos.size()];
    for (int ix = 0; ix < rgoPos.size(); ix++)
      rgsResult[ix] = ((Pos)rgoPos.get(ix)).getName();
    Arrays.sort(rgsResult);
    return rgsResult;
  }

  /**
   * Returns a clone of the first entry with a matching ID, so edits to the result leave the list
   * unchanged until the clone is passed to setPos.
   */
  public Pos getPos(int bID) throws NotFoundException {
    Pos oPos;
    try {
      for (int ix = 0; ix < rgoPos.size(); ix++) {
        oPos = (Pos)rgoPos.get(ix);
        if (oPos.getID() == bID)
          return (Pos)oPos.clone();
      }
      throw new NotFoundException("unknown pos valve id-["+bID+"]");
    } catch (CloneNotSupportedException e) {
      // should not happen
      throw new Error("object should be clonable", e);
    }
  }

  /**
   * Names are compared with equals, so the match is exact and case-sensitive; if names repeat, the
   * first in list order wins.
   */
  public Pos getPos(String sName) throws NotFoundException {
    Pos oPos;
    try {
      for (int ix = 0; ix < rgoPos.size(); ix++) {
        oPos = (Pos)rgoPos.get(ix);
        if (oPos.getName().equals(sName))
          return (Pos)oPos.clone();
      }
      throw new NotFoundException("unknown pos valve name-["+sName+"]");
    } catch (CloneNotSupportedException e) {
      // should not happen
      throw new Error("object should be clonable", e);
    }
  }

  /**
   * Matches the local entry by the ID of oPos, sends its frozen form to config.pos.setPos, and on
   * success stores oPos itself at that index. The caller's object then becomes the list entry, so
   * later edits to it change the list without any server call.
   */
  public boolean setPos(Pos oPos) throws NotFoundException {
    RDAServer oServer;
    Object[] rgo;
    boolean fStatus;
    
    try {
      oServer = (RDAServer)oStore.get("oServer");

      for (int ix = 0; ix < rgoPos.size(); ix++) {
        if (((Pos)rgoPos.get(ix)).getID() == oPos.getID()) {
          Object rgs = oPos.freeze();
          rgo = (Object[])oServer.Query("config.pos.setPos", sSess, rgs);
          // The reply has the same shape as addPos: a Boolean status, then the error text on
          // failure.
          fStatus = (Boolean)rgo[0];
          if (! fStatus) {
            sError = (String)rgo[1];
            oLogger.info("Error updating POS ["+sError+"]");
            return false;
          }
          
          rgoPos.set(ix, oPos);
          oLogger.finest("saved pos id-["+oPos.getID()+"]");
          setChanged();
          notifyObservers();
          return true;
        }
      }

      // Reached only when no local entry has this ID; the server is not contacted.
      throw new NotFoundException("not found");
    } catch (BackendException e) {
      oLogger.log(Level.WARNING, "POS Model Set ["+e.getMessage()+"]", e);
      return false;
    }
  }
}
