/*
 * Unchecked Error whose no-argument constructor supplies a fixed message about lost DVR
 * authentication.
 */
package net.dalnono.dview.error;

public class NoAuthError extends Error {
  public NoAuthError() {
    super("No longer authenticated with DVR");
  }

  public NoAuthError(String sMsg) {
    super(sMsg);
  }

  public NoAuthError(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
