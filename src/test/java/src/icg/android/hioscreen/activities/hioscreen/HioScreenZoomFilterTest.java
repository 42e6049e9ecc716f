/*
 * Checks the kitchen orders screen under Robolectric. Stored orders show side by side and a tap on
 * an order's header selects it. A search by table selects that order and the zoom shows it. A
 * closed screen ignores connection changes. A recreated screen drops the kept loading dialog. A
 * dismissed notification hides even while its order leaves. order builds an order with one line,
 * waitFor idles the looper until a condition holds, and orderView finds an order's view by table
 * name.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.services.pos.DaoPos;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenInitializationDialog;
import src.icg.android.hioscreen.components.orderGrid.OrderItemView;
import src.icg.android.hioscreen.components.orderZoom.OrderZoomDialogFragment;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;

/**
 * The kitchen screen: its orders show in their rows and a tap on an order's header selects it; the menu's search
 * filters the orders by table, the one found is selected and zoomed.
 */
@RunWith(RobolectricTestRunner.class)
public class HioScreenZoomFilterTest {

	/**
	 * Builds an order whose one line points back to it through the order's sale id. The table name
	 * is stored as the order's description, which orderView and the search match on.
	 */
	private static Hsc__ScreenOrderHeader order(String table, String product) {
		Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
		order.setSaleId(UUID.randomUUID().toString());
		order.setDescription(table);
		order.setShopId(SeededPos.SHOP_ID);
		Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
		line.setSaleLineId(UUID.randomUUID().toString());
		line.setOrderId(order.getSaleId());
		line.setProductId(1);
		line.setDescription(product);
		line.setUnits(1);
		line.setOrder(1);
		order.getLines().add(line);
		return order;
	}

