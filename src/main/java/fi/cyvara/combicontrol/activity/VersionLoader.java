package fi.cyvara.combicontrol.activity;

import android.os.Handler;

/**
 * Reads the controller and its latest status off the UI thread, then shows them on the handler's
 * thread.
 */
class VersionLoader implements Runnable {

	final VersionActivity activity;

	final long controllerId;

	final Handler handler;

	VersionLoader(VersionActivity activity, long controllerId, Handler handler) {
		this.activity = activity;
		this.controllerId = controllerId;
		this.handler = handler;
	}

	@Override
	public void run() {
		activity.controller = activity.database.getController(controllerId);
		activity.version = activity.database.getControllerStatus(controllerId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.displayVersion(activity.controller, activity.version);
			}
		});
	}
}
