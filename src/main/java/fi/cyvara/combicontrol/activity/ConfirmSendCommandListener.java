package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.fragment.CommandableFragment;

/**
 * Sends the command of the page on screen once the user confirms.
 */
class ConfirmSendCommandListener implements DialogInterface.OnClickListener {

	final ControllerActivity activity;

	ConfirmSendCommandListener(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((CommandableFragment) activity.pagerAdapter.getFragment(activity.pager.getCurrentItem()))
				.sendCommand();
	}

}
