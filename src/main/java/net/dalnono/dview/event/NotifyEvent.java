/*
 * Immutable event carrying an integer event code and a message string from its source.
 */
package net.dalnono.dview.event;

import java.util.EventObject;

public class NotifyEvent extends EventObject {
  private int bEvent;
  private String sMessage;
  
  public NotifyEvent(Object source, int bEvent, String sMessage) {
    super(source);
    
    // These defaults are replaced at once by the constructor arguments.
    this.bEvent = -1;
    this.sMessage = "";
    
    this.bEvent = bEvent;
    this.sMessage = sMessage;
  }
  
  public int getEvent() {
    return bEvent;
  }
  
  public String getMessage() {
    return sMessage;
  }
}
