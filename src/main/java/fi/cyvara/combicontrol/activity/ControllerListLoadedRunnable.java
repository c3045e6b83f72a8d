package fi.cyvara.combicontrol.activity;

import java.util.ArrayList;

import fi.cyvara.combicontrol.model.Configuration;

/**
 * Runs on the UI thread with the loaded controllers: their pumps become the statuses, and the
 * stored favourites are put on the favourites bar.
 */
class ControllerListLoadedRunnable implements Runnable {

	final ControllerListLoadRunnable parent;
	final ArrayList controllers;

	ControllerListLoadedRunnable(ControllerListLoadRunnable parent, ArrayList controllers) {
		this.parent = parent;
		this.controllers = controllers;
	}

	@Override
	public void run() {
		ControllerActivity activity = parent.activity;
		activity.rebuildControllerStatuses(controllers);

		for (Configuration favourite : activity.database.getFavourites()) {
			activity.favouritesGroup.addFavourite(favourite);
		}

		if (activity.pagerAdapter != null) {
			activity.refreshPumpMode();
		}
	}

}
