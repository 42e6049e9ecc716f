/*
 * Drives CashdroPaymentActivity against a StandInCashdro on a local port, over a seeded POS
 * database. Each test opens a payment and waits until the StandInCashdro shows operation 1 in
 * state "E". It then inserts money or cancels, and checks the activity's result, the pieces the
 * device gave back and the CashdroOpenOperation table. Before every test a new StandInCashdro is
 * made and the database is reseeded; after it the device is closed. Device amounts are in
 * hundredths: inserting 1000 shows up as 10.00 in the response. The last test configures the
 * device through CashdroConfigurationActivity and a StandInCentralServer instead.
 */
package icg.android.cashdro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.cashTransaction.CashTransactionActivityTest;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cashdro.StandInCashdro;
import standin.central.StandInCentralServer;

/** A sale paid through the CashDro replacement: it takes the customer's money and gives the change. */
@RunWith(RobolectricTestRunner.class)
public class CashdroPaymentActivityTest {

    /**
     * Made fresh for each test; the assertions read its operations, piece counts and port.
     */
    private StandInCashdro cashdro;
    /**
     * The seeded database, queried to count the rows left in CashdroOpenOperation.
     */
    private Connection db;

    /** The seeded POS (its CashDro 5 and the CashDro payment mean) with the CashDro's settings pointing at the stand-in. */
    public static Connection seedWithCashdro(int port) throws Exception {
        // The base POS is seeded first and the CashDro settings are written over it.
        // IConfiguration is reloaded only after that, so the loaded configuration holds the new
        // host and port.
        Connection db = CashTransactionActivityTest.seed();
        SeededPos.cashdro("127.0.0.1", port);
        Dependencies.getInstance(IConfiguration.class).load();
        return db;
    }

    @Before
    public void setUp() throws Exception {
        // Built with port 0 and then read back through getPort, so the seeded settings follow
        // whichever port it got. The user and password match the ones typed on the configuration
        // screen in the last test.
        cashdro = new StandInCashdro(0, "admin", "1234");
        db = seedWithCashdro(cashdro.getPort());
    }

    @After
    public void tearDown() {
        // Closed after every test, since setUp builds a new one each time.
        cashdro.close();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each round
     * so posted UI work runs. A final idle runs whatever was posted after the condition turned
     * true. A timeout does not fail here; the assertions that follow do.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pays the given amount on device 5, the id the first test expects back as cashdroId. setup()
     * takes the activity through create, start and resume, so the tests can go straight to waiting
     * for the device operation.
     */
    private CashdroPaymentActivity pay(String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashdroPaymentActivity.class)
                .putExtra("amountToPay", Double.parseDouble(amount)).putExtra("allowContinue", true).putExtra("deviceId", 5);
        return Robolectric.buildActivity(CashdroPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void paymentTakesTheMoneyAndGivesTheChange() throws Exception {
        CashdroPaymentActivity activity = pay("7.50");
        // Money goes in only after operation 1 exists and is in state "E"; while it is open, one
        // CashdroOpenOperation row is expected.
        waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue());
        // Count of 200 pieces before paying. 10.00 for 7.50 leaves 2.50 of change, and the later
        // assertion expects that change to take exactly one of these.
        int fives = cashdro.count(200);
        cashdro.insert(1, 1000);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CashdroPaymentResponse response = (CashdroPaymentResponse) shadowOf(activity).getResultIntent().getSerializableExtra("response");
        // Money taken in is 10.00 and the change is negative (-2.50), so nothing is left pending.
        // compareTo is used so that the BigDecimal scale does not matter.
        assertEquals(0, new BigDecimal("10.00").compareTo(response.getPaymentSummaryList().get(0).getAmount()));
        assertEquals(0, new BigDecimal("-2.50").compareTo(response.getPaymentSummaryList().get(0).getChange()));
        assertEquals(0, BigDecimal.ZERO.compareTo(response.getAmountPendingToPay()));
        assertEquals(5, response.cashdroId);
        assertEquals(fives - 1, cashdro.count(200));
        // Once the activity has finished, the operation is no longer kept open.
        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue());
    }

