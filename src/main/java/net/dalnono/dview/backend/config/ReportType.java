/*
 * Holds one report type's ID and name, filled from a string-keyed map by load or the map
 * constructor, and copied by clone.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class ReportType implements Cloneable
{
  private int
    bID;

  private String
    sName;

  /**
   * An ID of -1 marks a type not loaded from a map, or one whose map lacked bID.
   */
  public ReportType()
    {
      bID = -1;
      sName = "";
    }

  public ReportType(Map<String, Object> rgs)
    {
      this();
      load(rgs);
    }

  @Override
  protected ReportType clone()
    throws CloneNotSupportedException
    {
      return (ReportType)super.clone();
    }

  @SuppressWarnings("unchecked")
  public void load(Map<String, Object> rgs)
    {
      // Keys other than bID and sName are skipped; a wrong value type, a null bID or a null map is
      // rethrown as DataCorruptionError.
      try
        {
          Iterator iter = rgs.keySet().iterator();

          while (iter.hasNext())
            {
              String sKey = (String)iter.next();
              if (sKey.equals("bID"))
                bID = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("sName"))
                sName = (String)rgs.get(sKey);
            }
        }
      catch (Exception e)
        {
          throw new DataCorruptionError("Report Type (ID, Name)", e);
        }
    }

  public int getID()
    {
      return bID;
    }

  public void setID(int bID)
    {
      this.bID = bID;
    }

  public String getName()
    {
      return sName;
    }

  public void setName(String sName)
    {
      this.sName = sName;
    }
}
