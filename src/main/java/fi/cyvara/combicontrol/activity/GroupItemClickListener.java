package fi.cyvara.combicontrol.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A ticked or unticked controller may enable or disable the add button.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {

	final GroupActivity activity;

	GroupItemClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.updateAddButtonState();
	}
}
