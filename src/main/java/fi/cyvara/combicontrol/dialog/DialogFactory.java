package fi.cyvara.combicontrol.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds the dialogs of the screens. Titles, messages and button texts are string resource ids;
 * a button text of 0 leaves that button out.
 */
public class DialogFactory {

	public static ProgressDialog createProgressDialog(Context context, int message) {
		return new ProgressDialog(context, message);
	}

	/**
	 * A question with the given button and a cancel button.
	 */
	public static Dialog createConfirmDialog(Context context, int title, int message, int button,
			DialogInterface.OnClickListener listener) {
		return createConfirmDialog(context, title, message, button, listener,
				android.R.string.cancel, null, 0, null);
	}

	/**
	 * A question with up to three buttons: positive, negative and neutral.
	 */
	public static Dialog createConfirmDialog(Context context, int title, int message,
			int positive, DialogInterface.OnClickListener positiveListener, int negative,
			DialogInterface.OnClickListener negativeListener, int neutral,
			DialogInterface.OnClickListener neutralListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message);
		if (positive != 0) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (negative != 0) {
			builder.setNegativeButton(negative, negativeListener);
		}
		if (neutral != 0) {
			builder.setNeutralButton(neutral, neutralListener);
		}
		return builder.create();
	}

	public static InfoDialog createInfoDialog(Context context, int title, int message, int button,
			DialogInterface.OnClickListener listener) {
		return new InfoDialog(context, context.getString(title), context.getString(message),
				button, listener);
	}

	public static InfoDialog createInfoDialog(Context context, String title, String message,
			int button, DialogInterface.OnClickListener listener) {
		return new InfoDialog(context, title, message, button, listener);
	}

	/**
	 * An info dialog with the alert icon.
	 */
	public static Dialog createErrorDialog(Context context, int title, int message, int button,
			DialogInterface.OnClickListener listener) {
		InfoDialog dialog = createInfoDialog(context, title, message, button, listener);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		return dialog;
	}

	public static InputDialog createInputDialog(Context context, int inputId, String text,
			int title, int message, int button, DialogInterface.OnClickListener listener,
			ActivityLauncher launcher, int inputType) {
		return new InputDialog(context, inputId, text, title, message, button, listener,
				launcher, inputType);
	}

	public static EditComboDialog createEditComboDialog(Context context, String text, int title,
			int message, int checkboxText, boolean checked, int button,
			DialogInterface.OnClickListener listener, int inputType, InputFilter[] filters,
			ActivityLauncher launcher) {
		return new EditComboDialog(context, text, title, message, checkboxText, checked, button,
				listener, inputType, filters, launcher);
	}

	/**
	 * A message above a list; a click on a row goes to the listener with the row's index.
	 */
	public static Dialog createListDialog(Context context, int title, int message,
			ListAdapter adapter, final DialogInterface.OnClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setView(list).create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(dialog, position);
			}
		});
		return dialog;
	}

	/**
	 * One choice of a list, checked at the start; the dialog closes once a row is chosen.
	 */
	public static Dialog createSingleChoiceDialog(Context context, ListAdapter choices,
			int checked, final DialogInterface.OnMultiChoiceClickListener listener) {
		return new AlertDialog.Builder(context).setSingleChoiceItems(choices, checked,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, which, true);
						dialog.dismiss();
					}
				}).create();
	}
}
