package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

/**
 * Cancelling drops the preregistration. There is no timeout task to stop here.
 */
class RegistrationCancelListener2 implements DialogInterface.OnCancelListener {

	final RegistrationActivity activity;

	RegistrationCancelListener2(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.removePreregistration();
	}

}
