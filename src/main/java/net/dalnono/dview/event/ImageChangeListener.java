/*
 * Callback interface through which ImageChangeEvent instances reach imageChanged.
 */
package net.dalnono.dview.event;

import java.util.EventListener;

public interface ImageChangeListener extends EventListener {
  void imageChanged(ImageChangeEvent evt);
}
