/*
 * Represents one controller that commands are sent to, with a name, phone number, contact id, type
 * and access code. Its type chooses the sender: send routes type 1 through SmsCommandSender and
 * type 0 through FakeCommandSender. In both cases it passes the caller's listener straight on, and
 * it does nothing for any other type. Command text comes from a ControllerCommandBuilder.
 */
package fi.cyvara.combicontrol.model;

import android.content.Context;

import fi.cyvara.combicontrol.message.FakeCommandSender;
import fi.cyvara.combicontrol.message.SmsCommandSender;

import java.io.Serializable;

public class Controller extends Entity implements Device, Serializable
{
	protected String name;
	protected String phoneNumber;
	protected long contactId;
	protected int type;
	protected String accessCode;

	public Controller(long entityId, String name, String phoneNumber, long contactId, int type, String accessCode)
	{
		this.entityId = entityId;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.contactId = contactId;
		this.type = type;
		this.accessCode = accessCode;
	}

	public Controller(long entityId, String name, String phoneNumber, long contactId, String accessCode)
	{
		// Without an explicit type, a controller defaults to type 1, so send uses
		// SmsCommandSender.
		this(entityId, name, phoneNumber, contactId, 1, accessCode);
	}

	public Controller(Controller controller)
	{
		// Copies the id, name, phone number, contact id and type from the given controller.
		this.entityId = controller.getId();
		this.name = controller.getName();
		this.phoneNumber = controller.getPhoneNumber();
		this.contactId = controller.getContactId();
		this.type = controller.getType();
	}

	public Controller(String name, String phoneNumber, long contactId, String accessCode)
	{
		// Used for controllers not yet stored: the id is NO_ID, and the type defaults to 1 through
		// the chained constructor.
		this(Controller.NO_ID, name, phoneNumber, contactId, accessCode);
	}

	/**
	 * Creates a new command builder of the appropriate class for this device.
	 */
	@Override
	public CommandBuilder newCommandBuilder()
	{
		// Each call returns a fresh builder with an empty buffer.
		return new ControllerCommandBuilder();
	}

	/**
	 * Sends the given command to this device.
	 */
	@Override
	public void send(Context context, final Command command, CommandListener listener)
	{
		// Type 1 sends by SMS, type 0 uses the fake sender
		if(getType() == 1)
		{
			SmsCommandSender sender = new SmsCommandSender(context);
			sender.sendCommand(this, command, listener);
		}
		else if(getType() == 0)
		{
			FakeCommandSender sender = new FakeCommandSender(context);
			sender.sendCommand(this, command, listener);
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String getDisplayName()
	{
		// Appends a trailing space to the name; a null name yields the text "null ".
		return name + " ";
	}

	public void setAccessCode(String accessCode)
	{
		this.accessCode = accessCode;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public long getContactId()
	{
		return contactId;
	}

	public int getType()
	{
		return type;
	}

	public String getAccessCode()
	{
		return accessCode;
	}

	@Override
	public String toString()
	{
		return "Controller with id: " + getId() + ", name: " + getName() + ", telnum: " + getPhoneNumber() + ", contactId: " + getContactId() + ", type: " + getType();
	}
}
