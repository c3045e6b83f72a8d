/*
 * Applies the same check as the number dialog to the controller name. Non-blank input is saved
 * with saveControllerName, a result is set for the caller with returnResult, and the dialog
 * closes. Blank input leaves the dialog open with an error on the field.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class ChangeNameClickListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	ChangeNameClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputDialog d = (InputDialog)dialog;
		EditText text = (EditText) d.findViewById(R.id.text_input);
		if (text != null &&
			text.getText() != null &&
			!TextUtils.isEmpty(text.getText().toString().trim())) {
			// The untrimmed text is saved, so leading or trailing spaces stay in the name.
			this.activity.saveControllerName(this.activity.controllerId, text.getText().toString());
			this.activity.returnResult();
			text.setError(null);
			dialog.dismiss();
		} else {
			text.setError(this.activity.getString(R.string.error_x_field_is_empty, this.activity.getString(R.string.name)));
		}
	}

}
