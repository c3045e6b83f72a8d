/*
 * Click listener that calls the given GroupActivity's saveGroup on every click.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

/**
 * The add button: saves the group.
 */
class GroupClickListener implements View.OnClickListener {

	final GroupActivity activity;

	GroupClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveGroup();
	}
}
