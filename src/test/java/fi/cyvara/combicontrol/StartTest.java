/*
 * Checks where the app lands when it starts through Start.launch and Start.next. An empty
 * ConfigStore ends on RegistrationActivity, and a stored controller with its setup ends on
 * ControllerActivity. A splash that is recreated while it waits must still move on, and only once.
 */
package fi.cyvara.combicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fi.cyvara.combicontrol.activity.ControllerActivity;
import fi.cyvara.combicontrol.activity.RegistrationActivity;
import fi.cyvara.combicontrol.activity.SplashScreenActivity;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * The start through the manifest's launcher: the splash leads to the first-time registration on an
 * empty store, and to the controller screen once a controller is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void emptyStoreOpensFirstTimeRegistration() throws Exception {
		Activity screen = Start.launch();
		assertEquals(RegistrationActivity.class, screen.getClass());
		// A null action marks the first-time registration, as opposed to the ADD_CONTROLLER action
		// that RegistrationTest passes when a controller is added.
		assertNull(screen.getIntent().getAction());
	}

	@Test
	public void splashTurnedWhileWaitingOpensTheNextScreenOnce() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric
				.buildActivity(SplashScreenActivity.class).setup();
		// Recreating the splash while it waits is the case checked here: the next screen must
		// still open, and only one time.
		splash.recreate();
		assertEquals(RegistrationActivity.class, Start.next(splash.get()).getClass());
		assertTrue(splash.get().isFinishing());
		// After the sleep and the idle, any delayed start still queued would have fallen due; none
		// may follow the screen that Start.next returned.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void storedControllerOpensTheControllerScreen() throws Exception {
		ConfigStore store = new ConfigStore(RuntimeEnvironment.getApplication());
		Controller cabin = new Controller("Cabin", "0401234567", -1L, "1.13");
		store.saveController(cabin);
		// The controller is stored together with a setup row, as registration leaves it;
		// Screens.controller does the same.
		store.saveControllerSetup(new ControllerSetup(cabin.getId(), null, 2, new Date()));
		assertEquals(ControllerActivity.class, Start.launch().getClass());
	}
}
