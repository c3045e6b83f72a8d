/*
 * Click handler that asks the setup activity to show its managed dialog with id 8 when the view is
 * clicked.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SetupShowDialogEightListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	SetupShowDialogEightListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(8);
	}
}
