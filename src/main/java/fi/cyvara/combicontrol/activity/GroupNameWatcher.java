/*
 * Text watcher that asks GroupActivity to recheck its add button after each edit of the group
 * name; the other two callbacks do nothing.
 */
package fi.cyvara.combicontrol.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed group name may enable or disable the add button.
 */
class GroupNameWatcher implements TextWatcher {

	final GroupActivity activity;

	GroupNameWatcher(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Done in afterTextChanged because the edit is already applied there, so the field holds
		// the new name.
		activity.updateAddButtonState();
	}
}
