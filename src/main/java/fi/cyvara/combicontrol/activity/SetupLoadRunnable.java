package fi.cyvara.combicontrol.activity;

import android.os.Handler;

/**
 * Reads the controller, the pump list and the setup from the database, stores them on the
 * activity, then posts SetupApplyRunnable.
 */
class SetupLoadRunnable implements Runnable {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	/**
	 * The handler to use to post results
	 */
	final Handler handler;

	/**
	 * The controller id
	 */
	final long controllerId;

	/**
	 * Constructs the task
	 * 
	 * @param activity
	 *            The activity
	 * @param controllerId
	 *            The controller id
	 * @param handler
	 *            The handler to use to send result message
	 */
	SetupLoadRunnable(SetupActivity activity, long controllerId,
			Handler handler) {
		this.activity = activity;
		this.controllerId = controllerId;
		this.handler = handler;
	}

	@Override
	public void run() {

		activity.controller = activity.database.getController(controllerId);
		activity.pumps = activity.database.getPumps();
		activity.setup = activity.database.getControllerSetup(controllerId);
		// All three fields are set before the post, so the apply step reads a complete set.
		handler.post(new SetupApplyRunnable(this));
	}

}
