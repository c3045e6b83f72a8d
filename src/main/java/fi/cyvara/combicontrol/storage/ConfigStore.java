/*
 * Persists controllers, groups, configurations, setups and statuses in one SQLite database, and
 * serves the pump list and controller versions from constant arrays. Every instance draws its
 * database from one shared open helper, created under a class lock. Writes go through
 * ContentValues, and reads go through cursor readers that close their cursor before they return.
 * Saves use replace, so a row is updated when the entity already has an id or is keyed by a unique
 * controller_id, and inserted otherwise. Deletes that touch several tables run in one transaction.
 */
package fi.cyvara.combicontrol.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Pump;

/**
 * The app's store: controllers, groups, configurations, setups and statuses in one SQLite
 * database. Every instance, on any thread, shares one open helper. The pumps and the controller
 * versions are data shipped with the app.
 */
public class ConfigStore {

	/**
	 * Controller versions offered at registration.
	 */
	private static final String[] VERSIONS = { "1.05", "1.09", "1.13" };

	/**
	 * Pumps by the name the controller reports. SMS codes and T8/T10 flags are plain values; the
	 * versions are the controller versions, comma separated, that offer the pump.
	 */
	private static final Pump[] PUMPS = {
			new Pump(1, "PUMP 0", null, "All Toshiba pumps", false, true, true, "1.05,1.09,1.13"),
			new Pump(2, "PUMP 1", null, "Toshiba Avant", true, true, false, "1.05,1.09,1.13"),
			new Pump(3, "PUMP 2", null, "Toshiba Console", true, false, false, "1.05,1.09,1.13"),
			new Pump(4, "PUMP 3", null, "Toshiba Daiseikai3", false, true, false, "1.05,1.09,1.13"),
			new Pump(5, "PUMP 4", null, "Toshiba Daiseikai5", false, true, false, "1.05,1.09,1.13"),
			new Pump(6, "PUMP 5", null, "Toshiba Daiseikai6", true, true, false, "1.09,1.13"),
			new Pump(7, "PUMP 6", null, "Toshiba Daiseikai8", true, true, false, "1.13"),
			new Pump(8, "PUMP 7", null, "Toshiba KRTseries", false, false, false, "1.05,1.09,1.13"),
			new Pump(9, "PUMP 8", null, "Toshiba Suzumi+", true, true, false, "1.09,1.13"),
			new Pump(10, "PUMP 9", null, "Toshiba XTseries", false, false, false, "1.13") };

	/**
	 * One open helper shared by all instances, so that every store works on the same connection.
	 */
	private static SQLiteOpenHelper helper;
	/**
	 * The application context the helper was built with. A different one makes the next
	 * constructor build a new helper.
	 */
	private static Context helperContext;

	/**
	 * This instance's writable handle, taken from the shared helper when the instance is built.
	 */
	private final SQLiteDatabase db;

