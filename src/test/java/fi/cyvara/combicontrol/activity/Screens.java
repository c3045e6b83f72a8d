package fi.cyvara.combicontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fi.cyvara.combicontrol.Phone;
import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * What the screen tests share: the app's loaders and SMS sends run on their own threads, so the
 * tests idle the main looper until the result shows.
 */
final class Screens {

	static final String ID = "fi.cyvara.combicontrol.EXTRA_CONTROLLER_ID";

	static final String GROUP_ID = "fi.cyvara.combicontrol.EXTRA_GROUP_ID";

	/** The timeouts that the wait dialogs started; none runs until passTimeouts. */
	static final List<Runnable> timeouts = new ArrayList<Runnable>();

	static ConfigStore store() {
		return new ConfigStore(RuntimeEnvironment.getApplication());
	}

	/** Stores a controller with the setup that registration gives it. */
	static Controller controller(String name, String number, String version) {
		Controller c = new Controller(name, number, -1, version);
		store().saveController(c);
		store().saveControllerSetup(new ControllerSetup(c.getId(), null, 2, new Date()));
		return c;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types into the dialog's input field and presses its OK button. */
	static void enter(Dialog d, String text) {
		((EditText) d.findViewById(R.id.text_input)).setText(text);
		ok(d);
	}

	static String error(Dialog d) {
		CharSequence e = ((EditText) d.findViewById(R.id.text_input)).getError();
		return e == null ? null : e.toString();
	}

	static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	/**
	 * Checks the SMS that was sent and hands its send result back through its sent intent, once
	 * the sender waits for it.
	 */
	static void sms(String number, String text, int result) throws Exception {
		final ShadowSmsManager shadow = shadowOf(SmsManager.getDefault());
		Phone.await(() -> shadow.getLastSentTextMessageParams() != null && senderWaits());
		ShadowSmsManager.TextSmsParams sent = shadow.getLastSentTextMessageParams();
		shadow.clearLastSentTextMessageParams();
		assertEquals(number, sent.getDestinationAddress());
		assertEquals(text, sent.getText());
		sent.getSentIntent().send(result);
		// The sender then lets its result receiver go; give it the time before the test ends.
		for (int i = 0; i < 100 && sender(null); i++) {
			idle();
			Thread.sleep(5);
		}
	}

	private static boolean senderWaits() {
		return sender(Thread.State.WAITING);
	}

	/** Whether an SMS sender thread runs, in the given state if one is given. */
	private static boolean sender(Thread.State state) {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces()
				.entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if ((state == null || t.getKey().getState() == state)
						&& e.getClassName().endsWith("SmsSendTask")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Holds the timeouts that wait dialogs start, instead of sleeping a minute on a thread. */
	static void holdTimeouts() {
		timeouts.clear();
		ShadowPausedAsyncTask.overrideExecutor(timeouts::add);
	}

	/** Lets the held timeouts run out at once: their sleep is interrupted. */
	static void passTimeouts() {
		for (Runnable r : timeouts) {
			Thread.currentThread().interrupt();
			r.run();
		}
		timeouts.clear();
		idle();
	}
}
