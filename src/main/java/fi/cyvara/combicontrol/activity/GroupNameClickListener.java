/*
 * Checks the group name typed into the input dialog when its button is clicked. An empty name
 * keeps the dialog open and shows an error on the field. A non-empty name is saved for the
 * activity's groupId, the result is returned, and the dialog is dismissed.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class GroupNameClickListener implements DialogInterface.OnClickListener {

	/**
	 * The enclosing activity
	 */
	final SettingsGroupActivity activity;

	/**
	 * Creates the listener with the activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	GroupNameClickListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		InputDialog inputDialog = (InputDialog) dialog;
		EditText editText = (EditText) inputDialog
				.findViewById(R.id.text_input);

		// A name made only of spaces is not empty and so is accepted as typed.
		if (editText == null || TextUtils.isEmpty(editText.getText())) {
			editText.setError(activity.getString(
					R.string.error_x_field_is_empty,
					activity.getString(R.string.name)));
		}
		else {
			activity.saveGroupName(activity.groupId, editText.getText()
					.toString());
			activity.returnResult();
			// Clears the earlier error so the field does not still show it if the dialog is shown
			// again.
			editText.setError(null);
			dialog.dismiss();
		}
	}

}
