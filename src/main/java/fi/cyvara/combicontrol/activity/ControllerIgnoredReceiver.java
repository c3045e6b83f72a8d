package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A controller's error reply is shown as a notification by the service; this screen only logs
 * it.
 */
class ControllerIgnoredReceiver extends BroadcastReceiver {

	final ControllerActivity activity;

	ControllerIgnoredReceiver(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.log.debug("Error from controller "
				+ intent.getLongExtra("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID", -1L)
				+ ": " + intent.getSerializableExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE"));
	}

}
