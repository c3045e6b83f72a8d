/*
 * Handles the button of the high temperature edit dialog. If the option box is checked, the
 * warning is set to an empty string. Otherwise the typed number is stored as text and the dialog
 * closes, but only if the value passes the range check. Any other value keeps the dialog open with
 * an error that names the limit 40.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.EditComboDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SetupHighTempClickListener implements DialogInterface.OnClickListener {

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
	SetupHighTempClickListener(SetupActivity activity) {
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
			activity.setHighTempWarning("");
			dialog.dismiss();
		} else {

			// With no text field the value stays 0, which the range check below rejects.
			int value = 0;
			if (editText != null) {
				value = activity.parseIntText(editText);
			}
			// The lower bound is exclusive and the upper bound inclusive, so 16 and 41 are
			// rejected while 17 and 40 are stored as "17" and "40".
			if (value > 16
					&& value <= 40) {
				activity.setHighTempWarning(String.valueOf(value));
				dialog.dismiss();
			} else {
				editText.setError(activity.getString(
						R.string.msg_setup_high_temp_value,
						40));
			}
		}
	}

}
