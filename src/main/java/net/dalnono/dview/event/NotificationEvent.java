/*
 * Event pairing a source with a NotificationAction and an optional map of extra values, exposed as
 * public mutable fields.
 */
package net.dalnono.dview.event;

import java.util.EventObject;
import java.util.Map;

public class NotificationEvent extends EventObject {
  public NotificationAction action;
  /**
   * Null when the two-argument constructor is used.
   */
  public Map<String, Object> userInfo;
  
  public NotificationEvent(Object source, NotificationAction action) {
    this(source, action, null);
  }
  
  public NotificationEvent(Object source, NotificationAction action, Map<String, Object> userInfo) {
    super(source);
    this.action = action;
    this.userInfo = userInfo;
  }
}
