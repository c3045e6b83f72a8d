/*
 * Posted when the result code is not RESULT_OK. It reports failure with the controller and command
 * rebuilt from the broadcast, and does nothing if either one or the listener is null.
 */
package fi.cyvara.combicontrol.message;

class SmsReceiverFailureTask implements Runnable {
	final SmsResultReceiver receiver;

	SmsReceiverFailureTask(SmsResultReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.listener != null && receiver.sender.controller != null && receiver.sender.command != null) {
			receiver.listener.onCommandSendFailure(receiver.sender.controller, receiver.sender.command);
		}
	}
}
