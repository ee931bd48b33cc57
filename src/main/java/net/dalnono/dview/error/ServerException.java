/*
 * Checked BackendException subclass, so handlers for BackendException also receive it.
 */
package net.dalnono.dview.error;

public class ServerException extends BackendException {
  public ServerException(String sMsg) {
    super(sMsg);
  }

  public ServerException(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
