/*
 * Base for command senders. It holds the context and a logger named after the concrete subclass,
 * can lower the calling thread to background priority, and checks arguments before a subclass
 * sends.
 */
package fi.cyvara.combicontrol.message;

import android.content.Context;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;

public abstract class BaseCommandSender {
	protected AbstractLogger logger = AbstractLogger.getLogger(getClass().getSimpleName());

	protected final Context context;
	
	public BaseCommandSender(Context context) {
		this.context = context;
	}
	
	/**
	 * Call this only from a worker thread, because it lowers the priority of whichever thread runs
	 * it.
	 */
	protected void lowerThreadPriority() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}
	
	/**
	 * Subclasses call this first. It throws for a null controller or command, but a null listener
	 * is allowed.
	 */
	public void sendCommand(Controller controller, Command command, CommandListener listener) {
		if (controller == null)
			throw new IllegalArgumentException("Controller can't be null!");
		
		if (command == null)
			throw new IllegalArgumentException("Command can't be null!");
	}
}
