/*
 * Checks whether the entered phone number already belongs to a stored controller and, if not,
 * saves a new controller together with its pump setup. The outcome goes back through the handler.
 * On success it posts ControllerAddedRunnable. Otherwise it posts DuplicateControllerRunnable with
 * the existing controller's name, so dialog and step changes run on the handler's thread.
 */
package fi.cyvara.combicontrol.activity;

import android.os.Handler;
import android.telephony.PhoneNumberUtils;

import java.util.Date;

import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.Pump;

class AddControllerRunnable implements Runnable {

	final RegistrationActivity activity;
	final String number;
	final Handler handler;

	AddControllerRunnable(RegistrationActivity activity, String number, Handler handler) {
		this.activity = activity;
		this.number = number;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean duplicate = false;
		String name = null;

		// PhoneNumberUtils.compare matches numbers loosely, so differently formatted forms of one
		// number count as a duplicate. Null entries are skipped, and the first match ends the
		// scan.
		for (Controller existing : activity.controllerStore.getControllers()) {
			if (existing != null) {
				if (PhoneNumberUtils.compare(number, existing.getPhoneNumber())) {
					duplicate = true;
					name = existing.getName();
					activity.logger.warning("Controller with a given numbner " + number + " already exists!");
					break;
				}
			}
		}

		if (!duplicate) {
			// Save the new controller to the database.
			Pump pump = (Pump) activity.modelSpinner.getSelectedItem();
			activity.controller = new Controller(
					activity.nameInput.getText().toString(),
					number,
					-1L,
					activity.versionSpinner.getSelectedItem().toString());

			// add entity to store
			activity.controllerStore.saveController(activity.controller);

			// The setup is built after saveController, so it reads whatever id the save left on
			// the controller.
			ControllerSetup setup = new ControllerSetup(activity.controller.getId(), null, pump.getId(), new Date());
			// add entity to store
			activity.controllerStore.saveControllerSetup(setup);

			handler.post(new ControllerAddedRunnable(this));
		} else {
			handler.post(new DuplicateControllerRunnable(this, name));
		}
	}

}
