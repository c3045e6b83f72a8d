package fi.cyvara.combicontrol.activity;

import android.content.Intent;
import android.os.AsyncTask;

import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * Shows the splash for the given time in ms, then opens the controller screen, or the first-time
 * registration when no controller is stored.
 */
class SplashWorker extends AsyncTask<Long, Void, Intent> {

	// Replaced by the recreated activity after a configuration change.
	SplashScreenActivity activity;

	SplashWorker(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Intent doInBackground(Long... delay) {
		try {
			Thread.sleep(delay[0]);
		} catch (InterruptedException e) {
			// Cancelled: onPostExecute does not run.
		}
		if (new ConfigStore(activity).getControllers().isEmpty()) {
			return new Intent(activity, RegistrationActivity.class);
		}
		return new Intent(activity, ControllerActivity.class);
	}

	@Override
	protected void onPostExecute(Intent next) {
		activity.openActivity(next);
	}

}
