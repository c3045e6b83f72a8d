package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.fragment.CommandableFragment;

/**
 * Asks the controller of the page on screen for its status once the user confirms.
 */
class ConfirmUpdateRequestListener implements DialogInterface.OnClickListener {

	final ControllerActivity activity;

	ConfirmUpdateRequestListener(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((CommandableFragment) activity.pagerAdapter.getFragment(activity.pager.getCurrentItem()))
				.sendUpdateRequest();
	}

}
