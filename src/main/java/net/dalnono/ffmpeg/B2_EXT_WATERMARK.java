package net.dalnono.ffmpeg;

import java.io.Serializable;

/*
 bBinmask   1 byte 0H Binary type is fixed to 0: other data type.
 bCameraNo 1 byte 01H Camera number. Per the user’s conﬁguration
 bExtID        1 byte 05H Conventional values deﬁned in header ﬁle by Brickcom. 
 bExtSize      1 byte 14H Size of the extension.
 bVersion      1 byte 01H Version for the extension.
 bReserve       1 byte 0 Padding byte, reserved for future release.
 wReserve    2 byte 0 Padding bytes, reserved for future release.
 dwExtFlag                      4 byte 0 Reserved for future release.
 dwBlockId                     4 byte 0 Current block id of the ﬁle.
 dwWMHash                    4 byte 0 The calculation is with the watermark block.
 dwWMEncryptedHash   4 byte 0 Watermark result will be save here.
 bWMVerified                 1 byte 0 The watermark data has been qualiﬁed by Brickcom.
 bDoWMCalculation      1 byte 0 If 1, client need calculate watermark all the time,but transmit the watermark's data only for keyframes

 */

public class B2_EXT_WATERMARK implements Serializable
{
  private boolean fValid;
  
  private int bExtID;
  private int bVersion;
  /**
   * Held as int. A value with the top bit set reads back negative, so compare values for equality,
   * not by size.
   */
  private int bHash;
  private int bHash2;
  private boolean fVerified;
  private boolean fVerifyWatermark;
  
  public B2_EXT_WATERMARK()
  {
    reset();
  }
  
  public B2_EXT_WATERMARK(B2_EXT_WATERMARK watermark)
  {
    this();
    this.set(watermark);
  }
  
  /**
   * Copies validity, ext ID, version, both flags and both hashes. A null watermark throws
   * NullPointerException here.
   */
  public void set(B2_EXT_WATERMARK watermark)
  {
    this.fValid = watermark.checkIsValid();
    this.bExtID = watermark.getExtID();
    this.bVersion = watermark.getVersion();
    this.fVerified = watermark.checkIsVerified();
    // The two flags are kept apart: checkIsVerified reads fVerified and getVerifyWatermark reads
    // fVerifyWatermark.
    this.fVerifyWatermark = watermark.getVerifyWatermark();
    this.bHash = watermark.getHash();
    this.bHash2 = watermark.getHash2();
  }
  
  public void reset()
  {
    this.fValid = false;
    this.fVerified = false;
    this.fVerifyWatermark = false;
    this.bHash = 0;
    this.bHash2 = 0;
  }
  
  public int getExtID()
  {
    return bExtID;
  }
  
  public void setExtID(int bExtID)
  {
    this.bExtID = bExtID;
  }
  
  public boolean checkIsValid()
  {
    return fValid;
  }
  
  public void setValid(boolean fValid)
  {
    this.fValid = fValid;
  }
  
  public int getVersion () {
    return bVersion;
  }
  
  public void setVersion(int bVersion) {
    this.bVersion = bVersion;
  }
  
  public boolean checkIsVerified() {
    return fVerified;
  }
  
  public void setVerified(boolean fVerified) {
    this.fVerified = fVerified;
  }
  
  public boolean getVerifyWatermark() {
    return fVerifyWatermark;
  }
  
  public void setVerifyWatermark(boolean fVerifyWatermark) {
    this.fVerifyWatermark = fVerifyWatermark;
  }
  
  public int getHash() {
    return bHash;
  }
  
  public void setHash(int bHash) {
    this.bHash = bHash;
  }
  
  public int getHash2() {
    return bHash2;
  }
  
  public void setHash2(int bHash2) {
    this.bHash2 = bHash2;
  }
  
  
  
}
