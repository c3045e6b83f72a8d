package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

/**
 * Puts the cursor at the end of the input when the dialog appears, without selecting any text.
 */
class SelectAllOnShowListener implements DialogInterface.OnShowListener {

	final SettingsActivity activity;

	SelectAllOnShowListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		InputDialog d = (InputDialog)dialog;
		EditText text = (EditText) d.findViewById(R.id.text_input);
		text.setSelection(text.getText().length());
	}
}
