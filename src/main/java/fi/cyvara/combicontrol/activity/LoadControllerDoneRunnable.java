/*
 * Runs through the handler once LoadControllerRunnable has filled SettingsActivity.controller, and
 * shows that controller on screen.
 */
package fi.cyvara.combicontrol.activity;

class LoadControllerDoneRunnable implements Runnable {

	final LoadControllerRunnable parent;

	LoadControllerDoneRunnable(LoadControllerRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.activity.displayController(this.parent.activity.controller);
	}

}
