package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

/**
 * Confirm button handler that asks the activity to request a setup reply. It does not dismiss the
 * dialog itself.
 */
class SetupConfirmClickListener implements DialogInterface.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	/**
	 * Creates the listener with the activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	SetupConfirmClickListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.requestSetupReplay();
	}

}
