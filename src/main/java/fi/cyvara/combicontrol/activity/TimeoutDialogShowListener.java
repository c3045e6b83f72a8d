/*
 * Starts the registration timeout only once the progress dialog is actually on screen, and only
 * when the timeout is enabled and a task exists.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Dialog;
import android.content.DialogInterface;

import fi.cyvara.combicontrol.model.DialogHolder;
import fi.cyvara.combicontrol.message.TimeOutTask;

class TimeoutDialogShowListener implements DialogInterface.OnShowListener {

	final RegistrationActivity activity;
	final boolean enabled;
	final TimeOutTask task;
	final DialogInterface.OnDismissListener listener;

	TimeoutDialogShowListener(RegistrationActivity activity, boolean enabled, TimeOutTask task, DialogInterface.OnDismissListener listener) {
		this.activity = activity;
		this.enabled = enabled;
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (enabled && task != null) {
			// The task receives the dialog, the value 60000 and the dismiss listener, wrapped
			// together in one DialogHolder.
			task.execute(new DialogHolder((Dialog)dialog, 60000,  this.listener));
		}
	}

}
