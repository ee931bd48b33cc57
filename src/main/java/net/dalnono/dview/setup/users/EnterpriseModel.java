/*
 * Keeps this server's enterprise membership state and the last error message, and notifies
 * observers after each change. load reads the controller serial once through the MetaModel, and
 * reading it again takes a reset. Each action takes the RDAServer from the Store and sends a query
 * with the session set by setSession. It reads the reply as a Boolean success flag and a String
 * message, then updates the member flag, serial and error text. Observers are notified on success
 * and failure alike, so they must read checkHasError and getError to tell which happened.
 */
package net.dalnono.dview.setup.users;

import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class EnterpriseModel extends Observable
{
    private Logger oLogger = Logger.getLogger (this.getClass ().getName ());

    /**
     * Fetched from the Store once, at construction; load reads the controller serial through it,
     * so the Store must hold "oMetaModel" before this model is built.
     */
    private MetaModel oMetaModel;
    
    private boolean fLoaded;        // Is data valid
    private String sSess;            // Session
    /**
     * Shared Store singleton; it also supplies the RDAServer, looked up again on every action.
     */
    private Store oStore = Store.getInstance ();
    private boolean fError;        /// Is there an error to display
    private String sError;        /// Error message
    private boolean fMember;        /// Are we a enterprise member server?
    /**
     * Zero means no controller: load and unregisterController both treat a serial of 0 as not
     * being a member.
     */
    private int bControllerSerial;    /// Serial of controller we are registered with (if we are a member)
    
    public EnterpriseModel ()
    {
        oMetaModel = (MetaModel) oStore.get ("oMetaModel");
    
        // Starts not loaded, not a member and with no error, so the first load reads from the
        // MetaModel.
        reset ();
    }
    
    public void load ()
    {
        // Later calls do nothing, and notify no one, until reset clears fLoaded.
        if (fLoaded)
            return;
            
        // The unboxing cast needs the MetaModel to return an Integer for this key.
        bControllerSerial = (Integer) oMetaModel.get ("enterprise.getControllerSerial");
        
        if (bControllerSerial == 0)
            fMember = false;
        else
            fMember = true;
            
        fError = false;
        sError = "";
            
        fLoaded = true;

        // Observable only delivers notifyObservers when the changed flag is set, so setChanged
        // must come first.
        setChanged ();
        notifyObservers ();
    }

        /**
         * Authorize a member server with the given serial
         * @param bSerial Member Serial
         */
    public void authorizeMember (int bSerial)
    {
        try 
        {
            RDAServer oServer = (RDAServer) oStore.get ("oServer");
            // The session goes first in every query's arguments; the reply must be an array
            // holding a Boolean at index 0 and a String at index 1.
            Object [ ] rgoResult = (Object [ ])  oServer.Query ("enterprise.authorizeMember", new Object [ ] { sSess, bSerial });
            boolean fResult = (Boolean) rgoResult [0];
            String sMessage = (String) rgoResult [1];
            
            if (fResult)
            {
                fError = false;
                sError = "";
            }
            else
            {
                fError = true;
                sError = "Unable to authorize member server.";
                // Known backend messages become friendlier lines, for example "serial is not
                // valid" gives "Unable to authorize member server.\nSerial is not valid"; any
                // other message is appended unchanged.
                if (sMessage.equals ("serial is not valid"))
                    sError += "\nSerial is not valid";
                else if (sMessage.equals ("serial is already authorized"))
                    sError += "\nSerial is already authorized.";
                else
                    sError += "\n" + sMessage;
            }
            
            setChanged ();
            notifyObservers ();
        }
        catch (BackendException e)
        {
            // A backend failure keeps the membership flag and serial as they were and shows the
            // exception text as the error.
            oLogger.log (Level.WARNING, "Enterprise Model Authorize [" + e.getMessage () + "]", e);
            fError = true;
            sError = e.toString ();
            setChanged ();
            notifyObservers ();
        }
    }

    /**
     * Registers this server with the controller that has serial bSerial at address sIP, which may
     * carry a ":port" suffix as returned by RegisterDialog.getIP.
     */
    public void registerController (int bSerial, String sIP)
    {
        try 
        {
            RDAServer oServer = (RDAServer) oStore.get ("oServer");
            Object [ ] rgoResult = (Object [ ])  oServer.Query ("enterprise.registerController", new Object [ ] { sSess, bSerial, sIP });
            boolean fResult = (Boolean) rgoResult [0];
            String sMessage = (String) rgoResult [1];
            
            if (fResult)
            {
                fMember = true;
                fError = false;
                sError = "";
                // Stores the serial here so getControllerSerial is correct without calling load
                // again.
                bControllerSerial = bSerial;
            }
            else
            {
                // A failed registration always leaves this server marked as not a member, whatever
                // it was before.
                fMember = false;
                fError = true;
                sError = "Unable to register with controller.";
                // Each known rejection reason gets a hint on what to check; unknown messages are
                // appended as they are.
                if (sMessage.equals ("serial is not valid"))
                    sError += "\nSerial is not a valid number.";
                else if (sMessage.equals ("already registered with controller"))
                    sError += "\nController thinks we are already registered.\nIs the controller corrupt?";
                else if (sMessage.equals ("controller is unavailable"))
                    sError += "\nUnable to access controller.\nPlease double check the IP address.";
                else if (sMessage.equals ("controller id is not correct"))
                    sError += "\nController rejected us because we did not give them the correct controller ID.";
                else if (sMessage.equals ("member server is not authorized"))
                    sError += "\nController rejected us because we are not authorized to sync with them.\nPlease authorize our serial before proceeding.";
                else if (sMessage.equals ("server name must be unique"))
                    sError += "\nController rejected us because our server name matches something already registered on the controller.\nPlease change our DVS Name on the Setup -> System page before proceeding.";
                else
                    sError += "\n" + sMessage;

            }
            
            setChanged ();
            notifyObservers ();
        }
        catch (BackendException e)
        {
            oLogger.log (Level.WARNING, "Enterprise Model Register [" + e.getMessage () + "]", e);
            fError = true;
            sError = e.toString ();
            setChanged ();
            notifyObservers ();
        }
    }
    
    /**
     * Detaches this server from its controller; no serial is passed, because the backend is
     * expected to know its configured controller.
     */
    public void unregisterController ()
    {
        try 
        {
            RDAServer oServer = (RDAServer) oStore.get ("oServer");
            Object [ ] rgoResult = (Object [ ])  oServer.Query ("enterprise.unregisterController", new Object [ ] { sSess });
            boolean fResult = (Boolean) rgoResult [0];
            String sMessage = (String) rgoResult [1];
            
            if (fResult)
            {
                fMember = false;
                fError = false;
                sError = "";
                // Sets the serial back to 0, which is the same non-member value that load derives.
                bControllerSerial = 0;
            }
            else
            {
                // A failed unregister keeps this server marked as a member.
                fMember = true;
                fError = true;
                sError = "Failed to unregister from controller.";
                // Only these three messages add a detail line; any other message leaves the error
                // as the header line alone.
                if (sMessage.equals ("no controller configured"))
                    sError += "\nOur database may be corrupt.\nWe do not have a controller configured!";
                else if (sMessage.equals ("controller not available"))
                    sError += "\nCould not connect to controller to update them.\nPlease verify you have network connectivity to the controller.";
                else if (sMessage.equals ("member is not registered"))
                    sError += "\nController does not show us as been registered.\nIs the controller corrupt?";
            }
            
            setChanged ();
            notifyObservers ();
        }
        catch (BackendException e)
        {
            oLogger.log (Level.WARNING, "Enterprise Model Unregister [" + e.getMessage () + "]", e);
            fError = true;
            sError = e.toString ();
            setChanged ();
            notifyObservers ();
        }
    }
    
    /**
     * Removes another server, given by its serial, from this server's member list; it leaves
     * fMember and the controller serial unchanged, because those describe this server's own
     * registration.
     */
    public void unregisterMember (int bSerial)
    {
        try
        {
            RDAServer oServer = (RDAServer) oStore.get ("oServer");
            Object [ ] rgoResult = (Object [ ])  oServer.Query ("enterprise.unregisterMemberPublic", new Object [ ] { sSess, bSerial });
            boolean fResult = (Boolean) rgoResult [0];
            String sMessage = (String) rgoResult [1];
            
            if (fResult)
            {
                fError = false;
                sError = "";
            }
            else
            {
                fError = true;
                sError = "Failed to unregister member system.";
                if (sMessage.equals ("member is not registered"))
                    sError += "\nOur database may be corrupt.\nWe do not have this member!";
            }
            
            setChanged ();
            notifyObservers ();
        }
        catch (BackendException e)
        {
            oLogger.log (Level.WARNING, "Enterprise Model Unregister Member [" + e.getMessage () + "]", e);
            fError = true;
            sError = e.toString ();
            setChanged ();
            notifyObservers ();
        }
    }
    
    public boolean checkHasError ()
    {
        return fError;
    }
    
    public boolean checkIsMember ()
    {
        return fMember;
    }
    
    public String getError ()
    {
        return sError;
    }
    
    /**
     * Must be called before any action, since every query sends this session as its first
     * argument.
     */
    public void setSession (String sSess)
    {
        this.sSess = sSess;
    }
    
    /**
     * Does not notify observers; a caller that wants views refreshed should call load afterwards,
     * which reads the state again because fLoaded is now false.
     */
    public void reset ()
    {
        fLoaded = false;
        fMember = false;
        fError = false;
        sError = "";
        bControllerSerial = 0;
    }
    
    public int getControllerSerial ()
    {
        return bControllerSerial;
    }

}
