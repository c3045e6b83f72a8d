package fi.cyvara.combicontrol.activity;

import android.os.Handler;
import android.text.TextUtils;

import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;

import java.util.ArrayList;

/**
 * Reads all controllers and, in edit mode, the group off the UI thread, then closes the wait
 * dialog and shows them on the handler's thread.
 */
class GroupLoader implements Runnable {

	final GroupActivity activity;

	final Handler handler;

	GroupLoader(GroupActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		final ArrayList<Controller> controllers = activity.database.getControllers();
		final ControllerGroup group = TextUtils.equals(activity.mode,
				GroupActivity.ACTION_EDIT_GROUP) ? activity.database.getGroup(activity.groupId) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.removeDialog(0);
				activity.displayData(group, controllers);
			}
		});
	}
}
