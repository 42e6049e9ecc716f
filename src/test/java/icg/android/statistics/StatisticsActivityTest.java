/*
 * Drives the statistics screen against a seeded POS whose central connection points at a local
 * test server. Each report test first saves three closed sales dated today and runs the export
 * service until the server holds them. It then works the filter form through its combo events and
 * the results of the list screens it starts, and loads or exports the report. shownText finds the
 * report's text in the window, and waitFor polls with the main looper idled so that background
 * work can post its results. The last test seeds the POS on a port where nothing listens and
 * expects the screen to show its message box.
 */
package icg.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import icg.android.controls.form.FormEventType;
import icg.android.controls.messageBox.MessageBox;
import icg.android.erp.Selector;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.services.SyncExportService;
import icg.android.statistics.export.StatisticsExportActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;
import standin.central.StandInCentralServer;

/** The statistics screen on the seeded POS: today's sales of a seller chosen in its filters, loaded and exported. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /**
     * Builds a closed sale of document type 1 in series T1 with one payment line for the whole
     * amount, and saves it through DaoSale. The seller goes into cashierId, which is the field the
     * seller filter below selects on.
     */
    private static void sell(int number, int sellerId, int paymentMeanId, String amount) throws Exception {
        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = number;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().setDate(new Date());
        sale.getHeader().setTime(new Date());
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

    /**
     * Searches the view tree depth first and returns the first TextView whose text contains
     * ";T1-", which is how every report line below refers to a sale. It returns null while the
     * report has not been drawn yet.
     */
    private static String shownText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(";T1-"))
            return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i));
                if (text != null)
                    return text;
            }
        return null;
    }

    /**
     * Polls at most 200 times, 100 ms apart, for about 20 s in all. It returns quietly on timeout,
     * so the assertion that follows reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Idling the main looper runs the UI updates that the activity's background work has
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Today's sales of the seeded POS (Anna cash, Marc cash, Anna card), exported to the central replacement. */
    private static void exportSales(StandInCentralServer central) throws Exception {
        // The POS is seeded with the server's port, so the export and any later calls go to this
        // server.
        CentralPos.seed(central.getPort());
        sell(1, 1, 1, "12.50");   // Anna, cash
        sell(2, 2, 1, "4.00");    // Marc
        sell(3, 1, 2, "9.00");    // Anna, card
        ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
        // Waits up to 15 s, in 150 steps of 100 ms, until the server has received all three sales,
        // then stops the service so it does not keep running into the screen test.
        for (int i = 0; i < 150 && central.exported(2).size() < 3; i++)
            Thread.sleep(100);
        export.destroy();
        Dependencies.getInstance(IConfiguration.class).load();   // as the start loads it
    }

    @Test
    public void aSellersSalesOfTodayAreLoadedAndExportedToACsvFile() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            exportSales(central);

            StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class,
                    new Intent().putExtra("reportType", 11)).setup().get();
            ShadowActivity screen = shadowOf(activity);
            // The filter form is the first fragment of the screen.
            FragmentFilters filters = (FragmentFilters) activity.getSupportFragmentManager().getFragments().get(0);
            filters.onFormEvent(null, FormEventType.ComboClick, 7, 0);   // the seller row
            // The combo click starts the seller list for a result. The test answers it directly as
            // though seller 1 had been picked there.
            Intent sellerList = screen.getNextStartedActivityForResult().intent;
            assertEquals(SellerListActivity.class.getName(), sellerList.getComponent().getClassName());
            screen.receiveResult(sellerList, Activity.RESULT_OK, new Intent().putExtra("sellerId", 1).putExtra("sellerName", "Anna"));
            // The result fills filter 7 with the chosen seller's id.
            assertEquals(1, filters.getFilters().getFilter(7).valueId);

            // The load runs in the background, which is why the test waits for the text to appear.
            activity.onMenuSelected(null, StatisticsActivity.MENU_LOAD);
            waitFor(() -> shownText(activity.getWindow().getDecorView()) != null);
            String shown = shownText(activity.getWindow().getDecorView());
            // Seller 1 has sales 1 and 3, so two lines show. Sale 2 belongs to seller 2 and is
            // filtered out.
            assertEquals(shown, 2, shown.split("\n").length);
            assertTrue(shown, shown.contains(";T1-1;1;1;12.50"));

            activity.onMenuSelected(null, StatisticsActivity.MENU_EXPORT);
            Intent exportScreen = screen.getNextStartedActivityForResult().intent;
            assertEquals(StatisticsExportActivity.class.getName(), exportScreen.getComponent().getClassName());
            // Choosing file type 2 in the export screen writes the report as CSV under the app's
            // files folder, named after report type 11.
            screen.receiveResult(exportScreen, Activity.RESULT_OK, new Intent().putExtra("fileType", 2));
            File file = new File(activity.getFilesDir(), "statistics/report11.csv");
            waitFor(file::exists);
            String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The file has three lines, one more than the screen's two.
            assertEquals(3, csv.split("\n").length);
            assertTrue(csv.contains(";T1-1;1;1;12.50"));
        }
    }

    @Test
    public void thePaymentMeanChosenInItsListFiltersTheReport() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            exportSales(central);
            StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class,
                    new Intent().putExtra("reportType", 45)).setup().get();
            ShadowActivity screen = shadowOf(activity);
            FragmentFilters filters = (FragmentFilters) activity.getSupportFragmentManager().getFragments().get(0);
            // Only sale 3 was paid with payment mean 2, so after this filter the report must hold
            // that sale alone.
            filters.onFormEvent(null, FormEventType.ComboClick, 22, 0);   // the payment mean row
            ShadowActivity.IntentForResult paymentMeans = screen.getNextStartedActivityForResult();
            assertEquals(PaymentMeanListActivity.class.getName(), paymentMeans.intent.getComponent().getClassName());
            screen.receiveResult(paymentMeans.intent, Activity.RESULT_OK, new Intent().putExtra("paymentMeanId", 2).putExtra("paymentMeanName", "Card"));
            // The result is processed before the load, so the filter is in place when the report
            // is read.
            shadowOf(Looper.getMainLooper()).idle();

            activity.onMenuSelected(null, StatisticsActivity.MENU_LOAD);
            waitFor(() -> shownText(activity.getWindow().getDecorView()) != null);
            // The full-text match allows exactly one line: a prefix of digits and dashes, then
            // sale 3 and its 9.00.
            assertTrue(shownText(activity.getWindow().getDecorView()).matches("[0-9-]+;T1-3;1;2;9.00"));
        }
    }

    @Test
    public void aShopListThatCannotBeLoadedIsReported() throws Exception {
        int closedPort;
        // Opening and closing a server socket yields a free port on which nothing listens
        // afterwards, so every call the POS makes to it fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CentralPos.seed(closedPort);
        Dependencies.getInstance(IConfiguration.class).load();
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent().putExtra("reportType", 11)).setup().get();
        // The message box is the second child of the screen's root layout.
        MessageBox messageBox = (MessageBox) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The shop list is loaded in the background, so the box only becomes visible after the
        // failure comes back.
        waitFor(messageBox::isVisible);
        assertTrue(messageBox.isVisible());
    }
}
