/*
 * Creates only the Currency table in in-memory H2 from the schema script and seeds id 1 with an
 * old name. It then imports a two-row page: id 1 must end up renamed, and id 2 must be present
 * with its ISO code, initials-before flag and exchange rate. The test checks the stored values
 * with direct queries on the same connection.
 */
package icg.tpv.sync.dao;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** A page of the central server's Currency rows is read and written into the program's Currency table, inserting new ids and updating known ones. */
public class CurrencyTableImportDAOTest {

    @Test
    public void pageOfCurrenciesIsImported() throws Exception {
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:currencyImport", "sa", ""));
        Connection con = tm.getConnection();
        con.execute(Files.readAllLines(Paths.get("001_icg/src/main/res/raw/database_creation.sql")).stream()
                .filter(l -> l.startsWith("CREATE TABLE Currency (")).findFirst().get()).go();
        // This row makes id 1 already known before the import, so the page exercises updating an
        // existing row as well as adding the new id 2.
        con.execute("INSERT INTO Currency (CurrencyId, Name) VALUES (1, 'Old')").go();
        String page = "<list><CurrencyData><id>1</id><name>Euro</name><decimalCount>2</decimalCount><initials>EUR</initials>"
                + "<isoCode>EUR</isoCode><exchangeRate>1</exchangeRate></CurrencyData>"
                + "<CurrencyData><id>2</id><name>Dollar</name><decimalCount>2</decimalCount><initials>$</initials><initialsBefore>true</initialsBefore>"
                + "<isoCode>USD</isoCode><exchangeRate>1.05</exchangeRate></CurrencyData></list>";

        CurrencyTableImportDAO dao = new CurrencyTableImportDAO(tm);
        // The return value is the number of CurrencyData elements parsed, two here.
        assertEquals(2, dao.deserializateData(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))));
        // Deserialising fills the DAO with the parsed rows, which this call then writes through
        // the connection given.
        dao.saveDataToDatabaseUpdateInsert(con);

        assertEquals("Euro", con.getString("SELECT Name FROM Currency WHERE CurrencyId = 1").go());
        assertEquals("USD", con.getString("SELECT IsoCode FROM Currency WHERE CurrencyId = 2").go());
        // Only the Dollar element carries initialsBefore, and its column must come back as Boolean
        // true.
        assertEquals(Boolean.TRUE, con.getObject("SELECT InitialsBefore FROM Currency WHERE CurrencyId = 2").go());
        // compareTo ignores scale, so a stored 1.0500 still equals the expected 1.05.
        assertEquals(0, new BigDecimal("1.05").compareTo(con.getNumber("SELECT ExchangeRate FROM Currency WHERE CurrencyId = 2", BigDecimal.ZERO).go()));
    }
}
