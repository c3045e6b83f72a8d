/*
 * Receives broadcasts that carry an AlarmEvent and a controller id in the intent extras, and logs
 * both. When the event belongs to the controller the setup activity is showing, it stops waiting
 * for the setup reply and removes dialog 1.
 */
package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Entity;

class SetupErrorReceiver extends BroadcastReceiver {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	/**
	 * Constructs the receiver with the enclosing activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	SetupErrorReceiver(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();
		if (b != null) {
			AlarmEvent data = (AlarmEvent) b
					.getSerializable("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");
			long controllerId = b
					.getLong("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID");

			activity.log.debug("For controller " + controllerId + " got: " + data);

			// Matches on the controller id inside the event, not on the separately sent extra,
			// which is only logged.
			if (data.getControllerId() == activity.controllerId) {
				try {
					// The flag is cleared before the dialog is removed, so the pending dialog's
					// dismiss handling sees no wait in progress.
					activity.waitingForReplay = false;
					activity.removeDialog(1);
				} catch (Exception e) {
					// ignore
				}
			}

		}
	}
}
