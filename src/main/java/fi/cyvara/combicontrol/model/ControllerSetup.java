/*
 * Stores the setup of one controller as read at a point in time: owner number, pump id, user and
 * ring code lists, and temperature, power and service settings. The constructor sets only the
 * controller id, owner number, pump id and time. The remaining text fields start null and are
 * filled in by setters. The controller id and time have no setters, so they are fixed once the
 * object is built.
 */
package fi.cyvara.combicontrol.model;

import java.util.Date;

public class ControllerSetup extends Entity
{
	private long controllerId;
	private String ownerNumber;
	private long pumpId;
	private String users;
	private String alternateUsers;
	private String ringCodes;
	private String alternateRingCodes;
	private String extraRingCodes;
	private String lowTemp;
	private String highTemp;
	private String noPower;
	private String service;
	private Date datetime;

	public ControllerSetup(
		long controllerId,
		String ownerNumber,
		long pumpId,
		Date datetime)
	{
		this.controllerId = controllerId;
		this.ownerNumber = ownerNumber;
		this.pumpId = pumpId;
		this.datetime = datetime;
		// These explicit nulls match the Java default; each getter returns null until its matching
		// setter runs.
		users = null;
		alternateUsers = null;
		alternateRingCodes = null;
		ringCodes = null;
		extraRingCodes = null;
		lowTemp = null;
		noPower = null;
		service = null;
		highTemp = null;
	}

	public Date getDatetime()
	{
		return datetime;
	}

	public void setPumpId(long pumpId)
	{
		this.pumpId = pumpId;
	}

	public void setOwnerNumber(String ownerNumber)
	{
		this.ownerNumber = ownerNumber;
	}

	public long getControllerId()
	{
		return controllerId;
	}

	public void setUsers(String users)
	{
		this.users = users;
	}

	public String getOwnerNumber()
	{
		return ownerNumber;
	}

	public void setAlternateUsers(String alternateUsers)
	{
		this.alternateUsers = alternateUsers;
	}

	public void setAlternateRingCodes(String alternateRingCodes)
	{
		this.alternateRingCodes = alternateRingCodes;
	}

	public long getPumpId()
	{
		return pumpId;
	}

	public void setRingCodes(String ringCodes)
	{
		this.ringCodes = ringCodes;
	}

	public String getUsers()
	{
		return users;
	}

	public void setExtraRingCodes(String extraRingCodes)
	{
		this.extraRingCodes = extraRingCodes;
	}

	public String getAlternateUsers()
	{
		return alternateUsers;
	}

	public void setLowTemp(String lowTemp)
	{
		this.lowTemp = lowTemp;
	}

	public String getAlternateRingCodes()
	{
		return alternateRingCodes;
	}

	public void setNoPower(String noPower)
	{
		this.noPower = noPower;
	}

	public String getRingCodes()
	{
		return ringCodes;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public String getExtraRingCodes()
	{
		return extraRingCodes;
	}

	public void setHighTemp(String highTemp)
	{
		this.highTemp = highTemp;
	}

	public String getLowTemp()
	{
		return lowTemp;
	}

	public String getNoPower()
	{
		return noPower;
	}

	public String getService()
	{
		return service;
	}

	public String getHighTemp()
	{
		return highTemp;
	}

	@Override
	public String toString()
	{
		// Null fields print as the word null; users are followed by alternate users, and ring
		// codes by extra ring codes, each pair joined with a comma.
		return "Setup for controller " + getControllerId() +
			" with ownerNumber: " + getOwnerNumber() +
			", pumpId: " + getPumpId() +
			", users: " + getUsers() + ", " + getAlternateUsers() +
			", ringCodes: " + getRingCodes() + ", " + getExtraRingCodes() +
			", lowTemp: " + getLowTemp() +
			", highTemp: " + getHighTemp() +
			", noPower: " + getNoPower() +
			", service: " + getService() +
			", datetime: " + getDatetime();
	}
}
