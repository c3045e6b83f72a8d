/*
 * Skips the status request by setting currentStep to 9001 and finishing registration for the
 * existing controller. The step is set even when no controller exists.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class SkipStatusRequestClickListener implements DialogInterface.OnClickListener {

	final RegistrationActivity activity;

	SkipStatusRequestClickListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.currentStep = 9001;
		if (this.activity.controller != null) {
			this.activity.finishRegistration(true, this.activity.controller.getId());
		}
	}

}
