package fi.cyvara.combicontrol.activity;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

import fi.cyvara.combicontrol.adapter.CommandablePagerAdapter;

/**
 * Loads the controllers and the groups, then shows them in the pager on the UI thread with the
 * given controller (type 0) or group (type 1) open. An id that is not found opens the first page.
 */
class ControllerLoadThread extends Thread {

	final ControllerActivity activity;
	final Handler handler;
	final long selectedId;
	final int selectedType;

	ControllerLoadThread(ControllerActivity activity, Handler handler, long selectedId,
			int selectedType) {
		this.activity = activity;
		this.handler = handler;
		this.selectedId = selectedId;
		this.selectedType = selectedType;
	}

	@Override
	public void run() {
		final ArrayList controllers = activity.database.getControllers();
		final ArrayList items = new ArrayList(controllers);
		items.addAll(activity.database.getGroups());

		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.rebuildControllerStatuses(controllers);
				// With nothing left to show (the last controller was deleted), first-time
				// registration opens instead, as at a start with an empty store.
				if (items.isEmpty()) {
					activity.startActivity(new Intent(activity, RegistrationActivity.class));
					activity.finish();
					return;
				}
				// A new adapter each time, so removed controllers and groups lose their pages.
				activity.pagerAdapter = new CommandablePagerAdapter(
						activity.getSupportFragmentManager(), items);
				activity.pager.setAdapter(activity.pagerAdapter);

				int index = activity.pagerAdapter.indexOf(selectedId, selectedType);
				if (index < 0) {
					index = 0;
				}
				activity.pager.setCurrentItem(index, false);
				activity.updatePageIndicator(items.size(), index);
				activity.refreshPumpMode();
			}
		});
	}
}
