package icg.android.roomEditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.room.DaoRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A room's tables added, renamed, moved and deleted in the room editor, kept by the central server and the local database. */
@RunWith(RobolectricTestRunner.class)
public class RoomEditorActivityTest {

	/**
	 * Created per test so its port can be written into the local configuration.
	 */
	private StandInCentralServer central;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// The address, port and web service name are stored before the configuration loads, so the
		// load picks them up.
		local.setIPAddress("127.0.0.1");
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		Dependencies.getInstance(IConfiguration.class).load();
	}

	@After
	public void stop() {
		central.close();
	}

	/**
	 * Matches on the simple class name "Plan"; returns the first such view depth first, or null if
	 * none.
	 */
	private static View findPlan(View view) {
		if (view.getClass().getSimpleName().equals("Plan"))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findPlan(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Only an ACTION_UP event is sent, with zero times and meta state. The tests rely on the plan
	 * acting on the release alone.
	 */
	private static void touch(View plan, int x, int y) {
		plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tablesAddedRenamedMovedAndDeletedAreKept() throws Exception {
		Intent intent = new Intent().putExtra("roomId", 1).putExtra("roomName", "Terrace");
		RoomEditorActivity activity = Robolectric.buildActivity(RoomEditorActivity.class, intent).setup().get();
		View plan = findPlan(activity.getWindow().getDecorView());
		touch(plan, 60, 27);
		touch(plan, 190, 27);
		// The rename opens a keyboard screen; answering it with "Bar" stands for the typed name.
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Bar"));
		touch(plan, 560, 27);
		touch(plan, 700, 330);
		touch(plan, 400, 120);
		touch(plan, 450, 27);
		// Menu item 2 saves the room, both locally and to the central server.
		activity.onMenuSelected(null, 2);
		DaoRoom daoRoom = Dependencies.getInstance(DaoRoom.class);
		Room saved = null;
		// The new table gets element id 4. Polling runs until it is stored, at most 100 rounds of
		// 50 ms.
		for (int i = 0; i < 100 && (saved == null || saved.getElements().getElementById(4) == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			saved = daoRoom.getRoom(1);
		}
		RoomElement added = saved.getElements().getElementById(4);
		assertNotNull("the new table kept", added);
		assertEquals("renamed", "Bar", added.getName());
		// The expected 650, 235 differs from the touch at 700, 330, so the stored position is not
		// the raw touch point.
		assertEquals("moved where touched", "650", added.xposition);
		assertEquals("235", added.yposition);
		assertNull("table 3 deleted", saved.getElements().getElementById(3));
		assertNotNull("the others stay", saved.getElements().getElementById(1));
		// The server keeps each record as XML text; the renamed table's name must appear in one of
		// the rooms records.
		assertTrue("sent to the central server", central.records("rooms").values().stream().anyMatch(xml -> xml.contains("<name>Bar</name>")));
	}

	@Test
	public void defaultProductsOfTheRoomAndOfATableAreKept() throws Exception {
		Intent intent = new Intent().putExtra("roomId", 1).putExtra("roomName", "Terrace");
		RoomEditorActivity activity = Robolectric.buildActivity(RoomEditorActivity.class, intent).setup().get();
		View plan = findPlan(activity.getWindow().getDecorView());
		// Products with no table touched: the room's default product
		touch(plan, 760, 27);
		Intent selection = shadowOf(activity).getNextStartedActivity();
		assertEquals("icg.android.productSelection.ProductSelectionActivity", selection.getComponent().getClassName());
		shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("productId", 1).putExtra("productSizeId", 1));
		// table 1 touched, then Products: its own default product, shown under the plan and removed there when touched
		RoomElement table = Dependencies.getInstance(DaoRoom.class).getRoom(1).getElements().getElementById(1);
		// Touches inside table 1: its stored position plus 10 on each axis, with 60 more on y to
		// reach it on the plan.
		touch(plan, Integer.parseInt(table.xposition) + 10, 60 + Integer.parseInt(table.yposition) + 10);
		// With table 1 touched, two products of sizes 2 and 3 are added as its own defaults.
		for (int size = 2; size <= 3; size++) {
			touch(plan, 760, 27);
			selection = shadowOf(activity).getNextStartedActivity();
			shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("productId", size).putExtra("productSizeId", size));
		}
		// Keeps the last touchable button whose caption starts with the minus sign. By the
		// assertions below, clicking it removes the size 3 product and leaves size 2.
		android.widget.Button third = null;
		for (View button : activity.getWindow().getDecorView().getTouchables())
			if (button instanceof android.widget.Button && ((android.widget.Button) button).getText().toString().startsWith("\u2212"))
				third = (android.widget.Button) button;
		third.performClick();
		activity.onMenuSelected(null, 2);
		DaoRoom daoRoom = Dependencies.getInstance(DaoRoom.class);
		Room saved = null;
		// Polls until the saved room has its default products, then checks the room and table 1
		// separately.
		for (int i = 0; i < 100 && (saved == null || saved.getDefaultProducts().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			saved = daoRoom.getRoom(1);
		}
		assertEquals("the room's default product", 1, saved.getDefaultProducts().size());
		assertEquals(1, saved.getDefaultProducts().get(0).productSizeId);
		assertEquals("the table keeps the one not removed", 1, saved.getElements().getElementById(1).getDefaultProducts().size());
		assertEquals(2, saved.getElements().getElementById(1).getDefaultProducts().get(0).productSizeId);
	}
}
