/*
 * Drives the log upload end to end against a local HTTPS log server. It checks a direct post, the
 * launcher flow with its tag dialog, and a refused post that shows a failure toast. setUp points
 * the uploader's URL and default SSL socket factory at the server before each test, and tearDown
 * stops the server.
 */
package ee.fentalix.scrolls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import ee.fentalix.scrolls.activity.LogPostActivity;

import java.io.ByteArrayInputStream;

import javax.net.ssl.HttpsURLConnection;

import logserver.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogPostTest {
	private LogServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which is read back with port() for the URL.
		server = new LogServer(0);
		// Code that uses HttpsURLConnection in the test then uses the test server's SSL context
		// when it connects to localhost.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.ssl.getSocketFactory());
		HttpLogPost.apiUrl = "https://localhost:" + server.port() + "/api/post";
		app = RuntimeEnvironment.getApplication();
		HttpLogPost.initialize(app, "scrolls-test");
		AbstractLogger.setImplementation(LogImplementation.class);
		AbstractLogger.setLogLevel(Log.VERBOSE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void postSendsTheReportAndUploadsTheLog() {
		LogPost post = LogPost.getInstance();
		post.setTags(new String[] {"a", "b"});
		post.setLogType(LogPost.logTypeTest);
		String id = post.post(new ByteArrayInputStream("line 1\nline 2\n".getBytes()), 14);

		assertEquals("line 1\nline 2\n", new String(server.logs.get(id)));
		String report = server.reports.get(id);
		assertTrue(report, report.contains("\"ProjectName\":\"scrolls-test\"")
				&& report.contains("\"LogType\":\"test\"") && report.contains("\"Tags\":[\"a\",\"b\"]"));
	}

	@Test
	public void launcherOpensTheScreenThatPostsTheSessionLog() throws Exception {
		// Opens the session log file, so the line logged next ends up in the upload.
		FileLogger.init(app);
		AbstractLogger.getLogger("Job").info("sent along");
		new LogPostLauncher().addTags("t1").launch(app);
		Activity screen = start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.text1)).setText("t2");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitFinish(screen);

		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.startsWith("Log sent. Id: "));
		String id = shown.substring("Log sent. Id: ".length());
		assertTrue(new String(server.logs.get(id)).contains(" I Job: sent along\n"));
		String report = server.reports.get(id);
		assertTrue(report, report.contains("\"Tags\":[\"t1\",\"t2\"]") && report.contains("\"LogType\":\"mobilog\""));
	}

	@Test
	public void refusedPostIsShownAsFailedWithoutConfirm() throws Exception {
		FileLogger.init(app);
		// A path the server does not serve, so the post is refused and no report is stored.
		HttpLogPost.apiUrl = "https://localhost:" + server.port() + "/api/unknown";
		// With confirm off, no dialog is shown and the post starts as soon as the screen opens.
		new LogPostLauncher().setConfirm(false).launch(app);
		awaitFinish(start());

		assertEquals("Sending the log failed", ShadowToast.getTextOfLatestToast());
		assertTrue(server.reports.isEmpty());
	}

	private Activity start() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails fast if the launcher started some other screen.
		assertEquals(LogPostActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LogPostActivity.class, intent).setup().get();
	}

	private static void awaitFinish(Activity screen) throws InterruptedException {
		// Polls for up to 1000 rounds of 10 ms, about 10 seconds. Each round idles the main looper
		// so results posted from the upload thread can finish the screen.
		for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
	}
}
