package icg.tpv.services.cashCount;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.io.FileInputStream;
import java.math.BigDecimal;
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
		assertEquals(2, dao.getCashInCurrencyId(saleId));
		assertEquals(0, new BigDecimal("30").compareTo(new DaoCashCount(tm, new DaoCashType(tm)).getCashTransactionsByCurrency(4, 1, 7).get(0).getCashIn()));
	}
}
