/*
 * Lets the user pick controllers for a new group, using a name field and a multi-choice list, or
 * change the members of an existing group when started with ACTION_EDIT_GROUP and an
 * EXTRA_GROUP_ID. onCreate chooses the mode and wires the views. onPostCreate then runs
 * GroupLoader on a background thread with a main-looper Handler, and displayData fills the list
 * from a group and its controller list. Checked positions survive recreation through a saved
 * boolean array. saveGroup shows the same progress dialog and runs GroupSaver in the same way.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.Intervals;

import java.util.ArrayList;

public class GroupActivity extends Activity
    implements
        Intervals {

    /**
     * ControllerActivity uses this action to start the activity in create mode.
     */
    public static String    ACTION_CREATE_GROUP = "fi.cyvara.combicontrol.ACTION_CREATE_GROUP";
    public static String    ACTION_EDIT_GROUP   = "fi.cyvara.combicontrol.ACTION_EDIT_GROUP";

    private AbstractLogger         log                 = AbstractLogger
            .getLogger("GroupActivity");

    private Button          addButton;
    EditText        groupNameField;
    ListView        groupList;
    private TextView        noControllersText;

    ArrayList<Controller>              controllers;
    ControllerGroup                    group;

    /**
     * Holds the checked state restored from saved state. When it is non-null, it takes priority
     * over the group's stored members in displayData.
     */
    private boolean[]       checkedItems;
    String          mode;

    /**
     * Set only in edit mode, and left at 0 otherwise.
     */
    long                            groupId;
    ConfigStore                 database;

    /**
     * Set checked checkboxes that are in given group
     */
    private void checkControllersOfGroup(final ControllerGroup group) {
        // List positions must line up with indexes into controllers, which holds because
        // displayData builds the adapter from that list in the same order.
        final int itemCount = groupList.getCount();
        for (int i = 0; i < itemCount; i++) {
            if (group.hasController(controllers.get(i).getId())) {
                groupList.setItemChecked(i, true);
            } else {
                groupList.setItemChecked(i, false);
            }
        }
    }

    final void displayData(ControllerGroup group, ArrayList<Controller> controllers) {
        this.group = group;
        this.controllers = controllers;
        log.debug("displayData, have existing group:" + (group != null));
        // With no controllers, the list is hidden and the add button keeps the disabled state set
        // in onCreate.
        if (controllers.size() == 0) {
            noControllersText.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        } else {
            noControllersText.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);

            final String[] names = new String[controllers.size()];

            for (int i = 0; i < names.length; i++) {
                names[i] = controllers.get(i).getName();
            }

            groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            TextArrayAdapter adapter = new TextArrayAdapter(this,
                    R.layout.group_checkbox_item, names);

            groupList.setAdapter(adapter);

            // Positions beyond the saved array start unchecked. For example, a saved array of
            // length 2 with a list of 3 leaves index 2 unchecked.
            if (checkedItems != null) {
                for (int i = 0; i < groupList.getCount(); i++) {
                    if (i < checkedItems.length) {
                        groupList.setItemChecked(i, checkedItems[i]);
                    } else {
                        groupList.setItemChecked(i, false);
                    }
                }
            }

            // The group's members are applied only in edit mode when there is no restored
            // selection, so a selection the user made is not overwritten by the stored membership.
            if (TextUtils.equals(mode, ACTION_EDIT_GROUP)
                    && checkedItems == null) {
                checkControllersOfGroup(group);
            }

            updateAddButtonState();
        }
    }

    private void loadData() {
        log.debug("loadData");
        // Dialog 0 is the progress dialog built in onCreateDialog.
        showDialog(0);
        Handler h = new Handler(getMainLooper());
        new Thread(new GroupLoader(this, h)).start();
    }

    final void saveGroup() {
        log.debug("saveGroup, have existing group: " + (group != null));
        showDialog(0);
        Handler h = new Handler(getMainLooper());
        new Thread(new GroupSaver(this, h)).start();
    }

    /**
     * In edit mode the button is always enabled. In create mode it needs a non-empty name and at
     * least one checked row; for example, a name with no rows checked keeps it disabled.
     */
    protected void updateAddButtonState() {

        if (TextUtils.equals(mode, ACTION_EDIT_GROUP)) {
            addButton.setEnabled(true);
        } else {
            int checkedItemCount = 0;
            SparseBooleanArray items = groupList.getCheckedItemPositions();

            if (items != null) {

                for (int i = 0; i < groupList.getCount(); i++) {
                    if (items.get(i, false)) {
                        checkedItemCount++;
                    }
                }
            }

            addButton.setEnabled(groupNameField.getText().length() > 0
                    && checkedItemCount > 0);
        }

    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.group_activity_layout);

        database = new ConfigStore(this);

        mode = ACTION_CREATE_GROUP;
        // Edit mode needs both the action and the group id extra. An edit action without the extra
        // falls back to create mode.
        if (!TextUtils.isEmpty(getIntent().getAction())
                && TextUtils.equals(getIntent().getAction(), ACTION_EDIT_GROUP)
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("fi.cyvara.combicontrol.EXTRA_GROUP_ID")) {
            mode = getIntent().getAction();
            groupId = getIntent().getExtras().getLong("fi.cyvara.combicontrol.EXTRA_GROUP_ID");
        }

        checkedItems = null;

        if (state != null) {
            checkedItems = state.getBooleanArray("fi.cyvara.combicontrol.STATE_CHECKED_ITEMS");
        }

        TextView heading = (TextView) findViewById(R.id.text_group_header);

        if (TextUtils.equals(mode, ACTION_EDIT_GROUP)) {
            heading.setText(R.string.edit_a_group);
        } else {
            heading.setText(R.string.create_a_group);
        }

        groupList = (ListView) findViewById(R.id.list_group_controllers);
        groupList.setOnItemClickListener(new GroupItemClickListener(this));

        noControllersText = (TextView) findViewById(R.id.text_group_controllers_none);

        View groupNameSeparator = findViewById(R.id.separator_group_name);
        addButton = (Button) findViewById(R.id.btn_group_add);

        addButton.setOnClickListener(new GroupClickListener(this));

        groupNameField = (EditText) findViewById(R.id.text_group_name);
        GroupNameWatcher watcher = new GroupNameWatcher(this);
        groupNameField.addTextChangedListener(watcher);

        if (TextUtils.equals(mode, ACTION_EDIT_GROUP)) {
            groupNameField.setVisibility(View.GONE);
            groupNameSeparator.setVisibility(View.GONE);
        } else {
            groupNameField.setVisibility(View.VISIBLE);
            groupNameSeparator.setVisibility(View.VISIBLE);
        }

        // Starts disabled until updateAddButtonState recomputes it once data is shown or the user
        // changes input.
        addButton.setEnabled(false);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog result;
        switch (id) {
        case 0:
            return DialogFactory.createProgressDialog(this, R.string.please_wait);
        default:
            result = super.onCreateDialog(id, args);
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved only when the list has rows. Otherwise no key is written, and the
        // next onCreate leaves checkedItems null.
        if (groupList != null && groupList.getCount() > 0) {
            SparseBooleanArray items = groupList.getCheckedItemPositions();
            checkedItems = new boolean[groupList.getCount()];
            for (int i = 0; i < groupList.getCount(); i++) {
                checkedItems[i] = items.get(i, false);
            }

            outState.putBooleanArray("fi.cyvara.combicontrol.STATE_CHECKED_ITEMS", checkedItems);
        }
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
