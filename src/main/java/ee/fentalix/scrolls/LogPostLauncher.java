/*
 * Collects settings through chained setters and starts LogPostActivity with them as Intent extras.
 * The defaults are the mobilog type, confirm and display-result on, and no tags. Choosing mobilog,
 * which both constructors do, takes FileLogger's current file, so FileLogger.init() must already
 * have run or an IllegalStateException is thrown.
 */
package ee.fentalix.scrolls;

import android.content.Context;
import android.content.Intent;

import ee.fentalix.scrolls.activity.LogPostActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LogPostLauncher {
	private File logFile = null;
	private Set<String> tags = new HashSet<String>();
	private boolean confirm = true;
	private boolean displayResult = true;
	private String logType = LogPost.logTypeMobilog;

	public LogPostLauncher() {
		this(LogPost.logTypeMobilog);
	}

	public LogPostLauncher(String logType) {
		setLogType(logType);
	}

	/**
	 * Only the mobilog type sends a file path; every other type sends null.
	 */
	private String getLogFilePath() {
		if (LogPost.logTypeMobilog.equals(logType)) {
			return logFile.getAbsolutePath();
		}
		return null;
	}

	public LogPostLauncher setLogFile(File logFile) {
		this.logFile = logFile;
		return this;
	}

	public LogPostLauncher setLogType(String logType) {
		this.logType = logType;

		// Selecting mobilog replaces any file set earlier, so call setLogFile() after setLogType()
		// to keep your own file.
		if (LogPost.logTypeMobilog.equals(logType)) {
			// save Scrolls system log, if collected
			logFile = FileLogger.getFile();
		}
		return this;
	}

	public LogPostLauncher setConfirm(boolean confirm) {
		this.confirm = confirm;
		return this;
	}

	/**
	 * Tags build up across calls and duplicates collapse in the set; calling with no arguments or
	 * null clears them all.
	 */
	public LogPostLauncher addTags(String... tags) {
		if (tags != null && tags.length > 0) {
			this.tags.addAll(Arrays.asList(tags));
		} else {
			this.tags.clear();
		}
		return this;
	}

	public void launch(Context context) {
		Intent intent = new Intent(context, LogPostActivity.class);
		intent.putExtra(LogPostActivity.EXTRA_LOG_FILE_PATH, getLogFilePath());
		intent.putExtra(LogPostActivity.EXTRA_POST_TAGS, tags.toArray(new String[tags.size()]));
		intent.putExtra(LogPostActivity.EXTRA_CONFIRM, confirm);
		intent.putExtra(LogPostActivity.EXTRA_LOGTYPE, logType);
		intent.putExtra(LogPostActivity.EXTRA_DISPLAY_RESULT, displayResult);
		// The new-task flag is required when the context is not an Activity, for example the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public LogPostLauncher setDisplayResult(boolean displayResult) {
		this.displayResult = displayResult;
		return this;
	}
}
