package net.dalnono.dview.backend.config;

/**
 * Class for record type
 */

public enum RecordType {
	/**
	 * Declaration order fixes each constant's ordinal(), so reordering changes those values.
	 */
	MOTION,
	ALWAYS,
	ALARM,
	NEVER;
}
