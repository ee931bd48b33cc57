/*
 * Event carrying only its source, used to signal an image change to listeners.
 */
package net.dalnono.dview.event;

import java.util.EventObject;

public class ImageChangeEvent extends EventObject {
  public ImageChangeEvent(Object source) {
    super(source);
  }
}
