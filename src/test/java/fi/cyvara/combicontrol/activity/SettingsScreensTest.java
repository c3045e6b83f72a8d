/*
 * Robolectric tests that drive the settings screens of the stored controller Home and of a group
 * that holds it, through row clicks, text typed into dialogs, and the results handed back to the
 * controller screen. A fresh Home is stored before each test. openSettings and openGroupSettings
 * build a screen with the stored Id in its intent, and return only once the stored name is shown,
 * so later clicks act on a loaded screen. Assertions check the visible text and what the store
 * holds afterwards, waiting where the stored value is read after the click returns.
 * deleteHomeFromThePageMenu joins two activities: the controller screen starts settings for a
 * result, and that result is fed back to it.
 */
package fi.cyvara.combicontrol.activity;

import static fi.cyvara.combicontrol.Phone.await;
import static fi.cyvara.combicontrol.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.dialog.InfoDialog;
import fi.cyvara.combicontrol.fragment.CommandableFragment;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;

/**
 * The settings screens of a controller and of a group, opened as a page's menu opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * The controller every test works on, with number 0401111111, stored again before each test so
	 * its Id is known when screens are built.
	 */
	private Controller home;

	@Before
	public void storeController() {
		home = controller("Home", "0401111111", "1.13");
	}

	private SettingsActivity openSettings() {
		final SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
						.putExtra(ID, home.getId())).setup().get();
		// Seeing "Home" in the name row shows the screen has loaded the controller by the Id it
		// was given, before any row is clicked.
		await(() -> text(a, R.id.text_settings_controller_name).equals("Home"));
		return a;
	}

	private SettingsGroupActivity openGroupSettings(ControllerGroup g) {
		final SettingsGroupActivity a = Robolectric.buildActivity(SettingsGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsGroupActivity.class)
						.putExtra(GROUP_ID, g.getId())).setup().get();
		// The group's name, "Upstairs" when built by storeGroup, is the sign that the group screen
		// has loaded.
		await(() -> text(a, R.id.text_settings_group_controller_name).equals(g.getName()));
		return a;
	}

	/**
	 * Stores a group named Upstairs whose only member is Home; saving it gives the group the Id
	 * that openGroupSettings passes.
	 */
	private ControllerGroup storeGroup() {
		ControllerGroup g = new ControllerGroup("Upstairs");
		g.addController(home);
		store().saveGroup(g);
		return g;
	}

	@Test
	public void renameRefusesAnEmptyNameThenStoresTheNewOne() {
		SettingsActivity a = openSettings();
		click(a, R.id.layout_settings_controller_name);
		Dialog d = dialog();
		// Two spaces count as an empty name: the error names the Name field and the dialog stays
		// open for another try.
		enter(d, "  ");
		assertEquals(a.getString(R.string.error_x_field_is_empty, a.getString(R.string.name)),
				error(d));
		assertTrue(d.isShowing());

		// A valid name closes the dialog and the header changes at once, while the stored name is
		// awaited because the store is read after the click.
		enter(d, "Cabin");
		assertFalse(d.isShowing());
		assertEquals("Cabin", text(a, R.id.text_settings_header));
		await(() -> store().getController(home.getId()).getName().equals("Cabin"));
	}

	@Test
	public void numberOfAnotherControllerIsRefusedAndANewOneStored() {
		// A second controller already owns 0402222222, so entering that number for Home must be
		// refused with an info dialog naming Cabin.
		controller("Cabin", "0402222222", "1.13");
		SettingsActivity a = openSettings();
		click(a, R.id.layout_settings_controller_telnum);
		enter(dialog(), "0402222222");
		await(() -> dialog() instanceof InfoDialog && dialog().isShowing());
		assertEquals(a.getString(R.string.error_reg_controller_exists, "Cabin"), message(dialog()));
		// After the refusal, Home keeps its old number in the store.
		assertEquals("0401111111", store().getController(home.getId()).getPhoneNumber());

		// The info dialog is closed so that the next dialog opened by the row is the one the test
		// reads.
		dialog().dismiss();
		click(a, R.id.layout_settings_controller_telnum);
		enter(dialog(), "0403333333");
		await(() -> store().getController(home.getId()).getPhoneNumber().equals("0403333333"));
		await(() -> text(a, R.id.text_settings_controller_telnum).equals("0403333333"));
	}

	/**
	 * Opens the controller screen, deletes Home from its page's settings menu and hands the
	 * result back to the screen.
	 */
	private ControllerActivity deleteHomeFromThePageMenu(final int pages) {
		// pages is the page count expected before the delete; the menu is only clicked once the
		// adapter exists and shows that many pages.
		final ControllerActivity main = Robolectric.buildActivity(ControllerActivity.class)
				.setup().get();
		await(() -> main.pagerAdapter != null && main.pagerAdapter.getCount() == pages);
		// Menu item 2 starts settings for a result, and the ID extra must be Home's, which shows
		// that Home's page is the one open.
		shadowOf(main).clickMenuItem(2);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(home.getId(), started.intent.getLongExtra(ID, -1));

		// The settings screen is built from the intent the page menu started, so it carries
		// exactly what the controller screen sent.
		final SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class,
				started.intent).setup().get();
		await(() -> a.controller != null);
		click(a, R.id.button_settings_controller_delete);
		// Confirming the delete dialog finishes the screen and removes Home from the store.
		ok(dialog());
		await(a::isFinishing);
		assertNull(store().getController(home.getId()));

		// The settings screen's result code and intent are handed to the controller screen as its
		// activity result, which lets it rebuild its pages.
		shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());
		return main;
	}

	@Test
	public void deleteFromThePageMenuRemovesTheControllerAndItsPage() {
		// Before the delete there are three pages (Home, Cabin, Upstairs) and afterwards two.
		controller("Cabin", "0402222222", "1.13");
		storeGroup();
		final ControllerActivity main = deleteHomeFromThePageMenu(3);
		// Cabin and the group, now with no members, are left; the group's page opens.
		await(() -> main.pagerAdapter.getCount() == 2 && main.pagerAdapter.getFragment(1) != null);
		assertEquals("Upstairs", ((ControllerGroup) ((CommandableFragment) main.pagerAdapter
				.getFragment(1)).getCommandable()).getName());
	}

	@Test
	public void deleteOfTheLastControllerOpensFirstTimeRegistration() {
		// With Home as the only page, deleting it leaves nothing to show, so the controller screen
		// finishes and starts registration.
		final ControllerActivity main = deleteHomeFromThePageMenu(1);
		await(main::isFinishing);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		// Registration is started with no action set, the form the test treats as first-time
		// registration.
		assertNull(next.getAction());
	}

	@Test
	public void rowsOpenSetupAndVersionOfTheController() {
		SettingsActivity a = openSettings();
		// Each row starts its own screen and passes Home's Id as the ID extra.
		click(a, R.id.layout_settings_controller_setup);
		Intent setup = shadowOf(a).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals(home.getId(), setup.getLongExtra(ID, -1));

		click(a, R.id.layout_settings_controller_version);
		Intent version = shadowOf(a).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), version.getComponent().getClassName());
		assertEquals(home.getId(), version.getLongExtra(ID, -1));
	}

	@Test
	public void groupRenameRefusesAnEmptyNameThenStoresTheNewOne() {
		final ControllerGroup g = storeGroup();
		SettingsGroupActivity a = openGroupSettings(g);
		// The group screen lists the names of its members; Home is the only one.
		assertEquals("Home", text(a, R.id.text_settings_group_controllers));
		click(a, R.id.layout_settings_group_controller_name);
		Dialog d = dialog();
		// An empty entry gives the same empty-field error as the controller rename.
		enter(d, "");
		assertEquals(a.getString(R.string.error_x_field_is_empty, a.getString(R.string.name)),
				error(d));

		enter(d, "Downstairs");
		assertFalse(d.isShowing());
		await(() -> store().getGroup(g.getId()).getName().equals("Downstairs"));
		// A rename leaves RESULT_OK as the result for the screen that started this one.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void groupDeleteRemovesTheGroup() {
		ControllerGroup g = storeGroup();
		SettingsGroupActivity a = openGroupSettings(g);
		click(a, R.id.button_settings_group_controller_delete);
		ok(dialog());
		// The group delete is checked right after confirming, with no wait, both for finishing and
		// for removal from the store.
		assertTrue(a.isFinishing());
		assertNull(store().getGroup(g.getId()));
		// Deleting a group leaves its member controllers stored, with their names unchanged.
		assertEquals(home.getName(), store().getController(home.getId()).getName());
	}
}
