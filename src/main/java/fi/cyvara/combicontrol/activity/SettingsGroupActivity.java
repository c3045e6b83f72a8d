/*
 * Shows the settings of one controller group: its name, a comma-separated list of its controllers'
 * names, and a delete confirmation. The group id comes from the launching intent. onCreate aborts
 * without it and restores a serialized group after recreation, and onPostCreate either displays
 * that group or loads it on a background thread with a main-looper Handler. Renaming goes through
 * a managed input dialog that is refilled from the displayed name; the save runs on its own thread
 * while the screen updates at once. Results for request code 5 either reload the group or close
 * this screen, and both set the group id as the result.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.dialog.InputDialog;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;

public class SettingsGroupActivity extends Activity implements Intervals {

        /**
         * Id of the rename dialog. The delete confirmation uses the literal id 0 in
         * onCreateDialog.
         */
        private static final int CHANGED_GROUP_NAME_DIALOG = 1;

        private TextView headerText, groupNameText, controllersText;
        private LinearLayout groupNameLayout, controllersLayout;
        private Button deleteButton;

        private AbstractLogger logger = AbstractLogger.forObject(this);

        long groupId;
        ConfigStore database;

        /**
         * Stays null until it is restored from saved state or loaded. saveGroupName falls back to
         * a database read by groupId.
         */
        protected ControllerGroup group;

        /**
         * Sets RESULT_OK with the group id and does not finish by itself.
         */
        final void returnResult() {
                // Set the result to be delivered back to the resuming activity
                Intent returnData = new Intent();
                returnData.putExtra("fi.cyvara.combicontrol.EXTRA_GROUP_ID", groupId);
                setResult(RESULT_OK, returnData);
        }

        private void loadGroup(long id) {
                // The Handler is bound to the main looper so the loader thread can post the
                // display back to the UI thread.
                Handler handler = new Handler(getMainLooper());
                new Thread(new GroupLoadRunnable(this, id, handler)).start();

        }

        /**
         * Fills the fields and attaches listeners only for a non-null group, so the rows and
         * delete stay inactive until data arrives.
         */
        void displayGroup(ControllerGroup group) {

                if (group != null) {

                        headerText.setText(group.getName());

                        groupNameText.setText(group.getName());
                        groupNameLayout
                                        .setOnClickListener(new SettingsShowDialogOneListener(this));

                        // Joins the controller names with ", ". For example, controllers Pump and
                        // Heater give "Pump, Heater". An empty group shows the not-available
                        // string instead of a blank line.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < group.getControllerCount(); i++) {
                                if (i > 0)
                                        sb.append(", ");
                                Controller controller = group.getController(i);
                                sb.append(controller.getName());
                        }
                        controllersText
                                        .setText(group.getControllerCount() == 0 ? getString(R.string.not_available)
                                                        : sb.toString());
                        controllersLayout
                                        .setOnClickListener(new OpenGroupClickListener(this));

                        // The delete button may be missing from the layout.
                        if (deleteButton != null) {
                                deleteButton.setEnabled(true);
                                deleteButton
                                                .setOnClickListener(new SettingsShowDialogZeroListener(this));
                        }

                } else {
                        logger.error("displayData: Group is null, nothing to display!");
                }

        }

        /**
         * The fallback lookup uses the groupId field, not the id argument. The name is set in
         * memory, persisted on a new thread, and displayed without waiting for the save.
         */
        protected void saveGroupName(long id, String name) {
                if (group == null)
                    group = database.getGroup(this.groupId);
                
                group.setName(name);

                new Thread(new UpdateGroupRunnable(
                                this)).start();

                displayGroup(group);
        }

        @Override
        protected void onActivityResult(int requestCode,
                        int resultCode, Intent data) {

                switch (requestCode) {

                    // With RESULT_OK the group is reloaded and the id is set as the result. Result
                    // code 1, which equals Activity.RESULT_FIRST_USER, sets the result and also
                    // closes this screen. Any other result code is ignored.
                    case 5:

                            if (resultCode == RESULT_OK) {
                                    loadGroup(groupId);
                                    returnResult();
                            } else if (resultCode == 1) {
                                    returnResult();
                                    finish();
                            }
                            break;
                }

                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.settings_group_activity_layout);

                this.headerText = (TextView) findViewById(R.id.text_settings_group_header);
                this.groupNameLayout = (LinearLayout) findViewById(R.id.layout_settings_group_controller_name);
                this.groupNameText = (TextView) findViewById(R.id.text_settings_group_controller_name);
                this.controllersLayout = (LinearLayout) findViewById(R.id.layout_settings_group_controllers);
                this.controllersText = (TextView) findViewById(R.id.text_settings_group_controllers);
                this.deleteButton = (Button) findViewById(R.id.button_settings_group_controller_delete);

                // Delete stays disabled until displayGroup enables it.
                if (this.deleteButton != null)
                        this.deleteButton.setEnabled(false);

                // Get intent and extract group id.
                // It should be provided by the intent sender
                this.groupId = Entity.NO_ID;
                Intent intent = this.getIntent();
                Bundle extras = intent.getExtras();
                if (extras != null)
                        this.groupId = extras.getLong("fi.cyvara.combicontrol.EXTRA_GROUP_ID", Entity.NO_ID);

                // finish() does not leave onCreate, so the remaining setup still runs after a
                // missing id.
                if (this.groupId == Entity.NO_ID) {
                        logger.error("No group id given! Aborting ..");
                        super.setResult(RESULT_CANCELED);
                        this.finish();
                }

                // A restored group lets onPostCreate skip the database load.
                if (savedInstanceState != null)
                        this.group = (ControllerGroup) savedInstanceState
                                        .getSerializable("fi.cyvara.combicontrol.STATE_GROUP");

                this.database = new ConfigStore(this);

                logger.debug("SettingsGroupActivity started, group id: " + this.groupId);

        }

        @Override
        protected Dialog onCreateDialog(int id, Bundle args) {
                Dialog answer = null;

                switch (id) {

                case CHANGED_GROUP_NAME_DIALOG:

                        GroupNameClickListener changeListener = new GroupNameClickListener(
                                        this);

                        // The group's name is read only when the dialog is first built.
                        // onPrepareDialog refreshes the text on every later show.
                        InputDialog inputDialog = DialogFactory
                                        .createInputDialog(this,
                                                        R.id.text_input,
                                                        this.group.getName(),
                                                        R.string.change_group_name_title,
                                                        R.string.change_group_name_msg,
                                                        R.string.ok, null, null,
                                                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                                        	|InputType.TYPE_CLASS_TEXT);

                        inputDialog.setPositiveButton(
                                        R.string.ok, changeListener,
                                        false);

                        inputDialog.setOnShowListener(new GroupNameShowListener(this));

                        answer = inputDialog;
                        break;

                // Delete confirmation, shown with the literal id 0.
                case 0:
                        
                    answer = DialogFactory.createConfirmDialog(this,
                                    R.string.confirm, R.string.confirm_group_delete,
                                    R.string.ok, new RemoveGroupClickListener(this));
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

                // Loads by id when no group was restored; otherwise displays the restored group
                // directly.
                if (this.group == null) {

                        logger.debug("No group in memory, loading from db ..");
                        loadGroup(this.groupId);

                } else {

                        logger.debug("Group already in memory ..");
                        displayGroup(this.group);
                }
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
                super.onPrepareDialog(id, dialog);

                switch (id) {
                // The reused rename dialog gets its error cleared and its text reset from the
                // displayed group name each time it opens.
                case CHANGED_GROUP_NAME_DIALOG:
                        TextView fld = (TextView) dialog.findViewById(R.id.text_input);
                        fld.setError(null);
                        fld.setText(groupNameText.getText());
                        break;
                }
        }

        @Override
        protected void onSaveInstanceState(Bundle outcicle) {
                // Always call the superclass so it can save the view hierarchy state
                super.onSaveInstanceState(outcicle);

                // Only a loaded group is saved, so a recreation without one reloads it from the
                // database.
                if (this.group != null)
                        outcicle.putSerializable("fi.cyvara.combicontrol.STATE_GROUP", this.group);
                
        }
}
