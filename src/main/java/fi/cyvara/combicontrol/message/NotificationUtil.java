package fi.cyvara.combicontrol.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.activity.MessageActivity;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.ControllerEvent;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.WarningEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {

	/**
	 * Counts up from the start time in seconds, so that messages shown within the same second
	 * keep notifications of their own.
	 */
	private static final AtomicInteger lastNotificationId = new AtomicInteger((int)(System.currentTimeMillis()/1000));

	/**
	 * Generates unique notification identifier
	 * @return generated identifier
	 */
	private static int generateUniqueNotificationId() {
		int id = lastNotificationId.incrementAndGet();
		
		AbstractLogger.getLogger("NotificationUtil").debug("generateUniqueNotificationId: " + id);
		
		return id;
	}
	
	/**
	 * Show notification
	 * @param context context
	 * @param id notification identifier
	 * @param title notification title
	 * @param text notification text
	 * @param count number shown on the notification, ignored when not positive
	 * @param icon drawable identifier
	 * @param sound notification sound, default sound when null
	 * @param contentIntent notification intent
	 */
	public static void showNotification(Context context, int id, String title, String text, int count, int icon, Uri sound, PendingIntent contentIntent) {
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification(icon, text, System.currentTimeMillis());
		n.setLatestEventInfo(context, title, text, contentIntent);

		// Zero or negative counts leave the number field unset.
		if (count > 0)
			n.number = count;

		// A null sound falls back to the default notification sound.
		if (sound != null) {
			n.sound = sound;
		} else {
			n.defaults |= Notification.DEFAULT_SOUND;
		}
		
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		mgr.notify(id, n);
	}

	/**
	 * Show received message notification
	 * @param context context
	 * @param title notification title
	 * @param text message text
	 * @param message received message
	 */
	public static void showMessageNotification(Context context, String title, String text, Entity message) {
		// The listed event types get an action that carries the notification id. Intents that
		// differ in action are distinct, so each notification keeps its own PendingIntent and
		// extras. Other entity types get no action, so they share one PendingIntent.
		Intent i = new Intent(context, MessageActivity.class);
		int notificationId = generateUniqueNotificationId();

		if (message instanceof AlarmEvent)
			i.setAction("fi.cyvara.combicontrol.ACTION_SHOW_ERROR:id:" + notificationId);
		else if (message instanceof WarningEvent)
			i.setAction("fi.cyvara.combicontrol.ACTION_SHOW_WARNING:id:" + notificationId);
		else if (message instanceof ControllerEvent)
			i.setAction("fi.cyvara.combicontrol.ACTION_SHOW_MESSAGE:id:" + notificationId);

		i.putExtra("fi.cyvara.combicontrol.EXTRA_DATAOBJECT_MESSAGE", message);
		i.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER_NAME", title);

		// FLAG_UPDATE_CURRENT replaces the extras of any equal pending intent with this message's
		// extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(context, notificationId, title, text, 0, R.drawable.ic_status, null, pi);
	}
}
