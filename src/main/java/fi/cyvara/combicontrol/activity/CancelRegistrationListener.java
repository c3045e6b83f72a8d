/*
 * When a registration dialog is cancelled, for example with the back key, drops the preregistered
 * state through removePreregistration.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class CancelRegistrationListener implements DialogInterface.OnCancelListener {

	final RegistrationActivity activity;

	CancelRegistrationListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.removePreregistration();
	}

}
