package fi.cyvara.combicontrol.activity;

import android.view.View;

/**
 * The done button: with valid input the controller is preregistered.
 */
class RegistrationClickListener implements View.OnClickListener {

	final RegistrationActivity activity;

	RegistrationClickListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateInput()) {
			activity.handleStep(1);
		}
	}

}
