/*
 * Starts the contact picker from a view click in RegistrationActivity, using the same request code
 * 6 as the settings screen. A missing picker app is logged, and the click has no other effect.
 */
package fi.cyvara.combicontrol.activity;

import android.content.ActivityNotFoundException;
import android.view.View;

import fi.cyvara.combicontrol.message.AppUtils;

class ContactPickClickListener implements View.OnClickListener {

	final RegistrationActivity activity;

	ContactPickClickListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			this.activity.startActivityForResult(AppUtils.createContactPickIntent(), 6);
		} catch (ActivityNotFoundException e) {
			this.activity.logger.error("Contact pick failed", e);
		}
	}

}
