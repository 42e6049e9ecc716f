/*
 * Opens the document screen on the module that HioStockMenuActivity maps the stock menu's entry
 * to, and walks one transfer from its lines to saving. The setup gives the POS an origin
 * warehouse, a transfer document type and a serie, and the central server lists the warehouses
 * that the destination popup offers. The test first saves without a destination and checks that
 * nothing is closed. It then picks the destination from the popup and saves again, checking the
 * message, the stored purchase header and the line units.
 */
package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** A transfer between warehouses on the document screen (module 7, the stock menu's Transfer): its destination among the central server's warehouses, then closed in its serie and saved. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTransferTest {

    private SalePos pos;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        pos.sql("UPDATE Product SET UseStock = TRUE");
        // Warehouse 1, which the central server lists as Shop store, is the transfer's origin.
        pos.sql("UPDATE Pos SET PurchaseWarehouseId = 1");
        pos.sql("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (19, 'Transfer', 19)");
        // Serie TR1 for document type 19 on POS 1 starts at number 1, so the first transfer saved
        // is TR1/1.
        pos.sql("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (19, 1, 'TR1', 1, 0)");
        pos.get(User.class).sellerPermissions.markAllValues(true);
    }

    /**
     * Same polling as in the stock test: the condition is checked first, then up to 100 rounds of
     * a 50 ms sleep and a main looper idle, then a final assertion.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void transferAsksItsDestinationAndIsSavedInItsSerie() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            central.putRecord("warehouses", "1", "<warehouse><warehouseId>1</warehouseId><name>Shop store</name></warehouse>");
            central.putRecord("warehouses", "2", "<warehouse><warehouseId>2</warehouseId><name>Central store</name></warehouse>");
            pos.sql("UPDATE LocalConfiguration SET CentralPort = ?", central.getPort());
            pos.loadConfiguration();
            // The module number comes from the stock menu's own mapping, so the test opens
            // whatever module that entry opens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", HioStockMenuActivity.getModule(304));
            DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
            for (int i = 0; i < activity.productsView.getChildCount(); i++)
                if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals("Coffee")) {
                    // Both clicks go to the matching button inside the loop, making one Coffee
                    // line of 2 units.
                    activity.productsView.getChildAt(i).performClick();
                    activity.productsView.getChildAt(i).performClick();
                }
            await(() -> activity.linesView.getChildCount() == 1
                    && ((TextView) activity.linesView.getChildAt(0)).getText().toString().equals("2 x Coffee"));

            activity.onMenuSelected(null, DocumentActivity.MENU_SAVE);
            // The refusal shows in the message box, and the count of closed purchases stays 0, so
            // nothing was stored.
            assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Destination warehouse is mandatory"));
            assertEquals("0", pos.db.getString("SELECT COUNT(*) FROM Purchase WHERE IsClosed = TRUE", null).go());
            activity.messageBox.hide();

            activity.onMenuSelected(null, DocumentActivity.MENU_DESTINATION_WAREHOUSE);
            await(() -> activity.shopWarehousesPopup.isVisible());
            List<String> options = DocumentActivityTest.texts(activity.shopWarehousesPopup, new ArrayList<>());
            assertFalse(options.contains("Shop store")); // the transfer's own warehouse is no destination
            ViewGroup box = (ViewGroup) activity.shopWarehousesPopup.getChildAt(0);
            // The popup's first child is its frame, and the frame's second child holds the list.
            // With Shop store left out, the first item is Central store.
            ViewGroup list = (ViewGroup) ((ViewGroup) box.getChildAt(1)).getChildAt(0);
            list.getChildAt(0).performClick();
            // The title shows the route as "origin > destination".
            assertTrue(activity.titleView.getText().toString().endsWith("> Central store"));

            activity.onMenuSelected(null, DocumentActivity.MENU_SAVE);
            assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Saved: TR1/1  Shop store > Central store"));
            // One row concatenated into a single string: type 19, serie TR1, number 1, origin
            // warehouse 1, destination 2, closed. Upper-casing accepts any spelling of the
            // boolean.
            assertEquals("19 TR1 1 1 2 TRUE", pos.db.getString("SELECT DocumentTypeId || ' ' || Serie || ' ' || Number || ' ' || WarehouseId || ' ' || DestinationWarehouseId || ' ' || IsClosed FROM Purchase", null).go().toUpperCase());
            // Units are stored as text with four decimals, so the two Coffee taps read "2.0000".
            assertEquals("2.0000", pos.db.getString("SELECT Units FROM PurchaseLine WHERE ProductSizeId = 1", null).go());
            assertEquals(0, activity.getDocument().getLines().size()); // a new transfer starts
        }
    }
}
