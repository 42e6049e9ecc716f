/*
 * Opens the purchase screen in bakery mode for document type 12, against a central server on a
 * free local port. It adds two products from the selector and raises the first line's units to 3
 * through the keyboard popup. It then totalizes and checks in the database that one closed
 * purchase order with both lines was written. The first line's price comes from the last cost the
 * central server holds for Coffee.
 */
package icg.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** The purchase screen as the bakery's purchase orders entry opens it, on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private PurchaseActivity open() throws Exception {
        // Configuration is reloaded after seeding so the activity reads the seeded values.
        Dependencies.getInstance(IConfiguration.class).load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        // Document type 12, grid view and bakery mode are set; the test later checks that the
        // header carries type 12.
        intent.putExtra("DocumentType", 12);
        intent.putExtra("ShowGridView", true);
        intent.putExtra("isBakeryMode", true);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    /** A tap on the product at that place of the selector, then time for its cost to come. */
    private static void addProduct(PurchaseActivity activity, int index, int lines) throws InterruptedException {
        ((ViewGroup) activity.productSelector.getChildAt(0)).getChildAt(index).performClick();
        // Each tap adds a line only once its cost arrives. This loop polls up to 100 times at 50
        // ms intervals, idling the main looper each time, until the line count reaches lines. A
        // timeout returns silently and the caller's size check reports it.
        for (int i = 0; i < 100 && activity.purchaseEditor.getDocument().getLines().size() < lines; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPurchaseOrderOfTwoLinesIsSavedNumberedAndClosed() throws Exception {
        // Port 0 lets the server pick a free port, and try-with-resources closes it when the test
        // ends.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            // Coffee's last cost, as the central server keeps it
            central.putRecord("products", "1", "<cost><productId>1</productId><productSizeId>1</productSizeId><lastCost>0.40</lastCost></cost>");
            PurchaseActivity activity = open();
            assertEquals(12, activity.purchaseEditor.getDocument().getHeader().documentTypeId);

            addProduct(activity, 0, 1);
            addProduct(activity, 1, 2);
            assertEquals(2, activity.purchaseEditor.getDocument().getLines().size());
            // compareTo is used instead of equals because BigDecimal.equals also compares scale,
            // so 0.40 and 0.4 would differ.
            assertEquals(0, new BigDecimal("0.40").compareTo(activity.purchaseEditor.getDocument().getLines().get(0).getPrice()));
            // The units cell (column 3) of the first row selects its line and asks for the units.
            ViewGroup rows = (ViewGroup) ((ViewGroup) activity.documentEditor.getChildAt(1)).getChildAt(0);
            ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
            // Clicking the units cell opens the keyboard popup. "3" and then "OK" set the first
            // line's units to 3.
            assertTrue(activity.keyboardPopup.isVisible());
            activity.keyboardPopup.handleSoftKey("3");
            activity.keyboardPopup.handleSoftKey("OK");
            assertEquals(3, activity.purchaseEditor.getDocument().getLines().get(0).getUnits(), 0);
            // Totalizing saves and closes the order and leaves the editor with no lines. The first
            // line's 3 units plus the second line's 1 sum to the 4 checked below.
            activity.totalize();

            // One closed purchase with series PO1, number 1 and document type 12.
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Purchase WHERE IsClosed = TRUE AND Serie = 'PO1' AND Number = 1 AND DocumentTypeId = 12", 0).go().intValue());
            assertEquals(2, db.getNumber("SELECT COUNT(*) FROM PurchaseLine", 0).go().intValue());
            assertEquals(4, db.getNumber("SELECT SUM(Units) FROM PurchaseLine", 0).go().intValue());
            assertEquals(0, activity.purchaseEditor.getDocument().getLines().size());
        }
    }
}
