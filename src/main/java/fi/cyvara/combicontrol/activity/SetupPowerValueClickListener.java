/*
 * Handles the button of the no-power warning edit dialog. If the option box is checked, the
 * warning is set to an empty string. Otherwise the typed number is stored as text and the dialog
 * closes, but only if it is in range. Any other value keeps the dialog open with an error that
 * names the limit 48.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.EditComboDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SetupPowerValueClickListener implements DialogInterface.OnClickListener {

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
	SetupPowerValueClickListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		CheckBox checkBox = (CheckBox) ((EditComboDialog) dialog)
				.findViewById(R.id.checkbox_editcombo_dialog_option1);

		InputDialog inputDialog = (InputDialog) dialog;
		EditText editText = (EditText) inputDialog
				.findViewById(R.id.text_input);

		if (checkBox != null && checkBox.isChecked()) {
			activity.setNoPowerWarning("");
			dialog.dismiss();
		} else {

			// With no text field the value stays 0, which the range check below rejects.
			int value = 0;
			if (editText != null) {
				value = activity.parseIntText(editText);
			}
			// Accepts 1 to 48 inclusive: 0 and 49 are rejected, and 12 is stored as "12".
			if (value > 0 && value <= 48) {
				activity.setNoPowerWarning(String.valueOf(value));
				dialog.dismiss();
			} else {
				editText.setError(activity.getString(
						R.string.error_setup_no_power_value_x,
						48));
			}
		}
	}

}
