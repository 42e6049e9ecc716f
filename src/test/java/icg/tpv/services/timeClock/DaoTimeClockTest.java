/*
 * Before each test, builds a new file database from the schema script and a DaoTimeClock on its
 * transaction manager. One test logs a seller in, finds the open record with its exact start time,
 * then logs out with an end time and minutes and sees the seller no longer logged. The other logs
 * in inside an explicitly opened transaction and, after rollback, finds the seller not logged.
 */
package icg.tpv.services.timeClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.timeClock.TimeClock;

import java.io.FileInputStream;
import java.util.Date;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoTimeClockTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GuiceTransactionManager transactions;
	private DaoTimeClock dao;

	@Before
	public void createDatabase() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		transactions = new GuiceTransactionManager(dataSource);
		dao = new DaoTimeClock(transactions);
	}

	/**
	 * Builds an open record with a random id, shop 1, POS 2, the given seller and start time, and
	 * no end time.
	 */
	private static TimeClock record(int sellerId, Date start) {
		TimeClock record = new TimeClock();
		record.id = UUID.randomUUID();
		record.sellerId = sellerId;
		record.shopId = 1;
		record.posId = 2;
		record.setStartTime(start);
		return record;
	}

	@Test
	public void loginIsReadBackUntilLogout() throws Exception {
		// A fixed epoch-millisecond start lets the read-back be compared to the exact millisecond.
		Date start = new Date(1_700_000_000_000L);
		TimeClock record = record(7, start);
		dao.login(record);

		assertTrue(dao.isSellerLogged(7));
		TimeClock opened = dao.getOpenedTimeClockRecord(7);
		assertEquals(record.id, opened.id);
		assertEquals(start.getTime(), opened.getStartTime().getTime());

		// The end is 3,600,000 ms after the start, one hour, which matches the 60 minutes
		// recorded.
		record.setEndTime(new Date(start.getTime() + 3_600_000L));
		record.minutes = 60;
		dao.logout(record);
		assertFalse(dao.isSellerLogged(7));
	}

	@Test
	public void rolledBackLoginLeavesNoRecord() throws Exception {
		transactions.transactionOpen();
		dao.login(record(8, new Date()));
		// Inside the open transaction the new record is already visible to reads through the same
		// manager.
		assertTrue(dao.isSellerLogged(8));
		transactions.transactionRollback();

		assertFalse(dao.isSellerLogged(8));
	}
}