	public ConfigStore(Context context) {
		synchronized (ConfigStore.class) {
			// The application context is compared, not the given context, so activities and
			// services of the same app reuse one helper.
			if (helper == null || helperContext != context.getApplicationContext()) {
				helperContext = context.getApplicationContext();
				helper = new Helper(helperContext);
			}
			// Taken inside the lock, so two threads cannot open the database through a helper that
			// is being replaced.
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * The shared database stays open for the other instances.
	 */
	public void close() {
	}

	public Controller getController(long id) {
		// readControllers closes the cursor. An unknown id yields an empty list and so null.
		ArrayList<Controller> list = readControllers(db.rawQuery(
				"SELECT * FROM controllers WHERE _id=?", args(id)));
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<Controller> getControllers() {
		return readControllers(db.rawQuery("SELECT * FROM controllers ORDER BY _id", null));
	}

	/**
	 * With an id, replace overwrites that row. Without one, SQLite gives the row a new
	 * AUTOINCREMENT id. Either way the returned row id is written back into the controller.
	 */
	public void saveController(Controller c) {
		ContentValues v = idValues(c);
		v.put("name", c.getName());
		v.put("phone", c.getPhoneNumber());
		v.put("contact_id", c.getContactId());
		v.put("type", c.getType());
		v.put("access_code", c.getAccessCode());
		c.setEntityId(db.replace("controllers", null, v));
	}

	/**
	 * Removes the controller with its setup, status, configurations and group memberships.
	 */
	public void deleteController(long id) {
		String[] a = args(id);
		// The five deletes commit together. If one throws, endTransaction runs without the success
		// mark and all of them roll back.
		db.beginTransaction();
		try {
			db.delete("controllers", "_id=?", a);
			db.delete("setups", "controller_id=?", a);
			db.delete("statuses", "controller_id=?", a);
			db.delete("configurations", "controller_id=?", a);
			db.delete("group_members", "controller_id=?", a);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces the controller's setup. A setup without a pump keeps the stored one.
	 */
	public void saveControllerSetup(ControllerSetup s) {
		// Lets a caller save owner, users and codes without knowing the pump. For example, a setup
		// with NO_ID for controller 3 takes pump 7 from controller 3's stored setup, or stays
		// NO_ID if there is none.
		if (s.getPumpId() == Entity.NO_ID) {
			ControllerSetup old = getControllerSetup(s.getControllerId());
			if (old != null) {
				s.setPumpId(old.getPumpId());
			}
		}
		// No _id is put here. controller_id is UNIQUE, so replace deletes the controller's old row
		// and inserts a new one with a fresh _id, which keeps one setup per controller.
		ContentValues v = new ContentValues();
		v.put("controller_id", s.getControllerId());
		v.put("owner", s.getOwnerNumber());
		v.put("pump_id", s.getPumpId());
		v.put("users", s.getUsers());
		v.put("alternate_users", s.getAlternateUsers());
		v.put("ring_codes", s.getRingCodes());
		v.put("alternate_ring_codes", s.getAlternateRingCodes());
		v.put("extra_ring_codes", s.getExtraRingCodes());
		v.put("low_temp", s.getLowTemp());
		v.put("high_temp", s.getHighTemp());
		v.put("no_power", s.getNoPower());
		v.put("service", s.getService());
		// Dates are stored as epoch milliseconds. A null date becomes SQL NULL.
		v.put("datetime", time(s.getDatetime()));
		s.setEntityId(db.replace("setups", null, v));
	}

	public ControllerSetup getControllerSetup(long controllerId) {
		Cursor c = db.rawQuery("SELECT * FROM setups WHERE controller_id=?", args(controllerId));
		try {
			// A controller without a saved setup gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			ControllerSetup s = new ControllerSetup(controllerId, str(c, "owner"),
					c.getLong(c.getColumnIndexOrThrow("pump_id")), date(c, "datetime"));
			s.setEntityId(c.getLong(c.getColumnIndexOrThrow("_id")));
			s.setUsers(str(c, "users"));
			s.setAlternateUsers(str(c, "alternate_users"));
			s.setRingCodes(str(c, "ring_codes"));
			s.setAlternateRingCodes(str(c, "alternate_ring_codes"));
			s.setExtraRingCodes(str(c, "extra_ring_codes"));
			s.setLowTemp(str(c, "low_temp"));
			s.setHighTemp(str(c, "high_temp"));
			s.setNoPower(str(c, "no_power"));
			s.setService(str(c, "service"));
			return s;
		} finally {
			c.close();
		}
	}

	public ArrayList<Pump> getPumps() {
		// A new list on each call, so callers may add or remove items without touching PUMPS. The
		// Pump objects themselves are shared.
		return new ArrayList<Pump>(Arrays.asList(PUMPS));
	}

	/**
	 * The pump of the controller's setup, or null.
	 */
	public Pump getPump(long controllerId) {
		// No setup, or a pump id that matches no entry, such as NO_ID, gives null.
		ControllerSetup s = getControllerSetup(controllerId);
		if (s != null) {
			for (Pump p : PUMPS) {
				if (p.getId() == s.getPumpId()) {
					return p;
				}
			}
		}
		return null;
	}

	public Pump getPumpByName(String name) {
		// Exact, case-sensitive match against the name the controller reports, for example "PUMP
		// 3".
		for (Pump p : PUMPS) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public ArrayList<String> getControllerVersions() {
		return new ArrayList<String>(Arrays.asList(VERSIONS));
	}

	/**
	 * The configuration of the given type for a controller (100) or a group (104), or null.
	 */
	public Configuration getConfiguration(long id, int type) {
		// One id is tested against both columns with args(type, id, id). The query has no ORDER
		// BY, so only the first matching row is returned.
		ArrayList<Configuration> list = readConfigurations(db.rawQuery(
				"SELECT * FROM configurations WHERE type=? AND (controller_id=? OR group_id=?)",
				args(type, id, id)));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Favourites (type 0) are kept apart by id. Any other type replaces the one stored for the
	 * same controller or group.
	 */
	public void saveConfiguration(Configuration conf) {
		// Deletes the earlier row with the same type, controller and group before writing, so for
		// example a second type-100 save for controller 5 leaves one row. Favourites skip this
		// step and accumulate.
		if (conf.getType() != 0) {
			db.delete("configurations", "type=? AND controller_id=? AND group_id=?",
					args(conf.getType(), conf.getControllerId(), conf.getGroupId()));
		}
		// A favourite that has an id replaces its own row. One without an id is inserted as a new
		// favourite.
		ContentValues v = idValues(conf);
		v.put("controller_id", conf.getControllerId());
		v.put("group_id", conf.getGroupId());
		v.put("type", conf.getType());
		v.put("subtype", conf.getSubtype());
		v.put("date", time(conf.getDate()));
		v.put("power", conf.getPower());
		v.put("mode", conf.getMode());
		v.put("fan_speed", conf.getFanSpeed());
		v.put("target_temp", conf.getTargetTemp());
		v.put("room_temp", conf.getRoomTemp());
		conf.setEntityId(db.replace("configurations", null, v));
	}

	/**
	 * All favourites, oldest first. They belong to no controller or group.
	 */
	public ArrayList<Configuration> getFavourites() {
		// _id is AUTOINCREMENT, so ordering by it gives the order in which the favourites were
		// first saved.
		return readConfigurations(db.rawQuery(
				"SELECT * FROM configurations WHERE type=0 ORDER BY _id", null));
	}

	public void deleteFavourite(long id) {
		// The type=0 condition means an id that belongs to a non-favourite configuration deletes
		// nothing.
		db.delete("configurations", "_id=? AND type=0", args(id));
	}

	/**
	 * Replaces the controller's status.
	 */
	public void save(ControllerStatus s) {
		// controller_id is UNIQUE in statuses, so replace keeps a single status row per
		// controller, and the latest save wins.
		ContentValues v = new ContentValues();
		v.put("controller_id", s.getControllerId());
		v.put("datetime", time(s.getDatetime()));
		v.put("firmware", s.getFirmwareVersion());
		v.put("status", s.getControllerStatus());
		v.put("voltage", s.getControllerVoltage());
		v.put("signal", s.getNetworkSignal());
		v.put("area", s.getNetworkArea());
		v.put("uptime", time(s.getUptimeSince()));
		s.setEntityId(db.replace("statuses", null, v));
	}

	/**
	 * The latest status of the controller, or null.
	 */
	public ControllerStatus getControllerStatus(long controllerId) {
		Cursor c = db.rawQuery("SELECT * FROM statuses WHERE controller_id=?", args(controllerId));
		try {
			// A controller that has never reported a status gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			ControllerStatus s = new ControllerStatus(controllerId, date(c, "datetime"),
					str(c, "firmware"), str(c, "status"),
					c.getDouble(c.getColumnIndexOrThrow("voltage")), str(c, "signal"),
					str(c, "area"), date(c, "uptime"));
			s.setEntityId(c.getLong(c.getColumnIndexOrThrow("_id")));
			return s;
		} finally {
			c.close();
		}
	}

	/**
	 * The group with its members in order, or null.
	 */
	public ControllerGroup getGroup(long id) {
		// readGroups also loads each group's members, so one group costs two queries.
		ArrayList<ControllerGroup> list = readGroups(db.rawQuery(
				"SELECT * FROM controller_groups WHERE _id=?", args(id)));
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<ControllerGroup> getGroups() {
		return readGroups(db.rawQuery("SELECT * FROM controller_groups ORDER BY _id", null));
	}

	/**
	 * Inserts a new group with its members and sets its id.
	 */
	public void saveGroup(ControllerGroup g) {
		ContentValues v = new ContentValues();
		v.put("name", g.getName());
		// insert returns the new row id, or -1 on failure. The id must be set before saveMembers,
		// which keys the member rows by it.
		g.setEntityId(db.insert("controller_groups", null, v));
		saveMembers(g);
	}

	/**
	 * Writes the group's name and members.
	 */
	public void updateGroup(ControllerGroup g) {
		ContentValues v = new ContentValues();
		v.put("name", g.getName());
		// Only the name column is updated. The members are then rewritten completely.
		db.update("controller_groups", v, "_id=?", args(g.getId()));
		saveMembers(g);
	}

	/**
	 * Removes the group with its members and its configurations.
	 */
	public void deleteGroup(long id) {
		String[] a = args(id);
		db.beginTransaction();
		try {
			db.delete("controller_groups", "_id=?", a);
			db.delete("group_members", "group_id=?", a);
			// Type 0 rows are left out, so favourites survive the deletion of a group.
			db.delete("configurations", "group_id=? AND type<>0", a);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void saveMembers(ControllerGroup g) {
		// This nests inside any transaction the caller holds. The delete and the inserts commit
		// together, so a failure leaves the old membership in place.
		db.beginTransaction();
		try {
			db.delete("group_members", "group_id=?", args(g.getId()));
			for (int i = 0; i < g.getControllerCount(); i++) {
				ContentValues v = new ContentValues();
				v.put("group_id", g.getId());
				v.put("controller_id", g.getController(i).getId());
				// The index in the group's list becomes the position column, which readGroups
				// sorts on to restore the order.
				v.put("position", i);
				db.insert("group_members", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<ControllerGroup> readGroups(Cursor c) {
		ArrayList<ControllerGroup> list = new ArrayList<ControllerGroup>();
		try {
			while (c.moveToNext()) {
				list.add(new ControllerGroup(c.getLong(c.getColumnIndexOrThrow("_id")),
						str(c, "name")));
			}
		} finally {
			// The group cursor is closed before the member queries run, so only one cursor is open
			// at a time.
			c.close();
		}
		for (ControllerGroup g : list) {
			// The inner join skips member rows whose controller row no longer exists.
			for (Controller member : readControllers(db.rawQuery(
					"SELECT c.* FROM group_members m JOIN controllers c ON c._id=m.controller_id"
							+ " WHERE m.group_id=? ORDER BY m.position", args(g.getId())))) {
				g.addController(member);
			}
		}
		return list;
	}

	private ArrayList<Controller> readControllers(Cursor c) {
		ArrayList<Controller> list = new ArrayList<Controller>();
		try {
			while (c.moveToNext()) {
				list.add(new Controller(c.getLong(c.getColumnIndexOrThrow("_id")),
						str(c, "name"), str(c, "phone"),
						c.getLong(c.getColumnIndexOrThrow("contact_id")),
						c.getInt(c.getColumnIndexOrThrow("type")), str(c, "access_code")));
			}
		} finally {
			// Closed in finally, so a missing column, which makes getColumnIndexOrThrow throw,
			// still releases the cursor.
			c.close();
		}
		return list;
	}

	private ArrayList<Configuration> readConfigurations(Cursor c) {
		ArrayList<Configuration> list = new ArrayList<Configuration>();
		try {
			while (c.moveToNext()) {
				Configuration conf = new Configuration(
						c.getLong(c.getColumnIndexOrThrow("controller_id")),
						c.getLong(c.getColumnIndexOrThrow("group_id")),
						c.getInt(c.getColumnIndexOrThrow("type")),
						c.getInt(c.getColumnIndexOrThrow("subtype")), date(c, "date"),
						str(c, "power"), str(c, "mode"), str(c, "fan_speed"),
						c.getInt(c.getColumnIndexOrThrow("target_temp")),
						c.getInt(c.getColumnIndexOrThrow("room_temp")));
				conf.setEntityId(c.getLong(c.getColumnIndexOrThrow("_id")));
				list.add(conf);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Values holding the entity's id, if it has one, so that replace updates that row.
	 */
	private static ContentValues idValues(Entity e) {
		ContentValues v = new ContentValues();
		// Leaving _id out makes replace insert a new row with an SQLite-assigned id.
		if (e.getId() != Entity.NO_ID) {
			v.put("_id", e.getId());
		}
		return v;
	}

	/**
	 * Turns ids into selection strings. For example, args(100, 5, 5) gives {"100", "5", "5"}.
	 */
	private static String[] args(long... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static Date date(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		// A NULL column gives a null Date, not the epoch. The value is read as milliseconds.
		return c.isNull(i) ? null : new Date(c.getLong(i));
	}

	/**
	 * Boxed, so a null date is written as SQL NULL through ContentValues.put(String, Long).
	 */
	private static Long time(Date d) {
		return d == null ? null : d.getTime();
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			// Schema version 1 of the file "combicontrol.db". onCreate runs only when the file
			// does not exist yet.
			super(context, "combicontrol.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE controllers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
					+ " phone TEXT, contact_id INTEGER, type INTEGER, access_code TEXT)");
			db.execSQL("CREATE TABLE controller_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " name TEXT)");
			// Has no key, so saveMembers has to delete a group's rows before it re-inserts them.
			db.execSQL("CREATE TABLE group_members (group_id INTEGER, controller_id INTEGER,"
					+ " position INTEGER)");
			db.execSQL("CREATE TABLE configurations (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " controller_id INTEGER, group_id INTEGER, type INTEGER, subtype INTEGER,"
					+ " date INTEGER, power TEXT, mode TEXT, fan_speed TEXT, target_temp INTEGER,"
					+ " room_temp INTEGER)");
			// The UNIQUE controller_id is what turns replace in saveControllerSetup into a
			// per-controller overwrite.
			db.execSQL("CREATE TABLE setups (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " controller_id INTEGER UNIQUE, owner TEXT, pump_id INTEGER, users TEXT,"
					+ " alternate_users TEXT, ring_codes TEXT, alternate_ring_codes TEXT,"
					+ " extra_ring_codes TEXT, low_temp TEXT, high_temp TEXT, no_power TEXT,"
					+ " service TEXT, datetime INTEGER)");
			db.execSQL("CREATE TABLE statuses (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " controller_id INTEGER UNIQUE, datetime INTEGER, firmware TEXT, status TEXT,"
					+ " voltage REAL, signal TEXT, area TEXT, uptime INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
