package fi.cyvara.combicontrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import fi.cyvara.combicontrol.service.SMSReaderService;

/**
 * The phone network in tests: delivers SMS to the app as the phone does, and keeps every SMS the
 * app sends (robolectric.properties installs the Outbox shadow; tests clear Outbox.SENT first).
 */
public class Phone {

	/**
	 * SmsManager's shadow that keeps each sent text in order.
	 */
	@Implements(SmsManager.class)
	public static class Outbox extends ShadowSmsManager {

		public static final List<TextSmsParams> SENT = Collections
				.synchronizedList(new ArrayList<TextSmsParams>());

		/** While set, each send waits here once it is kept, as a slow radio would. */
		public static volatile CountDownLatch hold;

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String sc, String text,
				PendingIntent sent, PendingIntent delivery) {
			super.sendTextMessage(destination, sc, text, sent, delivery);
			SENT.add(getLastSentTextMessageParams());
			if (hold != null) {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Runs the UI thread's queue until the condition holds; the app's worker threads go on
	 * meanwhile.
	 */
	public static void await(BooleanSupplier condition) {
		for (int waited = 0; waited < 10000; waited += 5) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("Timed out waiting");
	}

	/**
	 * @return the n-th SMS that the app sent, once it is sent
	 */
	public static ShadowSmsManager.TextSmsParams sent(int n) {
		await(() -> Outbox.SENT.size() > n);
		return Outbox.SENT.get(n);
	}

	/**
	 * Broadcasts SMS_RECEIVED with one PDU per part, lets the receiver run, then runs the service
	 * on the intent it started, if any.
	 */
	public static void deliver(Application app, String from, String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, parts[i], i + 1, parts.length);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", pdus);
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildIntentService(SMSReaderService.class, service).create().handleIntent();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A GSM SMS-DELIVER PDU with a UCS-2 body.
	 */
	private static byte[] pdu(String from, String text, int part, int total) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0); // no service centre
		o.write(total > 1 ? 0x44 : 0x04); // SMS-DELIVER, with a user data header when in parts
		String digits = from.replace("+", "");
		o.write(digits.length());
		o.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			o.write(high << 4 | low);
		}
		o.write(0); // protocol id
		o.write(0x08); // UCS-2
		o.write(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] header = total > 1 ? new byte[] { 5, 0, 3, 7, (byte) total, (byte) part } : new byte[0];
		o.write(header.length + body.length);
		o.write(header, 0, header.length);
		o.write(body, 0, body.length);
		return o.toByteArray();
	}
}
