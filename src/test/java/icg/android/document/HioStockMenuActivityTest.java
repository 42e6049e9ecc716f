/*
 * Seeds a stock-licensed POS, loads its configuration and the current seller, then builds the
 * stock menu and inspects or touches its entries. Entries are found by walking the view tree for
 * FormTemplateButton captions, and the expected captions come from MsgCloud.getMessage rather than
 * literals. tapEntry lays the window out at the configured 1280×800, scrolls the entry into view,
 * sends touch events and returns the intent the menu started. Robolectric records a started intent
 * without launching it, so the labels test builds the document screen from that intent itself. The
 * labels test also prints to a printer listening on a local port and counts the images it
 * receives.
 */
package icg.android.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import icg.android.controls.form.FormTemplateButton;
import icg.android.print.PrintManagement;
import icg.android.start.SeededPos;
import icg.common.datasource.transactions.ITransactionManager;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.UserLoader;
import icg.tpv.entities.configuration.LicenseType;
import standin.printer.StandInPrinter;

/** The seller's profile gives the permissions: on the seeded stock POS, Marc (profile Manager) has the purchase and inventory entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HioStockMenuActivityTest {

    /**
     * Depth-first walk that collects the caption of every FormTemplateButton. It does not descend
     * into a button, so captions nested inside one are not collected.
     */
    private static void captions(View view, List<String> found) {
        if (view instanceof FormTemplateButton)
            found.add(((FormTemplateButton) view).getCaption());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                captions(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void theSellersProfileGrantsTheStockEntries() throws Exception {
        // Setup runs in this order: seed, local configuration, full configuration, then the
        // current user. The menu is built only after the user is loaded.
        SeededPos.seed(LicenseType.HIOSTOCK);
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
        // as the seller selection loads the seller who enters
        Dependencies.getInstance(UserLoader.class).loadCurrentUser(SeededPos.SELLER_WITHOUT_PASSWORD, "Marc", 1);

        HioStockMenuActivity menu = Robolectric.buildActivity(HioStockMenuActivity.class).setup().get();
        List<String> entries = new ArrayList<>();
        captions(menu.getWindow().getDecorView(), entries);
        // The found captions are the failure message, so a missing entry shows what the menu did
        // offer.
        assertTrue(entries.toString(), entries.contains(MsgCloud.getMessage("Purchase")));
        assertTrue(entries.toString(), entries.contains(MsgCloud.getMessage("Inventory")));
    }

    /** Each entry opens its screen: Inventory, below the window's fold, is scrolled to and opens the document screen's inventory, Shrinkage its waste. */
    @Test
    public void theInventoryAndShrinkageEntriesOpenTheDocumentScreen() throws Exception {
        SeededPos.seed(LicenseType.HIOSTOCK);
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
        Dependencies.getInstance(UserLoader.class).loadCurrentUser(SeededPos.SELLER_WITHOUT_PASSWORD, "Marc", 1);
        ActivityController<HioStockMenuActivity> screen = Robolectric.buildActivity(HioStockMenuActivity.class).setup();
        HioStockMenuActivity menu = screen.get();

        // The Inventory entry opens the document screen with module 3.
        assertEquals(3, tapEntry(menu, MsgCloud.getMessage("Inventory")).getIntExtra("module", 0));
        // Pausing and resuming the menu plays the return from the screen it opened, before the
        // second entry is touched.
        screen.pause().resume(); // back from the inventory
        // The Shrinkage entry opens the document screen with module 8.
        assertEquals(8, tapEntry(menu, MsgCloud.getMessage("Shrinkage")).getIntExtra("module", 0));
    }

    /**
     * Labels opens the labels list: Coffee twice and Wine, Print, the shop's design chosen, print three labels on the
     * receipt printer, as the bakery prints its labels; Wine, without a bar code, gets one of the labels configuration's prefix.
     */
    @Test
    public void theLabelsListPrintsItsLabelsWithTheChosenDesign() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SeededPos.seed(LicenseType.HIOSTOCK);
            // Points the receipt printer at the local printer's host and port before the
            // configuration is loaded, so the loaded configuration includes it.
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getHost(), printer.getPort(), 0);
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            // Print management is initialized from the loaded configuration, after the printer is
            // set and before anything prints.
            PrintManagement.initializePrintManagement(configuration);
            Dependencies.getInstance(UserLoader.class).loadCurrentUser(SeededPos.SELLER_WITHOUT_PASSWORD, "Marc", 1);
            HioStockMenuActivity menu = Robolectric.buildActivity(HioStockMenuActivity.class).setup().get();
            // The intent that the Labels entry started is used to build the document screen, since
            // Robolectric only records it.
            DocumentActivity labels = Robolectric.buildActivity(DocumentActivity.class, tapEntry(menu, MsgCloud.getMessage("Labels"))).setup().get();

            DocumentActivityTest.productButton(labels, "Coffee").performClick();
            DocumentActivityTest.productButton(labels, "Coffee").performClick();
            DocumentActivityTest.productButton(labels, "Wine").performClick();
            // Coffee twice and Wine once make the three labels to print.
            labels.onMenuSelected(null, DocumentActivity.MENU_PRINT_LABELS);
            List<View> designs = new ArrayList<>();
            // The design list fills asynchronously: up to 50 rounds of a 100 ms sleep and a looper
            // idle until a view reading "Shelf 50x30" appears. If none appears, get(0) throws.
            for (int i = 0; i < 50 && designs.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                findText(labels.labelsPrintingPopup, "Shelf 50x30", designs);
            }
            designs.get(0).performClick();
            // Waits up to ten seconds, without idling the looper, for the printer to have received
            // three images.
            for (int i = 0; i < 100 && printer.images().size() < 3; i++)
                Thread.sleep(100);
            assertEquals(3, printer.images().size());
            // The bar code generated for product size 4 is read back from the BarCode table.
            assertEquals("2900000000049", Dependencies.getInstance(ITransactionManager.class).getConnection()
                    .getString("SELECT BarCode FROM BarCode WHERE ProductSizeId = 4").go());
        }
    }

    /**
     * Collects every TextView whose text equals text exactly. A TextView is not a ViewGroup, so
     * only groups are descended.
     */
    private static void findText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            found.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findText(((ViewGroup) view).getChildAt(i), text, found);
    }

    /** Scrolls the menu to the entry, as a finger would, and touches it on the 1280×800 window: the screen it opens. */
    private static Intent tapEntry(HioStockMenuActivity menu, String caption) {
        // get(0) throws if no button carries the caption; if several do, the first in tree order
        // is touched.
        View window = menu.getWindow().getDecorView();
        List<View> buttons = new ArrayList<>();
        find(window, caption, buttons);
        View entry = buttons.get(0);
        // Measures and lays out the decor view at the 1280×800 of the configuration qualifiers, so
        // every view has its real size and position before the scroll.
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        // With immediate true, the scrolling parent jumps at once instead of animating, so an
        // entry below the fold gets on-screen coordinates right away.
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        int[] at = new int[2];
        // Read after the scroll, so the coordinates are where the entry now sits in the window.
        entry.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down and up, 50 ms apart, at 10 px inside the entry's top-left corner. They are
        // dispatched to the decor view, so hit-testing on the laid-out tree decides what is
        // touched, as with a finger.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // The touch must have started the document screen, and its intent carries the module.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Same walk as captions, but it keeps only the buttons whose caption equals the one sought, in
     * tree order.
     */
    private static void find(View view, String caption, List<View> found) {
        if (view instanceof FormTemplateButton && caption.equals(((FormTemplateButton) view).getCaption()))
            found.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), caption, found);
    }
}
