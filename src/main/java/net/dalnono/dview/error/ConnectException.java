/*
 * Checked exception subclassing BackendException, so handlers catching BackendException also catch
 * it.
 */
package net.dalnono.dview.error;

public class ConnectException extends BackendException {
  public ConnectException(String sMsg) {
    super(sMsg);
  }

  public ConnectException(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
