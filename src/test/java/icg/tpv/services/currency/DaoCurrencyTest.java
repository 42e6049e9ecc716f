/*
 * Writes a currency through DaoCurrency on a fresh file database and sets its exchange rate. It
 * then reads the currency back by id and through the ISO-code map, deletes it, and checks that
 * nothing is left.
 */
package icg.tpv.services.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.currency.Currency;

import java.io.FileInputStream;
import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoCurrencyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void currencyIsWrittenAndReadBack() throws Exception {
		DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
		new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		DaoCurrency dao = new DaoCurrency(new GuiceTransactionManager(dataSource));

		Currency currency = new Currency();
		currency.currencyId = 3;
		currency.decimalCount = 2;
		currency.setName("Dollar");
		currency.setInitials("$");
		// The code is written in lower case, but the map is read with "USD" further down, so the
		// map's keys come back upper-cased.
		currency.setIsoCode("usd");
		dao.insertCurrency(currency);
		// The rate is set in a separate call after the insert.
		dao.changeExchangeRate(3, new BigDecimal("1.08500000"));

		Currency read = dao.getCurrency(3);
		assertEquals("Dollar", read.getName());
		assertEquals(2, read.getDecimalCount());
		// compareTo ignores scale, so 1.08500000 as written equals 1.085 as expected.
		assertEquals(0, new BigDecimal("1.085").compareTo(read.getExchangeRate()));
		assertEquals(3, dao.getCurrenciesMapByIsoCode().get("USD").currencyId);

		dao.deleteCurrency(3);
		assertFalse(dao.existCurrency(3));
		// Once the only currency is deleted, getCurrencies returns an empty list, not null.
		assertTrue(dao.getCurrencies().isEmpty());
	}
}
