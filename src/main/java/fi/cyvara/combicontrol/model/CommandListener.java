package fi.cyvara.combicontrol.model;

/**
 * CommandListener is notified whether sending a command succeeded or not.
 */
public interface CommandListener
{
	/**
	 * Receives the device and the command whose send succeeded.
	 */
	public void onCommandSent(Device device, Command command);

	/**
	 * Receives the device and the command whose send failed.
	 */
	public void onCommandSendFailure(Device device, Command command);
}
