/*
 * Builds a database file in a temporary folder from the script DatabaseManagerTest uses, stores
 * one seller with an entry password and an empty register password, and checks lookup by password
 * and the existence queries. It also reads the stored column directly to check that the password
 * is not kept as typed.
 */
package icg.tpv.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.seller.Seller;

import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoSellerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sellerIsFoundByPasswordStoredOneWay() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		DaoSeller dao = new DaoSeller(tm);

		Seller seller = new Seller();
		seller.sellerId = 5;
		seller.setName("Ann");
		seller.entryPassword = "1234";
		seller.registerPassword = "";
		dao.insertSeller(seller);

		assertEquals(5, dao.getSellerByPassword("1234").sellerId);
		// A wrong password finds no seller, and the lookup returns null.
		assertNull(dao.getSellerByPassword("4321"));
		// Reads the raw column: it must differ from the typed 1234, while lookup by 1234 above
		// still finds the seller.
		assertNotEquals("1234", tm.getConnection().getString("SELECT EntryPassword FROM Seller", "").go());
		assertTrue(dao.existsSellerWithPassword());
		// The only seller has a password, so no seller without one exists.
		assertFalse(dao.existsSellerWithoutPassword());
		assertTrue(dao.isSellerWithPassword(5));
	}
}
