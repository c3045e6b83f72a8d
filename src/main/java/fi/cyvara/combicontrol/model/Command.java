package fi.cyvara.combicontrol.model;

/**
 * Common interface for all kinds of commands.
 */
public interface Command
{
	/**
	 * Returns the command text; for CommandText this is null until setText is called.
	 */
	public String getText();

	/**
	 * Sets the command text.
	 *
	 * @param text
	 */
	public void setText(String text);
}
