/*
 * Callback interface through which NotifyEvent objects reach notifyEvent.
 */
package net.dalnono.dview.event;

import java.util.EventListener;

public interface NotifyListener extends EventListener {
  void notifyEvent(NotifyEvent evt);
}
