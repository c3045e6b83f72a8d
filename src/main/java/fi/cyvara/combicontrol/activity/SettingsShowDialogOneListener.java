/*
 * Click handler that asks the settings group activity to show its managed dialog with id 1.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SettingsShowDialogOneListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SettingsGroupActivity activity;

	SettingsShowDialogOneListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(1);
	}
}
