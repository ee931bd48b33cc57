/*
 * Immutable snapshot of a stream's state for StreamChangeListener, holding a StreamState, frame
 * total and count, buffer start and end, and audio and pause flags. The seven-argument constructor
 * leaves fPaused false. The eight-argument constructor delegates to it and then sets the flag.
 */
package net.dalnono.dview.event;

import java.util.EventObject;

import net.dalnono.dview.stream.StreamState;

public class StreamChangeEvent extends EventObject {
  /**
   * Field initializers run before the constructor body, so these values are always replaced by
   * arguments, except fPaused, which stays false under the seven-argument constructor.
   */
  private StreamState bType = null;
  private int bFrameTotal = -1;
  private int bFrameCount = -1;
  private int bBufferStart = -1;
  private int bBufferEnd = -1;
  private boolean fHasAudio = false;
  private boolean fPaused = false;
  
  public StreamChangeEvent(Object source, StreamState bType, int bFrameTotal, int bFrameCount, int bBufferStart, int bBufferEnd, boolean fHasAudio) {
    super(source);
    this.bType = bType;
    this.bFrameTotal = bFrameTotal;
    this.bFrameCount = bFrameCount;
    this.bBufferStart = bBufferStart;
    this.bBufferEnd = bBufferEnd;
    this.fHasAudio = fHasAudio;
  }
  
  public StreamChangeEvent(Object source, StreamState bType, int bFrameTotal, int bFrameCount, int bBufferStart, int bBufferEnd, boolean fHasAudio, boolean fPaused) {
    this(source, bType, bFrameTotal, bFrameCount, bBufferStart, bBufferEnd, fHasAudio);
    this.fPaused = fPaused;
  }
  
  public StreamState GetType() {
    return bType;
  }
  
  public int GetFrameTotal() {
    return bFrameTotal;
  }
  
  public int GetFrameCount() {
    return bFrameCount;
  }
  
  public int GetBufferStart() {
    return bBufferStart;
  }
  
  public int GetBufferEnd() {
    return bBufferEnd;
  }
  
  public boolean CheckHasAudio() {
    return fHasAudio;
  }
  
  public boolean IsPaused() {
    return fPaused;
  }
}
