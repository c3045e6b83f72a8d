package fi.cyvara.combicontrol.activity;

import android.content.ActivityNotFoundException;

import fi.cyvara.combicontrol.dialog.ActivityLauncher;
import fi.cyvara.combicontrol.message.AppUtils;

/**
 * Starts the contact picker. Its result comes back to the activity under requestCode.
 */
class ContactPickerLauncher implements ActivityLauncher {
	
	/**
	 * The container activity
	 */
	final SetupActivity activity;
	
	/**
	 * The request code
	 */
	final int requestCode;
	
	/**
	 * Creates the launcher with the parent activity
	 * 
	 * @param activity The parent activity
	 * @param requestCode The request code
	 */
	ContactPickerLauncher(SetupActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void launch() {

		// If no activity can pick contacts, the failure is logged instead of crashing, and nothing
		// is launched.
		try {
			activity.startActivityForResult(AppUtils.createContactPickIntent(), requestCode);
		}
		catch (ActivityNotFoundException e) {
			activity.log.error(
					"Contact pick failed for request id "
							+ requestCode, e);
		}
	}

}
