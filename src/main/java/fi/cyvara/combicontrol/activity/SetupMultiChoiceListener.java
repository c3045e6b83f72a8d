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
		// Sets the model from the pump at the clicked index. which must index activity.pumps.
		activity.setModelId(((Pump) activity.pumps.get(which)).getId());
	}

}
