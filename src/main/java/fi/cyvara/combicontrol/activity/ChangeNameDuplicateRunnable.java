package fi.cyvara.combicontrol.activity;

import android.os.Bundle;

/**
 * Hides progress dialog 3 and shows dialog 4 with the name of the controller that already has the
 * number.
 */
class ChangeNameDuplicateRunnable implements Runnable {

	final ChangeControllerNameRunnable parent;
	final String name;

	ChangeNameDuplicateRunnable(ChangeControllerNameRunnable parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	@Override
	public void run() {
		this.parent.activity.removeDialog(3);
		Bundle args = new Bundle();
		args.putString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME", this.name);
		this.parent.activity.showDialog(4, args);
	}

}
