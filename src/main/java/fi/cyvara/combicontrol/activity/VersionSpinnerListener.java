/*
 * Keeps the model spinner in RegistrationActivity in step with the chosen controller version. Each
 * selection replaces the model spinner's adapter with one built from the pumps the store returns.
 */
package fi.cyvara.combicontrol.activity;

import android.view.View;
import android.widget.AdapterView;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.adapter.SpinnerAdapter;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.model.Pump;
import fi.cyvara.combicontrol.message.AppUtils;

import java.util.ArrayList;

class VersionSpinnerListener implements AdapterView.OnItemSelectedListener {

	final RegistrationActivity activity;

	VersionSpinnerListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
		// The full pump list is fetched on every selection, even when only a subset ends up shown.
		ArrayList<Pump> allPumps = activity.controllerStore.getPumps();
		// The selected item is compared as a string with the localized not-available label. That
		// choice shows an info dialog and offers every pump, because no version is there to narrow
		// the list.
		if (adapter.getSelectedItem().equals(activity.getString(R.string.not_available))) {
			// Inform the user.
			new InfoDialog(activity,
				activity.getString(R.string.title_info),
				activity.getString(R.string.msg_not_available_controller_version),
				R.string.ok,
				new DismissClickListener(this)).show();

			// Display all models with non-selected version.
			activity.modelSpinner.setAdapter(new SpinnerAdapter(activity.getApplication(), allPumps));
		} else {
			// Get the list of models for the selected version and display it off in the model spinner.
			activity.modelSpinner.setAdapter(new SpinnerAdapter(
				activity.getApplication(),
				AppUtils.getPumpsForVersion(
					activity.getApplicationContext(),
					allPumps,
					(String) adapter.getSelectedItem())));
		}
	}

	/**
	 * When nothing is selected, the current model list stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
		// Ignore.
	}

}
