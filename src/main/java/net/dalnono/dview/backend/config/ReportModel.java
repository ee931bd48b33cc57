/*
 * Keeps a client-side list of report configurations in step with a server. load fills the list
 * through the MetaModel held in the shared Store, while add, remove and setReport send a request
 * to the RDAServer from the Store, change the list only after the server accepts, and then notify
 * Observable observers. The session string from setSession is the first argument of every request;
 * before it is set, requests carry the empty string left by reset. Lookups return copies, while
 * resetLastRun, runNow and runRange only ask the server to act and leave the list and observers
 * untouched.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

public class ReportModel extends Observable
{
  private Logger
    oLogger;

  private MetaModel
    oMetaModel;

  private String
    sSess;

  /**
   * Cached reports in the order they were loaded or added; the Report objects here are the same
   * ones handed out by getList and stored by setReport.
   */
  private ArrayList<Report>
    rgoReport;

  private Store
    oStore;

  /**
   * Message from the last add or setReport the server refused; reset clears it, and successful
   * calls leave it as it was.
   */
  private String
    sError;

  /**
   * The MetaModel is fetched from the Store under "oMetaModel" once here and reused by every load.
   */
  public ReportModel()
    {
      super();

      oLogger = Logger.getLogger(getClass().getName());
      oStore = Store.getInstance();
      oMetaModel = (MetaModel)oStore.get("oMetaModel");
      rgoReport = new ArrayList<Report>();

      reset();
    }

  /**
   * Appends one Report per map in the reply to whatever the list already holds; reset is what
   * empties it.
   */
  public void load()
    {
      Object[] rgoResult = (Object[])oMetaModel.get("config.report.getAllReports");

      rgoReport.ensureCapacity(rgoResult.length);

      for (int ix = 0; ix < rgoResult.length; ix++)
        {
          @SuppressWarnings("unchecked")
          Map<String, Object> rgs = (Map<String, Object>)rgoResult[ix];
          rgoReport.add(new Report(rgs));
        }

      oLogger.finest("loaded");

      setChanged();
      notifyObservers();
    }

  /**
   * Sends no notification, and also clears the session, so requests made afterwards carry the
   * empty string until setSession is called again.
   */
  public void reset()
    {
      rgoReport.clear();

      sSess = "";
      sError = "";
    }

  /* Report */

  public boolean add(String sName, int bType, int bKeep, String sSchedule, String sEmail1, String sEmail2, String sEmail3, String sUser1, String sUser2, int bUser3, int bUser4, String sUser5, boolean fMinimalText)
    {
      // The reply is an array whose first element is a Boolean status; on false the second element
      // is the error text, on true it is the map of the stored report, and that map rather than
      // the arguments builds the cached entry, which is how the cached report gets its ID.
      try
        {
          Store oStore = Store.getInstance();
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          Object[] rgo = (Object[])oServer.Query("config.report.addReport", new Object[] { sSess, sName, Integer.valueOf(bType), Integer.valueOf(bKeep), sSchedule, sEmail1, sEmail2, sEmail3, sUser1, sUser2, Integer.valueOf(bUser3), Integer.valueOf(bUser4), sUser5, Boolean.valueOf(fMinimalText) });

          boolean fStatus = ((Boolean)rgo[0]).booleanValue();

          if (!fStatus)
            {
              sError = (String)rgo[1];
              oLogger.info("Error adding report [" + sError + "]");
              return false;
            }

          Map rgs = (Map)rgo[1];

          rgoReport.add(new Report(rgs));

          oLogger.finest("added report name-[" + sName + "]");

          setChanged();
          notifyObservers();

          return true;
        }
      catch (BackendException e)
        {
          // A BackendException is logged and reported as false without touching sError, so
          // getError may still show an older message.
          oLogger.log(Level.WARNING, "Report Model Add [" + e.getMessage() + "]", e);
          return false;
        }
    }

  /**
   * An ID not in the cache throws NotFoundException without any request; only BackendException is
   * caught here, so that exception reaches the caller.
   */
  public boolean remove(int bReportID)
    throws NotFoundException
    {
      try
        {
          Store oStore = Store.getInstance();
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          for (int ix = 0; ix < rgoReport.size(); ix++)
            {
              Report oReport = rgoReport.get(ix);

              if (oReport.getID() == bReportID)
                {
                  Object rgs = oReport.freeze();

                  // The whole frozen report is sent, not just its ID. If the call throws or the
                  // server refuses, the cache is left unchanged and false is returned.
                  if (!(Boolean)oServer.Query("config.report.delReport", new Object[] { sSess, rgs }))
                    return false;

                  // The method returns right after, so shifting the later entries does not disturb
                  // the loop.
                  rgoReport.remove(ix);

                  oLogger.finest("removed report id-[" + bReportID + "]");

                  setChanged();
                  notifyObservers();

                  return true;
                }
            }

          throw new NotFoundException("unknown report id-[" + bReportID + "]");
        }
      catch (BackendException e)
        {
          oLogger.log(Level.WARNING, "Report Model Remove [" + e.getMessage() + "]", e);
          return false;
        }
    }

  public String getError()
    {
      return sError;
    }

  public void setSession(String sSess)
    {
      this.sSess = sSess;
    }

  /**
   * The array is new, but its elements are the cached Report objects themselves, so setters called
   * on them change the cache without reaching the server or observers.
   */
  public Report[] getList()
    {
      Report[] rgo = new Report[rgoReport.size()];

      return rgoReport.toArray(rgo);
    }

  /**
   * Sorted in String natural order, which is case sensitive, so "Zeta" comes before "alpha".
   */
  public String[] getListName()
    {
      String[] rgsResult = new String[rgoReport.size()];

      for (int ix = 0; ix < rgoReport.size(); ix++)
        rgsResult[ix] = rgoReport.get(ix).getName();

      Arrays.sort(rgsResult);

      return rgsResult;
    }

  /**
   * For example, type 3 has that bit set and is left out, while type 2 does not and is listed.
   */
  public String[] getListNameNoSummary()
    {
      ArrayList<String> rgs = new ArrayList<String>();

      // bit 1 of the type marks a summary report
      for (Report oReport : rgoReport)
        if ((oReport.getType() & 1) == 0)
          rgs.add(oReport.getName());

      String[] rgsResult = new String[rgs.size()];
      rgsResult = rgs.toArray(rgsResult);

      Arrays.sort(rgsResult);

      return rgsResult;
    }

    /**
     * Returns a copy, so edits to it reach the cache only through setReport; with duplicate IDs
     * the first match wins.
     */
    public Report getReport(int bID)
      throws NotFoundException
      {
        try
          {
            for (int ix = 0; ix < rgoReport.size(); ix++)
              {
                Report oReport = rgoReport.get(ix);

                if (oReport.getID() == bID)
                  return oReport.clone();
              }

            throw new NotFoundException("unknown report id-[" + bID + "]");
          }
        catch (CloneNotSupportedException e)
          {
            throw new Error("Camera object should be clonable", e);
          }
      }

    /**
     * Matches names exactly and case sensitively, returning a copy of the first match.
     */
    public Report getReport(String sName)
      throws NotFoundException
      {
        try
          {
            for (int ix = 0; ix < rgoReport.size(); ix++)
              {
                Report oReport = rgoReport.get(ix);

                if (oReport.getName().equals(sName))
                  return oReport.clone();
              }

            throw new NotFoundException("unknown report name-[" + sName + "]");
          }
        catch (CloneNotSupportedException e)
          {
            throw new Error("Camera object should be clonable", e);
          }
      }

  /**
   * Once the server accepts, the given object itself is stored at the matching position, so later
   * changes by the caller to that object also change the cache.
   */
  public boolean setReport(Report oReport)
    throws NotFoundException
    {
      try
        {
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          for (int ix = 0; ix < rgoReport.size(); ix++)
            if (rgoReport.get(ix).getID() == oReport.getID())
              {
                Object rgs = oReport.freeze();

                Object[] rgo = (Object[])oServer.Query("config.report.setReport", new Object[] { sSess, rgs });

                boolean fStatus = ((Boolean)rgo[0]).booleanValue();
                // On refusal the cache keeps the old report and sError holds the server's message.
                if (!fStatus)
                  {
                    sError = (String)rgo[1];
                    oLogger.info("Error updating report [" + sError + "]");
                    return false;
                  }

                rgoReport.set(ix, oReport);

                oLogger.finest("saved report name-[" + oReport.getName() + "]");

                setChanged();
                notifyObservers();

                return true;
              }

          throw new NotFoundException("unknown report name-[" + oReport.getName() + "]");
        }
      catch (BackendException e)
        {
          oLogger.log(Level.WARNING, "Report Model Set [" + e.getMessage() + "]", e);
          return false;
        }
    }

  /**
   * The cache only decides whether the ID is known; the server's reply is ignored, so true means
   * the request went out without a BackendException. The report's getUser2 value is sent along
   * with its ID.
   */
  public boolean resetLastRun(Report oReport)
    throws NotFoundException
    {
      try
        {
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          for (int ix = 0; ix < rgoReport.size(); ix++)
            if (rgoReport.get(ix).getID() == oReport.getID())
              {
                oServer.Query("config.report.resetLastRun", new Object[] { sSess, Integer.valueOf(oReport.getID()), oReport.getUser2() });
                oLogger.finest("reset last run for report [" + oReport.getName() + "]");
                return true;
              }

          throw new NotFoundException("unknown report name-[" + oReport.getName() + "]");
        }
      catch (BackendException e)
        {
          oLogger.log(Level.WARNING, "Report Model ResetLastRun [" + e.getMessage() + "]", e);
          return false;
        }
    }

  /**
   * Like resetLastRun, this checks the ID against the cache, ignores the reply and notifies no
   * observers.
   */
  public boolean runNow(Report oReport)
    throws NotFoundException
    {
      try
        {
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          for (int ix = 0; ix < rgoReport.size(); ix++)
            if (rgoReport.get(ix).getID() == oReport.getID())
              {
                oServer.Query("config.report.runNow", new Object[] { sSess, Integer.valueOf(oReport.getID()) });
                oLogger.finest("manually ran report [" + oReport.getName() + "]");
                return true;
              }

          throw new NotFoundException("unknown report name-[" + oReport.getName() + "]");
        }
      catch (BackendException e)
        {
          oLogger.log(Level.WARNING, "Report Model RunNow [" + e.getMessage() + "]", e);
          return false;
        }
    }

  /**
   * Sends the same server command as runNow with the two range strings appended, passed on
   * unchanged.
   */
  public boolean runRange(Report oReport, String sRunFrom, String sRunTo)
    throws NotFoundException
    {
      try
        {
          RDAServer oServer = (RDAServer)oStore.get("oServer");

          for (int ix = 0; ix < rgoReport.size(); ix++)
            if (rgoReport.get(ix).getID() == oReport.getID())
              {
                oServer.Query("config.report.runNow", new Object[] { sSess, Integer.valueOf(oReport.getID()), sRunFrom, sRunTo });
                oLogger.finest("manually ran report [" + oReport.getName() + "]");
                return true;
              }

          throw new NotFoundException("unknown report name-[" + oReport.getName() + "]");
        }
      catch (BackendException e)
        {
          oLogger.log(Level.WARNING, "Report Model RunNow [" + e.getMessage() + "]", e);
          return false;
        }
    }
}
