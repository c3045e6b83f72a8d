package ee.fentalix.scrolls;

import java.io.PrintStream;
import java.util.Date;

/** Writes log entries to the session's log file, one call at a time, as
 * "time level tag: message" followed by the stack trace if there is one.
 * Levels as FileLogger passes them: 0 debug (D), 1 info (I), 4 warn (W).
 */
class LogWriter implements LogSink {
	private final PrintStream out;

	LogWriter(PrintStream out) {
		this.out = out;
	}

	// synchronized: FileLogger.timeFormat is shared and not thread-safe
	synchronized void write(int level, LogEntry entry) {
		char letter = level == 0 ? 'D' : level == 1 ? 'I' : 'W';
		out.println(FileLogger.timeFormat.format(new Date(entry.time)) + ' ' + letter + ' ' + entry.tag + ": " + entry.msg);
		if (entry.tr != null) {
			entry.tr.printStackTrace(out);
		}
	}
}
