/*
 * Finishes registration with true and the controller's id when the registration dialog is
 * cancelled.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class RegistrationCancelListener implements
        DialogInterface.OnCancelListener {

	final RegistrationActivity activity;

	RegistrationCancelListener(RegistrationActivity activity) {
		this.activity=activity;
	}

    @Override
    public void onCancel(DialogInterface dialog) {
        // Before a controller exists, cancelling does nothing.
        if (this.activity.controller != null) {
        	this.activity.finishRegistration(true, this.activity.controller.getId());
        }
    }
}
