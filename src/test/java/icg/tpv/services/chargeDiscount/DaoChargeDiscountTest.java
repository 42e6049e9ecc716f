/*
 * Checks which charge and discount rows the DAO returns for a product size and customer pair, on a
 * file database built from the shared creation script. Three charges are seeded with their
 * product-size and customer links. The test then asserts the order of the results, the per-size
 * value that replaces the charge's own, the tax apply method, and what remains when customer 0,
 * which has no links, asks.
 */
package icg.tpv.services.chargeDiscount;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.ChargeDiscount;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoChargeDiscountTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void chargesOfAProductSizeForACustomer() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		// The schema has to exist before the raw inserts below, since they write straight into its
		// tables.
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager transactions = new GuiceTransactionManager(dataSource);
		Connection connection = transactions.getConnection();
		// 100 applies to every product and customer, 200 to size 7 for customer 5 only (value 3 for that size), 300 to size 8 only.
		connection.execute("INSERT INTO ChargeDiscount (ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId, ChargeDiscountAmountCalculationMethodId, Value, AllProducts, AllCustomers) "
				+ "VALUES (100, 1, 1, 2, 10, TRUE, TRUE), (200, 2, 2, 1, 1, FALSE, FALSE), (300, 1, 3, 1, 4, FALSE, TRUE)").go();
		// Charge 200's value for size 7 is 3, against its own Value of 1. Charge 300's link
		// carries no value.
		connection.execute("INSERT INTO ProductSizeChargeDiscount (ProductSizeId, ChargeDiscountId, Value) VALUES (7, 200, 3), (8, 300, NULL)").go();
		connection.execute("INSERT INTO CustomerChargeDiscount (CustomerId, ChargeDiscountId) VALUES (5, 200)").go();
		DaoChargeDiscount dao = new DaoChargeDiscount(transactions);

		// Size 7 with customer 5 matches charge 100 (all products, all customers) and charge 200
		// (linked to both). Charge 300 belongs to size 8 only, so it is left out, and the expected
		// order is 100 then 200.
		List<ChargeDiscount> charges = dao.getChargesByProductAndCustomer(7, 5);
		assertEquals(2, charges.size());
		assertEquals(100, charges.get(0).productSizeId);
		assertEquals(200, charges.get(1).productSizeId);
		// compareTo is used instead of equals because BigDecimal.equals also compares scale. The 3
		// here is the link's value, not the charge's 1.
		assertEquals(0, new BigDecimal(3).compareTo(charges.get(1).value));
		assertEquals(2, charges.get(1).chargeDiscountTaxApplyMethodId);
		// Customer 0 has no CustomerChargeDiscount row, so charge 200 drops out and only charge
		// 100 is left.
		assertEquals(1, dao.getChargesByProductAndCustomer(7, 0).size());
		// Size 8 with customer 0 gives 100 and 300, since 300 has AllCustomers TRUE. Index 1 is
		// therefore 300.
		assertEquals(300, dao.getChargesByProductAndCustomer(8, 0).get(1).productSizeId);
	}
}
