/*
 * Listens for broadcasts whose message extra is a ControllerSetup. A setup for the activity's own
 * controller is taken as confirmation of a sent setup. The activity then stops waiting for the
 * reply, resets its state, reloads the setup from the database, shows a toast and removes dialog
 * 1.
 */
package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.ControllerSetup;

class SetupUpdateReceiver extends BroadcastReceiver {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	SetupUpdateReceiver(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();
		if (b != null) {
			Object data = b
					.getSerializable("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");

			// Other message types in the same extra are ignored, and instanceof also turns away a
			// missing extra.
			if (data instanceof ControllerSetup) {
				ControllerSetup cs = (ControllerSetup) data;

				if (cs.getControllerId() == activity.controllerId) {

					// we got confirmation, so reset values loaded from gui
					activity.waitingForReplay = false;
					activity.resetState();
					// load values from db
					activity.loadFromDatabase(activity.controllerId);

					Toast.makeText(activity, activity.getString(R.string.setup_update_received),
							Toast.LENGTH_LONG).show();
					try {
						// The removal comes last, so the reset and reload have already run even if
						// it throws.
						activity.removeDialog(1);
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
	}
}
