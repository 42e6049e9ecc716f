package src.icg.android.hioscreen.activities.hioscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import src.icg.android.hioscreen.components.orderZoom.OrderZoomDialogFragment;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;

/** The kitchen screen's menu: the search filters the orders by table, the one found is selected and zoomed. */
@RunWith(RobolectricTestRunner.class)
public class HioScreenZoomFilterTest {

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

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchSelectsTheTablesOrderAndZoomShowsIt() throws Exception {
		SeededPos.seed(LicenseType.HIOSCREEN);
		Dependencies.getInstance(IConfiguration.class).load();
		Hsc__ScreenOrderHeader table2 = order("Table 2", "Coffee");
		// Two tables' orders kept by the screen, as it keeps those the POS terminals send.
		for (Hsc__ScreenOrderHeader order : new Hsc__ScreenOrderHeader[] { table2, order("Table 7", "Soup") }) {
			Dependencies.getInstance(DaoScreenOrder.class).upsert(order);
			Dependencies.getInstance(DaoScreenOrderLine.class).upsert(order.getSaleId(), order.getLines().get(0), SeededPos.SHOP_ID);
		}

		HioScreenActivity activity = Robolectric.buildActivity(HioScreenActivity.class).setup().get();
		HioScreenController controller = activity.controller;
		waitFor(() -> controller.getOrderList().size() == 2);
		assertEquals("the stored orders are on the screen", 2, controller.getOrderList().size());

		activity.onHioScreenMenuSearchPressed(false);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("icg.android.controls.textInputDialog.TextInputDialogActivity", search.getComponent().getClassName());
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("value", "table 2"));
		waitFor(() -> controller.getFirstOrderSelected() != null);
		assertTrue(controller.hasFilter());
		assertEquals("the one order found is selected", table2.getSaleId(), controller.getFirstOrderSelected().getSaleId());

		activity.onHioScreenMenuButtonPressed(3);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment zoom = activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof OrderZoomDialogFragment).findFirst().orElse(null);
		assertNotNull("the zoom shows the selected order", zoom);

		activity.onHioScreenMenuSearchPressed(true);
		assertFalse("the filter is taken off", controller.hasFilter());
	}
}
