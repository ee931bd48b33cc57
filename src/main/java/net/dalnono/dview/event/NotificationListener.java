/*
 * Callback interface through which NotificationEvent objects reach notification.
 */
package net.dalnono.dview.event;

import java.util.EventListener;

public interface NotificationListener extends EventListener {
  void notification(NotificationEvent evt);
}
