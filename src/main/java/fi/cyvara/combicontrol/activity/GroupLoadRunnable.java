package fi.cyvara.combicontrol.activity;

import android.os.Handler;

/**
 * Loads the group through the database, stores it in activity.group, then posts the display step
 * to the handler.
 */
class GroupLoadRunnable implements Runnable {

	/**
	 * The enclosing activity
	 */
	final SettingsGroupActivity activity;

	/**
	 * The handler to use to post results
	 */
	final Handler handler;

	/**
	 * The group id
	 */
	final long groupId;

	/**
	 * Constructs the task
	 * 
	 * @param activity
	 *            The activity
	 * @param groupId
	 *            The group id
	 * @param handler
	 *            The handler to use to send result message
	 */
	GroupLoadRunnable(SettingsGroupActivity activity, long groupId,
			Handler handler) {
		this.activity = activity;
		this.groupId = groupId;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The field is assigned before the post, so the posted GroupLoadedRunnable reads this
		// group.
		activity.group = activity.database.getGroup(groupId);
		handler.post(new GroupLoadedRunnable(this));
	}

}
