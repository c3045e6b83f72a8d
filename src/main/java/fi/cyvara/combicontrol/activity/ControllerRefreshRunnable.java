package fi.cyvara.combicontrol.activity;

/**
 * Refreshes the favourites group with the controller held by the initialization task.
 */
class ControllerRefreshRunnable implements Runnable {

	/**
	 * The task
	 */
	final InitControllerRunnable task;

	/**
	 * Constructs the task
	 * 
	 * @param undoTask
	 *            The initialization task
	 */
	ControllerRefreshRunnable(InitControllerRunnable undoTask) {
		this.task = undoTask;
	}

	@Override
	public void run() {
		task.activity.favouritesGroup.addFavourite(task.controller);
	}

}
