package net.dalnono.ffmpeg;

import java.io.Serializable;

/*
bBinmask             1 bytes     0H Bin type. 1: LPR data. 0:BCR data. Currently only VMD is supported.
bCameraNo             1 bytes     01H     Camera number. Per the user’s conﬁguration
bExtID                 1 bytes     02H Conventional values deﬁned in header ﬁle by Brickcom.
bExtSize             1 bytes     14H       Size of the extension.
bVersion             1 bytes       0       Version for the extension.
bReserved             1 bytes      0       Padding byte, reserved for future release.
wReserved             2 bytes      0       Padding bytes, reserved for future release.
dwExtFlag              4 bytes      0       Reserved for future release.
bSx                       1 bytes      0       Start point X, range 0 to 999.
bSy                       1 bytes      0       Start point Y, range 0 to 999.
bWidth                 1 bytes      0       Rectangle width.
bHeight                 1 bytes      0       Rectangle height.
bClass                  1 bytes      0       Class of the object.
bReserved             1 bytes       0      Padding byte, reserved for future release.
wReserved             2 bytes       0     Padding bytes, reserved for future release. 
 */

public class B2_EXT_OD implements Serializable
{
  /**
   * One object-detection box. Position and size use the 0..999 scale and are mapped to pixels by
   * the int-argument getters.
   */
  private boolean fValid;
  
  private int bExtID;
  private int bVersion;
  private int bX;
  private int bY;
  private int bWidth;
  private int bHeight;
  private int bClassifier;
  private int bReserved;
  
  public B2_EXT_OD()
  {
	  reset();
  }
  
  public B2_EXT_OD(B2_EXT_OD od)
  {
	  this();
	  this.set(od);
  }
  
  /**
   * Copies every field, including version and reserved. A null od throws NullPointerException
   * here.
   */
  public void set(B2_EXT_OD od)
  {
	  this.fValid = od.isValid();
	  this.bExtID = od.getExtID();
	  this.bVersion = od.getVersion();
	  this.bX = od.getX();
	  this.bY = od.getY();
	  this.bWidth = od.getWidth();
	  this.bHeight = od.getHeight();
	  this.bClassifier = od.getClassifier();
	  this.bReserved = od.getReserved();
  }
  
  public void reset()
  {
	  this.fValid = false;
	  this.bExtID = 0;
	  this.bVersion = 0;
	  this.bX = 0;
	  this.bY = 0;
	  this.bWidth = 0;
	  this.bHeight = 0;
	  this.bClassifier = 0;
	  this.bReserved = 0;
  }
  
  public int getExtID()
  {
	  return bExtID;
  }
  
  public void setExtID(int bExtID)
  {
	  this.bExtID = bExtID;
  }
  
  public boolean isValid()
  {
	  return fValid;
  }
  
  public void setValid(boolean fValid)
  {
	  this.fValid = fValid;
  }
  
  public int getVersion()
  {
	  return bVersion;
  }
  
  public void setVersion(int bVersion)
  {
	  this.bVersion = bVersion;
  }
  
  public int getX()
  {
	  return bX;
  }
  
  /** Scales the 0..999 value to the given dimension. */
  public int getX(int width)
  {
	  // Example: bX 250 with width 1280 gives 250*1280.5/999 = 320.44, truncated to 320.
	  return (int) (bX*(width+0.5)/999);
  }
  
  public void setX(int bX)
  {
	  this.bX = bX;
  }
  
  public int getY()
  {
	  return bY;
  }
  
  public int getY(int height)
  {
	  return (int) (bY*(height+0.5)/999);
  }
  
  public void setY(int bY)
  {
	  this.bY = bY;
  }
  
  /**
   * Unscaled centre. Integer division drops the odd half, so bX 10 with bWidth 5 gives 12.
   */
  public int getXCentroid()
  {
	  return bX+ (bWidth/2);
  }
  
  /**
   * Position and width are each scaled and truncated before adding, so the rounding errors add up.
   * Example: bX 100, bWidth 200, width 640 gives 64 + 128/2 = 128.
   */
  public int getXCentroid(int width)
  {
	  return getX(width) + (getWidth(width)/2);
  }
  
  public int getYCentroid()
  {
	  return bY + (bHeight/2);
  }
  
  /**
   * Same as getXCentroid(int), applied to the vertical axis.
   */
  public int getYCentroid(int height)
  {
	  return getY(height) + (getHeight(height)/2);
  }
  
  public int getClassifier()
  {
	  return bClassifier;
  }
  
  public void setClass(int bClassifier)
  {
	  this.bClassifier = bClassifier;
  }
  
  public int getReserved()
  {
	  return bReserved;
  }
  
  public void setReserved(int bReserved)
  {
	  this.bReserved = bReserved;
  }
  
  public int getWidth()
  {
	  return bWidth;
  }
  
  public int getWidth(int width)
  {
	  return (int) (bWidth*(width+0.5)/999);
  }
  
  public void setWidth(int bWidth)
  {
	  this.bWidth = bWidth;
  }
  
  public int getHeight()
  {
	  return bHeight;
  }
  
  public int getHeight(int height)
  {
	  return (int) (bHeight*(height+0.5)/999);
  }
  
  public void setHeight(int bHeight)
  {
	  this.bHeight = bHeight;
  }
}
