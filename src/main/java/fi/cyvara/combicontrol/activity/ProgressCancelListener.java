/*
 * When the registration progress dialog is cancelled, stops the timeout task if the timeout was
 * enabled and a task exists. It drops the preregistration in every case.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.message.TimeOutTask;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final RegistrationActivity activity;
	final boolean enabled;
	final TimeOutTask task;

	ProgressCancelListener(RegistrationActivity activity, boolean enabled, TimeOutTask task) {
		this.activity = activity;
		this.enabled = enabled;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(enabled && task != null) {
			task.cancel(true);
		}
		activity.removePreregistration();
	}

}
