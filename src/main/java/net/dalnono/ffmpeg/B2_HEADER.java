/*
 * Holds a header's decoded fields as a mutable, serializable value object: a validity flag,
 * version, record flag, extension bits, a vmd value, timestamp, name and GMT offset. The copy
 * constructor first resets through this() and then overwrites every field through set(). Both
 * construction paths therefore leave all eight fields defined.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class B2_HEADER implements Serializable {

  /**
   * Each nonzero flag is a distinct power of two from 1 to 64, so flags combined with OR stay
   * separable. For example, EXT_DRIVE|EXT_VMD gives 10, and 10 & EXT_VMD is nonzero.
   */
  public static byte EXT_NONE=0;
  public static byte EXT_OVERLAY=1;
  public static byte EXT_DRIVE=2;
  public static byte EXT_POS=4;
  public static byte EXT_VMD=8;
  public static byte EXT_VMD2=16;
  public static byte EXT_LPR=32;
  public static byte EXT_WATERMARK=64;


  private boolean fValid;
  private int bVersion;
  private boolean fRecord;
  private int bExtension;
  private int bVmd;
  private int bTimestamp;
  private String sName;
  private int bGmtoffset;

  public B2_HEADER() {
    reset();
  }

  public B2_HEADER(B2_HEADER b2) {
    this();
    set(b2);
  }

  public void set(B2_HEADER b2) {
    // Reads every field through the source's accessors, so a null source throws
    // NullPointerException.
    fValid=b2.checkIsValid();
    bVersion=b2.getVersion();
    fRecord=b2.checkHasRecord();
    bExtension=b2.getExtension();
    bVmd=b2.getVmd();
    bTimestamp=b2.getTimestamp();
    sName=b2.getName();
    bGmtoffset=b2.getGmtoffset();
  }

  public void reset() {
    fValid=false;
    bVersion=0;
    fRecord=false;
    bExtension=0;
    bVmd=0;
    bTimestamp=0;
    // The name starts as an empty string rather than null, so getName() after reset returns null
    // only if setName(null) is called.
    sName="";
    bGmtoffset=0;
  }

  public void setValid(boolean f) {
    fValid=f;
  }

  public boolean checkIsValid() {
    return fValid;
  }

  public void setVersion(int b) {
    bVersion=b;
  }

  public int getVersion() {
    return bVersion;
  }

  public void setRecord(boolean f) {
    fRecord=f;
  }

  public boolean checkHasRecord() {
    return fRecord;
  }

  public void setExtension(int b) {
    bExtension=b;
  }

  public int getExtension() {
    return bExtension;
  }

  public void setVmd(int b) {
    bVmd=b;
  }

  public int getVmd() {
    return bVmd;
  }

  public void setTimestamp(int b) {
    bTimestamp=b;
  }

  public int getTimestamp() {
    return bTimestamp;
  }

  public void setName(String s) {
    sName=s;
  }

  public String getName() { 
    return sName;
  }

  public void setGmtoffset(int b) {
    bGmtoffset=b;
  }

  public int getGmtoffset() {
    return bGmtoffset;
  }
  
} // B2_HEADER
