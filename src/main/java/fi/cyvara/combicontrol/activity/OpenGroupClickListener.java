/*
 * On a click, opens GroupActivity in edit mode for the activity's groupId, with the id passed as
 * an extra. It is started for a result with request code 5, so its reply reaches the activity's
 * onActivityResult under that code.
 */
package fi.cyvara.combicontrol.activity;

import android.content.Intent;
import android.view.View;

class OpenGroupClickListener implements View.OnClickListener {

	/**
	 * The activity
	 */
	final SettingsGroupActivity activity;

	/**
	 * Constructs the listener with the activity
	 * 
	 * @param activity
	 *            The activity
	 */
	OpenGroupClickListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, GroupActivity.class);
		intent.setAction(GroupActivity.ACTION_EDIT_GROUP);
		intent.putExtra("fi.cyvara.combicontrol.EXTRA_GROUP_ID", activity.groupId);
		activity.startActivityForResult(intent, 5);
	}
}
