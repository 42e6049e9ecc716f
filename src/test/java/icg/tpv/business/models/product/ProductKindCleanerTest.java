/*
 * Turns a sized product back into a simple one and checks the server call, the in-memory product
 * and the local table. Setup inserts product 50 as sized, with sizes 501, 502 and 503 at positions
 * 1 to 3. The test reads the product through DaoProduct and attaches its sizes, so its kind reads
 * SIZED before the change. It then runs the cleaner and waits on its listener.
 */
package icg.tpv.business.models.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductKind;
import icg.tpv.services.product.DaoProduct;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sized product made simple again: the server is told first, then only its first size stays, unnamed. */
@RunWith(RobolectricTestRunner.class)
public class ProductKindCleanerTest {

	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold, IsDiscontinued) VALUES (50, 1, 'Pizza', FALSE, TRUE, TRUE, FALSE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (501, 50, 'Small', 1, FALSE), (502, 50, 'Medium', 2, FALSE), (503, 50, 'Large', 3, FALSE)");
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	@Test
	public void sizedProductBecomesSimple() throws Exception {
		DaoProduct daoProduct = pos.get(DaoProduct.class);
		Product pizza = daoProduct.getProduct(50);
		// getProductKind is checked only after the sizes are attached, since the product is loaded
		// without its sizes.
		pizza.setSizes(daoProduct.getProductSizes(50));
		assertEquals(ProductKind.SIZED, pizza.getProductKind());

		ProductKindCleaner cleaner = pos.get(ProductKindCleaner.class);
		CountDownLatch cleaned = new CountDownLatch(1);
		List<Exception> errors = new ArrayList<>();
		cleaner.setOnProductKindCleanerListener(new OnProductKindCleanerListener() {
			// Both listener paths count down the latch, so an error ends the wait and appears in
			// the errors list.
			public void onProductKindCleaned(Product product) { cleaned.countDown(); }
			public void onException(Exception exception) { errors.add(exception); cleaned.countDown(); }
		});
		cleaner.setProductToClean(pizza);
		cleaner.cleanProduct(ProductKind.SIMPLE);
		assertTrue(cleaned.await(10, TimeUnit.SECONDS));
		assertTrue(errors.toString(), errors.isEmpty());

		// The central server keeps the calls it received as strings. The call must be
		// setProductKindToSimple and carry productId=50.
		assertTrue(pos.central.calls().stream().anyMatch(call -> call.startsWith("products/setProductKindToSimple") && call.contains("productId=50")));
		// The product object passed to setProductToClean is changed in place: it is no longer
		// sized and keeps one unnamed size.
		assertFalse(pizza.isSized);
		assertEquals(1, pizza.getSizes().size());
		assertEquals("", pizza.getSizes().get(0).getName());
		// The local size left is 501, the one at position 1.
		assertEquals("501", pos.one("SELECT ProductSizeId FROM ProductSize WHERE ProductId = 50"));
		assertEquals(ProductKind.SIMPLE, pizza.getProductKind());
	}
}
