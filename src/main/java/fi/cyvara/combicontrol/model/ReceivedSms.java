package fi.cyvara.combicontrol.model;

import java.io.Serializable;

/**
 * One received SMS, tagged with the stored controller that sent it.
 */
public class ReceivedSms implements Serializable
{
	private final long controllerId;
	private final String name;
	private final String message;

	public ReceivedSms(long controllerId, String name, String message)
	{
		this.controllerId = controllerId;
		this.name = name;
		this.message = message;
	}

	public long getControllerId()
	{
		return controllerId;
	}

	public String getName()
	{
		return name;
	}

	public String getMessage()
	{
		return message;
	}
}
