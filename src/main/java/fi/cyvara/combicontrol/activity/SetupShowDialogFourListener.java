/*
 * Click handler that asks the setup activity to show its managed dialog with id 4 when the view is
 * clicked.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SetupShowDialogFourListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	SetupShowDialogFourListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(4);
	}
}
