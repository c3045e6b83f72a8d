/*
 * Worker body of controller deletion. It removes the controller from the database, tells the UI
 * through the handler, then deletes the linked Android contact.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Handler;

import fi.cyvara.combicontrol.message.AppUtils;

class DeleteControllerRunnable implements Runnable {

	final DeleteControllerClickListener parent;
	final Handler handler;

	DeleteControllerRunnable(DeleteControllerClickListener parent, Handler handler) {
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Loads the controller if the screen had not loaded it yet. This has to happen before the
		// delete so its contact id can still be read.
		if (this.parent.activity.controller == null) {
			this.parent.activity.controller = this.parent.activity.database.getController(this.parent.activity.controllerId);
		}

		final long contactId = this.parent.activity.controller.getContactId();

		// Remove the controller from the database.
		this.parent.activity.database.deleteController(this.parent.activity.controllerId);

		// Completion is posted before the contact removal, so the screen closes without waiting
		// for it. The removal result is only logged.
		this.handler.post(new DeleteDoneRunnable(this));

		boolean contactDeletionResult = AppUtils.deleteContact(this.parent.activity, contactId);
		this.parent.activity.logger.debug("deleteAndroidContact result: " + contactDeletionResult);
	}

}
