package ee.fentalix.scrolls;

import android.util.Log;

/** The logger that apps set with AbstractLogger.setImplementation(): every line goes to
 * Android's log, and to the session's log file once FileLogger.init() has run.
 */
public class LogImplementation extends FileLogger {

	public LogImplementation() {
	}

	@Override
	protected void info(String tag, String msg) {
		Log.i(tag, msg);
		super.info(tag, msg);
	}

	@Override
	protected void info(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
		super.info(tag, msg, tr);
	}

	@Override
	protected void debug(String tag, String msg) {
		Log.d(tag, msg);
		super.debug(tag, msg);
	}

	@Override
	protected void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
		super.debug(tag, msg, tr);
	}

	@Override
	protected void warn(String tag, String msg) {
		Log.w(tag, msg);
		super.warn(tag, msg);
	}

	@Override
	protected void error(String tag, String msg) {
		Log.e(tag, msg);
		super.warn(tag, msg);
	}

	@Override
	protected void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
		super.warn(tag, msg + '\n' + Log.getStackTraceString(tr));
	}
}
