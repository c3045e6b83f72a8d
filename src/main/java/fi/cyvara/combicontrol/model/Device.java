package fi.cyvara.combicontrol.model;

import android.content.Context;

import java.io.Serializable;

/**
 * A device that commands can be sent to.
 * This interface is implemented by Controller and ControllerGroup.
 */
public interface Device extends Serializable
{
	/**
	 * Creates a new command builder of the appropriate class for this device.
	 */
	public CommandBuilder newCommandBuilder();

	/**
	 * Sends the given command to this device.
	 */
	public void send(Context context, Command command, CommandListener listener);

	/**
	 * Returns the name of the device.
	 */
	public String getName();

	/**
	 * Returns the display name for the device.
	 */
	public String getDisplayName();

	/**
	 * Returns the ID of the device.
	 */
	public long getId();
}
