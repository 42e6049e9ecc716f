/*
 * Builds a fresh file database from the schema script, wires DaoSale by hand with each DAO it
 * takes, saves a new two-line sale and reads it back by its id. The read copy is checked for
 * header fields, line order and values, an empty tax-free list, and that it is no longer flagged
 * new. Amounts are compared with compareTo, which ignores scale, so a stored 12.5 still equals the
 * expected 12.50.
 */
package icg.tpv.services.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoSaleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saleWithLinesIsSavedAndReadBack() throws Exception {
		// The database file lives under the JUnit temporary folder, so each run starts in an empty
		// directory that the rule deletes afterwards.
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
		DaoConfiguration configuration = new DaoConfiguration(tm);
		DaoShop shop = new DaoShop(tm);
		// The same configuration and shop DAO instances are passed both to DaoFamily and to
		// DaoProduct.
		DaoProduct product = new DaoProduct(tm, new DaoFamily(tm, configuration, shop, new DaoPrices(tm)), new DaoTax(tm), configuration, shop);
		DaoSale dao = new DaoSale(tm, new DaoDocumentType(tm), new DaoCurrency(tm), new DaoPaymentMean(tm, configuration, shop),
				new DaoCustomer(tm), new DaoPos(tm), new DaoSeller(tm), product, new DaoCashType(tm));

		Document sale = new Document();
		sale.setHeader(new DocumentHeader());
		UUID saleId = UUID.randomUUID();
		sale.getHeader().setDocumentId(saleId);
		sale.getHeader().setSerie("T1");
		sale.getHeader().number = 7;
		sale.getHeader().documentTypeId = 1;
		sale.getHeader().setDate(new Date());
		sale.getHeader().setTime(new Date());
		sale.getHeader().setNetAmount(new BigDecimal("12.50"));
		for (int i = 1; i <= 2; i++) {
			DocumentLine line = new DocumentLine();
			line.lineNumber = i;
			line.productSizeId = 10 + i;
			line.setUnits(i);
			line.setPrice(new BigDecimal("4.1667"));
			line.setDescription("Line " + i);
			sale.getLines().add(line);
		}
		sale.setNew(true);
		dao.saveSale(sale);

		Document read = dao.getSale(saleId);
		assertEquals("T1", read.getHeader().getSerie());
		assertEquals(7, read.getHeader().number);
		assertEquals(0, new BigDecimal("12.50").compareTo(read.getHeader().getNetAmount()));
		assertEquals(2, read.getLines().size());
		// Index 1 is the second line, so this assertion holds only if getSale returns the lines in
		// line-number order.
		assertEquals(12, read.getLines().get(1).productSizeId);
		assertEquals(2.0, read.getLines().get(1).getUnits(), 0);
		assertEquals(0, new BigDecimal("4.1667").compareTo(read.getLines().get(0).getPrice()));
		assertTrue(read.getTaxFree().isEmpty());
		assertFalse(read.isNew());
	}
}
