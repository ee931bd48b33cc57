/*
 * Keeps an in-memory array of User records that observers watch. load fills it from the MetaModel
 * found in the shared Store, while add, update and remove first send the change to the RDAServer
 * from the Store and patch the array only when the server accepts it. Every successful change
 * calls setChanged before notifyObservers, since Observable skips notification otherwise. Server
 * calls pass the session token given to setSession, and failures the server reports as text are
 * kept for getError. getUser returns a cloned User, and getList returns a copy of the array.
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

public class UserModel extends Observable {

    private Logger oLogger = Logger.getLogger(this.getClass().getName());
    private MetaModel oMetaModel;
    /**
     * Session token passed as the first argument of every server query; it stays null until
     * setSession is called.
     */
    private String sSess;
    private User[] rgoUser;
    /**
     * Set to true only by load and cleared only by reset; checkIsLoaded reports it.
     */
    private boolean fLoaded;
    Store oStore = Store.getInstance();
    private String sError;

    /**
     * Shared zero-length array used after reset, so the loops and the clone in the readers work
     * without null checks.
     */
    private static final User[] EMPTY_LIST = new User[0];

    public UserModel() {
        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        reset();
    }

    public void load() {
        @SuppressWarnings("unchecked")
        Object[] rgoResult = (Object[])oMetaModel.get("config.user.getAllUsers");

        rgoUser = new User[rgoResult.length];

        for(int ix = 0; ix < rgoResult.length; ix++) {
            rgoUser[ix] = new User((Map<String, Object>)rgoResult[ix]);
        }
        oLogger.finest("loaded");

        fLoaded = true;
        setChanged();
        notifyObservers();
    }

    public boolean add(String sName, String sDescription, String sPass, String sCloudUser, String sCloudPass) {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");
            // The server gets the password before the description, the reverse of this method's
            // parameter order.
            Object oResult = oServer.Query("config.user.addUser", sSess, sName, sPass, sDescription, sCloudUser, sCloudPass);

            // A String reply is the server's error text and is stored for getError.
            if (oResult.getClass() == String.class) {
                /* It's an error */
                sError = (String)oResult;
                oLogger.info("Add failed ["+ sError +"]");
                return false;
            }

            Map<String, Object> rgoResult = (Map<String, Object>)oResult;

            // A reply map without "sName" is treated as a failure, but sError is left as it was.
            if (!rgoResult.containsKey("sName"))
            	return false;
            
            User oUser = new User(rgoResult);

            // Inserts the new user before the first existing entry with a larger ID, or at the end
            // if there is none; with IDs 1, 3, 5 and a new ID 4 the array becomes 1, 3, 4, 5, so
            // ascending ID order is kept when the array already had it.
            User[] rgoTmp = new User[rgoUser.length + 1];
            int ix1 = 0;

            for (int ix2 = 0; ix2 < rgoUser.length; ix2++) {
                if (oUser != null && (oUser.getID() < rgoUser[ix2].getID())) {
                    rgoTmp[ix1++] = oUser;
                    oUser = null;
                }
                rgoTmp[ix1++] = rgoUser[ix2];
            }
            if (oUser != null) {
                rgoTmp[rgoTmp.length-1] = oUser;
            }

            rgoUser = rgoTmp;

            oLogger.finest("added user name-[" + sName + "]");
            setChanged();
            notifyObservers();
            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING,"User Add [" + e.getMessage() + "]", e);
            return false;
        }
    }

    public boolean update(int bID, String sName, String sDescription, String sPass, int bInactivityTimeout, int dPwExDays, String sCloudUser, String sCloudPass) {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            User oUser = null;
            int ixUser;

            for(ixUser = 0; ixUser < rgoUser.length; ixUser++) {
                if (rgoUser[ixUser].getID() != bID) {
                    continue;
                }
                // The edits go to a clone, so the stored entry stays unchanged if the server
                // rejects the update or the query throws.
                oUser = (User)rgoUser[ixUser].clone();
                oUser.setName(sName);
                oUser.setDescription(sDescription);
                oUser.setPassword(sPass);
                oUser.setInactivityTimeout(bInactivityTimeout);
                oUser.setdPwExDays(dPwExDays);
                oUser.setCloudUser(sCloudUser);
                oUser.setCloudPass(sCloudPass);
                break;
            }
            // An unknown ID returns false without contacting the server and without setting
            // sError.
            if (oUser == null) {
                return false;
            }

            Object[] rgo = (Object[])oServer.Query("config.user.setUser", sSess, oUser.freeze());
            // The reply holds a Boolean success flag in slot 0 and, on failure, the error text in
            // slot 1.
            boolean fResult = ((Boolean)rgo[0]).booleanValue();

            if (!fResult) {
                sError = (String)rgo[1];
                oLogger.info("Update Failed ["+ sError +"]");
                return false;
            }

            // The cached copy keeps "__notset__" instead of the password that was sent.
            oUser.setPassword("__notset__");
            // ixUser still points at the matched entry because the loop broke there.
            rgoUser[ixUser] = oUser;

            oLogger.finest("updated user name-[" + sName + "]");
            setChanged();
            notifyObservers();
            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING,"User Update [" + e.getMessage() + "]", e);
            return false;
        } catch (CloneNotSupportedException e) {
            throw new Error("User object should be clonable", e);
        }
    }

    public boolean remove(int bID) {
        try {
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            boolean fResult = ((Boolean)oServer.Query("config.user.delUser", sSess, bID)).booleanValue();

            // A refused delete returns false without touching the array or sError.
            if (!fResult) {
                return false;
            }

            // Builds a copy leaving out every entry with this ID. This is only
            // reached after the server reports the delete succeeded.
            User[] rgoTmp = new User[rgoUser.length];
            int ixTmp = 0;
            for (int ixUser = 0; ixUser < rgoUser.length; ixUser++) {
                if (rgoUser[ixUser].getID() != bID) {
                    rgoTmp[ixTmp] = rgoUser[ixUser];
                    ixTmp++;
                }
            }
            // Trims the unused tail; removing ID 2 from 1, 2, 3 leaves ixTmp at 2 and the array as
            // 1, 3.
            rgoUser = Arrays.copyOf(rgoTmp, ixTmp);

            oLogger.finest("removed user id-[" + bID + "]");
            setChanged();
            notifyObservers();
            return true;
        } catch (BackendException e) {
            oLogger.log(Level.WARNING,"User Remove [" + e.getMessage() + "]", e);
            return false;
        }
    }

    public void reset() {
        // Does not notify observers, so views keep showing the old list until the next
        // notification.
        rgoUser = EMPTY_LIST;
        fLoaded = false;		
        sError = "";
    }

    public String getError() {
    	return sError;
    }
    
    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public boolean checkIsLoaded() {
        return fLoaded;
    }

    public User[] getList() {
    	// Copies only the array; the User objects inside are the stored ones.
    	return rgoUser.clone();
    }

    public String[] getListName() {
        String[] rgs = new String[rgoUser.length];
        for(int ix = 0; ix < rgs.length; ix++) {
            rgs[ix] = rgoUser[ix].getName();
        }
        return rgs;
    }

    public User getUser(String sName) throws NotFoundException {
        try {
            for(int ix = 0; ix < rgoUser.length; ix++) {
                // Returns the first match as a clone; if nothing matches, NotFoundException is
                // thrown.
                if (rgoUser[ix].getName().equals(sName)) {
                    return (User)rgoUser[ix].clone();
                }
            }
            throw new NotFoundException("Cannot find user object by name ["+sName+"]");
        } catch (CloneNotSupportedException e) {
            throw new Error("Camera object should be clonable", e);
        }
    }

    public User getUser(int bID) throws NotFoundException {
        try {
            for (int ix = 0; ix < rgoUser.length; ix++) {
		// Works like the lookup by name but matches on ID.
		if (rgoUser[ix].getID() == bID) {
		    return (User)rgoUser[ix].clone();
		}
	    }
	} catch (CloneNotSupportedException e) {
	    throw new Error("Camera object should be clonable", e);
	}
	throw new NotFoundException("not found");
    }
}
