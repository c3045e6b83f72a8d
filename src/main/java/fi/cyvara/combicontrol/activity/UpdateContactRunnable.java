/*
 * Saves SettingsActivity's current controller, then copies its name and number into the linked
 * Android contact. The contact update result is only logged, and nothing is posted back to the UI.
 */
package fi.cyvara.combicontrol.activity;

import fi.cyvara.combicontrol.message.AppUtils;

class UpdateContactRunnable implements Runnable {

	final SettingsActivity activity;

	UpdateContactRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.database.saveController(this.activity.controller);

		// Update the phone number or name in the Android contact store.
		boolean contactUpdateResult = AppUtils.updateContact(
			this.activity.getApplicationContext(),
			this.activity.controller.getContactId(),
			this.activity.controller.getName(),
			this.activity.controller.getPhoneNumber());
		this.activity.logger.debug("contactUpdateResult @ changeControllerName: " + contactUpdateResult);
	}

}
