/*
 * Starts a local central server, seeds the POS against its port and saves four closed sales. It
 * then runs SyncExportService until the central server has received all four. The injected
 * ReportFactory then loads report 312 with date, seller and payment mean filters, which must leave
 * a single sale, and saving that report as CSV writes it to a file. Factory results arrive through
 * a listener onto a queue, and the test polls for each in turn.
 */
package icg.tpv.business.models.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import icg.android.services.SyncExportService;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;
import standin.central.StandInCentralServer;

/** Sales statistics of the seeded POS, from the sales it exported to the central replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReportFactoryTest {

    /**
     * The same time of day, the given number of calendar days back; daysAgo(0) is now.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * Saves a closed sale in serie T1 through DaoSale, with the seller as cashier and one payment
     * line for the whole amount in the given payment mean.
     */
    private static void sell(int number, Date date, int sellerId, int paymentMeanId, String amount) throws Exception {
        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = number;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().setDate(date);
        sale.getHeader().setTime(date);
        sale.getHeader().isClosed = true;
        sale.getHeader().cashierId = sellerId;
        sale.getHeader().setNetAmount(new BigDecimal(amount));
        DocumentPaymentMean payment = new DocumentPaymentMean();
        payment.lineNumber = 1;
        payment.paymentMeanId = paymentMeanId;
        payment.setAmount(new BigDecimal(amount));
        sale.getPaymentMeans().add(payment);
        sale.setNew(true);
        Dependencies.getInstance(DaoSale.class).saveSale(sale);
    }

    @Test
    public void salesFilteredByDatesSellerAndPaymentMeanAreExportedToAFile() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            sell(1, daysAgo(1), 1, 1, "12.50");   // Anna, cash, yesterday
            sell(2, daysAgo(1), 2, 1, "4.00");    // Marc
            sell(3, daysAgo(1), 1, 2, "9.00");    // Anna, card
            sell(4, daysAgo(9), 1, 1, "30.00");   // Anna, cash, out of the range
            // Creates the export service and delivers one start command (flags 0, start id 1) to
            // begin the export.
            ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            // Checks every 100 ms for at most 150 rounds, about 15 seconds, until
            // central.exported(2) lists four sales.
            for (int i = 0; i < 150 && central.exported(2).size() < 4; i++)
                Thread.sleep(100);
            // The service is destroyed before the assertion, so the count checked is what arrived
            // during the wait.
            export.destroy();
            assertEquals(4, central.exported(2).size());

            final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
            // The configuration is loaded before the factory is used.
            Dependencies.getInstance(IConfiguration.class).load();   // as the start loads it
            ReportFactory factory = Dependencies.getInstance(ReportFactory.class);
            factory.setOnReportFactoryListener(new OnReportFactoryListener() {
                public void onLoading() {
                }

                public void onReportLoaded(ReportContainer report) {
                    events.add(report);
                }

                public void onReportSaved() {
                    events.add("saved");
                }

                public void onException(Exception ex) {
                    events.add(ex);
                }
            });
            ReportFilters filters = factory.getDefaultFilters(312);
            // From three days ago to now, sales 1 to 3 fall in the range and sale 4, nine days
            // back, does not. Seller 1 then drops sale 2 and payment mean 1 drops sale 3, leaving
            // only sale 1.
            filters.setDateFilter(daysAgo(3), daysAgo(0));
            filters.setSellerFilter(1, "Anna");
            filters.setPaymentMeanFilter(1, "Cash", false);
            factory.loadReport(312, filters);
            // Waits up to 20 seconds; an exception would arrive in place of the report and fail
            // the check with its own text.
            Object loaded = events.poll(20, TimeUnit.SECONDS);
            assertTrue(String.valueOf(loaded), loaded instanceof ReportContainer);
            assertEquals(1, ((ReportContainer) loaded).getLines().size());
            // The one line ends with the values of sale 1: "T1-1", the two ids 1 and the amount
            // 12.50.
            assertTrue(((ReportContainer) loaded).getLines().get(0), ((ReportContainer) loaded).getLines().get(0).endsWith(";T1-1;1;1;12.50"));

            File folder = Files.createTempDirectory("export").toFile();
            factory.saveReport(folder.getPath(), "sales.csv", 2);   // 2: CSV, as the export screen returns it
            assertEquals("saved", events.poll(20, TimeUnit.SECONDS));
            String file = new String(Files.readAllBytes(new File(folder, "sales.csv").toPath()), StandardCharsets.UTF_8);
            // Splitting on newlines gives two parts, and one of them holds the line of sale 1.
            assertEquals(2, file.split("\n").length);
            assertTrue(file.contains(";T1-1;1;1;12.50"));
        }
    }
}
