/*
 * Runs on the main thread after the delete. It closes progress dialog 3, reports a result to the
 * caller and closes SettingsActivity.
 */
package fi.cyvara.combicontrol.activity;

class DeleteDoneRunnable implements Runnable {

	final DeleteControllerRunnable parent;

	DeleteDoneRunnable(DeleteControllerRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Hide progress dialog and close the activity.
		this.parent.parent.activity.removeDialog(3);
		this.parent.parent.activity.returnResult();
		this.parent.parent.activity.finish();
	}

}
