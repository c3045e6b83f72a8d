/*
 * Robolectric tests of the version screen for Home, which shows the controller's stored status and
 * asks for a fresh one by sending VERSION to Home's number. open() builds the screen with Home's
 * Id and waits for its update button to be enabled. askVersion also clicks update and confirms,
 * which leaves a wait for the reply running. Timeouts are held before each test so that the tests
 * decide when the wait runs out: a status broadcast, an error broadcast, an expired wait and a
 * failed send each end it in their own way.
 */
package fi.cyvara.combicontrol.activity;

import static fi.cyvara.combicontrol.Phone.await;
import static fi.cyvara.combicontrol.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.format.DateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerStatus;

/**
 * The version screen of a stored controller, opened as its settings open it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

	private Controller home;

	@Before
	public void storeController() {
		holdTimeouts();
		// Stored with 1.09 as its last value; the update test expects the reply to turn it into
		// 1.13.
		home = controller("Home", "0401111111", "1.09");
	}

	private VersionActivity open() {
		final VersionActivity a = Robolectric.buildActivity(VersionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VersionActivity.class)
						.putExtra(ID, home.getId())).setup().get();
		await(() -> a.findViewById(R.id.button_version_update).isEnabled());
		return a;
	}

	private VersionActivity askVersion() throws Exception {
		VersionActivity a = open();
		click(a, R.id.button_version_update);
		ok(dialog());
		return a;
	}

	@Test
	public void showsTheStoredStatus() {
		// A fixed uptime date, so the expected text can be formatted the same way the screen
		// formats it.
		Date up = new Date(1700000000000L);
		store().save(new ControllerStatus(home.getId(), new Date(), "1.09", "ON", 1.3, "100",
				"FA76", up));
		VersionActivity a = open();
		assertEquals(a.getString(R.string.x_version, "Home"), text(a, R.id.text_version_header));
		assertEquals("1.09", text(a, R.id.text_version_firmware));
		assertEquals("ON", text(a, R.id.text_version_status));
		assertEquals(a.getString(R.string.x_volts, "1.3"), text(a, R.id.text_version_voltage));
		assertEquals(a.getString(R.string.x_percent, "100"), text(a, R.id.text_version_signal));
		// The area is shown both as the text FA76 and as its numeric value 0xFA76, which is 64118.
		assertEquals(a.getString(R.string.x_network_area, "FA76", 0xFA76L),
				text(a, R.id.text_version_area));
		assertEquals(DateFormat.getDateFormat(a).format(up), text(a, R.id.text_version_uptime));
	}

	@Test
	public void updateSendsTheVersionCommandAndStoresTheReportedVersion() throws Exception {
		final VersionActivity a = askVersion();
		sms("0401111111", "VERSION", Activity.RESULT_OK);

		// The reply status is stored before the broadcast, and the screen reads the new firmware
		// from it.
		ControllerStatus reply = new ControllerStatus(home.getId(), new Date(), "1.13", "ON",
				1.3, "100", "FA76", new Date());
		store().save(reply);
		a.sendBroadcast(new Intent("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_VERSION")
				.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE", reply));
		await(() -> text(a, R.id.text_version_firmware).equals("1.13"));
		// The reply closes the waiting dialog, and the reported firmware becomes the stored
		// controller's access code.
		assertFalse(dialog().isShowing());
		assertEquals("1.13", store().getController(home.getId()).getAccessCode());
	}

	@Test
	public void noAnswerWithinTheWaitShowsTheNoAnswerDialog() throws Exception {
		VersionActivity a = askVersion();
		sms("0401111111", "VERSION", Activity.RESULT_OK);
		passTimeouts();
		assertTrue(dialog().isShowing());
		assertEquals(a.getString(R.string.error_dialog_setup_no_answer), message(dialog()));
	}

	@Test
	public void anErrorReplyEndsTheWaitWithoutTheNoAnswerDialog() throws Exception {
		VersionActivity a = askVersion();
		sms("0401111111", "VERSION", Activity.RESULT_OK);
		// An error reply naming the VERSION command closes the waiting dialog; after the timeouts
		// pass, no no-answer info dialog appears.
		a.sendBroadcast(new Intent("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR")
				.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE",
						new AlarmEvent(home.getId(), 1, "Error command: VERSION")));
		idle();
		assertFalse(dialog().isShowing());
		passTimeouts();
		assertFalse(dialog() instanceof InfoDialog);
	}

	@Test
	public void failedSmsShowsTheSendFailure() throws Exception {
		VersionActivity a = askVersion();
		// A send result of RESULT_ERROR_NO_SERVICE shows the SMS failure message instead of the
		// no-answer one.
		sms("0401111111", "VERSION", SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		assertTrue(dialog().isShowing());
		assertEquals(a.getString(R.string.error_dialog_status_sms_fail), message(dialog()));
	}
}
