/*
 * Seeds a shop, two taxes and three default-tax rows with raw SQL, then checks DaoShop's parameter
 * setters and getters, the group and shop lookups and the default tax lists. A parameter read
 * returns the given default when no value was set. A second write of the same parameter replaces
 * the first value.
 */
package icg.tpv.services.shop;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.tax.Tax;

import java.io.FileInputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoShopTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parametersAndDefaultTaxesOfTheShop() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager transactions = new GuiceTransactionManager(dataSource);
		DaoShop dao = new DaoShop(transactions);
		Connection connection = transactions.getConnection();
		connection.execute("INSERT INTO Shop (ShopId, Name, ShopGroupId) VALUES (?, ?, ?)").withParameters(1, "Main", 4).go();
		connection.execute("INSERT INTO Tax (TaxId, Name, Percentage) VALUES (?, ?, ?), (?, ?, ?)").withParameters(1, "Reduced", 10, 2, "General", 21).go();
		// Shop 1 has two type-1 rows, General at position 1 and the accumulated Reduced tax at
		// position 2, plus one type-2 row; the type-1 list is expected with General first although
		// its row was inserted second, which matches ordering by position.
		connection.execute("INSERT INTO DefaultShopTax (ShopId, Type, Position, TaxId, IsAccumulated) VALUES (1, 1, 2, 1, TRUE), (1, 1, 1, 2, FALSE), (1, 2, 1, 1, FALSE)").go();

		dao.setShopParameterString(1, 401, "hub.local");
		// Writing the same shop and parameter twice must leave the later value, as the read below
		// checks.
		dao.setShopParameterString(1, 401, "hub2.local");
		assertEquals("hub2.local", dao.getShopParameterString(1, 401, ""));
		assertEquals("none", dao.getShopParameterString(1, 405, "none"));
		// No value was written for parameter 402, so the given default 8080 must come back.
		assertEquals(8080, dao.getShopParameterInt(1, 402, 8080));
		assertEquals(4, dao.getShopGroupId(1));
		assertEquals("Main", dao.getShopById(1).getName());

		List<Tax> saleTaxes = dao.getDefaultShopTaxes(1, 1);
		assertEquals(2, saleTaxes.size());
		assertEquals("General", saleTaxes.get(0).getName());
		assertEquals(1, saleTaxes.get(1).taxId);
		assertEquals(true, saleTaxes.get(1).isAccumulated);
		assertEquals(1, dao.getDefaultShopTaxes(1, 2).size());
	}
}
