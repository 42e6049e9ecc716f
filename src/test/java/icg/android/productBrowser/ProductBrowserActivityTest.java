/*
 * Opens the product browser on a sized product seeded into a CataloguePos database and drives its
 * sizes frame. It edits a size's price, sorts the sizes, and adds and then deletes a bar code.
 * Each test reaches the frame by walking child indexes from the content view and answers the
 * keyboard activity through Robolectric's shadow. It then saves and polls the database. Assertions
 * cover both the local tables and the records held by pos.central.
 */
package icg.android.productBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.tpv.business.models.product.CataloguePos;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A product's sizes in the browser: what is typed in or reordered and saved reaches the central server and this POS's database. */
@RunWith(RobolectricTestRunner.class)
public class ProductBrowserActivityTest {

	private CataloguePos pos;

	@After
	public void close() throws Exception {
		pos.close();
	}

	private ProductBrowserActivity open() throws Exception {
		pos = new CataloguePos();
		// Seeds one family, Drinks (7), holding one sized product, Juice (70). Juice has two
		// sizes: Small 701 at position 1 priced 2.50 and Large 702 at position 2 priced 3.20, both
		// in price list 1.
		pos.sql("INSERT INTO Family (FamilyId, Name, ParentFamilyId, Position) VALUES (7, 'Drinks', -1, 1)");
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold, IsDiscontinued) VALUES (70, 1, 'Juice', FALSE, TRUE, TRUE, FALSE)");
		pos.sql("INSERT INTO FamilyProduct (FamilyId, ProductId, Position) VALUES (7, 70, 1)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (701, 70, 'Small', 1, FALSE), (702, 70, 'Large', 2, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 70, 701, 2.50), (1, 70, 702, 3.20)");

		// The productId extra makes the browser open Juice.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBrowserActivity.class).putExtra("productId", 70);
		return Robolectric.buildActivity(ProductBrowserActivity.class, intent).setup().get();
	}

	private void saveAndWait(ProductBrowserActivity activity, String sql, String expected) throws Exception {
		// Menu command 1 is issued, then the loop sleeps 50 ms and drains the main looper up to
		// 200 times, about 10 seconds, until the query returns the expected text. It returns
		// quietly on timeout, leaving the failure to the caller's own assert.
		activity.onMenuSelected(null, 1);
		for (int i = 0; i < 200 && !expected.equals(pos.one(sql)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sizesAreListedAndASizesPriceIsEditedAndSaved() throws Exception {
		ProductBrowserActivity activity = open();
		// Child 1 of the content root's first child is cast to the sizes frame, so this depends on
		// the activity's layout order.
		ProductSizesFrame frame = (ProductSizesFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// The first child of view 102 holds one row per size, Small then Large in position order.
		ViewGroup rows = (ViewGroup) ((ViewGroup) frame.getViewById(102)).getChildAt(0);
		assertEquals(2, rows.getChildCount());

		// Column 2 of the second row shows Large's price.
		View largePrice = ((LinearLayout) rows.getChildAt(1)).getChildAt(2);
		assertEquals("3.20", ((TextView) largePrice).getText().toString());
		largePrice.performClick();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult keyboard = shadow.getNextStartedActivityForResult();
		assertEquals(keyboardInputActivity.class.getName(), keyboard.intent.getComponent().getClassName());
		// Answering the keyboard with 3.60 sets Large's price before the save.
		shadow.receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", "3.60"));

		// The price is cast to two decimals so the text compare matches 3.60 whatever the column's
		// scale. The BigDecimal compareTo checks below also ignore scale, and Small's 2.50 must be
		// left unchanged.
		saveAndWait(activity, "SELECT CAST(Price AS DECIMAL(14,2)) FROM Price WHERE ProductSizeId = 702 AND PriceListId = 1", "3.60");
		assertEquals(0, new BigDecimal("3.60").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 702 AND PriceListId = 1"))));
		assertEquals(0, new BigDecimal("2.50").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 701 AND PriceListId = 1"))));
		// The central price record is keyed price list then size id, 1/702.
		assertTrue(pos.central.records("prices").get("1/702").contains("<price>3.60</price>"));
	}

	@Test
	public void orderSortsTheSizesByNameAndSavesTheirPositions() throws Exception {
		ProductBrowserActivity activity = open();
		ProductSizesFrame frame = (ProductSizesFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// View 107 sorts the sizes by name. Large sorts before Small, so 702 must move to position
		// 1 and 701 to position 2.
		frame.getViewById(107).performClick();
		saveAndWait(activity, "SELECT Position FROM ProductSize WHERE ProductSizeId = 702", "1");
		assertEquals("1", pos.one("SELECT Position FROM ProductSize WHERE ProductSizeId = 702"));
		assertEquals("2", pos.one("SELECT Position FROM ProductSize WHERE ProductSizeId = 701"));
		// the server keeps the large size first too
		assertTrue(pos.central.records("catalogue").get("70").matches("(?s).*<position>1</position>((?!</productSize>).)*<productSizeId>702</productSizeId>.*"));
	}

	@Test
	public void aBarCodeAddedToASizeIsSavedAndDeletedAgain() throws Exception {
		ProductBrowserActivity activity = open();
		ProductSizesFrame frame = (ProductSizesFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		ViewGroup rows = (ViewGroup) ((ViewGroup) frame.getViewById(102)).getChildAt(0);
		// the small size's bar codes cell: New, a code typed in, Save
		((LinearLayout) rows.getChildAt(0)).getChildAt(6).performClick();
		// clickButton presses only a Button that is shown, so a hidden panel's New or Delete is
		// skipped.
		clickButton(activity.getWindow().getDecorView(), "New");
		ShadowActivity.IntentForResult keyboard = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", "5000000000070"));
		// The typed code appears in Small's bar code cell before anything is saved.
		assertEquals("5000000000070", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(6)).getText().toString());
		// The saved code must be linked to size 701, Small.
		saveAndWait(activity, "SELECT ProductSizeId FROM BarCode WHERE BarCode = '5000000000070'", "701");
		assertEquals("701", pos.one("SELECT ProductSizeId FROM BarCode WHERE BarCode = '5000000000070'"));

		((LinearLayout) rows.getChildAt(0)).getChildAt(6).performClick();
		clickButton(activity.getWindow().getDecorView(), "Delete");
		// After Delete and a save, no bar code is left on Small.
		saveAndWait(activity, "SELECT COUNT(*) FROM BarCode WHERE ProductSizeId = 701", "0");
		assertEquals("0", pos.one("SELECT COUNT(*) FROM BarCode WHERE ProductSizeId = 701"));
	}

	/**
	 * Depth-first search that clicks the first visible Button with exactly the given text and
	 * stops there. It returns false when none is found, a value the callers ignore.
	 */
	private static boolean clickButton(View view, String text) {
		if (view instanceof android.widget.Button && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (clickButton(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
