/*
 * Exercises the total controller, the voucher manager and the sale editor on a Robolectric POS
 * assembled by SalePos. The totalization test builds a two-croissant sale through the document
 * controller and saves it. It then loads the sale by id into the total controller, checks payment
 * means, totalizes, and reads the closed sale back from the sale DAO. Listeners are JDK dynamic
 * proxies that complete futures on chosen callbacks and return null for every call, so each
 * asynchronous step is awaited with a timeout. The voucher test reads the refund request recorded
 * by a local central-server replacement.
 */
package icg.tpv.business.models.total;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.services.sale.DaoSale;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import standin.central.StandInCentralServer;

/**
 * The sale the document controller built, totalized through the total controller: loaded by its
 * id, paid in the default payment mean, closed with the serie's next number and its taxes.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalControllerTest {

    @Test
    public void saleLoadedPaidAndClosedWithItsTaxes() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        // Only this test adds payment means and a printer, and only this test goes on to
        // checkPaymentMeans and totalize.
        pos.addPaymentMeansAndPrinter("127.0.0.1", 1);
        DocumentController sale = pos.get(DocumentController.class);
        sale.setDocumentMode(1);
        sale.newSale();
        sale.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 2);
        // Saved so the total controller can load the sale by its id.
        sale.getSaleEditor().save();
        UUID saleId = sale.getCurrentDocument().getHeader().getDocumentId();

        TotalController total = pos.get(TotalController.class);
        CompletableFuture<String> loaded = new CompletableFuture<>(), closed = new CompletableFuture<>();
        // closed is completed by whichever of a state change, a failure or an exception comes
        // first; a later call leaves it unchanged, because complete has no effect on a future that
        // is already done.
        total.setOnTotalControllerListener((OnTotalControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnTotalControllerListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Joins the first and third arguments of onDocumentLoaded, which the test
                        // expects to read "true null".
                        case "onDocumentLoaded": loaded.complete(args[0] + " " + args[2]); break;
                        case "onTotalStateChanged": closed.complete("state " + args[0]); break;
                        case "onTotalFailed": closed.complete("failed " + args[1]); break;
                        case "onException": closed.complete("exception " + ((Exception) args[0]).getMessage()); break;
                    }
                    return null;
                }));
        total.loadDocument(saleId);
        assertEquals("true null", loaded.get(10, TimeUnit.SECONDS));
        total.checkPaymentMeans();
        total.totalize();
        // The first state change reported must be 40; any earlier state change would complete the
        // future first and fail this check.
        assertEquals("state 40", closed.get(10, TimeUnit.SECONDS));

        Document document = pos.get(DaoSale.class).getSale(saleId);
        assertTrue(document.getHeader().isClosed);
        // On this fresh POS the closed sale is the first in serie T1, so it gets number 1.
        assertEquals("T1", document.getHeader().getSerie());
        assertEquals(1, document.getHeader().getNumber());
        // compareTo is used because BigDecimal.equals also compares scale, and 3 would not equal
        // 3.00; two croissants give 3.00 net, with one tax line of 0.27.
        assertEquals(0, new BigDecimal("3.00").compareTo(document.getHeader().getNetAmount()));
        assertEquals(1, document.getTaxes().size());
        assertEquals(0, new BigDecimal("0.27").compareTo(document.getTaxes().get(0).getTaxAmount()));
    }

    /** A sale whose line is one cent short of its header: the check before closing brings the line up to the header. */
    @Test
    public void lineOneCentShortOfTheHeaderIsAdjusted() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        DocumentController sale = pos.get(DocumentController.class);
        sale.setDocumentMode(1);
        sale.newSale();
        sale.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 2);
        Document document = sale.getCurrentDocument();
        DocumentLine line = document.getLines().get(0);
        // Takes one cent off the line only, so the line reads 2.99 while the header still reads
        // 3.00.
        line.setNetAmount(line.getNetAmount().subtract(new BigDecimal("0.01")));

        // The check changes the document in place; the asserts read the same header and line
        // objects.
        sale.getSaleEditor().checkDocumentAmounts(document);

        assertEquals(0, new BigDecimal("3.00").compareTo(document.getHeader().getNetAmount()));
        assertEquals(0, new BigDecimal("3.00").compareTo(line.getNetAmount()));
    }

    /** A voucher payment in one foreign currency refunded to a card in another: the rate sent goes through the default currency. */
    @Test
    public void voucherRefundBetweenTwoForeignCurrenciesIsConverted() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            // Points the POS at the replacement's port and reloads the configuration so the
            // voucher manager calls it.
            pos.sql("UPDATE LocalConfiguration SET CentralPort = ?", central.getPort());
            pos.loadConfiguration();
            Currency dollar = new Currency();
            dollar.currencyId = 2;
            // Worked example: 1.1 for the payment's currency divided by the card's 0.5 gives the
            // 2.2 the test expects in the request.
            dollar.setExchangeRate(new BigDecimal("1.1"));
            DocumentPaymentMean payment = new DocumentPaymentMean();
            payment.setCurrency(dollar);
            payment.cardId = 31;
            // The card is read with strict set to false, so XML elements the class does not map
            // are not an error.
            LoyaltyCard card = new Persister().read(LoyaltyCard.class, "<loyaltyCard><loyaltyCardId>31</loyaltyCardId><alias>LC-31</alias>"
                    + "<currency><currencyId>3</currencyId><exchangeRate>0.5</exchangeRate></currency></loyaltyCard>", false);

            // The refund is sent asynchronously; the loop below polls the calls the replacement
            // has recorded.
            pos.get(VoucherManager.class).refundAmount(UUID.randomUUID(), payment, new BigDecimal("10"), card);

            String refund = null;
            // Polls up to 600 × 50 ms = 30 s; each pass scans every recorded call and keeps the
            // last refund call found.
            for (int i = 0; i < 600 && refund == null; i++) {
                for (String call : central.calls())
                    if (call.startsWith("loyaltyCards/refundLoyaltyCardBalance"))
                        refund = call;
                Thread.sleep(50);
            }
            assertNotNull(refund);
            // The whole call is the assertion message, so a failure shows the rate that was sent.
            assertTrue(refund, refund.contains("exchangeRate=2.2"));
        }
    }

    /** Two bonuses reverted one after the other on the same loaded sale: each revert gives back the sale as loaded. */
    @Test
    public void aSecondBonusRevertRestoresTheSaleAgain() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        DocumentController sale = pos.get(DocumentController.class);
        sale.setDocumentMode(1);
        sale.newSale();
        sale.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 2);
        sale.getSaleEditor().save();

        TotalController total = pos.get(TotalController.class);
        CompletableFuture<String> loaded = new CompletableFuture<>();
        // Only onDocumentLoaded is captured; the reverts below are checked through getDocument.
        total.setOnTotalControllerListener((OnTotalControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnTotalControllerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDocumentLoaded"))
                        loaded.complete(args[0] + " " + args[2]);
                    return null;
                }));
        total.loadDocument(sale.getCurrentDocument().getHeader().getDocumentId());
        assertEquals("true null", loaded.get(30, TimeUnit.SECONDS));

        // the bonus service's answers to two reverts
        total.onBonusSoldConsumptionListReverted();
        total.onBonusSoldConsumptionListReverted();

        // One line and 3.00 net mean the sale is the one that was saved and loaded.
        assertEquals(1, total.getDocument().getLines().size());
        assertEquals(0, new BigDecimal("3.00").compareTo(total.getDocument().getHeader().getNetAmount()));
    }
}
