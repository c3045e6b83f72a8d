/*
 * Screen for viewing and editing a controller's setup, which it reads from storage and sends to
 * the controller as one command: owner and two user phone numbers, pump model and four warning
 * thresholds. onCreate binds the views, restores any saved state and registers two broadcast
 * receivers. onPostCreate then either shows the restored objects with showSetup, or loads them on
 * a background thread that is given a main-thread Handler. Each editable row and button opens a
 * managed dialog by integer id; the dialog is built once in onCreateDialog and refilled from the
 * current fields in onPrepareDialog each time it is shown. Edited values live in string fields
 * where null means "take the stored ControllerSetup value", and buildCommand turns them into
 * command codes when the setup is sent.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.adapter.WarningAdapter;
import fi.cyvara.combicontrol.dialog.ActivityLauncher;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.dialog.EditComboDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;
import fi.cyvara.combicontrol.message.AppUtils;
import fi.cyvara.combicontrol.message.TimeOutTask;
import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandBuilder;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;
import fi.cyvara.combicontrol.model.Pump;
import fi.cyvara.combicontrol.storage.ConfigStore;

import java.util.ArrayList;

public class SetupActivity extends Activity implements CommandListener,
		Intervals {

	/**
	 * Stored setup value meaning no number; blankIfUnset treats it like an unset number when
	 * opening a number dialog.
	 */
	final static String emptyValue = ControllerSetup.NONE_NAME;

	private Button sendButton;

	private Button updateButton;

	private BroadcastReceiver errorReceiver;

	private BroadcastReceiver setupReceiver;

	/**
	 * Read from the launch intent; NO_ID makes onCreate finish the activity.
	 */
	long controllerId;

	ConfigStore database;

	AbstractLogger log = AbstractLogger.getLogger(this);

	ControllerSetup setup;

	/**
	 * Set true once a setup request has been sent and false when a send fails; kept across
	 * recreation through the saved state.
	 */
	boolean waitingForReplay;

	private TextView headerText;

	private LinearLayout modelLayout;

	private TextView modelText;

	private LinearLayout ownerLayout;

	private TextView ownerText;

	private LinearLayout user1Layout;

	private TextView user1Text;

	private LinearLayout user2Layout;

	private TextView user2Text;

	private LinearLayout lowTempLayout;

	private TextView lowTempText;

	private LinearLayout highTempLayout;

	private TextView highTempText;

	private LinearLayout noPowerLayout;

	private TextView noPowerText;

	private LinearLayout serviceLayout;

	private TextView serviceText;

	private ViewGroup infoLayout;

	private View disclaimerSeparator;

	private ViewGroup disclaimerLayout;

	/**
	 * Together with setup and pumps, this must come back from saved state for onPostCreate to skip
	 * the database load.
	 */
	Controller controller;

	/**
	 * Raw list; findPump and indexOfPump cast each element to Pump.
	 */
	ArrayList pumps;

	/**
	 * Edited values. null means not edited yet, so showSetup falls back to the ControllerSetup
	 * value, while "" means explicitly empty. Warning fields hold the value as passed to their
	 * setters, not the formatted display text.
	 */
	private String owner;

	private String user1;

	private String user2;

	private String lowTempWarning;

	private String highTempWarning;

	private String noPowerWarning;

	private String serviceWarning;

	/**
	 * Chosen pump id, NO_ID when none. A saved or chosen id takes precedence over the setup's pump
	 * id in showSetup.
	 */
	private long modelId;

	/**
	 * The number dialog (owner, user 1 or user 2) most recently created or prepared.
	 * onActivityResult writes a picked contact number into its text field.
	 */
	private InputDialog currentTextDialog;

	/**
	 * Set by setWarningsEnabled; buildCommand appends warning codes only while it is true.
	 */
	private boolean hasOwner;

	/**
	 * Returns 0 when editText is null or its trimmed text is not a valid int, which includes blank
	 * text and values outside the int range. For example, " 42 " gives 42 and "4x" gives 0, so a
	 * caller cannot tell 0 from a parse failure.
	 */
	int parseIntText(EditText editText) {
		int value = 0;
		if (editText != null) {
			try {
				value = Integer.parseInt(editText.getText().toString().trim());
			} catch (NumberFormatException ex) {
			}
		}
		return value;
	}

	/**
	 * Builds the setup command. Owner and user numbers are read from the displayed text, not from
	 * the fields. So the placeholder shown for an empty number (R.string.unknown), "All", "0",
	 * NONE_NAME or blank all send the matching clear key instead of a number.
	 */
	private Command buildCommand(Controller controller) {
		// Codes are appended in a fixed order: owner, user 1, user 2, pump, then the four
		// warnings.
		CommandBuilder builder = controller.newCommandBuilder();

		String ownerNum = ownerText.getText().toString();
		if (TextUtils.isEmpty(ownerNum)
				|| TextUtils.equals(ownerNum, getString(R.string.unknown))
				|| TextUtils.equals(ownerNum, "All")
				|| TextUtils.equals(ownerNum, "0")
				|| TextUtils.equals(ownerNum, ControllerSetup.NONE_NAME)) {
			builder.append(builder.getCode910());
		} else {
			builder.append(builder.getCode91(), ownerNum);
		}

		String user1Num = user1Text.getText().toString();
		if (TextUtils.isEmpty(user1Num)
				|| TextUtils.equals(user1Num, getString(R.string.unknown))
				|| TextUtils.equals(user1Num, "All")
				|| TextUtils.equals(user1Num, "0")
				|| TextUtils.equals(user1Num, ControllerSetup.NONE_NAME)) {
			builder.append(builder.getCode920());
		} else {
			builder.append(builder.getCode92(), user1Num);
		}
		String user2Num = user2Text.getText().toString();
		if (TextUtils.isEmpty(user2Num)
				|| TextUtils.equals(user2Num, getString(R.string.unknown))
				|| TextUtils.equals(user2Num, "All")
				|| TextUtils.equals(user2Num, "0")
				|| TextUtils.equals(user2Num, ControllerSetup.NONE_NAME)) {
			builder.append(builder.getCode930());
		} else {
			builder.append(builder.getCode93(), user2Num);
		}

		// The pump code is left out when modelId is NO_ID or matches no pump in the list.
		Pump pump = findPump(modelId);
		if (pump != null) {
			builder.append(pump.getSmsCode());
		}

		// Warning values are only sent when an owner number is set
		if (hasOwner) {
			// Warnings read the stored fields rather than the TextViews, whose text is the
			// formatted display string. showOptionalValue has already turned "0" into "", so
			// lowTempWarning "0" sends getCode9710, while "5" sends getCode971 with "5".
			String lowTemp = lowTempWarning;
			if (TextUtils.isEmpty(lowTemp)
					|| TextUtils.equals(lowTemp, getString(R.string.unknown))
					|| TextUtils.equals(lowTemp, getString(R.string.no_warning))) {
				builder.append(builder.getCode9710());
			} else {
				builder.append(builder.getCode971(), lowTemp);
			}

			String highTemp = highTempWarning;
			if (TextUtils.isEmpty(highTemp)
					|| TextUtils.equals(highTemp, getString(R.string.unknown))
					|| TextUtils.equals(highTemp, getString(R.string.no_warning))) {
				builder.append(builder.getCode9740());
			} else {
				builder.append(builder.getCode974(), highTemp);
			}

			String noPower = noPowerWarning;
			if (TextUtils.isEmpty(noPower)
					|| TextUtils.equals(noPower, getString(R.string.unknown))
					|| TextUtils.equals(noPower, getString(R.string.no_warning))) {
				builder.append(builder.getCode9720());
			} else {
				builder.append(builder.getCode972(), noPower);
			}

			String service = serviceWarning;
			if (TextUtils.isEmpty(service)
					|| TextUtils.equals(service, getString(R.string.unknown))
					|| TextUtils.equals(service, getString(R.string.no_warning))) {
				builder.append(builder.getCode9730());
			} else {
				builder.append(builder.getCode973(), service);
			}
		}

		return builder.build();
	}

	/**
	 * All three number dialogs pass request code 6, so onActivityResult handles their contact
	 * picks in one branch.
	 */
	private ActivityLauncher createContactPickerLauncher(int requestCode) {
		return new ContactPickerLauncher(this, requestCode);
	}

	/**
	 * Shows a warning value and returns what the caller should store. "0" becomes "" and is shown
	 * as emptyText, and any other non-empty value is put into the formatText format. null is shown
	 * as the unknown text and returned as null, so showSetup keeps falling back to the setup value
	 * for it. Example: "12" with x_hours shows the x_hours text filled with "12" and returns "12".
	 */
	private String showOptionalValue(TextView textView, String value,
			int emptyText, int formatText) {
		if (TextUtils.equals(value, "0")) {
			value = "";
		}
		if (value != null) {
			if (TextUtils.isEmpty(value)) {
				textView.setText(emptyText);
			} else {
				String formatted = getString(formatText, value);
				textView.setText(formatted);
			}
		} else {
			textView.setText(getString(R.string.unknown));
		}
		return value;
	}

	void loadFromDatabase(long id) {
		// The Handler is bound to the main looper, so anything the runnable posts to it runs on
		// the UI thread, where views may be touched.
		Handler h = new Handler(getMainLooper());
		new Thread(new SetupLoadRunnable(this, id, h)).start();
	}

	/**
	 * Refills a warning dialog each time it is shown. The input gets the raw value, with
	 * no_warning, unknown and null turned into "", and the option checkbox is ticked exactly when
	 * that value is empty. The method returns without change if either view is missing.
	 */
	private void fillWarningDialog(Dialog dialog, String value) {
		String warningValue = blankIfNoWarning(value);

		EditText editText = (EditText) ((InputDialog) dialog)
				.findViewById(R.id.text_input);
		CheckBox emptyBox = (CheckBox) ((EditComboDialog) dialog)
				.findViewById(R.id.checkbox_editcombo_dialog_option1);
		if (emptyBox == null || editText == null) {
			return;
		}

		editText.setText(warningValue);
		emptyBox.setChecked(TextUtils.isEmpty(warningValue));
	}

	/**
	 * Binds loaded or restored data to the screen. With a controller it sets the header, enables
	 * both buttons and attaches the row listeners. With a setup it fills every field, and with
	 * both a setup and a pump list it sets the model and makes the model row clickable. A field
	 * keeps its current non-null value and takes the setup value only when it is null, so edits
	 * and restored state survive a reload.
	 */
	final void showSetup(Controller controller, ControllerSetup cs, ArrayList p) {
		if (controller != null) {
			// An empty controller name shows the plain unknown text; otherwise the name goes into
			// the x_setup string, which is parsed as HTML.
			CharSequence name = TextUtils.isEmpty(controller.getName()) ? getString(R.string.unknown) : Html.fromHtml(getString(R.string.x_setup, controller.getName()));
			headerText.setText(name);
			updateButton.setOnClickListener(new SetupShowDialogZeroListener(this));
			updateButton.setEnabled(true);
			sendButton.setOnClickListener(new SetupShowDialogFourListener(this));
			sendButton.setEnabled(true);
			String accessCode = controller.getAccessCode();
			// The version is parsed from the access code with -1.0 as the fallback, so an
			// unparsable code hides the high temperature row. For example, 1.08 hides the row and
			// 1.09 shows it.
			double versionNumber = AppUtils.parseVersion(accessCode, -1.0);
			if (versionNumber >= 1.09) {
				highTempLayout.setVisibility(View.VISIBLE);
			} else {
				highTempLayout.setVisibility(View.GONE);
			}
			ownerLayout.setOnClickListener(new SetupShowDialogSixListener(this));
			user1Layout
					.setOnClickListener(new SetupShowDialogFourteenListener(this));
			user2Layout
					.setOnClickListener(new SetupShowDialogSixteenListener(this));
			lowTempLayout
					.setOnClickListener(new SetupShowDialogNineListener(this));
			highTempLayout
					.setOnClickListener(new SetupShowDialogSeventeenListener(this));
			noPowerLayout
					.setOnClickListener(new SetupShowDialogEightListener(this));
			serviceLayout
					.setOnClickListener(new SetupShowDialogElevenListener(this));
		}

		if (cs != null) {
			setOwner(owner == null ? cs.getOwnerNumber() : owner);
			setUser1(user1 == null ? cs.getUsers() : user1);
			setUser2(user2 == null ? cs.getAlternateUsers() : user2);
			setLowTempWarning(lowTempWarning == null ? cs.getLowTemp()
					: lowTempWarning);
			setHighTempWarning(highTempWarning == null ? cs.getHighTemp()
					: highTempWarning);
			setNoPowerWarning(noPowerWarning == null ? cs.getNoPower()
					: noPowerWarning);
			setServiceWarning(serviceWarning == null ? cs.getService()
					: serviceWarning);

			// Warnings are disabled when the owner number is empty or "All"
			boolean enable = !TextUtils.isEmpty(cs.getOwnerNumber())
					&& !TextUtils.equals(cs.getOwnerNumber(), "All");
			// The check uses the stored owner number from cs, not the owner field, so an owner
			// edited in the dialog does not change which rows are enabled here.
			setWarningsEnabled(enable);
		}

		if (cs != null && p != null) {
			// A model id from saved state or an earlier choice wins over the setup's pump id.
			// setModelId searches the pumps field, not p.
			if (modelId != Entity.NO_ID) {
				setModelId(modelId);
			} else {
				setModelId(cs.getPumpId());
			}
			modelLayout
					.setOnClickListener(new SetupShowDialogThirteenListener(this));
		}
	}

	/**
	 * An empty or null number is shown as the unknown text; buildCommand later reads that text and
	 * sends the clear code for it.
	 */
	void setOwner(String owner) {
		this.owner = owner;
		ownerText.setText(TextUtils.isEmpty(owner) ? getString(R.string.unknown)
				: owner);
	}

	/**
	 * Switches between two states. Enabled shows the info layout and enables the four warning
	 * rows; disabled hides the info layout and shows the disclaimer and its separator instead.
	 * hasOwner follows the same flag, so buildCommand matches what the screen allows.
	 */
	private void setWarningsEnabled(boolean enable) {
		hasOwner = enable;
		disclaimerLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
		disclaimerSeparator.setVisibility(enable ? View.GONE : View.VISIBLE);
		infoLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
		noPowerLayout.setEnabled(enable);
		serviceLayout.setEnabled(enable);
		lowTempLayout.setEnabled(enable);
		highTempLayout.setEnabled(enable);
	}

	/**
	 * Shows the pump's formatted name when the id matches an entry in pumps. NO_ID, a null list or
	 * an unmatched id all show the unknown text. The id is stored in every case.
	 */
	void setModelId(long modelId) {
		this.modelId = modelId;

		if (modelId != Entity.NO_ID && pumps != null) {
			Pump pump = findPump(modelId);
			if (pump != null) {
				Spanned name = pump.getFormattedName(this);
				modelText.setText(name);
			} else {
				modelText.setText(getString(R.string.unknown));
			}
		} else {
			modelText.setText(getString(R.string.unknown));
		}
	}

	/**
	 * Refills a number dialog on each show with value. It also clears any error shown on the input
	 * and ticks the option checkbox only when value is empty.
	 */
	private void fillNumberDialog(Dialog dialog, String value) {
		InputDialog inputDialog = (InputDialog) dialog;
		EditText editText = (EditText) inputDialog.findViewById(R.id.text_input);
		CheckBox emptyBox = (CheckBox) ((EditComboDialog) dialog)
				.findViewById(R.id.checkbox_editcombo_dialog_option1);
		if (emptyBox == null || editText == null) {
			return;
		}

		editText.setText(value);
		editText.setError(null);
		emptyBox.setChecked(TextUtils.isEmpty(value));

	}

	void setUser1(String user1) {
		this.user1 = user1;
		user1Text.setText(TextUtils.isEmpty(user1) ? getString(R.string.unknown)
				: user1);
	}

	/**
	 * Searches the list in order by id and returns null when nothing matches; pumps must not be
	 * null.
	 */
	private Pump findPump(long id) {
		for (int i = 0; i < pumps.size(); i++) {
			if (id == ((Pump) pumps.get(i)).getId()) {
				return (Pump) pumps.get(i);
			}
		}
		return null;
	}

	void setUser2(String user2) {
		this.user2 = user2;
		user2Text.setText(TextUtils.isEmpty(user2) ? getString(R.string.unknown)
				: user2);
	}

	/**
	 * Returns 0 when no pump matches, so the model dialog preselects the first entry when modelId
	 * is NO_ID or unknown. For example, an id held at position 2 gives 2, and an absent id gives
	 * 0.
	 */
	private int indexOfPump(long id) {
		for (int i = 0; i < pumps.size(); i++) {
			if (id == ((Pump) pumps.get(i)).getId()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Called from onCreate, and the receivers are removed in onDestroy, so setup replies and error
	 * messages reach the activity for its whole life, including while it is stopped.
	 */
	private void registerReceivers() {
		setupReceiver = new SetupUpdateReceiver(this);
		IntentFilter filter = new IntentFilter(
				"fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP");
		registerReceiver(setupReceiver, filter);

		errorReceiver = new SetupErrorReceiver(this);
		IntentFilter errorFilter = new IntentFilter(
				"fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR");
		registerReceiver(errorReceiver, errorFilter);
	}

	/**
	 * Zero and blank are shown as no_warning; any other value uses the degrees format. The high
	 * temperature setter follows the same rule.
	 */
	void setLowTempWarning(String lowTempWarning) {
		this.lowTempWarning = showOptionalValue(lowTempText, lowTempWarning,
				R.string.no_warning, R.string.x_degrees_of_celsius);
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; the
	 * exception is logged so onDestroy still completes.
	 */
	private void unregisterReceivers() {
		try {
			if (setupReceiver != null)
				unregisterReceiver(setupReceiver);
			if (errorReceiver != null)
				unregisterReceiver(errorReceiver);
		} catch (IllegalArgumentException ex) {
			log.error("unregisterReceivers", ex);
		}
	}

	final void setHighTempWarning(String highTempWarning) {
		this.highTempWarning = showOptionalValue(highTempText,
				highTempWarning, R.string.no_warning,
				R.string.x_degrees_of_celsius);
	}

	/**
	 * Shows the progress dialog with the timeout flag set, which onPrepareDialog reads to arm a
	 * TimeOutTask. It then sends the setup request and marks waitingForReplay. Nothing happens
	 * without a controller.
	 */
	final void requestSetupReplay() {
		if (controller != null) {
			Bundle extras = new Bundle();
			extras.putBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT", true);
			showDialog(1, extras);
			CommandBuilder builder = controller.newCommandBuilder();
			builder.append(builder.getSetupCommand());
			this.controller.send(this, builder.build(), this);
			waitingForReplay = true;
		}
	}

	/**
	 * The no power value is formatted with x_hours and the service value with x_days; both store
	 * "" for "0".
	 */
	final void setNoPowerWarning(String noPowerWarning) {
		this.noPowerWarning = showOptionalValue(noPowerText, noPowerWarning,
				R.string.no_warning, R.string.x_hours);
	}

	final void setServiceWarning(String serviceWarning) {
		this.serviceWarning = showOptionalValue(serviceText, serviceWarning,
				R.string.no_warning, R.string.x_days);
	}

	/**
	 * Used both when creating and when refilling warning dialogs, so the input opens empty instead
	 * of showing a display placeholder.
	 */
	private String blankIfNoWarning(String warningValue) {
		return TextUtils.equals(warningValue, getString(R.string.no_warning))
				|| TextUtils.equals(warningValue, getString(R.string.unknown))
				|| TextUtils.equals(warningValue, null) ? "" : warningValue;
	}

	/**
	 * Maps "All", NONE_NAME, the unknown text and null to "", so a number dialog opens empty.
	 */
	private String blankIfUnset(String value) {
		return TextUtils.equals(value, "All")
				|| TextUtils.equals(value, emptyValue)
				|| TextUtils.equals(value, getString(R.string.unknown))
				|| TextUtils.equals(value, null) ? "" : value;
	}

	/**
	 * Afterwards every field is null and modelId is NO_ID, so the next showSetup takes all values
	 * from the setup it is given.
	 */
	protected void resetState() {
		owner = null;
		user1 = null;
		user2 = null;
		lowTempWarning = null;
		highTempWarning = null;
		noPowerWarning = null;
		serviceWarning = null;
		modelId = Entity.NO_ID;

	}

	/**
	 * The progress dialog has no timeout here and is removed right after send returns. The debug
	 * lines read setup, so it must be set by this point.
	 */
	protected void sendSetup() {
		if (controller != null) {
			showDialog(1);
			controller.send(this, buildCommand(controller), this);
			removeDialog(1);

			log.debug("sendSetup owner " + ownerText.getText()
					+ " / setup value: " + setup.getOwnerNumber());
			log.debug("sendSetup user1 " + user1Text.getText()
					+ " / setup value: " + setup.getUsers());
			log.debug("sendSetup user2 " + user2Text.getText()
					+ " / setup value: " + setup.getAlternateUsers());

		}
	}

	/**
	 * Only successful results for request code 6 are used. The picked number goes into the input
	 * of the number dialog that is still showing and is dropped if that dialog has closed.
	 */
	@Override
protected void onActivityResult(final int requestCode,
		final int resultCode, final Intent data) {
	// 6: contact number picked for the number dialog
	if (requestCode == 6
			&& resultCode == RESULT_OK) {
		log.debug("data uri:" + data.getData());
		if (currentTextDialog != null && currentTextDialog.isShowing()) {
			EditText et = (EditText) currentTextDialog
					.findViewById(R.id.text_input);
			AppUtils.setNumberFromContact(this, data.getData(), et);
		}
	}
}

	@Override
	public void onCommandSendFailure(Device controller, Command cmd) {
		log.debug("onCommandSendFailure, controller: " + controller
				+ ", command: " + cmd);
		waitingForReplay = false;
		removeDialog(1);
		showDialog(3);
	}

	@Override
	public void onCommandSent(Device controller, Command cmd) {
		log.debug("onCommandSent, controller: " + controller + ", command: "
				+ cmd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity_layout);

		// Stays NO_ID when the intent has no extras or no id extra.
		controllerId = Entity.NO_ID;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			controllerId = extras.getLong("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID",
					Entity.NO_ID);
		}

		// finish() does not return from onCreate, so the view setup below still runs before the
		// activity closes.
		if (controllerId == Entity.NO_ID) {
			log.error("No controller id given! Aborting ..");
			setResult(RESULT_CANCELED);
			finish();
		}

		headerText = (TextView) findViewById(R.id.text_setup_header);
		modelLayout = (LinearLayout) findViewById(R.id.layout_setup_model);
		modelText = (TextView) findViewById(R.id.text_setup_model);
		ownerLayout = (LinearLayout) findViewById(R.id.layout_setup_owner);
		ownerText = (TextView) findViewById(R.id.text_setup_owner);
		user1Layout = (LinearLayout) findViewById(R.id.layout_setup_user1);
		user1Text = (TextView) findViewById(R.id.text_setup_user1);
		user2Layout = (LinearLayout) findViewById(R.id.layout_setup_user2);
		user2Text = (TextView) findViewById(R.id.text_setup_user2);
		lowTempLayout = (LinearLayout) findViewById(R.id.layout_setup_notification_low_temp);
		lowTempText = (TextView) findViewById(R.id.text_setup_notification_low_temp);
		highTempLayout = (LinearLayout) findViewById(R.id.layout_setup_notification_high_temp);
		highTempText = (TextView) findViewById(R.id.text_setup_notification_high_temp);
		noPowerLayout = (LinearLayout) findViewById(R.id.layout_setup_notification_no_power);
		noPowerText = (TextView) findViewById(R.id.text_setup_notification_no_power);
		serviceLayout = (LinearLayout) findViewById(R.id.layout_setup_notification_service);
		serviceText = (TextView) findViewById(R.id.text_setup_notification_service);
		infoLayout = (ViewGroup) findViewById(R.id.layout_setup_notification_info);
		disclaimerSeparator = findViewById(R.id.separator_setup_notification_disclaimer);
		// The disclaimer starts hidden; setWarningsEnabled later decides whether it appears.
		disclaimerSeparator.setVisibility(View.GONE);
		disclaimerLayout = (ViewGroup) findViewById(R.id.layout_setup_notification_disclaimer);
		disclaimerLayout.setVisibility(View.GONE);
		updateButton = (Button) findViewById(R.id.button_setup_update);
		// Both buttons stay disabled until showSetup has a controller to attach listeners to.
		updateButton.setEnabled(false);

		waitingForReplay = false;
		modelId = Entity.NO_ID;

		// Restores the objects and edited values written by onSaveInstanceState. Restored values
		// override the loaded setup, because showSetup fills only null fields.
		if (savedInstanceState != null) {
			waitingForReplay = savedInstanceState.getBoolean(
					"fi.cyvara.combicontrol.STATE_WAITING_FOR_REPLAY", false);
			controller = (Controller) savedInstanceState
					.getSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER");
			setup = (ControllerSetup) savedInstanceState
					.getSerializable("fi.cyvara.combicontrol.STATE_SETUP");
			// The pump list was saved wrapped in a SerializableList, so it is unwrapped from that
			// object's list field.
			SerializableList savedPumps = (SerializableList) savedInstanceState
					.getSerializable("fi.cyvara.combicontrol.STATE_PUMPS");
			if (savedPumps != null) {
				pumps = savedPumps.list;
			}

			owner = savedInstanceState.getString("fi.cyvara.combicontrol.STATE_OWNER");
			user1 = savedInstanceState.getString("fi.cyvara.combicontrol.STATE_USER1");
			user2 = savedInstanceState.getString("fi.cyvara.combicontrol.STATE_USER2");
			lowTempWarning = savedInstanceState.getString("fi.cyvara.combicontrol.STATE_TEMP");
			highTempWarning = savedInstanceState
					.getString("fi.cyvara.combicontrol.STATE_HIGH_TEMP");
			noPowerWarning = savedInstanceState
					.getString("fi.cyvara.combicontrol.STATE_POWER");
			serviceWarning = savedInstanceState
					.getString("fi.cyvara.combicontrol.STATE_SERVICE");
			modelId = savedInstanceState.getLong("fi.cyvara.combicontrol.STATE_MODEL_ID",
					Entity.NO_ID);
		}

		sendButton = (Button) findViewById(R.id.button_setup_send);
		sendButton.setEnabled(false);

		database = new ConfigStore(this);

		// The default result is cancel with the controller id, so leaving without a later
		// setResult still reports which controller this was.
		Intent data = new Intent();
		data.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", controllerId);
		setResult(RESULT_CANCELED, data);

		registerReceivers();
		log.debug("SetupActivity started");
	}

	/**
	 * Builds each managed dialog the first time its id is shown. Later shows reuse the same
	 * object, so values that can change are refilled in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle extras) {
		Dialog dialog = null;

		switch (id) {
		case 0: // confirm asking the setup
			dialog = DialogFactory
					.createConfirmDialog(
							this,
							R.string.confirm,
							R.string.confirm_send_ask_setup_command,
							R.string.ok,
							new SetupConfirmClickListener(
									this));
			break;
		case 4: // confirm sending the setup
			dialog = DialogFactory.createConfirmDialog(this, R.string.confirm,
					R.string.confirm_send_set_setup_command, R.string.ok,
					new SetupSendClickListener(this));
			break;
		case 1: // please wait
			dialog = DialogFactory.createProgressDialog(this,
					R.string.please_wait);
			break;
		case 2: // no answer to setup request
			dialog = DialogFactory.createErrorDialog(this, R.string.sorry,
					R.string.error_dialog_setup_no_answer, R.string.ok, null);
			break;
		case 6: // owner number
			// Number dialogs cap input at 16 characters, use the phone keyboard and offer a
			// contact picker. The checkbox starts ticked when the current number is blank.
			String ownerNumber = blankIfUnset(owner);
			InputFilter ownerFilter = new InputFilter.LengthFilter(16);
			currentTextDialog = DialogFactory.createEditComboDialog(this, ownerNumber,
					R.string.change_controller_owner_number_title,
					R.string.change_controller_owner_number_msg,
					R.string.no_owner2, TextUtils.isEmpty(ownerNumber), R.string.ok,
					null, InputType.TYPE_CLASS_PHONE, new InputFilter[] { ownerFilter }, createContactPickerLauncher(6));
			SetupOwnerClickListener ownerListener = new SetupOwnerClickListener(this);
			currentTextDialog.setPositiveButton(R.string.ok, ownerListener, false);
			dialog = currentTextDialog;
			break;
		case 14: // user 1 number
			String user1Number = blankIfUnset(user1);
			InputFilter user1Filter = new InputFilter.LengthFilter(16);
			currentTextDialog = DialogFactory.createEditComboDialog(this, user1Number,
					R.string.change_controller_user1_number_title,
					R.string.change_controller_user1_number_msg,
					R.string.no_user_specified, TextUtils.isEmpty(user1Number),
					R.string.ok, null, InputType.TYPE_CLASS_PHONE,
					new InputFilter[] { user1Filter }, createContactPickerLauncher(6));
			SetupNumberClickListener user1Listener = new SetupNumberClickListener(
					this);
			currentTextDialog.setPositiveButton(R.string.ok, user1Listener,
					false);
			dialog = currentTextDialog;
			break;
		case 16: // user 2 number
			String user2Number = blankIfUnset(user2);
			InputFilter user2Filter = new InputFilter.LengthFilter(16);
			currentTextDialog = DialogFactory.createEditComboDialog(this, user2Number,
					R.string.change_controller_user2_number_title,
					R.string.change_controller_user2_number_msg,
					R.string.no_user_specified, TextUtils.isEmpty(user2Number),
					R.string.ok, null, InputType.TYPE_CLASS_PHONE,
					new InputFilter[] { user2Filter }, createContactPickerLauncher(6));
			SetupSecondNumberClickListener user2Listener = new SetupSecondNumberClickListener(
					this);
			currentTextDialog.setPositiveButton(R.string.ok, user2Listener,
					false);
			dialog = currentTextDialog;
			break;
		case 9: // low temperature warning
			String lowTemp = blankIfNoWarning(lowTempWarning);
			// Warning inputs take at most two characters and use the number keyboard.
			InputFilter lowTempFilter = new InputFilter.LengthFilter(2);
			EditComboDialog lowTempDialog = DialogFactory.createEditComboDialog(
					this,
					lowTemp,
					R.string.change_controller_temp_warning_title,
					R.string.change_controller_temp_warning_msg,
					R.string.no_warning,
					TextUtils.isEmpty(lowTemp),
					R.string.ok,
					null,
					InputType.TYPE_CLASS_NUMBER,
					new InputFilter[] { lowTempFilter },
					null);
			SetupTemperatureClickListener temperatureListener = new SetupTemperatureClickListener(
					this);
			lowTempDialog.setPositiveButton(R.string.ok, temperatureListener,
					false);
			dialog = lowTempDialog;
			lowTempDialog
					.setOnDismissListener(new SetupClearErrorDismissListener(
							this));

			break;
		case 17: // high temperature warning
			String warningValue = blankIfNoWarning(highTempWarning);

			SetupHighTempClickListener highTempListener = new SetupHighTempClickListener(
					this);
			InputFilter highTempFilter = new InputFilter.LengthFilter(2);
			EditComboDialog highTempDialog = DialogFactory.createEditComboDialog(
					this,
					warningValue,
					R.string.title_high_temp_alarm_dialog,
					R.string.msg_high_temp_alarm,
					R.string.no_warning,
					TextUtils.isEmpty(warningValue),
					R.string.ok,
					null,
					InputType.TYPE_CLASS_NUMBER,
					new InputFilter[] { highTempFilter },
					null);
			highTempDialog.setPositiveButton(R.string.ok, highTempListener,
					false);
			highTempDialog
					.setOnDismissListener(new SetupClearErrorDismissListener(
							this));
			dialog = highTempDialog;

			break;
		case 8: // no power warning
			String noPower = blankIfNoWarning(noPowerWarning);
			SetupPowerValueClickListener powerListener = new SetupPowerValueClickListener(
					this);
			InputFilter powerFilter = new InputFilter.LengthFilter(2);
			EditComboDialog dialogPower = DialogFactory.createEditComboDialog(
					this,
					noPower,
					R.string.change_controller_nopower_warning_title,
					R.string.change_controller_nopower_warning_msg,
					R.string.no_warning,
					TextUtils.isEmpty(noPower),
					R.string.ok,
					null,
					InputType.TYPE_CLASS_NUMBER,
					new InputFilter[] { powerFilter },
					null);
			dialogPower.setPositiveButton(R.string.ok, powerListener, false);
			dialogPower
					.setOnDismissListener(new SetupClearErrorDismissListener(
							this));
			dialog = dialogPower;
			break;
		case 11: // service warning
			// The service warning offers a list of choices from WarningAdapter instead of free
			// input, so onPrepareDialog has no case for it.
			SetupChoiceSelectClickListener serviceListener = new SetupChoiceSelectClickListener(this);
			dialog = DialogFactory.createListDialog(
					this, 
					R.string.change_controller_service_warning_title, 
					R.string.change_controller_service_warning_msg,
					new WarningAdapter(this), 
					serviceListener);

			break;
		case 3: // sending the SMS failed
			dialog = DialogFactory.createErrorDialog(this, R.string.sorry,
					R.string.error_dialog_status_sms_fail, R.string.ok, null);
			break;
		case 13: // pump model
			SetupMultiChoiceListener modelListener = new SetupMultiChoiceListener(
					this);
			// The checked entry comes from modelId at creation time only, since onPrepareDialog
			// has no case 13. controller must be set before this dialog is opened.
			dialog = DialogFactory.createSingleChoiceDialog(this,
					AppUtils.buildPumpChoices(this, pumps, controller.getAccessCode()),
					indexOfPump(modelId),
					modelListener);

			break;
		default:
			dialog = super.onCreateDialog(id, extras);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has restored state. If the controller, setup and pumps all came
		// back, they are shown directly; otherwise everything is loaded again from the database
		// for controllerId, even when only part was restored.
		if (controller != null && setup != null && pumps != null) {
			log.debug("No need to load data from database, objects already in memory ..");
			showSetup(controller, setup, pumps);

		} else {
			log.debug("Loading data from db ..");
			loadFromDatabase(controllerId);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle extras) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		// Each show of the progress dialog gets a fresh TimeOutTask and listeners. The timeout
		// applies only when the extras carry the flag, which requestSetupReplay sets and sendSetup
		// does not.
		case 1:
			boolean timeout = extras != null
					&& extras.getBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT");
			PendingDialogDismissListener dismissListener = new PendingDialogDismissListener(this);
			TimeOutTask timeoutTask = new TimeOutTask();
			dialog.setOnShowListener(new ShowTimeoutOnShowListener(this, timeout, timeoutTask, dismissListener));
			dialog.setOnCancelListener(new CancelTaskOnCancelListener(this, timeout, timeoutTask));
			break;
		case 6:
			// Reassigned on every show because onCreateDialog runs only once per id, and the
			// contact result must reach the dialog now on screen.
			currentTextDialog = (InputDialog) dialog;
			fillNumberDialog(dialog, blankIfUnset(owner));
			break;
		case 14:
			currentTextDialog = (InputDialog) dialog;
			fillNumberDialog(dialog, blankIfUnset(user1));
			break;
		case 16:
			currentTextDialog = (InputDialog) dialog;
			fillNumberDialog(dialog, blankIfUnset(user2));
			break;
		case 17:
			// Warning dialogs are refilled from the current fields, so a reused dialog does not
			// keep text from its last use.
			fillWarningDialog(dialog, highTempWarning);
			break;
		case 9:
			fillWarningDialog(dialog, lowTempWarning);
			break;
		case 8:
			fillWarningDialog(dialog, noPowerWarning);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Objects are saved only when set, so onCreate gets null for missing ones and onPostCreate
		// reloads from the database. Null strings are saved as null, which keeps the
		// null-means-not-edited rule after recreation.
		if (controller != null) {
			state.putSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER", controller);
		}
		if (setup != null) {
			state.putSerializable("fi.cyvara.combicontrol.STATE_SETUP", setup);
		}
		if (pumps != null) {
			state.putSerializable("fi.cyvara.combicontrol.STATE_PUMPS", new SerializableList(pumps));
		}

		state.putBoolean("fi.cyvara.combicontrol.STATE_WAITING_FOR_REPLAY", waitingForReplay);
		state.putString("fi.cyvara.combicontrol.STATE_OWNER", owner);
		state.putString("fi.cyvara.combicontrol.STATE_USER1", user1);
		state.putString("fi.cyvara.combicontrol.STATE_USER2", user2);
		state.putString("fi.cyvara.combicontrol.STATE_TEMP", lowTempWarning);
		state.putString("fi.cyvara.combicontrol.STATE_HIGH_TEMP", highTempWarning);
		state.putString("fi.cyvara.combicontrol.STATE_POWER", noPowerWarning);
		state.putString("fi.cyvara.combicontrol.STATE_SERVICE", serviceWarning);
		state.putLong("fi.cyvara.combicontrol.STATE_MODEL_ID", modelId);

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
