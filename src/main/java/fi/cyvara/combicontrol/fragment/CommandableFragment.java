/*
 * Shows and edits the settings of one controller or controller group: power, target temperature,
 * fan speed and mode. It builds Configuration objects from the widgets and sends them as commands
 * through the Device. setCommandable fixes the type, onCreate looks up the pump and the T8 flag,
 * onCreateView binds the widgets, onActivityCreated loads baseConf from ConfigStore, and onResume
 * fills the widgets from the paused snapshot, baseConf or defaults. Each user change is compared
 * against baseConf in updateSendButtonSelectedState, which highlights the send button and decides
 * whether an incoming status may overwrite the screen. The T-mode fields (tModeEnabled, hasT8Mode,
 * wasTModeEnabled, modeT8T10SavedConf) change which widgets are enabled and the shape of the
 * configuration and command.
 */
package fi.cyvara.combicontrol.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.activity.ControllerActivity;
import fi.cyvara.combicontrol.activity.SettingsActivity;
import fi.cyvara.combicontrol.activity.SettingsGroupActivity;
import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandBuilder;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Intervals;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.Pump;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.message.AppUtils;

import java.util.Date;

/**
 * Implements CommandListener so the device reports send results back here, since sendCommand and
 * sendUpdateRequest pass this fragment as the listener.
 */
@SuppressLint("ValidFragment")
public class CommandableFragment extends Fragment implements CommandListener, Intervals {

	private static final boolean DEBUG_LOGGING = false;
	
	/**
	 * Boolean in the private "prefs" file. onCreateView writes it false after sending the
	 * first-start message, so later views skip that message.
	 */
	private static final String PREFS_FIRST_START = "fi.cyvara.combicontrol.PREFS_FIRST_START";
	
    /**
     * Temperature range outside T mode. The temp buttons disable at these limits and
     * changeTempValue never steps outside them.
     */
    private static final int TEMP_MIN = 16;
	private static final int TEMP_MAX = 30;
	/**
	 * These T-mode limits are static and rewritten by enableTMode: 5 to 13 for a controller whose
	 * parsed access code is at least 1.13, and 8 to 8 otherwise. Being static, the latest write is
	 * seen by every instance.
	 */
	public static int TEMP_MIN_T8 = 5;
	public static int TEMP_MAX_T8 = 13;

	public static final String KEY_CURRENT_CONF   = "fi.cyvara.combicontrol.KEY_CURRENT_CONF";
	public static final String KEY_T_MODE_ENABLED = "fi.cyvara.combicontrol.KEY_T_MODE_ENABLED";
	/**
	 * KEY_HAS_T8 and KEY_CONTROLLER_PUMP are written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	public static final String KEY_HAS_T8         = "fi.cyvara.combicontrol.KEY_HAS_T8";
	public static final String KEY_CONTROLLER_PUMP= "fi.cyvara.combicontrol.KEY_CONTROLLER_PUMP";

	/**
	 * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_ITEM_UPDATE = 1;
	private static final int MENU_ITEM_SETTINGS = 2;

	private static final int TYPE_GROUP = 1;
	private static final int TYPE_CONTROLLER = 2;
	
	/**
	 * Set only by setCommandable. Every branch between controller and group layouts, type codes
	 * and menus keys on it.
	 */
	private int type;

	private AbstractLogger log = AbstractLogger.getLogger(this);

    /**
     * Last configuration taken as being on the device: loaded from ConfigStore, replaced by
     * sendCommand and updateFragmentFromConf, and compared against the widgets to decide the send
     * button state.
     */
    public Configuration baseConf;
    /**
     * Snapshot taken by enableT8T10Mode before T mode starts, restored and cleared by
     * disableT8T10Mode.
     */
    private Configuration modeT8T10SavedConf;
    /**
     * Widgets captured in onPause and reapplied in onResume. updateFragmentFromConf also stores an
     * incoming status here while another fragment is active, so the status shows on resume.
     */
    private Configuration savedStateConf;

    /**
     * Recomputed by changeTempValue, createCurrentConfiguration and sendCommand. It is only set
     * true in T mode, when the values move away from target 8 with fan AUTO.
     */
    public boolean shouldShowWarningMessage;
    /**
     * Recorded in onPause and cleared by disableT8T10Mode. While true, createCurrentConfiguration
     * builds the T-shaped configuration even if tModeEnabled is false.
     */
    private boolean wasTModeEnabled;
    /**
     * Recomputed by updateSendButtonSelectedState: true while the widgets match baseConf, false
     * once the user has unsent edits.
     */
    private boolean acceptNextUpdate = true;					// next received config automatically accepted
    private boolean updateRequest = false;						// true if user made an update request
    /**
     * True only for pump type 1, or after enableT8T10Mode with subtype 1. It decides between
     * subtype 1 and subtype 2 configurations and whether the T temperature range applies.
     */
    private boolean hasT8Mode;
    private boolean tModeEnabled = false;

    private Device commandable;
	private Pump controllerPump;
	/**
	 * Set in onAttach and nulled in onDetach. Some methods check it for null, while
	 * onUserMadeChange and sendCommand use it directly.
	 */
	ControllerActivity activity;

