/*
 * Confirms removal of a group in SettingsGroupActivity. When a database and a group id are
 * present, it deletes the group directly on the click's thread, reports a result and closes the
 * screen.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.model.Entity;

class RemoveGroupClickListener implements DialogInterface.OnClickListener {

	final SettingsGroupActivity activity;

	RemoveGroupClickListener(SettingsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.database != null && this.activity.groupId != Entity.NO_ID) {
			this.activity.database.deleteGroup(this.activity.groupId);
			this.activity.returnResult();
			this.activity.finish();
		}
	}

}
