/*
 * Exercises the cash transaction screen under Robolectric on a seeded POS with central cash box 10
 * and terminal cash box 20. The tests check the CashIn and CashOut rows each accepted entry
 * writes, and the source and target pairs the controller offers. The public seed helper and
 * CASH_BOXES are also used by CashCountZActivityTest. Each screen is driven by reaching into the
 * first LinearLayout of the content view by child index: the amount goes in child 3 and text in
 * child 4, and accept is called directly.
 */
package icg.android.cashTransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.cashOutReason.CashOutReasonEditor;
import icg.tpv.business.models.cashTransaction.CashTransactionController;
import icg.tpv.business.models.cashOutReason.OnCashOutReasonEditorListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.shop.CashBoxTransaction;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** Cash in and out from the cash transaction screen, on a POS seeded as a finished setup leaves it. */
@RunWith(RobolectricTestRunner.class)
public class CashTransactionActivityTest {

    /**
     * The connection returned by setUp's seed, which each test queries for its checks.
     */
    private Connection db;

    /** The seeded POS (icg.android.start.SeededPos) with these rows added, its configuration loaded again. */
    public static Connection seed(String... rows) throws Exception {
        // The rows are run in order after the base seed, each executed immediately with go(). The
        // configuration is reloaded only after the rows, so it sees the added cash boxes.
        SeededPos.seed();
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        for (String row : rows)
            db.execute(row).go();
        Dependencies.getInstance(IConfiguration.class).loadLocalConfiguration();
        Dependencies.getInstance(IConfiguration.class).load();
        return db;
    }

    /** Its central cash box 10 and the POS's terminal cash box 20. */
    public static final String[] CASH_BOXES = {
            "INSERT INTO ShopCashBox (ShopId, CashBoxId, Type, Name) VALUES (1, 10, 1, 'Central')",
            "INSERT INTO PosCashBox (PosId, CashBoxId, Type, Name) VALUES (1, 20, 1, 'Till 1')" };

    @Before
    public void setUp() throws Exception {
        db = seed(CASH_BOXES);
    }

