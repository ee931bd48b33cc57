package net.dalnono.dview.utilities.apex;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

/**
 * Holds one page of tickets and notifies observers on every load and reset.
 */
public class ApexLogModel extends Observable {
  // backend server
  private RDAServer oServer;
  // logger
  private Logger oLogger = Logger.getLogger(this.getClass().getName());
  // apexLog list
  private ApexLog[] rgoApexLog;
  private int bTicketPrev;
  private int bTicketNext;
  // backend session info
  private String sSess;
  private String sAuth;
  private boolean fLoaded;

  public ApexLogModel () {
    this.reset();
  }

  /**
   * Needs both sAuth and oServer; only BackendException is wrapped as OfflineError, and a result
   * not shaped as [prevTicket, nextTicket, entries] fails with ClassCastException.
   */
  public void load (int bTicket, int bNumTicket) {
    // wrap backend errors
    try {
      // we need a valid connection
      if (sAuth == null || oServer == null) {
        throw new BackendException("null backend");
      }
      // query the backend for apexLog ticket page
      Object[] rgoResult = (Object[])oServer.Query("ticket.getTickets", new Object[] {this.sAuth, bTicket, bNumTicket});

      // reset status
      bTicketPrev = (Integer)rgoResult[0];
      bTicketNext = (Integer)rgoResult[1];

      Object[] rgoResult2 = (Object[])rgoResult[2];
      // reset the apexLog list
      rgoApexLog = new ApexLog[rgoResult2.length];
      // loop through all objects
      for (int ix = 0; ix < rgoResult2.length; ix++) {
        // store on the apexlog list
        rgoApexLog[ix] = new ApexLog((Map<String,Object>)rgoResult2[ix]);
        // With page size 9 and a nonzero bTicketPrev, index 0 gets hasPrev; a nonzero bTicketNext
        // marks only index 8, so on a 5-entry page index 4 gets fNext false.
        boolean fPrev = false;
        boolean fNext = false;
        // if not first ticket
        if (ix == 0 && bTicketPrev != 0)
          fPrev = true;
        // if not last ticket
        if (ix == (bNumTicket - 1) && bTicketNext != 0)
          fNext = true;
        // if not first ticket
        if (ix > 0)
          fPrev = true;
        // if not last ticket
        if (ix < (rgoApexLog.length - 1))
          fNext = true;
        // set prev and next
        rgoApexLog[ix].setPrev(fPrev);
        rgoApexLog[ix].setNext(fNext);
      }
      // fLoaded is set only after the whole list is built, so observers never see a partial page
      // as loaded.
      fLoaded = true;
			// notify observers as updated
      this.setChanged();
      this.notifyObservers();
    }
    // catch backendexception
    catch (BackendException e) {
      // rethrow wrapped exception for caller
      throw new OfflineError("Backend unavailable while querying Apex tickets", e);
    }
  }

  /**
   * Also called from the constructor, where there are no observers yet.
   */
  public void reset () {
    bTicketPrev = 0;
    bTicketNext = 0;
    rgoApexLog = new ApexLog[0];
    fLoaded = false;
    this.setChanged();
    this.notifyObservers();
  }

  public void setSession (String sSess) {
    this.sAuth = sSess;
  }

  /**
   * With a null session the credentials are joined as "user:pass"; null parts become the text
   * "null".
   */
  public void setAuth (String sSess, String sUser, String sPass) {
    // if we have a valid session
    if (sSess != null)
      // save for backend auth
      this.sAuth = sSess;
    else
      // else build authentication
      this.sAuth = sUser+":"+sPass;
  }

  public void setServer (String sServer) {
    // catch invalid server text
    try {
      // Invalid server text leaves oServer null, so the next load throws OfflineError.
      this.oServer = new RDAServer(sServer);
    }
    catch (Exception e) {
      this.oLogger.log(Level.WARNING, "Unable to use backend server [" + sServer + "]", e);
      this.oServer = null;
    }
  }

  public boolean checkIsLoaded () {
    return this.fLoaded;
  }

  public ApexLog[] getList () {
    return this.rgoApexLog;
  }

  /**
   * Throws for an id that is not on the current page.
   */
  public ApexLog getTicket (int bID) throws Exception {
    // look for existing event id in list
    for (int ix=0; ix<this.rgoApexLog.length; ix++) {
      // found in list
      if (rgoApexLog[ix].getID() == bID) {
        // return existing event object
        return this.rgoApexLog[ix];
      }
    }
    // unknown event id
    throw new Exception("unknown event id-["+bID+"]");
  }

  public int getPrevTicket () {
    return this.bTicketPrev;
  }

  public int getNextTicket () {
    return this.bTicketNext;
  }
}
