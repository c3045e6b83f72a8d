/*
 * Hosts a pager of controller and group pages with page-indicator dots, a row of favourite buttons
 * and a shared send button, and keeps them in step from lifecycle, menu and broadcast callbacks.
 * Loading a selection (ControllerLoadThread) and the favourites list (ControllerListLoadRunnable)
 * runs off the main thread, and each gets a Handler made on the UI thread so it can post results
 * back. Three broadcast receivers, registered in onCreate and unregistered in onDestroy, carry
 * configuration, pump and error messages to the activity. The controllerStatuses map, keyed by
 * controller id, is what refreshPumpMode reads to decide whether the first favourite slot acts as
 * T8, acts as T10 or is disabled. Most handlers act on the fragment at the pager's current item,
 * so pagerAdapter has to be set before they run.
 */
package fi.cyvara.combicontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.adapter.CommandablePagerAdapter;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.dialog.DialogFactory;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.fragment.CommandableFragment;
import fi.cyvara.combicontrol.message.StringTranslator;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;
import fi.cyvara.combicontrol.model.Pump;
import fi.cyvara.combicontrol.ui.FavouriteButton;
import fi.cyvara.combicontrol.ui.FavouritesGroup;
import fi.cyvara.combicontrol.ui.FavouritesListener;

import java.util.HashMap;
import java.util.List;

