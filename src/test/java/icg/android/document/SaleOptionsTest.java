package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale screen's options for lines and for the sale, and what a scanner reads there, as seller selection opens it on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class SaleOptionsTest {

    private SalePos pos;
    private DocumentActivity activity;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("hasDeposit", false).putExtra("module", 1);
        activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A keyboard-wedge scanner: the code's characters and Enter as keys to the screen. */
    private void scan(String code) {
        for (char c : (code + "\n").toCharArray()) {
            KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[]{c});
            for (KeyEvent event : events)
                activity.dispatchKeyEvent(event);
        }
    }

    private String line(int index) {
        return ((TextView) activity.linesView.getChildAt(index)).getText().toString();
    }

    @Test
    public void aScannedCodeAddsItsProductAndAnUnknownOneShowsTheMessage() throws Exception {
        scan(SalePos.WATER_BARCODE);
        await(() -> activity.linesView.getChildCount() == 1);
        assertEquals("1 x Water  1.00  = 1.00", line(0));
        scan("999");
        await(() -> activity.messageBox.isVisible());
        assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Product not found: 999"));
        assertEquals(1, activity.linesView.getChildCount());
    }

    /** Taps the option of a popup list that shows caption. */
    private static void tapOption(android.view.View view, String caption) {
        assertTrue(caption, tapText(view, caption));
    }

    private static boolean tapText(android.view.View view, String caption) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(caption) && view.hasOnClickListeners())
            return view.performClick();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (tapText(((android.view.ViewGroup) view).getChildAt(i), caption))
                    return true;
        return false;
    }

    private void sell(String... products) throws InterruptedException {
        for (String product : products)
            for (int i = 0; i < activity.productsView.getChildCount(); i++)
                if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals(product))
                    activity.productsView.getChildAt(i).performClick();
        await(() -> activity.linesView.getChildCount() == products.length);
    }

    private Document saved() throws Exception {
        return pos.get(DaoSale.class).getSale(activity.getDocument().getHeader().getDocumentId());
    }

    @Test
    public void aLineDiscountOfAReasonWithinItsLimits() throws Exception {
        pos.sql("INSERT INTO DiscountReason (ProductId, Name, MinPercentage, MaxPercentage, IsAlterable, IsDiscountByAmount, MustBePrinted, MustBeAppliedToLines) VALUES (100, 'Staff', 0, 50, TRUE, FALSE, TRUE, FALSE)");
        sell("Water");
        activity.linesView.getChildAt(0).performClick();
        assertTrue(activity.linesPopup.isVisible());
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DISCOUNT);
        tapOption(activity.discountReasonsPopup, "Staff");
        DocumentActivityTest.tapKeys(activity.keyboard, "6", "0", "OK");
        await(() -> activity.messageBox.isVisible());
        assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Max discount exceed  50 %"));
        assertEquals("1 x Water  1.00  = 1.00", line(0));

        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DISCOUNT);
        tapOption(activity.discountReasonsPopup, "Staff");
        DocumentActivityTest.tapKeys(activity.keyboard, "1", "0", "OK");
        assertEquals("1 x Water  1.00  -10%  = 0.90", line(0));
        assertEquals("0.90", activity.totalToolbar.getTotal());
        assertEquals(100, saved().getLines().get(0).discountReasonId);
    }

    @Test
    public void aSaleDiscountFromTheSalesOptions() throws Exception {
        sell("Water", "Croissant");
        activity.titleView.performClick();
        assertTrue(activity.headerPopup.isVisible());
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.DISCOUNT);
        DocumentActivityTest.tapKeys(activity.keyboard, "2", "0", "OK");
        assertEquals("2.00", activity.totalToolbar.getTotal());
        assertEquals(0, new BigDecimal("2.00").compareTo(saved().getHeader().getNetAmount()));
    }
}
