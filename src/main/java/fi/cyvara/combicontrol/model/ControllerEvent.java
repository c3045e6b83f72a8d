/*
 * Records a message from one controller together with a numeric event type; AlarmEvent and
 * WarningEvent reuse it without adding fields.
 */
package fi.cyvara.combicontrol.model;

public class ControllerEvent extends Entity
{
	protected long controllerId;
	protected int type;
	protected String message;

	public ControllerEvent(long controllerId, int type, String message)
	{
		this.controllerId = controllerId;
		this.type = type;
		this.message = message;
	}

	public ControllerEvent(long controllerId, String message)
	{
		this.controllerId = controllerId;
		// The two-argument form always uses type 0.
		this.type = 0;
		this.message = message;
	}
	public long getControllerId()
	{
		return controllerId;
	}

	public int getType()
	{
		return type;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		// Uses the runtime class name, so subclasses print as AlarmEvent or WarningEvent.
		return getClass().getSimpleName() + " for controller " + getControllerId() + " with type: " + getType() + " and message: " + getMessage();
	}
}
