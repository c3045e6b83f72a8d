package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import fi.cyvara.combicontrol.message.TimeOutTask;
import fi.cyvara.combicontrol.model.DialogHolder;

/**
 * Starts the timeout task when the dialog appears, but only if the timeout is enabled and a task
 * was given.
 */
class ShowTimeoutOnShowListener implements DialogInterface.OnShowListener {

	/**
	 * The enclosing activity
	 */
	final Activity activity;

	/**
	 * Flag telling whether the timeout is enabled or not
	 */
	final boolean enableTimeout;

	/**
	 * The timeout that will fire
	 */
	final TimeOutTask task;

	/**
	 * The timeout dismiss listener
	 */
	final DialogInterface.OnDismissListener dismissListener;

	/**
	 * Creates the listener with the activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	ShowTimeoutOnShowListener(Activity activity, boolean enableTimeout,
			TimeOutTask task, DialogInterface.OnDismissListener dismissListener) {
		this.activity = activity;
		this.enableTimeout = enableTimeout;
		this.task = task;
		this.dismissListener = dismissListener;
	}

	@Override
	public void onShow(DialogInterface dialog) {

		if (enableTimeout && task != null) {
			// The holder carries the dialog, a timeout of 60000 ms (60 s) and the timeout dismiss
			// listener.
			task.execute(new DialogHolder(
					(Dialog) dialog,
					60000,
					dismissListener));
		}
	}
}
