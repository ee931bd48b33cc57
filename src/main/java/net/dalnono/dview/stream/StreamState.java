/*
 * Lists four stream states: start, stop, update and pause.
 */
package net.dalnono.dview.stream;

public enum StreamState {
	START, STOP, UPDATE, PAUSE
}
