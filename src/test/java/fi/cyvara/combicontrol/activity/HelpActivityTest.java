/*
 * Checks the intents that HelpActivity starts from its two link views. The support text opens its
 * web address with ACTION_VIEW, and the contact text opens a mailto address with a subject. When
 * the package manager resolves an app that sends plain text, the contact link starts ACTION_SEND
 * with the address in EXTRA_EMAIL instead.
 */
package fi.cyvara.combicontrol.activity;

import static fi.cyvara.combicontrol.activity.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.cyvara.combicontrol.R;

/**
 * The help screen's links.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void linksOpenTheWebPageAndAnEmail() {
		HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
		click(a, R.id.text_help_support_content2);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(a.getString(R.string.support_content2_link), web.getDataString());

		click(a, R.id.text_help_contact_content);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// The view intent's data is the contact address with "mailto:" in front of it.
		assertEquals("mailto:" + a.getString(R.string.contact_content_link), mail.getDataString());
		assertEquals(a.getString(R.string.email_to_support_subject),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void withoutAMailViewerTheEmailGoesToASendingApp() {
		// A fake app named Compose is registered for ACTION_SEND with the type "plain/text",
		// exactly as written.
		Intent send = new Intent(Intent.ACTION_SEND).setType("plain/text");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "mail.app";
		app.activityInfo.name = "Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(send, app);
		// With checkActivities on, Robolectric refuses to start intents that no registered app
		// resolves, so only the send intent can start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
		click(a, R.id.text_help_contact_content);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(a.getString(R.string.contact_content_link),
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
