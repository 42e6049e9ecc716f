/*
 * Two tests of the PDF report for a sale. The first starts a local central server, seeds the POS
 * against it, saves a closed one-line sale, runs the export service until the server has received
 * documents, then renders that sale as a PDF and asks for an unknown id. The second initialises
 * the dependencies on a database that is not set up, so there is no hub configuration and the
 * report throws before it can build any address.
 */
package icg.android.pdfReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import icg.android.services.SyncExportService;
import icg.common.webservice.exceptions.WsClientException;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.sync.CentralPos;
import standin.central.StandInCentralServer;

/** The PDF of a sale the seeded POS exported, rendered by the ERP central replacement. */
@RunWith(RobolectricTestRunner.class)
public class HiOfficePDFReportTest {

    @Test
    public void aSaleIsPrintedAsAPdfAndAnUnknownOneGetsTheProgramsMessage() throws Exception {
        // The try-with-resources block closes the server even when an assertion fails.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            HUBConfig hub = Dependencies.getInstance(HubConfigLoader.class).getHubConfig();   // hub model 0: the cloud
            // Stores the shop's network connection parameters taken from the loaded hub
            // configuration.
            Dependencies.getInstance(DaoShop.class).saveNetServerConnectionParams(hub.shopId, 0, hub.netServiceParams, hub.hioScreenHubModel, hub.hioScreenNetServiceParams);
            Document sale = new Document();
            sale.setHeader(new DocumentHeader());
            UUID documentId = UUID.randomUUID();
            sale.getHeader().setDocumentId(documentId);
            sale.getHeader().setSerie("T1");
            // Series T1 and number 7 show up in the PDF as the text "(Document T1-7)".
            sale.getHeader().number = 7;
            sale.getHeader().documentTypeId = 1;
            sale.getHeader().setDate(new Date());
            sale.getHeader().setTime(new Date());
            sale.getHeader().isClosed = true;
            // The header's net amount matches the single line: 2 units of coffee for 6.00.
            sale.getHeader().setNetAmount(new BigDecimal("6.00"));
            DocumentLine line = new DocumentLine();
            line.lineNumber = 1;
            line.setDescription("Coffee");
            line.setUnits(2);
            line.setNetAmount(new BigDecimal("6.00"));
            sale.getLines().add(line);
            // Marked as new before saveSale, so the save treats the sale as a new document.
            sale.setNew(true);
            Dependencies.getInstance(DaoSale.class).saveSale(sale);
            // Creates the export service and delivers one start command with flags 0 and start id
            // 1.
            ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            // Polls up to 150 times at 100 ms, about 15 seconds, until the server holds something
            // under exported(2).
            for (int i = 0; i < 150 && central.exported(2).isEmpty(); i++)
                Thread.sleep(100);
            // The service is destroyed before the report is asked for.
            export.destroy();

            PDFReportDocument report = new HiOfficePDFReport().generatePDF(documentId.toString(), 1, 2, 5);
            // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as a
            // string.
            String pdf = new String(report.data, StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF"));
            // "/Count" appears in a PDF's page tree, so a page count of 2 is expected; the
            // returned pageCount field is nonetheless -1.
            assertTrue(pdf.contains("/Count 2"));
            assertTrue(pdf.contains("(Document T1-7)"));
            assertTrue(pdf.contains("Coffee"));
            assertEquals(-1, report.pageCount);

            try {
                new HiOfficePDFReport().generatePDF(UUID.randomUUID().toString(), 1, 1, 5);
                fail();
            } catch (WsClientException e) {
                // The greedy ".*: " removes everything up to the last colon and space, leaving
                // only the final message.
                assertEquals("Cant generate PDF document", e.getDetailedMessage().replaceAll(".*: ", ""));
            }
        }
    }

    @Test
    public void withNoHubConfigurationThePdfFailsOnTheUnknownAddress() throws Exception {
        // The database password property is set before initialize, which opens the database
        // without seeding it.
        System.setProperty("icg.db.password", "test");
        Dependencies.initialize(RuntimeEnvironment.getApplication());   // a database not set up: no hub configuration
        assertNull(Dependencies.getInstance(HubConfigLoader.class).getHubConfig());
        try {
            new HiOfficePDFReport().generatePDF(UUID.randomUUID().toString(), 1, 1, 5);
            fail();
        } catch (IllegalStateException e) {
            // With no hub configuration the call fails with an IllegalStateException and this
            // message.
            assertEquals("Cannot resolve ErpCentral root URI", e.getMessage());
        }
    }
}
