/*
 * Click handler that asks the setup activity to show its managed dialog with id 11 when the view
 * is clicked.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SetupShowDialogElevenListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	SetupShowDialogElevenListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(11);
	}
}
