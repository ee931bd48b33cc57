/*
 * Flag numbers that Event passes to event.setEventFlag to choose archive or export.
 */
package net.dalnono.dview.backend;

public class EventFlags {
	public static int ARCHIVE = 1;
	public static int EXPORT = 2;
}
