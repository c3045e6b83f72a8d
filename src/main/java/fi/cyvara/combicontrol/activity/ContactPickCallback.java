/*
 * Lets a dialog start the contact picker for SettingsActivity with request code 6, so the pick
 * comes back to the activity's onActivityResult. If no app can handle the intent, the error is
 * only logged.
 */
package fi.cyvara.combicontrol.activity;

import android.content.ActivityNotFoundException;

import fi.cyvara.combicontrol.dialog.ActivityLauncher;
import fi.cyvara.combicontrol.message.AppUtils;

class ContactPickCallback implements ActivityLauncher {

	final SettingsActivity activity;

	ContactPickCallback(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void launch() {
		try {
			this.activity.startActivityForResult(AppUtils.createContactPickIntent(), 6);
		} catch (ActivityNotFoundException e) {
			this.activity.logger.error("Contact pick failed", e);
		}
	}

}
