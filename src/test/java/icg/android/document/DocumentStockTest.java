/*
 * Drives the document screen in its inventory, internal-consumption and waste modules against the
 * local database and a central server whose records each test loads first. Each test creates the
 * server in try-with-resources, so it is closed when the test ends. It writes the server's port
 * into the configuration and only then opens the screen through open. Products are tapped by
 * caption with tap, and await lets the main looper run the work those taps post until the lines
 * view shows the expected state. Saving goes through the screen's menu, and results are read back
 * from the database or the purchase DAO.
 */
package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.android.serialNumber.SerialNumberActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.services.purchase.DaoPurchase;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** Inventory and waste on the document screen, through the document controller, the stock and cost of the central server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentStockTest {

    /**
     * The on-device POS of the test application, rebuilt before every test; its db is where the
     * tests read back what the screen saved.
     */
    private SalePos pos;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        // Every product tracks stock before any screen opens.
        pos.sql("UPDATE Product SET UseStock = TRUE");
        // Gives the seller every permission, so no menu action in these tests depends on a
        // permission being off.
        pos.get(User.class).sellerPermissions.markAllValues(true);
    }

    /**
     * Order matters: the central port is written, the configuration is reloaded so it holds that
     * port, and only then is the activity built. setup() takes the activity through create, start
     * and resume, so its views exist on return. The module extra picks which document the screen
     * edits.
     */
    private DocumentActivity open(StandInCentralServer central, int module) throws Exception {
        pos.sql("UPDATE LocalConfiguration SET CentralPort = ?", central.getPort());
        pos.loadConfiguration();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", module);
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    /**
     * Clicks every child of the products grid whose text equals name, so a duplicated caption is
     * clicked twice and a missing one is silently skipped. Every child is cast to Button, so any
     * other view in the grid throws ClassCastException.
     */
    private void tap(DocumentActivity activity, String name) {
        for (int i = 0; i < activity.productsView.getChildCount(); i++)
            if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals(name))
                activity.productsView.getChildAt(i).performClick();
    }

    /**
     * Checks the condition before each wait, so a condition that already holds costs nothing.
     * Otherwise it sleeps 50 ms and idles the main looper, up to 100 times (about five seconds),
     * so posted UI work gets to run. The final assertTrue fails the test if the condition never
     * held.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void inventoryCountsUnitsWithTheCentralStockAndIsSaved() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // Central stock of 7 for product 1 in size 1, the figure the inventory line must show.
            central.putRecord("stocks", "1", "<productStockRecord><productId>1</productId><productSizeId>1</productSizeId><stock>7</stock></productStockRecord>");
            DocumentActivity activity = open(central, DocumentActivity.MODULE_INVENTORY);
            tap(activity, "Coffee");
            tap(activity, "Coffee");
            // Two taps on the same product make one line of 2 units, and its text carries the
            // central stock: "2 x Coffee  Stock: 7".
            await(() -> activity.linesView.getChildCount() == 1
                    && ((TextView) activity.linesView.getChildAt(0)).getText().toString().equals("2 x Coffee  Stock: 7"));

            activity.onMenuSelected(null, DocumentActivity.MENU_SAVE);
            // Upper-casing accepts the boolean however the database spells it. Units come back as
            // text with four decimals, so 2 units read "2.0000". After saving, the screen starts
            // with no lines.
            assertEquals("TRUE", pos.db.getString("SELECT IsClosed FROM Inventory", null).go().toUpperCase());
            assertEquals("2.0000", pos.db.getString("SELECT Units FROM InventoryStock WHERE ProductSizeId = 1", null).go());
            assertEquals(0, activity.linesView.getChildCount());
        }
    }

    @Test
    public void inventoryAsksForTheUnitsWhereThePosTypeSaysSo() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            DocumentActivity activity = open(central, DocumentActivity.MODULE_INVENTORY);
            // Set after the screen is open, on the configuration object the POS holds, so the flag
            // is in place before the tap that reads it.
            pos.get(IConfiguration.class).getPosTypeConfiguration().askForUnitsInInventory = true;
            tap(activity, "Water");
            assertTrue(activity.keyboardPopup.isVisible());
            DocumentActivityTest.tapKeys(activity.keyboard, "5", "OK");
            await(() -> activity.linesView.getChildCount() == 1);
            assertEquals(5, activity.getDocument().getLines().get(0).getUnits(), 0);
        }
    }

    @Test
    public void inventoryTakesTheSerialNumbersOfTheSerialNumberScreen() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            pos.sql("UPDATE Product SET UseSerialNumbers = TRUE WHERE ProductId = ?", SalePos.WATER);
            DocumentActivity activity = open(central, DocumentActivity.MODULE_INVENTORY);
            tap(activity, "Water");
            // The serial number screen is started through posted work, so the looper is idled
            // before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(SerialNumberActivity.class.getName(), asked.getComponent().getClassName());
            // The default passed is true, so this fails both when the extra is missing and when it
            // is true: the screen must be asked for serial numbers, not batch numbers.
            assertFalse(asked.getBooleanExtra("isEditingBatchNumbers", true));

            DocumentLineSerialNumberList numbers = new DocumentLineSerialNumberList();
            DocumentLineSerialNumber number = new DocumentLineSerialNumber();
            number.setSerialNumber("SN-1");
            numbers.getList().add(number);
            // Delivers the serial number screen's answer as if it had closed with RESULT_OK,
            // carrying one number, SN-1.
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("serialNumbers", numbers));
            await(() -> activity.linesView.getChildCount() == 1);
            assertEquals("SN-1", activity.getDocument().getLines().get(0).getLineSerialNumbers().get(0).getSerialNumber());
            // No save is called, yet the number is already in InventorySerialNumber once the line
            // is added.
            assertEquals("SN-1", pos.db.getString("SELECT SerialNumber FROM InventorySerialNumber", null).go());
        }
    }

    @Test
    public void internalConsumptionIsSaved() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            DocumentActivity activity = open(central, DocumentActivity.MODULE_INTERNAL_CONSUMPTION);
            tap(activity, "Croissant");
            await(() -> activity.linesView.getChildCount() == 1);
            // The id is taken before saving, because the saved document is then loaded back by
            // that id through the purchase DAO.
            UUID id = activity.getDocument().getHeader().getDocumentId();
            activity.onMenuSelected(null, DocumentActivity.MENU_SAVE);
            // Internal consumption is stored as a purchase whose document type id is 30.
            assertEquals(30, pos.get(DaoPurchase.class).loadPurchase(id).getHeader().documentTypeId);
        }
    }

    @Test
    public void wasteLineTakesTheCentralCostAndIsSaved() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // Central last cost of 0.60 for product 2 in size 2.
            central.putRecord("products", "2", "<cost><productId>2</productId><productSizeId>2</productSizeId><lastCost>0.60</lastCost></cost>");
            DocumentActivity activity = open(central, DocumentActivity.MODULE_WASTE);
            assertEquals("Waste", activity.titleView.getText().toString());
            tap(activity, "Croissant");
            await(() -> activity.linesView.getChildCount() == 1);
            Document waste = activity.getDocument();
            DocumentLine line = waste.getLines().get(0);
            // compareTo ignores scale, so 0.60 matches the price whether it is held as 0.6, 0.60
            // or 0.6000; BigDecimal.equals would not.
            assertEquals(0, new BigDecimal("0.60").compareTo(line.getPrice()));

            UUID id = waste.getHeader().getDocumentId();
            activity.onMenuSelected(null, DocumentActivity.MENU_SAVE);
            Document saved = pos.get(DaoPurchase.class).loadPurchase(id);
            // Waste is stored as a closed purchase of document type 31 with its single line, and
            // the screen is emptied afterwards.
            assertEquals(31, saved.getHeader().documentTypeId);
            assertTrue(saved.getHeader().isClosed);
            assertEquals(1, saved.getLines().size());
            assertEquals(0, activity.linesView.getChildCount());
        }
    }
}
