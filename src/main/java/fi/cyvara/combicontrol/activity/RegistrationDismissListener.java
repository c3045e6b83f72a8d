/*
 * When a registration dialog is dismissed during step 2, removes the preregistration and then
 * opens dialog 3.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class RegistrationDismissListener implements DialogInterface.OnDismissListener {

	final RegistrationActivity activity;

	RegistrationDismissListener(RegistrationActivity activity) {
		this.activity=activity;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Dismissals at any other step are ignored.
        if (this.activity.currentStep == 2) {
        	this.activity.removePreregistration();

        	this.activity.showDialog(3);
        }
    }
}
