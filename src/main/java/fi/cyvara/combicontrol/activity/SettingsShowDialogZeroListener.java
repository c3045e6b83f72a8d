/*
 * Click handler that asks the settings group activity to show its managed dialog with id 0 when
 * the view is clicked.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SettingsShowDialogZeroListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SettingsGroupActivity activity;

	SettingsShowDialogZeroListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(0);
	}
}
