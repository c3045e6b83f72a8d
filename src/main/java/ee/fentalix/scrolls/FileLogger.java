package ee.fentalix.scrolls;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** File logging facility for Android apps
 */
public class FileLogger extends AbstractLogger {
	/**
	 * Get file name prefix (starts with)
	 * @return like "LOG_"
	 */
	public static String getFilePrefix() {
		return "LOG_";
	}

	/**
	 * File name suffix ("extension")
	 * @return like ".txt"
	 */
	public static String getFileSuffix() {
		return ".txt";
	}

	// next comes stuff related to different types of log output streams

	static PrintStream printStream;

	private static LogWriter writer;
	private static boolean initialized = false;

	static File file;
	static String fileName;

	/**
	 * SimpleDateFormat is not thread-safe, so calls on these shared static instances must not
	 * overlap.
	 */
	private static final SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

	final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSSZZZZZ");

	static FileOutputStream fileStream;

	/**
	 * Get logfile name for the current session
	 * @return file name
	 */
	public static String getFileName() {
		checkInitialized();
		return fileName;
	}

	/**
	 * Get logfile for the current session
	 * @return current log file
	 */
	public static File getFile() {
		checkInitialized();
		return file;
	}

	/**
	 * Opens this session's log file, named like LOG_2024_01_31_12_05_09_123.txt, in the app's
	 * files folder. Log calls are dropped until this has run.
	 * @param context any context of the app
	 * @throws FileNotFoundException if the file can't be created
	 */
	public static synchronized void init(Context context) throws FileNotFoundException {
		fileName = getFilePrefix() + fileTimestampFormat.format(new Date()) + getFileSuffix();
		file = new File(context.getFilesDir(), fileName);
		fileStream = new FileOutputStream(file);
		printStream = new PrintStream(fileStream, true);
		writer = new LogWriter(printStream);
		sink = writer;
		initialized = true;
	}

	/**
	 * getFileName() and getFile() both throw IllegalStateException until the initialized flag is
	 * true.
	 */
	private static void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException("You forgot to call the LogImplFile class init() method before creating an instance");
		}
	}


	static LogSink sink;

	public FileLogger() {
	}

	@Override
	protected void info(String tag, String msg) {
		// While no writer is set, log calls are dropped without error.
		if (writer != null) {
			writer.write(1, new LogEntry(tag, msg));
		}
	}

	@Override
	protected void info(String tag, String msg, Throwable tr) {
		if (writer != null) {
			writer.write(1, new LogEntry(tag, msg, tr));
		}
	}

	@Override
	protected void debug(String tag, String msg) {
		if (writer != null) {
			// Level codes passed to the writer: debug uses 0 (also with a Throwable) and info uses 1.
			writer.write(0, new LogEntry(tag, msg));
		}
	}

	@Override
	protected void debug(String tag, String msg, Throwable tr) {
		if (writer != null) {
			writer.write(0, new LogEntry(tag, msg, tr));
		}
	}

	@Override
	protected void warn(String tag, String msg) {
		if (writer != null) {
			writer.write(4, new LogEntry(tag, msg));
		}
	}
}
