package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

import fi.cyvara.combicontrol.message.TimeOutTask;

/**
 * Pairs with ShowTimeoutOnShowListener: cancelling the dialog stops the timeout that listener
 * started.
 */
class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * The enclosing activity
	 */
	final Activity activity;

	/**
	 * Flag telling whether the timeout is enabled or not
	 */
	final boolean enableTimeout;

	/**
	 * The task that will be removed
	 */
	final TimeOutTask task;

	/**
	 * Creates the listener with the activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	CancelTaskOnCancelListener(Activity activity, boolean enableTimeout,
			TimeOutTask task) {
		this.activity = activity;
		this.enableTimeout = enableTimeout;
		this.task = task;
	}

	/**
	 * Cancels the task if the dialog is cancelled
	 * 
	 * @param dialog
	 *            The dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Uses the same guard as the show listener, so a task is cancelled only when the timeout
		// is enabled and a task exists.
		if (enableTimeout && task != null) {
			task.cancel(true);
		}
	}
}
