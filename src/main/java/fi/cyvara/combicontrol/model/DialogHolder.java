package fi.cyvara.combicontrol.model;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A plain holder with public, mutable fields.
 */
public class DialogHolder
{
	public Dialog dialog;
	public long requestCode;
	public DialogInterface.OnDismissListener dismissListener;

	public DialogHolder(Dialog dialog, int requestCode, DialogInterface.OnDismissListener dismissListener)
	{
		this.dialog = dialog;
		// The int request code is widened to long for storage.
		this.requestCode = requestCode;
		this.dismissListener = dismissListener;
	}
}
