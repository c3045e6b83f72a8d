/*
 * Sends the selected pump model's SMS code to the controller being registered, then ends
 * registration for that controller. Nothing happens while RegistrationActivity.controller is null.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.model.CommandBuilder;
import fi.cyvara.combicontrol.model.Pump;

class ApplyVersionClickListener implements DialogInterface.OnClickListener {

	final RegistrationActivity activity;

	ApplyVersionClickListener(RegistrationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.controller != null) {
			// Send a controller specific version change message to the controller.
			CommandBuilder command = this.activity.controller.newCommandBuilder();
			command.append(((Pump)this.activity.modelSpinner.getSelectedItem()).getSmsCode());
			// The last argument here is null, where the registration command passes the activity.
			// finishRegistration is called straight after send, without waiting for any reply.
			this.activity.controller.send(
				this.activity,
				command.build(),
				null);

			// Finish the registration process.
			this.activity.finishRegistration(true, this.activity.controller.getId());
		}
	}

}
