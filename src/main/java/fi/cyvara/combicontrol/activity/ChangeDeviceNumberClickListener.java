/*
 * Handles the confirm button of the device number input dialog in SettingsActivity. Non-blank
 * input is handed to updateControllerNumber and the dialog closes. Otherwise the field shows an
 * empty-field error and the dialog stays open.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class ChangeDeviceNumberClickListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	ChangeDeviceNumberClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputDialog d = (InputDialog)dialog;
		EditText text = (EditText) d.findViewById(R.id.text_input);
		// Blankness is judged on the trimmed text, so "  " is rejected. The untrimmed text is what
		// gets passed on.
		if (text != null &&
			text.getText() != null &&
			!TextUtils.isEmpty(text.getText().toString().trim())) {
			this.activity.updateControllerNumber(this.activity.controllerId, text.getText().toString());
			text.setError(null);
			dialog.dismiss();
		} else {
			text.setError(this.activity.getString(R.string.error_x_field_is_empty, this.activity.getString(R.string.device_nr)));
		}
	}

}
