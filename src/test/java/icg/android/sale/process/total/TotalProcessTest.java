/*
 * Tests that start a sale screen in module 1 on the seeded POS, add products and press Total, then
 * follow TotalProcess through its shared singleton flag isTotalizing and the activity it starts
 * for a result. The process posts to the main looper from its own thread, so waitFor idles the
 * looper between checks. The totalization screen's result is fed back with receiveResult.
 * Depending on the result and the configuration, the tests see the next sale started, the same
 * sale kept, the chosen document type forced on the totalization screen, or a refusal shown in the
 * message box.
 */
package icg.android.sale.process.total;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.sale.SaleActivity;
import icg.android.start.SeededPos;
import icg.android.totalization.TotalizationActivity;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Total on the sale screen runs TotalProcess: its steps, the totalization screen, and what follows its result. */
@RunWith(RobolectricTestRunner.class)
public class TotalProcessTest {

    private SaleActivity sale;

    @Before
    public void setUp() throws Exception {
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        // The flag lives on a static instance, so it is cleared here to keep a state left by
        // another test from carrying over.
        TotalProcess.INSTANCE.isTotalizing = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class).putExtra("module", 1);
        sale = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
    }

    /** The main looper runs, as the process's thread posts to it, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 checks 20 ms apart, about 5 seconds. The extra idle after the loop runs work
        // posted just as the condition turned true.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds product 1 twice and product 3 once, three lines, then presses Total. The one-slot array
     * lets the lambda hand out the intent it captured.
     */
    private ShadowActivity.IntentForResult totalize() throws InterruptedException {
        sale.addProduct(1);
        sale.addProduct(3);
        sale.addProduct(1);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(sale).getNextStartedActivityForResult()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    @Test
    public void totalOpensTheTotalizationScreenAndItsResultStartsTheNextSale() throws Exception {
        // coffee: buy 2, the second at half price
        sql("UPDATE Price SET OfferStartDate = DATEADD('DAY', -1, CURRENT_TIMESTAMP), OfferEndDate = DATEADD('DAY', 1, CURRENT_TIMESTAMP), Buying = 2, Got = 1, OfferDiscount = 50 WHERE ProductId = 1");
        UUID soldId = sale.getDocument().getHeader().getDocumentId();
        ShadowActivity.IntentForResult total = totalize();
        assertEquals(TotalizationActivity.class.getName(), total.intent.getComponent().getClassName());
        assertEquals(201, total.requestCode);
        // The sale reaches the totalization screen through LargeIntentData rather than the intent.
        Document sold = (Document) LargeIntentData.getLargeData();
        assertEquals(soldId, sold.getHeader().getDocumentId());
        assertEquals(0, new java.math.BigDecimal("6.50").compareTo(sold.getHeader().getNetAmount()));
        assertTrue(TotalProcess.INSTANCE.isTotalizing);

        // An OK result with empty data ends the totalization. The screen then holds a new, empty
        // document.
        shadowOf(sale).receiveResult(total.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> !TotalProcess.INSTANCE.isTotalizing);
        assertFalse(TotalProcess.INSTANCE.isTotalizing);
        assertNotEquals(soldId, sale.getDocument().getHeader().getDocumentId());
        assertTrue(sale.getDocument().getLines().isEmpty());
        assertEquals(0, sale.linesView.getChildCount());
    }

    @Test
    public void cancelledTotalizationKeepsTheSale() throws Exception {
        UUID soldId = sale.getDocument().getHeader().getDocumentId();
        ShadowActivity.IntentForResult total = totalize();
        // A cancelled result with null data keeps the same document and its three lines.
        shadowOf(sale).receiveResult(total.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> !TotalProcess.INSTANCE.isTotalizing);
        assertEquals(soldId, sale.getDocument().getHeader().getDocumentId());
        assertEquals(3, sale.linesView.getChildCount());
        // and it can be totalized again
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        // Peeking leaves the started intent in place for the assertion that takes it.
        waitFor(() -> TotalProcess.INSTANCE.isTotalizing && shadowOf(sale).peekNextStartedActivityForResult() != null);
        assertNotNull(shadowOf(sale).getNextStartedActivityForResult());
    }

    /**
     * Runs a statement with no parameters on the transaction manager's connection.
     */
    private static void sql(String sql) throws Exception {
        Dependencies.getInstance(ITransactionManager.class).getConnection().execute(sql).withParameters().go();
    }

    @Test
    public void theDocumentTypeChosenIsForcedOnTheTotalizationScreen() throws Exception {
        sql("INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId, BooleanValue) VALUES (1, 205, TRUE)");
        // The configuration is reloaded so the row just inserted takes effect.
        Dependencies.getInstance(IConfiguration.class).load();
        sale.addProduct(1);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // the seeded POS's selectable types: ticket, invoice
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(sale).getNextStartedActivityForResult()) != null);
        // Choosing the invoice sets document type 2 on the sale and passes forzeInvoice to the
        // totalization screen.
        assertEquals(2, sale.getDocument().getHeader().documentTypeId);
        assertTrue(started[0].intent.getBooleanExtra("forzeInvoice", false));
    }

    @Test
    public void aStepThatIsCancelledStopsTheTotalization() throws Exception {
        // the POS type asks for the document type, and this POS has no serie of any: the step refuses
        sql("INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId, BooleanValue) VALUES (1, 205, TRUE)");
        // Removing every serie leaves the document type step nothing to offer, so the step
        // refuses.
        sql("DELETE FROM Serie");
        Dependencies.getInstance(IConfiguration.class).load();
        sale.addProduct(1);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        waitFor(() -> !TotalProcess.INSTANCE.isTotalizing);
        assertFalse(TotalProcess.INSTANCE.isTotalizing);
        assertTrue(sale.messageBox.isVisible());
        assertNull(shadowOf(sale).getNextStartedActivity());
        assertEquals(1, sale.linesView.getChildCount());
    }

    @Test
    public void returnOfASaleMadeElsewhereNeedsCashAndADrawer() throws Exception {
        sale.addProduct(1);
        // A line whose returnSaleId is set counts as a return of a sale made elsewhere; a random
        // id suffices.
        sale.getDocument().getLines().get(0).returnSaleId = UUID.randomUUID();
        assertTrue(sale.controller.isExternalReturnOnlyCash());
        // this POS has cash but no cash drawer, so nothing can pay the return back
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        waitFor(() -> !TotalProcess.INSTANCE.isTotalizing);
        assertTrue(sale.messageBox.isVisible());
        assertNull(shadowOf(sale).getNextStartedActivity());
    }
}
