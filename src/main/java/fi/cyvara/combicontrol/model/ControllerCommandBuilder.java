/*
 * Assembles controller command text by joining parts with single spaces in one buffer, then wraps
 * the result in a CommandText. The generic append overloads from CommandBuilder delegate to typed
 * methods that return this builder, so calls can be chained. The get methods return the fixed
 * keywords and numeric codes used to build the text. Each build on one builder returns the same
 * CommandText instance.
 */
package fi.cyvara.combicontrol.model;

import android.text.TextUtils;

public class ControllerCommandBuilder extends CommandBuilder
{
	private CommandText command;
	private StringBuilder buffer;

	public ControllerCommandBuilder()
	{
		reset();
	}

	/**
	 * Called only from the constructor, so the buffer keeps growing across build calls on the same
	 * builder.
	 */
	private void reset()
	{
		command = new CommandText();
		buffer = new StringBuilder();
	}

	/**
	 * Adds a space before every part except the first: appendFlag("ON") followed by
	 * appendNumber("T", 21) gives "ON T 21".
	 */
	private void appendPart(String text)
	{
		if(buffer == null)
			buffer = new StringBuilder();
		if(buffer.length() == 0)
			buffer.append(text);
		else
			buffer.append(" " + text);
	}

	@Override
	public String getStatusCommand()
	{
		return "STATUS";
	}

	@Override
	public String getVersionCommand()
	{
		return "VERSION";
	}

	@Override
	public String getSetupCommand()
	{
		return "SETUP";
	}

	@Override
	public Command build()
	{
		return buildCommand();
	}

	public CommandText buildCommand()
	{
		// Whitespace-only content also counts as empty and throws IllegalArgumentException.
		if(TextUtils.isEmpty(buffer.toString().trim()))
			throw new IllegalArgumentException("Can not build an empty command!");

		// Stores the untrimmed buffer and returns the shared CommandText, so a later build
		// overwrites the text held by earlier callers.
		command.setText(buffer.toString());
		return command;
	}

	@Override
	public CommandBuilder append(String flag)
	{
		return appendFlag(flag);
	}

	@Override
	public CommandBuilder append(String key, int number)
	{
		return appendNumber(key, number);
	}

	@Override
	public CommandBuilder append(String key, int number, String mode)
	{
		return appendNumberOption(key, number, mode);
	}

	@Override
	public CommandBuilder append(String key, String value)
	{
		return appendKeyValue(key, value);
	}

	@Override
	public String getOnCode()
	{
		return "ON";
	}

	@Override
	public CommandBuilder appendJoined(String times, String commands)
	{
		return appendConcatenated(times, commands);
	}

	public ControllerCommandBuilder appendFlag(String flag)
	{
		appendPart(flag);
		return this;
	}

	public ControllerCommandBuilder appendNumber(String flag, int number)
	{
		// Writes the key and the number as separate words, so ("T", 22) becomes "T 22".
		appendPart(flag + " " + number);
		return this;
	}

	public ControllerCommandBuilder appendNumberOption(String flag, int number, String option)
	{
		// The option is dropped when it equals the fan AUTO keyword: ("T", 22, "AUTO") gives "T
		// 22", while ("T", 22, "MAX") gives "T 22 MAX".
		if(TextUtils.equals(option, getFanAuto()))
			appendPart(flag + " " + number);
		else
			appendPart(flag + " " + number + " " + option);
		return this;
	}

	@Override
	public String getOffCode()
	{
		return "OFF";
	}

	public ControllerCommandBuilder appendKeyValue(String key, String value)
	{
		appendPart(key + " " + value);
		return this;
	}

	@Override
	public String getCode93()
	{
		return "93";
	}

	public ControllerCommandBuilder appendConcatenated(String key, String value)
	{
		// No separator is put between key and value, so ("12", "30") gives "1230".
		appendPart(key + value);
		return this;
	}

	@Override
	public String getCode91()
	{
		return "91";
	}

	@Override
	public String getCode92()
	{
		return "92";
	}

	@Override
	public String getCode930()
	{
		return "930";
	}

	@Override
	public String getCode910()
	{
		return "910";
	}

	@Override
	public String getCode920()
	{
		return "920";
	}

	@Override
	public String getModeAuto()
	{
		return "AUTO";
	}

	@Override
	public String getModeDry()
	{
		return "DRY";
	}

	@Override
	public String getModeCool()
	{
		return "COOL";
	}

	@Override
	public String getModeHeat()
	{
		return "HEAT";
	}

	@Override
	public String getTypeT8()
	{
		return "T8";
	}

	@Override
	public String getTypeT10()
	{
		return "T10";
	}

	@Override
	public String getFanMin()
	{
		return "MIN";
	}

	@Override
	public String getFanNorm()
	{
		return "NORM";
	}

	@Override
	public String getFanMax()
	{
		return "MAX";
	}

	@Override
	public String getFanAuto()
	{
		// AUTO serves both as a mode and as a fan speed; appendNumberOption compares options
		// against this value.
		return "AUTO";
	}

	@Override
	public String getCode971()
	{
		return "971";
	}

	@Override
	public String getCode9710()
	{
		return "9710";
	}

	@Override
	public String getCode974()
	{
		return "974";
	}

	@Override
	public String getCode9740()
	{
		return "9740";
	}

	@Override
	public String getCode972()
	{
		return "972";
	}

	@Override
	public String getCode9720()
	{
		return "9720";
	}

	@Override
	public String getCode973()
	{
		return "973";
	}

	@Override
	public String getCode9730()
	{
		return "9730";
	}
}
