/*
 * Drives the product editor through whole edits against the run's central server and checks the
 * server's records and the local tables after each save. Every test works on one ProductRepository
 * handed to the editor. Its families, products and sizes are read back from that repository after
 * each add. The editor's selection decides which products and sizes each setter changes.
 * CataloguePos.save waits for the save to finish and rethrows its first error, so every assert
 * after a save sees the finished state.
 */
package icg.tpv.business.models.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products created, changed and deleted in the product editor, saved through the central server replacement (which gives the new records their ids) and then locally. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditorTest {

	private CataloguePos pos;
	private ProductRepository repository;
	private ProductEditor editor;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
		repository = new ProductRepository();
		// The editor gets its repository before any add, because every test reads the new families
		// and products back from it.
		editor = pos.get(ProductEditor.class);
		editor.setProductRepository(repository);
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	private void save() throws Exception {
		pos.save(repository);
	}

	private String one(String sql) throws Exception {
		return pos.one(sql);
	}

	@Test
	public void productWithTwoSizesPricesAndTaxIsCreatedChangedAndDeleted() throws Exception {
		editor.addFamily("Drinks");
		Family drinks = repository.getFamilies().get(0);
		// addProduct puts the new product in the selected family, which is then found in the
		// family map under that family's current id.
		editor.selection.setSelectedFamily(drinks);
		editor.addProduct("Juice");
		Product juice = repository.getFamilyProductsMap().get(drinks.familyId).get(0);
		List<Product> selected = new ArrayList<>();
		selected.add(juice);
		editor.selection.setSelectedProducts(selected);
		// addProduct already gives the product one size, index 0, and addProductSize appends the
		// second one at index 1.
		ProductSize small = juice.getSizes().get(0);
		small.setName("Small");
		editor.addProductSize("Large");
		ProductSize large = juice.getSizes().get(1);
		editor.selection.addProductSizeToSelection(small);
		editor.setProductSizesPrice(new BigDecimal("2.50"));
		// Clearing the selection keeps 3.20 off the small size, so each size ends up with its own
		// price: small 2.50 and large 3.20.
		editor.selection.clearProductSizesSelection();
		editor.selection.addProductSizeToSelection(large);
		editor.setProductSizesPrice(new BigDecimal("3.20"));
		TaxPacket saleTax = new TaxPacket();
		saleTax.taxType = 1;
		Tax vat = new Tax();
		vat.taxId = 1;
		vat.percentage = 21;
		saleTax.getTaxes().add(vat);
		editor.setProductsTaxes(saleTax);

		save();

		// the central server gave the new records the ids after the shop's own (families 1-2,
		// products and sizes 1-7), and they replaced the temporary ones
		assertEquals(3, drinks.familyId);
		assertEquals(8, juice.productId);
		assertEquals(8, small.productSizeId);
		assertEquals(9, large.productSizeId);
		assertTrue(pos.central.records("catalogue").get("8").contains("<name>Juice</name>"));
		assertEquals("Drinks", one("SELECT Name FROM Family WHERE FamilyId = 3"));
		assertEquals("Juice", one("SELECT Name FROM Product WHERE ProductId = 8"));
		assertEquals("3", one("SELECT FamilyId FROM FamilyProduct WHERE ProductId = 8"));
		assertEquals("2", one("SELECT COUNT(*) FROM ProductSize WHERE ProductId = 8"));
		assertEquals(0, new BigDecimal("3.20").compareTo(new BigDecimal(one("SELECT Price FROM Price WHERE ProductSizeId = 9 AND PriceListId = 1"))));
		assertEquals("1", one("SELECT TaxId FROM ProductTax WHERE ProductId = 8 AND Type = 1 AND RegionId = 1"));

		editor.setProductName("Orange juice");
		editor.selection.clearProductSizesSelection();
		editor.selection.addProductSizeToSelection(small);
		editor.setProductSizesPrice(new BigDecimal("2.70"));
		save();

		assertEquals("Orange juice", one("SELECT Name FROM Product WHERE ProductId = 8"));
		assertEquals(0, new BigDecimal("2.70").compareTo(new BigDecimal(one("SELECT Price FROM Price WHERE ProductSizeId = 8 AND PriceListId = 1"))));
		assertTrue(pos.central.records("catalogue").get("8").contains("<name>Orange juice</name>"));

		editor.deleteProducts();
		save();

		// one() gives null when no row matches, which shows that the local product row is gone
		// rather than blanked.
		assertNull(one("SELECT Name FROM Product WHERE ProductId = 8"));
		assertFalse(pos.central.records("catalogue").containsKey("8"));
	}

	@Test
	public void marginWithThreeCumulativeTaxesGivesTheTaxedPrice() {
		// An in-memory product with one size and no database rows is enough, because updateMargin
		// writes the computed price into that size.
		Product product = new Product();
		product.getSizes().add(new ProductSize());
		double[] rates = {10, 5, 2};
		for (int i = 0; i < 3; i++) {
			ProductTax tax = new ProductTax();
			tax.percentage = rates[i];
			// Only the first tax has accumulated false. The expected 117.81 shows that each later
			// rate applies to the already taxed amount instead of the 100 base.
			tax.accumulated = i > 0;
			product.getSaleTax().add(tax);
		}
		pos.get(CostCalculator.class).updateMargin(product, new BigDecimal("100"), true, 1);
		// 100 + 10 % = 110, + 5 % = 115.50, + 2 % = 117.81
		assertEquals(0, new BigDecimal("117.81").compareTo(product.getSizes().get(0).price.getPrice()));
	}

	@Test
	public void allergensRemovedFromAProductAreRemovedLocally() throws Exception {
		editor.addFamily("Bakery");
		Family bakery = repository.getFamilies().get(0);
		editor.selection.setSelectedFamily(bakery);
		editor.addProduct("Bread");
		Product bread = repository.getFamilyProductsMap().get(bakery.familyId).get(0);
		List<Product> selected = new ArrayList<>();
		selected.add(bread);
		editor.selection.setSelectedProducts(selected);
		// Bread is saved before its allergens change, so the ProductExtra query can use the
		// product id the server gave it.
		save();
		Allergen gluten = new Allergen();
		gluten.allergenId = 1;
		String stored = "SELECT UTF8TOSTRING(`Value`) FROM ProductExtra WHERE Type = 2 AND ProductId = " + bread.productId;

		editor.changeProductAllergens(gluten, true);
		save();
		assertEquals("1", one(stored));

		editor.changeProductAllergens(gluten, false);
		save();
		// Removing the only allergen leaves the type 2 row with an empty value rather than
		// deleting it, since a missing row would give null.
		assertEquals("", one(stored));
	}
}
