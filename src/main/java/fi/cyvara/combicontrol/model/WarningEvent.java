/*
 * Marks a controller event as a warning; it adds no state or behaviour beyond ControllerEvent.
 */
package fi.cyvara.combicontrol.model;

public class WarningEvent extends ControllerEvent
{
	public WarningEvent(long controllerId, int type, String message)
	{
		super(controllerId, type, message);
	}
}
