/*
 * Builds a menu in the editor opened from the menu list, answering each started activity through
 * onMenuSelected and receiveResult. The menu is Lunch at 9.50 with two orders, product 1 in the
 * first and product 3 in the second. The first save is refused because no family is chosen; once
 * Food is chosen, the save is checked in the MenuOrder, MenuOrderProduct and Price tables. A sale
 * of the menu must then ask for modifier selection with the menu's product size.
 */
package icg.android.menuEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.menuList.MenuListActivity;
import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.OnDocumentControllerListener;
import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.product.Family;
import icg.tpv.services.product.DaoFamily;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A menu of two orders (a drink, a main) made from the configuration's list: refused without a family, saved with one and its price, and sold it asks for its choices. */
@RunWith(RobolectricTestRunner.class)
public class MenuEditorActivityTest {

	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		// Each test gets a new catalogue POS, and the @After method closes it.
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	/**
	 * Selects the editor's menu item, which starts another activity, and answers that activity at
	 * once with RESULT_OK and the given result.
	 */
	private static void answer(Activity activity, int menu, Intent result) {
		((MenuEditorActivity) activity).onMenuSelected(null, menu);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	/**
	 * Polls the window for the text for up to ten seconds, idling the main looper between tries;
	 * it fails with the text as the message.
	 */
	private static void waitFor(Activity activity, String text) throws Exception {
		for (int i = 0; i < 200 && CurrencyConfigurationTest.findText(activity.getWindow().getDecorView(), text) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(text, CurrencyConfigurationTest.findText(activity.getWindow().getDecorView(), text));
	}

	@Test
	public void menuOfTwoOrdersIsSavedAndSoldWithItsChoices() throws Exception {
		MenuListActivity list = Robolectric.buildActivity(MenuListActivity.class).setup().get();
		list.onMenuSelected(null, 2);
		// The editor is built from the intent the list started, so it opens exactly as the list
		// opens it.
		MenuEditorActivity editor = Robolectric.buildActivity(MenuEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		answer(editor, 2, new Intent().putExtra("value", "Lunch"));
		answer(editor, 4, new Intent().putExtra("value", "9.50"));
		// Menu item 5 sets the number of orders to 2, and item 6 sets the product of the order
		// currently selected.
		answer(editor, 5, new Intent().putExtra("value", "2"));
		answer(editor, 6, new Intent().putExtra("productId", 1).putExtra("productSizeId", 1));
		// Selects the second order so the next product goes to it.
		CurrencyConfigurationTest.findText(editor.getWindow().getDecorView(), "Order 2").performClick();
		answer(editor, 6, new Intent().putExtra("productId", 3).putExtra("productSizeId", 3));
		// Menu item 8 saves; with no family chosen, the save is refused with a message.
		editor.onMenuSelected(null, 8);
		waitFor(editor, "Must select family to save menu");

		Family food = null;
		for (Family family : pos.get(DaoFamily.class).getAllFamilies())
			if (family.name.equals("Food"))
				food = family;
		editor.onOptionSelected(null, food.familyId, food.name, food);
		editor.onMenuSelected(null, 8);
		waitFor(editor, "Saved");

		String menuId = pos.one("SELECT ProductId FROM Product WHERE IsMenu = TRUE AND Name = 'Lunch'");
		String sizeId = pos.one("SELECT ProductSizeId FROM ProductSize WHERE ProductId = " + menuId);
		// Two orders with one product each give two MenuOrder rows and two MenuOrderProduct rows.
		assertEquals("2", pos.one("SELECT COUNT(*) FROM MenuOrder WHERE ProductSizeId = " + sizeId));
		assertEquals("2", pos.one("SELECT COUNT(*) FROM MenuOrderProduct P INNER JOIN MenuOrder O ON O.MenuOrderId = P.MenuOrderId WHERE O.ProductSizeId = " + sizeId));
		// The 9.50 typed in is stored in price list 1 with four decimals.
		assertEquals("9.5000", pos.one("SELECT Price FROM Price WHERE PriceListId = 1 AND ProductSizeId = " + sizeId)); // the price the sale reads

		DocumentController controller = pos.get(DocumentController.class);
		CompletableFuture<Integer> asked = new CompletableFuture<>();
		// A dynamic proxy stands in for the listener. Only the modifier request and onException
		// settle the future; every other call returns null and does nothing.
		controller.setOnDocumentControllerListener((OnDocumentControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {OnDocumentControllerListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("onModifiersSelectionRequired"))
						asked.complete((Integer) args[1]); // the menu's size (LineBuilder hands it on first)
					else if (method.getName().equals("onException"))
						asked.completeExceptionally((Exception) args[0]);
					return null;
				}));
		// The sale is started in document mode 1 before the menu line is added.
		controller.setDocumentMode(1);
		controller.newSale();
		controller.setNewLineProduct(Integer.parseInt(menuId), Integer.parseInt(sizeId), 1.0);
		// Waits up to five seconds; a timeout or an exception reported through onException fails
		// the test.
		assertEquals(Integer.parseInt(sizeId), (int) asked.get(5, TimeUnit.SECONDS));
	}
}
