/*
 * Two tests of the sync import DAOs. The first feeds XML pages straight into the currency importer
 * built with no transaction manager, and checks the parsed row count and the error for an element
 * of no known class. The second builds a file database with two shops and imports two
 * cancellation-reason rows that share reason 5 but name different shops. After saving, both links
 * must be stored.
 */
package icg.tpv.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.webservice.exceptions.WsClientException;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A page of the central server's Currency rows is read into CurrencyData objects; a row of no known class is an error. */
public class CurrencyTableImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps a literal XML document as UTF-8 bytes, the input form deserializateData takes.
     */
    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsAPageOfRows() throws Exception {
        // Null is given for the transaction manager because only deserializateData is called on
        // this instance.
        CurrencyTableImportDAO dao = new CurrencyTableImportDAO(null);
        int rows = dao.deserializateData(xml("<list>"
                + "<CurrencyData><id>1</id><name>Euro</name><isoCode>EUR</isoCode><exchangeRate>1.0000</exchangeRate></CurrencyData>"
                + "<CurrencyData><id>2</id><name>Dollar</name><isoCode>USD</isoCode><exchangeRate>0.9200</exchangeRate></CurrencyData>"
                + "</list>"));
        // The result is the number of rows parsed, two here for the Euro and Dollar elements.
        assertEquals(2, rows);

        try {
            // A root whose child names no known data class must raise WsClientException with
            // message id DeserializeServerResponse; fail() is reached only when nothing is thrown.
            dao.deserializateData(xml("<list><NoSuchData><id>1</id></NoSuchData></list>"));
            fail();
        } catch (WsClientException e) {
            assertEquals("DeserializeServerResponse", e.getMessageId());
        }
    }

    @Test
    public void aCancellationReasonOfTwoShopsKeepsBothLinks() throws Exception {
        DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
        Connection connection = tm.getConnection();
        connection.execute("INSERT INTO Shop (ShopId, Name) VALUES (1, 'North'), (2, 'South')").go();

        ShopCancellationReasonTableImportDAO dao = new ShopCancellationReasonTableImportDAO(tm);
        dao.deserializateData(xml("<list>"
                + "<ShopCancellationReasonData><cancellationReasonId>5</cancellationReasonId><shopId>1</shopId></ShopCancellationReasonData>"
                + "<ShopCancellationReasonData><cancellationReasonId>5</cancellationReasonId><shopId>2</shopId></ShopCancellationReasonData>"
                + "</list>"));
        // Both rows carry reason 5, so the count of 2 below shows that the second shop's row is
        // stored beside the first instead of replacing it.
        dao.saveDataToDatabaseUpdateInsert(connection);

        assertEquals(2, connection.getNumber("SELECT COUNT(*) FROM ShopCancelationReason WHERE CancelationReasonId = 5", 0).go().intValue());
    }
}
