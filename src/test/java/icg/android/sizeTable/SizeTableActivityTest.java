package icg.android.sizeTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.tpv.business.models.product.CataloguePos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A size table S, M, L made from the configuration's list: saved on the central server in that order and listed again; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SizeTableActivityTest {

	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	private static void type(Activity activity, int menu, String value) {
		((SizeTableActivity) activity).onMenuSelected(null, menu);
		// The started screen's intent is answered with RESULT_OK and the text under "value".
		// getNextStartedActivity also takes it off the queue, so each call answers the screen that
		// its own menu opened.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	private static void waitFor(Activity activity, String text) throws Exception {
		// Polls up to 200 times at 50 ms until the text shows anywhere under the decor view. On
		// time-out it simply returns, so callers assert afterwards.
		for (int i = 0; i < 200 && CurrencyConfigurationTest.findText(activity.getWindow().getDecorView(), text) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void tableOfThreeSizesIsSavedAndListed() throws Exception {
		ActivityController<SizeTableListActivity> list = Robolectric.buildActivity(SizeTableListActivity.class).setup();
		// Menu 2 of the list opens the editor, which is built from that started intent.
		list.get().onMenuSelected(null, 2);
		SizeTableActivity editor = Robolectric.buildActivity(SizeTableActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();

		type(editor, 2, "Shirts");
		editor.onMenuSelected(null, 6);
		waitFor(editor, "Cannot save table without sizes");
		// The refused save leaves no record on the server.
		assertTrue(pos.central.records("sizes").isEmpty());

		// Lets the main-thread work left after the refusal run before the sizes are typed.
		shadowOf(Looper.getMainLooper()).idle();
		for (String size : new String[] {"S", "M", "L"})
			type(editor, 3, size);
		editor.onMenuSelected(null, 6);
		waitFor(editor, "Saved");

		String saved = pos.central.records("sizes").values().iterator().next();
		assertTrue(saved, saved.contains("<tableName>Shirts</tableName>"));
		// With (?s), .* crosses line breaks, so the pattern demands S, M and L in that order, with
		// positions 0, 1 and 2 before each name.
		assertTrue(saved, saved.matches("(?s).*<position>0</position>.*<name>S</name>.*<position>1</position>.*<name>M</name>.*<position>2</position>.*<name>L</name>.*"));

		// The list is paused and resumed, then awaited for a line made of the table name, three
		// spaces and its sizes joined by a comma and a space.
		list.pause().resume();
		waitFor(list.get(), "Shirts   S, M, L");
		assertEquals("Shirts   S, M, L", CurrencyConfigurationTest.findText(list.get().getWindow().getDecorView(), "Shirts   S, M, L").getText().toString());
	}

	@Test
	public void aSizeDraggedOntoAnotherChangesPlacesWithItAndIsSavedSo() throws Exception {
		SizeTableActivity editor = Robolectric.buildActivity(SizeTableActivity.class).setup().get();
		type(editor, 2, "Shirts");
		for (String size : new String[] {"S", "M", "L"})
			type(editor, 3, size);
		DragDropSizeTable sizes = find(editor.getWindow().getDecorView());
		int width = icg.android.controls.ScreenHelper.getScaled(274), height = icg.android.controls.ScreenHelper.getScaled(60);
		// Lays the grid out three slots wide and two rows tall at scaled sizes, so the touch
		// coordinates land on slots. Without this the view has no size. The first slot's centre is
		// (width/2, height/2) and the third's x is 2.5 * width.
		sizes.layout(0, 0, 3 * width, 2 * height);
		// S (first slot) dropped on L's (third)
		sizes.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, width / 2f, height / 2f, 0));
		sizes.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 2.5f * width, height / 2f, 0));
		sizes.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 2.5f * width, height / 2f, 0));
		editor.onMenuSelected(null, 6);
		waitFor(editor, "Saved");

		String saved = pos.central.records("sizes").values().iterator().next();
		// S and L have swapped places and M stays in the middle.
		assertTrue(saved, saved.matches("(?s).*<position>0</position>.*<name>L</name>.*<position>1</position>.*<name>M</name>.*<position>2</position>.*<name>S</name>.*"));
	}

	/**
	 * Depth-first search that returns the first DragDropSizeTable in child order, or null.
	 */
	private static DragDropSizeTable find(android.view.View view) {
		if (view instanceof DragDropSizeTable)
			return (DragDropSizeTable) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				DragDropSizeTable found = find(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
