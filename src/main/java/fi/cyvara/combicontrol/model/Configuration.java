/*
 * Holds one climate setting for a controller, a group or a favorite, with power, mode, fan speed
 * and temperatures. The full constructor normalizes its input: type 0 drops power, subtypes 1 and
 * 2 force mode HEAT, and subtype 2 forces target temperature 10. The shorter constructors fill in
 * unknown controller and group ids with Entity.NO_ID. hasSameSettings compares two settings and
 * treats matching OFF power as equal whatever the other fields hold.
 */
package fi.cyvara.combicontrol.model;

import android.text.TextUtils;

import ee.fentalix.scrolls.AbstractLogger;

import java.util.Date;

public class Configuration extends Entity
{
	/**
	 * Null marks the absence of a power value; TextUtils.isEmpty treats it as empty, so
	 * hasSameSettings then skips the power check.
	 */
	public static final String POWER_NONE = null;
	private long controllerId;
	private int type;
	private int subtype;
	private Date date;
	private String power;
	private String mode;
	private String fanSpeed;
	private int targetTemp;
	private int roomTemp;
	private long groupId;

	public Configuration(
		int type,
		int subtype,
		Date date,
		String power,
		String mode,
		String fanSpeed,
		int targetTemp)
	{
		// Used for settings not yet tied to a controller or group: both ids become NO_ID and room
		// temperature becomes 0.
		this(Entity.NO_ID, Entity.NO_ID, type, subtype, date, power, mode, fanSpeed, targetTemp, 0);
	}

	public Configuration(
		long controllerId,
		int type,
		int subtype,
		Date date,
		String power,
		String mode,
		String fanSpeed,
		int targetTemp,
		int roomTemp)
	{
		this(controllerId, Entity.NO_ID, type, subtype, date, power, mode, fanSpeed, targetTemp, roomTemp);
	}

	public Configuration(
		long controllerId,
		long groupId,
		int type,
		int subtype,
		Date date,
		String power,
		String mode,
		String fanSpeed,
		int targetTemp,
		int roomTemp)
	{
		this.controllerId = controllerId;
		this.groupId = groupId;
		this.type = type;
		this.subtype = subtype;
		this.date = date;
		// Type 0 is a favorite configuration, it has no power setting
		if(type == 0)
		{
			this.power = POWER_NONE;
		}
		else
		{
			this.power = power;
		}
		// Subtype 2 is a T10 configuration, subtype 1 a T8 configuration
		if(subtype == 2 || subtype == 1)
		{
			// Subtypes 1 and 2 store HEAT whatever mode was passed; the fan speed is kept as
			// given.
			this.mode = "HEAT";
			this.fanSpeed = fanSpeed;
		}
		else
		{
			this.mode = mode;
			this.fanSpeed = fanSpeed;
		}
		if(subtype == 2)
		{
			// For example, subtype 2 with targetTemp 22 stores 10, while subtype 1 or any other
			// subtype keeps 22.
			this.targetTemp = 10;
		}
		else
		{
			if(subtype == 1)
			{
				this.targetTemp = targetTemp;
			}
			else
			{
				this.targetTemp = targetTemp;
			}
		}
		this.roomTemp = roomTemp;
	}

	public long getControllerId()
	{
		return controllerId;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setControllerId(long controllerId)
	{
		this.controllerId = controllerId;
	}

	public void setPower(String power)
	{
		this.power = power;
	}

	public boolean hasSameSettings(Configuration other)
	{
		// Checks if conf has same settings as other
		if(!TextUtils.isEmpty(power) && !TextUtils.isEmpty(other.power))
		{
			// Power is compared only when both sides have a non-empty value; if either is null or
			// empty, the method falls through to the field comparison below.
			if(!power.equals(other.power))
			{
				return false; // Power is not same
			}
			else
			{
				// Equal OFF power short-circuits to true, so two OFF settings with different mode
				// or temperature count as the same.
				if(power.equals("OFF"))
				{
					return true; // Power is off and other conf is same
				}

			}
		}
		else
		{
			AbstractLogger.getLogger(this).debug("hasSameConfSettings POWER IS NOT COMPARED");
		}

		// Room temperature, date and ids are not compared; fanSpeed.equals and mode.equals need
		// non-null values on this object.
		return (type == other.type && subtype == other.subtype && fanSpeed.equals(other.fanSpeed) && mode.equals(other.mode) && targetTemp == other.targetTemp);
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setSubtype(int subtype)
	{
		this.subtype = subtype;
	}

	public int getType()
	{
		return type;
	}

	public void setRoomTemp(int roomTemp)
	{
		this.roomTemp = roomTemp;
	}

	public int getSubtype()
	{
		return subtype;
	}

	public Date getDate()
	{
		return date;
	}

	public String getPower()
	{
		return power;
	}

	public String getMode()
	{
		return mode;
	}

	public String getFanSpeed()
	{
		return fanSpeed;
	}

	public int getTargetTemp()
	{
		return targetTemp;
	}

	public int getRoomTemp()
	{
		return roomTemp;
	}

	@Override
	public String toString()
	{
		// Starts with the controller id and is replaced for group types 104 and 105 and for
		// favorites.
		String name = ", for controller: " + getControllerId();
		// Types 104 and 105 belong to a group, type 0 is a favorite
		if(getType() == 104 || getType() == 105)
		{
			name = ", for group: " + getGroupId();
		}
		else if(getType() == 0)
		{
			name = ", is a favorite conf";
		}

		String subtype = " (subtype: None)";
		if(getSubtype() == 2)
		{
			subtype = " (subtype: T10 conf)";
		}
		else if(getSubtype() == 1)
		{
			subtype = " (subtype: T8 conf)";
		}

		// getDate must be non-null here, since toLocaleString is called on it.
		return getClass().getSimpleName() + " with id: " + getId() + ", type: " + getType() + subtype + name + ", date: " + getDate().toLocaleString() + ", power: " + getPower() + ", mode: " + getMode() + ", fan speed: " + getFanSpeed() + ", target temp: " + getTargetTemp() + ", room temp: " + getRoomTemp();
	}
}
