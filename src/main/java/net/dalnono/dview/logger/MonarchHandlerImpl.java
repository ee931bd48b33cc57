package net.dalnono.dview.logger;

import java.net.MalformedURLException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class MonarchHandlerImpl extends Handler {
	private RDAServer oMonarch;
	private StringBuilder oOutput;
	private int bSerial;
	private String sUser;
	private boolean fLocal;

	public MonarchHandlerImpl() {
		if (getFormatter() == null) setFormatter(new BriefLogFormatter());

		// Initialize the backend connection
		try {
			oMonarch = new RDAServer("http://www.crashreports.example/RDA/");
		} catch (MalformedURLException e) {
			throw new Error("Monarch URL corrupt?", e);
		}

		oOutput = new StringBuilder();
		bSerial = 0;
		sUser = "";
		fLocal = (Boolean) Store.getInstance().get("fLocal");
	}

	public void close() throws SecurityException {
		// Nothing explicitly necessary to close the backend, but make sure
		// all of our buffers are clear
		oOutput.setLength(0);
	}

	public void flush() {
		try {
			// Upload all buffered records at once
			oMonarch.Query("crash.addCrash", new Object[]{bSerial, oOutput.toString(), fLocal, sUser});
		} catch (BackendException oBackendException) {
			// Ignore
		}

		// Clear the output buffer
		oOutput.setLength(0);
	}

	public void publish(LogRecord oRecord) {
		if (! isLoggable(oRecord)) return;

		oOutput.append(getFormatter().format(oRecord));
	}

	public void setSerial(int bSerial) {
		this.bSerial = bSerial;
	}

	public void setUser(String sUser) {
		this.sUser = sUser;
	}
}
