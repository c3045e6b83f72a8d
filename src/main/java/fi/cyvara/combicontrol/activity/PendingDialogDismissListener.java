/*
 * When the dialog is dismissed while the setup activity is still waiting for a replay, shows
 * dialog 2 and clears the waiting flag, so it shows only once per wait.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class PendingDialogDismissListener implements DialogInterface.OnDismissListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	PendingDialogDismissListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if (activity.waitingForReplay) {
			activity.showDialog(2);
			activity.waitingForReplay = false;
		}
	}
}
