/*
 * Seeds the POS against a StandInCentralServer on a free port and saves closed sales through
 * DaoSale. SyncExportService then runs until the server holds those sales, and
 * FiscalInspectorActivity's grid is checked with its default filter and with a date range. A
 * second test gives the Fiscalizer a header for a document the server never received and requires
 * its listener to report an exception rather than leave fiscalization waiting. Both tests reload
 * IConfiguration through Dependencies after seeding, before opening the screen or starting the
 * fiscalizer.
 */
package icg.android.fiscalInspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.invoicing.DocumentFilterType;
import icg.android.services.SyncExportService;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.fiscalizer.Fiscalizer;
import icg.tpv.business.models.fiscalizer.FiscalizerListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.central.StandInCentralServer;

/** The fiscal inspector listing the sales the seeded POS exported to the central replacement, by date range. */
@RunWith(RobolectricTestRunner.class)
public class FiscalInspectorActivityTest {

    /**
     * Keeps the current time of day and moves back whole days; Calendar carries over month and
     * year, so one day before 1 March is the last day of February.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * Saves a closed type-1 sale in series T1 for the seeded shop and POS, with one payment by
     * mean 1 equal to its net amount, and marks it new before saving.
     */
    private static void sell(int number, Date date, String amount) throws Exception {
        Document sale = new Document();
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = number;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().setDate(date);
        sale.getHeader().setTime(date);
        sale.getHeader().isClosed = true;
        sale.getHeader().cashierId = 1;
        sale.getHeader().shopId = SeededPos.SHOP_ID;
        sale.getHeader().posId = SeededPos.POS_ID;
        sale.getHeader().setNetAmount(new BigDecimal(amount));
        DocumentPaymentMean payment = new DocumentPaymentMean();
        payment.paymentMeanId = 1;
        payment.setAmount(new BigDecimal(amount));
        sale.getPaymentMeans().add(payment);
        sale.setNew(true);
        Dependencies.getInstance(DaoSale.class).saveSale(sale);
    }

    /** The headers listed once the grid shows that many rows. */
    private static List<DocumentHeader> await(FiscalInspectorGridFrame grid, int rows) throws Exception {
        // The grid's first child holds one view per row, so its child count shows how many headers
        // have loaded.
        ViewGroup lines = (ViewGroup) grid.getGrid().getChildAt(0);
        // Waits up to 100 rounds of 50 ms and returns even if the count is never reached, leaving
        // the caller's size assertion to fail.
        for (int i = 0; i < 100 && lines.getChildCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // All rows are selected before getSelectedHeaders is read, so the result covers every row
        // the grid shows.
        grid.getGrid().changeAllRowsSelection(true);
        return grid.getSelectedHeaders();
    }

    @Test
    public void salesOfTheChosenDateRangeAreListed() throws Exception {
        // Port 0 makes the server take a free port, and seeding points the POS at that port.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            // One sale is 1 day old at 12.50 and the other 9 days old at 30.00; a range from 3
            // days ago to now keeps only T1-1.
            sell(1, daysAgo(1), "12.50");
            sell(2, daysAgo(9), "30.00");
            // The export waits up to 150 rounds of 100 ms until the server holds both sales, then
            // the service is destroyed so it stops before the screen opens.
            ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            for (int i = 0; i < 150 && central.exported(2).size() < 2; i++)
                Thread.sleep(100);
            export.destroy();
            Dependencies.getInstance(IConfiguration.class).load();

            // the inspector is the first screen of the process: nothing has measured the screen before it
            ScreenHelper.screenWidth = ScreenHelper.screenHeight = 0;
            FiscalInspectorActivity screen = Robolectric.buildActivity(FiscalInspectorActivity.class).setup().get();
            FiscalInspectorGridFrame grid = screen.findViewById(icg.android.start.R.id.gridFrame);
            // Both sales are older than today, so the default listing shows no rows.
            assertEquals("none today", 0, await(grid, 0).size());

            // Choosing the date filter starts a range picker; the test answers that started
            // activity with start and end times in milliseconds, as the picker would.
            screen.selectFilter(DocumentFilterType.BY_DATE);
            Intent range = new Intent().putExtra("startDate", daysAgo(3).getTime()).putExtra("endDate", new Date().getTime());
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, range);
            List<DocumentHeader> listed = await(grid, 1);
            assertEquals(1, listed.size());
            assertEquals("T1-1", listed.get(0).getSerieAndNumber());
            View window = screen.getWindow().getDecorView();
            // The window is measured at 1280 by 800 because the screen sizes were zeroed; the
            // first row must then get a width above zero.
            window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1280, 800);
            assertEquals(true, ((ViewGroup) grid.getGrid().getChildAt(0)).getChildAt(0).getWidth() > 0);
        }
    }

    @Test
    public void aSaleTheServerDoesNotHoldEndsFiscalizationWithAnError() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            Fiscalizer fiscalizer = Dependencies.getInstance(Fiscalizer.class);
            // The future completes with null when a document starts fiscalizing and with the
            // exception on error, so a non-null value shows the run ended in an error.
            CompletableFuture<Exception> failed = new CompletableFuture<>();
            fiscalizer.setListener(new FiscalizerListener() {
                @Override public void onFiscalizeDocumentStart(Document document, String lastControlCode) { failed.complete(null); }
                @Override public void onFiscalizeDocumentEnd(Document document) {}
                @Override public void onException(Exception exception) { failed.complete(exception); }
                @Override public void onFiscalizationFinished() {}
            });
            DocumentHeader header = new DocumentHeader();
            header.documentCloudId = 7L;                   // nothing exported: the server answers no document
            fiscalizer.start(Collections.singletonList(header));
            // If neither callback fires within 30 seconds, get throws a TimeoutException and the
            // test fails.
            assertNotNull("the progress is ended by an error, not left waiting", failed.get(30, TimeUnit.SECONDS));
        }
    }
}
