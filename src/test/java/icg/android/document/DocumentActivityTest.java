/*
 * Robolectric tests of DocumentActivity and SaleActivity on a SalePos device. They cover selling
 * by product buttons and barcode, changing a line's units and price through the keypad popup,
 * deleting a line, choosing a customer, refusing to totalize an empty sale, reopening a sale left
 * open, and the module extra choosing the document kind. Assertions check both the views and the
 * sale that DaoSale stored. The helpers productButton, texts, tapKeys and awaitSale are static, so
 * BeforeTotalProcessTest reuses awaitSale.
 */
package icg.android.document;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.controls.NumericKeyboard;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.sale.SaleActivity;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The sale screen opened as seller selection opens it, on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private SalePos pos;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
    }

    private DocumentActivity open(Class<? extends DocumentActivity> screen) {
        // The class passed picks DocumentActivity or a subclass such as SaleActivity; both get the
        // same two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("hasDeposit", false).putExtra("module", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Button productButton(DocumentActivity activity, String name) {
        for (int i = 0; i < activity.productsView.getChildCount(); i++) {
            Button button = (Button) activity.productsView.getChildAt(i);
            if (button.getText().toString().equals(name))
                return button;
        }
        // Throws with the name as its message when no button matches, so a missing product fails
        // the test at once.
        throw new AssertionError(name);
    }

    /** The texts a view shows, its children's included. */
    public static List<String> texts(View view, List<String> found) {
        // Depth-first: a TextView, buttons included, adds its text and is not descended into.
        // Groups are walked child by child, so the texts come in layout order.
        if (view instanceof TextView)
            found.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Taps the keypad's keys, one after the other. */
    public static void tapKeys(NumericKeyboard keyboard, String... keys) {
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        ViewGroup grid = (ViewGroup) keyboard.getChildAt(0);
        // Each key is matched by button text among the grid's direct children. A key with no
        // button is silently skipped, and a key matching several buttons clicks each one.
        for (String key : keys)
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((Button) grid.getChildAt(i)).getText().toString().equals(key))
                    grid.getChildAt(i).performClick();
    }

    @Test
    public void sellTapsBarcodeUnitsPriceAndDelete() throws Exception {
        DocumentActivity activity = open(DocumentActivity.class);
        assertEquals("Sale", activity.titleView.getText().toString());
        productButton(activity, "Coffee").performClick();
        productButton(activity, "Croissant").performClick();
        activity.onBarcodeRead(SalePos.WATER_BARCODE);
        // The barcode line may arrive asynchronously. Polls up to 100 times, 20 ms apart, until
        // three lines show.
        for (int i = 0; i < 100 && activity.linesView.getChildCount() < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, activity.linesView.getChildCount());
        // 2.00 coffee + 1.50 croissant + 1.00 water gives 4.50.
        assertEquals("4.50", activity.totalToolbar.getTotal());
        // the screen draws: lines, total toolbar, product buttons
        View root = activity.findViewById(android.R.id.content);
        // Measuring, laying out and drawing the content at 1280x800 runs the views' drawing code,
        // so any exception there fails the test.
        root.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        root.draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)));

        // the coffee line: 3 units, then a price of 1.80
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(null, DocumentActivity.MENU_UNITS);
        assertTrue(activity.keyboardPopup.isVisible());
        // The popup opens with its title and the line's current units, 1.
        assertEquals(List.of("Units", "1"), texts(activity.keyboardPopup, new ArrayList<>()));
        tapKeys(activity.keyboard, "3", "OK");
        assertEquals(View.GONE, activity.keyboard.getVisibility());
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(null, DocumentActivity.MENU_PRICE);
        // For price it opens with 2, the coffee's unit price.
        assertEquals(List.of("Price", "2"), texts(activity.keyboardPopup, new ArrayList<>()));
        // The decimal key is labelled ",", so 1, ",", 8 gives 1.80.
        tapKeys(activity.keyboard, "1", ",", "8", "OK");
        assertTrue(((TextView) activity.linesView.getChildAt(0)).getText().toString().startsWith("3 x Coffee  1.80"));
        // the water line is deleted
        activity.linesView.getChildAt(2).performClick();
        activity.onMenuSelected(null, DocumentActivity.MENU_DELETE);
        assertEquals(2, activity.linesView.getChildCount());
        // 3 x 1.80 = 5.40 for coffee, plus 1.50 for the croissant, gives 6.90 once water is
        // deleted.
        assertEquals("6.90", activity.totalToolbar.getTotal());

        // Reading the sale back from DaoSale shows the edits were stored, not only drawn.
        Document saved = pos.get(DaoSale.class).getSale(activity.getDocument().getHeader().getDocumentId());
        assertEquals(2, saved.getLines().size());
        assertEquals(0, new BigDecimal("6.90").compareTo(saved.getHeader().getNetAmount()));
    }

    @Test
    public void theCustomerButtonGivesTheSaleTheCustomerChosen() throws Exception {
        pos.sql("INSERT INTO Customer (CustomerId, Name, FiscalId) VALUES (7, 'Local Bar', 'L-7')");
        // The cloud is marked offline for this test and set back online in finally, even if an
        // assertion fails.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        try {
            DocumentActivity activity = open(DocumentActivity.class);
            productButton(activity, "Coffee").performClick();
            // The customer button is productSelector's fourth child.
            Button customer = (Button) activity.productSelector.getChildAt(3);
            customer.performClick();
            Intent selection = shadowOf(activity).getNextStartedActivity();
            CustomerSelectionActivity chooser = Robolectric.buildActivity(CustomerSelectionActivity.class, selection).setup().get();
            // The chooser's list is the fourth child of its content's first child. Its first item
            // turns out to be the inserted customer, Local Bar.
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
            shadowOf(list).performItemClick(0);
            // The two activities are built separately, so the chooser's result code and intent are
            // handed back to the sale screen by hand.
            shadowOf(activity).receiveResult(selection, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            for (int i = 0; i < 100 && !customer.getText().toString().equals("Local Bar"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("Local Bar", customer.getText().toString());
            assertEquals(7, pos.get(DaoSale.class).getSale(activity.getDocument().getHeader().getDocumentId()).getHeader().getCustomerId());
        } finally {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        }
    }

    @Test
    public void emptySaleIsNotTotalized() throws Exception {
        DocumentActivity activity = open(SaleActivity.class);
        // The click goes through TotalToolbar.click at the centre of the Total button's bounds and
        // must return true.
        android.graphics.Rect total = activity.totalToolbar.getTotalRegion().getButtonById(TotalToolbar.TOTAL).getBounds();
        assertTrue(activity.totalToolbar.click(total.centerX(), total.centerY()));
        // the sale's total process checks off the UI thread and posts its message back
        for (int i = 0; i < 100 && !activity.messageBox.isVisible(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.messageBox.isVisible());
        // No activity may be started for an empty sale.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The sale the screen loads as it opens (a table's through the hub, an open one from the database) is on screen. */
    public static void awaitSale(DocumentActivity activity) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, until a document exists. It then idles once more so
        // the updates posted with it run before the caller inspects the views.
        for (int i = 0; i < 100 && activity.getDocument() == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getDocument());
    }

    @Test
    public void theScreenOpenedAgainShowsTheSaleLeftOpen() throws Exception {
        DocumentActivity first = open(DocumentActivity.class);
        productButton(first, "Coffee").performClick();
        // onMenuSelected with 1 must finish the screen, while the sale and its coffee line stay
        // stored.
        first.onMenuSelected(null, 1);
        assertTrue(first.isFinishing());

        DocumentActivity again = open(DocumentActivity.class);
        awaitSale(again);
        // The reopened screen shows the same document id with its one line, and a further product
        // is added to that stored sale, making two lines.
        assertEquals(first.getDocument().getHeader().getDocumentId(), again.getDocument().getHeader().getDocumentId());
        assertEquals(1, again.linesView.getChildCount());
        productButton(again, "Water").performClick();
        assertEquals(2, pos.get(DaoSale.class).getSale(again.getDocument().getHeader().getDocumentId()).getLines().size());
    }

    @Test
    public void moduleExtraPicksTheDocumentKind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 3);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        // Module 3 opens the same activity as an inventory document.
        assertEquals("Inventory", activity.titleView.getText().toString());
    }

    @Test
    public void labelsListTakesProductsAndTheirNumberOfLabels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 4);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        assertEquals("Labels", activity.titleView.getText().toString());
        productButton(activity, "Coffee").performClick();
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(null, DocumentActivity.MENU_UNITS);
        // typed on a keyboard, on the laid-out window: the popup has the focus
        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out before the keys are sent so the popup can hold
        // focus. The virtual keyboard map turns "5" and a newline into key events, which set 5
        // units.
        window.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("5\n".toCharArray()))
            activity.dispatchKeyEvent(key);
        assertEquals("5 x Coffee  2.00", ((TextView) activity.linesView.getChildAt(0)).getText().toString());
        // The labels list editor's own document holds the single coffee line.
        assertEquals(1, activity.labelsListEditor.getDocument().getLines().size());
    }
}
