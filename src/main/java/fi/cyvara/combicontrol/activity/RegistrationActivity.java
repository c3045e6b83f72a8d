/*
 * Runs the controller registration flow, in add-controller or first-time mode depending on the
 * intent action. handleStep moves through numbered steps, keeps progress in currentStep and shows
 * numbered managed dialogs. Step 1 shows a progress dialog and starts AddControllerRunnable on a
 * background thread with the stripped phone number and a main-looper Handler. Three broadcast
 * receivers are registered in onCreate and removed in onDestroy. onControllerMessageReceived acts
 * only in step 2, where a Configuration leads to success step 9001 and an AlarmEvent to an error
 * step that deletes the stored controller. currentStep and controller are written to the
 * saved-instance bundle and read back in onCreate.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.message.AppUtils;
import fi.cyvara.combicontrol.message.TimeOutTask;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;
import fi.cyvara.combicontrol.model.Pump;

import java.util.ArrayList;

/**
 * Activity to register a controller.
 * 
 */
public class RegistrationActivity extends Activity implements CommandListener,
		Intervals {

	private EditText numberInput;
	EditText nameInput;
	Spinner modelSpinner;
	Spinner versionSpinner;
	/**
	 * Restored from saved state in onCreate. A non-null value is the stored entry that
	 * removePreregistration deletes.
	 */
	Controller controller;
	/**
	 * 0 is idle, 1 means preregistration was requested, 2 means waiting for the controller's
	 * reply, and 9001 means confirmed. Error steps 4 to 6 end by resetting it to 0.
	 */
	int currentStep;
	/**
	 * Set from the intent action in onCreate. finishRegistration uses it to choose between
	 * returning a result and starting ControllerActivity.
	 */
	private boolean addingController;
	ConfigStore controllerStore;
	AbstractLogger logger = AbstractLogger.getLogger(this);
	private BroadcastReceiver setupReceiver;
	private BroadcastReceiver errorReceiver;
	private BroadcastReceiver confirmReceiver;

	/**
	 * Steps 1, 2 and 9001 record themselves in currentStep. Error steps first delete the stored
	 * controller, which resets the step to 0, then show their sorry dialog: step 4 shows dialog 4,
	 * step 5 dialog 8, step 6 dialog 9. Unknown steps are ignored.
	 */
	void handleStep(int step) {
		// 4: no rights, 5: invalid command, 6: invalid pump command
		switch (step) {
		case 1:
			currentStep = 1;
			requestPreregistration();
			break;
		case 2:
			currentStep = 2;
			showDialog(2);
			break;
		// Success. Dialog 5 offers applying a version or skipping, and onDestroy keeps the
		// controller only while this step is current.
		case 9001:

			currentStep = 9001;
			showDialog(5);
			break;
		case 5: {
			removePreregistration();
			showDialog(8);
		}
			break;
		case 6: {
			removePreregistration();
			showDialog(9);
		}
			break;
		case 4:
			removePreregistration();
			showDialog(4);
			break;
		default:
			break;
		}
	}

	/**
	 * The step resets even when controller is null. controller is cleared after deletion, so a
	 * second call only resets the step.
	 */
	final void removePreregistration() {
		logger.debug("removePreregistration, currentStep:" + currentStep
				+ ", controller: " + controller);
		currentStep = 0;

		if (controller != null) {
			controllerStore.deleteController(controller.getId());
			controller = null;
			logger.debug("removePreregistration: controller deleted");
		}
	}

	/**
	 * Checks the number, then the name, then the model. Only the first empty text field gets an
	 * error hint. Whitespace-only text counts as empty. A model selection that is not a Pump
	 * returns false without any hint.
	 */
	final boolean validateInput() {

		boolean ok = false;

		if (numberInput != null && numberInput.getText() != null
				&& !TextUtils.isEmpty(numberInput.getText().toString().trim())) {
			// Clears any hint left by an earlier failed attempt.
			numberInput.setError(null);

			if (nameInput != null && nameInput.getText() != null
					&& !TextUtils.isEmpty(nameInput.getText().toString().trim())) {
				nameInput.setError(null);

				if (modelSpinner != null
						&& modelSpinner.getSelectedItem() instanceof Pump) {
					ok = true;
				}
			} else {
				nameInput.setError(getString(R.string.registration_device_name_hint));
			}
		} else {
			numberInput.setError(getString(R.string.registration_device_number_hint));
		}

		return ok;
	}

	/**
	 * Each action gets its own receiver instance so it can be unregistered separately. This runs
	 * on every onCreate and is paired with unregisterReceivers in onDestroy.
	 */
	private void registerReceivers() {
		// Broadcast receiver for confirm events
		confirmReceiver = new ControllerMessageReceiver(this);
		IntentFilter ifl = new IntentFilter(
				"fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_CONF");
		registerReceiver(confirmReceiver, ifl);

		// Broadcast receiver for setup events
		setupReceiver = new ControllerMessageReceiver(this);
		ifl = new IntentFilter("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP");
		registerReceiver(setupReceiver, ifl);

		// Broadcast receiver for error events
		errorReceiver = new ControllerMessageReceiver(this);
		ifl = new IntentFilter("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR");
		registerReceiver(errorReceiver, ifl);
	}

	private void unregisterReceivers() {
		// An IllegalArgumentException from an unregistered receiver is logged, and the remaining
		// calls in this block are skipped.
		try {
			if (confirmReceiver != null) {
				unregisterReceiver(confirmReceiver);
				confirmReceiver = null;
			}
			if (setupReceiver != null) {
				unregisterReceiver(setupReceiver);
				setupReceiver = null;
			}
			if (errorReceiver != null) {
				unregisterReceiver(errorReceiver);
				confirmReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			logger.error("unregisterReceivers", e);
		}
	}

	/**
	 * Needs numberInput from onCreate. Dialog 1 goes up before the thread starts, and the
	 * main-looper Handler lets the runnable post back to the UI thread. stripSeparators turns
	 * "040-123 4567" into "0401234567".
	 */
	protected void requestPreregistration() {

		showDialog(1);

		String number = PhoneNumberUtils.stripSeparators(numberInput.getText()
				.toString());
		Handler handler = new Handler(getMainLooper());
		new Thread(new AddControllerRunnable(this, number, handler)).start();
	}

	protected void onControllerMessageReceived(Entity message) {

		logger.debug("onControllerMessageReceived: " + message);

		// A reply that arrives while the step is anything other than 2 is dropped.
		switch (currentStep) {
		case 2:

			// Other entity types leave progress dialog 1 showing.
			if (message instanceof Configuration) {

				removeDialog(1);
				handleStep(9001);

			} else if (message instanceof AlarmEvent) {

				removeDialog(1);
				// Alarm type 2 goes to step 4, type 3 to step 6, and any other type to step 5.
				if (((AlarmEvent) message).getType() == 2) {
					handleStep(4);
				} else if (((AlarmEvent) message).getType() == 3) {
					handleStep(6);
				} else {
					handleStep(5);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * In add mode the new controller id goes back to the caller with RESULT_OK. In first-time mode
	 * ControllerActivity is started instead. On failure no result is set, so the caller gets the
	 * default canceled result.
	 */
	public void finishRegistration(boolean success, long controllerId) {

		if (success) {

			if (addingController) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra(
						"fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", controllerId);
				setResult(RESULT_OK, resultIntent);
			} else {
				startActivity(new Intent(this, ControllerActivity.class));
			}
		}

		logger.debug("finishRegistration, success: " + success);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A request code of 6 with RESULT_OK carries a contact URI, which
		// AppUtils.setNumberFromContact uses to fill the number field.
		if (requestCode == 6
				&& resultCode == RESULT_OK) {
			logger.debug("data uri:" + data.getData());
			AppUtils.setNumberFromContact(this, data.getData(), numberInput);
		}
	}

	@Override
	public void onCommandSendFailure(Device device, Command command) {
		logger.warning("onCommandSendFailure: " + command);

		// Failures matter only in step 2. The stored controller is deleted and the progress dialog
		// is replaced by SMS-failure dialog 6.
		if (currentStep == 2) {
			removePreregistration();
			removeDialog(1);
			showDialog(6);
		}

	}

	@Override
	public void onCommandSent(Device device, Command command) {
		logger.debug("onCommandSent: " + command);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Using single activity for two different uses
		String action = getIntent().getAction();
		if (!TextUtils.isEmpty(action)
				&& action.equals("fi.cyvara.combicontrol.ADD_CONTROLLER")) {
			// The add controller
			setContentView(R.layout.registration_activity_add_layout);
			logger.debug("Adding an additional controller");
		} else {
			// The first time registration mode
			setContentView(R.layout.registration_activity_firsttime_layout);
			logger.debug("First time registration");
		}

		// Created before the spinners are set up, because the version list comes from it.
		controllerStore = new ConfigStore(this);

		numberInput = (EditText) findViewById(R.id.text_input);
		numberInput.setHint(R.string.registration_device_number_hint);
		numberInput.setInputType(InputType.TYPE_CLASS_PHONE);

		nameInput = (EditText) findViewById(R.id.text_registration_device_name);

		Button button = (Button) findViewById(R.id.btn_registration_done);
		button.setOnClickListener(new RegistrationClickListener(this));

		ImageButton pickerButton = (ImageButton) findViewById(R.id.button_input_picker);
		if (pickerButton != null) {
			pickerButton.setOnClickListener(new ContactPickClickListener(this));
		}

		modelSpinner = (Spinner) findViewById(R.id.spinner_registration_device_model);

		versionSpinner = (Spinner) findViewById(R.id.spinner_registration_controller_version);
		ArrayList<String> versions = controllerStore.getControllerVersions();
		// Appended after the stored versions, so "not available" is always the last entry.
		versions.add(getResources().getString(R.string.not_available));
		ArrayAdapter<String> versionAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, versions);
		versionSpinner.setAdapter(versionAdapter);
		versionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		versionSpinner.setOnItemSelectedListener(new VersionSpinnerListener(
				this));

		addingController = false;

		if (!TextUtils.isEmpty(action)
				&& action.equals("fi.cyvara.combicontrol.ADD_CONTROLLER")) {
			// The add controller
			addingController = true;
		}

		currentStep = 0;

		// On recreation, the step and controller come back from the keys written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {

			currentStep = savedInstanceState
					.getInt("fi.cyvara.combicontrol.STATE_REGISTRATION_STEP",
							0);
			controller = (Controller) savedInstanceState
					.getSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER_ID");
		}

		registerReceivers();

		logger.debug("RegistrationActivity started, current step:" + currentStep
				+ ", current controller " + controller);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {

		// Managed dialogs are built once per id and then reused until removeDialog is called, so
		// setup needed on each show lives in onPrepareDialog. Ids 1, 2 and 5 are interactive; the
		// others are info dialogs named by their message.
		Dialog dialog;
		switch (dialogId) {
		case 1:
			dialog = DialogFactory.createProgressDialog(this, R.string.please_wait);
			dialog.setOnCancelListener(new CancelRegistrationListener(this));
			break;
		case 2:
			dialog = DialogFactory.createConfirmDialog(this, R.string.confirm,
					R.string.confirm_reg_status, R.string.ok,
					new ConfirmRegistrationClickListener(this), R.string.skip,
					new SkipStatusRequestClickListener(this), 0,
					null);

			dialog.setOnCancelListener(new CancelRegistrationListener(this));
			break;
		case 3:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_dialog_status_no_answer, R.string.ok, null);
			break;
		case 4:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_dialog_status_no_rights, R.string.ok, null);
			break;
		case 5:
			dialog = DialogFactory.createConfirmDialog(this, R.string.success,
					R.string.success_reg, R.string.ok,
					new ApplyVersionClickListener(this), 0, null,
					R.string.skip, new ResumeRegistrationClickListener(this));
			// Cancelling the success dialog uses its own listener, not CancelRegistrationListener.
			dialog.setOnCancelListener(new RegistrationCancelListener(this));
			break;
		case 6:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_dialog_status_sms_fail, R.string.ok, null);
			break;
		case 7:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_reg_controller_exists, R.string.ok, null);
			break;
		case 8:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_dialog_status_invalid_command, R.string.ok,
					null);
			break;
		case 9:
			dialog = DialogFactory.createInfoDialog(this, R.string.sorry,
					R.string.error_dialog_status_invalid_pump_command,
					R.string.ok, null);
			break;
		default:
			// The base Activity returns null for ids it does not know.
			dialog = super.onCreateDialog(dialogId);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only a real finish deletes the stored controller, not a configuration change; a
		// successful step 9001 keeps it.
		if (isFinishing()) {

			if (currentStep != 9001
					&& controller != null) {
				removePreregistration();
			}
		}

		unregisterReceivers();

	}

	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog, Bundle args) {

		switch (dialogId) {
		case 7:
			// Needs args holding the controller name, which is inserted into the message.
			InfoDialog infoDialog = (InfoDialog) dialog;
			infoDialog.setMessage(getString(
					R.string.error_reg_controller_exists,
					args.getString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME")));
			break;
		case 1:
			boolean enableTimeout = false;

			// Timeout is on only when args carry the flag; showDialog(1) alone passes null args,
			// so it stays off.
			if (args != null
					&& args.getBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT")) {
				enableTimeout = true;
			}

			RegistrationDismissListener onDismissListener = new RegistrationDismissListener(
					this);
			// A new task is made for each show, and the same instance is shared by the show and
			// cancel listeners.
			TimeOutTask timeoutTask = new TimeOutTask();

			dialog.setOnShowListener(new TimeoutDialogShowListener(this,
					enableTimeout, timeoutTask, onDismissListener));
			dialog.setOnCancelListener(new ProgressCancelListener(this,
					enableTimeout, timeoutTask));
			break;
		default:
			break;
		}
		super.onPrepareDialog(dialogId, dialog, args);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match those read back in onCreate. controller is stored as Serializable
		// and cast back there.
		outState.putInt("fi.cyvara.combicontrol.STATE_REGISTRATION_STEP", currentStep);
		outState.putSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER_ID",
				controller);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
