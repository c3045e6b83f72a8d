/*
 * Checks three log utilities under Robolectric: deleting a single file or the matching logs in a
 * folder, looking up strings with locale fallback, and the display text of a log entry.
 */
package ee.fentalix.scrolls;

import android.content.Context;
import android.os.Looper;

import ee.fentalix.scrolls.log.LogCallback;
import ee.fentalix.scrolls.log.LogEntry;
import ee.fentalix.scrolls.log.LogDeleteParams;
import ee.fentalix.scrolls.util.LogDeleteTask;
import ee.fentalix.scrolls.util.StringResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

	@Test
	public void deleteTaskDeletesOneLogOrTheMatchingLogsOfAFolder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FileLogger.init(app);
		File dir = app.getFilesDir();
		File notes = new File(dir, "notes.txt");
		// Together with the session log that FileLogger.init created, the folder starts with five
		// files.
		for (String name : new String[] {"LOG_1.txt", "log_2.txt", "LOG_3.dat", "notes.txt"}) {
			assertTrue(new File(dir, name).createNewFile());
		}
		final List<Boolean> results = new ArrayList<>();
		LogCallback callback = new LogCallback() {
			public void onDeleteFinished(boolean deleted) {
				results.add(deleted);
			}

			public void onPostFinished(String id) {
			}
		};

		delete(new LogDeleteParams(notes, callback));
		// The assertion below expects this to remove log_2.txt along with LOG_1.txt, to keep
		// LOG_3.dat because of its suffix, and to keep the current session log.
		delete(new LogDeleteParams(dir, FileLogger.getFilePrefix(), FileLogger.getFileSuffix(), callback));

		assertEquals(Arrays.asList(true, true), results);
		assertEquals(new HashSet<>(Arrays.asList("LOG_3.dat", FileLogger.getFileName())), new HashSet<>(Arrays.asList(dir.list())));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void stringsComeFromTheMostSpecificLocaleFirst() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("fr-CA", StringResources.getString(app, "scope"));
		assertEquals("fr 7 jours", StringResources.getString(app, "days", 7));
		assertEquals("Send the log?", StringResources.getString(app, "title_post_log"));
		assertNull(StringResources.getString(app, "no_such_string"));
	}

	@Test
	public void logEntryTextShowsALogFilesDateAndSize() {
		// 1536 bytes shows as 1.5 kB, since 1536 / 1024 = 1.5. The date and time are taken from
		// the file name.
		LogEntry entry = new LogEntry("LOG_2024_01_31_12_05_09_123.txt", "t", 1536);
		assertEquals("2024.01.31 12:05:09 1.5 kB", entry.getText().toString());
		entry.setExpanded(true);
		entry.reset();
		assertEquals("2024.01.31 12:05:09 1.5 kB (>_<)", entry.getText().toString());
	}

	private static void delete(LogDeleteParams params) throws Exception {
		// get() blocks until the background work is done. Idling the main looper then runs the
		// delivery that reaches onDeleteFinished.
		new LogDeleteTask().execute(params).get();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
