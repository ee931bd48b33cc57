/*
 * Keeps a local list of POS entries in step with the back-end server and notifies registered
 * observers whenever that list changes. load fills the list from the MetaModel taken from the
 * Store at construction, and turns each returned map into the PosType class its bType code
 * selects. The add overloads, remove and setPos each send one request to the RDAServer held in the
 * Store, and they change the local list only after the server reports success. Every request
 * carries the session ID from setSession as its first element, and a refusal from add or setPos
 * leaves its message for getError.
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
 * A model class that can talk to the POS back end server to read/edit
 * POS settings.
 */
public class PosModel extends Observable 
{
    /**
     * Named after the runtime class. Successful operations log at FINEST, server refusals at INFO
     * and caught exceptions at WARNING.
     */
    private Logger oLogger = Logger.getLogger(getClass().getName());
    /**
     * Fetched once from the Store under "oMetaModel" when the model is built, so it is null if
     * nothing was registered there before construction; load reads every entry through it.
     */
    private MetaModel oMetaModel;
    /**
     * Sent as element 0 of every server request. It is empty after reset until setSession supplies
     * a value.
     */
    private String sSess;
    /**
     * Local mirror of the server's entries, in load order followed by any later additions. getPos,
     * remove and setPos all search it by ID.
     */
    private ArrayList<Pos> rgoPos;
    /**
     * Shared Store singleton captured at construction. setPos reads the server from this field,
     * while the add and remove methods look the Store up again on each call.
     */
    private Store oStore = Store.getInstance();
    /**
     * Text from the most recent refused add or setPos. Exceptions and refused removes leave it
     * unchanged, and only reset empties it.
     */
    private String sError;

