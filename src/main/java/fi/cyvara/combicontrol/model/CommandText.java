/*
 * Holds the plain text of a command; it is serializable, and toString returns that text, which
 * stays null until setText is called.
 */
package fi.cyvara.combicontrol.model;

import java.io.Serializable;

public class CommandText implements Command, Serializable
{
	private String text;

	@Override
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the command text.
	 *
	 * @param text
	 */
	@Override
	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
