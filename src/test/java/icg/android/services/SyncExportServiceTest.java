/*
 * Seeds a POS that is linked to a local central server, saves one closed sale, and starts
 * SyncExportService while the server refuses exports. After the first run the test checks that
 * nothing arrived, that the sale is still not synchronized and that one ExportErrorLog row exists.
 * Once the server accepts again, it polls until the sale is flagged synchronized. It then checks
 * that the server received exactly that sale and that the error log is empty.
 */
package icg.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.central.StandInCentralServer;

/** The export service sends the closed sales still pending; one the server refuses stays pending and goes at the next run. */
@RunWith(RobolectricTestRunner.class)
public class SyncExportServiceTest {

    @Test
    public void pendingSaleIsSentOnceTheServerAnswers() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // Port 0 lets the server choose its port. CentralPos.seed points the POS at that port
            // and returns the database connection used by the count queries below.
            Connection db = CentralPos.seed(central.getPort());
            Document sale = new Document();
            sale.setHeader(new DocumentHeader());
            UUID saleId = UUID.randomUUID();
            sale.getHeader().setDocumentId(saleId);
            sale.getHeader().setSerie("T1");
            sale.getHeader().number = 1;
            sale.getHeader().documentTypeId = 1;
            sale.getHeader().setDate(new Date());
            sale.getHeader().setTime(new Date());
            sale.getHeader().isClosed = true;
            // The net amount of 3.00 matches the single line: 2 units at 1.50.
            sale.getHeader().setNetAmount(new BigDecimal("3.00"));
            DocumentLine line = new DocumentLine();
            line.lineNumber = 1;
            line.productSizeId = 1;
            line.setUnits(2);
            line.setPrice(new BigDecimal("1.50"));
            line.setDescription("Coffee");
            sale.getLines().add(line);
            sale.setNew(true);
            Dependencies.getInstance(DaoSale.class).saveSale(sale);

            central.setUnavailable(true);
            ServiceController<SyncExportService> service = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            // This fixed 3.5 s wait gives the service time for an export attempt while the server
            // is unavailable.
            Thread.sleep(3500);
            assertTrue(central.exported(2).isEmpty());
            assertEquals(0, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsSynchronized = TRUE").go().intValue());
            // the refusal is logged (ExportErrorLog), and the log cleared once the sale goes
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM ExportErrorLog").go().intValue());

            central.setUnavailable(false);
            // Polls every 100 ms, up to about 10 s, until the sale is flagged synchronized, and
            // stops as soon as it is.
            for (int i = 0; i < 100 && db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsSynchronized = TRUE").go().intValue() == 0; i++)
                Thread.sleep(100);
            // The service is destroyed before the final counts are taken.
            service.destroy();
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsSynchronized = TRUE").go().intValue());
            assertEquals(1, central.exported(2).size());
            assertTrue(central.exported(2).get(0).contains(saleId.toString()));
            assertEquals(0, db.getNumber("SELECT COUNT(*) FROM ExportErrorLog").go().intValue());
        }
    }
}
