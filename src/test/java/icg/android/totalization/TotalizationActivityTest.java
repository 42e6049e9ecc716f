/*
 * Drives the sale screen into TotalizationActivity under Robolectric, then checks what Close
 * leaves behind: the closed sale and its rows in the database, the bytes sent to the printer, and
 * the activity's result code. Each test builds a DocumentActivity with module 1, adds products,
 * presses TOTAL, and builds the totalization screen from the intent that press started. Close does
 * not finish the screen at once, so closeAndWait and waitFor run the main looper between short
 * sleeps until a condition holds. They give up silently, which leaves any failure to the
 * assertions that follow them. Printer and cashdro objects sit in try-with-resources, so their
 * ports are closed when each test ends.
 */
package icg.android.totalization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.cashdro.CashdroPaymentActivityTest;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.document.DocumentActivity;
import icg.android.document.DocumentActivityTest;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.cashdro.StandInCashdro;
import standin.printer.StandInPrinter;

/**
 * A sale totalized from the sale screen: part cash, the rest card, change given, closed, printed; without a
 * ticket serie on the POS, Close shows why and the sale stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalizationActivityTest {

    /**
     * Presses Close, then runs the main looper's pending tasks in up to 100 rounds of 50 ms, about
     * 5 seconds, stopping as soon as the screen is finishing; the caller checks the outcome.
     */
    private static void closeAndWait(TotalizationActivity total) throws InterruptedException {
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        for (int i = 0; i < 100 && !total.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Polls done in up to 200 rounds of 50 ms, about 10 seconds, running the main looper each
     * round; it returns without failing when time runs out.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theCashdroPaymentMeanIsPaidThroughTheCashdroWhichGivesTheChange() throws Exception {
        // The seed below is pointed at whatever port this object reports through getPort(), not at
        // a fixed number.
        try (StandInCashdro cashdro = new StandInCashdro(0, "admin", "1234")) {
            Connection db = CashdroPaymentActivityTest.seedWithCashdro(cashdro.getPort());
            // the CashDro module (9) on
            Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(LicenseType.BASIC.ordinal(), 36) + "100000001", SeededPos.POS_ID);
            // load() runs after setPosModules, so the configuration sees the modules just written
            // before the sale screen opens.
            Dependencies.getInstance(IConfiguration.class).load();
            Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
            // setup() takes the activity through create, start and resume, so the screen is live
            // before products are added.
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
            sale.addProduct(1);
            sale.addProduct(3);
            // TOTAL only records the start of TotalizationActivity; the next line builds that
            // screen from the recorded intent.
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            // The screen opens on payment mean 1000000, the same id the payment row checked below
            // ties to CashdroId 5.
            assertEquals(1000000, total.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId);

            // Close asks the CashDro for the 5.75 first; a 10.00 note goes in and 4.25 comes back
            total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
            // Close does not finish here: it starts the CashDro screen for a result, and that
            // request is captured so it can be replayed.
            ShadowActivity.IntentForResult payment = shadowOf(total).getNextStartedActivityForResult();
            assertEquals(CashdroPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
            assertEquals(5.75, payment.intent.getDoubleExtra("amountToPay", 0), 0);
            // The CashDro screen is built from the very intent Close sent, so it gets the same
            // amountToPay extra.
            CashdroPaymentActivity cashdroScreen = Robolectric.buildActivity(CashdroPaymentActivity.class, payment.intent).setup().get();
            // Money goes in only once the cashdro's operation 1 exists and reports state E.
            waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
            cashdro.insert(1, 1000);
            waitFor(cashdroScreen::isFinishing);
            // The CashDro screen's result code and data are handed to total by hand, as the
            // platform would on return, and total then finishes the sale.
            shadowOf(total).receiveResult(payment.intent, shadowOf(cashdroScreen).getResultCode(), shadowOf(cashdroScreen).getResultIntent());
            waitFor(total::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
            // Exactly one closed sale under serie T1 shows that the CashDro payment led to a full
            // close.
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
            // The row for the CashDro payment keeps the full 10.00 that went in and carries a
            // transaction id.
            assertEquals(0, new BigDecimal("10.00").compareTo(db.<BigDecimal>getNumber("SELECT Amount FROM SalePaymentMean WHERE PaymentMeanId = 1000000 AND CashdroId = 5 AND NetAmount > 0 AND TransactionId IS NOT NULL").go()));
            // The change row, Type 1, holds 10.00 - 5.75 = 4.25.
            assertEquals(0, new BigDecimal("4.25").compareTo(db.<BigDecimal>getNumber("SELECT NetAmount FROM SalePaymentMean WHERE Type = 1 AND CashdroId = 5").go()));
        }
    }

    @Test
    public void soldAndReturnedLinesSplitWhereThePosTypeAsks() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            // Turns on the POS type 1 setting under which the sale splits, before the sale screen
            // reads its configuration.
            pos.sql("INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId, BooleanValue) VALUES (1, 231, TRUE)");
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
            sale.addProduct(SalePos.CROISSANT);
            sale.addProduct(SalePos.WATER);
            // Clicking the second line, the water, selects it, so the units popup result that
            // follows applies to it.
            sale.linesView.getChildAt(1).performClick();
            // Units set to -1 turn the water into a returned line, so the sale now mixes sold and
            // returned lines.
            sale.onKeyboardPopupResult(KeyboardPopupType.UNITS, KeyboardPopupResultType.UNITS, new KeyboardPopupResult("-1"), null, false);
            // Keeps the sale as it was before totalization, so its id can be compared with the
            // closed ticket's.
            Document source = sale.getDocument();
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            closeAndWait(total);
            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());

            DaoSale daoSale = pos.get(DaoSale.class);
            // After Close, total.document carries the id of the return ticket, which is read back
            // from the database.
            Document returnTicket = daoSale.getSale(total.document.getHeader().getDocumentId());
            assertEquals("R1", returnTicket.getHeader().getSerie());
            assertTrue(returnTicket.getHeader().isClosed);
            assertEquals(0, new BigDecimal("-1.00").compareTo(returnTicket.getHeader().getNetAmount()));
            // A different id from the source proves the return was written as a document of its
            // own.
            assertNotEquals(source.getHeader().getDocumentId(), returnTicket.getHeader().getDocumentId());
        }
    }

    @Test
    public void closeWithoutSerieShowsTheMessage() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        pos.addPaymentMeansAndPrinter("127.0.0.1", 9);
        // With no serie for document type 1, Close has no serie to number the ticket with.
        pos.sql("DELETE FROM Serie WHERE DocumentTypeId = 1");
        Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
        sale.addProduct(SalePos.WATER);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        // Polls up to 100 rounds of 50 ms until the message box shows; the assertions after it
        // report a timeout.
        for (int i = 0; i < 100 && !total.messageBox.isVisible(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(total.messageBox.isVisible());
        // The screen is not finishing, so the sale stays open for the user to act on.
        assertFalse(total.isFinishing());
        StringBuilder texts = new StringBuilder();
        collectTexts(total.messageBox, texts);
        // collectTexts joins texts with '|', so the title and the message sit next to each other
        // as Warning|Serie not configured|.
        assertTrue(texts.toString(), texts.toString().contains("Warning|Serie not configured|"));
        // the box stands in the middle of the screen, over it
        View root = total.findViewById(android.R.id.content);
        // Exact 1280 x 800 measure and layout give the views real positions to check.
        root.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        View box = total.messageBox.getChildAt(0);
        // The box's centre is the message box's left plus the box's own left plus half its width;
        // 1280 / 2 = 640, within 1 pixel.
        assertEquals(640, total.messageBox.getLeft() + box.getLeft() + box.getWidth() / 2, 1);
        // Same on the vertical axis: 800 / 2 = 400.
        assertEquals(400, total.messageBox.getTop() + box.getTop() + box.getHeight() / 2, 1);
    }

    /**
     * Walks the view tree depth first, a parent before its children in index order, appending each
     * TextView's text and a '|'. Buttons are TextViews, so their labels, such as Delete, are
     * collected too.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView)
            texts.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void aLongPaymentMeanNameIsPrintedOnSeveralRows() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            // 28 characters, two thirds of the receipt's 42 columns, then a space and a longer word
            pos.sql("UPDATE PaymentMean SET Name = 'Bizum-transferencia-bancaria inmediata-con-confirmacion-SMS' WHERE PaymentMeanId = 1");
            Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
            sale.addProduct(SalePos.CROISSANT);
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            closeAndWait(total);
            // The bytes are decoded as ISO-8859-1, one character per byte, so any byte the printer
            // got turns into text.
            String printed = new String(printer.await(200, 5000), StandardCharsets.ISO_8859_1);
            // Passes when the first word appears whole, and the rest appears with its leading
            // space as ' inmediata-con-confirmacion-', also 28 characters long.
            assertTrue(printed, printed.contains("Bizum-transferencia-bancaria") && printed.contains(" inmediata-con-confirmacion-"));
        }
    }

    @Test
    public void payCashAndCardCloseAndPrint() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
            sale.addProduct(SalePos.CROISSANT);
            sale.addProduct(SalePos.WATER);
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            Intent totalIntent = shadowOf(sale).getNextStartedActivity();
            assertEquals(TotalizationActivity.class.getName(), totalIntent.getComponent().getClassName());

            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, totalIntent).setup().get();
            // the screen draws: totals rows, payment lines and payment means
            View root = total.findViewById(android.R.id.content);
            // Exact measure, layout and a draw into an off-screen bitmap run the screen's drawing
            // code for the totals, payment lines and payment means.
            root.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
            root.draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)));
            DaoPaymentMean daoPaymentMean = pos.get(DaoPaymentMean.class);
            PaymentMean card = daoPaymentMean.getPaymentMeanById(2);
            PaymentMean cash = daoPaymentMean.getPaymentMeanById(1);
            // 2.50: the first line pays 1.00 by card, the rest goes to a new line paid 5.00 in cash
            total.selectPaymentMean(card);
            // The amount popup opens titled Amount, with the 2.5 still to pay filled in.
            total.onMenuSelected(null, TotalizationActivity.MENU_AMOUNT);
            assertEquals(java.util.List.of("Amount", "2.5"), DocumentActivityTest.texts(total.keyboardPopup, new java.util.ArrayList<>()));
            // Typing 1 and OK leaves 2.50 - 1.00 = 1.50 to pay.
            DocumentActivityTest.tapKeys(total.keyboard, "1", "OK");
            total.selectPaymentMean(cash);
            total.onMenuSelected(null, TotalizationActivity.MENU_AMOUNT);
            // Paying 5.00 in cash against the 1.50 left gives change of 5.00 - 1.50 = 3.50.
            DocumentActivityTest.tapKeys(total.keyboard, "5", "OK");
            Document document = total.document;
            assertEquals(0, new BigDecimal("3.50").compareTo(document.getPaymentMeans().getChangeAmount()));
            StringBuilder rows = new StringBuilder();
            collectTexts(root, rows);
            // The texts must show the cash row, then its delete button, then the change row, in
            // that order.
            assertTrue(rows.toString(), rows.toString().contains("|Cash  5.00|€|Delete|Change  3.50|€|"));

            closeAndWait(total);
            assertTrue(total.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
            // The sale is read back from the database, so the checks below see what Close stored,
            // not the screen's copy.
            Document closed = pos.get(DaoSale.class).getSale(document.getHeader().getDocumentId());
            assertTrue(closed.getHeader().isClosed);
            assertEquals("T1", closed.getHeader().getSerie());
            assertEquals(1, closed.getHeader().getNumber());
            // in the POS's currency, the euro at 1, as each payment line
            assertEquals(1, closed.getHeader().currencyId);
            assertEquals(1.0, closed.getHeader().exchangeRate, 0);
            for (DocumentPaymentMean payment : closed.getPaymentMeans())
                assertEquals(1, payment.currencyId);
            // the receipt's taxes: 10% included in 2.50
            assertEquals(1, closed.getTaxes().size());
            // 10% included in 2.50 gives a tax of 2.50 - 2.50 / 1.10 = 0.2273, rounded to 0.23.
            assertEquals(0, new BigDecimal("0.23").compareTo(closed.getTaxes().get(0).getTaxAmount()));
            String printed = new String(printer.await(200, 5000), StandardCharsets.ISO_8859_1);
            assertTrue(printed, printed.contains("Croissant"));
        }
    }
}
