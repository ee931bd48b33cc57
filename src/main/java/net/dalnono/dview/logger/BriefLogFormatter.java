/*
 * Turns each log record into one text line holding the local time, the level, a shortened logger
 * name, the name of the thread running format and the raw message. For warning and severe records
 * that carry an exception, the stack trace follows that line.
 */
package net.dalnono.dview.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class BriefLogFormatter extends Formatter {
	private static final DateTimeFormatter oFormat = DateTimeFormatter.ofPattern("MMM dd yyyy HH:mm:ss");
	private static final String sSeparator = System.getProperty("line.separator");

	public String format(LogRecord oRecord) {
		String sName = oRecord.getLoggerName();

		if (sName == null) sName = "root";

		// Each pair of calls removes the first match of a package prefix, first with its trailing
		// dot and then without. A name that ends up empty was the bare package and gets a short
		// label, so the logger "net.dalnono.dview" becomes "dview".
		sName = sName.replaceFirst("net.dalnono.dview.", "");
		sName = sName.replaceFirst("net.dalnono.dview", "");
		if (sName.equals("")) sName = "dview";

		sName = sName.replaceFirst("net.dalnono.dsx.", "");
		sName = sName.replaceFirst("net.dalnono.dsx", "");
		if (sName.equals("")) sName = "dsx";

		sName = sName.replaceFirst("net.dalnono.lview.", "");
		sName = sName.replaceFirst("net.dalnono.lview", "");
		if (sName.equals("")) sName = "lview";

		sName = sName.replaceFirst("net.dalnono.ffmpeg.", "");
		sName = sName.replaceFirst("net.dalnono.ffmpeg", "");
		if (sName.equals("")) sName = "ffmpeg";

		StringBuilder oOutput = new StringBuilder()
			.append(oFormat.format(Instant.ofEpochMilli(oRecord.getMillis()).atZone(ZoneId.systemDefault())))
			.append(' ')
			.append(oRecord.getLevel())
			.append(" [")
			.append(sName)
			.append('|')
			.append(Thread.currentThread().getName())
			.append("]: ")
			.append(oRecord.getMessage())
			.append(sSeparator);

		// At other levels any attached exception is left out of the output.
		if ((oRecord.getLevel() == Level.WARNING
		  || oRecord.getLevel() == Level.SEVERE)
		  && oRecord.getThrown() != null) {
			StringWriter sw = new StringWriter(2000);
			PrintWriter pw = new PrintWriter(sw);
			oRecord.getThrown().printStackTrace(pw);
			oOutput.append(sw.getBuffer().toString());
		}

		return oOutput.toString();
	}
}
