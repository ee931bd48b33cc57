/*
 * Unchecked Error with a message and optional cause, not caught by catch(Exception).
 */
package net.dalnono.dview.error;

public class OfflineError extends Error {
  public OfflineError(String sMsg) {
    super(sMsg);
  }

  public OfflineError(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
