package fi.cyvara.combicontrol.activity;

import android.content.DialogInterface;

import fi.cyvara.combicontrol.model.Pump;

class SetupMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	/**
	 * The enclosing activity
	 */
	final SetupActivity activity;

	/**
	 * Creates the listener with the activity
	 * 
	 * @param activity
	 *            The enclosing activity
	 */
	SetupMultiChoiceListener(SetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Sets the owner from the pump at the clicked index, whether the row was checked or
		// unchecked. which must index activity.pumps.
		activity.setOwner(((Pump) activity.pumps.get(which)).getOwner());
	}

}
