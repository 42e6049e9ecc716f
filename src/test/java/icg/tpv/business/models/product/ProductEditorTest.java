package icg.tpv.business.models.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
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

/** Products created, changed and deleted in the product editor, saved through the central server and then locally. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditorTest {

	private CentralDouble central;
	private CataloguePos pos;
	private ProductRepository repository;
	private ProductEditor editor;

	@Before
	public void open() throws Exception {
		central = new CentralDouble();
		pos = new CataloguePos(central.port());
		repository = new ProductRepository();
		editor = pos.get(ProductEditor.class);
		editor.setProductRepository(repository);
	}

	@After
	public void close() {
		central.close();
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
		editor.selection.setSelectedFamily(drinks);
		editor.addProduct("Juice");
		Product juice = repository.getFamilyProductsMap().get(drinks.familyId).get(0);
		List<Product> selected = new ArrayList<>();
		selected.add(juice);
		editor.selection.setSelectedProducts(selected);
		ProductSize small = juice.getSizes().get(0);
		small.setName("Small");
		editor.addProductSize("Large");
		ProductSize large = juice.getSizes().get(1);
		editor.selection.addProductSizeToSelection(small);
		editor.setProductSizesPrice(new BigDecimal("2.50"));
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

		central.replyIds("products/saveFamilies", 807, drinks.familyId, 7);
		central.replyIds("products/saveProductsAndPrices", 808, juice.productId, 70, 812, small.productSizeId, 701, 812, large.productSizeId, 702);
		save();

		assertTrue(central.actions.contains("products/saveProductsAndPrices"));
		assertEquals("Drinks", one("SELECT Name FROM Family WHERE FamilyId = 7"));
		assertEquals("Juice", one("SELECT Name FROM Product WHERE ProductId = 70"));
		assertEquals("7", one("SELECT FamilyId FROM FamilyProduct WHERE ProductId = 70"));
		assertEquals("2", one("SELECT COUNT(*) FROM ProductSize WHERE ProductId = 70"));
		assertEquals(0, new BigDecimal("3.20").compareTo(new BigDecimal(one("SELECT Price FROM Price WHERE ProductSizeId = 702 AND PriceListId = 1"))));
		assertEquals("1", one("SELECT TaxId FROM ProductTax WHERE ProductId = 70 AND Type = 1 AND RegionId = 1"));

		editor.setProductName("Orange juice");
		editor.selection.clearProductSizesSelection();
		editor.selection.addProductSizeToSelection(small);
		editor.setProductSizesPrice(new BigDecimal("2.70"));
		central.replyIds("products/saveProductsAndPrices");
		save();

		assertEquals("Orange juice", one("SELECT Name FROM Product WHERE ProductId = 70"));
		assertEquals(0, new BigDecimal("2.70").compareTo(new BigDecimal(one("SELECT Price FROM Price WHERE ProductSizeId = 701 AND PriceListId = 1"))));

		editor.deleteProducts();
		save();

		assertNull(one("SELECT Name FROM Product WHERE ProductId = 70"));
		assertTrue(central.fields.get("products/saveProductsAndPrices").get("xmlOrderedIds").contains("70"));
	}
}
