/*
 * Marks a controller event as an alarm; it adds no state or behaviour beyond ControllerEvent.
 */
package fi.cyvara.combicontrol.model;

public class AlarmEvent extends ControllerEvent
{
	public AlarmEvent(long controllerId, int type, String message)
	{
		super(controllerId, type, message);
	}
}