public class ControllerActivity extends FragmentActivity
    implements
        OnPageChangeListener,
        Intervals, FavouritesListener {

    AbstractLogger              log                 	= AbstractLogger
    		.getLogger("ControllerActivity");

    /**
     * Raw map from a controller's getId() value to its stored Pump. It stays null until
     * rebuildControllerStatuses first runs, and refreshPumpMode expects it to be built by then.
     */
    HashMap                 	controllerStatuses;
    ViewPager               	pager;
    CommandablePagerAdapter 	pagerAdapter;
    /**
     * Assigned by updatePageIndicator. updateIndicatorSelection does nothing while it is still
     * null.
     */
    private LinearLayout       	indicatorLayout;
    FavouritesGroup         	favouritesGroup;
    /**
     * Created in onCreate. getControllerStatus also creates it if it is still null.
     */
    ConfigStore             	database;

    /**
     * The receivers are kept in fields so unregisterReceivers can undo exactly these
     * registrations.
     */
    private BroadcastReceiver	confReceiver;
    private BroadcastReceiver 	setupReceiver;
    private BroadcastReceiver 	errorReceiver;
    private int               	noModeValue         = 8;

    /**
     * Draw page indicator dots
     */
    void updatePageIndicator(int count, int selectedIndex) {
        // The layout is looked up again on every call, and the method draws nothing if the content
        // view has no such view.
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_promo_indicator);
        if (indicatorLayout != null) {
            // clear all previous indicators
            indicatorLayout.removeAllViews();

            ImageView iv;

            for (int i = 0; i < count; i++) {
                iv = new ImageView(this);
                // Each dot's view id is its page index, and updateIndicatorSelection compares
                // these ids with the selected index. For example, count 3 with selected 1 gives
                // ids 0, 1 and 2, and only id 1 is drawn active.
                iv.setId(i);
                iv.setImageResource(i == selectedIndex ? R.drawable.ic_pagecntrl_active_with_padding
                        : R.drawable.ic_pagecntrl_with_padding);

                indicatorLayout.addView(iv);
            }
        }
    }

    /**
     * Open controller (type 0) or group (type 1), showing it in ViewPager
     */
    private void openSelection(final long selectedCommandableId,
            int selectedCommandableType) {
        // The Handler is created on the calling UI thread so the load thread can post back to it.
        // The type uses the same encoding that onActivityResult and onSaveInstanceState write, 0
        // for a controller and 1 for a group.
        Handler h = new Handler();
        new ControllerLoadThread(this, h, selectedCommandableId,
                selectedCommandableType).start();
    }

    /**
     * Pushes a received configuration to each cached page whose device is the Controller with this
     * id. Group pages are skipped even if they contain that controller, and pages whose fragment
     * is null are skipped too.
     */
    void updateFragmentsForConf(long controllerId, Configuration conf) {
        CommandableFragment cf;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            cf = (CommandableFragment) pagerAdapter.getFragment(i);
            if (cf != null) {
                Device device = cf.getCommandable();
                if (device instanceof Controller
                        && device.getId() == controllerId) {
                    cf.updateFragmentFromConf(conf);
                }
            }
        }
    }

    /**
     * Create (or clear/update) HashMap of controller statuses
     */
    void rebuildControllerStatuses(final List controllers) {
        // The existing map is cleared and reused, so any holder of the reference sees the rebuilt
        // contents.
        if (controllerStatuses == null) {
            controllerStatuses = new HashMap();
        } else {
            controllerStatuses.clear();
        }

        Pump s;
        // The unchecked cast assumes the list holds only Controllers. Controllers without a stored
        // Pump get no entry, and later lookups for them return null, which refreshPumpMode treats
        // as having no status.
        for (Controller c : (List<Controller>) controllers) {
            s = database.getPump(c.getId());
            if (s != null) {
                controllerStatuses.put(c.getId(), s);
            }
        }
    }

    /**
     * Mark currently-selected page indicator as active
     */
    private void updateIndicatorSelection(int count, int selectedIndex) {
        if (indicatorLayout != null) {
            // When the page count no longer matches the number of dots, for example after a page
            // is added, the dots are rebuilt instead of recoloured.
            if (indicatorLayout.getChildCount() != count) {
                updatePageIndicator(count, selectedIndex);
            } else {

                final int childCount = indicatorLayout.getChildCount();
                ImageView iv;
                for (int i = 0; i < childCount; i++) {
                    iv = (ImageView) indicatorLayout.getChildAt(i);
                    if (iv != null) {
                        iv.setImageResource(iv.getId() == selectedIndex ? R.drawable.ic_pagecntrl_active_with_padding
                                : R.drawable.ic_pagecntrl_with_padding);
                    }
                }
            }
        }
    }

    /**
     * Set up FavouritesGroup and select the given favourite
     */
    private void updateFavouritesGroup(long favouriteId) {
        // The first call binds the view and hooks up the add/remove button with this activity as
        // its listener. Later calls clear the existing buttons before they are reloaded.
        if (favouritesGroup == null) {
            favouritesGroup = (FavouritesGroup) findViewById(R.id.layout_favourites_container);
            favouritesGroup
                    .setAddRemoveButton((Button) findViewById(R.id.btn_addfav));
            favouritesGroup.setOnAddRemoveFavouritesButtonClickedListener(this);
        } else {
            favouritesGroup.removeAllViews();
        }

        Handler h = new Handler();
        // The favourites reload in the background. The selectFavourite call below runs at once and
        // does not wait for this load to finish.
        new Thread(new ControllerListLoadRunnable(this, h)).start();
        log.debug("updateFavouritesGroup favourite id " + favouriteId);

        favouritesGroup.selectFavourite(favouriteId);
    }
    
    /**
     * For a group, the first slot is enabled only when every member has a stored status of the
     * same type and that type is not 8; types 2 and 4 pick T10 and any other type picks T8. For a
     * single device, 2 or 4 pick T10, 1 picks T8, and anything else disables the slot. Example: a
     * group with types 4,4,4 gives T10, while 4,4 plus a member with no status gives disabled.
     */
    final void refreshPumpMode() {
        CommandableFragment fragment = (CommandableFragment) pagerAdapter.getFragment(pager.getCurrentItem());
        Device dev = fragment.getCommandable();
        if (dev instanceof ControllerGroup) {
            ControllerGroup g = (ControllerGroup) dev;
            int controllerCount = g.getControllerCount();
            
            if(controllerCount == 0) {
                return;
            }
                    
            // get by controller id
            Pump status = ((Pump)controllerStatuses.get(g.getController(0).getId()));
            if(status == null) {
                return;
            }
            int pumpMode = status.getType();
            boolean allControllersSameMode = true;
            // A member without a stored status counts as a different mode.
            for(int i=1; i<controllerCount; i++) {
                Pump other = (Pump) controllerStatuses.get(g.getController(i).getId());
                if(other == null || other.getType() != pumpMode) {
                    allControllersSameMode = false;
                    break;
                }
            }
            if(allControllersSameMode && pumpMode != 8) {
                // set T8 or T10
                if(pumpMode == 2 || pumpMode == 4)
                    favouritesGroup.setFirstT10();
                else
                    favouritesGroup.setFirstT8();
            } else {
                favouritesGroup.disableFirst();
            }
        } else {
            Pump status = ((Pump)controllerStatuses.get(dev.getId()));
            if(status != null) {
                int pumpMode = status.getType();
                if(pumpMode == 2 || pumpMode == 4) {
                    favouritesGroup.setFirstT10();
                    log.debug("SET PUMP MODE T10");
                } else if(pumpMode == 1) { // T8
                    log.debug("SET PUMP MODE T8");
                    favouritesGroup.setFirstT8();
                } else
                    favouritesGroup.disableFirst();
            } else {
                favouritesGroup.disableFirst();
                // Returning here skips the T8/T10 re-apply below. The other paths that disable the
                // slot still reach it.
                return;
            }
        }
        
        // A fragment already in T8/T10 mode gets the configuration of the button now in the first
        // slot, so it follows a switch between T8 and T10.
        if(fragment.isT8T10ModeEnabled()) {
            FavouriteButton f = favouritesGroup.getT8T10Button();
            if(f != null) {
                fragment.updateT8T10Mode(f.getConf());
            }
        }
    }
    
    private void registerReceivers() {
        confReceiver = new ControllerConfReceiver(this);
        // Each receiver gets only its own action string, and these strings have to match what the
        // broadcasting side sends.
        IntentFilter filter = new IntentFilter(
                "fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_CONF");
        registerReceiver(confReceiver, filter);
        
        setupReceiver = new ControllerPumpReceiver(this);
        IntentFilter filterSetup = new IntentFilter(
                "fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP");
        registerReceiver(setupReceiver, filterSetup);
        
        errorReceiver = new ControllerIgnoredReceiver(this);
        IntentFilter filterError = new IntentFilter(
                "fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR");
        registerReceiver(errorReceiver, filterError);
    }
    
    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is logged here so onDestroy does not crash.
        try {
            if(confReceiver != null)
                unregisterReceiver(confReceiver);
            
            if(setupReceiver != null)
                unregisterReceiver(setupReceiver);
            
            if(errorReceiver != null)
                unregisterReceiver(errorReceiver);
        } catch (IllegalArgumentException e) {
            log.error("unregisterReceivers", e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The steps run in order: redraw the dots, clear the favourite selection, recompute the
        // T8/T10 slot for the new page's device, then sync the send button with that page.
        updateIndicatorSelection(pagerAdapter.getCount(), position);
        favouritesGroup.clearSelection();
        refreshPumpMode();
        
        // Update send button state
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        f.updateSendButtonSelectedState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFavouriteActivated(Configuration conf) {
        // A favourite and T8/T10 mode are not active together, so the mode is turned off before
        // the favourite is applied. Power is set to ON on the passed Configuration object itself.
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        if (f.isT8T10ModeEnabled()) {
            f.disableT8T10Mode();
        }
        conf.setPower("ON");
        f.setFavouriteConf(conf);
    }

    @Override
    public void onFavouriteRemoveRequested(long id) {
        // The favourite is deleted from storage first and then removed from the on-screen group.
        final ConfigStore cd = new ConfigStore(this);
        cd.deleteFavourite(id);
        favouritesGroup.removeFavourite(id);
    }

    /**
     * Reads straight from storage, not from the controllerStatuses cache.
     */
    public Pump getControllerStatus(long id) {
        if (database == null) {
            database = new ConfigStore(this);
        }
        return database.getPump(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 0 and 3 are the ones onOptionsItemSelected uses for adding a controller and
        // creating a group. When both extras are present, the controller id wins over the group
        // id, and when neither is present nothing is opened.
        final boolean isAddOrCreateRequest = (requestCode == 0
                || requestCode == 1
                || requestCode == 4 || requestCode == 3);

        if (isAddOrCreateRequest && resultCode == Activity.RESULT_OK
                && data != null) {

            final long controllerId = data.getLongExtra(
                    "fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", Entity.NO_ID);
            final long groupId = data.getLongExtra("fi.cyvara.combicontrol.EXTRA_GROUP_ID", Entity.NO_ID);

            if (controllerId != Entity.NO_ID) {
                openSelection(controllerId, 0);
            } else if (groupId != Entity.NO_ID) {
                openSelection(groupId, 1);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller_activity);

        // Lock orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pager = (ViewPager) findViewById(R.id.pager);

        database = new ConfigStore(this);

        // A fresh start opens NO_ID as type 0 with no favourite selected. On restore, any key that
        // onSaveInstanceState skipped reads back as 0 from the Bundle.
        if (savedInstanceState == null) {
            openSelection(Entity.NO_ID, 0);
            updateFavouritesGroup(Entity.NO_ID);

        } else {
            openSelection(
                    savedInstanceState
                            .getLong("fi.cyvara.combicontrol.STATE_SELECTED_COMMANDABLE_ID"),
                    savedInstanceState
                            .getInt("fi.cyvara.combicontrol.STATE_SELECTED_COMMANDABLE_TYPE"));

            updateFavouritesGroup(savedInstanceState
                    .getLong("fi.cyvara.combicontrol.STATE_SELECTED_FAVOURITE_ID"));
        }

        pager.setOnPageChangeListener(this);
        ((Button) findViewById(R.id.btn_send_command))
                .setOnClickListener(new CommandButtonListener(this));
        
        // Registered once per creation and matched by unregisterReceivers in onDestroy.
        registerReceivers();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog result;
        // Dialog 3 is an info dialog whose message is filled in by onPrepareDialog each time it is
        // shown. Dialogs 1 and 4 confirm sending a conf or setup command, and dialog 2 confirms a
        // status request.
        switch (id) {
        case 3:
            result = DialogFactory.createInfoDialog(this,
                    getString(R.string.status_update_title), null,
                    R.string.ok, null);
            break;
        case 4:
            result = DialogFactory.createConfirmDialog(this, R.string.confirm,
                    R.string.confirm_send_set_setup_command, R.string.ok,
                    new ConfirmSendCommandListener(this));
            break;
        case 1:
            result = DialogFactory.createConfirmDialog(this, R.string.confirm,
                    R.string.confirm_send_conf_command, R.string.ok,
                    new ConfirmSendCommandListener(this));
            break;
        case 2:
            result = DialogFactory.createConfirmDialog(this, R.string.confirm,
                    R.string.confirm_send_status_command,
                    R.string.ok, new ConfirmUpdateRequestListener(this));
            break;
        default:
            result = super.onCreateDialog(id, args);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.base_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 42:
            return true;
        case R.id.base_menu_add_controller:
            final Intent addIntent = new Intent(this,
                    RegistrationActivity.class);
            addIntent.setAction("fi.cyvara.combicontrol.ADD_CONTROLLER");
            // Request codes 0 here and 3 below are the ones onActivityResult acts on.
            startActivityForResult(addIntent, 0);
            return true;
        case R.id.base_menu_group_controllers:
            final Intent groupIntent = new Intent(this, GroupActivity.class);
            groupIntent.setAction(GroupActivity.ACTION_CREATE_GROUP);
            startActivityForResult(groupIntent, 3);
            return true;
        case R.id.base_menu_help:
            final Intent helpIntent = new Intent(this,
                    HelpActivity.class);
            startActivity(helpIntent);
            return true;
        }
        return false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // The message is rebuilt on every showing from the args Bundle, which must carry the
        // controller name, power, mode, fan speed, target temperature and room temperature. Power,
        // mode and fan speed are passed through StringTranslator.
        if (id == 3) {
            ((InfoDialog) dialog).setMessage(getString(
                    R.string.status_update_message_with_params,
                    args.getString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME"),
                    StringTranslator.translate(this,
                            args.getString("fi.cyvara.combicontrol.EXTRA_POWER")),
                    StringTranslator.translate(this, args.getString("fi.cyvara.combicontrol.EXTRA_MODE")),
                    StringTranslator.translate(this,
                            args.getString("fi.cyvara.combicontrol.EXTRA_FAN_SPEED")),
                    args.getInt("fi.cyvara.combicontrol.EXTRA_TARGET_TEMP"),
                    args.getInt("fi.cyvara.combicontrol.EXTRA_ROOM_TEMP")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pagerAdapter != null && pager != null) {
            CommandableFragment f = (CommandableFragment) pagerAdapter
                    .getFragment(pager.getCurrentItem());
            // The send button is shown as selected while the current page's fragment is not
            // accepting the next update.
            setSendButtonSelected(!f.isAcceptingNextUpdate());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is saved with the 0/1 encoding that openSelection takes, and any device that is
        // not a Controller is saved as 1. The favourite id is saved in every case, so
        // favouritesGroup must already exist, which updateFavouritesGroup in onCreate ensures.
        if (pagerAdapter != null && pager != null) {
            CommandableFragment f = (CommandableFragment) pagerAdapter
                    .getFragment(pager.getCurrentItem());
            outState.putLong("fi.cyvara.combicontrol.STATE_SELECTED_COMMANDABLE_ID", f
                    .getCommandable().getId());
            outState.putInt("fi.cyvara.combicontrol.STATE_SELECTED_COMMANDABLE_TYPE",
                    (f.getCommandable() instanceof Controller ? 0 : 1));
        }
        outState.putLong("fi.cyvara.combicontrol.STATE_SELECTED_FAVOURITE_ID",
                favouritesGroup.getSelectedFavouriteId());
        log.debug("onSaveInstanceState favourite id "
                + favouritesGroup.getSelectedFavouriteId());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onToggleButtonClicked(View view) {
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        // Forwards a toggle click to the current page's fragment as a user-made change.
        f.onUserMadeChange();
    }

    public void setSendButtonSelected(boolean selected) {
        findViewById(R.id.btn_send_command).setSelected(selected);
    }

    public void setFavouriteSelectionEnabled(boolean selected) {
        if (selected) {
            favouritesGroup.selectFavourite(Integer.MIN_VALUE);
        } else {
            favouritesGroup.selectFavourite(Entity.NO_ID);
        }
    }

    public void setFavouritesEnabled(boolean enable) {
        // The selection is cleared before the enabled state changes, so a disabled group keeps no
        // selected favourite.
        favouritesGroup.clearSelection();
        favouritesGroup.setEnabled(enable);
    }

    /**
     * Remove all FavouriteButton's selected state
     */
    public void refreshFavourites() {
        favouritesGroup.clearSelection();
    }

    @Override
    public void onAddRequested() {
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        // Takes a snapshot of the current page's settings on the UI thread, then saves it as a
        // favourite in the background.
        Configuration conf = f.createCurrentConfiguration();
        Handler h = new Handler();
        new Thread(new SaveFavouriteRunnable(this, conf, h)).start();
    }

    @Override
    public void onT10Activated(Configuration conf) {
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        // Power is set to ON on the given configuration before the fragment enters T8/T10 mode
        // with it. onT10Deselected below leaves that mode.
        conf.setPower("ON");
        f.enableT8T10Mode(conf);
    }

    @Override
    public void onT10Deselected() {
        CommandableFragment f = (CommandableFragment) pagerAdapter
                .getFragment(pager.getCurrentItem());
        f.disableT8T10Mode();
    }

    /**
     * Get tag of the current fragment
     */
    public String getCurrentFragmentTag() {
        // Returns null until the pager view and its adapter both exist.
        if (pager != null && pagerAdapter != null) {
            return pagerAdapter.getFragment(pager.getCurrentItem())
                    .getTag();
        } else {
            return null;
        }
    }
}
