package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseBooleanArray;

import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;

import java.util.ArrayList;

/**
 * Stores the checked controllers as a new group, or as the members of the edited group, then
 * returns the group id to the caller and closes the screen. The choices are read when the saver
 * is made, on the UI thread; the store is written off it.
 */
class GroupSaver implements Runnable {

	final GroupActivity activity;

	final Handler handler;

	final ArrayList<Controller> members = new ArrayList<Controller>();

	final String name;

	GroupSaver(GroupActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.name = activity.groupNameField.getText().toString();
		// List position i shows controllers.get(i), as displayData builds it.
		SparseBooleanArray checked = activity.groupList.getCheckedItemPositions();
		for (int i = 0; i < activity.groupList.getCount(); i++) {
			if (checked != null && checked.get(i, false)) {
				members.add(activity.controllers.get(i));
			}
		}
	}

	@Override
	public void run() {
		final ControllerGroup group = activity.group != null ? activity.group
				: new ControllerGroup(name);
		group.clearControllers();
		for (Controller c : members) {
			group.addController(c);
		}
		if (activity.group != null) {
			activity.database.updateGroup(group);
		} else {
			activity.database.saveGroup(group);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.removeDialog(0);
				Intent data = new Intent();
				data.putExtra("fi.cyvara.combicontrol.EXTRA_GROUP_ID", group.getId());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		});
	}
}
