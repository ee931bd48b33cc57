/*
 * Keeps the latest log records in a memory ring and hands them to a MonarchHandlerImpl only when
 * push is called.
 */
package net.dalnono.dview.logger;

import java.util.logging.Level;
import java.util.logging.MemoryHandler;

public class MonarchHandler extends MemoryHandler {
	public MonarchHandler(MonarchHandlerImpl oTarget, int bLength) {
		super(oTarget, bLength, Level.OFF);
	}

	public MonarchHandler(int bLength) {
		this(new MonarchHandlerImpl(), bLength);
	}

	public MonarchHandler(MonarchHandlerImpl oTarget) {
		this(oTarget, 100);
	}

	public MonarchHandler() {
		this(new MonarchHandlerImpl(), 100);
	}

	public void push() {
		// The flush after the push makes the target upload the records it was just given.
		super.push();
		super.flush();
	}
}
