/*
 * Runs DocumentReturnController on a POS built on the Robolectric device. A sale is first closed
 * through the sale and totalization screens, then loaded off line, partly moved to a return,
 * saved, totalized and printed. Controller callbacks reach a listener proxy that appends their
 * names to heard, and await idles the main looper until the awaited name appears. The cloud
 * on-line flag is global, so each test sets it back in finally. The second test deletes a locked
 * refund payment and checks that a new line takes its place.
 */
package icg.tpv.business.models.documentReturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import icg.android.document.DocumentActivity;
import icg.android.print.PrintManagement;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/** A sale of three lines closed on the sale screen, two of its lines returned and refunded by its payment mean. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReturnControllerTest {

    /**
     * Callback names in the order heard; onException entries carry the exception text, so a failed
     * await prints it.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void twoOfThreeLinesReturnedNoMoreUnitsThanSoldAndTheReturnSaved() throws Exception {
        // The printer object is opened with 0 and closed by try-with-resources; its host and port
        // are handed to the POS as the printer to use.
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            UUID saleId = closeSale(pos, SalePos.COFFEE, SalePos.CROISSANT, SalePos.WATER);

            // off line: the sale is found in the POS's own database
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            DocumentReturnController controller = pos.get(DocumentReturnController.class);
            controller.setOnDocumentReturnListener((OnDocumentReturnListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{OnDocumentReturnListener.class}, (proxy, method, args) -> {
                        heard.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
                        return null;
                    }));
            controller.loadDocument(saleId);
            await("onDocumentsLoaded");
            Document source = controller.getSourceDocument();
            DocumentLine croissant = source.getLines().get(1), water = source.getLines().get(2);

            // The croissant goes over whole by its line number; the water goes through moveUnits,
            // which asks for 5 units.
            controller.moveLines(source, new ArrayList<>(Arrays.asList(croissant.lineNumber)), null);
            controller.moveUnits(source, water, null, null, 5);
            Document refund = controller.getReturnDocument();
            assertEquals(2, refund.getLines().size());
            // asking 5 units of a line of 1 moves the 1 sold
            assertEquals(1.0, refund.getLines().get(1).getUnits(), 0.0001);
            // 2.50 is the net of the croissant line plus the one water moved with it.
            assertEquals(0, new BigDecimal("2.50").compareTo(refund.getHeader().getNetAmount()));

            // Saving stores the return and records the returned units on the sale's lines; the
            // return is then read back by its id.
            controller.saveAndUpdateSourceUnits();
            await("onReturnedDocumentUnits");
            Document saved = pos.get(DaoSale.class).getSale(refund.getHeader().getDocumentId());
            assertNotNull(saved);
            // The stored return is in serie R1 as number 1, and its single payment is on payment
            // mean 1, the one the sale was paid with, for the negative of the net amount.
            assertEquals("R1", saved.getHeader().getSerie());
            assertEquals(1, saved.getHeader().number);
            assertEquals(2, saved.getLines().size());
            assertEquals(1, saved.getPaymentMeans().size());
            assertEquals(1, saved.getPaymentMeans().get(0).paymentMeanId);
            assertEquals(0, new BigDecimal("-2.50").compareTo(saved.getPaymentMeans().get(0).getNetAmount()));
            Document sold = pos.get(DaoSale.class).getSale(saleId);
            // The sale's water line now records the one unit returned.
            assertEquals(1.0, sold.getLines().get(2).getReturnedUnits(), 0.0001);

            // Totalizing marks the stored return as closed.
            controller.totalize();
            await("onDocumentTotalized");
            assertEquals(true, pos.get(DaoSale.class).getSale(refund.getHeader().getDocumentId()).getHeader().isClosed);
            // The length read before printing is the baseline: printing the return must leave the
            // printer holding more than that.
            int printedBefore = printer.await(1, 5000).length;
            // printDocument takes a supplier of an activity, so a bare Robolectric activity is
            // built to give it one.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            assertEquals(true, PrintManagement.printDocument(() -> screen, controller.getReturnDocument(), pos.get(IConfiguration.class), true).isPrintJobOK());
            assertEquals(true, printer.await(printedBefore + 200, 5000).length > printedBefore);
        } finally {
            // ConnectionStatus.INSTANCE is shared by every test in the JVM, so the on-line flag is
            // restored even when an assertion fails.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        }
    }

    @Test
    public void aLineDeletedWhileEveryLineIsLockedGoesToANewCashLine() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            UUID saleId = closeSale(pos, SalePos.COFFEE, SalePos.CROISSANT);

            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            DocumentReturnController controller = pos.get(DocumentReturnController.class);
            controller.setOnDocumentReturnListener((OnDocumentReturnListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{OnDocumentReturnListener.class}, (proxy, method, args) -> {
                        heard.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
                        return null;
                    }));
            controller.loadDocument(saleId);
            await("onDocumentsLoaded");
            Document source = controller.getSourceDocument();
            // Only the croissant is returned; after saving, the return's first payment line is the
            // refund that gets locked below.
            controller.moveLines(source, new ArrayList<>(Arrays.asList(source.getLines().get(1).lineNumber)), null);
            controller.saveAndUpdateSourceUnits();
            await("onReturnedDocumentUnits");
            DocumentPaymentMean refunded = controller.getReturnDocument().getPaymentMeans().get(0);
            BigDecimal amount = refunded.getNetAmount();
            // Locking the refund before deleting it shows that the deletion keeps the return paid:
            // a new, unlocked line on payment mean 1 takes the same amount.
            refunded.isLocked = true;

            controller.deletePaymentMean(refunded);
            List<DocumentPaymentMean> left = controller.getReturnDocument().getPaymentMeans();
            assertEquals(1, left.size());
            assertNotSame(refunded, left.get(0));
            assertEquals(1, left.get(0).paymentMeanId);
            assertEquals(false, left.get(0).isLocked);
            assertEquals(0, amount.compareTo(left.get(0).getNetAmount()));
        } finally {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each round
     * so callbacks posted to it run. Matching is by prefix, so an onException entry matches on its
     * name. If the event never comes, the final assertion prints everything heard.
     */
    private void await(String event) throws Exception {
        for (int i = 0; i < 100 && heard.stream().noneMatch(e -> e.startsWith(event)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(heard.toString(), true, heard.stream().anyMatch(e -> e.startsWith(event)));
    }

    /**
     * Closes a sale through the screens: each product is added by id on DocumentActivity, the
     * TOTAL button starts TotalizationActivity, and the sale is paid 5.00 with payment mean 1 and
     * closed.
     */
    private static UUID closeSale(SalePos pos, int... products) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("module", 1)).setup().get();
        for (int product : products)
            sale.addProduct(product);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        // The totalization screen is built from the very intent the sale screen started, as the
        // app would open it.
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        total.selectPaymentMean(pos.get(DaoPaymentMean.class).getPaymentMeanById(1));
        total.setAmount(new BigDecimal("5.00"));
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        // Idles the main looper until the totalization screen finishes, for up to about five
        // seconds; RESULT_OK then shows the sale closed.
        for (int i = 0; i < 100 && !total.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
        return total.document.getHeader().getDocumentId();
    }
}
