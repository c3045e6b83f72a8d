package fi.cyvara.combicontrol.activity;

import android.os.Handler;
import android.telephony.PhoneNumberUtils;

import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.message.AppUtils;

/**
 * Stores the number field as the controller's phone number unless another controller already uses
 * that number. Then posts either done or duplicate through the handler.
 */
class ChangeControllerNumberRunnable implements Runnable {

	final SettingsActivity activity;
	final long controllerId;
	final String number;
	final Handler handler;

	ChangeControllerNumberRunnable(SettingsActivity activity, long controllerId, String number, Handler handler) {
		this.activity = activity;
		this.controllerId = controllerId;
		this.number = number;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The controller must be loaded before setPhoneNumber below, so it is read here if not
		// already present.
		if (this.activity.controller == null) {
			this.activity.controller = this.activity.database.getController(this.controllerId);
		}

		// Check if there is already an existing controller with the same number.
		String duplicateControllerName = null;
		boolean duplicate = false;
		for (Controller dupCandidate : this.activity.database.getControllers()) {
			if (dupCandidate != null) {
				if (PhoneNumberUtils.compare(this.number, dupCandidate.getPhoneNumber())) {
					// Ensure that the current controller is not checked against itself.
					if (dupCandidate.getId() != this.controllerId) {
						duplicate = true;
						duplicateControllerName = dupCandidate.getName();
						activity.logger.warning("Controller with a given number " + this.number + " already exists!");
						break;
					}
				}
			}
		}

		if (!duplicate) {
			this.activity.controller.setPhoneNumber(this.number);
			this.activity.database.saveController(this.activity.controller);

			// Done is posted before the contact update, so the screen refreshes without waiting
			// for it. The update result is only logged.
			this.handler.post(new ChangeNumberDoneRunnable(this));

			// Update the phone number or name in the Android contact store.
			boolean contactUpdateResult = AppUtils.updateContact(
				this.activity.getApplicationContext(),
				this.activity.controller.getContactId(),
				this.activity.controller.getName(),
				this.activity.controller.getPhoneNumber());
			this.activity.logger.debug("contactUpdateResult @ changeControllerName: " + contactUpdateResult);
		} else {
			this.handler.post(new ChangeNumberDuplicateRunnable(this, duplicateControllerName));
		}
	}

}
