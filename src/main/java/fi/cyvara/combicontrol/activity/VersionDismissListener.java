package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

/**
 * Called when the wait dialog times out: if no reply came, dialog 2 tells so, once.
 */
class VersionDismissListener implements DialogInterface.OnDismissListener {

	final VersionActivity activity;

	VersionDismissListener(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.waitingForReply) {
			activity.showDialog(2);
			activity.waitingForReply = false;
		}
	}
}
