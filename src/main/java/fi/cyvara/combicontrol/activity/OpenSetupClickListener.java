/*
 * Opens SetupActivity for the current controller, passing its id as an extra and request code 2 so
 * a result comes back. The click is ignored while the controller id is NO_ID.
 */
package fi.cyvara.combicontrol.activity;

import android.content.Intent;
import android.view.View;

import fi.cyvara.combicontrol.model.Entity;

class OpenSetupClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenSetupClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.controllerId != Entity.NO_ID) {
			// Open up setup screen.
			Intent i = new Intent(this.activity, SetupActivity.class);
			i.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", this.activity.controllerId);
			this.activity.startActivityForResult(i, 2);
		}
	}

}
