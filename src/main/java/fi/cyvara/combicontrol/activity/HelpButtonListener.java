package fi.cyvara.combicontrol.activity;

import android.view.View;

/**
 * Opens the link string of a help text: a web page, or an e-mail to an address.
 */
class HelpButtonListener implements View.OnClickListener {

	final HelpActivity activity;

	final int linkRes;

	HelpButtonListener(HelpActivity activity, int linkRes) {
		this.activity = activity;
		this.linkRes = linkRes;
	}

	@Override
	public void onClick(View v) {
		activity.openContact(activity.getString(linkRes));
	}
}
