package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.cyvara.combicontrol.model.AlarmEvent;

/**
 * Handles alarm broadcasts: an error from this activity's controller ends the wait. The alarm
 * itself is shown as a notification by the service.
 */
class VersionErrorReceiver extends BroadcastReceiver {

	final VersionActivity activity;

	VersionErrorReceiver(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Object data = intent.getSerializableExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");
		activity.logger.debug("For controller " + activity.controllerId + " got: " + data);
		if (data instanceof AlarmEvent
				&& ((AlarmEvent) data).getControllerId() == activity.controllerId) {
			activity.waitingForReply = false;
			activity.removeDialog(1);
		}
	}
}
