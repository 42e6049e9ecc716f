/*
 * Exercises family editing on a CataloguePos that is opened before each test and closed after it.
 * The first test creates two families through ProductEditor, moves a product from one to the
 * other, saves through the central server and hides the new family through HiddenFamilyEditor. It
 * reads the family grid through FamilyProductLoader after each change. The second test deletes a
 * product through FamilyEditor and checks that it leaves the family's list of subfamilies and
 * products.
 */
package icg.tpv.business.models.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.tpv.business.models.product.ProductEditor;
import icg.tpv.business.models.product.ProductRepository;
import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A family is created, a product moved into it and the family hidden: the family grid shows it or not. */
@RunWith(RobolectricTestRunner.class)
public class FamilyEditorTest {

	private CataloguePos pos;
	/**
	 * Families the loader hands back; cleared at each familyGrid call, so one read never carries
	 * families from an earlier one.
	 */
	private final List<Family> shown = new ArrayList<>();

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	/**
	 * Returns the names of the families on the grid's first page. The names are collected right
	 * after loadFamiliesPage returns, so only families delivered to the listener by then are
	 * counted. A loader exception fails the test.
	 */
	private List<String> familyGrid() {
		FamilyProductLoader loader = pos.get(FamilyProductLoader.class);
		shown.clear();
		loader.setOnFamilyProductLoaderListener(new OnFamilyProductLoaderListener() {
			public void onFamilyPageLoaded(List<Family> families, int pageIndex, int pageCount) { shown.addAll(families); }
			public void onProductPageLoaded(List<FamilyProduct> familyProducts, int familyId, int pageIndex, int pageCount) { }
			public void onFamilyProductLoaderException(Exception exception) { throw new AssertionError(exception); }
		});
		loader.loadFamiliesPage(1, 20, false, 1, false);
		List<String> names = new ArrayList<>();
		for (Family family : shown)
			names.add(family.name);
		return names;
	}

	@Test
	public void familyGetsAMovedProductAndHidesFromTheGrid() throws Exception {
		ProductRepository repository = new ProductRepository();
		ProductEditor editor = pos.get(ProductEditor.class);
		editor.setProductRepository(repository);
		editor.addFamily("Drinks");
		// The new family is the repository's first, and selecting it makes addProduct put Lemonade
		// in it.
		Family drinks = repository.getFamilies().get(0);
		editor.selection.setSelectedFamily(drinks);
		editor.addProduct("Lemonade");
		Product lemonade = repository.getFamilyProductsMap().get(drinks.familyId).get(0);
		// Saving sends the new family and product to the central server, which assigns their ids.
		pos.save(repository);

		editor.addFamily("Summer");
		Family summer = repository.getFamilies().get(1);
		List<Product> selected = new ArrayList<>();
		selected.add(lemonade);
		editor.selection.setSelectedProducts(selected);
		// changeProductsFamily acts on the selected products, which is why Lemonade is selected
		// first.
		editor.changeProductsFamily(summer);
		pos.save(repository);

		// the central server's ids: Drinks 3, Summer 4 (after the shop's families 1-2), lemonade 8 (after the shop's products 1-7)
		assertEquals(4, summer.familyId);
		// Checked in the POS database itself, not in the repository.
		assertEquals("4", pos.one("SELECT FamilyId FROM FamilyProduct WHERE ProductId = 8"));
		assertTrue(familyGrid().contains("Summer"));

		HiddenFamilyEditor hidden = pos.get(HiddenFamilyEditor.class);
		// Hiding happens later: the loop waits up to about five seconds for isFamilyVisible to
		// turn false.
		hidden.setFamilyVisibility(4, 1, false);
		for (int i = 0; i < 100 && hidden.isFamilyVisible(4, 1); i++)
			Thread.sleep(50);

		// The central server must have been asked to set the visibility of family 4.
		assertTrue(pos.central.calls().stream().anyMatch(call -> call.startsWith("products/setFamilyVisibility") && call.contains("familyId=4")));
		assertFalse(hidden.isFamilyVisible(4, 1));
		// Only the hidden family leaves the grid; Drinks stays.
		assertFalse(familyGrid().contains("Summer"));
		assertTrue(familyGrid().contains("Drinks"));
	}

	/**
	 * Grid entries are cast to FamilyProduct, so any entry of another kind ends the test with a
	 * ClassCastException.
	 */
	private static List<String> names(List<?> grid) {
		List<String> names = new ArrayList<>();
		for (Object entry : grid)
			names.add(((FamilyProduct) entry).getName());
		return names;
	}

	@Test
	public void productDeletedInTheFamilyEditorLeavesItsGrid() throws Exception {
		FamilyEditor editor = pos.get(FamilyEditor.class);
		List<Family> families = editor.loadFamilies(false);
		editor.setPriceList(1, false);
		editor.setCurrentFamily(families.get(0), false);
		Product product = editor.getProducts().get(0);
		assertTrue(names(editor.getSubFamiliesAndProducts()).contains(product.getName()));

		List<Integer> deleted = new ArrayList<>();
		deleted.add(product.productId);
		// deleteProducts takes product ids; the editor's own list must then no longer show the
		// product.
		editor.deleteProducts(deleted);

		assertFalse(names(editor.getSubFamiliesAndProducts()).contains(product.getName()));
	}
}
