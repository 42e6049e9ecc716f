/*
 * Seeds two discount reasons, one to be printed and linked to shop 1. It then checks the DAO's
 * name lookup with and without the printing rule, the null maximum percentage, the first-reason
 * query and the per-shop lookup.
 */
package icg.tpv.services.discountReasons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;

import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoDiscountReasonsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reasonNamePrintedOnlyWhenItMustBe() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		DaoDiscountReasons dao = new DaoDiscountReasons(tm);
		Connection connection = tm.getConnection();
		connection.execute("INSERT INTO DiscountReason (ProductId, Name, MaxPercentage, MustBePrinted) VALUES (8, 'Staff', 20, TRUE), (3, 'Damaged', NULL, FALSE)").go();
		connection.execute("INSERT INTO ShopDiscountReason (ProductId, ShopId) VALUES (8, 1)").go();

		// With the flag true, the name is returned only when MustBePrinted is set. Staff has it
		// set.
		assertEquals("Staff", dao.getDiscountReasonName(8, true));
		// Damaged is not marked for printing, so the result is an empty string, not null.
		assertEquals("", dao.getDiscountReasonName(3, true));
		assertEquals("Damaged", dao.getDiscountReasonName(3, false));
		// A NULL MaxPercentage reads back as zero, so signum is 0, rather than as null.
		assertEquals(0, dao.getDiscountReason(3).getMaxPercentage().signum());
		// Product 3 comes first although 8 was inserted first, so the order is not insertion
		// order.
		assertEquals(3, dao.getFirstDiscountReason().productId);
		assertEquals(8, dao.getDiscountReason(8, 1).productId);
		// Reason 3 has no ShopDiscountReason row for shop 1, so the per-shop lookup gives null.
		assertNull(dao.getDiscountReason(3, 1));
	}
}
