/*
 * Stores a configuration as a favourite through its own ConfigStore, and posts
 * FavouriteSavedRunnable to the handler once it is saved.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Handler;

import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.model.Configuration;

class SaveFavouriteRunnable implements Runnable {

	final ControllerActivity activity;
	final Configuration favourite;
	final Handler handler;

	SaveFavouriteRunnable(ControllerActivity activity, Configuration favourite, Handler handler) {
		this.activity = activity;
		this.favourite = favourite;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Type, subtype, controller id and power are overwritten on the passed object itself. The
		// caller's configuration is therefore changed and no longer tied to a controller.
		this.favourite.setType(0);
		this.favourite.setSubtype(0);
		this.favourite.setControllerId(Configuration.NO_ID);
		this.favourite.setPower(Configuration.POWER_NONE);

		// Save it into the database.
		ConfigStore store = new ConfigStore(this.activity);
		store.saveConfiguration(this.favourite);

		this.handler.post(new FavouriteSavedRunnable(this));

		store.close();
	}

}
