package fi.cyvara.combicontrol.message;

import android.os.Handler;

import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;

/***
 * Helper class for sms send task
 *
 */
class SmsSendTask implements Runnable {
	final SmsCommandSender sender;
	final Handler handler;
	final CommandListener listener;
	final Controller controller;
	final Command command;

	SmsSendTask(SmsCommandSender sender, Handler handler,
			CommandListener listener, Controller controller, Command command) {
		this.sender = sender;
		this.handler = handler;
		this.listener = listener;
		this.controller = controller;
		this.command = command;
	}

	/**
	 * Blocks this worker thread until the send result arrives, then always unregisters the
	 * receiver.
	 */
	@Override
	public void run() {
		sender.logger.debug("sendCommand start");
		sender.lowerThreadPriority();

		// Register receiver before we send the sms so that we don't
		// miss any broadcasts
		sender.registerResultReceiver(handler, listener);

		if (sender.sendSms(controller, command)) {
			// Wait until the result receiver notifies the lock, unless the result came first
			synchronized (sender.lock) {
				try {
					while (!sender.resultReceived) {
						sender.lock.wait();
					}
				} catch (InterruptedException exp) {
				}
			}
		} else {
			// No broadcast follows a failed hand-off, so report the failure directly and skip
			// waiting.
			handler.post(new SmsFailureTask(this));	
		}

		sender.unregisterResultReceiver();
		sender.logger.debug("sendCommand end");
	}
}
