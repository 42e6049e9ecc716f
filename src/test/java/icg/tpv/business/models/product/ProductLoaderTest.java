/*
 * Loads the products of a price-list filter page by page on a SalePos built in a temporary folder.
 * Each page is recorded as its size, its index and the total page count. The asserts come right
 * after the calls without any wait, so the listener must already have been called by the time each
 * call returns. Any loader exception fails the test from inside the listener.
 */
package icg.tpv.business.models.product;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A filter's products in pages numbered from 1, the later ones from the last query. */
public class ProductLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pagesOfTheLastQuery() throws Exception {
		SalePos pos = new SalePos(folder.getRoot());
		ProductLoader loader = pos.get(ProductLoader.class);
		List<int[]> pages = new ArrayList<>();
		List<Product> loaded = new ArrayList<>();
		loader.setOnProductLoaderListener(new OnProductLoaderListener() {
			@Override public void onProductsPageLoaded(List<Product> page, int pageIndex, int totalPages) { pages.add(new int[]{page.size(), pageIndex, totalPages}); }
			@Override public void onProductsCostsLoaded(int productCount) { }
			@Override public void onProductImagesLoaded(List<Product> productPage) { }
			@Override public void onProductLoaderException(Exception ex) { fail(ex.getMessage()); }
			@Override public void onProductLoaded(Product product) { loaded.add(product); }
			@Override public void onProductLoadedWithSizeId(Product product, int productSizeId) { }
			@Override public void onProductsSizeLoaded(List<ProductSize> result) { }
			@Override public void onException(Exception exception) { fail(exception.getMessage()); }
		});
		ProductFilter filter = new ProductFilter();
		filter.priceListId = 1;
		// With two products a page, the filter's three products make two pages: 2 on page 1 and 1
		// on page 2.
		loader.loadProductsFirstPage(filter, 2, false);
		loader.loadProductsPage(2);
		// Page 3 is past the end but still answers, with 0 products, index 3 and total 2. It
		// reuses the filter of the last query.
		loader.loadProductsPage(3);
		assertArrayEquals(new int[]{2, 1, 2}, pages.get(0));
		assertArrayEquals(new int[]{1, 2, 2}, pages.get(1));
		assertArrayEquals(new int[]{0, 3, 2}, pages.get(2));

		loader.loadProduct(SalePos.WATER);
		assertEquals("Water", loaded.get(0).getName());
	}
}
