/*
 * Rings up a croissant, goes to the total screen and places a loyalty card in the card cache
 * before the totalization activity is built. Closing the sale must store the card's alias on the
 * sale and send the card to the central server. Cancelling must hand the card back through the
 * result intent and leave it in the cache.
 */
package icg.android.totalization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.document.DocumentActivity;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.services.sale.DaoSale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** The sale's loyalty card reaches the total screen: the closed sale carries it and the card's points go to the central server. */
@RunWith(RobolectricTestRunner.class)
public class SaleLoyaltyCardTest {

    /**
     * Card 31 with alias LC-31, whose card type sets 5 points for the croissant's size id.
     */
    private static final String CARD = "<loyaltyCard><loyaltyCardId>31</loyaltyCardId><alias>LC-31</alias><valid>true</valid>"
            + "<loyaltyCardType><pointsToAdd><loyaltyCardTypePoints><productSizeId>" + SalePos.CROISSANT + "</productSizeId>"
            + "<pointsToRedeem>5</pointsToRedeem></loyaltyCardTypePoints></pointsToAdd></loyaltyCardType></loyaltyCard>";

    /**
     * The totalization intent is taken from the sale screen first. The card is then cached, and
     * the loyaltyCardInstance extra is added to that intent before the activity is built.
     */
    private TotalizationActivity total() throws Exception {
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1)).setup().get();
        sale.addProduct(SalePos.CROISSANT);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        Intent intent = shadowOf(sale).getNextStartedActivity();
        // Simple XML's Persister is called with strict set to false, so XML elements without a
        // matching field do not fail the read.
        LoyaltyCardCacheManager.persistLoyaltyCardCache(sale, new Persister().read(LoyaltyCard.class, CARD, false));
        return Robolectric.buildActivity(TotalizationActivity.class, intent.putExtra("loyaltyCardInstance", true)).setup().get();
    }

    @Test
    public void theCardsPointsAreAddedAsTheSaleCloses() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0); StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            // The central port is set before the activity runs, so the card's points go to this
            // server.
            pos.sql("UPDATE LocalConfiguration SET CentralPort = ?", central.getPort());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            TotalizationActivity total = total();
            assertEquals("LC-31", total.document.getHeader().loyaltyCardNumber);
            total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
            // Closing finishes in the background, so the test waits up to 5 s, in 50 ms steps, for
            // the activity to finish.
            for (int i = 0; i < 100 && !total.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
            Document closed = pos.get(DaoSale.class).getSale(total.document.getHeader().getDocumentId());
            assertEquals("LC-31", closed.getHeader().loyaltyCardNumber);
            // The central server must have a loyalty card record under id 31.
            assertTrue(central.records("loyaltyCards").containsKey("31"));
        }
    }

    @Test
    public void aCancelledTotalHandsTheCardBack() throws Exception {
        SalePos.onDevice(RuntimeEnvironment.getApplication());
        TotalizationActivity total = total();
        // Menu option 1 leaves without closing the sale.
        total.onMenuSelected(null, 1);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(total).getResultCode());
        // The cancelled result carries loyaltyCardInstance as true, and the card is still in the
        // cache for the sale screen.
        assertTrue(shadowOf(total).getResultIntent().getBooleanExtra("loyaltyCardInstance", false));
        assertEquals("LC-31", LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(total).getAlias());
    }
}
