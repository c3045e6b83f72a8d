package fi.cyvara.combicontrol.activity;

/**
 * Writes activity.group back through the database. It does not reload the group or update the
 * screen.
 */
class UpdateGroupRunnable implements Runnable {

	/**
	 * The enclosing activity
	 */
	final SettingsGroupActivity activity;

	/**
	 * Constructs the task
	 * 
	 * @param activity
	 *            The activity
	 */
	UpdateGroupRunnable(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.database.updateGroup(activity.group);
	}
}
