/*
 * Runs GatewayPaymentActivity against a StandInUsaEpay server that expects the source key
 * pos-source-key. The POS is seeded, the gateway is typed into GatewayConfigActivity and saved,
 * and the payment screen is opened with amount, document and series extras. The form's views are
 * reached by position: the state label at 1, the card fields at 4 to 7 and the message at 8. Each
 * next() moves to the next step, and waitFor polls for it. One test covers a declined card
 * followed by an approved one; the other checks that pressing back while the receipt prints keeps
 * the approved charge.
 */
package icg.android.gatewayPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.cashTransaction.CashTransactionActivityTest;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.time.YearMonth;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.gateway.StandInUsaEpay;

/**
 * A sale paid by card on the gateway screen, through the POS's USAePay gateway (configured on its
 * screen) and the gateway replacement: a declined card is shown, then the card typed again is approved.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentActivityTest {

    /**
     * Waits up to 200 rounds of 25 ms, about 5 seconds, running main looper tasks; the final idle
     * runs whatever the last round left queued. It returns quietly on timeout, so callers assert
     * afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The POS's gateway typed on the gateway configuration screen and saved. */
    private static void configureGateway(String url) {
        // Fields are set by position: 2 is the gateway name, 3 the URL and 4 the source key, which
        // must match the key the gateway server was built with.
        GatewayConfigActivity config = Robolectric.buildActivity(GatewayConfigActivity.class).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText("USAePay");
        ((EditText) form.getChildAt(3)).setText(url);
        ((EditText) form.getChildAt(4)).setText("pos-source-key");
        config.save();
        config.finish();
    }

    private static void typeCard(LinearLayout form, String number) {
        // The expiry is two years ahead, so it is never in the past, and the year is written with
        // two digits, so 2027 becomes 27.
        YearMonth expiry = YearMonth.now().plusYears(2);
        ((EditText) form.getChildAt(4)).setText(number);
        ((EditText) form.getChildAt(5)).setText(String.valueOf(expiry.getMonthValue()));
        ((EditText) form.getChildAt(6)).setText(String.valueOf(expiry.getYear() % 100));
        ((EditText) form.getChildAt(7)).setText("123");
    }

    @Test
    public void declinedCardThenSalePaid() throws Exception {
        // Port 0 takes a free port; the second argument is the source key the server accepts.
        try (StandInUsaEpay usaEpay = new StandInUsaEpay(0, "pos-source-key")) {
            CashTransactionActivityTest.seed();   // the seeded POS, its configuration loaded
            configureGateway(usaEpay.getUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayPaymentActivity.class)
                    .putExtra("paymentGateway", "USAePay").putExtra("netAmount", 12.5).putExtra("totalDocumentAmount", 12.5)
                    .putExtra("documentId", UUID.randomUUID().toString()).putExtra("serie", "T1-5").putExtra("ePaymentNumber", 1);
            GatewayPaymentActivity screen = Robolectric.buildActivity(GatewayPaymentActivity.class, intent).setup().get();
            LinearLayout form = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // The state label at child 1 names the current step, and the message at child 8 shows
            // the gateway's answer.
            TextView state = (TextView) form.getChildAt(1), message = (TextView) form.getChildAt(8);
            assertEquals("Amount", state.getText().toString());
            screen.next();                              // the amount stays: the card is asked for
            waitFor(() -> state.getText().toString().equals("Card number"));

            // The test expects the gateway server to decline this number, so the message starts
            // with Declined and the screen stays on Card number for another try.
            typeCard(form, "4000000000000002");
            screen.next();
            waitFor(() -> message.getText().toString().startsWith("Declined"));
            assertTrue(message.getText().toString(), message.getText().toString().startsWith("Declined"));
            assertEquals("Card number", state.getText().toString());

            // This number is expected to be approved, so the screen finishes with RESULT_OK.
            typeCard(form, "4000100011112224");
            screen.next();
            waitFor(screen::isFinishing);
            ShadowActivity shadow = shadowOf(screen);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The result's transactionId is looked up in the gateway server, which confirms 12.5
            // was charged under that reference.
            String refNum = shadow.getResultIntent().getStringExtra("transactionId");
            assertEquals(12.5, usaEpay.getTransaction(refNum).amount, 0.001);
            assertEquals(12.5, shadow.getResultIntent().getDoubleExtra("netAmount", 0), 0.001);
        }
    }

    @Test
    public void backWhileTheReceiptPrintsKeepsTheChargedCard() throws Exception {
        // a receipt printer that takes the receipt but does not answer: the receipt prints for a while
        try (StandInUsaEpay usaEpay = new StandInUsaEpay(0, "pos-source-key");
             ServerSocket printer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            CashTransactionActivityTest.seed();
            // The receipt printer is pointed at a local socket that accepts connections but never
            // reads or replies, so the screen stays in Printing.
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getInetAddress().getHostAddress(), printer.getLocalPort(), 0);
            // Configuration is reloaded after the printer is set, before the gateway is configured
            // and the screen opens.
            Dependencies.getInstance(IConfiguration.class).load();
            configureGateway(usaEpay.getUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayPaymentActivity.class)
                    .putExtra("paymentGateway", "USAePay").putExtra("netAmount", 8.0).putExtra("totalDocumentAmount", 8.0)
                    .putExtra("documentId", UUID.randomUUID().toString()).putExtra("serie", "T1-6").putExtra("ePaymentNumber", 1);
            GatewayPaymentActivity screen = Robolectric.buildActivity(GatewayPaymentActivity.class, intent).setup().get();
            LinearLayout form = (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            TextView state = (TextView) form.getChildAt(1);
            screen.next();
            waitFor(() -> state.getText().toString().equals("Card number"));
            typeCard(form, "4000100011112224");
            screen.next();
            waitFor(() -> state.getText().toString().equals("Printing"));
            assertEquals("Printing", state.getText().toString());

            // Back pressed during Printing must not finish the screen right away, because the card
            // has already been charged.
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            // Up to four rounds of waitFor, about 20 seconds, give the print time to end and the
            // screen time to finish.
            for (int i = 0; i < 4 && !screen.isFinishing(); i++)
                waitFor(screen::isFinishing);
            ShadowActivity shadow = shadowOf(screen);
            // The screen still returns RESULT_OK with a transactionId the gateway holds for 8.0,
            // so the charge was kept.
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals(8.0, usaEpay.getTransaction(shadow.getResultIntent().getStringExtra("transactionId")).amount, 0.001);
        }
    }
}
