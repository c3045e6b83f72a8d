package fi.cyvara.combicontrol.activity;

/**
 * Displays the controller, setup and pumps that SetupLoadRunnable stored on the activity.
 */
class SetupApplyRunnable implements Runnable {

	/**
	 * The task
	 */
	final SetupLoadRunnable task;

	/**
	 * Constructs the task
	 * 
	 * @param task
	 *            The load task
	 */
	SetupApplyRunnable(SetupLoadRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showSetup(task.activity.controller, task.activity.setup, task.activity.pumps);
	}
}
