package fi.cyvara.combicontrol.model;

/**
 * Builds the text of a command for a device. Each kind of device gives its own builder
 * (Device.newCommandBuilder()) with its codes; the parts are appended in order and build() returns
 * the command.
 */
public abstract class CommandBuilder
{
	public abstract String getStatusCommand();

	public abstract String getVersionCommand();

	public abstract String getSetupCommand();

	/**
	 * Registration asks the controller for its status: the reply (a configuration or an error)
	 * shows that the controller answers this phone.
	 */
	public String getRegistrationCommand()
	{
		return getStatusCommand();
	}

	public abstract Command build();

	public abstract CommandBuilder append(String flag);

	public abstract CommandBuilder append(String key, int number);

	public abstract CommandBuilder append(String key, int number, String mode);

	public abstract CommandBuilder append(String key, String value);

	public abstract CommandBuilder appendJoined(String times, String commands);

	public abstract String getOnCode();

	public abstract String getOffCode();

	public abstract String getModeAuto();

	public abstract String getModeDry();

	public abstract String getModeCool();

	public abstract String getModeHeat();

	public abstract String getTypeT8();

	public abstract String getTypeT10();

	public abstract String getFanMin();

	public abstract String getFanNorm();

	public abstract String getFanMax();

	public abstract String getFanAuto();

	public abstract String getCode91();

	public abstract String getCode910();

	public abstract String getCode92();

	public abstract String getCode920();

	public abstract String getCode93();

	public abstract String getCode930();

	public abstract String getCode971();

	public abstract String getCode9710();

	public abstract String getCode972();

	public abstract String getCode9720();

	public abstract String getCode973();

	public abstract String getCode9730();

	public abstract String getCode974();

	public abstract String getCode9740();
}
