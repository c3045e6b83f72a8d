/*
 * Opens SettingsActivity's managed dialog 2 on click, through the id-based showDialog call.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class OpenDialogTwoClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenDialogTwoClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showDialog(2);
	}

}
