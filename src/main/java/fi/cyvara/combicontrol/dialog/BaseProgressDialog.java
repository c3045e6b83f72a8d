package fi.cyvara.combicontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * A wait dialog without a title: subclasses set their content view, call initialize() and show
 * the message in messageView.
 */
public class BaseProgressDialog extends Dialog {

	protected String message;

	protected TextView messageView;

	public BaseProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * The wait goes on when the user touches outside; BACK still cancels it.
	 */
	protected void initialize() {
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}
}
