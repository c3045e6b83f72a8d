/*
 * A progress dialog that shows a message from a string resource and can pass the back key to its
 * owner activity instead of handling it itself.
 */
package fi.cyvara.combicontrol.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import fi.cyvara.combicontrol.R;

public class ProgressDialog extends BaseProgressDialog {
	
	private boolean	delegateBackKey;
	
	public ProgressDialog(Context context, int message) {
		this(context, false, message);
	}
	
	/**
	 * The resource id is turned into text here, before the layout exists, and onCreate then puts
	 * that text into the message view.
	 */
	public ProgressDialog(Context context, boolean delegateBackKey, int message) {
		super(context);
		this.message = context.getString(message);
		this.delegateBackKey = delegateBackKey;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_progress_layout);
		
		initialize();
		
		messageView = (TextView) findViewById(R.id.text_progress_dialog_message);
		setMessage(message);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is forwarded only when the flag is set, and the owner activity's answer
		// becomes the dialog's answer.
		if (delegateBackKey && keyCode == KeyEvent.KEYCODE_BACK)  {
			return getOwnerActivity().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);	
		}
	}
}
