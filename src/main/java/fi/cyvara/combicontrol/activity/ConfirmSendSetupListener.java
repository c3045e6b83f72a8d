package fi.cyvara.combicontrol.activity;

/**
 * Sends the command of the page on screen once the user has confirmed the T8/T10 warning.
 */
class ConfirmSendSetupListener extends ConfirmSendCommandListener {

	ConfirmSendSetupListener(ControllerActivity activity) {
		super(activity);
	}

}
