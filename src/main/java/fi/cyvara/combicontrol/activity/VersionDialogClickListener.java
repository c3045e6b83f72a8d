package fi.cyvara.combicontrol.activity;

import android.view.View;

/**
 * Shows version dialog 0, the confirmation to ask the controller for its version.
 */
class VersionDialogClickListener implements View.OnClickListener {

	final VersionActivity activity;

	VersionDialogClickListener(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(0);
	}
}