    @Test
    public void changeTheDeviceCouldNotGiveIsNotCountedAsGiven() throws Exception {
        // no coins under 2 euros: of the 2.50 change only a 2 euro coin comes out
        for (long piece : new long[] { 5, 10, 20, 50, 100 })
            cashdro.setCount(piece, 0);
        // With only 200 pieces left, the 250 of change becomes one 200 piece out and 50 not given.
        CashdroPaymentActivity activity = pay("7.50");
        waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
        cashdro.insert(1, 1000);
        waitFor(activity::isFinishing);

        assertEquals(50, cashdro.getOperation(1).notDispensed);
        CashdroPaymentResponse response = (CashdroPaymentResponse) shadowOf(activity).getResultIntent().getSerializableExtra("response");
        // the operation's summary (CashdroHelper): 10.00 in, 2.00 out; the 0.50 kept is paid over the amount
        assertEquals(0, new BigDecimal("10.00").compareTo(response.getPaymentSummaryList().get(0).getAmount()));
        assertEquals(0, new BigDecimal("-2.00").compareTo(response.getPaymentSummaryList().get(0).getChange()));
        // Pending works out as 7.50 due - 10.00 in + 2.00 out = -0.50.
        assertEquals(0, new BigDecimal("-0.50").compareTo(response.getAmountPendingToPay()));
    }

    @Test
    public void cancelledPaymentGivesTheMoneyBack() throws Exception {
        CashdroPaymentActivity activity = pay("7.50");
        waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
        // 500 goes in before the cancel, so the assertion can check that all of it comes back out.
        cashdro.insert(1, 500);
        activity.cancel();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(500, cashdro.getOperation(1).totalOut);
        assertTrue(db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue() == 0);
    }

    @Test
    public void aBusyDeviceIsReportedAndNothingIsLeftOpen() throws Exception {
        // The first payment keeps operation 1 open on the device while a second payment is opened
        // for another amount.
        CashdroPaymentActivity first = pay("7.50");
        waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
        CashdroPaymentActivity second = pay("3.00");
        // The message TextView is the third child of the activity's root LinearLayout.
        TextView message = (TextView) ((LinearLayout) ((android.view.ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        waitFor(() -> message.getText().length() > 0);

        assertEquals(MsgCloud.getMessage("OperationNotEnqueued"), message.getText().toString());
        // No second operation is created and the first stays the only open row. That first payment
        // is cancelled before the test ends.
        assertTrue(cashdro.getOperation(2) == null);
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM CashdroOpenOperation").go().intValue());
        first.cancel();
    }

    @Test
    public void aCashdroConfiguredOnItsScreenTakesThePayment() throws Exception {
        // Port 0 again; try-with-resources closes the central server when the test ends.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // Removes the seeded device rows, so the only CashDro is the one saved on the screen
            // below, and points LocalConfiguration at the central server. The local configuration
            // is reloaded before the configuration.
            db.execute("DELETE FROM PosSharedDevice").go();
            db.execute("DELETE FROM Device").go();
            db.execute("UPDATE LocalConfiguration SET LocalConfigurationId = RANDOM_UUID(), CentralIPAddress = '127.0.0.1', CentralPort = ?, WebserviceName = 'CloudCentral'").withParameters(central.getPort()).go();
            Dependencies.getInstance(IConfiguration.class).loadLocalConfiguration();
            Dependencies.getInstance(IConfiguration.class).load();

            CashdroConfigurationActivity setup = Robolectric.buildActivity(CashdroConfigurationActivity.class).setup().get();
            // Form children 1 to 4 are host, port, user and password; child 5 shows the result
            // message.
            LinearLayout form = (LinearLayout) ((android.view.ViewGroup) setup.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(1)).setText("127.0.0.1");
            ((EditText) form.getChildAt(2)).setText(String.valueOf(cashdro.getPort()));
            ((EditText) form.getChildAt(3)).setText("admin");
            ((EditText) form.getChildAt(4)).setText("1234");
            setup.save();
            TextView message = (TextView) form.getChildAt(5);
            waitFor(() -> message.getText().length() > 0);
            assertEquals(MsgCloud.getMessage("Saved"), message.getText().toString());
            // The device id comes from the first entry of the saved CashDro configuration rather
            // than a fixed 5 as in pay.
            int deviceId = Dependencies.getInstance(IConfiguration.class).getCashdroConfiguration().getList().get(0).deviceId;

            // No allowContinue extra here. The 200 inserted matches the 2.0 due exactly, so no
            // change is given.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashdroPaymentActivity.class)
                    .putExtra("amountToPay", 2.0).putExtra("deviceId", deviceId);
            CashdroPaymentActivity payment = Robolectric.buildActivity(CashdroPaymentActivity.class, intent).setup().get();
            waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
            cashdro.insert(1, 200);
            waitFor(payment::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        }
    }
}
