/*
 * Reads the controller with the given id from the database into SettingsActivity.controller. It
 * then posts LoadControllerDoneRunnable, so the display step runs only after the field has been
 * written.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Handler;

class LoadControllerRunnable implements Runnable {

	final SettingsActivity activity;
	final long controllerId;
	final Handler handler;

	LoadControllerRunnable(SettingsActivity activity, long controllerId, Handler handler) {
		this.activity = activity;
		this.controllerId = controllerId;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Load the controller details from the database.
		this.activity.controller = this.activity.database.getController(controllerId);
		this.handler.post(new LoadControllerDoneRunnable(this));
	}

}
