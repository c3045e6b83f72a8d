/*
 * Collects the per-controller send results of one group command and reports a single outcome to
 * the wrapped listener. Each callback increments its counter under sentLock and then checks
 * whether the sent and failed counts add up to expectedCount. When they do, the outcome is success
 * only if more sends succeeded than failed.
 */
package fi.cyvara.combicontrol.model;

/**
 * Counts the send results of a group command and notifies the listener once
 * every controller of the group has reported.
 */
public class CommandTracker implements CommandListener
{
	private Object sentLock = new Object();
	private final ControllerGroup device;
	private final Command command;
	private final int expectedCount;
	private final CommandListener listener;
	private int sentCount;
	private int failedCount;

	public CommandTracker(ControllerGroup device, Command command, int expectedCount, CommandListener listener)
	{
		this.device = device;
		this.command = command;
		this.expectedCount = expectedCount;
		this.listener = listener;

		sentCount = 0;
		failedCount = 0;
	}

	private void notifyIfComplete()
	{
		// Equality, not >=, means the listener fires once, on the result that completes the count;
		// an empty group sends nothing, so no callback arrives to complete it.
		if(listener != null && sentCount + failedCount == expectedCount)
		{
			// Ties count as failure: with four controllers, two sent and two failed results call
			// onCommandSendFailure.
			if(sentCount > failedCount)
				listener.onCommandSent(device, command);
			else
				listener.onCommandSendFailure(device, command);
		}
	}

	@Override
	public synchronized void onCommandSendFailure(Device device, Command command)
	{
		synchronized(sentLock)
		{
			failedCount++;
			notifyIfComplete();
		}
	}

	@Override
	public synchronized void onCommandSent(Device device, Command command)
	{
		synchronized(sentLock)
		{
			sentCount++;
			notifyIfComplete();
		}
	}
}
