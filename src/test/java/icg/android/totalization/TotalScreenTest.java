package icg.android.totalization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        if (printer != null)
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getHost(), printer.getPort(), 0);
        Dependencies.getInstance(IConfiguration.class).load();
        Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
        sale.addProduct(1);
        sale.addProduct(3);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        return Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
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
            assertTrue(DocumentActivityTest.texts(total.messageBox, new ArrayList<>()).contains("Max discount exceed  50 %"));
            assertEquals(0, before.compareTo(net(total)));

            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");
            BigDecimal discounted = net(total);
            assertTrue(discounted + " < " + before, discounted.compareTo(before) < 0);
            assertEquals(0, discounted.compareTo(total.getPaymentMeanEditor().getCurrentPaymentMean().getAmount()));
            // 0 removes it, and the total comes back
            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "0", "OK");
            assertEquals(0, before.compareTo(net(total)));
            total.onTotalViewerEditionSelected(104);
            tap(total.discountReasonsPopup, "Staff");
            DocumentActivityTest.tapKeys(total.keyboard, "1", "0", "OK");

            closeAndWait(total);
            assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
            String paper = printer.printed();
            assertTrue(paper, paper.contains(discounted.toPlainString()));
        }
    }
}
