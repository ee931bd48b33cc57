/*
 * Callback interface through which StreamChangeEvent snapshots reach streamChanged.
 */
package net.dalnono.dview.event;

import java.util.EventListener;

public interface StreamChangeListener extends EventListener {
  void streamChanged(final StreamChangeEvent evt);
}
