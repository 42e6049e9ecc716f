/*
 * Creates only the Service table in an in-memory H2 database, taking its CREATE statement from the
 * program's schema script, and inserts one row. The test then checks that ServicesGroupExportDAO
 * lists that row's id first among the records to send. The exported XML must read back as
 * ServiceData with the same ids, start date and time, duration, product size and flags.
 */
package icg.tpv.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.entities.webservice.central.ServiceData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** A service row of the program's schema goes out as the XML the central server reads back. */
public class ServicesGroupExportDAOTest {

    @Test
    public void unsentServiceIsExportedAsXml() throws Exception {
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:services", "sa", ""));
        Connection con = tm.getConnection();
        // The schema script is scanned for the line that starts the Service CREATE TABLE, so the
        // statement must sit on one line; get() throws when no line matches.
        String create = Files.readAllLines(Paths.get("001_icg/src/main/res/raw/database_creation.sql")).stream()
                .filter(l -> l.startsWith("CREATE TABLE Service (")).findFirst().get();
        con.execute(create).go();
        UUID id = UUID.randomUUID(), saleId = UUID.randomUUID();
        // Both ids are bound as strings, while the read-back compares them with UUID values, so
        // the exported XML must carry them in a form that Simple XML turns back into UUIDs.
        con.execute("INSERT INTO Service (ServiceId, ShopId, StartDate, StartTime, Duration, ServiceState, ProductSizeId, SellerId, CustomerId, SaleId, LineNumber, IsInvoiced, BonusSoldId) "
                + "VALUES (?, 3, DATE '2026-12-14', TIME '10:30:00', 45, 1, 12, 5, 8, ?, 2, TRUE, 0)")
                .withParameters(id.toString(), saleId.toString()).go();

        ServicesGroupExportDAO dao = new ServicesGroupExportDAO(tm);
        // Only one row exists, so its id must be the first entry of the records to send.
        assertEquals(id, dao.getRecordsToSend().get(0));
        String xml = dao.loadRecordToSend(id);

        ServiceData read = new Persister().read(ServiceData.class, xml);
        assertEquals(id, read.serviceId);
        assertEquals(saleId, read.saleId);
        assertEquals("2026-12-14", read.startDate.toString());
        assertEquals("10:30:00", read.startTime.toString());
        assertEquals(45, read.duration);
        assertEquals(12, read.productSizeId);
        // sendConfirmationEmailOnCloud is not among the inserted columns, yet it must read back as
        // true together with the invoiced flag.
        assertTrue(read.isInvoiced && read.sendConfirmationEmailOnCloud);
    }
}
