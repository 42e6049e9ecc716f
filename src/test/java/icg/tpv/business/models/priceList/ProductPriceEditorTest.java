/*
 * Changes a product's price in a second price list and checks that a sale priced from that list
 * takes the new price. The setup adds price list 2 and product 10, whose single unnamed size 100
 * has 1.20 in list 1 and 1.50 in list 2. The central server object is built with 0 and then asked
 * for its port, which the POS is pointed at. The test saves through the editor, waiting on its
 * listener, and then prices the same size from each list.
 */
package icg.tpv.business.models.priceList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.tpv.business.models.modifierSelection.ModifierTreeBuilder;
import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.central.StandInCentralServer;

/** A product's price changed in a price list is the price the sale then takes for it. */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceEditorTest {

	private StandInCentralServer central;
	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		central = new StandInCentralServer(0);
		pos = new CataloguePos(central.getPort());
		pos.sql("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (2, 'Terrace prices', 1, TRUE)");
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold) VALUES (10, 1, 'Coffee', FALSE, FALSE, TRUE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (100, 10, '', 1, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 10, 100, 1.20), (2, 10, 100, 1.50)");
		pos.sql("INSERT INTO FamilyProduct (FamilyId, Position, ProductId) VALUES (1, 0, 10)");
	}

	@After
	public void close() {
		central.close();
	}

	@Test
	public void priceChangedInTheTerraceListIsSoldThere() throws Exception {
		ProductPriceEditor editor = pos.get(ProductPriceEditor.class);
		// Counted down on success and also on onException, so a failure ends the wait at once
		// instead of running out the 10 seconds.
		CountDownLatch saved = new CountDownLatch(1);
		List<Exception> errors = new ArrayList<>();
		editor.setOnProductPriceEditorListener(new OnProductPriceEditorListener() {
			public void onProductLoaded(Product product, List<ProductSize> sizes, PriceList priceList, List<Product> others) { }
			public void onCostsLoaded() { }
			public void onSizesAndPricesSaved() { saved.countDown(); }
			public void onException(Exception exception) { errors.add(exception); saved.countDown(); }
		});
		// Loads product 10 in price list 2, so the price set below replaces the 1.50 of that list.
		editor.loadProduct(10, 2, null);
		editor.setCurrentProductSize(editor.getCurrentProduct().getSizes().get(0));
		editor.setPrice(new BigDecimal("1.80"));
		editor.save();
		assertTrue(saved.await(10, TimeUnit.SECONDS));
		// errors.toString() is the failure message, so the exception raised during the save shows
		// in the report.
		assertTrue(errors.toString(), errors.isEmpty());
		assertTrue(central.records("priceLists").containsKey("2"));

		ModifierTreeBuilder sale = pos.get(ModifierTreeBuilder.class);
		// The asserts show that the third argument picks the list: 2 gives the edited 1.80.
		// compareTo is used because BigDecimal.equals would fail on a scale difference, such as
		// 1.8 against 1.80.
		sale.setMainProduct(1, 100, 2, BigDecimal.ZERO, null);
		assertEquals(0, new BigDecimal("1.80").compareTo(sale.getMainProduct().getPrice()));
		// List 1 still gives 1.20, so the edit touched only the price of list 2.
		sale.setMainProduct(1, 100, 1, BigDecimal.ZERO, null);
		assertEquals(0, new BigDecimal("1.20").compareTo(sale.getMainProduct().getPrice()));
	}
}
