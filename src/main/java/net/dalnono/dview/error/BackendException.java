/*
 * Checked exception with a message and optional cause; ConnectException and ServerException extend
 * it.
 */
package net.dalnono.dview.error;

public class BackendException extends Exception {
  public BackendException(String sMsg) {
    super(sMsg);
  }

  public BackendException(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
