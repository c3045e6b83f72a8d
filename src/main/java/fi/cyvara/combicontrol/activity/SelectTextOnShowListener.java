/*
 * When an input dialog in SettingsActivity appears, places the cursor after the prefilled text so
 * typing extends it. For "Pump 1" the cursor lands at position 6.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SelectTextOnShowListener implements DialogInterface.OnShowListener {

	final SettingsActivity activity;

	SelectTextOnShowListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		InputDialog d = (InputDialog)dialog;
		EditText text = (EditText) d.findViewById(R.id.text_input);
		text.setSelection(text.getText().length());
	}
}
