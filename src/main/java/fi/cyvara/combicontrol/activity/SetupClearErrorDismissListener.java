/*
 * When the setup input dialog is dismissed, clears any error message on its text field, so the
 * last validation error is not still shown when the dialog opens again.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InputDialog;

class SetupClearErrorDismissListener implements DialogInterface.OnDismissListener {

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
	SetupClearErrorDismissListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		InputDialog inputDialog = (InputDialog) dialog;
		EditText editText = (EditText) inputDialog
				.findViewById(R.id.text_input);

		// The field lookup can return null, and then there is nothing to clear.
		if (editText != null) {
			editText.setError(null);
		}
	}

}
