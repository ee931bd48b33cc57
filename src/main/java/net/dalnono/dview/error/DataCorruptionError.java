/*
 * Unchecked Error with a message and optional cause, passing through ordinary catch(Exception)
 * handlers.
 */
package net.dalnono.dview.error;

public class DataCorruptionError extends Error {
  public DataCorruptionError(String sMsg) {
    super(sMsg);
  }

  public DataCorruptionError(String sMsg, Throwable oCause) {
    super(sMsg, oCause);
  }
}
