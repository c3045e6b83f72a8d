/*
 * Picks ControllerStatus replies for the activity's own controller out of the broadcasts and
 * writes them into the activity's shared fields and screen.
 */
package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.cyvara.combicontrol.model.ControllerStatus;

/**
 * Handles version broadcasts: a status for this activity's controller ends the wait and is shown.
 */
class VersionStatusReceiver extends BroadcastReceiver {

	final VersionActivity activity;

	VersionStatusReceiver(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Object data = intent.getSerializableExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");
		// A missing extra fails instanceof, so it is ignored, as are other payload types and other
		// controllers' statuses; the wait then keeps running.
		if (data instanceof ControllerStatus
				&& ((ControllerStatus) data).getControllerId() == activity.controllerId) {
			activity.version = (ControllerStatus) data;
			// The flag is cleared before the wait dialog is removed, so a dismiss listener that
			// checks it finds no pending reply.
			activity.waitingForReply = false;
			activity.removeDialog(1);
			activity.displayVersion(activity.controller, activity.version);
		}
	}
}
