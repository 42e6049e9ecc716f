/*
 * Checks the Z cash count screen under Robolectric on a seeded POS with cash boxes, printing to a
 * printer configured by host and port. One test takes 25 in cash through the cash transaction
 * screen and closes the Z count. It checks the on-screen totals, the saved CashCount row and the
 * printed text. The other test sets the printer out of paper and checks that both the print result
 * and the screen message report it. waitFor polls the activity's print result while idling the
 * main looper.
 */
package icg.android.cashcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransaction.CashTransactionActivityTest;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/** Cash taken in during the day is seen in the Z cash count, which is saved and printed. */
@RunWith(RobolectricTestRunner.class)
public class CashCountZActivityTest {

    /**
     * Idles before each sleep, for up to 200 rounds of 50 ms (about 10 seconds), then idles once
     * more so callbacks posted by the final check run. It never fails on timeout and leaves that
     * to the assertions.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashInIsCountedAndTheZIsSavedAndPrinted() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            Connection db = CashTransactionActivityTest.seed(CashTransactionActivityTest.CASH_BOXES);
            // The printer is registered as the receipt printer after seeding, and the
            // configuration is loaded again so the Z print goes to it.
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, standIn.getHost(), standIn.getPort(), 0);
            Dependencies.getInstance(IConfiguration.class).load();

            Intent cashIn = new Intent(RuntimeEnvironment.getApplication(), CashTransactionActivity.class).putExtra("documentKind", 6);
            CashTransactionActivity transaction = Robolectric.buildActivity(CashTransactionActivity.class, cashIn).setup().get();
            LinearLayout form = (LinearLayout) ((android.view.ViewGroup) transaction.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(3)).setText("25");
            // The cash in must finish before the Z screen is built, so the count includes the 25.
            transaction.accept();
            assertTrue(transaction.isFinishing());

            CashCountZActivity z = Robolectric.buildActivity(CashCountZActivity.class).setup().get();
            LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) z.findViewById(android.R.id.content)).getChildAt(0);
            // Views are reached by child index: 1 holds the totals, 2 the sellers' settlements and
            // 3 the message reporting the print outcome.
            TextView totals = (TextView) layout.getChildAt(1);
            // Closing starts the save and the print. getPrintResult stays null until the print
            // finishes, which is what waitFor polls.
            z.close();
            waitFor(() -> z.getPrintResult() != null);
            assertTrue(totals.getText() + " / " + ((TextView) layout.getChildAt(3)).getText(), totals.getText().toString().contains("Cash: 25"));
            assertTrue(String.valueOf(((TextView) layout.getChildAt(3)).getText()), z.getPrintResult().isPrintJobOK());
            // Closing the Z writes exactly one CashCount row of type 6 for POS 1.
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM CashCount WHERE CashType = 6 AND PosId = 1").go().intValue());
            // the sellers' settlements take the room left between the totals and the message
            assertTrue(layout.getChildAt(2).getHeight() > 0);
            assertTrue(new String(standIn.received(), StandardCharsets.ISO_8859_1).contains("Shop"));
            // The currency summary's total adds its lines; nothing was counted, so the whole cash is short.
            assertTrue(standIn.printed(), standIn.printed().matches("(?s).*\\nTOTAL +25\\.00 +0\\.00 +-25\\.00\\s*\\n.*"));
        }
    }

    @Test
    public void aPrinterWithoutPaperIsReportedAsAFailedPrint() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            // The paper status is set before anything prints, so the Z print is the first job to
            // meet it.
            standIn.setPaperStatus(StandInPrinter.NO_PAPER);
            CashTransactionActivityTest.seed(CashTransactionActivityTest.CASH_BOXES);
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, standIn.getHost(), standIn.getPort(), 0);
            Dependencies.getInstance(IConfiguration.class).load();

            CashCountZActivity z = Robolectric.buildActivity(CashCountZActivity.class).setup().get();
            LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) z.findViewById(android.R.id.content)).getChildAt(0);
            z.close();
            waitFor(() -> z.getPrintResult() != null);
            assertEquals(PrintStatus.NO_PAPER, z.getPrintResult().getPrintStatus());
            // Child 3 must show the localized PrinterWithoutPaper text, so the status reaches the
            // screen as well as the result object.
            assertEquals(MsgCloud.getMessage("PrinterWithoutPaper"), ((TextView) layout.getChildAt(3)).getText().toString());
        }
    }
}
