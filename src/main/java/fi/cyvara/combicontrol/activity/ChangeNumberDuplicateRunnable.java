/*
 * Runs through the handler when the new number already belongs to another controller. It closes
 * dialog 3 and opens dialog 4, passing that controller's name under the EXTRA_CONTROLLER_NAME key.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Bundle;

class ChangeNumberDuplicateRunnable implements Runnable {

	final ChangeControllerNumberRunnable parent;
	final String name;

	ChangeNumberDuplicateRunnable(ChangeControllerNumberRunnable parent, String name) {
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
