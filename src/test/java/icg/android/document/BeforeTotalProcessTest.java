/*
 * Exercises DocumentActivity's Total on a SalePos device created in @Before, checking what happens
 * before TotalizationActivity starts: offers applied to the amount, a service-type popup, an
 * unavailable-product popup, and a table sale put on hold. Every screen opens with module 1.
 * startedTotalization takes the next started intent and returns it only when it targets
 * TotalizationActivity, so each call consumes one intent. controller.isTotalizing and the Total
 * button's enabled state show whether a totalization is under way.
 */
package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale screen laid out by LayoutHelperDocument, and its Total through the steps of BeforeTotalProcess. */
@RunWith(RobolectricTestRunner.class)
public class BeforeTotalProcessTest {

    private SalePos pos;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
    }

    private DocumentActivity open(Intent intent) {
        // Module 1 is added to whatever intent is given, including the table extras in
        // tableSaleStaysOnHoldWhileItIsTotalized.
        return Robolectric.buildActivity(DocumentActivity.class, intent.putExtra("module", 1)).setup().get();
    }

    private DocumentActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class));
    }

    private void tap(DocumentActivity activity, String name) {
        // Clicks every button whose text equals the name, so duplicates would each be clicked. An
        // unknown name clicks nothing, unlike DocumentActivityTest.productButton, which throws.
        for (int i = 0; i < activity.productsView.getChildCount(); i++)
            if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals(name))
                activity.productsView.getChildAt(i).performClick();
    }

    private Intent startedTotalization(DocumentActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts. A null intent, or one for another activity, yields null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && TotalizationActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, about 5 s in all. Each round sleeps before idling the main looper, so
        // work posted from other threads gets to run. The final assert fails if the condition
        // still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An option of an options popup: its box holds the title, the options' scroll and Cancel. */
    private void choose(ViewGroup popup, int option) {
        // A negative option clicks the box's third child, Cancel. Any other index clicks that
        // option inside the scroll's only child, so 1 is the second option.
        ViewGroup box = (ViewGroup) popup.getChildAt(0);
        ViewGroup options = (ViewGroup) ((ViewGroup) box.getChildAt(1)).getChildAt(0);
        (option < 0 ? box.getChildAt(2) : options.getChildAt(option)).performClick();
    }

    @Test
    public void saleLaidOutByTheHelperIsTotalizedAfterItsOffers() {
        DocumentActivity activity = open();
        assertEquals(3, activity.productsView.getChildCount());
        tap(activity, "Coffee");
        tap(activity, "Coffee");
        tap(activity, "Croissant");
        // Two taps on Coffee merge into one line of 2 units, so three taps give two lines.
        assertEquals(2, activity.receiptViewer.linesView.getChildCount());
        assertEquals("2 x Coffee  2.00  = 4.00", ((TextView) activity.linesView.getChildAt(0)).getText().toString());

        activity.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        // the offer (buy 2, the second at half price) applied before the total
        assertEquals(0, new BigDecimal("4.50").compareTo(activity.getDocument().getHeader().getNetAmount()));
        assertNotNull(startedTotalization(activity));
        assertTrue(activity.controller.isTotalizing);
        assertFalse(activity.totalToolbar.getTotalRegion().getButtonById(TotalToolbar.TOTAL).isEnabled());
    }

    @Test
    public void serviceTypeIsAskedWhereThePosTypeOffersSeveral() {
        // Two service types give the POS type more than one choice, so totalize shows the selector
        // instead of starting TotalizationActivity.
        pos.get(IConfiguration.class).getPosTypeConfiguration().availableServiceTypes.addAll(List.of(1, 2));
        DocumentActivity activity = open();
        activity.addProduct(SalePos.WATER);
        // The popup is kept so the second totalize is answered through the same view.
        ViewGroup popup = activity.getDocumentPopups().getServiceTypeSelectorPopup();

        activity.totalize();
        assertTrue(activity.getDocumentPopups().getServiceTypeSelectorPopup().isVisible());
        assertNull(startedTotalization(activity));
        // Cancel must end the totalization and re-enable Total without starting
        // TotalizationActivity.
        choose(popup, -1);
        assertFalse(activity.controller.isTotalizing);
        assertTrue(activity.totalToolbar.getTotalRegion().getButtonById(TotalToolbar.TOTAL).isEnabled());
        assertNull(startedTotalization(activity));

        activity.totalize();
        // Option index 1 gives service type 2, which is then set on both the header and the line.
        choose(popup, 1);
        assertEquals(2, activity.getDocument().getHeader().serviceTypeId);
        assertEquals(2, activity.getDocument().getLines().get(0).serviceTypeId);
        assertNotNull(startedTotalization(activity));
    }

    @Test
    public void unavailableProductIsRemovedAndTheTotalStops() throws Exception {
        pos.get(IConfiguration.class).getShopConfiguration().checkProductAvailabilty = true;
        // Marks coffee's product and size, both SalePos.COFFEE, unavailable in shop 1.
        pos.sql("INSERT INTO UnavailableProducts (ShopId, ProductId, ProductSizeId, IsUnavailable) VALUES (1, ?, ?, TRUE)", SalePos.COFFEE, SalePos.COFFEE);
        DocumentActivity activity = open();
        activity.addProduct(SalePos.COFFEE);
        activity.addProduct(SalePos.WATER);

        activity.totalize();
        // The stock popup appears only after an asynchronous check, hence await.
        await(() -> activity.getDocumentPopups().getStockListPopup().getVisibility() == android.view.View.VISIBLE);
        assertNull(startedTotalization(activity));
        ViewGroup box = (ViewGroup) activity.getDocumentPopups().getStockListPopup().getChildAt(0);
        // The box's second child lists the unavailable line; its third child is clicked, which
        // removes coffee, leaves only water and stops the totalization.
        assertEquals("1 x Coffee", ((TextView) ((ViewGroup) box.getChildAt(1)).getChildAt(0)).getText().toString());
        box.getChildAt(2).performClick();
        assertEquals(1, activity.getDocument().getLines().size());
        assertEquals("Water", activity.getDocument().getLines().get(0).getProductName());
        assertFalse(activity.controller.isTotalizing);
        assertNull(startedTotalization(activity));
    }

    @Test
    public void unavailableProductCheckedAgainLeavesTheSaleScreenFree() throws Exception {
        pos.get(IConfiguration.class).getShopConfiguration().checkProductAvailabilty = true;
        pos.sql("INSERT INTO UnavailableProducts (ShopId, ProductId, ProductSizeId, IsUnavailable) VALUES (1, ?, ?, TRUE)", SalePos.COFFEE, SalePos.COFFEE);
        DocumentActivity activity = open();
        activity.addProduct(SalePos.COFFEE);

        activity.totalize();
        await(() -> activity.getDocumentPopups().getStockListPopup().getVisibility() == android.view.View.VISIBLE);
        ViewGroup box = (ViewGroup) activity.getDocumentPopups().getStockListPopup().getChildAt(0);
        // The box's fourth child is clicked instead. Totalization then starts asynchronously, and
        // the modal background must be gone so the sale screen takes touches again.
        box.getChildAt(3).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(startedTotalization(activity));
        assertEquals(android.view.View.GONE, activity.modalBackground.getVisibility());
    }

    @Test
    public void tableSaleStaysOnHoldWhileItIsTotalized() throws Exception {
        DocumentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("roomId", 1).putExtra("tableId", 4));
        // A table sale loads asynchronously, so the product is added only once the document
        // exists.
        DocumentActivityTest.awaitSale(activity);
        activity.addProduct(SalePos.WATER);
        activity.totalize();
        // The sale is being set on hold while TotalizationActivity is started.
        assertTrue(activity.controller.isSettingOnHold);
        assertNotNull(startedTotalization(activity));
    }
}
