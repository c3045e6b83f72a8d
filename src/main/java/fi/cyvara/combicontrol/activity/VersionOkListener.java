package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

/**
 * Sends the version command once the user confirms it.
 */
class VersionOkListener implements DialogInterface.OnClickListener {

	final VersionActivity activity;

	VersionOkListener(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendVersionCommand();
	}
}
