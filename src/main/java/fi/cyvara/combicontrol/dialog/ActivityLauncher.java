package fi.cyvara.combicontrol.dialog;

/**
 * Starts another activity for a dialog, e.g. the contact picker of a number input.
 */
public interface ActivityLauncher {

	public void launch();
}
