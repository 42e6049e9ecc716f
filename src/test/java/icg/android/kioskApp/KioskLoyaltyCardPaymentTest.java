package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.configuration.LicenseType;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** RKIOSK: a code read is a loyalty card (else a product's code), and the card's balance pays the sale. */
@RunWith(RobolectricTestRunner.class)
public class KioskLoyaltyCardPaymentTest {

    private StandInCentralServer central;
    private Connection db;
    private KioskAppActivity kiosk;
    private View root;

    @Before
    public void rkioskOnTheCentralReplacement() throws Exception {
        central = new StandInCentralServer(0);
        central.putRecord("loyaltyCards", "41", "<loyaltyCard><loyaltyCardId>41</loyaltyCardId><alias>900100</alias><currencyId>1</currencyId>"
                + "<balance>5.00</balance></loyaltyCard>");
        SeededPos.seed(LicenseType.RKIOSK);
        db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        db.execute("UPDATE LocalConfiguration SET CentralPort = ?").withParameters(central.getPort()).go();
        kiosk = KioskAppActivityTest.openKiosk();
        root = kiosk.findViewById(android.R.id.content);
    }

    @After
    public void stop() {
        central.close();
    }

    /**
     * Polls up to 200 times with 50 ms between tries, about ten seconds in all. Each pass idles
     * the main looper, so that results posted to the UI thread get run. The final assert fails the
     * test if the condition never became true.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Wraps the query's checked exception so this method can be called inside a BooleanSupplier
     * lambda.
     */
    private int closedSales() {
        try {
            return db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE").go().intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theCardsBalancePaysTheSale() throws Exception {
        // The code read is the card's alias, so it is taken as a loyalty card and not as a
        // product.
        kiosk.OnKeyboardReaded(null, "900100");
        waitFor(() -> kiosk.controller.getCurrentLoyaltyCard() != null);
        KioskAppActivityTest.button(root, "Coffee").performClick();
        KioskAppActivityTest.button(root, MsgCloud.getMessage("Pay")).performClick();
        KioskAppActivityTest.button(root, MsgCloud.getMessage("LoyaltyCard")).performClick();
        waitFor(() -> closedSales() == 1);

        // The single payment row must use the loyalty card payment mean.
        assertEquals(1000001, db.getNumber("SELECT PaymentMeanId FROM SalePaymentMean").go().intValue());
        assertEquals("900100", db.getString("SELECT LoyaltyCardNumber FROM Sale WHERE IsClosed = TRUE").go());
        // The sale's total is taken off the card on the central server: 5.00 - 3.50 leaves a
        // coffee at 1.50.
        assertTrue(central.records("loyaltyCards").get("41").contains("<balance>3.50</balance>"));
    }

    @Test
    public void aBalanceShortOfTheTotalPaysNothing() throws Exception {
        kiosk.OnKeyboardReaded(null, "900100");
        waitFor(() -> kiosk.controller.getCurrentLoyaltyCard() != null);
        // Four coffees at 1.50 come to 6.00, more than the card's 5.00, so the card must not pay.
        for (int i = 0; i < 4; i++)
            KioskAppActivityTest.button(root, "Coffee").performClick();
        KioskAppActivityTest.button(root, MsgCloud.getMessage("Pay")).performClick();
        KioskAppActivityTest.button(root, MsgCloud.getMessage("LoyaltyCard")).performClick();
        // The refusal shows the card's current balance, and the card's balance on the server is
        // left at 5.00.
        waitFor(() -> texts(root).contains(MsgCloud.getMessage("CurrentBalanceIs") + " 5.00"));
        assertEquals(0, closedSales());
        assertTrue(central.records("loyaltyCards").get("41").contains("<balance>5.00</balance>"));
    }

    /**
     * Collects the text of every TextView under the view, one per line, going depth-first through
     * ViewGroups; any other kind of view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView)
            return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void aSaleOfNothingToPayIsTotalizedWithoutPayment() throws Exception {
        kiosk.OnKeyboardReaded(null, "900100");
        waitFor(() -> kiosk.controller.getCurrentLoyaltyCard() != null);
        // A Wine-only sale has nothing to pay, so pressing Pay closes it with no payment-mean row
        // at all.
        KioskAppActivityTest.button(root, "Wine").performClick();
        KioskAppActivityTest.button(root, MsgCloud.getMessage("Pay")).performClick();
        waitFor(() -> closedSales() == 1);
        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM SalePaymentMean").go().intValue());
    }

    @Test
    public void aCodeThatIsNoCardIsSearchedAsAProduct() throws Exception {
        // This code matches no card alias, so it is searched as a product code and no loyalty card
        // is attached.
        kiosk.OnKeyboardReaded(null, "8410000000030");
        waitFor(() -> kiosk.controller.getCurrentDocument() != null && !kiosk.controller.getCurrentDocument().getLines().isEmpty());
        assertEquals("Sandwich", kiosk.controller.getCurrentDocument().getLines().get(0).getProductName());
        assertEquals(null, kiosk.controller.getCurrentLoyaltyCard());
    }
}
