/*
 * The success counterpart, posted on RESULT_OK. It reports onCommandSent with the sender's rebuilt
 * controller and command, and does nothing if either one or the listener is null.
 */
package fi.cyvara.combicontrol.message;

class SmsReceiverSentTask implements Runnable {
	final SmsResultReceiver receiver;

	SmsReceiverSentTask(SmsResultReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.listener != null && receiver.sender.controller != null && receiver.sender.command != null) {
			receiver.listener.onCommandSent(receiver.sender.controller, receiver.sender.command);
		}
	}
}
