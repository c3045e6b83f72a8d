/*
 * Covers GroupActivity in its two uses: creating a group started from ControllerActivity's menu,
 * and editing a group's members started from SettingsGroupActivity. Two controllers are stored
 * through Screens before each test. open() waits until the list holds both of them and the latest
 * dialog no longer shows, and tick() clicks rows to check or uncheck them. Results are passed back
 * to the starting screen with receiveResult, and the test waits until that screen shows the
 * change.
 */
package fi.cyvara.combicontrol.activity;

import static fi.cyvara.combicontrol.Phone.await;
import static fi.cyvara.combicontrol.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ControllerGroup;

/**
 * Creating a group from the controller screen's menu and editing its members from its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	private Controller home, cabin;

	@Before
	public void storeControllers() {
		home = controller("Home", "0401111111", "1.13");
		cabin = controller("Cabin", "0402222222", "1.13");
	}

	private GroupActivity open(Intent intent) {
		final GroupActivity a = Robolectric.buildActivity(GroupActivity.class, intent).setup()
				.get();
		// The list and the dialog change after background work, so both conditions are waited for
		// before any row is clicked.
		await(() -> a.groupList.getCount() == 2 && !dialog().isShowing());
		return a;
	}

	private static void tick(GroupActivity a, int row) {
		ListView list = a.groupList;
		// Each click toggles the row's checked state, as the repeated ticks in
		// addNeedsANameAndATickedController and the isItemChecked checks show.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void createsAGroupFromTheMenuAndOpensItsPage() {
		final ControllerActivity main = Robolectric.buildActivity(ControllerActivity.class)
				.setup().get();
		await(() -> main.pagerAdapter != null);
		shadowOf(main).clickMenuItem(R.id.base_menu_group_controllers);
		// The menu starts GroupActivity for a result, and the same intent is used to open it, so
		// the action it carries reaches the screen.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

		final GroupActivity a = open(started.intent);
		assertEquals(a.getString(R.string.create_a_group), text(a, R.id.text_group_header));
		a.groupNameField.setText("Both");
		tick(a, 0);
		tick(a, 1);
		click(a, R.id.btn_group_add);
		await(a::isFinishing);

		ControllerGroup g = store().getGroups().get(0);
		assertEquals("Both", g.getName());
		assertEquals(2, g.getControllerCount());
		// The result carries the new group's id under GROUP_ID, which the main screen then uses to
		// go to that group's page.
		assertEquals(g.getId(), shadowOf(a).getResultIntent().getLongExtra(GROUP_ID, -1));

		shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());
		final long id = g.getId();
		// After the result, the main screen has three pages, two controllers and the group, and
		// shows the page whose index indexOf finds from the group id.
		await(() -> main.pagerAdapter.getCount() == 3
				&& main.pager.getCurrentItem() == main.pagerAdapter.indexOf(id, 1));
	}

	@Test
	public void addNeedsANameAndATickedController() {
		// Opened directly with ACTION_CREATE_GROUP, without the main screen.
		GroupActivity a = open(new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)
				.setAction(GroupActivity.ACTION_CREATE_GROUP));
		Button add = (Button) a.findViewById(R.id.btn_group_add);
		// Add is enabled only when the name is not empty and at least one row is ticked; each step
		// below changes one of the two, and ticking row 1 a second time unticks it.
		assertFalse(add.isEnabled());
		tick(a, 1);
		assertFalse(add.isEnabled());
		a.groupNameField.setText("Cabin only");
		assertTrue(add.isEnabled());
		tick(a, 1);
		assertFalse(add.isEnabled());
		a.groupNameField.setText("");
		// With the name empty again, a ticked row still leaves Add disabled.
		tick(a, 0);
		assertFalse(add.isEnabled());
	}

	@Test
	public void editsTheMembersFromTheGroupSettings() {
		ControllerGroup g = new ControllerGroup("Upstairs");
		g.addController(home);
		store().saveGroup(g);
		final SettingsGroupActivity settings = Robolectric.buildActivity(
				SettingsGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsGroupActivity.class)
						.putExtra(GROUP_ID, g.getId())).setup().get();
		// The settings show the group's member names, here only "Home".
		await(() -> text(settings, R.id.text_settings_group_controllers).equals("Home"));
		click(settings, R.id.layout_settings_group_controllers);
		ShadowActivity.IntentForResult started = shadowOf(settings)
				.getNextStartedActivityForResult();
		assertEquals(5, started.requestCode);

		GroupActivity a = open(started.intent);
		// Opened from the settings, the list starts with the group's current members checked: Home
		// at row 0, Cabin at row 1 unchecked.
		assertTrue(a.groupList.isItemChecked(0));
		assertFalse(a.groupList.isItemChecked(1));
		// Unticking Home and ticking Cabin leaves Cabin as the only member; the name "Upstairs" is
		// kept.
		tick(a, 0);
		tick(a, 1);
		click(a, R.id.btn_group_add);
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ControllerGroup stored = store().getGroup(g.getId());
		assertEquals("Upstairs", stored.getName());
		assertEquals(1, stored.getControllerCount());
		assertEquals(cabin.getId(), stored.getController(0).getId());

		shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK,
				shadowOf(a).getResultIntent());
		await(() -> text(settings, R.id.text_settings_group_controllers).equals("Cabin"));
	}
}
