/*
 * Click handler that asks the setup activity to show its managed dialog with id 6 when a view is
 * clicked.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

class SetupShowDialogSixListener implements View.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	SetupShowDialogSixListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(6);
	}
}
