/*
 * Robolectric tests that seed a restaurant POS, put held sales and table locks straight into the
 * hub database, and then drive the room screen, the sale screen it opens and the table selector
 * through their buttons. Each test seeds its own POS and loads the configuration before building
 * any activity. Table buttons are found by caption: the table's name, then a newline and its state
 * when it has one. Because captions and started screens appear only after work posted to the main
 * looper, the tests poll. Each round sleeps, idles the looper and searches again, up to 100 times.
 * openTable chains a room click into a built DocumentActivity whose sale has loaded.
 */
package icg.android.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icg.android.document.DocumentActivity;
import icg.android.document.DocumentActivityTest;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.services.hub.DaoHub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.printer.StandInPrinter;

/** The room screen of the seeded restaurant POS (the shop's hub is this POS). */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    /**
     * Walks the view tree depth first and adds every Button it meets to found, which it also
     * returns so callers can pass a fresh list and stream the result. A Button is not searched
     * inside, and other views that are not groups are skipped.
     */
    static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button)
            found.add((Button) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                buttons(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    @Test
    public void tablesShowTheirHubStateAndAFreeOneOpensItsSale() throws Exception {
        SeededPos.seed(LicenseType.REST);
        Dependencies.getInstance(IConfiguration.class).load();
        DaoHub daoHub = Dependencies.getInstance(DaoHub.class);
        // A held sale makes table 2 show as occupied.
        holdSaleOfTable2(daoHub);
        // Locks table 3 of room 1 for POS 2, so this POS must see it as locked by another POS.
        LockInfo otherPos = new LockInfo();
        otherPos.roomId = 1;
        otherPos.tableId = 3;
        otherPos.posId = 2;
        daoHub.lockTable(otherPos);

        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class).setup().get();
        Button locked = null;
        // Polls until some caption has a second line ending in the locked state: at most 100
        // rounds of 50 ms, about 5 seconds. Idling the main looper between searches applies the
        // room's posted updates.
        for (int i = 0; i < 100 && (locked == null || !locked.getText().toString().contains("\n")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            locked = buttons(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                    .filter(b -> b.getText().toString().contains("\n") && b.getText().toString().endsWith("Table locked at pos")).findFirst().orElse(null);
        }
        assertNotNull("a table locked by POS 2", locked);
        // The occupied caption is kept so the free table clicked later can be checked against it.
        String occupied = buttons(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(b -> b.getText().toString().endsWith("Table occupied")).findFirst().get().getText().toString();

        // the locked table does not open; a free one opens the sale screen on that table
        locked.performClick();
        // No started activity means the click on the locked table was refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A free table is the first button in view order whose caption is a single non-empty line
        // and is neither the Refresh nor the Close button.
        Button free = buttons(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(b -> !b.getText().toString().contains("\n") && b.getText().length() > 0 && !b.getText().toString().equals("Refresh") && !b.getText().toString().equals("Close")).findFirst().get();
        free.performClick();
        Intent sale = shadowOf(activity).getNextStartedActivity();
        assertEquals("icg.android.document.DocumentActivity", sale.getComponent().getClassName());
        // The default of 0 makes a missing extra fail both checks.
        assertEquals(1, sale.getIntExtra("roomId", 0));
        assertTrue(sale.getIntExtra("tableId", 0) > 0);
        assertTrue(!occupied.startsWith(free.getText().toString()));
    }

    /** The room's button of a table, once it shows caption (the table's name, then its state). */
    static Button awaitTable(RoomActivity room, String caption) throws InterruptedException {
        Button table = null;
        // The table is picked by the first line of the caption, its name, so the loop can wait
        // while its state line still differs. findFirst().get() throws if no button starts with
        // that name yet.
        for (int i = 0; i < 100 && (table == null || !table.getText().toString().equals(caption)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            table = buttons(room.getWindow().getDecorView(), new ArrayList<>()).stream()
                    .filter(b -> b.getText().toString().startsWith(caption.split("\n")[0])).findFirst().get();
        }
        // After the rounds run out, this reports the last caption seen.
        assertEquals(caption, table.getText().toString());
        return table;
    }

    /**
     * The caption must match exactly, so callers pass just the name for a free table and name plus
     * state for an occupied one. The room's started intent builds the sale screen, which is
     * returned only once its sale has loaded.
     */
    private static DocumentActivity openTable(RoomActivity room, String name) throws Exception {
        awaitTable(room, name).performClick();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        DocumentActivityTest.awaitSale(sale);
        return sale;
    }

    @Test
    public void aTableSaleIsLockedWhileOpenAndHeldOnTheHubWhenLeft() throws Exception {
        SeededPos.seed("rest");
        Dependencies.getInstance(IConfiguration.class).load();
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        DocumentActivity sale = openTable(room, "2");
        // One product line, so the sale has something to hold when it is left.
        sale.productsView.getChildAt(0).performClick();
        // while the sale screen has it, the table is locked for this POS: no other POS opens it
        room.refreshState();
        awaitTable(room, "2\nTable locked at pos");

        // Leaving the sale holds it on the hub. The activity finishes only after work on the
        // looper, so isFinishing is polled.
        sale.onBackPressed();
        for (int i = 0; i < 100 && !sale.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sale.isFinishing());
        room.refreshState();
        DocumentActivity again = openTable(room, "2\nTable occupied");
        // The same document id shows the held sale was restored rather than a new one started.
        assertEquals(sale.getDocument().getHeader().getDocumentId(), again.getDocument().getHeader().getDocumentId());
        // The line added before the sale was left is still there, and a second product adds a
        // second line with no message box shown.
        assertEquals(1, again.linesView.getChildCount());
        again.productsView.getChildAt(1).performClick();
        assertFalse(again.messageBox.isVisible());
        assertEquals(2, again.linesView.getChildCount());
    }

    @Test
    public void aGreekTableLeftPrintsItsOrderTicket() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SeededPos.seed("greece");
            SeededPos.printer(SeededPos.RECEIPT_PRINTER, printer.getHost(), printer.getPort(), 0);
            Dependencies.getInstance(IConfiguration.class).load();
            RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
            DocumentActivity sale = openTable(room, "2");
            sale.productsView.getChildAt(0).performClick();
            sale.onBackPressed();
            // Polls until the sale screen is finishing and the printed text holds the order
            // ticket's number. Either can come first.
            for (int i = 0; i < 100 && !(sale.isFinishing() && printer.printed().contains("OT001-1")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(sale.isFinishing());
            assertTrue(printer.printed(), printer.printed().contains("OT001-1") && printer.printed().contains("Coffee"));
        }
    }

    @Test
    public void aTablesSalesHeldApartAreShownAsItsSplitsWithAWarning() throws Exception {
        SeededPos.seed("rest");
        Dependencies.getInstance(IConfiguration.class).load();
        DaoHub daoHub = Dependencies.getInstance(DaoHub.class);
        // two sales held for table 2 apart, under one alias and no split (as two portal orders for the table)
        for (int i = 0; i < 2; i++) {
            holdSaleOfTable2(daoHub);
        }
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        DocumentActivity sale = openTable(room, "2\nTable occupied");
        for (int i = 0; i < 100 && !sale.messageBox.isVisible(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // texts collects the texts shown in the message box.
        assertTrue(DocumentActivityTest.texts(sale.messageBox, new ArrayList<>()).contains("Sales of the table held apart: 2"));
        assertEquals("Sale  (Split 2)", sale.titleView.getText().toString());
    }

    /** A sale of room 1's table 2 held at the hub by POS 1. */
    private static void holdSaleOfTable2(DaoHub daoHub) throws Exception {
        // A random id on each call keeps repeated calls as separate held sales of the same table.
        Document held = new Document();
        held.getHeader().setDocumentId(UUID.randomUUID());
        held.getHeader().roomId = 1;
        held.getHeader().tableId = 2;
        held.getHeader().setDate(new Date());
        // Inserted as held by POS 1 with an empty SaleOrderNumber.
        daoHub.insertSale(daoHub.getConnection(), held, 1, new SaleOrderNumber());
    }

    /**
     * Counts the rows in PrintManager; 0 is the value given when the query yields none.
     */
    private static int printJobs(DaoHub dao) throws Exception {
        return dao.getConnection().getNumber("SELECT COUNT(*) FROM PrintManager", 0).go().intValue();
    }

    @Test
    public void aHeldTableReopenedKeepsItsNumberingAndSendsTheKitchenNoLineTwice() throws Exception {
        SeededPos.seed("rest");
        Dependencies.getInstance(IConfiguration.class).load();
        DaoHub dao = Dependencies.getInstance(DaoHub.class);
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        DocumentActivity sale = openTable(room, "1");
        // Clicks every product button captioned Sandwich, so one line goes to the kitchen.
        for (int i = 0; i < sale.productsView.getChildCount(); i++)
            if (((Button) sale.productsView.getChildAt(i)).getText().toString().equals("Sandwich"))
                sale.productsView.getChildAt(i).performClick();
        // held: the sandwich goes to the kitchen printer once
        sale.onBackPressed();
        // Polls until the hold has queued a print job.
        for (int i = 0; i < 100 && printJobs(dao) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, printJobs(dao));
        room.refreshState();
        DocumentActivity again = openTable(room, "1\nTable occupied");
        // the sale the hub gives back has no fiscal id, as a new one (its receipt prints by serie and number)
        assertEquals("", again.getDocument().getHeader().getIsoDocumentId());
        // sent to the kitchen again (as the total does), the lines already sent do not go twice
        again.controller.setSaleToKitchen();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, printJobs(dao));
    }

    @Test
    public void tableSelectorReturnsTheChosenTablesAndKeepsOtherReservationsOut() throws Exception {
        SeededPos.seed(LicenseType.REST);
        Dependencies.getInstance(IConfiguration.class).load();
        // The room and table lists pair by index. Table 1 of room 1 is this selection's
        // reservation, and table 2 of room 1 belongs to another one, which forbidTableReserved
        // keeps from being chosen.
        Intent request = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TableSelectorActivity.class)
                .putIntegerArrayListExtra("reservedRooms", new ArrayList<>(List.of(1)))
                .putIntegerArrayListExtra("reservedTables", new ArrayList<>(List.of(1)))
                .putIntegerArrayListExtra("otherReservedRooms", new ArrayList<>(List.of(1)))
                .putIntegerArrayListExtra("otherReservedTables", new ArrayList<>(List.of(2)))
                .putExtra("forbidTableReserved", true)
                .putExtra("isCustomerShown", true);
        TableSelectorActivity selector = Robolectric.buildActivity(TableSelectorActivity.class, request).setup().get();
        List<Button> tables = buttons(selector.getWindow().getDecorView(), new ArrayList<>());
        // The table reserved elsewhere shows as Reserved and is disabled.
        Button reserved = tables.stream().filter(b -> b.getText().toString().endsWith("Reserved")).findFirst().get();
        assertTrue(!reserved.isEnabled());
        tables.stream().filter(b -> b.getText().toString().equals("3")).findFirst().get().performClick();
        // Menu item 2 ends the selection and sets the result read next.
        selector.onMenuSelected(null, 2);
        Intent result = shadowOf(selector).getResultIntent();
        // The result keeps the table already reserved here and adds table 3, each with room 1 at
        // the same index.
        assertEquals(List.of(1, 3), result.getIntegerArrayListExtra("tableIds"));
        assertEquals(List.of(1, 1), result.getIntegerArrayListExtra("roomIds"));
        assertTrue(result.getBooleanExtra("isCustomerShown", false));
    }
}
