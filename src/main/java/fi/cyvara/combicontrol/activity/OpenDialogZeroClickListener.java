/*
 * Opens SettingsActivity's managed dialog 0 on click, through the id-based showDialog call.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class OpenDialogZeroClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenDialogZeroClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showDialog(0);
	}

}
