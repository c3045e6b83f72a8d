/*
 * Handles the button of the low temperature edit dialog. If the option box is checked, the warning
 * is set to an empty string. Otherwise the typed number is stored as text and the dialog closes,
 * but only if it is in range. Any other value keeps the dialog open with an error that names the
 * limit 16.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.EditComboDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SetupTemperatureClickListener implements DialogInterface.OnClickListener {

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
	SetupTemperatureClickListener(SetupActivity activity) {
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
			activity.setLowTempWarning("");
			dialog.dismiss();
		} else {

			// With no text field the value stays 0, which the range check below rejects.
			int value = 0;
			if (editText != null) {
				value = activity.parseIntText(editText);
			}
			// Accepts 1 to 16 inclusive, just below the 17 where the high temperature range
			// starts: 0 and 17 are rejected, and 5 is stored as "5".
			if (value > 0 && value <= 16) {
				activity.setLowTempWarning(String.valueOf(value));
				dialog.dismiss();
			} else {
				editText.setError(activity.getString(
						R.string.error_setup_temperature_value_x,
						16));
			}
		}
	}

}
