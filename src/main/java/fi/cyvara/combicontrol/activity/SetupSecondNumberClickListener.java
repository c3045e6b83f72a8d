/*
 * Handles the button of the second number edit dialog. If the option box is checked, the second
 * user number is set to SetupActivity.emptyValue. Otherwise the trimmed text must have at least 3
 * characters; then it is stored with setUser2, the field error is cleared and the dialog is
 * dismissed. A shorter value keeps the dialog open with an error.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.EditComboDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SetupSecondNumberClickListener implements
		DialogInterface.OnClickListener {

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
	SetupSecondNumberClickListener(SetupActivity activity) {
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
			activity.setUser2(SetupActivity.emptyValue);
			dialog.dismiss();
		} else {

			String value = "";
			if (editText != null) {
				value = editText.getText().toString().trim();
			}
			// The length is counted after trimming, so " 12 " counts as 2 characters and is
			// rejected, while "123" is accepted.
			if (TextUtils.isEmpty(value) || value.length() < 3) {
				editText.setError(activity.getString(R.string.error_number_must_be_at_least_3_characters));
			} else {
				activity.setUser2(value);
				editText.setError(null);
				dialog.dismiss();
			}
		}
	}

}
