package ee.fentalix.scrolls;

import android.util.Log;

/** Base of the loggers handed out by getLogger()
 *
 * Usage pattern:
 * <pre>
 *
 * AbstractLogger.setImplementation(LogImplementation.class);
 * AbstractLogger.setLogLevel(Log.VERBOSE);
 * AbstractLogger log = AbstractLogger.getLogger(this);
 * log.debug("started");
 * </pre>
 *
 * Messages below the set level (android.util.Log priorities) are dropped before they reach the
 * implementation's hooks.
 */
public abstract class AbstractLogger {

	private static Class implementation;
	private static int logLevel = Log.VERBOSE;

	protected String tag;

	/**
	 * Returns a new logger of the configured implementation. Until setImplementation() is called
	 * a FileLogger is handed out, which drops everything until FileLogger.init().
	 * @param tag tag written with every line
	 * @return new logger
	 */
	public static AbstractLogger getLogger(String tag) {
		AbstractLogger logger;
		try {
			logger = implementation == null ? new FileLogger() : (AbstractLogger) implementation.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e.getClass() + " " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getClass() + " " + e.getMessage());
		}
		logger.tag = tag;
		return logger;
	}

	/**
	 * @param obj the object whose simple class name becomes the tag
	 * @return new logger
	 */
	public static AbstractLogger getLogger(Object obj) {
		return getLogger(obj.getClass().getSimpleName());
	}

	public static AbstractLogger forObject(Object obj) {
		return getLogger(obj);
	}

	public static AbstractLogger forTag(String tag) {
		return getLogger(tag);
	}

	public static void setImplementation(Class impl) {
		implementation = impl;
	}

	/**
	 * @param level the lowest android.util.Log priority that is logged
	 */
	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public void debug(String msg) {
		if (logLevel <= Log.DEBUG) {
			debug(tag, msg);
		}
	}

	public void info(String msg) {
		if (logLevel <= Log.INFO) {
			info(tag, msg);
		}
	}

	public void warning(String msg) {
		if (logLevel <= Log.WARN) {
			warn(tag, msg);
		}
	}

	public void error(String msg) {
		if (logLevel <= Log.ERROR) {
			error(tag, msg);
		}
	}

	public void error(String msg, Throwable tr) {
		if (logLevel <= Log.ERROR) {
			error(tag, msg, tr);
		}
	}

	// hooks of the implementation

	protected abstract void info(String tag, String msg);

	protected abstract void info(String tag, String msg, Throwable tr);

	protected abstract void debug(String tag, String msg);

	protected abstract void debug(String tag, String msg, Throwable tr);

	protected abstract void warn(String tag, String msg);

	/**
	 * Errors go to the warn hook unless the implementation has its own.
	 */
	protected void error(String tag, String msg) {
		warn(tag, msg);
	}

	protected void error(String tag, String msg, Throwable tr) {
		warn(tag, msg + '\n' + Log.getStackTraceString(tr));
	}
}