    /**
     * Opens the screen for a documentKind, fills the amount and the text field, and calls accept.
     * The activity is returned so callers can check whether it finished and what result it set.
     * Kind 8 is the deposit test and kind 6 the empty-amount test.
     */
    private Activity enter(int documentKind, String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class).putExtra("documentKind", documentKind);
        CashTransactionActivity activity = Robolectric.buildActivity(CashTransactionActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(3)).setText(amount);
        ((EditText) layout.getChildAt(4)).setText("float");
        activity.accept();
        return activity;
    }

    @Test
    public void depositIsSavedIntoTheTerminalCashBox() throws Exception {
        Activity activity = enter(8, "150.50");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasDeposit", false));
        // NetAmount passes through toString into a BigDecimal whatever Number type getNumber
        // returns, and compareTo ignores scale, so a stored 150.5 still equals 150.50.
        assertEquals(0, new BigDecimal("150.50").compareTo(new BigDecimal(db.getNumber("SELECT NetAmount FROM CashIn WHERE CashType = 1 AND TargetCashBoxId = 20").go().toString())));
    }

    @Test
    public void cashOutWithItsReasonLeavesTheTerminalForTheCentralCashBox() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // Gives the local configuration a fresh RANDOM_UUID() id, points it at the server's
            // port, and reloads it, so the reason editor's save goes to that server.
            db.execute("UPDATE LocalConfiguration SET LocalConfigurationId = RANDOM_UUID(), CentralIPAddress = '127.0.0.1', CentralPort = ?, WebserviceName = 'CloudCentral'").withParameters(central.getPort()).go();
            Dependencies.getInstance(IConfiguration.class).loadLocalConfiguration();
            CashOutReasonEditor reasons = Dependencies.getInstance(CashOutReasonEditor.class);
            // The save is reported through a listener callback, so a latch of one waits up to 10
            // seconds for onCashOutReasonSaved. onException does nothing, so a failed save shows
            // up only as the latch timing out.
            CountDownLatch saved = new CountDownLatch(1);
            reasons.setOnCashOutReasonEditorListener(new OnCashOutReasonEditorListener() {
                public void onCashOutReasonLoaded(CashOutReason cashOutReason) { }
                public void onCashOutReasonChanged(CashOutReason cashOutReason) { }
                public void onCashOutReasonSaved() { saved.countDown(); }
                public void onCashOutReasonDeleted() { }
                public void onCashOutReasonModifiedChanged(boolean modified) { }
                public void onException(Exception ex) { }
            });
            reasons.newCashOutReason();
            reasons.setName("Supplier");
            reasons.saveCashOutReason();
            assertTrue(saved.await(10, TimeUnit.SECONDS));

            // Kind 7 is the cash out whose row, per the checks below, has source 20 and target 10.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class).putExtra("documentKind", 7);
            CashTransactionActivity activity = Robolectric.buildActivity(CashTransactionActivity.class, intent).setup().get();
            LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The reason spinner at child 5 fills asynchronously, so the loop idles and sleeps up
            // to 100 rounds until it has entries. If it stays empty, the loop ends silently and
            // the reason assertion fails.
            Spinner reason = (Spinner) layout.getChildAt(5);
            for (int i = 0; i < 100 && reason.getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ((EditText) layout.getChildAt(3)).setText("40");
            activity.accept();

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // Each query reads the single CashOut row with CashType 3 that this cash out writes.
            assertEquals(20, db.getNumber("SELECT SourceCashBoxId FROM CashOut WHERE CashType = 3").go().intValue());
            assertEquals(10, db.getNumber("SELECT TargetCashBoxId FROM CashOut WHERE CashType = 3").go().intValue());
            assertEquals(reasons.getCurrentCashOutReason().cashOutReasonId, db.getNumber("SELECT CashOutReasonId FROM CashOut WHERE CashType = 3").go().intValue());
            assertTrue(reasons.getCurrentCashOutReason().cashOutReasonId > 0);
        }
    }

    @Test
    public void aMissingAmountSavesNothing() throws Exception {
        // An empty amount must leave the screen open and write no CashIn row.
        Activity activity = enter(6, "");
        assertTrue(!activity.isFinishing());
        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM CashIn").go().intValue());
    }

    @Test
    public void movementsOfferEveryCashBoxThatFeedsOrEmptiesTheTerminal() throws Exception {
        // Adds small cash box 11 of type 2 and bank 12 of type 3. useSmallCashBox is set directly
        // on the loaded shop configuration object, not in the database.
        db.execute("INSERT INTO ShopCashBox (ShopId, CashBoxId, Type, Name) VALUES (1, 11, 2, 'Small')").go();
        db.execute("INSERT INTO ShopCashBox (ShopId, CashBoxId, Type, Name) VALUES (1, 12, 3, 'Bank')").go();
        Dependencies.getInstance(IConfiguration.class).getShopConfiguration().useSmallCashBox = true;
        CashTransactionController controller = Dependencies.getInstance(CashTransactionController.class);

        // The pairs are written source>target. Cash in runs central to terminal, central to small,
        // and bank to central. Cash out reverses each of those pairs. Payments leave 10, 11 and 20
        // for target 0.
        assertEquals("10>20 10>11 12>10", moves(controller.getCashBoxTransactionsForCashIn()));
        assertEquals("20>10 11>10 10>12", moves(controller.getCashBoxTransactionsForCashOut()));
        assertEquals("10>0 11>0 20>0", moves(controller.getCashBoxTransactionsForPayment()));
    }

    /**
     * Joins source>target pairs in list order, separated by single spaces. For example, 10 to 20
     * and 10 to 11 give "10>20 10>11", and an empty list gives "".
     */
    private static String moves(java.util.List<CashBoxTransaction> transactions) {
        StringBuilder text = new StringBuilder();
        for (CashBoxTransaction transaction : transactions)
            text.append(text.length() == 0 ? "" : " ").append(transaction.sourceCashBoxId).append('>').append(transaction.targetCashBoxId);
        return text.toString();
    }
}
