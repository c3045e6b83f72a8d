/*
 * Worker-thread body of a fake send. It lowers its priority, logs the target and command, sleeps a
 * random number of whole seconds, and then posts the success callback to the main-thread handler.
 */
package fi.cyvara.combicontrol.message;

import android.os.Handler;

import java.util.Random;

import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;

/***
 * Helper class for fake send task
 *
 */
class FakeSendTask implements Runnable {
	final FakeCommandSender sender;
	final Controller controller;
	final Command command;
	final Handler handler;
	final CommandListener listener;

	FakeSendTask(FakeCommandSender sender, Controller controller,
			Command command, Handler handler, CommandListener listener) {
		this.sender = sender;
		this.controller = controller;
		this.command = command;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		sender.logger.debug("sendCommand start");
		sender.lowerThreadPriority();
		
		String resultString = "Sending a fake controller"
			+ controller + " a command: "
			+ command;
		sender.logger.debug(resultString);
		
		// Just sleep here for some random time in order to simulate network traffic
		Random random = new Random();
		// nextInt(4) gives 0 to 3, so the delay is 1000 to 4000 ms. For example, 2 gives 3000 ms.
		int randomSleep = (random.nextInt(4) + 1) * 1000;
		
		try {
			Thread.sleep(randomSleep);
		} catch (InterruptedException exp) {
			;	// ignore
		}
		
		// This is posted even if the sleep was interrupted, so the listener is always told the
		// command was sent.
		handler.post(new FakeSendCallbackTask(this));
		sender.logger.debug("sendCommand end");
	}
}
