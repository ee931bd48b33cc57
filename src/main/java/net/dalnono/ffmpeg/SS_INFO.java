/*
 * Describes one unit of a stream as a serializable set of flags (key, video, motion, idle,
 * I-frame-only) plus an integer stream index. The fields are public and are also exposed through
 * getters and setters. The copy constructor clears them with reset() through this() and then
 * copies all six through set().
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class SS_INFO implements Serializable {

  public boolean fKey;
  public boolean fVideo;
  public boolean fMotion;
  public boolean fIdle;
  public boolean fIFrameOnly;
  public int stream; 

  public SS_INFO() {
    reset();
  }

  public SS_INFO(SS_INFO  ss) {
    this();
    set(ss);
  }

  public void set(SS_INFO ss) {
    fKey=ss.isKey();
    fVideo=ss.isVideo();
    fMotion=ss.isMotion();
    fIdle=ss.isIdle();
    fIFrameOnly=ss.isIFrameOnly();
    stream=ss.getStream();
  }

  public void reset() {
    fKey = false;
    fVideo = false;
    fMotion = false;
    fIdle = false;
    fIFrameOnly=false;
    // Stream index 0 is also the value after reset, so a cleared object can't be told apart from
    // one explicitly set to stream 0.
    stream = 0;
  }

  public boolean isKey() {
    return fKey;
  }

  public void setKey(boolean  f) {
    fKey=f;
  }

  public boolean isVideo() {
    return fVideo;
  }

  public void setVideo(boolean  f) {
    fVideo=f;
  }

  public boolean isMotion() {
    return fMotion;
  }

  public void setMotion(boolean  f) {
    fMotion=f;
  }

  public boolean isIdle() {
    return fIdle;
  }

  public void setIdle(boolean  f) {
    fIdle=f;
  }

  public boolean isIFrameOnly() {
    return fIFrameOnly;
  }

  public void setIFrameOnly(boolean  f) {
    fIFrameOnly=f;
  }

  public int getStream() {
    return stream;
  }

  public void setStream(int  s) {
    stream=s;
  }
  

} // SS_INFO
