/*
 * On confirmation, sends the registration command to the controller being registered and opens
 * progress dialog 1 with its timeout flag set. Does nothing while no controller exists.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import fi.cyvara.combicontrol.model.CommandBuilder;

class ConfirmRegistrationClickListener implements DialogInterface.OnClickListener {

	final RegistrationActivity activity;

	ConfirmRegistrationClickListener(RegistrationActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.controller != null) {
			// Send a registration message to the controller.
			CommandBuilder builder = this.activity.controller.newCommandBuilder();
			// The registration command text comes from the same builder it is appended to; build()
			// then yields the message that is sent.
			builder.append(builder.getRegistrationCommand());
			this.activity.controller.send(
				this.activity,
				builder.build(),
				this.activity);

			// Display the progress dialog.
			Bundle args = new Bundle();
			args.putBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT", true);
			this.activity.showDialog(1, args);
		}
	}

}
