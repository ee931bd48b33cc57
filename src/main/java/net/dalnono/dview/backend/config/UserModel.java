/*
 * Caches the user list for a session and keeps it in step with the backend. load fills the array
 * from the MetaModel held in the Store. add, update and remove first send a request through the
 * RDAServer, passing the session token from setSession, and change the cached array only after the
 * server reports success. Each change marks the Observable changed and notifies observers. getList
 * returns a new array holding the same User objects, and getUser returns a cloned User.
 */
package net.dalnono.dview.backend.config;

import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

public class UserModel
extends Observable {
    
    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    
    private MetaModel oMetaModel;
    
    private String sSess;
    /**
     * Never null: it starts as the shared empty array and is replaced, never resized, on each
     * change. add keeps it ordered by ID when it already is.
     */
    private User rgoUser[];
    private boolean fLoaded;
    
    Store oStore = Store.getInstance();
    /**
     * Last failure text reported by the server for add or update; reset empties it.
     */
    private String sError;

    private static final User EMPTY_LIST[] = new User[0];
    
    
    public UserModel() {
        // The Store must already hold "oMetaModel" when this model is built.
        oMetaModel = (MetaModel) oStore.get("oMetaModel");
        reset();
    }
    
    public void load() {
        // Each element is expected to be a map for one user, and the new array replaces the cache
        // wholesale.
        Object rgoResult[] = (Object[])oMetaModel.get("config.user.getAllUsers");
        rgoUser = new User[rgoResult.length];
        for ( int ix = 0; ix < rgoResult.length; ix++ )
            rgoUser[ix] = new User( (Map<String,Object>)rgoResult[ix] );
        
        oLogger.finest("loaded");
        fLoaded = true;
        setChanged();
        notifyObservers();
    }

    public boolean add(String sName, String sDescription, String sPass) {
        try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            Object oResult = oServer.Query("config.user.addUser", new Object[]{sSess, sName, sPass, sDescription} );
            // A String reply is the server's error text, kept for getError.
            if (oResult.getClass()==String.class) {
                sError = (String)oResult;
                oLogger.info("Add failed ["+sError+"]");
                return false;
            }
            
            @SuppressWarnings("unchecked")
            Map<String,Object> rgoResult = (Map<String, Object>)oResult;
            // A map reply without a name counts as failure and leaves sError as it was.
            if ( !rgoResult.containsKey("sName") )
                return false;
            
            User oUser = new User(rgoResult);
            
            // Merge the new user into a one-longer array, just before the first entry with a
            // larger ID. Example: IDs 1,3,7 and a new 5 give 1,3,5,7. A new 9 never meets a larger
            // ID, so it goes into the last slot, as it also does when the cache is empty.
            User rgoTmp[] = new User[ rgoUser.length + 1 ];
            int ix1 = 0;
            int ix2 = 0;
            for (;ix2 < rgoUser.length; ) {
                if ( oUser != null
                        && oUser.getID() < rgoUser[ix2].getID() ) {
                    rgoTmp[ix1++] = oUser;
                    oUser = null;
                }
                
                rgoTmp[ix1++] = rgoUser[ix2++];
            }
            if ( oUser != null )
                rgoTmp[rgoTmp.length - 1] = oUser;
            
            rgoUser = rgoTmp;
            
            oLogger.finest("added user name-["+sName+"]");
            setChanged();
            notifyObservers();
            
            return true;
        }
        catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "User Add ["+e.getMessage()+"]", e);
            return false;
        }
    }

    public boolean update(int bID, String sName, String sDescription, String sPass, int bInactivityTimeout, int dPwExDays) {
        try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            
            // Edits a clone, so the cached entry stays unchanged if the server rejects the update.
            // Type and password date are carried over unchanged.
            User oUser = null;
            int ixUser;
        	for (ixUser=0; ixUser<rgoUser.length; ++ixUser) {
        		if (rgoUser[ixUser].getID() != bID) {
        			continue;
        		}
        		oUser = rgoUser[ixUser].clone();
        		oUser.setName(sName);
        		oUser.setDescription(sDescription);
        		oUser.setPassword(sPass);
        		oUser.setInactivityTimeout(bInactivityTimeout);
        		oUser.setdPwExDays(dPwExDays);
        		break;
        	}
        	if (oUser == null) {
        		return false;
        	}
        	// The reply is an array: element 0 is the success flag and element 1 is the error text
        	// on failure.
        	Object rgo[] = (Object[])oServer.Query("config.user.setUser", new Object[]{sSess, oUser.freeze()});

            boolean fResult = (Boolean)rgo[0];
            if (!fResult) {
            	sError = (String)rgo[1];
                oLogger.info("Update Failed ["+sError+"]");
                return false;
            }
            
        	// The cached copy keeps a fixed marker string rather than the submitted password.
        	oUser.setPassword("__notset__");
            // ixUser still points at the matched slot because the loop left by break.
            rgoUser[ixUser] = oUser;
            
            oLogger.finest("updated user name-["+sName+"]");
            setChanged();
            notifyObservers();
            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "User Update ["+e.getMessage()+"]", e);
            return false;
        } catch (CloneNotSupportedException e) {
            throw new Error("User object should be clonable", e);
        }
    }

    public boolean remove(int bID) {
        try {
            RDAServer oServer = (RDAServer) oStore.get("oServer");
            
            // A false reply leaves the cache untouched and sets no error text.
            boolean fResult = (Boolean)oServer.Query("config.user.delUser", new Object[]{sSess, bID} );
            if (!fResult) {
            	return false;
            }
            
            // Copy every entry whose ID differs, then trim. With four users and one match, 3
            // entries are copied and the result has length 3; every duplicate of the ID is
            // dropped.
            User rgoTmp [] = new User[rgoUser.length];
            int ixTmp = 0;
            for (int ixUser=0; ixUser<rgoUser.length; ++ixUser) {
            	if (rgoUser[ixUser].getID() != bID) {
            		rgoTmp[ixTmp++] = rgoUser[ixUser];
            	}
            }
            
            rgoUser = Arrays.copyOf(rgoTmp, ixTmp);
            oLogger.finest("removed user id-["+bID+"]");
            setChanged();
            notifyObservers();
            
            return true;
        } catch ( BackendException e ) {
            oLogger.log(Level.WARNING, "User Remove ["+e.getMessage()+"]", e);
            return false;
        }
    }

    public void reset() {
        rgoUser = EMPTY_LIST;
        fLoaded = false;
        sError = new String();
    }
    
    public String getError() {
    	return sError;
    }
    
    public void setSession( String sSess ) {
        this.sSess = sSess;
    }

    public boolean checkIsLoaded() {
        return fLoaded;
    }
    
    public User[] getList() {
        // Shallow copy: callers may reorder the array, but the User objects in it are the model's
        // own.
        return rgoUser.clone();
    }
    
    public String[] getListName() {
        String rgs[] = new String[rgoUser.length];
        for ( int ix = 0; ix < rgs.length; ix++ )
            rgs[ix] = rgoUser[ix].getName();
        return rgs;
    }
    
    public User getUser(String sName) throws NotFoundException {
        try {
            for ( int ix = 0; ix < rgoUser.length; ix++ ) {
                // The first exact, case-sensitive name match wins, and a clone is returned so
                // edits don't reach the cache.
                if ( rgoUser[ix].getName().equals(sName) )
                    return rgoUser[ix].clone();
            }
            
            throw new NotFoundException("Cannot find user object by name ["+sName+"]");
        }
        catch ( CloneNotSupportedException e ) {
            throw new Error("Camera object should be clonable", e);
        }
    }
    
    public User getUser(int bID) throws NotFoundException {
        try {
            for ( int ix = 0; ix < rgoUser.length; ix++ ) {
                // Same lookup keyed by ID, returning a clone of the first match.
                if ( rgoUser[ix].getID() == bID )
                    return rgoUser[ix].clone();
            }
            
            throw new NotFoundException("not found");
        } catch ( CloneNotSupportedException e ) {
            throw new Error("Camera object should be clonable", e);
        }
    }
    
}
