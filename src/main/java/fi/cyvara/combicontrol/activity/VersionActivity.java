/*
 * Shows a controller's version report (firmware, status, voltage, signal, network area, uptime)
 * and lets the user request a fresh report from the controller. The controller id comes from the
 * intent. Saved state restores the controller, the status and waitingForReply, and onPostCreate
 * either displays both objects or loads them on a background thread. Two broadcast receivers, for
 * version and error intents, are registered in onCreate and unregistered in onDestroy. Each
 * display also stores a firmware-derived access code on the controller and saves it when it
 * differs.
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
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.message.AppUtils;
import fi.cyvara.combicontrol.message.TimeOutTask;
import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandBuilder;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;

public class VersionActivity extends Activity implements CommandListener,
        Intervals {

    private BroadcastReceiver versionReceiver, errorReceiver;

    private TextView headerText, firmwareText, statusText, voltageText,
    	signalText, areaText, uptimeText;
    
    private Button updateButton;

    AbstractLogger logger = AbstractLogger.forTag("SetupActivity");

    Controller controller;

    /**
     * The last status shown. It is saved across recreation together with the controller.
     */
    ControllerStatus version;

    /**
     * Set once the version command has been handed to send and cleared on send failure. It is kept
     * across recreation through the saved bundle.
     */
    boolean waitingForReply;

    long controllerId;

    ConfigStore database;

    private void registerReceivers() {

        // Both receivers are kept in fields so unregisterReceivers can remove exactly these
        // instances.
        this.versionReceiver = new VersionStatusReceiver(this);
        IntentFilter versionFilter = new IntentFilter("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_VERSION");
        registerReceiver(this.versionReceiver, versionFilter);

        this.errorReceiver = new VersionErrorReceiver(this);
        IntentFilter errorFilter = new IntentFilter("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR");
        registerReceiver(this.errorReceiver, errorFilter);

    }

    private void loadVersion(long id) {
        Handler handler = new Handler(getMainLooper());
        new Thread(new VersionLoader(
                this, id, handler)).start();
    }

    final void displayVersion(Controller controller, ControllerStatus version) {

        // The update button is enabled only when a controller is known. Status fields are filled
        // independently, so a null status leaves them as laid out.
        if (controller != null) {
            headerText.setText(Html.fromHtml(getString(R.string.x_version, controller.getName())));

            this.updateButton.setOnClickListener(new VersionDialogClickListener(this));
            this.updateButton.setEnabled(true);
        }

        // Each field falls back to the unknown string when its value is empty.
        if (version != null) {
            if (TextUtils.isEmpty(version.getFirmwareVersion()))
                this.firmwareText.setText(getString(R.string.unknown));
            else
                this.firmwareText.setText(version.getFirmwareVersion());

            statusText.setText(TextUtils.isEmpty(version.getControllerStatus()) ?
            	getString(R.string.unknown) : version.getControllerStatus());

            areaText.setText(TextUtils.isEmpty(version.getNetworkArea()) ?
            	getString(R.string.unknown) : AppUtils.formatNetworkArea(this, version.getNetworkArea()));

            // A voltage of exactly 0.0 is treated as no reading and shows as unknown.
            voltageText.setText(version.getControllerVoltage() == 0.0 ?
            	getString(R.string.unknown) : getString(R.string.x_volts,
            		String.valueOf(version.getControllerVoltage())));
            
            signalText.setText(TextUtils.isEmpty(version.getNetworkSignal()) ?
            	getString(R.string.unknown) : AppUtils.formatNetworkSignal(this, version.getNetworkSignal()));

            uptimeText.setText(version.getUptimeSince() == null ? getString(R.string.unknown) :
            	AppUtils.formatUptime(this, version.getUptimeSince()));
        }

        // Also called with a null status, in which case the helper changes nothing.
        updateControllerVersionIfNeeded(version);
    }

    private void updateControllerVersionIfNeeded(ControllerStatus status) {

        logger.debug("updateControllerVersionIfNeeded");

        // Without a firmware string there is nothing to derive, so neither the controller nor the
        // database is touched.
        if (this.controller != null && status != null &&
        	!TextUtils.isEmpty(status.getFirmwareVersion())) {

            // Resolves the code from the firmware string and the current access code. When the
            // controller has no access code yet, "1.09" is used as the current value.
            String version = AppUtils.resolveVersion(status.getFirmwareVersion(),
            	(!TextUtils.isEmpty(this.controller.getAccessCode()))?
            		this.controller.getAccessCode() : "1.09");

            // The save happens only when the resolved code differs, so repeated displays of the
            // same status write nothing.
            if (!TextUtils.equals(version, this.controller.getAccessCode())) {

                this.controller.setAccessCode(version);

                this.database.saveController(this.controller);
            }
        }
    }

    private void unregisterReceivers() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is logged instead of ending onDestroy.
        try {

            if (this.versionReceiver != null)
                unregisterReceiver(this.versionReceiver);

            if (this.errorReceiver != null)
                unregisterReceiver(this.errorReceiver);

        } catch (IllegalArgumentException e) {

            logger.error("unregisterReceivers", e);
        }
    }

    final void sendVersionCommand() {
        // Without a controller nothing is shown or sent.
        if (this.controller != null) {

        	Bundle params = new Bundle();
			params.putBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT", true);

			// The Bundle tells onPrepareDialog to enable the timeout for this progress dialog. The
			// dialog is opened before sending, and onCommandSendFailure removes it.
			showDialog(1, params);

            CommandBuilder b = this.controller.newCommandBuilder();

            b.append(b.getVersionCommand());
            this.controller.send(this,
                    b.build(), this);

            this.waitingForReply = true;
        }
    }

    @Override
    public void onCommandSendFailure(Device controller, Command command) {
        logger.debug("onCommandSendFailure, controller: " + controller
                + ", command: " + command);

        // A failed send clears the wait flag, closes the progress dialog and shows failure dialog
        // 3.
        this.waitingForReply = false;

        removeDialog(1);
        showDialog(3);
    }

    @Override
    public void onCommandSent(Device controller, Command command) {
        logger.debug("onCommandSent, controller: " + controller
                + ", command: " + command);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.version_activity_layout);

        this.controllerId = Entity.NO_ID;
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
            this.controllerId = extras.getLong("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID",
                    Entity.NO_ID);

        // finish() does not leave onCreate, so the views and receivers below are still set up.
        if (this.controllerId == Entity.NO_ID) {
            logger.error("No controller id given! Aborting ..");
            super.setResult(RESULT_CANCELED);
            this.finish();
        }

        this.waitingForReply = false;

        // The status and controller are restored here so onPostCreate can show them without a
        // reload.
        if (savedInstanceState != null) {

            this.waitingForReply = savedInstanceState.getBoolean("fi.cyvara.combicontrol.STATE_WAITING_FOR_REPLAY", false);

            this.controller = (Controller) savedInstanceState
                    .getSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER");

            this.version = (ControllerStatus)
            	savedInstanceState.getSerializable("fi.cyvara.combicontrol.STATE_VERSION");
        }

        this.headerText = (TextView) findViewById(R.id.text_version_header);
        this.firmwareText = (TextView) findViewById(R.id.text_version_firmware);
        this.statusText = (TextView) findViewById(R.id.text_version_status);
        this.voltageText = (TextView) findViewById(R.id.text_version_voltage);
        this.signalText = (TextView) findViewById(R.id.text_version_signal);
        this.areaText = (TextView) findViewById(R.id.text_version_area);
        this.uptimeText = (TextView) findViewById(R.id.text_version_uptime);

        this.updateButton = (Button) findViewById(R.id.button_version_update);
        // Disabled until displayVersion receives a controller.
        this.updateButton.setEnabled(false);

        this.database = new ConfigStore(this);

        // Registered here and removed in onDestroy, so broadcasts are received for the activity's
        // whole lifetime, including while it is stopped.
        registerReceivers();

        logger.debug("VersionActivity started");

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog answer = null;

        switch (id) {

          case 0:
              
              // Confirmation before asking the controller for its version. VersionOkListener
              // handles the OK button.
              answer = DialogFactory.createConfirmDialog(this,
                      R.string.confirm, R.string.confirm_send_ask_version_command,
                              R.string.ok, new VersionOkListener(this));
              break;

          case 1:
              // Progress dialog shown by sendVersionCommand and prepared with its timeout in
              // onPrepareDialog.
              answer = DialogFactory.createProgressDialog(
                        this, R.string.please_wait);
              break;

          case 2:
              // Info dialog for when the controller gives no answer.
              answer = DialogFactory.createInfoDialog(this,
                        R.string.sorry,
                        R.string.error_dialog_setup_no_answer,
                        R.string.ok, null);        
              break;

          case 3:
              // Info dialog shown by onCommandSendFailure.
              answer = DialogFactory.createInfoDialog(this,
                        R.string.sorry,
                        R.string.error_dialog_status_sms_fail,
                        R.string.ok, null);        
              break;

            default:
                answer = super.onCreateDialog(id, args);
                break;
        }

        return answer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceivers();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Both the status and the controller must have been restored to skip loading. If either is
        // missing, both are loaded again by id.
        if (this.version != null
                && this.controller != null) {
            displayVersion(this.controller, this.version);

        } else {

            loadVersion(this.controllerId);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
        // Every showing of dialog 1 gets a new TimeOutTask, shared by its show and cancel
        // listeners. The timeout is enabled only when the show Bundle sets EXTRA_ENABLE_TIMEOUT,
        // so showDialog(1) without args runs with the timeout disabled.
        case 1:
            
            boolean enableTimeout = (args != null && args.getBoolean("fi.cyvara.combicontrol.EXTRA_ENABLE_TIMEOUT"));

            VersionDismissListener dl = new VersionDismissListener(this);

            TimeOutTask task = new TimeOutTask();

            dialog.setOnShowListener(
                    new ShowTimeoutOnShowListener(this, enableTimeout, task, dl));

            dialog.setOnCancelListener(new CancelTaskOnCancelListener(this, enableTimeout, task));
            
            
            break;        	
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outcicle) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outcicle);

        if (this.version != null)
            outcicle.putSerializable("fi.cyvara.combicontrol.STATE_VERSION", this.version);

        if (this.controller != null)
            outcicle.putSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER", this.controller);

        // The wait flag is always saved. The status and controller are saved only when present.
        outcicle.putBoolean("fi.cyvara.combicontrol.STATE_WAITING_FOR_REPLAY", this.waitingForReply);
    }

}
