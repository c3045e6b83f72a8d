/*
 * Drives ControllerActivity under Robolectric with controllers saved to ConfigStore beforehand,
 * and checks the SMS texts it sends through the Phone test outbox. Each test opens the screen with
 * open(), which waits until the pager's current page has a view. It then clicks views on that
 * CommandableFragment page, accepts the confirmation dialog and reads Phone.sent. Replies are fed
 * in with Phone.deliver and checked on the status dialog, the page's widgets and the favourites
 * group.
 */
package fi.cyvara.combicontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fi.cyvara.combicontrol.Phone;
import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.fragment.CommandableFragment;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.ui.FavouriteButton;

/**
 * The controller screen with controllers stored by the test: commands, status requests, replies,
 * groups and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerScreenTest {

	private Application app;
	private ConfigStore store;
	/**
	 * The controller stored before each test, with the Toshiba Avant pump; the group test also
	 * adds it to a group.
	 */
	private Controller cabin;

	@Before
	public void storeController() {
		// SENT and hold are static, so they outlive a test; without clearing, Phone.sent(0) could
		// return a message from an earlier test.
		Phone.Outbox.SENT.clear();
		// failedSendIsShownToTheUser sets hold to a latch, so it is reset here and later tests
		// start without one.
		Phone.Outbox.hold = null;
		app = RuntimeEnvironment.getApplication();
		store = new ConfigStore(app);
		cabin = store(new Controller("Cabin", "0401234567", -1L, "1.13"), "Toshiba Avant");
	}

	/**
	 * Saves the controller, then a setup that links its id to the pump looked up by name;
	 * c.getId() is read only after saveController has run.
	 */
	private Controller store(Controller c, String pump) {
		store.saveController(c);
		store.saveControllerSetup(new ControllerSetup(c.getId(), null,
				store.getPumpByName(pump).getId(), new Date()));
		return c;
	}

	private ControllerActivity open() throws Exception {
		final ControllerActivity activity = Robolectric.buildActivity(ControllerActivity.class)
				.setup().get();
		// The adapter is checked first because page() dereferences it; the page's view may appear
		// only after setup() has returned.
		Phone.await(() -> activity.pagerAdapter != null && page(activity).getView() != null);
		return activity;
	}

	private static CommandableFragment page(ControllerActivity activity) {
		// Takes the fragment of the pager's current item, so after pager.setCurrentItem the tests
		// wait again before using it.
		return (CommandableFragment) activity.pagerAdapter.getFragment(activity.pager.getCurrentItem());
	}

	private static void click(ControllerActivity activity, int id) {
		page(activity).getView().findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts only FavouriteButton children whose getType() is 1; every other child of the group is
	 * skipped.
	 */
	private static int favourites(ControllerActivity activity) {
		int count = 0;
		for (int i = 0; i < activity.favouritesGroup.getChildCount(); i++) {
			if (activity.favouritesGroup.getChildAt(i) instanceof FavouriteButton
					&& ((FavouriteButton) activity.favouritesGroup.getChildAt(i)).getType() == 1) {
				count++;
			}
		}
		return count;
	}

	private static void confirm() {
		// After a send click, the latest dialog is the confirmation, which the tests accept with
		// its positive button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendSendsTheChangedSettingsBySmsOnceConfirmed() throws Exception {
		ControllerActivity activity = open();
		// The name view's text ends with a space, so the check compares "Cabin " exactly as shown.
		assertEquals("Cabin ", ((TextView) page(activity).getView()
				.findViewById(R.id.text_controller_name)).getText().toString());
		// The stored pump drives both T8 and T10: the first favourite button offers T10.
		assertEquals(2, activity.favouritesGroup.getT8T10Button().getConf().getSubtype());

		click(activity, R.id.btn_mode_heat);
		// The start temperature is 20 (the group test sends DRY 20 NORM without touching it), so
		// one press of temp up gives the 21 in HEAT 21 NORM.
		click(activity, R.id.btn_commandable_temp_up);
		// A changed setting marks the send button as selected; once the send is confirmed, the
		// mark is cleared, as checked below.
		assertTrue(activity.findViewById(R.id.btn_send_command).isSelected());
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();

		// The SMS goes to the number as it was stored, not to the international form that replies
		// come from.
		assertEquals("0401234567", Phone.sent(0).getDestinationAddress());
		assertEquals("HEAT 21 NORM", Phone.sent(0).getText());
		assertTrue(!activity.findViewById(R.id.btn_send_command).isSelected());
	}

	@Test
	public void failedSendIsShownToTheUser() throws Exception {
		ControllerActivity activity = open();
		// The result comes back before the sender starts to wait for it.
		Phone.Outbox.hold = new CountDownLatch(1);
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();

		// The failure is delivered and the looper idled while the latch is still held; only then
		// does countDown release it.
		Phone.sent(0).getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		Phone.Outbox.hold.countDown();

		// The toast names the controller; in the group test the same string names the group
		// instead.
		assertEquals(app.getString(R.string.command_sms_failed, "Cabin"),
				ShadowToast.getTextOfLatestToast());
		// The sender still ends and lets its result receiver go.
		Phone.await(() -> shadowOf(app).getRegisteredReceivers().stream().noneMatch(
				r -> r.getBroadcastReceiver().getClass().getSimpleName().equals("SmsResultReceiver")));
	}

	@Test
	public void statusRequestSendsStatusAndTheReplyUpdatesThePage() throws Exception {
		ControllerActivity activity = open();
		// Menu item 1 starts the status request, and its confirmation is accepted in the same way
		// as a send.
		shadowOf(activity).clickMenuItem(1);
		confirm();
		assertEquals("STATUS", Phone.sent(0).getText());
		// An OK send result is handed back before the reply arrives, as it would be for a real
		// SMS.
		Phone.sent(0).getSentIntent().send(Activity.RESULT_OK);

		// The reply comes from the international form of the stored number yet is matched to
		// Cabin; its fields fill both the status dialog and the page.
		Phone.deliver(app, "+358401234567", "Pump: ON; Mode: COOL; Fan: MAX; Temp: 24c; Room: 21c");

		Dialog status = ShadowDialog.getLatestDialog();
		assertTrue(status.isShowing());
		// The message takes the controller name, the localized power, mode and fan strings, and
		// the two temperatures as numbers: 24 from "Temp: 24c" and 21 from "Room: 21c".
		assertEquals(app.getString(R.string.status_update_message_with_params, "Cabin",
				app.getString(R.string.power_on), app.getString(R.string.mode_cool),
				app.getString(R.string.fan_speed_max), 24, 21),
				shadowOf((AlertDialog) status).getMessage().toString());
		// "Mode: COOL" in the reply checks the cool radio button, and "Room: 21c" sets the room
		// temperature text to 21.
		assertTrue(((RadioButton) page(activity).getView().findViewById(R.id.btn_mode_cool)).isChecked());
		assertEquals("21", ((TextView) page(activity).getView()
				.findViewById(R.id.text_controller_room_temp)).getText().toString());
	}

	@Test
	public void setupReplyWithAnotherPumpSwitchesTheFirstFavouriteButtonToT8() throws Exception {
		ControllerActivity activity = open();
		// The setup reply names Toshiba Console instead of the stored Toshiba Avant, which moves
		// the first favourite button's subtype from 2 to 1.
		Phone.deliver(app, "+358401234567",
				"Owner: 0401234567; Pump: Toshiba Console; Users: All; Ring: 1,2,3; Param: 5,OFF,NORM,30");

		assertEquals(1, activity.favouritesGroup.getT8T10Button().getConf().getSubtype());
		assertTrue(activity.favouritesGroup.getT8T10Button().isEnabled());

		// With subtype 1, pressing the button and sending produces the plain T8 command.
		activity.favouritesGroup.getT8T10Button().performClick();
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();
		assertEquals("T8", Phone.sent(0).getText());
	}

	@Test
	public void turningT10OffRestoresTheSettingsFromBeforeIt() throws Exception {
		ControllerActivity activity = open();
		// Cool is chosen first so that the switch to heat made by T10 shows, and turning T10 off
		// must bring cool back.
		click(activity, R.id.btn_mode_cool);
		activity.favouritesGroup.getT8T10Button().performClick();
		assertTrue(((RadioButton) page(activity).getView().findViewById(R.id.btn_mode_heat)).isChecked());

		activity.favouritesGroup.getT8T10Button().performClick();
		assertTrue(((RadioButton) page(activity).getView().findViewById(R.id.btn_mode_cool)).isChecked());
	}

	@Test
	public void firstFavouriteButtonSendsT10OrT8AsThePagesPumpAndVersionAllow() throws Exception {
		// A second controller on an older version and with Toshiba Console becomes page 1, after
		// Cabin on page 0.
		store(new Controller("Cottage", "0407654321", -1L, "1.09"), "Toshiba Console");
		final ControllerActivity activity = open();
		activity.favouritesGroup.getT8T10Button().performClick();
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();
		// Cabin on page 0 has the Avant pump and version 1.13, so its button sends T10.
		assertEquals("T10", Phone.sent(0).getText());

		activity.pager.setCurrentItem(1);
		// The new page's view must exist before the favourites group is used for it.
		Phone.await(() -> page(activity).getView() != null);
		activity.favouritesGroup.getT8T10Button().performClick();
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();
		// Controllers before version 1.13 take the plain T8 command.
		assertEquals("0407654321 T8", Phone.sent(1).getDestinationAddress() + " " + Phone.sent(1).getText());
	}

	@Test
	public void groupPageSendsToEveryMember() throws Exception {
		// Sauna has no stored pump yet.
		Controller sauna = new Controller("Sauna", "0407654321", -1L, "1.13");
		store.saveController(sauna);
		ControllerGroup both = new ControllerGroup("Both");
		both.addController(cabin);
		both.addController(sauna);
		store.saveGroup(both);

		ControllerActivity activity = open();
		// Two controllers and one group give three pages and three indicator views; the group is
		// the last page, at index 2.
		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_promo_indicator)).getChildCount());
		activity.pager.setCurrentItem(2);
		Phone.await(() -> page(activity).getView() != null);
		assertEquals("Cabin, Sauna", ((TextView) page(activity).getView()
				.findViewById(R.id.text_group_list)).getText().toString());
		// The members' pumps differ, so the group has no T8/T10.
		assertTrue(!activity.favouritesGroup.getT8T10Button().isEnabled());

		// Dry goes to both members with the default 20 and NORM, one SMS each, in either order, so
		// the checks use contains.
		click(activity, R.id.btn_mode_dry);
		activity.findViewById(R.id.btn_send_command).performClick();
		confirm();

		ArrayList<String> numbers = new ArrayList<String>();
		numbers.add(Phone.sent(0).getDestinationAddress() + " " + Phone.sent(0).getText());
		numbers.add(Phone.sent(1).getDestinationAddress() + " " + Phone.sent(1).getText());
		assertTrue(numbers.contains("0401234567 DRY 20 NORM"));
		assertTrue(numbers.contains("0407654321 DRY 20 NORM"));

		// Each SMS reports its own result: one sent and one failed make the group's send fail.
		Phone.sent(0).getSentIntent().send(Activity.RESULT_OK);
		// Each result is idled through before the next one, so the failure toast is the latest.
		shadowOf(Looper.getMainLooper()).idle();
		Phone.sent(1).getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.command_sms_failed, "Both"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsAddedActivatedRemovedAndShownAgain() throws Exception {
		final ControllerActivity activity = open();
		// The favourite keeps the page's current settings, here the heat mode chosen just before.
		click(activity, R.id.btn_mode_heat);
		activity.findViewById(R.id.btn_addfav).performClick();
		// Adding completes later, so the test waits until the button shows in the group.
		Phone.await(() -> favourites(activity) == 1);
		Configuration stored = store.getFavourites().get(0);
		assertEquals("HEAT", stored.getMode());
		assertEquals(0, stored.getType());

		click(activity, R.id.btn_mode_cool);
		// Child 1 is the new favourite's button; its favourite id ties it to the stored row.
		FavouriteButton button = (FavouriteButton) activity.favouritesGroup.getChildAt(1);
		assertEquals(stored.getId(), button.getFavouriteId());
		// Pressing the favourite puts its heat mode back on the page, over the cool that was just
		// chosen.
		button.performClick();
		assertTrue(((RadioButton) page(activity).getView().findViewById(R.id.btn_mode_heat)).isChecked());

		// A second screen opened on the same store shows the favourite again, loaded from the
		// store.
		ControllerActivity again = open();
		assertEquals(1, favourites(again));

		// With the current settings equal to a stored favourite, the same button removes it from
		// both the group and the store.
		activity.findViewById(R.id.btn_addfav).performClick();
		assertEquals(0, favourites(activity));
		assertTrue(store.getFavourites().isEmpty());
	}
}
