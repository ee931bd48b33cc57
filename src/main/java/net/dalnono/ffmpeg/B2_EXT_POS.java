/*
 * Serializable holder for position text: a validity flag, version, position, line width, line
 * count, X, Y, a name and an ordered list of text lines. Copies made through set or the copy
 * constructor get their own list. getLines and getLinesAr hand out copies, so callers can't change
 * the internal list through them.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class B2_EXT_POS implements Serializable
{
  private boolean fValid;
  
  private int bVersion;
  private int bPos;
  private int bLineWidth;
  private int bLineCount;
  private int bX;
  private int bY;
  /**
   * Package-private, unlike the other fields, so classes in this package can reach it without
   * getName or setName.
   */
  String sName;
  
  /**
   * Created at declaration so that reset, which the constructor calls, has a list to clear.
   */
  private ArrayList<String> rgsLine = new ArrayList<String>();
  
  public B2_EXT_POS()
  {
    reset();
  }
  
  public B2_EXT_POS(B2_EXT_POS pos)
  {
    this();
    this.set(pos);
  }
  
  public void set(B2_EXT_POS pos)
  {
    this.fValid = pos.checkIsValid();
    this.bVersion = pos.getVersion();
    this.bPos = pos.getPos();
    this.bLineWidth = pos.getLineWidth();
    this.bLineCount = pos.getLineCount();
    this.bX = pos.getX();
    this.bY = pos.getY();
    this.sName = pos.getName();
    // getLines already returns a clone, and wrapping it gives this instance a list that no other
    // object holds.
    this.rgsLine = new ArrayList<String>(pos.getLines());
  }
  
  public void reset()
  {
    this.fValid = false;
    this.bVersion = 0;
    this.bPos = 0;
    this.bLineWidth = 0;
    this.bLineCount = 0;
    bX = 0;
    bY = 0;
    sName = "";
    // Empties the existing list object rather than replacing it.
    rgsLine.clear();
  }
  
  public void setValid(boolean fValid)
  {
    this.fValid = fValid;
  }
  
  public boolean checkIsValid()
  {
    return fValid;
  }
  
  public void setVersion(int bVersion)
  {
    this.bVersion = bVersion;
  }
  
  public int getVersion()
  {
    return bVersion;
  }
  
  public void setPos(int bPos)
  {
    this.bPos = bPos;
  }
  
  public int getPos()
  {
    return bPos;
  }
  
  public void setName(String sName)
  {
    this.sName = sName;
  }
  
  public String getName()
  {
    return sName;
  }
  
  public void setLineWidth(int bLineWidth)
  {
    this.bLineWidth = bLineWidth;
  }
  
  public int getLineWidth()
  {
    return bLineWidth;
  }
  
  public void setLineCount(int bLineCount)
  {
    this.bLineCount = bLineCount;
  }
  
  public int getLineCount()
  {
    return bLineCount;
  }
  
  public void setX(int bX)
  {
    this.bX = bX;
  }
  
  public int getX()
  {
    return bX;
  }
  
  public void setY(int bY)
  {
    this.bY = bY;
  }
  
  public int getY()
  {
    return bY;
  }
  
  public void addLine(String sLine)
  {
    rgsLine.add(sLine); 
  }
  
  /**
   * Appends after any existing lines, and bLineCount stays as it was. A null array throws
   * NullPointerException.
   */
  public void setLines(String[] rgsLine)
  {
	  for(String sLine: rgsLine)
		  addLine(sLine);
  }
  
  public ArrayList<String> getLines()
  {
    // The cast is needed because clone returns Object. The copy is shallow, but String elements
    // are immutable.
    return (ArrayList<String>) rgsLine.clone(); 
  }

  /**
   * Returns a copy of the lines as a String[].
   */
  public String[] getLinesAr()
  {
    // With an exactly sized array, toArray fills and returns that same array.
    String[] aLines = new String[rgsLine.size()];
      
    return rgsLine.toArray(aLines);
  }
}
