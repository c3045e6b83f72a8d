/*
 * Shows the help screen and turns two text views into tappable entries, each given a
 * HelpButtonListener built with this activity and a link string resource id. openContact routes an
 * entry that contains "@" to email and anything else to the browser. Email first tries a VIEW
 * intent on a mailto: URI and, if no app accepts it, retries with a SEND intent. Each launch
 * failure is logged; the browser and the SEND fallback also show a short toast.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;

public class HelpActivity extends Activity {

	private AbstractLogger logger = AbstractLogger.getLogger("HelpActivity");

	/**
	 * A view missing from the layout comes back null and is skipped, so the screen still opens
	 * without it.
	 */
	private void setupLinkView(TextView textView, int textStringId,
			int linkResId) {
		if (textView != null) {
			textView.setText(textStringId);
			textView.setOnClickListener(new HelpButtonListener(this, linkResId));
		}

	}

	private void openWebpage(String url) {
		// A null or empty URL does nothing: no intent, no toast.
		if (!TextUtils.isEmpty(url)) {

			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						getString(R.string.error_failed_to_launch_browser),
						Toast.LENGTH_SHORT).show();
				logger.error("openWebpage: falied to start activity", e);
			}
		}
	}

	private void sendEmailPrimary(String email) {
		if (!TextUtils.isEmpty(email)) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("mailto:" + email));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.email_to_support_subject));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				logger.error("sendEmailPrimary: falied to start activity", e);
				sendEmailFallback(email);
			}
		}
	}

	private void sendEmailFallback(String email) {
		if (!TextUtils.isEmpty(email)) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.email_to_support_subject));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						getString(R.string.error_failed_to_launch_email),
						Toast.LENGTH_SHORT).show();
				logger.error("sendEmailFallback: falied to start activity", e);
			}
		}
	}

	protected void openContact(String contactEntry) {

		if (contactEntry != null && contactEntry.contains("@")) {
			sendEmailPrimary(contactEntry);
		} else {
			openWebpage(contactEntry);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity_layout);

		// Either lookup may return null; setupLinkView tolerates that.
		TextView helpSupportTextView = (TextView) findViewById(R.id.text_help_support_content2);
		TextView helpContactTextView = (TextView) findViewById(R.id.text_help_contact_content);

		setupLinkView(helpSupportTextView, R.string.support_content2_text,
				R.string.support_content2_link);
		setupLinkView(helpContactTextView, R.string.contact_content_text,
				R.string.contact_content_link);

		logger.debug("HelpActivity started");

	}

}
