/*
 * Runs through the handler after a number change was saved. It closes dialog 3, reports a result
 * to the caller and redraws the controller with its new number.
 */
package fi.cyvara.combicontrol.activity;

class ChangeNumberDoneRunnable implements Runnable {

	final ChangeControllerNumberRunnable parent;

	ChangeNumberDoneRunnable(ChangeControllerNumberRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.activity.removeDialog(3);
		this.parent.activity.returnResult();
		this.parent.activity.displayController(this.parent.activity.controller);
	}

}