	/**
	 * Tries up to 200 times, 50 ms apart. It does not fail on timeout, leaving that to the
	 * assertions after it. The final idle runs work posted during the last check.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static OrderItemView orderView(View view, String table) {
		// hasDataContext is checked first, so empty order views are skipped before their
		// description is read.
		if (view instanceof OrderItemView && ((OrderItemView) view).hasDataContext() && ((OrderItemView) view).getDataContext().getDescription().equals(table))
			return (OrderItemView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				OrderItemView found = orderView(((android.view.ViewGroup) view).getChildAt(i), table);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A 1280×800 landscape screen at mdpi, where one dp is one pixel, so the pixel checks below
	 * can use those sizes directly.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void ordersShowInTheirRowAndATapOnTheHeaderSelects() throws Exception {
		SeededPos.seed(LicenseType.HIOSCREEN);
		// The view options as the configuration screen saves them: rows of orders 260 wide.
		DaoPos daoPos = Dependencies.getInstance(DaoPos.class);
		// With orders 260 wide, the second order must start past x 200, beside the first.
		daoPos.savePosParameterInt(SeededPos.POS_ID, PosConfiguration.HIOSCREEN_ORDER_WIDTH, 260);
		daoPos.savePosParameterInt(SeededPos.POS_ID, PosConfiguration.HIOSCREEN_HEADER_FONT_SIZE, 18);
		daoPos.savePosParameterInt(SeededPos.POS_ID, PosConfiguration.HIOSCREEN_DISHES_FONT_SIZE, 16);
		Dependencies.getInstance(IConfiguration.class).load();
		for (Hsc__ScreenOrderHeader order : new Hsc__ScreenOrderHeader[] { order("Table 2", "Coffee"), order("Table 7", "Soup") })
			Dependencies.getInstance(DaoScreenOrder.class).upsert(order);

		HioScreenActivity activity = Robolectric.buildActivity(HioScreenActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// Waits until the Table 7 view exists and has been laid out with a width.
		waitFor(() -> orderView(window, "Table 7") != null && orderView(window, "Table 7").getWidth() > 0);
		OrderItemView table7 = orderView(window, "Table 7");
		View header = table7.findViewById(icg.android.start.R.id.header_layout);
		int[] at = new int[2];
		header.getLocationInWindow(at);
		assertTrue("the order is on the screen, beside the first", at[0] > 200 && at[1] >= 0 && at[1] + header.getHeight() < 800);

		// Its right end (the time) belongs to the header, whose tap selects the order.
		float x = at[0] + header.getWidth() - 10, y = at[1] + header.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.controller.isOrderSelected(table7.getDataContext().getSaleId()));
		assertEquals("the zoom button shows", View.VISIBLE, window.findViewById(icg.android.start.R.id.zoomGroup).getVisibility());
	}

	@Test
	public void searchSelectsTheTablesOrderAndZoomShowsIt() throws Exception {
		SeededPos.seed(LicenseType.HIOSCREEN);
		Dependencies.getInstance(IConfiguration.class).load();
		Hsc__ScreenOrderHeader table2 = order("Table 2", "Coffee");
		// Two tables' orders kept by the screen, as it keeps those the POS terminals send.
		for (Hsc__ScreenOrderHeader order : new Hsc__ScreenOrderHeader[] { table2, order("Table 7", "Soup") }) {
			Dependencies.getInstance(DaoScreenOrder.class).upsert(order);
			// Unlike the first test, the lines are stored too, as the screen keeps them for orders
			// sent by POS terminals.
			Dependencies.getInstance(DaoScreenOrderLine.class).upsert(order.getSaleId(), order.getLines().get(0), SeededPos.SHOP_ID);
		}

		HioScreenActivity activity = Robolectric.buildActivity(HioScreenActivity.class).setup().get();
		HioScreenController controller = activity.controller;
		waitFor(() -> controller.getOrderList().size() == 2);
		assertEquals("the stored orders are on the screen", 2, controller.getOrderList().size());

		activity.onHioScreenMenuSearchPressed(false);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("icg.android.controls.textInputDialog.TextInputDialogActivity", search.getComponent().getClassName());
		// The search text is "table 2" in lower case, so finding "Table 2" shows the match ignores
		// case.
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("value", "table 2"));
		waitFor(() -> controller.getFirstOrderSelected() != null);
		assertTrue(controller.hasFilter());
		assertEquals("the one order found is selected", table2.getSaleId(), controller.getFirstOrderSelected().getSaleId());

		// Menu button 3 opens the zoom, shown as an OrderZoomDialogFragment.
		activity.onHioScreenMenuButtonPressed(3);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment zoom = activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof OrderZoomDialogFragment).findFirst().orElse(null);
		assertNotNull("the zoom shows the selected order", zoom);

		// Pressed with true, the search removes the filter instead of asking for text.
		activity.onHioScreenMenuSearchPressed(true);
		assertFalse("the filter is taken off", controller.hasFilter());
	}

	/** The connection icon of the screen, drawn. */
	private static android.graphics.Bitmap drawn(android.widget.ImageView icon) {
		// Draws the icon's drawable at its own size into a new bitmap so two states can be
		// compared pixel by pixel.
		android.graphics.drawable.Drawable drawable = icon.getDrawable();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void closedScreenHearsNoMoreConnectionChanges() throws Exception {
		SeededPos.seed(LicenseType.HIOSCREEN);
		Dependencies.getInstance(IConfiguration.class).load();
		// The shared status starts on line before the screen opens.
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
		org.robolectric.android.controller.ActivityController<HioScreenActivity> screen = Robolectric.buildActivity(HioScreenActivity.class).setup();
		android.widget.ImageView icon = screen.get().findViewById(icg.android.start.R.id.wifi_icon);
		screen.pause().stop().destroy();
		// The picture is taken after the screen is destroyed, so only changes reaching a closed
		// screen could alter it.
		android.graphics.Bitmap closed = drawn(icon);
		try {
			// the cloud server goes off line once the screen is closed: its icon stays as it was
			ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(closed.sameAs(drawn(icon)));
		} finally {
			// ConnectionStatus is a shared singleton, so it is put back on line for any test that
			// follows.
			ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
		}
	}

	@Test
	public void screenTurnedWhileItsOrdersLoad() throws Exception {
		org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
				Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
		// A bare FragmentActivity owns the dialog, showing the step for fetching orders.
		new HioScreenInitializationDialog(screen.get().getSupportFragmentManager()).showStep(HioScreenInitializationDialog.InitializationState.GETTING_ORDERS);
		shadowOf(Looper.getMainLooper()).idle();

		// Turned, the screen is built again; the loading dialog the system kept goes, its owner shows its own.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HioScreenInitializationDialog));
	}

	@Test
	public void notificationTappedAwayAsItsOrderLeaves() {
		androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
		OrderItemView view = new OrderItemView(activity);
		// initialize runs before setOrder so the view's children, such as the notification layout,
		// exist.
		view.initialize();
		activity.setContentView(view);
		Hsc__ScreenOrderHeader order = order("Table 2", "Coffee");
		order.getOrderNotificationList().add(new icg.tpv.entities.hioscreen.OrderNotification(icg.tpv.entities.hioscreen.OrderNotificationType.ITEM_ADDED, "+1 Coffee"));
		view.setOrder(order, false);
		shadowOf(Looper.getMainLooper()).idle();
		View notification = view.findViewById(icg.android.start.R.id.layout_notify);
		assertEquals(View.VISIBLE, notification.getVisibility());

		// Tapped away, and while it slides out the order leaves this place.
		notification.performClick();
		view.setEmpty();
		// Idles the looper for one second so the notification's slide-out can finish before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.GONE, notification.getVisibility());
	}
}
