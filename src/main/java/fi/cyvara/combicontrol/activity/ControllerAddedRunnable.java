/*
 * Posted after a new controller was saved. It closes dialog 1 and moves registration on to step 2.
 */
package fi.cyvara.combicontrol.activity;

class ControllerAddedRunnable implements Runnable {

	final AddControllerRunnable task;

	ControllerAddedRunnable(AddControllerRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.activity.removeDialog(1);

		// Continue with the next step.
		this.task.activity.handleStep(2);
	}

}
