package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that sends the setup through sendSetup. It does not dismiss anything
 * itself.
 */
class SetupSendClickListener implements DialogInterface.OnClickListener {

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
	SetupSendClickListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.sendSetup();
	}

}
