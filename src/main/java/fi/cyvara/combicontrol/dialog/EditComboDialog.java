package fi.cyvara.combicontrol.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.CheckBox;

import fi.cyvara.combicontrol.R;

/**
 * An input dialog with a check box beside the text, e.g. "no warning" for a warning value.
 */
public class EditComboDialog extends InputDialog {

	public EditComboDialog(Context context, String text, int title, int message, int checkboxText,
			boolean checked, int button, DialogInterface.OnClickListener listener, int inputType,
			InputFilter[] filters, ActivityLauncher launcher) {
		super(context, R.layout.dialog_edit_combo, R.id.text_input, text, title, message, button,
				listener, launcher, inputType, filters);
		CheckBox option = (CheckBox) content.findViewById(R.id.checkbox_editcombo_dialog_option1);
		option.setText(checkboxText);
		option.setChecked(checked);
	}
}
