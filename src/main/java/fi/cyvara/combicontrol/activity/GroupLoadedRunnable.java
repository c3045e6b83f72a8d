package fi.cyvara.combicontrol.activity;

/**
 * Second half of the load: it shows activity.group on the handler's thread.
 */
class GroupLoadedRunnable implements Runnable {

	/**
	 * The task
	 */
	final GroupLoadRunnable task;

	/**
	 * Constructs the task
	 * 
	 * @param task
	 *            The load task
	 */
	GroupLoadedRunnable(GroupLoadRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.displayGroup(task.activity.group);
	}
}
