/*
 * Displays one controller event passed in the starting intent. onCreate reads a serialized
 * ControllerEvent and an optional controller name from the extras, then chooses a renderer from
 * the intent action and the event's class. Each renderer sets the header and formats the event
 * text with the controller name into an HTML string resource. When no name was passed, the
 * renderer looks the controller up in ConfigStore by id and, failing that, shows the numeric id.
 * With no event at all, the activity finishes.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerEvent;
import fi.cyvara.combicontrol.model.Intervals;
import fi.cyvara.combicontrol.model.WarningEvent;

public class MessageActivity extends Activity implements Intervals {

	private AbstractLogger logger = AbstractLogger.getLogger("MessageActivity");
	private TextView headerView;
	private TextView contentView;

	/**
	 * Needs headerView and contentView, which onCreate assigns before calling this. Example: with
	 * an empty name and no stored controller for id 12, the text names the controller "12".
	 */
	private void showError(String controllerName, AlarmEvent error) {
		logger.debug("displayErrorMessage");

		headerView.setText(R.string.device_error);

		if (TextUtils.isEmpty(controllerName)) {
			// Look up the controller name by id
			Controller controller = new ConfigStore(this).getController(error.getControllerId());

			if (controller != null) {
				controllerName = controller.getName();
			}

			if (TextUtils.isEmpty(controllerName)) {
				controllerName = String.valueOf(error.getControllerId());
			}

		}

		// Types 1 to 3 use HTML templates for invalid command, missing rights and invalid pump
		// command. Any other type shows the raw message, which is not parsed as HTML.
		switch (error.getType()) {
		case 1:
			contentView
					.setText(Html.fromHtml(getString(
							R.string.error_controller_invalid_command,
							controllerName, error.getMessage())));
			break;
		case 2:
			contentView.setText(Html.fromHtml(getString(
					R.string.error_controller_no_rights, controllerName,
					error.getMessage())));
			break;
		case 3:
			contentView.setText(Html.fromHtml(getString(
					R.string.error_controller_invalid_pump_command,
					controllerName, error.getMessage())));
			break;
		default:
			contentView.setText(error.getMessage());
			break;
		}
	}

	/**
	 * Generic path for any event that matched neither action branch. This includes an AlarmEvent
	 * or WarningEvent sent with a different action.
	 */
	private void showMessage(String controllerName, ControllerEvent message) {
		logger.debug("displayMessage");

		headerView.setText(R.string.device_message);

		if (TextUtils.isEmpty(controllerName)) {
			Controller controller = new ConfigStore(this)
					.getController(message.getControllerId());

			if (controller != null) {
				controllerName = controller.getName();
			}

			if (TextUtils.isEmpty(controllerName)) {
				controllerName = String.valueOf(message.getControllerId());
			}
		}

		contentView.setText(Html.fromHtml(getString(
				R.string.message_controller_generic, controllerName,
				message.getMessage())));
	}

	private void showWarning(String controllerName, WarningEvent warning) {
		logger.debug("displayWarningMessage");

		headerView.setText(R.string.device_alarm);
		if (TextUtils.isEmpty(controllerName)) {
			// Look up the controller name by id
			Controller controller = new ConfigStore(this).getController(warning.getControllerId());

			if (controller != null) {
				controllerName = controller.getName();
			}

			if (TextUtils.isEmpty(controllerName)) {
				controllerName = String.valueOf(warning.getControllerId());
			}

		}

		// Type 1 is low temperature, 2 no power, 3 service and 4 high temperature, following the
		// resource names. Other types fall back to the raw message.
		switch (warning.getType()) {
		case 4:
			contentView.setText(Html.fromHtml(getString(
					R.string.warning_controller_high_temp, controllerName,
					warning.getMessage())));
			break;
		case 2:
			contentView.setText(Html.fromHtml(getString(
					R.string.warning_controller_no_power, controllerName,
					warning.getMessage())));
			break;
		case 3:
			contentView.setText(Html.fromHtml(getString(
					R.string.warning_controller_service, controllerName,
					warning.getMessage())));
			break;
		case 1:
			contentView.setText(Html.fromHtml(getString(
					R.string.warning_controller_low_temp, controllerName,
					warning.getMessage())));
			break;
		default:
			contentView.setText(warning.getMessage());
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_activity_layout);

		contentView = (TextView) findViewById(R.id.text_message_content);
		headerView = (TextView) findViewById(R.id.text_message_header);

		// The action may be null. Every check below tests it with isEmpty before calling
		// startsWith.
		String action = getIntent().getAction();
		ControllerEvent message = null;
		String controllerName = null;

		Bundle extras = getIntent().getExtras();

		// Both extras are optional. Without a bundle, message stays null and the activity finishes
		// below.
		if (extras != null) {

			if (extras
					.getSerializable("fi.cyvara.combicontrol.EXTRA_DATAOBJECT_MESSAGE") != null) {
				message = (ControllerEvent) extras
						.getSerializable("fi.cyvara.combicontrol.EXTRA_DATAOBJECT_MESSAGE");
			}

			controllerName = extras
					.getString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME");
		}

		// The action is matched with startsWith, so an action with extra text after the base name
		// still matches. The instanceof test keeps a mismatched action and event pair away from
		// the cast and sends it to showMessage instead.
		if (!TextUtils.isEmpty(action)
				&& action.startsWith("fi.cyvara.combicontrol.ACTION_SHOW_ERROR")
				&& message instanceof AlarmEvent) {
			showError(controllerName, (AlarmEvent) message);
		} else if (!TextUtils.isEmpty(action)
				&& action.startsWith("fi.cyvara.combicontrol.ACTION_SHOW_WARNING")
				&& message instanceof WarningEvent) {
			showWarning(controllerName, (WarningEvent) message);
		} else if (message != null) {
			showMessage(controllerName, message);
		} else {
			logger.debug("MessageActivity: Nothing to display!");
			// finish only schedules the close; onCreate carries on and still logs that it started.
			finish();
		}

		logger.debug("MessageActivity started");
	}
}
