package net.dalnono.dview.utilities.apex;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

/**
 * The model object that interfaces with the backend to fetch apex log entries.
 */
public class ApexLogModel extends Observable
{
    private RDAServer oServer;
    private Logger oLogger;

    private ApexLog[] rgoApexLog;
    private String bTicketPrev;
    private String bTicketNext;
    private String sSess;
    private String sAuth;
    private boolean fLoaded;

    /**
     * Creates a new instance of ApexLogModel.
     */
    public ApexLogModel()
    {
        oLogger = Logger.getLogger(this.getClass().getName());

        reset();
    }

    /**
     * Loads a set of apex transactions from the backend.
     *
     * @param bTicket the ticket number to start looking at.
     * @param bNumTicket the number of tickets to display on a page.
     */
    public void load(String bTicket, int bNumTicket)
    {
        try
        {
            Object[] rgoResult, rgoResult2;

            if ((sAuth == null) || (oServer == null))
                throw new BackendException("null backend");

            rgoResult = (Object[])oServer.Query("ticket.getTickets", sAuth, bTicket, bNumTicket);
            bTicketPrev = (String)rgoResult[0];
            bTicketNext = (String)rgoResult[1];
            rgoResult2 = (Object[])rgoResult[2];

            rgoApexLog = new ApexLog[rgoResult2.length];
            for (int ix = 0; ix < rgoResult2.length; ix++)
            {
                rgoApexLog[ix] = new ApexLog((Map)rgoResult2[ix]);
                boolean fPrev = false;
                boolean fNext = false;

                if ((ix == 0) && (bTicketPrev.equals("0") == false))
                    fPrev = true;
                if ((ix == (bNumTicket-1)) && (bTicketNext.equals("0") == false))
                    fNext = true;
                if (ix > 0)
                    fPrev = true;
                if (ix < (rgoApexLog.length-1))
                    fNext = true;

                rgoApexLog[ix].setPrev(fPrev);
                rgoApexLog[ix].setNext(fNext);
            }

            fLoaded = true;

            setChanged();
            notifyObservers();
        }
        catch (BackendException e)
        {
            throw new OfflineError("Backend unavailable while querying Apex tickets", e);
        }
    }

    /**
     * Resets the apex model back to empty.
     */
    public void reset()
    {
        bTicketPrev = "0";
        bTicketNext = "0";
        rgoApexLog = new ApexLog[0];
        fLoaded = false;

        setChanged();
        notifyObservers();
    }

    /**
     * Sets the session to identify the user with.
     *
     * @param sSess the session to use.
     */
    public void setSession(String sSess)
    {
        sAuth = sSess;
    }

    /**
     * Sets the authentication for the apex model.
     *
     * @param sSess the desired session to use.
     * @param sUser the user id if no session is desired.
     * @param sPass the password if no session is desired.
     */
    public void setAuth(String sSess, String sUser, String sPass)
    {
        if (sSess != null)
            sAuth = sSess;
        else
            sAuth = sUser+":"+sPass;
    }

    /**
     * Sets the backend server to query for tickets
     *
     * @param sServer the server to use.
     */
    public void setServer(String sServer)
    {
        try
        {
            oServer = new RDAServer(sServer);
        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Unable to use backend server [" + sServer + "]", e);
            oServer = null;
        }
    }

    /**
     * Returns true if the model has been loaded.
     *
     * @return True if the model has been loaded.
     */
    public boolean checkIsLoaded()
    {
        return fLoaded;
    }

    /**
     * Returns a list of log entries.
     *
     * @return A list of log entries.
     */
    public ApexLog[] getList()
    {
        return rgoApexLog;
    }

    /**
     * Returns an objec describing a log entry.
     *
     * @param bID the id of the ticket to look for.
     *
     * @return An object describing the log entry.
     * @throws Exception if no log entry has the given id.
     */
    public ApexLog getTicket(int bID) throws Exception
    {
        int ix;

        for (ix = 0; ix < rgoApexLog.length; ix++)
        {
            if (rgoApexLog[ix].getID() == bID)
                return rgoApexLog[ix];
        }

        throw new Exception("unknown event id-["+bID+"]");
    }

    /**
     * Returns the ticket id for the previous page.
     *
     * @return the ticket id for the previous page.
     */
    public String getPrevTicket()
    {
        return bTicketPrev;
    }

    /**
     * Returns the ticket id for the next set.
     *
     * @return The ticket id for the next set.
     */
    public String getNextTicket()
    {
        return bTicketNext;
    }
}
