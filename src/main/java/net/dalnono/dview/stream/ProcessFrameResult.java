/*
 * Lists five result codes: success, end of file, and decode, timeout or unknown errors.
 */
package net.dalnono.dview.stream;

enum ProcessFrameResult {
	OK, EOF, DECODE_ERROR, TIMEOUT_ERROR, UNKNOWN_ERROR
}
