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
import icg.tpv.business.models.product.CentralDouble;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A product's sizes in the browser: a size's price typed in and saved reaches the central server and this POS's database. */
@RunWith(RobolectricTestRunner.class)
public class ProductBrowserActivityTest {

	@Test
	public void sizesAreListedAndASizesPriceIsEditedAndSaved() throws Exception {
		try (CentralDouble central = new CentralDouble()) {
			CataloguePos pos = new CataloguePos(central.port());
			pos.sql("INSERT INTO Family (FamilyId, Name, ParentFamilyId, Position) VALUES (7, 'Drinks', -1, 1)");
			pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold, IsDiscontinued) VALUES (70, 1, 'Juice', FALSE, TRUE, TRUE, FALSE)");
			pos.sql("INSERT INTO FamilyProduct (FamilyId, ProductId, Position) VALUES (7, 70, 1)");
			pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (701, 70, 'Small', 1, FALSE), (702, 70, 'Large', 2, FALSE)");
			pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 70, 701, 2.50), (1, 70, 702, 3.20)");

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBrowserActivity.class).putExtra("productId", 70);
			ProductBrowserActivity activity = Robolectric.buildActivity(ProductBrowserActivity.class, intent).setup().get();
			ProductSizesFrame frame = (ProductSizesFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			ViewGroup rows = (ViewGroup) ((ViewGroup) frame.getViewById(102)).getChildAt(0);
			assertEquals(2, rows.getChildCount());

			View largePrice = ((LinearLayout) rows.getChildAt(1)).getChildAt(2);
			assertEquals("3.20", ((TextView) largePrice).getText().toString());
			largePrice.performClick();
			ShadowActivity shadow = shadowOf(activity);
			ShadowActivity.IntentForResult keyboard = shadow.getNextStartedActivityForResult();
			assertEquals(keyboardInputActivity.class.getName(), keyboard.intent.getComponent().getClassName());
			shadow.receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", "3.60"));

			central.replyIds("products/saveProductsAndPrices");
			activity.onMenuSelected(null, 1);
			for (int i = 0; i < 100 && central.actions.isEmpty(); i++)
				Thread.sleep(50);
			for (int i = 0; i < 100 && new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 702 AND PriceListId = 1")).compareTo(new BigDecimal("3.60")) != 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(central.actions.contains("products/saveProductsAndPrices"));
			assertEquals(0, new BigDecimal("3.60").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 702 AND PriceListId = 1"))));
			assertEquals(0, new BigDecimal("2.50").compareTo(new BigDecimal(pos.one("SELECT Price FROM Price WHERE ProductSizeId = 701 AND PriceListId = 1"))));
		}
	}
}
