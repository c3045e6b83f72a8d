package fi.cyvara.combicontrol.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button. The message can be set later with setMessage(), also when it was
 * null at creation.
 */
public class InfoDialog extends AlertDialog {

	public InfoDialog(Context context, String title, String message, int button,
			DialogInterface.OnClickListener listener) {
		super(context);
		setTitle(title);
		// An empty message keeps the message view, so a later setMessage() shows.
		setMessage(message == null ? "" : message);
		setButton(BUTTON_POSITIVE, context.getString(button), listener);
	}
}
