/*
 * Works the total screen of a sale with two products, opened from the sale screen on the POS
 * seeded as "total". Optionally a test printer is set up as the receipt printer. The tests act
 * through the screen's handlers and popups, and the helpers tap a visible label, wait for a close
 * and read the net amount. Each test checks what the action leaves in the document, its payment
 * lines, the printed receipt or the database: a discount within a reason's limits, the service
 * charge and tips, a deleted payment line, a payment in dollars, the cash drawer, and a payment
 * mean that needs a customer.
 */
package icg.android.totalization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.document.DocumentActivity;
import icg.android.document.DocumentActivityTest;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/**
 * The total screen's parts on the seeded POS of the total screen (seed "total"), from the sale screen: the sale's
 * discount of the shop's reason within its limits, the service charge and a tip, a payment line deleted, a payment in
 * dollars, the cash drawer opened on a cash close, a customer asked by the payment mean.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalScreenTest {

    /** Coffee and Sandwich sold (5.75 and the POS type's 10 % service charge), the total screen opened on them. */
    private static TotalizationActivity total(StandInPrinter printer) throws Exception {
        SeededPos.seed("total");
        // Only when a printer is given is the receipt printer pointed at it. The tests that pass
        // null check nothing printed.
        if (printer != null)
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getHost(), printer.getPort(), 0);
        // The configuration is loaded again after seeding, so the screens read the seeded values.
        Dependencies.getInstance(IConfiguration.class).load();
        Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
        sale.addProduct(1);
        sale.addProduct(3);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        // The totalization activity is built from the intent the sale screen started, so it
        // receives the sale with its two lines.
        return Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails with the label as its message when no visible view shows that text.
     */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Needs an exact text on a shown view. Labels in hidden popups are skipped, and the first
        // match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void closeAndWait(TotalizationActivity total) throws InterruptedException {
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        // Waits up to 5 s, in 50 ms steps with the main looper idled, for the close to finish the
        // activity.
        for (int i = 0; i < 100 && !total.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static BigDecimal net(TotalizationActivity total) {
        return total.document.getHeader().getNetAmount();
    }

    @Test
    public void theSalesDiscountOfAReasonWithinItsLimitsIsPrintedAndRemoved() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            TotalizationActivity total = total(printer);
            BigDecimal before = net(total);
            // the discount's percentage field: the shop's reasons, then Staff's percentage
            total.onTotalViewerEditionSelected(104);
            assertTrue(total.discountReasonsPopup.isVisible());
            tap(total.discountReasonsPopup, "Staff");
            assertEquals("Staff %", DocumentActivityTest.texts(total.keyboardPopup, new ArrayList<>()).get(0));
            DocumentActivityTest.tapKeys(total.keyboard, "6", "0", "OK");
            // 60 % is above the reason's 50 % limit, so a message appears and the net stays as it
            // was.
            assertTrue(DocumentActivityTest.texts(total.messageBox, new ArrayList<>()).contains("Max discount exceed  50 %"));
            assertEquals(0, before.compareTo(net(total)));

            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");
            BigDecimal discounted = net(total);
            assertTrue(discounted + " < " + before, discounted.compareTo(before) < 0);
            // The current payment line follows the discounted total.
            assertEquals(0, discounted.compareTo(total.getPaymentMeanEditor().getCurrentPaymentMean().getAmount()));
            // 0 removes it, and the total comes back
            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "0", "OK");
            assertEquals(0, before.compareTo(net(total)));
            // The 10 % discount is applied again so the closed sale and its receipt carry it.
            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");

            closeAndWait(total);
            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
            String paper = printer.printed();
            assertTrue(paper, paper.contains(discounted.toPlainString()));
        }
    }

    @Test
    public void aReasonThatMustBeAppliedToLinesDiscountsEachLine() throws Exception {
        TotalizationActivity total = total(null);
        // The flag is changed after the screen has opened. The test relies on the reason being
        // read again when it is applied.
        Dependencies.getInstance(icg.tpv.services.discountReasons.DaoDiscountReasons.class).getConnection()
                .execute("UPDATE DiscountReason SET MustBeAppliedToLines = TRUE WHERE ProductId = 100").go();
        BigDecimal before = net(total);
        total.onTotalViewerEditionSelected(104);
        tap(total.discountReasonsPopup, "Staff");
        DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");
        for (icg.tpv.entities.document.DocumentLine line : total.document.getLines())
            assertEquals(10.0, line.discount, 0);
        assertEquals(0, BigDecimal.ZERO.compareTo(new BigDecimal(total.document.getHeader().getDiscountPercentageAsString())));
        assertTrue(net(total).compareTo(before) < 0);
    }

    @Test
    public void theServiceChargeAndATipChangedAndRemovedArePrinted() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            TotalizationActivity total = total(printer);
            BigDecimal withTen = net(total);
            assertEquals(0, BigDecimal.TEN.compareTo(total.document.getHeader().getServiceChargePercentage()));
            // the service charge's percentage: 20
            total.onTotalViewerEditionSelected(100);
            assertEquals("Service charge %", DocumentActivityTest.texts(total.keyboardPopup, new ArrayList<>()).get(0));
            DocumentActivityTest.tapKeys(total.keyboard, "2", "0", "OK");
            // The charge comes to 1.05, as the receipt check below shows, so 5.75 + 1.05 = 6.80.
            assertEquals(0, new BigDecimal("6.80").compareTo(net(total)));

            // the card takes tips: 2, then 1
            tap(total.paymentMeansView, "Card");
            total.onMenuSelected(null, TotalizationActivity.MENU_TIP);
            DocumentActivityTest.tapKeys(total.keyboard, "2", "OK");
            total.onMenuSelected(null, TotalizationActivity.MENU_TIP);
            assertEquals("Tip", DocumentActivityTest.texts(total.keyboardPopup, new ArrayList<>()).get(0));
            // A second tip replaces the first rather than adding to it, so the card line is 6.80 +
            // 1.00 = 7.80.
            DocumentActivityTest.tapKeys(total.keyboard, "1", "OK");
            assertNotNull(find(total.paymentsView, "Card  7.80  (Tip 1.00)"));
            closeAndWait(total);
            String paper = printer.printed();
            assertTrue(paper, paper.contains("Service charge 20%              1.05"));
            // (?s) lets .* match across the receipt's line breaks.
            assertTrue(paper, paper.matches("(?s).*Tip +Tendered\\s+Card +1\\.00 € +7\\.80 €.*"));
        }
    }

    @Test
    public void zeroRemovesTheServiceChargeAndTheTip() throws Exception {
        TotalizationActivity total = total(null);
        total.onTotalViewerEditionSelected(100);
        DocumentActivityTest.tapKeys(total.keyboard, "0", "OK");
        // A charge of 0 brings the net back to the products' 5.75.
        assertEquals(0, new BigDecimal("5.75").compareTo(net(total)));
        tap(total.paymentMeansView, "Card");
        total.onMenuSelected(null, TotalizationActivity.MENU_TIP);
        DocumentActivityTest.tapKeys(total.keyboard, "2", "OK");
        total.onMenuSelected(null, TotalizationActivity.MENU_TIP);
        DocumentActivityTest.tapKeys(total.keyboard, "0", "OK");
        // A 0 tip removes the tip part from the card line's text.
        assertNotNull(find(total.paymentsView, "Card  5.75"));
    }

    @Test
    public void aDeletedPaymentLineGivesItsAmountBackAndTheSaleIsPaidAgain() throws Exception {
        TotalizationActivity total = total(null);
        // 2.00 by card, the rest on a second line in cash
        tap(total.paymentMeansView, "Card");
        total.onMenuSelected(null, TotalizationActivity.MENU_AMOUNT);
        DocumentActivityTest.tapKeys(total.keyboard, "2", "OK");
        assertNotNull(find(total.paymentsView, "Card  2.00"));
        // Paying 2.00 by card splits the sale into two payment lines, the second holding the rest.
        assertEquals(2, total.document.getPaymentMeans().size());
        // Delete on the card's line asks first
        tap(((ViewGroup) total.paymentsView.getChildAt(0)), "Delete");
        assertTrue(DocumentActivityTest.texts(total.messageBox, new ArrayList<>()).contains("Are you sure delete payment mean"));
        tap(total.messageBox, "Delete");
        assertEquals(1, total.document.getPaymentMeans().size());
        // The remaining line takes the whole net amount again.
        assertEquals(0, net(total).compareTo(total.document.getPaymentMeans().get(0).getAmount()));
        tap(total.paymentMeansView, "Card");
        closeAndWait(total);
        assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
        // Tapping Card turns the remaining line into a card payment, id 2, before the close.
        assertEquals(2, total.document.getPaymentMeans().get(0).paymentMeanId);
    }

    @Test
    public void paidInDollarsTheChangeIsGivenInEuros() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            TotalizationActivity total = total(printer);
            // the cash line's currency: the dollar, worth 1.25 €; 10 $ given for 6.27 € (5.02 $)
            tap(((ViewGroup) total.paymentsView.getChildAt(0)), "€");
            tap(total.currencySelector, "$  USD");
            assertNotNull(find(total.paymentsView, "Cash  5.02"));
            total.onMenuSelected(null, TotalizationActivity.MENU_AMOUNT);
            DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");
            assertNotNull(find(total.paymentsView, "Change  6.22"));
            closeAndWait(total);
            icg.tpv.entities.document.Document closed = Dependencies.getInstance(icg.tpv.services.sale.DaoSale.class).getSale(total.document.getHeader().getDocumentId());
            // The sale stays in currency 1. The cash line is in currency 2 at rate 1.25, and the
            // change line is in currency 1.
            assertEquals(1, closed.getHeader().currencyId);
            icg.tpv.entities.document.DocumentPaymentMean cash = closed.getPaymentMeans().get(0), change = closed.getPaymentMeans().get(1);
            assertEquals(2, cash.currencyId);
            assertEquals(1.25, cash.exchangeRate, 0.0001);
            assertEquals(1, change.currencyId);
            String paper = printer.printed();
            // On the receipt, 10 $ × 1.25 = 12.50 €, less 6.27 €, gives 6.23 € of change.
            assertTrue(paper, paper.matches("(?s).*Cash +\\$ 10\\.00\\s+Change +6\\.23 €.*"));
        }
    }

    @Test
    public void aCashCloseOpensTheDrawerThroughThePrinterAndRegistersIt() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            TotalizationActivity total = total(printer);
            // The close is made by the seller without a password.
            Dependencies.getInstance(icg.tpv.business.models.user.User.class).setSellerId(SeededPos.SELLER_WITHOUT_PASSWORD);
            closeAndWait(total);
            // The drawer is opened through the receipt printer, so the printed output must end
            // with the drawer marker.
            assertTrue(printer.printed(), printer.printed().endsWith("[drawer kick]\n"));
            assertEquals(1, Dependencies.getInstance(icg.tpv.services.cashdrawer.DaoCashdrawerControl.class).getConnection()
                    .getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = 1 AND SellerId = 2").go().intValue());
        }
    }

    @Test
    public void aSaleClosedAsSoldAndReturnedDocumentsOpensTheDrawerToo() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SeededPos.seed("total");
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getHost(), printer.getPort(), 0);
            // the POS type closes sold and returned lines as two documents
            Dependencies.getInstance(icg.tpv.services.cashdrawer.DaoCashdrawerControl.class).getConnection()
                    .execute("INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId, BooleanValue) VALUES (1, 231, TRUE)").go();
            Dependencies.getInstance(IConfiguration.class).load();
            Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
            sale.addProduct(3);
            sale.addProduct(1);
            // The second line's units are set to -1, so the sale holds a sold line and a returned
            // line.
            sale.linesView.getChildAt(1).performClick();
            sale.onKeyboardPopupResult(KeyboardPopupType.UNITS, KeyboardPopupResultType.UNITS, new KeyboardPopupResult("-1"), null, false);
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            Dependencies.getInstance(icg.tpv.business.models.user.User.class).setSellerId(SeededPos.SELLER_WITHOUT_PASSWORD);
            closeAndWait(total);
            // The document the screen holds after the close is in the R1 series.
            assertEquals("R1", total.document.getHeader().getSerie());
            assertTrue(printer.printed(), printer.printed().endsWith("[drawer kick]\n"));
            assertEquals(1, Dependencies.getInstance(icg.tpv.services.cashdrawer.DaoCashdrawerControl.class).getConnection()
                    .getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = 1 AND SellerId = 2").go().intValue());
        }
    }

    @Test
    public void aPaymentMeanThatAsksACustomerIsTakenOnceLauraIsChosen() throws Exception {
        TotalizationActivity total = total(null);
        tap(total.paymentMeansView, "Account");
        assertTrue(DocumentActivityTest.texts(total.messageBox, new ArrayList<>()).contains("Is mandatory to assign customer"));
        // Without a customer the Account tap is refused, and the current payment mean stays at id
        // 1.
        assertEquals(1, total.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId);
        tap(total.messageBox, "Accept");
        // the customer box opens the customer selection, which returns Laura
        total.onTotalViewerButtonClick(133);
        Intent selection = shadowOf(total).getNextStartedActivity();
        assertEquals(icg.android.customerSelection.CustomerSelectionActivity.class.getName(), selection.getComponent().getClassName());
        // The selection returns customer 1. The customer is loaded in the background, so the test
        // polls for up to 5 s until the header holds it.
        shadowOf(total).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("customerId", 1));
        for (int i = 0; i < 100 && total.document.getHeader().getCustomer() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Laura Garcia", total.document.getHeader().getCustomer().getName());
        tap(total.paymentMeansView, "Account");
        // With the customer set, Account (id 3) becomes the current payment mean.
        assertEquals(3, total.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId);
        closeAndWait(total);
        assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
    }
}
