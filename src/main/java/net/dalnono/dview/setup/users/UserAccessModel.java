/*
 * Caches, for each server number, the list of user names allowed on that server, and notifies
 * observers after each load, rename, deletion or forced update. The cache is filled by load, which
 * queries the backend with the session given to setSession; until a session is set, load does
 * nothing. get throws when a server has no cached list. getWithout, add, remove and checkHasAccess
 * turn that case into an empty list, a new list, a no-op or false. add and remove change the cache
 * without notifying observers, and reset clears the session and the cache.
 */
package net.dalnono.dview.setup.users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class UserAccessModel extends Observable {
    private Logger                                      oLogger = Logger.getLogger(getClass().getName());
    private String                                      sSess = null;
    /**
     * Maps a server number to the names with access to it; add keeps each list free of duplicates.
     */
    private HashMap<Integer, ArrayList<String>>         rgbServer;
    private Store                                       oStore = Store.getInstance();

    public UserAccessModel() {
        rgbServer = new HashMap<>();
    }
    
    public void load(int bServer) {
        try {
            // With no session set, nothing is queried and observers are not notified.
            if(sSess == null) return;
            
            try {
                get(bServer);
                setChanged();
                notifyObservers();                
                
            } catch(Exception e) {
                RDAServer           oServer = (RDAServer)oStore.get("oServer");
                Object[]            rgo;
                ArrayList<String>   rgs;

                // The backend returns an array whose elements are copied, in order, as strings
                // into a new list.
                rgo = (Object[]) oServer.Query("config.server.getAuthUsersByServer",
                    new Object[]{sSess, bServer});
                
                rgs = new ArrayList<>();
                for(int ix=0; ix<rgo.length; ix++)
                    rgs.add((String)rgo[ix]);

                rgbServer.put(bServer, rgs);

                setChanged();
                notifyObservers();
            }
            
        } catch (BackendException e) {
            oLogger.log(Level.WARNING, "User Access Model Load ["+e.getMessage()+"]", e);
            // Observers are notified even when the query fails, so they redraw from whatever the
            // cache holds.
            setChanged();
            notifyObservers();
        }
        
    }
    public ArrayList<String> get(int bServer) throws Exception {
        ArrayList<String>               rgsUser;
        
        rgsUser = rgbServer.get(bServer);
        if(rgsUser == null) throw new Exception("server does not exist");
        
        return rgsUser;
    }
    
    public ArrayList<String> getWithout(int bServer, String[] rgsUser) {
        ArrayList<String>   rgsUserWith = new ArrayList<>();
        ArrayList<String>   rgsUserWithout = new ArrayList<>();
        
        try {
            rgsUserWith = get(bServer);
        } catch (Exception e) {
            // Unknown server: no user has access yet
        }
        
        // Keeps input order and duplicates; for example, users {a, b, c} against a cached {b} give
        // [a, c], and an uncached server gives all three.
        for(int ix=0; ix<rgsUser.length; ix++)
            if(rgsUserWith.contains(rgsUser[ix])==false)
                rgsUserWithout.add(rgsUser[ix]);
        
        return rgsUserWithout;
    }
    
    public void add(int bServer, String sUser) {
        ArrayList<String>               rgsUser;
        
        try {
            rgsUser = get(bServer);
        } catch (Exception e) {
            rgsUser = new ArrayList<>();
        }
        
        if(rgsUser.contains(sUser)) return;
        
        rgsUser.add(sUser);
        
        // Storing the list again is what registers a list newly created for an uncached server.
        rgbServer.put(bServer, rgsUser);
    }
    
    public void remove(int bServer, String sUser) {
        ArrayList<String>               rgsUser;
        
        try {
            rgsUser = get(bServer);
        } catch (Exception e) {
            return;
        }
        
        if(rgsUser.contains(sUser) == false) return;
        
        // Removes the first occurrence only, which is enough since add never stores a name twice.
        rgsUser.remove(sUser);
        
        rgbServer.put(bServer, rgsUser);
    }
    
    public void change(String sNameBefore, String sNameAfter) {
        
        for(int bSerial : rgbServer.keySet()) {
            ArrayList<String> rgsUser = rgbServer.get(bSerial);
            if(rgsUser == null) continue;

            // Every matching entry in every server list is renamed in place.
            for(int ix=0; ix<rgsUser.size(); ix++)
                if(rgsUser.get(ix).equals(sNameBefore))
                    rgsUser.set(ix, sNameAfter);

            rgbServer.put(bSerial, rgsUser);
        }
        
        setChanged();
        notifyObservers();
    }
    
    public void userWasDeleted(String sName) {
        
        for(int bSerial : rgbServer.keySet()) {
            ArrayList<String> rgsUser = rgbServer.get(bSerial);
            if(rgsUser == null) continue;

            // Stops at the first match per server, relying on add keeping names unique.
            for(int ix=0; ix<rgsUser.size(); ix++)
                if(rgsUser.get(ix).equals(sName)) {
                    rgsUser.remove(ix);
                    break;
                }

            rgbServer.put(bSerial, rgsUser);
        }
        
        setChanged();
        notifyObservers();
    }
    
    public void setSession(String sSess) {
        this.sSess = sSess;
    }
    
    /**
     * Observers are not notified here; callers that need a redraw can use forceUpdate.
     */
    public void reset() {
        sSess = null;
        rgbServer.clear();
    }
    
    /**
     * Check if this user has access to this server.
     * @param   String  sUser
     * @param   int     bServer
     * @return  boolean
     */
    public boolean checkHasAccess(int bServer, String sUser) {
        try {
            // "superadmin" has access to every server, even one with no cached list; a null user
            // raises an exception that the catch turns into false.
            if(sUser.equals("superadmin")==true) return true;
            ArrayList<String> rgsUser = get(bServer);
            
            if(rgsUser.contains(sUser) == false) return false;
            
            return true;
            
        } catch(Exception e) {
            return false;
        }   
        
    }
    
    /**
     * Call this to force observers to update.
     */
    public void forceUpdate() {
        setChanged();
        notifyObservers();
    }
    
}
