/*
 * Opens VersionActivity for the current controller id and expects no result back. The id is passed
 * as it is, without a NO_ID check.
 */
package fi.cyvara.combicontrol.activity;

import android.content.Intent;
import android.view.View;

class OpenVersionClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenVersionClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Open up version screen
		Intent newintent = new Intent(this.activity, VersionActivity.class);
		newintent.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", this.activity.controllerId);
		this.activity.startActivity(newintent);
	}

}
