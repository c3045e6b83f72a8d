/*
 * Robolectric tests of the setup screen for Home, which shows a stored setup, edits its fields
 * through dialogs, and sends the setup or asks for it by SMS to Home's number. Before each test,
 * timeouts are held and Home is stored. open() then saves a setup with owner 0401234567, one user,
 * pump model 2 and warning values 5, 30, 12 and 30, builds the screen, and waits until its send
 * button is enabled. The tests check the shown text, the exact SMS text sent, the reply broadcast
 * that refreshes the screen, and the dialog shown once the held timeouts are passed with no reply.
 */
package fi.cyvara.combicontrol.activity;

import static fi.cyvara.combicontrol.Phone.await;
import static fi.cyvara.combicontrol.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;

/**
 * The setup screen of a stored controller, opened as its settings open it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	private Controller home;

	/**
	 * The screen under test; each open() call replaces it, so a test that calls open again works
	 * on the new screen.
	 */
	private SetupActivity a;

	@Before
	public void storeControllerAndSetup() {
		// Held so that the wait for a controller reply does not run out until a test calls
		// passTimeouts.
		holdTimeouts();
		home = controller("Home", "0401111111", "1.13");
		open("0401234567");
	}

	private void open(String owner) {
		// Pump id 2 is the model shown as the txt_pump_avant string, and owner is the only value
		// that differs between calls.
		ControllerSetup s = new ControllerSetup(home.getId(), owner, 2, new Date());
		s.setUsers("0407654321");
		s.setAlternateUsers("None");
		s.setLowTemp("5");
		s.setHighTemp("30");
		s.setNoPower("12");
		s.setService("30");
		store().saveControllerSetup(s);
		a = Robolectric.buildActivity(SetupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class)
						.putExtra(ID, home.getId())).setup().get();
		// An enabled send button is taken as the sign that the stored setup has been loaded into
		// the screen.
		await(() -> a.findViewById(R.id.button_setup_send).isEnabled());
	}

	@Test
	public void showsTheStoredSetup() {
		assertEquals("0401234567", text(a, R.id.text_setup_owner));
		assertEquals("0407654321", text(a, R.id.text_setup_user1));
		assertEquals(a.getString(R.string.txt_pump_avant), text(a, R.id.text_setup_model));
		// Stored numbers are shown inside unit strings: degrees Celsius for the temperatures,
		// hours for no power and days for service.
		assertEquals(a.getString(R.string.x_degrees_of_celsius, "5"),
				text(a, R.id.text_setup_notification_low_temp));
		assertEquals(a.getString(R.string.x_degrees_of_celsius, "30"),
				text(a, R.id.text_setup_notification_high_temp));
		assertEquals(a.getString(R.string.x_hours, "12"),
				text(a, R.id.text_setup_notification_no_power));
		assertEquals(a.getString(R.string.x_days, "30"),
				text(a, R.id.text_setup_notification_service));
	}

	@Test
	public void updateAsksForTheSetupAndShowsTheReply() throws Exception {
		click(a, R.id.button_setup_update);
		ok(dialog());
		// The update asks with the single word SETUP sent to Home's number, and the send is
		// reported as successful.
		sms("0401111111", "SETUP", Activity.RESULT_OK);

		// The reply setup is stored before the broadcast that tells the screen a setup message
		// arrived.
		ControllerSetup reply = new ControllerSetup(home.getId(), "0409999999", 2, new Date());
		store().saveControllerSetup(reply);
		a.sendBroadcast(new Intent("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP")
				.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE", reply));
		await(() -> text(a, R.id.text_setup_owner).equals("0409999999"));
		assertEquals(a.getString(R.string.setup_update_received), ShadowToast.getTextOfLatestToast());
		// The reply sets no users, so the first user row falls back to the unknown text.
		assertEquals(a.getString(R.string.unknown), text(a, R.id.text_setup_user1));
	}

	@Test
	public void updateWithoutAnswerShowsTheNoAnswerDialog() throws Exception {
		click(a, R.id.button_setup_update);
		ok(dialog());
		sms("0401111111", "SETUP", Activity.RESULT_OK);
		// Letting the held timeouts run out with no reply broadcast brings up the no-answer
		// dialog.
		passTimeouts();
		assertTrue(dialog().isShowing());
		assertEquals(a.getString(R.string.error_dialog_setup_no_answer), message(dialog()));
	}

	@Test
	public void sendSendsTheEditedSetup() throws Exception {
		click(a, R.id.layout_setup_owner);
		enter(dialog(), "0405555555");
		click(a, R.id.layout_setup_user1);
		enter(dialog(), "0406666666");
		// For the second user, option 1 is ticked in the dialog instead of a number being typed.
		click(a, R.id.layout_setup_user2);
		((CheckBox) dialog().findViewById(R.id.checkbox_editcombo_dialog_option1)).setChecked(true);
		ok(dialog());
		click(a, R.id.layout_setup_notification_low_temp);
		enter(dialog(), "8");
		click(a, R.id.layout_setup_notification_high_temp);
		enter(dialog(), "35");
		click(a, R.id.layout_setup_notification_no_power);
		enter(dialog(), "24");
		click(a, R.id.layout_setup_notification_service);
		// The service row offers a list of intervals; item 2 is sent below as 973 60, although 30
		// was stored.
		ListView intervals = (ListView) shadowOf((AlertDialog) dialog()).getView();
		intervals.performItemClick(null, 2, 2);
		click(a, R.id.layout_setup_model);
		// Model item 3 is shown as the daiseikai3 string and is sent as PUMP 3.
		shadowOf((AlertDialog) dialog()).clickOnItem(3);
		idle();
		assertFalse(dialog().isShowing());
		assertEquals(a.getString(R.string.txt_pump_daiseikai3), text(a, R.id.text_setup_model));

		click(a, R.id.button_setup_send);
		ok(dialog());
		// Each code is followed by its edited value: 91 owner, 92 first user, 930 for the second
		// user row, PUMP model, then 971 low temperature 8, 974 high 35, 972 no power 24 and 973
		// service.
		sms("0401111111", "91 0405555555 92 0406666666 930 PUMP 3 971 8 974 35 972 24 973 60",
				Activity.RESULT_OK);
		// A successful send leaves no info dialog on top.
		assertFalse(dialog() instanceof InfoDialog);
	}

	@Test
	public void withoutAnOwnerNoWarningsAreSent() throws Exception {
		// With owner All the warning rows are disabled, and the sent text begins with 910 and
		// carries none of the 97x warning codes.
		open("All");
		assertFalse(a.findViewById(R.id.layout_setup_notification_low_temp).isEnabled());
		click(a, R.id.button_setup_send);
		ok(dialog());
		sms("0401111111", "910 92 0407654321 930 PUMP 1", Activity.RESULT_OK);
	}

	@Test
	public void editsOutOfRangeAreRefused() {
		click(a, R.id.layout_setup_owner);
		Dialog d = dialog();
		enter(d, "12");
		// An owner number must have at least 3 characters, so 12 is refused.
		assertEquals(a.getString(R.string.error_number_must_be_at_least_3_characters), error(d));
		d.dismiss();

		// Each case pairs a row with a value just outside its range: 17 and 0 for low temperature
		// both report the limit 16, 16 and 41 for high temperature both report 40, and 49 hours
		// for no power reports 48.
		int[][] cases = { { R.id.layout_setup_notification_low_temp, 17 },
				{ R.id.layout_setup_notification_low_temp, 0 },
				{ R.id.layout_setup_notification_high_temp, 16 },
				{ R.id.layout_setup_notification_high_temp, 41 },
				{ R.id.layout_setup_notification_no_power, 49 } };
		String[] errors = { a.getString(R.string.error_setup_temperature_value_x, 16),
				a.getString(R.string.error_setup_temperature_value_x, 16),
				a.getString(R.string.msg_setup_high_temp_value, 40),
				a.getString(R.string.msg_setup_high_temp_value, 40),
				a.getString(R.string.error_setup_no_power_value_x, 48) };
		for (int i = 0; i < cases.length; i++) {
			click(a, cases[i][0]);
			d = dialog();
			enter(d, String.valueOf(cases[i][1]));
			assertEquals(errors[i], error(d));
			assertTrue(d.isShowing());
			d.dismiss();
		}
		// After every refusal the screen still shows the stored values.
		assertEquals("0401234567", text(a, R.id.text_setup_owner));
		assertEquals(a.getString(R.string.x_degrees_of_celsius, "5"),
				text(a, R.id.text_setup_notification_low_temp));
		assertEquals(a.getString(R.string.x_degrees_of_celsius, "30"),
				text(a, R.id.text_setup_notification_high_temp));
		assertEquals(a.getString(R.string.x_hours, "12"),
				text(a, R.id.text_setup_notification_no_power));
	}
}
