/*
 * Finishes registration for the controller already created, without sending any command. Nothing
 * happens when no controller exists.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class ResumeRegistrationClickListener implements DialogInterface.OnClickListener {

	final RegistrationActivity activity;

	ResumeRegistrationClickListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.controller != null) {
			this.activity.finishRegistration(true, this.activity.controller.getId());
		}
	}

}
