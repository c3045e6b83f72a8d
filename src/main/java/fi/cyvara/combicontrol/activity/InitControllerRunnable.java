package fi.cyvara.combicontrol.activity;

import android.os.Handler;

import java.util.HashMap;

import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.model.Configuration;

/**
 * Resets the configuration to type 0, subtype 0, no controller and no power. It is saved before
 * the refresh is posted.
 */
class InitControllerRunnable implements Runnable {

	final ControllerActivity activity;
	final Configuration controller;
	final Handler handler;

	InitControllerRunnable(ControllerActivity activity, Configuration controller, Handler handler) {
		this.activity = activity;
		this.controller = controller;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.controller.setType(0);
		this.controller.setSubtype(0);
		this.controller.setControllerId(Configuration.NO_ID);
		this.controller.setPower(Configuration.POWER_NONE);

		// Save it into the database.
		ConfigStore controllerStore = new ConfigStore(this.activity);
		controllerStore.saveConfiguration(this.controller);

		this.handler.post(new ControllerRefreshRunnable(InitControllerRunnable.this));

		new HashMap<>();

		// The store is opened for each run and closed here, after the refresh is posted.
		controllerStore.close();
	}

}
