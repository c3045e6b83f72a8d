/*
 * Drives RegistrationActivity. fill() opens it with an optional action and types a number and a
 * name, the done button asks for confirmation, and press() answers dialogs. SMS sends are read
 * from the Phone test outbox, and replies come in through Phone.deliver. Results are checked in
 * ConfigStore, in the activity that is started next, or in the activity's own result. A nested
 * ContentProvider answers the contacts query when a picked contact is handed back.
 */
package fi.cyvara.combicontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fi.cyvara.combicontrol.Phone;
import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * Registering a controller from the screen: the store, the SMS sent and the controller's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private Application app;
	private ConfigStore store;

	@Before
	public void clear() {
		// The outbox is static and shared between tests, so it is cleared to make sent(0) this
		// test's first SMS.
		Phone.Outbox.SENT.clear();
		// The wait dialogs' timeouts are collected instead of being run, so no test sits through
		// them.
		Screens.holdTimeouts();
		app = RuntimeEnvironment.getApplication();
		store = new ConfigStore(app);
	}

	private RegistrationActivity fill(String action, String number, String name) {
		RegistrationActivity activity = Robolectric
				.buildActivity(RegistrationActivity.class, new Intent(action)).setup().get();
		// Idles first so that work posted during setup has run before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.text_input)).setText(number);
		((EditText) activity.findViewById(R.id.text_registration_device_name)).setText(name);
		return activity;
	}

	private static void awaitDialog(int button) {
		// Dialogs open after background work, so this waits until the latest one is a showing
		// AlertDialog that has the requested button.
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button) != null);
	}

	private static void press(int button) throws Exception {
		awaitDialog(button);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idles so that the button's handler and anything it posts have run before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstRegistrationSendsStatusThenThePumpCodeAndOpensTheControllerScreen()
			throws Exception {
		// The number is typed with a space and a dash; the SMS goes to 0401234567 below, so both
		// are dropped.
		RegistrationActivity activity = fill(null, "040 123-4567", "Cabin");
		activity.findViewById(R.id.btn_registration_done).performClick();
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals("0401234567", Phone.sent(0).getDestinationAddress());
		assertEquals("STATUS", Phone.sent(0).getText());
		// The status reply comes from the international form of the number; a second dialog is
		// then accepted before the next SMS.
		Phone.deliver(app, "+358401234567", "Pump: ON; Mode: HEAT; Fan: MAX; Temp: 22c; Room: 21c");
		press(DialogInterface.BUTTON_POSITIVE);

		// The pump code is the second SMS and follows the status reply.
		assertEquals("PUMP 0", Phone.sent(1).getText());
		Controller stored = store.getControllers().get(0);
		assertEquals("Cabin", stored.getName());
		assertEquals("1.05", stored.getAccessCode());
		// A first registration goes on to the controller screen and finishes itself, whereas the
		// add action returns a result instead.
		assertEquals(ControllerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addingReturnsTheNewControllerToTheControllerScreen() throws Exception {
		// With the ADD_CONTROLLER action, pressing the negative button still returns RESULT_OK and
		// the new controller's id under EXTRA_CONTROLLER_ID.
		RegistrationActivity activity = fill("fi.cyvara.combicontrol.ADD_CONTROLLER", "0401234567", "Cabin");
		activity.findViewById(R.id.btn_registration_done).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(store.getControllers().get(0).getId(), shadowOf(activity).getResultIntent()
				.getLongExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID", -1));
	}

	@Test
	public void refusalFromTheControllerUndoesTheRegistration() throws Exception {
		RegistrationActivity activity = fill(null, "0401234567", "Cabin");
		activity.findViewById(R.id.btn_registration_done).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The returned message is unused; the call fetches the first SMS before the reply is
		// delivered.
		Phone.sent(0);

		// An error reply to the status request shows the no-rights message, leaves the store empty
		// and starts no screen.
		Phone.deliver(app, "+358401234567", "Error userrights: not allowed");

		awaitDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.error_dialog_status_no_rights),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(store.getControllers().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The contacts app's phone rows, as the picker hands them back.
	 */
	public static class Contacts extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor row = new MatrixCursor(columns);
			// Returns one row whatever the URI or selection, holding the number in international
			// form with spaces.
			row.addRow(new Object[] { "+358 40 7654321" });
			return row;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedContactFillsTheNumber() {
		RegistrationActivity activity = fill(null, "", "Cabin");
		activity.findViewById(R.id.button_input_picker).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Registered under the authority test.contacts, which the result's data URI names, so the
		// activity's query reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, "test.contacts");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.contacts/phones/1")));

		// The picked number goes into the field as given, with its spaces and country prefix kept.
		assertEquals("+358 40 7654321",
				((EditText) activity.findViewById(R.id.text_input)).getText().toString());
	}

	@Test
	public void registeredNumberAndEmptyNameAreRefused() throws Exception {
		// A controller is already stored with 0401234567; the new number differs only in form and
		// still counts as the same.
		store.saveController(new Controller("Cabin", "0401234567", -1L, "1.13"));
		RegistrationActivity activity = fill("fi.cyvara.combicontrol.ADD_CONTROLLER", "+358 40 1234567", "");
		activity.findViewById(R.id.btn_registration_done).performClick();
		// The empty name is caught first, as an error on the name field, before the number is
		// checked.
		assertEquals(app.getString(R.string.registration_device_name_hint),
				((EditText) activity.findViewById(R.id.text_registration_device_name)).getError());

		((EditText) activity.findViewById(R.id.text_registration_device_name)).setText("Sauna");
		activity.findViewById(R.id.btn_registration_done).performClick();

		awaitDialog(DialogInterface.BUTTON_POSITIVE);
		// Once a name is given, the duplicate number is refused with a dialog that names the
		// existing controller, and nothing is stored or sent.
		assertEquals(app.getString(R.string.error_reg_controller_exists, "Cabin"),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1, store.getControllers().size());
		assertTrue(Phone.Outbox.SENT.isEmpty());
	}
}