	private TextView controllerName;
	private TextView roomTemp;
	private TextView roomTempUnit;
	private TextView groupInfo;
	private TextView groupList;
	private ToggleButton powerButton;
	private RadioButton fanMin;
	private RadioButton fanNorm;
	private RadioButton fanMax;
	private RadioButton fanAuto;
	private RadioButton modeAuto;
	private RadioButton modeDry;
	private RadioButton modeCool;
	private RadioButton modeHeat;
	private LinearLayout background;

	TextView tempValue;
	private ImageButton tempButtonDown;
	private ImageButton tempButtonUp;
	private TextView tempUnit;

	/**
	 * Leaves commandable and type unset. onCreate restores them only when the saved state holds a
	 * commandable, and setDefaultValues logs and returns while they are missing.
	 */
	public CommandableFragment() {
		AbstractLogger.getLogger("CommandableFragment").warning("CommandableFragment emtpy constructor should not be used");
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	/**
	 * @param commandable Device or group for which this fragment will control.
	 */
	public CommandableFragment(Device commandable) {
		// Throws IllegalArgumentException for anything other than a Controller or ControllerGroup,
		// so type is always set once this constructor returns.
		setCommandable(commandable);

		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	private void enableMode(boolean enabled){

		modeAuto.setEnabled(enabled);
		modeDry.setEnabled(enabled);
		modeCool.setEnabled(enabled);
		modeHeat.setEnabled(enabled);
		
		
	}
	
/**
 * With enabled true the mode buttons are off. A controller whose parsed access code is at least
 * 1.13 keeps temp and fan usable with range 5 to 13; anything else gets everything disabled and
 * the range collapsed to 8. With enabled false the widgets follow the power button.
 */
private void enableTMode (boolean enabled) {
		
		if (enabled) {
			
			if (commandable instanceof Controller) {
			
			// Example: an access code parsing to 1.13 gives range 5 to 13, and one parsing to 1.12
			// gives 8 to 8.
			if (AppUtils.parseVersion(((Controller) commandable).getAccessCode(), 1.09) >= 1.13) {
				TEMP_MAX_T8 = 13;
				TEMP_MIN_T8 = 5;
				enableTempAndFan(true);
				enableMode(false);
			} else {
				enableTempAndFan(false);
				enableMode(false);
				TEMP_MAX_T8 = 8;
				TEMP_MIN_T8 = 8;
			}

			} else {
				enableTempAndFan(false);
				enableMode(false);
				TEMP_MAX_T8 = 8;
				TEMP_MIN_T8 = 8;

			}
			
		} else if (!powerButton.isChecked()) {
			enableTempAndFan(false);
			enableMode(false);
		} else {
			enableMode(true);
			enableTempAndFan(true);
		}
		
		// Two branches assign the static range after enableTempAndFan has already checked the
		// buttons. This final check therefore sees the new limits.
		updateTempButtonsEnabledState();
			
		
	}
	
	/**
	 * The temp buttons are not enabled directly. updateTempButtonsEnabledState enables them from
	 * the power state, the current value and the active range.
	 */
	private void enableTempAndFan(boolean enabled) {
		tempUnit.setEnabled(enabled);
		tempValue.setEnabled(enabled);
		updateTempButtonsEnabledState();
		fanMin.setEnabled(enabled);
		fanNorm.setEnabled(enabled);
		fanMax.setEnabled(enabled);
		fanAuto.setEnabled(enabled);
	}

    
    /**
     * True only while attached and the activity's current tag equals this fragment's tag. A null
     * tag gives false.
     */
    private boolean isCurrentlyActiveFragment() {
    	
    	if (activity != null) {
    	
    	String currentTag = activity.getCurrentFragmentTag(); 
    	
    	if (currentTag != null && currentTag.equals(getTag())) { 
    		
			return true;
			
		} else {
			
			return false;
			
		}
    	
    	} else {
    		return false;
    	}
    		
	}

    /**
     * The method for setting up the fragment with certain configuration
     * @param configuration
     */
	private void setConfiguration(Configuration configuration) {
		
		// check that fragments view is created
		if (getView() == null) {
			// Widgets exist only after onCreateView, so without a view nothing is applied.
			return;
		}
		
		// Type 0 configurations, such as favourites passed in by setFavouriteConf, leave the name,
		// background and room temperature untouched. Any other type refreshes that header from
		// commandable.
		int configType = configuration.getType();
		if (configType != 0) {

			if (type == TYPE_CONTROLLER) {
				
				controllerName.setText(commandable.getDisplayName());
				updateRoomTemperature(configuration);
				background.setBackgroundResource(R.drawable.bg_controller); 

			} else {
				
				groupInfo.setText(commandable.getDisplayName());
				background.setBackgroundResource(R.drawable.bg_group);
				
				groupList.setText(((ControllerGroup)commandable).getControllerNames());
				
			}
			
		}
		
		final String power = configuration.getPower();
		
		// An empty or null power string keeps the toggle as it is, and any value other than "ON"
		// turns it off. A real change fires the toggle listener, which runs setToPowerOff.
		if(!TextUtils.isEmpty(power)) {
			if (power.equals("ON")) {
				powerButton.setChecked(true);
			} else {
				powerButton.setChecked(false);
			}
		}
		
		// The target temperature is shown as given, with no clamping to either range.
		tempValue.setText(String.valueOf(configuration.getTargetTemp()));
		updateTempButtonsEnabledState();
		
		
		String fs = configuration.getFanSpeed();
		
		// In T mode a missing fan speed is shown as AUTO; T10 configurations are built with none.
		// Any value other than MAX, MIN or AUTO selects NORM.
		if(fs == null) {
			if(isT8T10ModeEnabled()) {
				fs = "AUTO";
			}
		}
		
		if (fs.equals("MAX")) {
			fanMax.setChecked(true);
		} else if (fs.equals("MIN")) {
			fanMin.setChecked(true);
		} else if (fs.equals("AUTO")) {
			fanAuto.setChecked(true);
		} else {
			fanNorm.setChecked(true);
		}
		
		final String mode = configuration.getMode();
		
		// Any mode other than HEAT, COOL or DRY selects AUTO.
		if(mode.equals("HEAT")) {
			modeHeat.setChecked(true);
		} else if (mode.equals("COOL")) {
			modeCool.setChecked(true);
		} else if (mode.equals("DRY")) {
			modeDry.setChecked(true);
		} else {
			modeAuto.setChecked(true);
		}
		
		/**
		 * T8/T10 mode on or off depending on the configuration
		 */
		
		int subType = configuration.getSubtype();
		
		// A non-zero type with subtype other than 1 turns T mode off. Otherwise T mode turns on
		// for subtype 1 or 2 or target 8. Example: a type 0 favourite with subtype 0 and target 8
		// turns it on, while the same favourite with target 20 leaves T mode as it was.
		if (configType != 0 && subType != 1) {
			enableTMode(false);
			tModeEnabled = false;
			if (isCurrentlyActiveFragment()){
				activity.setFavouriteSelectionEnabled(false);
			}
		} else if (subType == 2 || subType == 1 ||
				configuration.getTargetTemp() == 8) {
			tModeEnabled = true;
			enableTMode(true);
			if (isCurrentlyActiveFragment()){
				activity.refreshFavourites();
				activity.setFavouriteSelectionEnabled(true);
			}
		} 
		
	}
	
	/**
	 * Sets default values for all UI elements.
	 */
	private void setDefaultValues() {
		
		// Guards against the empty constructor, where commandable and type were never set.
		if ((type != TYPE_CONTROLLER && type != TYPE_GROUP) || commandable == null) {
			log.warning("!!! (type != TYPE_CONTROLLER && type != TYPE_GROUP) || commandable == null !!!");
			return;
		}
		
		if (type == TYPE_CONTROLLER) {
			
			controllerName.setText(commandable.getDisplayName());
			
			if (TextUtils.equals(roomTemp.getText(), getString(R.string.three_dots))) {
				roomTemp.setText(getString(R.string.three_dots));
			}

			background.setBackgroundResource(R.drawable.bg_controller);

		} else {
			
			groupInfo.setText(commandable.getDisplayName());
			background.setBackgroundResource(R.drawable.bg_group);
			
			groupList.setText(((ControllerGroup)commandable).getControllerNames());
			
		}
		
		// 20 is default temperature.
		tempValue.setText(String.valueOf(20));

		updateTempButtonsEnabledState();
		modeAuto.setChecked(true);
		fanNorm.setChecked(true);
		
		// Power on by default
		powerButton.setChecked(true);
		
		// Create this just to get some reasonable default values.
		if (baseConf == null) {
			// Built from the defaults just shown, so the first comparison in
			// updateSendButtonSelectedState finds no change.
			baseConf = createCurrentConfiguration();
		}
	}

	/**
	 * Updates UI to reflect the status of the controller.
	 * @param poweredOff True if the controller has been turned off.
	 */
	final void setToPowerOff(boolean poweredOff) {

		// Runs from the power toggle listener whenever the checked state actually changes,
		// including changes made by setConfiguration and setDefaultValues. It casts getActivity,
		// so it needs an attached ControllerActivity.
		if (poweredOff) {

			((ControllerActivity) getActivity()).setFavouritesEnabled(false);

			enableTMode(false);
			enableTempAndFan(false);
			enableMode(false);
			
		} else if (!poweredOff && tModeEnabled) {
			enableTMode(true);
			((ControllerActivity) getActivity()).setFavouritesEnabled(true);
			((ControllerActivity) getActivity()).setFavouriteSelectionEnabled(true);
			// Built only for the debug line below; the result is not kept.
			Configuration conf = createCurrentConfiguration();
			
			log.debug("subtype " + conf.getSubtype());
			
			
		} else {
			((ControllerActivity) getActivity()).setFavouritesEnabled(true);
			enableTempAndFan(true);
			enableMode(true);
		}
	}

	private void updateRoomTemperature(Configuration configuration) {
		final int roomTemperature = configuration.getRoomTemp();
		// Integer.MIN_VALUE marks an unknown room temperature. The dots fail to parse in
		// createCurrentConfiguration, which maps them back to MIN_VALUE.
		if (roomTemperature == Integer.MIN_VALUE) {
			roomTemp.setText(R.string.three_dots);
		} else {
			roomTemp.setText(String.valueOf(roomTemperature));
		}
	}

	private void updateTempButtonsEnabledState() {
		
			// Returns before onCreateView has bound the widgets.
			if(tempValue == null) return;
		
			if (powerButton.isChecked()) {
				try {
					int value = Integer.parseInt(tempValue.getText().toString());
					
					// The T range applies only when T mode is on and hasT8Mode is set. Example
					// with range 5 to 13: value 10 enables both buttons and value 5 disables down.
					// With range 8 to 8, value 8 disables both. In normal mode, 16 disables down
					// and 30 disables up.
					if(isT8T10ModeEnabled() && hasT8Mode) {
						
						if (value <= TEMP_MIN_T8) {
							tempButtonDown.setEnabled(false);	
						}
						
						if (value >= TEMP_MAX_T8) {
							tempButtonUp.setEnabled(false);	
						} else {
							
							if(TEMP_MAX_T8 == TEMP_MIN_T8) {
								tempButtonDown.setEnabled(false);
								tempButtonUp.setEnabled(false);
							} else {
								tempButtonDown.setEnabled(value > TEMP_MIN_T8);
								tempButtonUp.setEnabled(true);
							}
						}
						
					} else {
						
						if (value <= TEMP_MIN) {
							tempButtonDown.setEnabled(false);	
						} else {
							tempButtonDown.setEnabled(true);
						}
						
						if (value >= TEMP_MAX) {
							tempButtonUp.setEnabled(false);	
						} else {
							tempButtonUp.setEnabled(true);
						}
					}
					
				} catch (NumberFormatException e) {
					// On a parse failure the buttons keep whatever state they had.
					log.error("onCreateView | onCheckedChanged temp value could not be parsed", e);
				}
			} else {
				tempButtonUp.setEnabled(false);
				tempButtonDown.setEnabled(false);
			}
	}

	
	/**
	 * A null view skips the step but still runs onUserMadeChange. Going up steps by one inside the
	 * range, jumps to min from below, and stays put at max. Going down jumps to max from above,
	 * steps down above min, and stays put at min. Example in range 5 to 13: up from 7 gives 8 and
	 * clears the warning, while up from 8 gives 9 and sets it.
	 */
	protected void changeTempValue(TextView tv, boolean up) {
		
		if(tv == null) {
			onUserMadeChange();
			return;
		}
		
		int value = Integer.parseInt(tv.getText().toString());
		int newValue = value;
		
		int min = TEMP_MIN;
		int max = TEMP_MAX;
		
		if(isT8T10ModeEnabled() && hasT8Mode) {
		 min = TEMP_MIN_T8;
		 max = TEMP_MAX_T8;
		}
		
		if(up)  {
			
			if(value >= min && value < max) {
				
				++newValue;
				
				// Outside T mode min is TEMP_MIN (16), which never equals TEMP_MIN_T8 (5 or 8), so
				// the warning stays cleared.
				if(min == TEMP_MIN_T8 && newValue != 8){
					
					shouldShowWarningMessage = true;
					
				} else {
					
					shouldShowWarningMessage = false;
					
				}
				
			} else if(value < min) {
				
				// Below the range the value jumps to the minimum
				newValue = min;
				
			}
			
		} else {
			
			if(value > max) {
				
				newValue = max;
				
			} else if(value > min) {
				
				--newValue;
			
				if(max == TEMP_MAX_T8 && newValue != 8){
					
					shouldShowWarningMessage = true;
					
				} else {
					
					shouldShowWarningMessage = false;
					
				}

			}
			
		}
		
		tv.setText(String.valueOf(newValue));
		
		updateTempButtonsEnabledState();
		
		// The result is discarded; the call recomputes shouldShowWarningMessage from the new
		// value.
		createCurrentConfiguration();
		
		onUserMadeChange();
		
	}
	
	/**
	 * Returns null without a view. Power and fan strings come from the device's CommandBuilder. A
	 * controller puts its id in the first slot with type code 100, and a group puts its id in the
	 * second with 104, matching the codes onActivityCreated uses to read ConfigStore.
	 */
	public Configuration createCurrentConfiguration() {
		
		if (getView() == null) {
			log.warning("createCurrentConfiguration: getView() == null");
			return null;
		}
		
		final CommandBuilder builder = commandable.newCommandBuilder();

		// Parse temp if possible
		int targetTemp = Integer.MIN_VALUE;
		try {
			// An unparsable target stays Integer.MIN_VALUE.
			targetTemp = Integer.parseInt(tempValue.getText().toString());
		} catch (NumberFormatException e) {
			log.info(getTag() + " createCurrentConfiguration() error target temperature to int");
		}

		// Parse temp if possible
		int roomTemperature = Integer.MIN_VALUE;
		try {
			// The three-dots placeholder fails to parse and leaves Integer.MIN_VALUE, matching
			// updateRoomTemperature.
			roomTemperature = Integer.parseInt(roomTemp.getText().toString());
		} catch (NumberFormatException e) { }

		// Power
		String power = builder.getOffCode();
		if (powerButton.isChecked()) {
			power = builder.getOnCode();
		}
		
		// Fan speed
		String fanSpeed = builder.getFanNorm();
		if (fanMin.isChecked()) {
			fanSpeed = builder.getFanMin();
		} else if (fanMax.isChecked()) {
			fanSpeed = builder.getFanMax();
		} else if (fanAuto.isChecked()) {
			fanSpeed = builder.getFanAuto();
		}
		
		if(isT8T10ModeEnabled() && hasT8Mode) {
			if(fanSpeed != "AUTO" || targetTemp != 8) {
				shouldShowWarningMessage = true;
			} else {
				shouldShowWarningMessage = false;
			}
		} else {
			shouldShowWarningMessage = false;
		}
		
		Configuration reconstructedConfig = null;
		
		// There are three shapes. T mode with hasT8Mode gives subtype 1 carrying fan and target. T
		// mode without it gives subtype 2 with target fixed at 10 and no fan or mode. Otherwise
		// the result is subtype 0 with mode and a timestamp.
		if(isT8T10ModeEnabled() || wasTModeEnabled) {
			
			if(hasT8Mode) {
				reconstructedConfig = (type == TYPE_CONTROLLER) ? new Configuration(commandable.getId(), Entity.NO_ID, 
						100, 1, null, power, null, fanSpeed, targetTemp, roomTemperature)
						: new Configuration(Entity.NO_ID, commandable.getId(), 
								104, 1, null, power, null, fanSpeed, targetTemp, roomTemperature);
				
			} else {
				// The target is always 10 here, whatever the widget shows.
				reconstructedConfig = (type == TYPE_CONTROLLER) ? new Configuration(commandable.getId(), Entity.NO_ID, 
						100, 2, null, power, null, null, 10, roomTemperature)
						: new Configuration(Entity.NO_ID, commandable.getId(), 
								104, 2, null, power, null, null, 10, roomTemperature);
			}
			
		} else {
			
			//Modes
			String mode = builder.getModeAuto();
			
			if (modeDry.isChecked()) {
				mode = builder.getModeDry();
			} else if (modeCool.isChecked()) {
				mode = builder.getModeCool();
			} else if (modeHeat.isChecked()) {
				mode = builder.getModeHeat();
			}
			
			//Build to configuration
			reconstructedConfig = (type == TYPE_CONTROLLER) ? new Configuration(commandable.getId(), Entity.NO_ID, 100, 
					0, new Date(), power, mode, fanSpeed, targetTemp, roomTemperature)
					: new Configuration(Entity.NO_ID, commandable.getId(), 104, 0, 
							new Date(), power, mode, fanSpeed, targetTemp, roomTemperature);
			
		}
				
		return reconstructedConfig;
		
	}
	
	/**
	 * Disables T8 Mode for the Controller Fragment
	 */
	
	public void disableT8T10Mode() {

		log.debug("disableT8T10Mode");

		// Does nothing outside T mode. The snapshot's subtype is forced to 0; with its non-zero
		// type, setConfiguration then takes the branch that turns T mode off.
		if (isT8T10ModeEnabled()) {
			
			tModeEnabled = false;
			
			if (modeT8T10SavedConf != null) {

				modeT8T10SavedConf.setSubtype(0);
				setConfiguration(modeT8T10SavedConf);
				// Cleared so a later disable without a new enable falls back to defaults.
				modeT8T10SavedConf = null;

			} else {
						
				setDefaultValues();
				
				enableTMode(false);
				
			}
			
			updateSendButtonSelectedState();
			// Cleared so createCurrentConfiguration stops building T-shaped configurations.
			wasTModeEnabled = false;

		}
		
	}

	/**
	 * Enables T8 Mode for the Controller Fragment
	 * 
	 * @param conf
	 */
	
	public void enableT8T10Mode(Configuration conf) {
		
		log.debug("enableT8T10Mode");

		final int confSubType = conf.getSubtype();
		
		// Subtypes other than 1 and 2 are ignored.
		if((confSubType == 2 
				|| confSubType == 1)) {
			
				// The snapshot lets disableT8T10Mode restore the screen as it was before T mode, so
				// it is taken before tModeEnabled is set. The T8 or T10 button pressed decides the
				// T-mode shape of the configurations built from here on.
				modeT8T10SavedConf = createCurrentConfiguration();
				
				tModeEnabled = true;
				
		            // Overrides the pump-based value from onCreate: subtype 1 (T8) gives true and
		            // subtype 2 (T10) gives false.
		            hasT8Mode = confSubType == 1;
		    
		        // Sets the range first, so the button check inside setConfiguration uses the T
		        // limits.
		        enableTMode(true);
				
			setConfiguration(conf);	

			updateSendButtonSelectedState();
			
		}

	}
	
	public Device getCommandable() {
		return commandable;
	}

	public boolean isAcceptingNextUpdate() {
		return acceptNextUpdate;
	}
	
	public boolean isT8T10ModeEnabled() {
		return tModeEnabled;
	}

	/**
	 * Because the instance is retained, baseConf can survive recreation, and the store is read
	 * only when it is still null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (baseConf == null) {

			final ConfigStore cs = new ConfigStore(getActivity());

			if (type == TYPE_CONTROLLER) {
				baseConf = cs.getConfiguration(commandable.getId(), 100);
			} else {
				baseConf = cs.getConfiguration(commandable.getId(), 104);
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a ControllerActivity.
		this.activity = (ControllerActivity) activity;
	}

	@Override
	public void onCommandSendFailure(Device controller, Command command) {
		log.debug("onCommandSendFailure, controller: " + controller + ", command: " + command);
		// The toast is shown only while attached and with a known controller.
		if (activity != null && controller != null) {
			Toast.makeText(activity, getString(R.string.command_sms_failed, controller.getName()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCommandSent(Device controller, Command command) {
		log.debug("onCommandSent, controller: " + controller + ", command: " + command);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores exactly the three values onSaveInstanceState writes.
		if (savedInstanceState != null) {
			
			if (savedInstanceState.containsKey("fi.cyvara.combicontrol.KEY_COMMANDABLE")) {
				setCommandable((Device) savedInstanceState.getSerializable("fi.cyvara.combicontrol.KEY_COMMANDABLE"));
			}
			
			if (savedInstanceState.containsKey(KEY_CONTROLLER_PUMP)) {
				controllerPump = (Pump) savedInstanceState.getSerializable(KEY_CONTROLLER_PUMP);
			}
			
			if (savedInstanceState.containsKey(KEY_HAS_T8)) {
				hasT8Mode = savedInstanceState.getBoolean(KEY_HAS_T8);
			}
			
		} else {
			
			// Runs only on a fresh start. It needs the activity already attached (onAttach
			// precedes onCreate) and commandable set through the constructor. hasT8Mode is true
			// only for pump type 1. A group takes the pump of its first member; a group with no
			// members, like a controller with no stored pump, has no T8 mode.
			if (type != TYPE_GROUP || ((ControllerGroup) commandable).getControllerCount() > 0) {
				controllerPump = activity.getControllerStatus(type == TYPE_GROUP
						? ((ControllerGroup) commandable).getController(0).getId() : commandable.getId());
			}
			hasT8Mode = controllerPump != null && controllerPump.getType() == 1;
		
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (menu != null) {
			// Controllers get both update and settings items; groups get settings only.
			if (type == TYPE_CONTROLLER) {
				menu.add(Menu.NONE, MENU_ITEM_UPDATE, 1, R.string.menu_update_status_title);
				
				menu.findItem(MENU_ITEM_UPDATE).setIcon(R.drawable.menu_ic_update);
				
				menu.add(Menu.NONE, MENU_ITEM_SETTINGS, 2, R.string.settings);
				
				menu.findItem(MENU_ITEM_SETTINGS).setIcon(R.drawable.menu_ic_setup);
			} else {
				
				menu.add(Menu.NONE, MENU_ITEM_SETTINGS, 1, R.string.settings);
				menu.findItem(MENU_ITEM_SETTINGS).setIcon(R.drawable.menu_ic_setup);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every widget field is assigned here, so the methods that touch widgets must run after
		// this.
		final View view = inflater.inflate(R.layout.commandable_fragment, container, false);

		background = (LinearLayout) view.findViewById(R.id.layout_commandable_background);
		controllerName = (TextView) view.findViewById(R.id.text_controller_name);
		roomTemp = (TextView) view.findViewById(R.id.text_controller_room_temp);
		roomTempUnit = (TextView) view.findViewById(R.id.text_controller_room_temp_units);
		
		groupInfo = (TextView) view.findViewById(R.id.text_group_info);
		groupList = (TextView) view.findViewById(R.id.text_group_list);

		if (type == TYPE_CONTROLLER) {
			
			view.findViewById(R.id.container_controller_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.text_group_info).setVisibility(View.GONE);
			view.findViewById(R.id.text_group_list).setVisibility(View.GONE);
			
		} else {
			
			view.findViewById(R.id.container_controller_info).setVisibility(View.GONE);
			view.findViewById(R.id.text_group_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.text_group_list).setVisibility(View.VISIBLE);
			
		}

		tempValue = (TextView) view.findViewById(R.id.text_commandable_temp_value);
		
		// Creating the Linear Gradient for the Text in the Font
		
		Shader textShader = new LinearGradient(0, 0, 0, 200,
                new int[]{getActivity().getResources().getColor(R.color.text_tempvalue_top),getActivity().getResources().getColor(R.color.text_tempvalue_bottom)},
                null, Shader.TileMode.CLAMP);
		
		// Paints the temperature digits with a vertical gradient over 200 pixels, clamped beyond
		// it, from the top colour to the bottom colour.
		tempValue.getPaint().setShader(textShader);
		
		tempUnit = (TextView) view.findViewById(R.id.text_commandable_temp_units);
		tempButtonDown = (ImageButton) view.findViewById(R.id.btn_commandable_temp_down);
		tempButtonDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				changeTempValue(tempValue, false);
				
			}
		});

		tempButtonUp = (ImageButton) view.findViewById(R.id.btn_commandable_temp_up);
		tempButtonUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				changeTempValue(tempValue, true);
				
			}
		});

		
		fanMin = (RadioButton) view.findViewById(R.id.btn_fan_speed_min);
		fanNorm = (RadioButton) view.findViewById(R.id.btn_fan_speed_norm);
		fanMax = (RadioButton) view.findViewById(R.id.btn_fan_speed_max);
		fanAuto = (RadioButton) view.findViewById(R.id.btn_fan_speed_auto);
		
		
		modeAuto = (RadioButton) view.findViewById(R.id.btn_mode_auto);
		modeDry = (RadioButton) view.findViewById(R.id.btn_mode_dry);
		modeCool = (RadioButton) view.findViewById(R.id.btn_mode_cool);
		modeHeat = (RadioButton) view.findViewById(R.id.btn_mode_heat);

		powerButton = (ToggleButton) view.findViewById(R.id.btn_commandable_power);
		// Fires on user taps and on programmatic setChecked, with the flag inverted so unchecked
		// means powered off.
		powerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean controllerStarted) {
				setToPowerOff(!controllerStarted);
			}
		});
		powerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				

			}
		});

		if (commandable instanceof Controller) {

			SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

			// Sent only for a controller whose access code is null while the flag is still true.
			// commit writes the preference synchronously.
			if (prefs.getBoolean(PREFS_FIRST_START, true)
					&& ((Controller)commandable).getAccessCode() == null) {
				AppUtils.sendFirstStartMessage(getActivity(), commandable.getName());

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(PREFS_FIRST_START, false);
				editor.commit();
			}

		}

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Later calls that check activity for null then skip their activity work.
		activity = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ITEM_UPDATE: {

			final FragmentActivity activity = getActivity();
			if (activity != null) {
				// Dialog id 2 is shown by the host activity.
				activity.showDialog(2);
			}

			return true;
		}
		case MENU_ITEM_SETTINGS: {
			final FragmentActivity activity = getActivity();

			if (activity != null) {

				// Settings start for a result on the host activity: request code 1 with the
				// controller id for a controller, or 4 with the group id for a group.
				if (type == TYPE_CONTROLLER) {
					Intent intent = new Intent(activity, SettingsActivity.class);
					intent.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", commandable.getId());
					activity.startActivityForResult(intent,
							1);
				} else {

					Intent intent = new Intent(activity, SettingsGroupActivity.class);
					intent.putExtra("fi.cyvara.combicontrol.EXTRA_GROUP_ID", commandable.getId());
					activity.startActivityForResult(intent,
							4);

				}
			}

			return true;
		}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Returns null if the view is already gone; onResume then falls back to baseConf or
		// defaults.
		savedStateConf = createCurrentConfiguration();
		wasTModeEnabled = isT8T10ModeEnabled();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Precedence is the paused snapshot, then baseConf, then defaults.
		if (savedStateConf == null) {
			if (baseConf == null) {
				setDefaultValues();
			} else {
				setConfiguration(baseConf);
			}
		} else {
			
			// The subtype is forced to 1 or 0. With the snapshot's non-zero type, 1 takes the
			// T-mode branch of setConfiguration and 0 the off branch. Example: a subtype 2
			// snapshot taken in T mode resumes as subtype 1 with T mode on.
			if (wasTModeEnabled) {
				savedStateConf.setSubtype(1);
			} else {
				savedStateConf.setSubtype(0);
			}
			
			setConfiguration(savedStateConf);
			
		}
		
		if(isCurrentlyActiveFragment()) {
			
			updateSendButtonSelectedState();
			
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("fi.cyvara.combicontrol.KEY_COMMANDABLE", commandable);
		outState.putBoolean(KEY_HAS_T8, hasT8Mode);
		outState.putSerializable(KEY_CONTROLLER_PUMP, controllerPump);
	}

	/**
	 * Updates features in UI when user makes some change (changes to temp, mode, etc).
	 */
	public void onUserMadeChange() {

			// Favourites are not refreshed in T mode. activity is used without a null check, so
			// this must run while attached.
			if (!isT8T10ModeEnabled()) {
				
				activity.refreshFavourites();
				
			}

			updateSendButtonSelectedState();

	}


	/**
	 * Builds and sends the command for the current configuration.
	 */
	public void sendCommand() {

		// baseConf becomes the configuration being sent, so the widgets then match it and the send
		// button turns unselected. Power off sends only the off code. Subtype 2 sends T10, subtype
		// 1 sends a T8 form, and anything else sends mode, temperature and fan.
		final CommandBuilder builder = commandable.newCommandBuilder();
		
		final Configuration conf = createCurrentConfiguration();
		baseConf = conf;
		
		if (!powerButton.isChecked()) {
			
			builder.append(builder.getOffCode());
			
		} else {
			
			if (conf.getSubtype() == 2) {

				builder.append(builder.getTypeT10());
				
			} else {
				
				if (conf.getSubtype() == 1) {
				
				// Warning set unless the target is 8 and the fan is AUTO, ignoring case.
				if (conf.getTargetTemp() != 8 || !conf.getFanSpeed().equalsIgnoreCase("AUTO")) {
					shouldShowWarningMessage = true;
				} else {
					shouldShowWarningMessage = false;
				}
				
				if (commandable instanceof Controller) {
					
					// Controller versions below 1.13 get the plain T8 command
					if (AppUtils.parseVersion(((Controller) commandable).getAccessCode(), 1.09) < 1.13) {
						builder.append(builder.getTypeT8());
						
					} else {
						
						int  targetTemp   = conf.getTargetTemp();
						String fanSpeed = conf.getFanSpeed();
	
						// Temperature other than 8 and fan speed other than auto
						if (targetTemp != 8 && !fanSpeed.equalsIgnoreCase(getActivity().getResources().getString(R.string.mode_auto))) {
							builder.append(builder.getTypeT8(), conf.getTargetTemp(), conf.getFanSpeed());
							
						// Temperature 8, fan speed other than auto
						} else if (targetTemp == 8 && !fanSpeed.equalsIgnoreCase(getActivity().getResources().getString(R.string.mode_auto))) {
							builder.append(builder.getTypeT8(), conf.getFanSpeed());
							
						// Temperature other than 8, fan speed auto
						} else if (targetTemp != 8 && fanSpeed.equalsIgnoreCase(getActivity().getResources().getString(R.string.mode_auto))) {
							builder.append(builder.getTypeT8(), targetTemp);
							
						// Temperature 8 and fan speed auto
						} else {
							builder.append(builder.getTypeT8());
						}
					}
						
				} else if (type == TYPE_GROUP) {
					
					// Groups always get the plain T8 command.
					builder.append(builder.getTypeT8());
				}
				
					
			} else {
				
				if (type == TYPE_GROUP) {
					
					// Update group configuration to this controller database
					new Thread() {
						@Override
						public void run() {
							
							ConfigStore cs = new ConfigStore(activity);
							cs.saveConfiguration(conf);
							
						}
					}.start();
					
				}

				builder.append(conf.getMode(), conf.getTargetTemp(), conf.getFanSpeed());
			}
			
		}
		}

		log.debug("Command to send: " + builder.build());
		// build is called twice, once for the log and once for sending. Passing this routes the
		// result to onCommandSent or onCommandSendFailure.
		commandable.send(getActivity(), builder.build(), this);

		// We've send the command so let the next update be accepted always
		acceptNextUpdate = true;

		// Deselect send button
		activity.setSendButtonSelected(false);
		
	}

	/**
	 * Send status update request to Controller.
	 */
	public void sendUpdateRequest() {
		final CommandBuilder builder = commandable.newCommandBuilder();
		builder.append(builder.getStatusCommand());
		commandable.send(getActivity(), builder.build(), this);

		// Makes updateFragmentFromConf apply the next status to the widgets even if the user has
		// unsent edits.
		updateRequest = true;
	}
	
	/**
	 * @param commandable Device or ControllerGroup for which this fragment controls.
	 */
	public void setCommandable(Device commandable) {

		log.debug("setCommandable");

		// type must be fixed before onCreate and onCreateView, which both branch on it.
		if (commandable instanceof ControllerGroup) {
			this.type = TYPE_GROUP;
		} else if (commandable instanceof Controller) {
			this.type = TYPE_CONTROLLER;
		} else {
			throw new IllegalArgumentException("Unknown commandable object. Must be a Controller or a Group");
		}

		this.commandable = commandable;
	}


	public void setFavouriteConf(Configuration conf) { 
		
		// Only type 0 configurations are applied; the send button is rechecked only while this
		// fragment is active.
		if (conf.getType() == 0) {
			
			setConfiguration(conf);

			if (isCurrentlyActiveFragment()) {
				
				updateSendButtonSelectedState();
				
			}
			
		}

	}

	/**
	 * Update the fragment
	 */
	public void updateFragmentFromConf(Configuration baseConf) {

		// baseConf is replaced with every incoming status. A subtype 1 status is reported to
		// dialog 3 as mode "T8" instead of its mode string.
		this.baseConf = baseConf;

		updateRoomTemperature(baseConf);

		Bundle args = new Bundle();
		args.putString("fi.cyvara.combicontrol.EXTRA_POWER", baseConf.getPower());
		
		if (baseConf.getSubtype() == 1) {
			args.putString("fi.cyvara.combicontrol.EXTRA_MODE", "T8");
		} else {
			args.putString("fi.cyvara.combicontrol.EXTRA_MODE", baseConf.getMode());	
		}
		args.putString("fi.cyvara.combicontrol.EXTRA_FAN_SPEED", baseConf.getFanSpeed());
		args.putInt("fi.cyvara.combicontrol.EXTRA_TARGET_TEMP", baseConf.getTargetTemp());
		args.putInt("fi.cyvara.combicontrol.EXTRA_ROOM_TEMP", baseConf.getRoomTemp());
		
		args.putString("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME", commandable.getName());

		if (activity != null) {
			activity.showDialog(3, args);
		}

		if (isCurrentlyActiveFragment()) {
			
			// While active, the widgets are overwritten only after an update request or when there
			// were no unsent edits. Otherwise the edits stay and the send button is rechecked
			// against the new base.
			if (updateRequest || acceptNextUpdate) {
				setConfiguration(baseConf);
			}

			updateSendButtonSelectedState();
			
		} else {

			// While inactive, the status is also stored as the pause snapshot so onResume shows it
			// rather than older widget values.
			savedStateConf = baseConf;
			setConfiguration(baseConf);

		}

		// Both flags are reset, so the next status is accepted unless the user edits again.
		updateRequest = false;
		acceptNextUpdate = true;

	}

	public void updateSendButtonSelectedState() {

		boolean selected = true;

		// No baseConf, or widgets matching it, gives an unselected button and lets updates
		// through. Any difference selects it and blocks updates. The flag is updated even when the
		// button itself is not touched.
		if (baseConf == null
				|| baseConf.hasSameSettings(createCurrentConfiguration())) {
			acceptNextUpdate = true;
			selected = false;
		} else {
			acceptNextUpdate = false;
		}

		if (isCurrentlyActiveFragment()) {
			activity.setSendButtonSelected(selected);
		}

	}
	
	public void updateT8T10Mode(Configuration conf) {
		
		 log.debug("updateT8T10Mode");
		 
		 // Acts while in T mode, or after T mode when the given configuration differs from the
		 // widgets. A subtype 1 baseConf is preferred over the given configuration.
		 if ((tModeEnabled || (wasTModeEnabled && !(conf.hasSameSettings(createCurrentConfiguration()))))) {
				
				 if(baseConf != null && baseConf.getSubtype() == 1) {
					// Updating current base configuration
	     			 setConfiguration(baseConf);
				} else {
				 // Updating current configuration
	    			 setConfiguration(conf);
				}
			 
			 updateSendButtonSelectedState();

			}
	
	}
	
}