    /**
     * No load happens here, so the list stays empty until load is called.
     */
    public PosModel() 
    {
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        
        // The list must exist before reset runs, because reset clears it.
        rgoPos = new ArrayList<Pos>();
        
        // Leaves session and error as empty strings, the same state a later reset gives.
        reset();
    }
    
    
    /**
     * utility: given the map of a pos object, get object type
     * 
     * @param rgs  pos array object Map<String, Object>
     * @return     type of pos
     * @throws NotFoundException if can't find type
     */
    private int getType(Map<String, Object> rgs) throws NotFoundException
    {
    	// Scans the keys for "bType" so that a missing key throws NotFoundException instead of
    	// yielding null. A value that is not an Integer fails the cast with ClassCastException.
    	// Example: a map holding "bType" with the value 3 returns 3, and load then builds a
    	// PosType3 from that map.
    	Iterator<String> iter = rgs.keySet().iterator();
        
        while (iter.hasNext()) {
        	String sKey = iter.next();
        	if (sKey.equals("bType")) {
        		return (Integer)rgs.get(sKey);
        	}
        }
        
        // Reached only when no key equals "bType"; load turns this into a DataCorruptionError.
        throw new NotFoundException("cannot get pos type");
    }

    
    /**
     * Load settings from the server.
     */
    public void load() {
        // Passes false, so the fresh flag given to the MetaModel is off.
        load(false);
    }
    
    
    /**
     * Load settings from the server, optionally looking in the cache first.
     * 
     * @param fFresh  {@code true} to bypass cache, {@code false} to permit the cache to be used
     */
    public void load(boolean fFresh) {
        // Only NotFoundException is caught here. Any other failure, such as a ClassCastException
        // from a reply element, reaches the caller unchanged.
        try {
            // The list is emptied before the request. If the request or any entry fails, the list
            // keeps only the entries built before the failure, and observers are not notified.
            rgoPos.clear();
            
            // The reply is an array with one map per POS entry, and fFresh is passed straight
            // through to the MetaModel.
            Object[] rgoResult = (Object[])oMetaModel.get("config.pos.getAllPos", fFresh);
            
            // Sizes the list once for every entry, so the adds in the loop do not have to regrow
            // it.
            rgoPos.ensureCapacity(rgoResult.length);

            // Each element is cast to a Map. An element of another kind throws ClassCastException,
            // which the catch below does not handle.
            for (int ix = 0; ix < rgoResult.length; ix++) {
                // extract type & make right type
            	@SuppressWarnings("unchecked")
				Map<String, Object> rgs = (Map<String, Object>)rgoResult[ix];

                // Codes 1 to 19 map to PosType1 to PosType19. Any other code aborts the whole
                // load, so a new type needs a branch here as well as a matching add overload.
                int bType = getType(rgs);
                // Example: bType 7 fails the first six tests and yields a PosType7, while bType 0
                // or 20 falls through to the final else.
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
                else 
                	throw new NotFoundException("unknown pos type [" + bType + "]");
            }
            
            oLogger.finest("loaded");
            
            // setChanged must come first, because Observable.notifyObservers does nothing unless
            // the changed flag is set, and it clears that flag after notifying.
            setChanged();
            notifyObservers();
        } catch (NotFoundException e) {
            /* this should never happen.  if it does, there is a parsing error somewhere */
            throw new DataCorruptionError("Unknown POS type", e);
        }
    }

    
    /**
     * Return the model to a clean state.  In this
     * case, this clears the array of pos objects.
     */
    public void reset() {
        // Observers are not told that the list is now empty; they hear nothing until the next load
        // or change.
        rgoPos.clear();

        // Later requests send this empty session as it is until setSession is called.
        sSess = "";
        sError = "";
    }
    
    
    /**
     * Create a new POS type 1 and add it to the server.
     *  
     * @param sName        name of new pos
     * @param bType        type to confirm it is type 1
     * @param sOverlay     overlay for new pos
     * @param sAssoc       association for new pos
     * @param sPosition    position for new pos
     * @param bFormat      format for new pos
     * @param bKeep        keep count for new pos
     * @param sFileFormat  file format for new pos
     * @param fShare       share flag for new pos
     * @param bSerial      serial number
     * @param bTcpPort     tcp port
     * @return             {@code true} if successful, {@code false} if not
     */
    public boolean add(String sName, int bType, String sOverlay, String sAssoc, String sPosition,
    					int bFormat, int bKeep, String sFileFormat, boolean fShare, int bSerial, int bTcpPort,
    					String sOverlayInbound, String sAssocInbound, int bTimeoutInbound, String sMatchInbound, String sFileFormatInbound,
    					String sOverlayImg, String sAssocImg, String sSharePW, int bTicketThreshold,
    					boolean fTripwireEnabled, int bTripwireCamera, int bTripwireVMDWindow, int bTripwireTimeout, String sTripwireMode, boolean fTripwireUseScale, String sTripwireScaleEvent,
    					boolean fUseCache) 
    {
        // Any exception, whether from the request or from casting the reply, is logged and becomes
        // false. sError is left as it was.
        try {
            Store oStore = Store.getInstance();
            // The server is looked up in the Store on every call, so replacing it there takes
            // effect without rebuilding the model.
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Twenty-nine positional elements: the session first, then every parameter in
            // declaration order, with fUseCache last. Reordering them changes what each position
            // carries to the server.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", 
            						new Object[] {
            											sSess, 
            						                    sName, 
            						                    bType, 
            						                    sOverlay, 
            						                    sAssoc, 
            						                    sPosition, 
            						                    bFormat, 
            						                    bKeep, 
            						                    sFileFormat, 
            						                    fShare, 
            						                    bSerial, 
            						                    bTcpPort,
            						                    sOverlayInbound, 
            						                    sAssocInbound, 
            						                    bTimeoutInbound, 
            						                    sMatchInbound, 
            						                    sFileFormatInbound,
            						                    sOverlayImg, 
            						                    sAssocImg, 
            						                    sSharePW,
            						                    bTicketThreshold,
            						                    fTripwireEnabled,
            						                    bTripwireCamera,
            						                    bTripwireVMDWindow,
            						                    bTripwireTimeout,
            						                    sTripwireMode,
            						                    fTripwireUseScale,
            						                    sTripwireScaleEvent,
            						                    fUseCache
            						                  });
            
            // Reply convention shared by every add and by setPos: element 0 is a Boolean status,
            // and element 1 holds the error text on refusal or the new entry's map on success. A
            // null status fails unboxing and lands in the catch.
            boolean fStatus = (Boolean)rgo[0];
            // On refusal nothing is added and observers are not notified.
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Built from the map the server returned rather than from the arguments. It is always
            // wrapped as PosType1, whatever bType holds.
            rgoPos.add(new PosType1((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            // Observers hear of the addition only after the server has accepted it.
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }


    /**
     * Create a new POS type 2, 10, 12, 15
     */
    public boolean add(String sName, int bType, int bTerminal, String sOverlay, int bSerial, int bTcpPort) {
        
    	// A bType of 2, 10, 12 or 15 gets a matching local wrapper below.
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Seven elements: session, name, type, terminal, overlay, serial and TCP port. Java
            // picks this overload over the type 3 one because an int, not a String, is third, and
            // over the type 13/16 one because the fifth argument is an int rather than a String.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        bTerminal, 
                                                                                        sOverlay, 
                                                                                        bSerial, 
                                                                                        bTcpPort
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // The wrapper class follows bType. Any other code still returns true and notifies
            // observers, but adds nothing to the list. Example: bType 12 yields a PosType12, while
            // bType 4 leaves the list unchanged.
            if (bType == 2) 
            	rgoPos.add(new PosType2((Map<String, Object>)rgo[1]));
            else if (bType == 10) 
                rgoPos.add(new PosType10((Map<String, Object>)rgo[1]));
            else if (bType == 12) 
                rgoPos.add(new PosType12((Map<String, Object>)rgo[1]));
            else if (bType == 15) 
                rgoPos.add(new PosType15((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    
    /**
     * Create a new POS type 3
     */
    public boolean add(String sName, int bType, String sOverlay, int bSerial, int bTcpPort, boolean fStrict) {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Seven elements ending with fStrict. This overload differs from the type 4 one only
            // by that trailing boolean parameter.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        sOverlay, 
                                                                                        bSerial, 
                                                                                        bTcpPort, 
                                                                                        fStrict
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Always wrapped as PosType3, regardless of bType.
            rgoPos.add(new PosType3((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    
    /**
     * Create a new POS type 4, 5, 6, 7, 8, 9, 11
     */
    public boolean add(String sName, int bType, String sOverlay, int bSerial, int bTcpPort) {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Six elements with no terminal, and the serial comes before the TCP port.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        sOverlay, 
                                                                                        bSerial, 
                                                                                        bTcpPort
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Codes 4 to 9 and 11 each map to their own class. Code 10, or any other code, returns
            // true without a local entry.
            if (bType == 4) 
            	rgoPos.add(new PosType4((Map<String, Object>)rgo[1]));
            else if (bType == 5) 
            	rgoPos.add(new PosType5((Map<String, Object>)rgo[1]));
            else if (bType == 6) 
            	rgoPos.add(new PosType6((Map<String, Object>)rgo[1]));
            else if (bType == 7) 
            	rgoPos.add(new PosType7((Map<String, Object>)rgo[1]));
            else if (bType == 8) 
            	rgoPos.add(new PosType8((Map<String, Object>)rgo[1]));
            else if (bType == 9) 
            	rgoPos.add(new PosType9((Map<String, Object>)rgo[1]));
            else if (bType == 11) 
            	rgoPos.add(new PosType11((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }


    /**
     * Create a new POS type 13, 16
     */
    public boolean add(String sName, int bType, int bTerminal, String sOverlay, String sIP, int bTcpPort) {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Seven elements. The fifth is an IP string where the types 2/10/12/15 overload sends
            // an int serial, and that parameter type is how Java tells the two apart.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        bTerminal, 
                                                                                        sOverlay, 
                                                                                        sIP, 
                                                                                        bTcpPort
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Only 13 and 16 are wrapped; other codes return true without a local entry.
            if (bType == 13) 
            	rgoPos.add(new PosType13((Map<String, Object>)rgo[1]));
            else if (bType == 16) 
            	rgoPos.add(new PosType16((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }
    
    
    /**
     * Create a new POS type 14
     */
    public boolean add(String sName, int bType, String sOverlay, String sIP, int bTcpPort, boolean fDebug,
    		int bRedTimer, int bYellowTimer,
    		String sCurrent, String sAverage) {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Eleven elements, with no terminal or serial. The debug flag, the two timers and the
            // two trailing strings follow the TCP port.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        sOverlay, 
                                                                                        sIP, 
                                                                                        bTcpPort,
                                                                                        fDebug,
                                                                                        bRedTimer,
                                                                                        bYellowTimer,
                                                                                        sCurrent, 
                                                                                        sAverage
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Nothing is added to the list unless bType is 14.
            if (bType == 14) 
            	rgoPos.add(new PosType14((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }
    
    
    /**
     * Create a new POS type 15
     */
    public boolean add(String sName, int bType, int bLane, String sOverlay, String sAssoc, String sPosition,
			int bKeep, String sFileFormat, boolean fShare, int bSerial, int bTcpPort,
			String sSharePW) 
    {
    
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Thirteen elements, including a lane number. A bType of 15 can also go through the
            // types 2/10/12/15 overload, which sends a different seven-element array.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        bLane, 
                                                                                        sOverlay, 
                                                                                        sAssoc, 
                                                                                        sPosition,
                                                                                        bKeep,
                                                                                        sFileFormat,
                                                                                        fShare, 
                                                                                        bSerial,
                                                                                        bTcpPort,
                                                                                        sSharePW
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Wrapped only when bType is 15.
            if (bType == 15) 
            	rgoPos.add(new PosType15((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }
    
    
    /**
     * Create a new POS type 17
     */
    public boolean add(String sName, int bType, String sOverlay, String sAssoc, int bTcpPort,
    		double bMinConfidence, String sReportFormat) 
    {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Eight elements. bMinConfidence goes out as a Double, the only floating value any add
            // sends.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        sOverlay, 
                                                                                        sAssoc,
                                                                                        bTcpPort,
                                                                                        bMinConfidence,
                                                                                        sReportFormat
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Always wrapped as PosType17, regardless of bType.
            rgoPos.add(new PosType17((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    
    /**
     * Create a new POS type 18
     */
    public boolean add(String sName, int bType, String sOverlay, int bSerial, String sIP, int bTcpPort) {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Seven elements sending both a serial number and an IP, serial first.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        sOverlay, 
                                                                                        bSerial,
                                                                                        sIP,
                                                                                        bTcpPort
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Wrapped only when bType is 18.
            if (bType == 18) 
            	rgoPos.add(new PosType18((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }    
    
    
    /**
     * Create a new POS type 19
     */
    public boolean add(String sName, int bType, int bTcpPort, int bKeep, String sFileFormat, boolean fShare, String sSharePW,
    		int bTicketThreshold, String sStartTransaction, String sFinishTransaction,
    		String sStartTransactionInbound, String sFinishTransactionInbound, String sImages, String sImagesInbound,
    		int bTimeoutInbound, String sMatchInbound, String sFileFormatInbound) 
    {
        
    	try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Eighteen elements with no overlay. The TCP port directly follows the type.
            Object[] rgo = (Object[])oServer.Query("config.pos.addPos", new Object[] {
                                                                                        sSess, 
                                                                                        sName, 
                                                                                        bType, 
                                                                                        bTcpPort,
                                                                                        bKeep,
                                                                                        sFileFormat,
                                                                                        fShare,
                                                                                        sSharePW,
                                                                                        bTicketThreshold,
                                                                                        sStartTransaction,
                                                                                        sFinishTransaction,
                                                                                        sStartTransactionInbound,
                                                                                        sFinishTransactionInbound,
                                                                                        sImages,
                                                                                        sImagesInbound,
                                                                                        bTimeoutInbound,
                                                                                        sMatchInbound,
                                                                                        sFileFormatInbound
                                                                                      });
            
            boolean fStatus = (Boolean)rgo[0];
            if (!fStatus) {
                sError = (String)rgo[1];
                oLogger.info("Error adding POS [" + sError + "]");
                return false;
            }
            
            // Always wrapped as PosType19, regardless of bType.
            rgoPos.add(new PosType19((Map<String, Object>)rgo[1]));
            
            oLogger.finest("added pos name-[" + sName + "]");
            
            setChanged();
            notifyObservers();
            
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "POS Model Add [" + e.getMessage() + "]", e);
            return false;
        }
    }
    
    
    /**
     * Remove a POS object from the server given its id.
     * 
     * @param bID  POS object to remove
     * @return     {@code true} if successful, {@code false} if not
     * @throws NotFoundException if unable to locate {@code bID}
     */
    public boolean remove(int bID) throws NotFoundException {
        // Only BackendException is caught. The NotFoundException thrown after the loop, and any
        // other runtime failure, reach the caller.
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            
            // Linear search by ID; the first matching entry is the one removed.
            for (int ix = 0; ix < rgoPos.size(); ix++) {
                Pos oPos = rgoPos.get(ix);
                
                if (oPos.getID() == bID) {
                    // The whole entry is frozen and sent, not just its ID.
                    Object rgs = oPos.freeze();
                    
                    // A refused response or a BackendException keeps the entry in the list.
                    boolean fStatus = (Boolean)oServer.Query("config.pos.delPos", new Object[] {
                                                                       sSess, 
                                                                       rgs
                                                                     });
                    // The delPos reply is a bare Boolean rather than the status array that add and
                    // setPos read. A refusal sets no sError text, so getError may still report an
                    // earlier message.
                    if (!fStatus) {
                        oLogger.info("Error removing POS id-[" + bID + "]");
                        return false;
                    }
                    // Removing by index inside the loop is harmless because the method returns
                    // immediately afterwards.
                    rgoPos.remove(ix);
                    
                    oLogger.finest("removed pos id-[" + bID + "]");
                    
                    setChanged();
                    notifyObservers();
                    
                    return true;
                }
            }
            
            // Reached only when no entry has this ID.
            throw new NotFoundException("unknown pos id-[" + bID + "]");
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "POS Model Remove [" + e.getMessage() + "]", e);
            return false;
        }
    }


    /**
     * Retrieve the reason for the most recent error.
     * 
     * @return  error message
     */
    public String getError() {
        // A later success does not clear this, so the message can belong to an earlier call.
        return sError;
    }
    
    
    /**
     * Update the session ID to use.
     * 
     * @param sSess  session ID to use
     */
    public void setSession(String sSess) {
        // Applies only to requests made after this call; the value is not checked.
        this.sSess = sSess;
    }
    
    
    /**
     * Retrieve the pos array
     * 
     * @return  posArray
     */
    public Pos[] getList() {
        // toArray fills this exactly sized array and returns it. Its elements are the model's own
        // objects, unlike the clones getPos hands out, and an empty list gives a zero-length
        // array.
        Pos[] rgo = new Pos[rgoPos.size()];
        
        return rgoPos.toArray(rgo);
    }
    
    
    /**
     * Retrieve an array of strings containing the name of each pos
     * 
     * @return  array of pos names
     */
    public String[] getListName() {
        // The names are collected in list order and then sorted, so index positions do not line up
        // with getList.
        String[] rgsResult = new String[rgoPos.size()];
        
        for (int ix = 0; ix < rgoPos.size(); ix++) {
            rgsResult[ix] = rgoPos.get(ix).getName();
        }
        
        // String natural order is case-sensitive: names "b", "A" and "a" come out as "A", "a",
        // "b".
        Arrays.sort(rgsResult);
        
        return rgsResult;
    }
    
    
    /**
     * Retrieve the pos object with the given {@code bID}
     * 
     * @param bID  id of object to retrieve
     * @return     cloned pos object
     * @throws NotFoundException if unable to locate {@code bID}
     */
    public Pos getPos(int bID) throws NotFoundException {
        // Returns a clone rather than the stored entry, so setPos is the way to write changes
        // back.
        try {
            for (int ix = 0; ix < rgoPos.size(); ix++) {
                Pos oPos = rgoPos.get(ix);
                if (oPos.getID() == bID) {
                    // The first entry with a matching ID wins.
                    return oPos.clone();
                }
            }
            
            throw new NotFoundException("unknown pos valve id-[" + bID + "]");
        } catch (CloneNotSupportedException e) {
            /* if this ever happens, there is a code error in Pos */
            throw new Error("object should be clonable", e);
        }
    }
    
    
    /**
     * Retrieve the pos object with the given {@code sName}
     * 
     * @param sName  name of object to retrieve
     * @return       cloned pos object
     * @throws NotFoundException if unable to locate {@code sName}
     */
    public Pos getPos(String sName) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoPos.size(); ix++) {
                Pos oPos = rgoPos.get(ix);
                
                // equals gives an exact, case-sensitive match, and the first match wins. A null
                // sName matches nothing and ends in NotFoundException.
                if (oPos.getName().equals(sName)) {
                    return oPos.clone();
                }
            }
            
            throw new NotFoundException("unknown pos valve name-[" + sName + "]");
        } catch (CloneNotSupportedException e) {
            /* if this ever happens, there is a code error in Pos */
            throw new Error("object should be clonable", e);
        }
    }
    
    
    /**
     * Place the provided object {@code oPos} in its proper spot in our list and update it on the server.
     * 
     * @param oPos  pos to update
     * @return      {@code true} if successful, {@code false} if not
     * @throws NotFoundException if unable to locate the id of {@code oPos}
     */
    public boolean setPos(Pos oPos) throws NotFoundException {
        // Only BackendException turns into false here. NotFoundException and other runtime errors
        // propagate.
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
                    
            for (int ix = 0; ix < rgoPos.size(); ix++) {
                // Matching is by ID, so the ID of oPos must already be in the list; this method
                // never adds a new entry.
                if (rgoPos.get(ix).getID() == oPos.getID()) {
                    // The caller's object is frozen, not the stored entry, so the server receives
                    // the edited values.
                    Object rgs = oPos.freeze();
                    Object[] rgo = (Object[])oServer.Query("config.pos.setPos", new Object[] {
                                                                                               sSess,
                                                                                               rgs
                                                                                             });
                    
                    // Same status-array reply as add. On refusal the list keeps the previous entry
                    // and sError takes the server's text.
                    boolean fStatus = (Boolean)rgo[0];
                    if (!fStatus) {
                        sError = (String)rgo[1];
                        oLogger.info("Error updating POS [" + sError + "]");
                        return false;
                    }
                    
                    // Stores the caller's object itself, so the caller now shares it with the
                    // model. Later edits to that object change the list without any notification.
                    rgoPos.set(ix, oPos);
        
                    oLogger.finest("saved pos id-[" + oPos.getID() + "]");
                    setChanged();
                    notifyObservers();
                    
                    return true;
                }
            }
            
            throw new NotFoundException("not found");
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "POS Model Set [" + e.getMessage() + "]", e);
            return false;
        }
    }

}
