/*
 * Passes a controller's configuration broadcast to its pages: the id and message are read from the
 * extras, and only a Configuration is passed on to ControllerActivity.updateFragmentsForConf.
 */
package fi.cyvara.combicontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import fi.cyvara.combicontrol.model.Configuration;

/**
 * Hands a controller's reported configuration to its pages.
 */
class ControllerConfReceiver extends BroadcastReceiver {

	final ControllerActivity activity;

	ControllerConfReceiver(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		// Dropped until the pager has an adapter, since before that there are no pages to update.
		if (b != null && activity.pagerAdapter != null) {
			long id = b.getLong("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID");
			Serializable obj = b.getSerializable("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE");
			// Null or any other message type fails instanceof and is ignored.
			if (obj instanceof Configuration) {
				activity.updateFragmentsForConf(id, (Configuration) obj);
			}
		}
	}

}
