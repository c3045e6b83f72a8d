/*
 * Confirms controller deletion in SettingsActivity. When a database and a controller id are
 * present, it shows progress dialog 3 and runs DeleteControllerRunnable on a new thread.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.os.Handler;

import fi.cyvara.combicontrol.model.Entity;

class DeleteControllerClickListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	DeleteControllerClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.database != null && this.activity.controllerId != Entity.NO_ID) {
			// Display progress dialog while deleting op is in progress.
			final Handler handler = new Handler(this.activity.getMainLooper());
			this.activity.showDialog(3);
			new Thread(new DeleteControllerRunnable(this, handler)).start();
		}
	}

}
