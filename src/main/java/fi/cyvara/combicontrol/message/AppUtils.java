package fi.cyvara.combicontrol.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.ControllerEvent;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Pump;

/**
 * Helpers shared by the screens: contacts, controller versions and pump lists, and formatting.
 */
public class AppUtils {

	/**
	 * @return an intent that picks a phone number from the contacts
	 */
	public static Intent createContactPickIntent() {
		return new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
	}

	/**
	 * Puts the phone number of a picked contact into the field.
	 */
	public static void setNumberFromContact(Context context, Uri uri, EditText field) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { Phone.NUMBER },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				field.setText(cursor.getString(0));
			}
			cursor.close();
		}
	}

	/**
	 * Writes the name and number to the Android contact. A negative id means the controller has
	 * no contact.
	 * @return whether a contact row changed
	 */
	public static boolean updateContact(Context context, long contactId, String name,
			String number) {
		if (contactId < 0) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		String where = ContactsContract.Data.CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + "=?";
		ContentValues values = new ContentValues();
		values.put(StructuredName.DISPLAY_NAME, name);
		int rows = resolver.update(ContactsContract.Data.CONTENT_URI, values, where,
				new String[] { String.valueOf(contactId), StructuredName.CONTENT_ITEM_TYPE });
		values = new ContentValues();
		values.put(Phone.NUMBER, number);
		rows += resolver.update(ContactsContract.Data.CONTENT_URI, values, where,
				new String[] { String.valueOf(contactId), Phone.CONTENT_ITEM_TYPE });
		return rows > 0;
	}

	/**
	 * @return whether the contact was deleted; false for a negative id
	 */
	public static boolean deleteContact(Context context, long contactId) {
		if (contactId < 0) {
			return false;
		}
		return context.getContentResolver().delete(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
				null, null) > 0;
	}

	/**
	 * A pump lists the controller versions that drive it, separated by commas; a pump without a
	 * list, or a version that is not given, takes every pump.
	 * @return the pumps that the controller version drives
	 */
	public static ArrayList<Pump> getPumpsForVersion(Context context, ArrayList<Pump> pumps,
			String version) {
		ArrayList<Pump> result = new ArrayList<Pump>();
		for (Pump pump : pumps) {
			if (TextUtils.isEmpty(version) || TextUtils.isEmpty(pump.getVersions())
					|| Arrays.asList(pump.getVersions().split(",")).contains(version)) {
				result.add(pump);
			}
		}
		return result;
	}

	/**
	 * One row for each pump, in order; the pumps that the controller version does not drive are
	 * shown disabled.
	 */
	public static ListAdapter buildPumpChoices(Context context, final ArrayList<Pump> pumps,
			String version) {
		final ArrayList<Pump> supported = getPumpsForVersion(context, pumps, version);
		ArrayList<CharSequence> names = new ArrayList<CharSequence>();
		for (Pump pump : pumps) {
			names.add(pump.getFormattedName(context));
		}
		return new ArrayAdapter<CharSequence>(context,
				android.R.layout.select_dialog_singlechoice, names) {
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return supported.contains(pumps.get(position));
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setEnabled(isEnabled(position));
				return view;
			}
		};
	}

	/**
	 * @return the version as a number, e.g. 1.09 for "1.09", or the default when it is no number
	 */
	public static double parseVersion(String version, double defaultValue) {
		try {
			return Double.parseDouble(version.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		} catch (NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the firmware version that the controller reported, or the fallback when it is no
	 *         version number
	 */
	public static String resolveVersion(String firmware, String fallback) {
		return parseVersion(firmware, -1) < 0 ? fallback : firmware.trim();
	}

	/**
	 * @param area the cell's area code in hex, e.g. "FA76"
	 * @return e.g. "FA76 (64118)"
	 */
	public static String formatNetworkArea(Context context, String area) {
		try {
			return context.getString(R.string.x_network_area, area, Long.parseLong(area, 16));
		} catch (NumberFormatException e) {
			return area;
		}
	}

	/**
	 * @param signal the signal strength in percent
	 */
	public static String formatNetworkSignal(Context context, String signal) {
		return context.getString(R.string.x_percent, signal);
	}

	/**
	 * @return the date in the user's date format
	 */
	public static String formatUptime(Context context, Date since) {
		return DateFormat.getDateFormat(context).format(since);
	}

	/**
	 * Tells the user, in a notification that opens the message screen, to look up the version of
	 * the controller.
	 */
	public static void sendFirstStartMessage(Context context, String name) {
		String text = context.getString(R.string.first_start_message);
		NotificationUtil.showMessageNotification(context, name, text,
				new ControllerEvent(Entity.NO_ID, text));
	}
}
