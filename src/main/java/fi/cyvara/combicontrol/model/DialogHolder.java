/*
 * Bundles a dialog with a timeout in milliseconds and a dismiss listener, all as public fields
 * that callers read and may change directly.
 */
package fi.cyvara.combicontrol.model;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogHolder
{
	public Dialog dialog;
	public long timeoutMillis;
	public DialogInterface.OnDismissListener dismissListener;

	public DialogHolder(Dialog dialog, int timeoutMillis, DialogInterface.OnDismissListener dismissListener)
	{
		this.dialog = dialog;
		// The int timeout is widened to long for storage.
		this.timeoutMillis = timeoutMillis;
		this.dismissListener = dismissListener;
	}
}
