/*
 * Holds one report's configuration and converts it to and from a string-keyed map. The map
 * constructor and load copy values from a map, while freeze builds a map with the same fourteen
 * keys, so load(freeze()) restores every field. Getters and setters read and write the fields
 * without checks, and clone gives a field-by-field copy.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class Report implements Cloneable
{
  /**
   * Identifier that ReportModel matches on when finding, updating, removing or running a report.
   */
  private int
    bID;

  private String
    sName;              // name of this Report

  private int
    bType;              // type of this Report

  private int
    bKeep;              // count to keep

  private String
    sSchedule;          // schedule of this Report

  private String
    sEmail1,            // the first email it gets run for
    sEmail2,            // leave blank if not relavent
    sEmail3,
    sUser1,             // optional parameters
    sUser2,             // leave blank if not relavent
    sUser5;
    
  private int
    bUser3,
    bUser4;

  private boolean
    fMinimalText;

  /**
   * Starts every string at the empty string and every number at zero, so fields absent from a
   * later load keep these values.
   */
  public Report()
    {
      bID = 0;
      sName = "";
      bType = 0;
      bKeep = 0;
      sSchedule = "";
      sEmail1 = "";
      sEmail2 = "";
      sEmail3 = "";
      sUser1 = "";
      sUser2 = "";
      bUser3 = 0;
      bUser4 = 0;
      sUser5 = "";
      fMinimalText = false;
    }

  /**
   * Applies the defaults first, then overwrites only the fields whose keys appear in the map.
   */
  public Report(Map<String, Object> rgs)
    {
      this();
      load(rgs);
    }

  /**
   * The copy shares no mutable state with this report, because every field is a primitive or an
   * immutable String.
   */
  @Override
  protected Report clone()
    throws CloneNotSupportedException
    {
      return (Report)super.clone();
    }

  /**
   * Keys other than the fourteen known ones are skipped, and a key that is missing leaves its
   * field unchanged. A null value for a String key is stored as null.
   */
  @SuppressWarnings("unchecked")
  public void load(Map<String, Object> rgs)
    {
      try
        {
          Iterator iter = rgs.keySet().iterator();

          while (iter.hasNext())
            {
              String sKey = (String)iter.next();
              // Number fields must hold Integer values and fMinimalText a Boolean; a value of
              // another type throws ClassCastException and a null one throws NullPointerException
              // when unboxed, so a map holding "bKeep" -> "5" fails here. A non-String key already
              // fails at the cast above.
              if (sKey.equals("bID"))
                bID = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("sName"))
                sName = (String)rgs.get(sKey);
              else if (sKey.equals("bType"))
                bType = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("bKeep"))
                bKeep = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("sSchedule"))
                sSchedule = (String)rgs.get(sKey);
              else if (sKey.equals("sEmail1"))
                sEmail1 = (String)rgs.get(sKey);
              else if (sKey.equals("sEmail2"))
                sEmail2 = (String)rgs.get(sKey);
              else if (sKey.equals("sEmail3"))
                sEmail3 = (String)rgs.get(sKey);
              else if (sKey.equals("sUser1"))
                sUser1 = (String)rgs.get(sKey);
              else if (sKey.equals("sUser2"))
                sUser2 = (String)rgs.get(sKey);
              else if (sKey.equals("bUser3"))
                bUser3 = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("bUser4"))
                bUser4 = ((Integer)rgs.get(sKey)).intValue();
              else if (sKey.equals("sUser5"))
                sUser5 = (String)rgs.get(sKey);
              else if (sKey.equals("fMinimalText"))
                fMinimalText = ((Boolean)rgs.get(sKey)).booleanValue();
            }
        }
      catch (Exception e)
        {
          // Every failure from the map, including a null map, is rethrown as this error with the
          // original cause attached; fields assigned before the failing key keep their new values.
          throw new DataCorruptionError("Report List", e);
        }
    }

  /**
   * Builds a new map on each call, boxing the number and flag fields, so changes to the result do
   * not touch this report.
   */
  public Map<String, Object> freeze()
    {
      Map<String, Object> rgs = new HashMap<String, Object>();

      rgs.put("bID", Integer.valueOf(bID));
      rgs.put("sName", sName);
      rgs.put("bType", Integer.valueOf(bType));
      rgs.put("bKeep", Integer.valueOf(bKeep));
      rgs.put("sSchedule", sSchedule);
      rgs.put("sEmail1", sEmail1);
      rgs.put("sEmail2", sEmail2);
      rgs.put("sEmail3", sEmail3);
      rgs.put("sUser1", sUser1);
      rgs.put("sUser2", sUser2);
      rgs.put("bUser3", Integer.valueOf(bUser3));
      rgs.put("bUser4", Integer.valueOf(bUser4));
      rgs.put("sUser5", sUser5);
      rgs.put("fMinimalText", Boolean.valueOf(fMinimalText));

      return rgs;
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

  public int getType()
    {
      return bType;
    }

  public void setType(int bType)
    {
      this.bType = bType;
    }

  public int getKeep()
    {
      return bKeep;
    }

  public void setKeep(int bKeep)
    {
      this.bKeep = bKeep;
    }

  public String getSchedule()
    {
      return sSchedule;
    }

  public void setSchedule(String sSchedule)
    {
      this.sSchedule = sSchedule;
    }

  public String getEmail1()
    {
      return sEmail1;
    }

  public void setEmail1(String sEmail1)
    {
      this.sEmail1 = sEmail1;
    }

  public String getEmail2()
    {
      return sEmail2;
    }

  public void setEmail2(String sEmail2)
    {
      this.sEmail2 = sEmail2;
    }

  public String getEmail3()
    {
      return sEmail3;
    }

  public void setEmail3(String sEmail3)
    {
      this.sEmail3 = sEmail3;
    }

  public String getUser1()
    {
      return sUser1;
    }

  public void setUser1(String sUser1)
    {
      this.sUser1 = sUser1;
    }

  public String getUser2()
    {
      return sUser2;
    }

  public void setUser2(String sUser2)
    {
      this.sUser2 = sUser2;
    }

  public int getUser3()
    {
      return bUser3;
    }

  public void setUser3(int bUser3)
    {
      this.bUser3 = bUser3;
    }

  public int getUser4()
    {
      return bUser4;
    }

  public void setUser4(int bUser4)
    {
      this.bUser4 = bUser4;
    }

  public String getUser5()
    {
      return sUser5;
    }

  public void setUser5(String sUser5)
    {
      this.sUser5 = sUser5;
    }

  public boolean checkIsMinimalText()
    {
      return fMinimalText;
    }

  public void setMinimalText(boolean fMinimalText)
    {
      this.fMinimalText = fMinimalText;
    }
}
