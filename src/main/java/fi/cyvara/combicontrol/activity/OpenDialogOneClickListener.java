/*
 * Opens SettingsActivity's managed dialog 1 on click, through the id-based showDialog call.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class OpenDialogOneClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenDialogOneClickListener(SettingsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		this.activity.showDialog(1);
	}

}
