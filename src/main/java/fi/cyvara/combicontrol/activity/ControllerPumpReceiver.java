package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Pump;

/**
 * A controller's setup reply may name another pump: its stored pump is read again and the first
 * favourite button follows it.
 */
class ControllerPumpReceiver extends BroadcastReceiver {

	final ControllerActivity activity;

	ControllerPumpReceiver(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The statuses exist once the pager has its adapter.
		if (activity.pagerAdapter != null) {
			long id = intent.getLongExtra("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID", Entity.NO_ID);
			Pump pump = activity.getControllerStatus(id);
			if (pump != null) {
				activity.controllerStatuses.put(id, pump);
			}
			activity.refreshPumpMode();
		}
	}

}
