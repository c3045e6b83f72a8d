/*
 * Keeps an ordered list of controllers under a name and acts as a single Device. send fans a
 * command out to each member, using the member's type to pick SmsCommandSender or
 * FakeCommandSender. All results go into one CommandTracker, so the caller's listener hears a
 * single outcome. Positional access throws IllegalArgumentException for indexes at or past the end
 * of the list.
 */
package fi.cyvara.combicontrol.model;

import android.content.Context;

import fi.cyvara.combicontrol.message.FakeCommandSender;
import fi.cyvara.combicontrol.message.SmsCommandSender;

import java.util.ArrayList;

/**
 * This group defines a list of controllers that may be used when sending commands.
 */
public class ControllerGroup extends Entity implements Device
{
	protected String name;
	/**
	 * Holds the group's controllers.
	 */
	protected ArrayList<Controller> controllers;

	public ControllerGroup(long entityId, String name)
	{
		this.entityId = entityId;
		this.name = name;
		this.controllers = new ArrayList<Controller>();
	}

	/**
	 * The id keeps the Entity default of NO_ID until setEntityId is called.
	 */
	public ControllerGroup(String name)
	{
		this.name = name;
		this.controllers = new ArrayList<Controller>();
	}

	public Controller removeController(int position)
	{
		// Negative positions pass this check and reach ArrayList, which throws
		// IndexOutOfBoundsException.
		if(position >= controllers.size())
			throw new IllegalArgumentException("No controller for index " + position);
		return controllers.remove(position);
	}

	/**
	 * Creates a new command builder of the appropriate class for this device.
	 */
	@Override
	public CommandBuilder newCommandBuilder()
	{
		return new ControllerCommandBuilder();
	}

	/**
	 * Sends the given command to every controller of this group.
	 */
	@Override
	public void send(Context context, final Command command, final CommandListener listener)
	{
		// expectedCount is the member count, so each member must report once before the caller's
		// listener is called.
		CommandTracker tracker = new CommandTracker(this, command, getControllerCount(), listener);
		for(int i = 0; i < getControllerCount(); i++)
		{
			// Type 1 sends by SMS, type 0 uses the fake sender
			if(getController(i).getType() == 1)
			{
				SmsCommandSender sender = new SmsCommandSender(context);
				// Each controller reports to the tracker, not to the caller's listener.
				sender.sendCommand(getController(i), command, tracker);
			}
			else if(getController(i).getType() == 0)
			{
				FakeCommandSender sender = new FakeCommandSender(context);
				sender.sendCommand(getController(i), command, tracker);
			}
		}

	}

	public void addController(Controller controller)
	{
		controllers.add(controller);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean hasController(long id)
	{
		boolean controllerFound = false;
		for(int i = 0; i < getControllerCount(); i++)
		{
			// Null entries are skipped, and the search stops at the first controller whose id
			// matches.
			if(getController(i) != null && getController(i).getId() == id)
			{
				controllerFound = true;
				break;
			}
		}
		return controllerFound;
	}

	public Controller getController(int position)
	{
		if(position >= controllers.size())
			throw new IllegalArgumentException("No controller for index " + position);
		return controllers.get(position);
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDisplayName()
	{
		return name + " ";
	}

	public int getControllerCount()
	{
		return controllers.size();
	}

	public CharSequence getControllerNames()
	{
		String controllerNames = "";

		if(getControllerCount() == 0)
		{
			controllerNames = "";
		}
		else
		{
			StringBuilder sb = new StringBuilder();

			// Joins the names with a comma and a space, so three controllers A, B and C give "A,
			// B, C".
			for(int i = 0; i < getControllerCount(); i++)
			{
				if(i != 0)
					sb.append(", ");
				sb.append(getController(i).getName());
			}
			controllerNames = sb.toString();

		}

		return controllerNames;
	}

	public void clearControllers()
	{
		// Removes index 0 repeatedly until the list is empty.
		while(getControllerCount() != 0)
		{
			removeController(0);
		}
	}

	@Override
	public String toString()
	{
		return "Group with id: " + getId() + ", name: " + getName();
	}
}
