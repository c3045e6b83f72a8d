/*
 * Robolectric tests that feed controller replies through Phone.deliver and check what the intake
 * leaves behind: values in a ConfigStore, broadcasts carrying the controller's Id, and
 * notifications that open MessageActivity. Each test stores Cabin with number 0401234567 and a
 * setup on the Toshiba Console pump, then sends from +358401234567, which the tests expect to be
 * matched to Cabin. The kind of reply follows from its text: a Pump/Mode line updates the current
 * configuration, an Owner line the setup, a Ver reply in two parts the status, and Error or LOW
 * TEMPERATURE texts raise notifications.
 */
package fi.cyvara.combicontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.cyvara.combicontrol.Phone;
import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.activity.MessageActivity;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * Controller replies delivered as the phone delivers them (Phone.deliver: an SMS_RECEIVED
 * broadcast with real PDUs, then the reader service run on the intent the receiver started).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsIntakeTest {

	/**
	 * International form of Cabin's stored number 0401234567; every test except the unknown sender
	 * relies on the two being matched.
	 */
	private static final String SENDER = "+358401234567";

	private Application app;
	private ConfigStore store;
	private Controller cabin;

	@Before
	public void storeController() {
		app = RuntimeEnvironment.getApplication();
		store = new ConfigStore(app);
		cabin = new Controller("Cabin", "0401234567", -1L, "1.13");
		store.saveController(cabin);
		// The setup starts on Toshiba Console with no owner, so a reply naming another pump
		// visibly changes the pump.
		store.saveControllerSetup(new ControllerSetup(cabin.getId(), null,
				store.getPumpByName("Toshiba Console").getId(), new Date()));
	}

	@Test
	public void confReplyUpdatesStoredConfiguration() {
		Phone.deliver(app, SENDER, "Pump: ON; Mode: HEAT; Fan: MAX; Temp: 22c; Room: 21c");

		// Type 100 selects the controller's current configuration.
		Configuration conf = store.getConfiguration(cabin.getId(), 100);
		assertEquals("ON", conf.getPower());
		assertEquals("HEAT", conf.getMode());
		assertEquals("MAX", conf.getFanSpeed());
		// Temperatures lose their c suffix, so 22c becomes 22 and 21c becomes 21.
		assertEquals(22, conf.getTargetTemp());
		assertEquals(21, conf.getRoomTemp());
		Intent b = broadcast("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_CONF");
		assertEquals(cabin.getId(), b.getLongExtra("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID", 0));
	}

	@Test
	public void ownerReplyUpdatesSetup() {
		Phone.deliver(app, SENDER, "Owner: 0401234567; Pump: Toshiba Avant; Users: 0407654321; Ring: 1,2,3; Param: 5,OFF,NORM,30");

		ControllerSetup setup = store.getControllerSetup(cabin.getId());
		assertEquals("0401234567", setup.getOwnerNumber());
		assertEquals(store.getPumpByName("Toshiba Avant").getId(), setup.getPumpId());
		assertEquals("0407654321", setup.getUsers());
		// Param's first value 5 becomes the low temperature and its last value 30 the high.
		assertEquals("5", setup.getLowTemp());
		assertEquals("30", setup.getHighTemp());
		assertNotNull(broadcast("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP"));
	}

	@Test
	public void ownerReplyWithUnknownPumpKeepsRegisteredPump() {
		// An unknown pump name leaves the registered pump in place, while the owner from the same
		// reply is still stored.
		Phone.deliver(app, SENDER, "Owner: 0401234567; Pump: Nimbus 9; Users: All; Ring: 1; Param: 5,OFF,NORM,30");

		ControllerSetup setup = store.getControllerSetup(cabin.getId());
		assertEquals("0401234567", setup.getOwnerNumber());
		assertEquals(store.getPumpByName("Toshiba Console").getId(), setup.getPumpId());
	}

	@Test
	public void versionReplyInTwoPartsStoresStatusAndPumpState() {
		Phone.deliver(app, SENDER, "Pump: ON; Mode: HEAT; Fan: MAX; Temp: 22c; Room: 21c");
		// The second reply arrives as two message parts, and the fields of both parts must be
		// stored.
		Phone.deliver(app, SENDER, "Owner: 0; Ver: 2.80; ROOM: 24c; Life: 0.4; ",
				"GSM: 100,FA76; Power: ON(1.3V); Pump: Toshiba Avant, OFF");

		ControllerStatus status = store.getControllerStatus(cabin.getId());
		assertEquals("2.80", status.getFirmwareVersion());
		assertEquals(1.3, status.getControllerVoltage(), 0.001);
		assertEquals("100", status.getNetworkSignal());
		assertEquals("FA76", status.getNetworkArea());
		// The pump state OFF in the version reply replaces the ON stored by the earlier
		// configuration reply, and the pump name replaces Toshiba Console.
		assertEquals("OFF", store.getConfiguration(cabin.getId(), 100).getPower());
		assertEquals(store.getPumpByName("Toshiba Avant").getId(),
				store.getControllerSetup(cabin.getId()).getPumpId());
		assertNotNull(broadcast("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_VERSION"));
	}

	@Test
	public void errorReplyShowsNotificationOpeningMessage() {
		String text = "Error command: FAN FAST";
		Phone.deliver(app, SENDER, text);

		assertNotNull(broadcast("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR"));
		// The expected text is the string resource filled with the controller name and the raw
		// reply, with its HTML markup removed.
		assertEquals(Html.fromHtml(app.getString(R.string.error_controller_invalid_command,
				"Cabin", text)).toString(), openNotification());
	}

	@Test
	public void lowTemperatureShowsNotificationOpeningWarning() {
		String text = "LOW TEMPERATURE: 4c";
		Phone.deliver(app, SENDER, text);

		assertEquals(Html.fromHtml(app.getString(R.string.warning_controller_low_temp,
				"Cabin", text)).toString(), openNotification());
	}

	@Test
	public void messagesOfTheSameSecondKeepNotificationsOfTheirOwn() {
		Phone.deliver(app, SENDER, "Error command: FAN FAST");
		Phone.deliver(app, SENDER, "LOW TEMPERATURE: 4c");

		// Replies delivered back to back share a second, yet each keeps its own notification
		// instead of replacing the other.
		assertEquals(2, notifications().size());
	}

	@Test
	public void unknownSenderChangesNothing() {
		// A number that matches no stored controller gives no broadcast, no configuration and no
		// notification.
		Phone.deliver(app, "+358409999999", "Pump: ON; Mode: HEAT; Fan: MAX; Temp: 22c; Room: 21c");

		assertNull(broadcast("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_CONF"));
		assertNull(store.getConfiguration(cabin.getId(), 100));
		assertTrue(notifications().isEmpty());
	}

	/**
	 * Returns the first broadcast with the given action among those sent so far, or null when
	 * there is none.
	 */
	private Intent broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * Opens the single notification's MessageActivity and returns the text it shows.
	 */
	private String openNotification() {
		List<Notification> all = new ArrayList<Notification>(notifications());
		// Exactly one notification must exist, so the one opened is unambiguous.
		assertEquals(1, all.size());
		// The notification's pending intent is unwrapped to the intent it would start, and
		// MessageActivity is built from that intent.
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		return ((TextView) activity.findViewById(R.id.text_message_content)).getText().toString();
	}
}
