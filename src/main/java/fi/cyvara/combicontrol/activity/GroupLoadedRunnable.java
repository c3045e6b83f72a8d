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
	 * @param undoTask
	 *            The load task
	 */
	GroupLoadedRunnable(GroupLoadRunnable undoTask) {
		this.task = undoTask;
	}

	@Override
	public void run() {
		task.activity.displayGroup(task.activity.group);
	}
}
