package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import fi.cyvara.combicontrol.model.Entity;

/**
 * Makes the same checks as ControllerMessageReceiver and hands setups to the same
 * onControllerMessageReceived handler.
 */
class ControllerSetupReceiver extends BroadcastReceiver {

	final RegistrationActivity activity;

	ControllerSetupReceiver(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			long id = b.getLong("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID");
			Serializable obj = b.getSerializable("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");
			// Alerts for other controllers, or that arrive before a controller is set, are
			// dropped.
			if (id != Entity.NO_ID &&
				this.activity.controller != null &&
				id == this.activity.controller.getId() &&
				obj instanceof Entity) {
				this.activity.onControllerMessageReceived((Entity)obj);
			}
		}
	}

}
