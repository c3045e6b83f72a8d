/*
 * Robolectric tests of ConfigStore on the test application. They check that saving assigns Ids,
 * that favourites come back in insert order, that one current configuration is kept per controller
 * or group, that deletes remove what refers to the deleted row, that stores opened on other
 * threads see the same data, and that the shipped pump list matches the controller versions.
 * open() creates a new store before each test. The controller helper builds and saves, while conf
 * only builds a configuration with fixed values and the given target temperature.
 */
package fi.cyvara.combicontrol.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.Pump;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	private Application app;
	private ConfigStore store;

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		store = new ConfigStore(app);
	}

	private Controller controller(String name, String number) {
		Controller c = new Controller(name, number, -1L, "1.09");
		store.saveController(c);
		return c;
	}

	/**
	 * As the tests use them, type 0 with neither Id makes a favourite, 100 with a controller Id
	 * that controller's current configuration, and 104 with a group Id the group's.
	 */
	private static Configuration conf(long controllerId, long groupId, int type, int temp) {
		return new Configuration(controllerId, groupId, type, 0, new Date(), "ON", "HEAT", "MAX", temp, 20);
	}

	@Test
	public void insertsSetTheNewIdOnTheSavedObject() {
		Controller a = controller("A", "0401111111");
		Controller b = controller("B", "0402222222");
		assertNotEquals(Entity.NO_ID, a.getId());
		assertEquals("B", store.getController(b.getId()).getName());

		Configuration f1 = conf(Entity.NO_ID, Entity.NO_ID, 0, 21);
		Configuration f2 = conf(Entity.NO_ID, Entity.NO_ID, 0, 23);
		store.saveConfiguration(f1);
		store.saveConfiguration(f2);
		// Each save inserts its own row and writes the new Id back into the object.
		assertNotEquals(f1.getId(), f2.getId());
		assertEquals(Arrays.asList(f1.getId(), f2.getId()),
				Arrays.asList(store.getFavourites().get(0).getId(), store.getFavourites().get(1).getId()));

		ControllerGroup g = new ControllerGroup("Both");
		g.addController(b);
		g.addController(a);
		store.saveGroup(g);
		ControllerGroup read = store.getGroup(g.getId());
		// Member names come back joined by comma and space in the order they were added, B before
		// A.
		assertEquals("B, A", read.getControllerNames());
		assertEquals(1, store.getGroups().size());
	}

	@Test
	public void currentConfigurationIsOnePerControllerOrGroup() {
		Controller a = controller("A", "0401111111");
		ControllerGroup g = new ControllerGroup("G");
		store.saveGroup(g);
		store.saveConfiguration(conf(a.getId(), Entity.NO_ID, 100, 18));
		// A second type-100 save for the same controller replaces the first, so 24 is kept over
		// 18.
		store.saveConfiguration(conf(a.getId(), Entity.NO_ID, 100, 24));
		store.saveConfiguration(conf(Entity.NO_ID, g.getId(), 104, 16));

		assertEquals(24, store.getConfiguration(a.getId(), 100).getTargetTemp());
		assertEquals(16, store.getConfiguration(g.getId(), 104).getTargetTemp());
	}

	@Test
	public void deletingRemovesWhatHangsOnIt() {
		Controller a = controller("A", "0401111111");
		Controller b = controller("B", "0402222222");
		store.saveControllerSetup(new ControllerSetup(a.getId(), "0401", 2, new Date()));
		store.save(new ControllerStatus(a.getId(), new Date(), "2.80", "ON", 1.3, "100", "FA76", new Date()));
		store.saveConfiguration(conf(a.getId(), Entity.NO_ID, 100, 22));
		Configuration favourite = conf(Entity.NO_ID, Entity.NO_ID, 0, 21);
		store.saveConfiguration(favourite);
		ControllerGroup g = new ControllerGroup("G");
		g.addController(a);
		g.addController(b);
		store.saveGroup(g);
		store.saveConfiguration(conf(Entity.NO_ID, g.getId(), 104, 19));

		// Deleting A removes its setup, status and current configuration, and drops A from the
		// group while B stays.
		store.deleteController(a.getId());
		assertNull(store.getController(a.getId()));
		assertNull(store.getControllerSetup(a.getId()));
		assertNull(store.getControllerStatus(a.getId()));
		assertNull(store.getConfiguration(a.getId(), 100));
		assertEquals("B", store.getGroup(g.getId()).getControllerNames());

		store.deleteGroup(g.getId());
		assertNull(store.getGroup(g.getId()));
		assertNull(store.getConfiguration(g.getId(), 104));
		// Deleting the group removes its configuration, but the favourite, tied to neither, is
		// kept.
		assertEquals(1, store.getFavourites().size());

		store.deleteFavourite(favourite.getId());
		assertTrue(store.getFavourites().isEmpty());
	}

	@Test
	public void storesOpenedOnOtherThreadsAndClosedShareOneDatabase() throws Exception {
		Thread t = new Thread() {
			@Override
			public void run() {
				// A store opened and closed on another thread writes to the same database the
				// test's store reads.
				ConfigStore other = new ConfigStore(app);
				other.saveController(new Controller("T", "0403333333", -1L, "1.05"));
				other.close();
			}
		};
		t.start();
		t.join();
		// Both a newly made store and the one opened before the thread see the controller, and
		// only one controller exists.
		assertEquals("T", new ConfigStore(app).getControllers().get(0).getName());
		assertEquals(1, store.getControllers().size());
	}

	@Test
	public void everyPumpIsOfferedForShippedVersions() {
		for (Pump p : store.getPumps()) {
			assertEquals(p, store.getPumpByName(p.getName()));
			// Each version in a pump's comma-separated list must be one the store offers and must
			// parse as a number.
			for (String v : p.getVersions().split(",")) {
				assertTrue(p + " " + v, store.getControllerVersions().contains(v));
				Double.parseDouble(v);
			}
		}
	}
}
