package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.model.Intervals;

/**
 * Handles a single choice from the interval list. The selection is stored and the dialog
 * dismissed.
 */
class SetupChoiceSelectClickListener implements DialogInterface.OnClickListener {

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
	SetupChoiceSelectClickListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		// item is the selected row index and must lie within Intervals.DELAY_VALUES. A value of 0
		// is stored as an empty string.
		int value = Intervals.DELAY_VALUES[item];
		if (value == 0) {
			activity.setServiceWarning("");
		} else {
			activity.setServiceWarning(String.valueOf(value));
		}
		dialog.dismiss();
	}

}
