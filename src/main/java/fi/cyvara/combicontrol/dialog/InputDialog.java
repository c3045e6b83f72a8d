/*
 * Wraps an inflated input layout in an AlertDialog. The constructor sets up the text field and the
 * picker button, then registers the positive and cancel buttons. setPositiveButton records the
 * listener and whether a click dismisses. When dismissal is off, onCreate replaces the positive
 * button's click handling. onCreate runs when the dialog is first built, so that choice must be
 * made before the dialog is shown.
 */
package fi.cyvara.combicontrol.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import fi.cyvara.combicontrol.R;

/**
 * A text input with an optional contact picker button. With setPositiveButton(text, listener,
 * false) the positive button leaves the dialog open: the listener dismisses it when the input is
 * valid.
 */
public class InputDialog extends AlertDialog {

	/**
	 * The input views, found here also before the dialog is created
	 */
	protected final View content;

	private DialogInterface.OnClickListener positiveListener;

	/**
	 * The constructor also passes true, so only a later setPositiveButton call with false keeps
	 * the dialog open.
	 */
	private boolean dismissOnClick = true;

	public InputDialog(Context context, int inputId, String text, int title, int message,
			int button, DialogInterface.OnClickListener listener, ActivityLauncher launcher,
			int inputType) {
		this(context, R.layout.dialog_input, inputId, text, title, message, button, listener,
				launcher, inputType, null);
	}

	protected InputDialog(Context context, int layout, int inputId, String text, int title,
			int message, int button, DialogInterface.OnClickListener listener,
			final ActivityLauncher launcher, int inputType, InputFilter[] filters) {
		super(context);
		setTitle(title);
		setMessage(context.getString(message));
		content = LayoutInflater.from(context).inflate(layout, null);
		setView(content);

		// The id must name an EditText inside the inflated layout, or the cast fails.
		EditText input = (EditText) content.findViewById(inputId);
		input.setInputType(inputType);
		if (filters != null) {
			input.setFilters(filters);
		}
		input.setText(text);

		View picker = content.findViewById(R.id.button_input_picker);
		if (launcher == null) {
			// Without a launcher the picker button is hidden and takes no space.
			picker.setVisibility(View.GONE);
		} else {
			picker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launcher.launch();
				}
			});
		}

		setPositiveButton(button, listener, true);
		// With a null listener, Cancel only closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);
	}

	/**
	 * @param dismiss false leaves the dialog open after the listener ran
	 */
	public void setPositiveButton(int text, DialogInterface.OnClickListener listener,
			boolean dismiss) {
		this.positiveListener = listener;
		this.dismissOnClick = dismiss;
		// The normal listener is still registered, so with dismissal on, AlertDialog calls it and
		// then dismisses.
		setButton(BUTTON_POSITIVE, getContext().getString(text), listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!dismissOnClick && positiveListener != null) {
			// Setting the button's own click listener replaces AlertDialog's handling, which would
			// otherwise dismiss after the click. The listener still gets this dialog and
			// BUTTON_POSITIVE.
			getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveListener.onClick(InputDialog.this, BUTTON_POSITIVE);
				}
			});
		}
	}
}
