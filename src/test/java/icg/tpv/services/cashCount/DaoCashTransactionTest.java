/*
 * Each test builds a database file from the shared script in its own temporary folder and works on
 * it through DAOs that share one transaction manager. The first test saves a cash-in and two
 * cash-in documents that settle one sale, then checks the settled amount per payment-mean line,
 * the cash-in's currency and the cash-in counted by currency. The second saves a Z with two
 * sales-by-serie rows, then saves it twice more through the setter with a sales-history row,
 * checking the row counts each time.
 */
package icg.tpv.services.cashCount;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoCashTransactionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cashInSettlingASaleCountsInItsCashBox() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		DaoCashTransaction dao = new DaoCashTransaction(tm);

		Document cashIn = new Document();
		cashIn.getHeader().setDocumentId(UUID.randomUUID());
		cashIn.getHeader().currencyId = 2;
		cashIn.getHeader().z = 4;
		DocumentPaymentMean cash = new DocumentPaymentMean();
		cash.paymentMeanId = 1;
		cash.setNetAmount(new BigDecimal("30.00"));
		cashIn.getPaymentMeans().add(cash);
		dao.saveNewCashIn(cashIn, 2, 7);

		UUID saleId = UUID.randomUUID();
		for (String amount : new String[] { "10.00", "15.50" }) {
			CashInDocument settled = new CashInDocument();
			settled.cashInId = cashIn.getHeader().getDocumentId();
			settled.saleId = saleId;
			settled.paymentMeanLineNumber = 1;
			settled.setNetAmount(new BigDecimal(amount));
			dao.saveNewCashInDocument(settled);
		}

		assertEquals(0, new BigDecimal("25.50").compareTo(dao.getSettledAmount(saleId, 1)));
		assertEquals(0, BigDecimal.ZERO.compareTo(dao.getSettledAmount(saleId, 2)));
		// The currency comes from the cash-in linked to the sale, which was set to 2 above.
		assertEquals(2, dao.getCashInCurrencyId(saleId));
		// The whole 30.00 of the cash-in is counted, not just the 25.50 that settled the sale;
		// compareTo lets 30 match 30.00.
		assertEquals(0, new BigDecimal("30").compareTo(new DaoCashCount(tm, new DaoCashType(tm)).getCashTransactionsByCurrency(4, 1, 7).get(0).getCashIn()));
	}

	@Test
	public void zKeepsEachSerieAndDocumentTypeAndIsSavedAgain() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		Connection connection = tm.getConnection();

		CashCount z = new CashCount();
		z.cashCountId = UUID.randomUUID();
		z.cashType = 6;
		z.posId = 7;
		z.number = 1;
		z.setDate(new Date());
		// The same serie A with document types 1 and 3 gives two rows, of 10 and 30, and both must
		// be kept.
		for (int documentTypeId : new int[] { 1, 3 }) {
			CashCountSalesBySerie serie = new CashCountSalesBySerie();
			serie.cashCountId = z.cashCountId;
			serie.serie = "A";
			serie.documentTypeId = documentTypeId;
			serie.setAmount(new BigDecimal(documentTypeId * 10));
			z.salesBySerieList.add(serie);
		}
		new DaoCashCount(tm, new DaoCashType(tm)).saveCashCount(z, 1);
		// Read back by the Z's posId 7 and number 1.
		assertEquals(2, new DaoCashCountGetter(tm).getCashCount(7, 1).salesBySerieList.size());

		CashCountSalesHistory history = new CashCountSalesHistory();
		history.setSalesAmount(new BigDecimal("40.00"));
		z.salesHistoryList.add(history);
		DaoCashCountSetter setter = new DaoCashCountSetter(tm);
		setter.setCashCount(connection, z);
		// Saving twice on the same connection still leaves one history row and two serie rows, so
		// a repeated save does not add rows.
		setter.setCashCount(connection, z);
		assertEquals(1, connection.getNumber("SELECT COUNT(*) FROM CashCountSalesHistory", 0).go().intValue());
		assertEquals(2, new DaoCashCountGetter(tm).getCashCount(7, 1).salesBySerieList.size());
	}
}
