/*
 * When the group name input dialog appears, moves the cursor of its text field to the end of the
 * text already in it, so typing continues after the current name. With an empty field the cursor
 * stays at position 0.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class GroupNameShowListener implements DialogInterface.OnShowListener {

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
	GroupNameShowListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {

		InputDialog inputDialog = (InputDialog) dialog;
		EditText editText = (EditText) inputDialog
				.findViewById(R.id.text_input);
		editText.setSelection(editText.getText().length());
	}

}
