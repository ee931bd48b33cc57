/*
 * Checked exception outside the BackendException hierarchy, holding a message and optional cause.
 */
package net.dalnono.dview.error;

public class NotFoundException extends Exception {
  public NotFoundException(String sMsg) {
    super(sMsg);
  }

  public NotFoundException(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
