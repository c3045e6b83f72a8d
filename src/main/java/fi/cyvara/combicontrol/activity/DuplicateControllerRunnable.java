/*
 * Posted when the entered number already belongs to a stored controller. It closes dialog 1, sets
 * currentStep back to 0 and opens dialog 7 with the existing controller's name.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Bundle;

class DuplicateControllerRunnable implements Runnable {

	final AddControllerRunnable task;
	final String controllerName;

	DuplicateControllerRunnable(AddControllerRunnable task, String controllerName) {
		this.task = task;
		this.controllerName = controllerName;
	}

	@Override
	public void run() {
		this.task.activity.removeDialog(1);
		this.task.activity.currentStep = 0;
		Bundle args = new Bundle();
		args.putString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME", this.controllerName);
		this.task.activity.showDialog(7, args);
	}

}
