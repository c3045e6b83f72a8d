/*
 * Shows and edits the settings of one controller: its name, its phone number, rows for setup and
 * version, and a delete confirmation. The controller id comes from the launching intent. onCreate
 * aborts without it and restores a serialized controller after recreation. onPostCreate then
 * either displays that controller or starts a background load and hands it a main-looper Handler.
 * Name and number edits go through managed input dialogs that are built once in onCreateDialog and
 * refilled from the visible text in onPrepareDialog. Leaving with back returns the controller id
 * as the result.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.dialog.InputDialog;
import fi.cyvara.combicontrol.message.AppUtils;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;

public class SettingsActivity extends Activity implements Intervals {

        /**
         * Managed dialog ids passed to showDialog and switched on in onCreateDialog and
         * onPrepareDialog, so each must stay unique within this activity.
         */
        private static final int CONFIRM_CONTROLLER_DELETE_DIALOG = 0;
        private static final int CHANGED_CONTROLLER_NAME_DIALOG = 1;
        private static final int CHANGED_CONTROLLER_NUMBER_DIALOG = 2;
        private static final int PLEASE_WAIT_DIALOG = 3;
        private static final int CONTROLLER_EXISTS_DIALOG = 4;

        private TextView headerText, controllerNameText,
                        phoneNumberText;
        private LinearLayout controllerNameLayout, controllerSetupLayout,
                        controllerVersionLayout, phoneNumberLayout;
        private Button deleteButton;

        AbstractLogger logger = AbstractLogger.forObject(this);

        /**
         * Stays null until it is restored from saved state or loaded. saveControllerName also
         * fills it from the database if it is still null.
         */
        Controller controller;
        /**
         * Holds the intent extra, or Entity.NO_ID when the extra is absent, and is sent back by
         * returnResult.
         */
        long controllerId;

        ConfigStore database;

        /**
         * Only the phone-number dialog is kept in a field, so onActivityResult can write a picked
         * contact number into its text input. The name dialog is a local variable.
         */
        private InputDialog inputDialog;

        /**
         * Only sets RESULT_OK with the id and does not finish, so the caller decides when the
         * activity closes.
         */
        final void returnResult() {
                // Set the result to be delivered back to the resuming activity
                Intent returnData = new Intent();
                returnData.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", controllerId);
                setResult(RESULT_OK, returnData);
        }

        private void loadController(long id) {
                // The load runs on a new thread, and the Handler on the main looper lets the
                // runnable post its result back to the UI thread.
                Handler handler = new Handler(getMainLooper());
                new Thread(new LoadControllerRunnable(
                                this, id, handler)).start();

        }

        /**
         * The id is used only for the fallback database read when no controller is in memory yet.
         * The new name is set in memory first and then persisted by UpdateContactRunnable on its
         * own thread.
         */
        final void saveControllerName(long id, String name) {
                if (controller == null)
                		controller = database.getController(id);

                controller.setName(name);

                new Thread(new UpdateContactRunnable(
                                this)).start();

                // The screen is refreshed at once from memory and does not wait for the background
                // save.
                displayController(controller);
        }

        /**
         * Fills the header and fields and attaches the row click listeners only when a controller
         * is given. Before that, the rows have no listeners and delete stays disabled, so nothing
         * can be edited without data. Each call replaces the listeners with new instances.
         */
        void displayController(Controller controller) {

                if (controller != null) {

                        headerText.setText(controller.getName());
                        controllerNameText.setText(controller.getName());
                        controllerNameLayout
                                        .setOnClickListener(new OpenDialogOneClickListener(this));

                        phoneNumberText.setText(controller.getPhoneNumber());
                        phoneNumberLayout
                                        .setOnClickListener(new OpenDialogTwoClickListener(this));

                        controllerSetupLayout
                                        .setOnClickListener(new OpenSetupClickListener(this));
                        controllerVersionLayout
                                        .setOnClickListener(new OpenVersionClickListener(this));

                        // The delete button may be missing from the layout, hence the null check
                        // here and in onCreate.
                        if (deleteButton != null) {
                                deleteButton.setEnabled(true);
                                deleteButton
                                                .setOnClickListener(new OpenDialogZeroClickListener(this));
                        }

                } else {
                        logger.error("displayData: Controller is null, nothing to display!");
                }

        }

        final void updateControllerNumber(long id, String number) {
                // The wait dialog opens before the number change starts on its background thread.
                showDialog(PLEASE_WAIT_DIALOG);

                Handler handler = new Handler(getMainLooper());

                new Thread(new ChangeControllerNumberRunnable(this,
                                id, number, handler)).start();

                // Redisplays the in-memory controller, whose number this method itself does not
                // change.
                displayController(controller);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 6 with RESULT_OK carries a data URI, which
                // AppUtils.setNumberFromContact turns into the number dialog's field. If that
                // dialog is no longer showing, the result is dropped.
                if (requestCode == 6
                                && resultCode == Activity.RESULT_OK) {

                        logger.debug("data uri:" + data.getData());

                        if (inputDialog != null && inputDialog.isShowing()) {

                                EditText fld = (EditText) inputDialog
                                                .findViewById(R.id.text_input);

                                AppUtils.setNumberFromContact(this, data.getData(), fld);
                        }
                }
        }

        @Override
        public void onBackPressed() {
                // The result is set before super, so it is already in place when the default back
                // handling finishes the activity.
                returnResult();
                super.onBackPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.settings_activity_layout);

                headerText = (TextView) findViewById(R.id.text_settings_header);
                controllerNameLayout = (LinearLayout) findViewById(R.id.layout_settings_controller_name);
                controllerNameText = (TextView) findViewById(R.id.text_settings_controller_name);
                controllerSetupLayout = (LinearLayout) findViewById(R.id.layout_settings_controller_setup);
                controllerVersionLayout = (LinearLayout) findViewById(R.id.layout_settings_controller_version);
                phoneNumberLayout = (LinearLayout) findViewById(R.id.layout_settings_controller_telnum);
                phoneNumberText = (TextView) findViewById(R.id.text_settings_controller_telnum);
                deleteButton = (Button) findViewById(R.id.button_settings_controller_delete);

                if (deleteButton != null) {
                        // Delete stays disabled until displayController has a controller to show.
                        deleteButton.setEnabled(false);
                }

                // Get intent and extract controller id.
                // It should be provided by the intent sender
                this.controllerId = Entity.NO_ID;
                Intent intent = this.getIntent();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                        this.controllerId = extras.getLong("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID",
                                        Entity.NO_ID);
                }

                // A missing id cancels the result and finishes, but finish() does not leave
                // onCreate, so the setup below still runs.
                if (this.controllerId == Entity.NO_ID) {
                        logger.error("No controller id given! Aborting ..");
                        super.setResult(RESULT_CANCELED);
                        this.finish();
                }

                // After recreation, the serialized controller lets onPostCreate display it without
                // reading the database again.
                if (savedInstanceState != null) {
                        this.controller = (Controller) savedInstanceState
                                        .getSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER");
                }

                this.database = new ConfigStore(this);

                logger.debug("SettingsActivity started, controller id: " + controllerId);

        }

        @Override
        protected Dialog onCreateDialog(int id, Bundle args) {
                Dialog answer = null;

                switch (id) {
                case CHANGED_CONTROLLER_NAME_DIALOG:
                        // The managed dialog is built only on first show, so this initial text can
                        // go stale. onPrepareDialog overwrites it on every show.
                        InputDialog inputDialog = DialogFactory
                                        .createInputDialog(this,
                                                        R.id.text_input,
                                                        controller.getName(),
                                                        R.string.change_controller_name_title,
                                                        R.string.change_controller_name_msg,
                                                        R.string.ok, null, null,
                                                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                                        	|InputType.TYPE_CLASS_TEXT);

                        inputDialog.setPositiveButton(
                                        R.string.ok,
                                        new ChangeNameClickListener(this),
                                        false);

                        inputDialog.setOnShowListener(new SelectTextOnShowListener(
                                        this));

                        answer = inputDialog;
                        break;

                case CHANGED_CONTROLLER_NUMBER_DIALOG:
                        ChangeDeviceNumberClickListener changeListener = 
                                        new ChangeDeviceNumberClickListener(this);

                        ContactPickCallback callback = 
                                        new ContactPickCallback(this);

                        // Kept in the field so onActivityResult can reach its text input. The
                        // ContactPickCallback is the extra argument that the name dialog passes as
                        // null.
                        this.inputDialog = DialogFactory
                                        .createInputDialog(this,
                                                        R.id.text_input,
                                                        controller.getPhoneNumber(),
                                                        R.string.change_controller_number_title,
                                                        R.string.change_controller_number_msg,
                                                        R.string.ok,
                                                        null,
                                                        callback,
                                                        InputType.TYPE_CLASS_PHONE);

                        this.inputDialog.setPositiveButton(
                                        R.string.ok,
                                        changeListener,
                                        false);

                        this.inputDialog.setOnShowListener(new SelectTextOnShowListener(
                                        this));

                        answer = this.inputDialog;

                        break;

                case PLEASE_WAIT_DIALOG:
                        // Opened by updateControllerNumber while the number change runs.
                        answer = DialogFactory.createProgressDialog(
                                        this, R.string.please_wait);
                        break;

                case CONFIRM_CONTROLLER_DELETE_DIALOG:
                        answer = DialogFactory.createConfirmDialog(this,
                                        R.string.confirm, R.string.confirm_controller_delete,
                                        R.string.ok, new DeleteControllerClickListener(this));
                        break;

                case CONTROLLER_EXISTS_DIALOG:

                        // Its message is filled in onPrepareDialog from the Bundle given to
                        // showDialog.
                        answer = DialogFactory.createInfoDialog(this,
                                        R.string.sorry,
                                        R.string.error_reg_controller_exists,
                                        R.string.ok, null);

                        break;

                default:
                        answer = super.onCreateDialog(id, args);
                        break;
                }

                return answer;
        }

        @Override
        protected void onPostCreate(Bundle savedInstanceState) {
                super.onPostCreate(savedInstanceState);

                // Decides, after onCreate, between displaying the restored controller now and
                // loading it by id on a background thread.
                if (this.controller == null) {
                        logger.debug("No controller in memory, loading from db ..");
                        loadController(this.controllerId);
                } else {

                        logger.debug("Controller already in memory ..");

                        displayController(this.controller);

                }
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
                // Managed dialogs are reused, so each show clears the old error and copies the
                // value currently displayed on screen rather than the controller field. For
                // example, after renaming to "Barn", the name row reads "Barn" and the dialog
                // opens with "Barn".
                switch (id) {
                case CHANGED_CONTROLLER_NAME_DIALOG:
                        TextView fld = (TextView) dialog.findViewById(R.id.text_input);
                        fld.setError(null);
                        fld.setText(controllerNameText.getText());
                        break;

                case CHANGED_CONTROLLER_NUMBER_DIALOG:
                        fld = (TextView) dialog.findViewById(R.id.text_input);
                        fld.setError(null);
                        fld.setText(phoneNumberText.getText());
                        break;

                case CONTROLLER_EXISTS_DIALOG:
                        // This dialog must be shown with a Bundle carrying EXTRA_CONTROLLER_NAME,
                        // because args is read without a null check. The name fills the message's
                        // format argument.
                        String ctrlName = args
                                        .getString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME");

                        InfoDialog infoDlg = (InfoDialog) dialog;
                        infoDlg.setMessage(getString(R.string.error_reg_controller_exists,
                                        ctrlName));

                        break;
                
                default:
                        break;
                }
        }

        @Override
        protected void onSaveInstanceState(Bundle outcicle) {
                // Always call the superclass so it can save the view hierarchy state
                super.onSaveInstanceState(outcicle);

                // Only a loaded controller is saved. Without one, the recreated activity reloads
                // from the database in onPostCreate.
                if (controller != null)
                        outcicle.putSerializable("fi.cyvara.combicontrol.STATE_CONTROLLER", controller);

        }
}
