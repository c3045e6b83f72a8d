/*
 * Checks that loggers forward lines at or above the set level to Android's log under the right
 * tag, and that once FileLogger.init has run, lines also go to a time-stamped session file in the
 * app's files folder. The lines helper turns Robolectric's captured log items into "priority
 * message cause" strings for comparison.
 */
package ee.fentalix.scrolls;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

	@Test
	public void loggersSendLinesAtAndAboveTheLevelToAndroidLog() {
		AbstractLogger.setImplementation(null);
		// Logging before an implementation is set must not throw. The "early" tag is never
		// checked.
		AbstractLogger.getLogger("early").info("before any implementation is set");
		AbstractLogger.setImplementation(LogImplementation.class);
		AbstractLogger.setLogLevel(Log.INFO);

		// DEBUG is below INFO, so this line must not appear among the tag's lines.
		AbstractLogger.getLogger("T").debug("below the level");
		AbstractLogger.forTag("T").info("info");
		AbstractLogger.getLogger(this).warning("warning");
		AbstractLogger.forObject(this).error("error");
		AbstractLogger.getLogger("T").error("failed", new IllegalStateException("boom"));

		// The numbers are Android priorities, 4 for INFO and 6 for ERROR. A throwable adds its
		// message after the log message.
		assertEquals(Arrays.asList("4 info", "6 failed boom"), lines("T"));
		// Loggers built from an object are tagged with the object's simple class name.
		assertEquals(Arrays.asList("5 warning", "6 error"), lines("LoggingTest"));
	}

	@Test
	public void initOpensTheSessionLogThatLogLinesGoTo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FileLogger.init(app);
		// Expects "LOG_", a four-digit year, five two-digit fields, three digits and ".txt".
		assertTrue(FileLogger.getFileName().matches("LOG_\\d{4}(_\\d\\d){5}_\\d{3}\\.txt"));
		assertEquals(new File(app.getFilesDir(), FileLogger.getFileName()), FileLogger.getFile());

		AbstractLogger.setImplementation(LogImplementation.class);
		AbstractLogger.setLogLevel(Log.VERBOSE);
		AbstractLogger log = AbstractLogger.getLogger("F");
		log.debug("one");
		log.info("two");
		log.error("three", new IllegalStateException("boom"));

		String text = new String(Files.readAllBytes(FileLogger.getFile().toPath()));
		// Matches a time with milliseconds, then any non-space suffix, then a space before the
		// level letter.
		String time = "\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\S+ ";
		assertTrue(text, text.matches("(?s)" + time + "D F: one\n" + time + "I F: two\n" + time
				+ "W F: three\njava.lang.IllegalStateException: boom\n\tat .*"));
	}

	private static List<String> lines(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// An item without a throwable gives just "priority message", for example "4 info".
			lines.add(item.type + " " + item.msg + (item.throwable == null ? "" : " " + item.throwable.getMessage()));
		}
		return lines;
	}
}
