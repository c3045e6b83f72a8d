package ee.fentalix.scrolls;

/** One line of the session's log file, stamped when it is made
 */
class LogEntry {
	final long time = System.currentTimeMillis();
	final String tag;
	final String msg;
	final Throwable tr;

	LogEntry(String tag, String msg) {
		this(tag, msg, null);
	}

	LogEntry(String tag, String msg, Throwable tr) {
		this.tag = tag;
		this.msg = msg;
		this.tr = tr;
	}
}
