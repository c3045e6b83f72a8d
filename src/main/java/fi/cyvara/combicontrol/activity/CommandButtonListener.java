/*
 * Handles a command button click by looking up the fragment on the pager's current page and
 * opening dialog 4 if that fragment asks for a warning, otherwise dialog 1.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;

import fi.cyvara.combicontrol.fragment.CommandableFragment;

class CommandButtonListener implements View.OnClickListener {

	final ControllerActivity activity;

	CommandButtonListener(ControllerActivity activity) {
		this.activity=activity;
	}

	@Override public void onClick(View v) {
		// The cast requires every pager page to be a CommandableFragment.
		CommandableFragment f = (CommandableFragment) this.activity.
			pagerAdapter.getFragment(this.activity.pager.getCurrentItem());

		if (f.shouldShowWarningMessage)
			this.activity.showDialog(4);
		else
			this.activity.showDialog(1);
	}
}
