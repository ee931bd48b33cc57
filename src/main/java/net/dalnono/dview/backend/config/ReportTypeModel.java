/*
 * Caches the report types read through the MetaModel from the shared Store and answers lookups by
 * ID or name. load replaces the whole array and notifies Observable observers, while reset puts
 * back a shared empty array without notifying.
 */
package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

public class ReportTypeModel extends Observable
{
  private Logger
    oLogger;

  private MetaModel
    oMetaModel;

  private ReportType[]
    rgoReportType;

  private static final ReportType[]
    EMPTY_LIST = new ReportType[0];

  public ReportTypeModel()
    {
      super();

      oLogger = Logger.getLogger(getClass().getName());
      Store oStore = Store.getInstance();
      oMetaModel = (MetaModel)oStore.get("oMetaModel");

      reset();
    }

  /**
   * A new array sized to the reply replaces the old one, so entries from an earlier load never
   * remain alongside the new ones.
   */
  public void load()
    {
      Object[] rgoResult = (Object[])oMetaModel.get("config.report.getTypes");

      rgoReportType = new ReportType[rgoResult.length];

      for (int ix = 0; ix < rgoResult.length; ix++)
        {
          @SuppressWarnings("unchecked")
          Map<String, Object> rgs = (Map<String, Object>)rgoResult[ix];
          rgoReportType[ix] = new ReportType(rgs);
        }

      oLogger.finest("loaded");

      setChanged();
      notifyObservers();
    }

    public void reset()
      {
        rgoReportType = EMPTY_LIST;
      }

  /**
   * Copying the array stops callers from reordering or replacing entries, but the ReportType
   * objects in it are shared with the cache.
   */
  public ReportType[] getList()
    {
      return rgoReportType.clone();
    }

  /**
   * Names come in the server's order, unsorted, unlike ReportModel.getListName.
   */
  public String[] getListName()
    {
      String[] oResult = new String[rgoReportType.length];

      for (int ix = 0; ix < rgoReportType.length; ix++)
        oResult[ix] = rgoReportType[ix].getName();

      return oResult;
    }

  /**
   * Returns a copy of the first type with that ID; with an empty list, as after reset, every ID
   * throws NotFoundException.
   */
  public ReportType getReportType(int bID)
    throws NotFoundException
    {
      try
        {
          for (int ix = 0; ix < rgoReportType.length; ix++)
            if (rgoReportType[ix].getID() == bID)
            return rgoReportType[ix].clone();

          throw new NotFoundException("unknown report type id-[" + bID + "]");
        }
      catch (CloneNotSupportedException e)
        {
          throw new Error("object should be clonable", e);
        }
    }

  public ReportType getReportType(String sName)
    throws NotFoundException
    {
      try
        {
          for (int ix = 0; ix < rgoReportType.length; ix++)
            if (rgoReportType[ix].getName().equals(sName))
            return rgoReportType[ix].clone();

          throw new NotFoundException("unknown report type name-[" + sName + "]");
        }
      catch (CloneNotSupportedException e)
        {
          throw new Error("object should be clonable", e);
        }
    }
}
