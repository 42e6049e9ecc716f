/*
 * Stores a held sale for room 2, table 5 through DaoHub on a fresh file database and reads it back
 * by table. It then checks table locking: the first POS to lock a table keeps the lock until the
 * lock is deleted.
 */
package icg.tpv.services.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoHubTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saleOnHoldOfATableIsKeptAndItsTableLockedByOnePos() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		DaoHub dao = new DaoHub(new GuiceTransactionManager(dataSource));

		Document sale = new Document();
		sale.getHeader().setDocumentId(UUID.randomUUID());
		sale.getHeader().roomId = 2;
		sale.getHeader().tableId = 5;
		sale.getHeader().setDate(new Date());
		sale.getHeader().setTime(new Date());
		DocumentLine line = new DocumentLine();
		line.lineNumber = 1;
		line.setUnits(3);
		line.setPrice(new BigDecimal("2.50"));
		line.setProductName("Coffee");
		sale.getLines().add(line);
		// The 7 passed here comes back as the sale's owner POS id.
		dao.insertSale(dao.getConnection(), sale, 7, new SaleOrderNumber());

		List<Document> held = dao.getSales(2, 5);
		assertEquals(1, held.size());
		assertEquals(7, held.get(0).getHeader().ownerPosId);
		assertEquals("Coffee", held.get(0).getLines().get(0).getProductName());
		// A delta of 0 demands exactly 3 units.
		assertEquals(3.0, held.get(0).getLines().get(0).getUnits(), 0);
		// A table with no held sales gives null, not an empty list.
		assertNull(dao.getSales(2, 6));

		LockInfo byPos1 = new LockInfo();
		byPos1.roomId = 2;
		byPos1.tableId = 5;
		byPos1.posId = 1;
		LockInfo byPos2 = new LockInfo();
		byPos2.roomId = 2;
		byPos2.tableId = 5;
		byPos2.posId = 2;
		// lockTable returns the lock now held, so its posId is the holder's.
		assertEquals(1, dao.lockTable(byPos1).posId);
		// POS 2's attempt gets POS 1's lock back and does not take the table.
		assertEquals(1, dao.lockTable(byPos2).posId);
		assertTrue(dao.getTableState(2, 5).state.isLocked);
		// The held sale stored above counts as the table's one document.
		assertEquals(1, dao.getTableState(2, 5).state.numberOfDocuments);

		dao.deleteLock(2, 5);
		// Once the lock is deleted, the next POS to ask gets the table.
		assertEquals(2, dao.lockTable(byPos2).posId);
		assertTrue(dao.getSynchVersion(200) > 0);
	}
}
