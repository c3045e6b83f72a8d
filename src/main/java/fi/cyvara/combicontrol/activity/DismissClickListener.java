/*
 * Closes the info dialog raised by VersionSpinnerListener when its button is pressed, with no
 * other effect.
 */
package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final VersionSpinnerListener parent;

	DismissClickListener(VersionSpinnerListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
