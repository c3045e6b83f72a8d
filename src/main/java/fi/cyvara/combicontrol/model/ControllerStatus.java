/*
 * Holds one status reading from a controller: firmware version, status text, voltage, network
 * signal and area, and the time since which it has been up. Every field is set once in the
 * constructor and there are no setters, so an instance does not change after it is created.
 */
package fi.cyvara.combicontrol.model;

import java.util.Date;

public class ControllerStatus extends Entity
{
	private long controllerId;
	private Date datetime;
	private String firmwareVersion;
	private String controllerStatus;
	/**
	 * Kept as a double, so toString prints it with a decimal point, for example 12.0.
	 */
	private double controllerVoltage;
	private String networkSignal;
	private String networkArea;
	private Date uptimeSince;

	public ControllerStatus(
		long controllerId,
		Date datetime,
		String firmwareVersion,
		String controllerStatus,
		double controllerVoltage,
		String networkSignal,
		String networkArea,
		Date uptimeSince)
	{
		this.controllerId = controllerId;
		this.datetime = datetime;
		this.firmwareVersion = firmwareVersion;
		this.controllerStatus = controllerStatus;
		this.controllerVoltage = controllerVoltage;
		this.networkSignal = networkSignal;
		this.networkArea = networkArea;
		this.uptimeSince = uptimeSince;
	}

	public long getControllerId()
	{
		return controllerId;
	}

	public Date getDatetime()
	{
		return datetime;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public String getControllerStatus()
	{
		return controllerStatus;
	}

	public double getControllerVoltage()
	{
		return controllerVoltage;
	}

	public String getNetworkSignal()
	{
		return networkSignal;
	}

	public String getNetworkArea()
	{
		return networkArea;
	}

	public Date getUptimeSince()
	{
		return uptimeSince;
	}

	@Override
	public String toString()
	{
		// Null dates and strings print as the word null.
		return "Setup for controller " + getControllerId() + ", firmwareVersion: " + getFirmwareVersion() + ", controllerStatus: " + getControllerStatus() + ", controllerVoltage: " + getControllerVoltage() + ", networkSignal: " + getNetworkSignal() + ", networkArea: " + getNetworkArea() + ", uptime since: " + getUptimeSince() + ", datetime: " + getDatetime();

	}
}
