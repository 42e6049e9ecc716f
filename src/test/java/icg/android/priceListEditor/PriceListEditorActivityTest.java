/*
 * Robolectric tests of price list editing on a CataloguePos, which is opened before and closed
 * after each test and queried with SQL through one. The first test goes from
 * PriceListSelectionActivity in configuration mode to a new list named "Happy hour". It generates
 * that list's prices from list 1 with "-20" and checks two of them. The second opens list 1,
 * deletes Water's price, and checks that only that row is gone and that the row now shows a dash.
 */
package icg.android.priceListEditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new price list from the configuration's price lists, its prices generated from the tariff less 20 %: kept on this POS. */
@RunWith(RobolectricTestRunner.class)
public class PriceListEditorActivityTest {

	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	@Test
	public void newListTakesTheTariffsPricesLessTwentyPercent() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceListSelectionActivity.class).putExtra("isConfiguration", true);
		PriceListSelectionActivity list = Robolectric.buildActivity(PriceListSelectionActivity.class, intent).setup().get();
		// Menu item 2 starts the editor; the started intent is reused to build
		// PriceListEditorActivity, as if it had been launched.
		list.onMenuSelected(null, 2);
		PriceListEditorActivity editor = Robolectric.buildActivity(PriceListEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Menu item 3 asks for the name through the keyboard. Menu item 4 with onOptionSelected
		// picks list 1 as the source, and the second keyboard result gives "-20".
		editor.onMenuSelected(null, 3);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Happy hour"));
		editor.onMenuSelected(null, 4);
		PriceList tariff = pos.get(DaoPrices.class).getPriceList(1);
		editor.onOptionSelected(null, 1, tariff.getName(), tariff);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "-20"));
		String sql = "SELECT COUNT(*) FROM Price P INNER JOIN PriceList L ON L.PriceListId = P.PriceListId WHERE L.Name = 'Happy hour'";
		// Waits at most 200 × 50 ms (10 s) for three prices in the new list. The loop only sleeps
		// and never idles the main looper.
		for (int i = 0; i < 200 && !"3".equals(pos.one(sql)); i++)
			Thread.sleep(50);

		String happyHour = pos.one("SELECT PriceListId FROM PriceList WHERE Name = 'Happy hour'");
		// compareTo ignores scale, so a stored "1.2" still equals 1.20.
		assertEquals(0, new BigDecimal("1.20").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 1 AND PriceListId = " + happyHour))));
		assertEquals(0, new BigDecimal("3.40").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 3 AND PriceListId = " + happyHour))));
	}

	@Test
	public void aProductsPriceDeletedLeavesTheListAndShowsNone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class).putExtra("priceListId", 1);
		PriceListEditorActivity editor = Robolectric.buildActivity(PriceListEditorActivity.class, intent).setup().get();
		// The row text has three spaces between name and price and must match exactly for find.
		for (int i = 0; i < 100 && find(editor.getWindow().getDecorView(), "Water   1.00") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Water touched (its price asked, not typed), then Delete
		find(editor.getWindow().getDecorView(), "Water   1.00").performClick();
		// Menu item 5 deletes the price of the row touched before it.
		editor.onMenuSelected(null, 5);
		for (int i = 0; i < 100 && find(editor.getWindow().getDecorView(), "Water   -") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("0", pos.one("SELECT COUNT(*) FROM Price WHERE ProductId = 2 AND PriceListId = 1"));
		assertEquals("Water   -", find(editor.getWindow().getDecorView(), "Water   -").getText().toString());
		// Product 1 in list 1 still has its price, so the delete removed only Water's row.
		assertEquals("1", pos.one("SELECT COUNT(*) FROM Price WHERE ProductId = 1 AND PriceListId = 1"));
	}

	/**
	 * Depth-first, exact match on the whole text; returns the first TextView found, or null.
	 */
	private static android.widget.TextView find(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text))
			return (android.widget.TextView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.widget.TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
