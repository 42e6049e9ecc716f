package icg.android.bakery.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import icg.android.bakery.delivery.model.DeliveryCommand;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.sync.CentralPos;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** The bakery's delivery: the day's orders from the central server, the customer list printed, a batch given and a delivery note made. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {

    /**
     * The format arguments, in order, are order id, number, customer id, customer name and whether
     * the line uses batches; each order has one line of 12 baguettes at 0.9.
     */
    private static final String ORDER = "<orderToServe><orderId>%s</orderId><serie>PE</serie><number>%d</number><customerId>%d</customerId>"
            + "<customerName>%s</customerName><city>Lleida</city><lines><orderToServeLine><productId>1</productId><productSizeId>1</productSizeId>"
            + "<productName>Baguette</productName><units>12</units><price>0.9</price><useBatch>%b</useBatch></orderToServeLine></lines></orderToServe>";

    /**
     * Runs up to 100 rounds of 50 ms; on timeout it returns quietly and the assertion that follows
     * reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The seeded POS's receipt printer at the stand-in. */
    public static void addPrinter(Connection db, StandInPrinter standIn) throws Exception {
        SeededPos.printer(SeededPos.RECEIPT_PRINTER, standIn.getHost(), standIn.getPort(), 0);
    }

    @Test
    public void chosenOrderIsServedWithItsDeliveryNote() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0); StandInPrinter printer = new StandInPrinter(0)) {
            Connection db = CentralPos.seed(central.getPort());
            addPrinter(db, printer);
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            // Order o-1 (number 7, customer 5) uses batches; o-2 (number 8, customer 6) does not.
            central.putRecord("saleOrders", "1", String.format(ORDER, "o-1", 7, 5, "Forn Pere", true));
            central.putRecord("saleOrders", "2", String.format(ORDER, "o-2", 8, 6, "Cafe Nou", false));

            DeliveryActivity activity = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
            waitFor(() -> activity.controller.getProcessor().getOrderDatasource().getOrders().size() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            OrderToServe order = activity.controller.getProcessor().getOrderDatasource().getOrders().get(0);
            assertEquals("Forn Pere", order.customerName);

            activity.frame.onCommand(DeliveryCommand.DELIVERY_PRINT, null);
            // Waiting for the second customer's name means the whole list has arrived; ISO-8859-1
            // maps each byte to one character.
            waitFor(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Cafe Nou"));
            // A list line is customer name, " - ", city, two spaces, then serie/number, here PE/7
            // for the first order.
            assertTrue(new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Forn Pere - Lleida  PE/7"));

            // the order's baguettes are kept by batches: serving asks for the batch first
            activity.frame.onCellClick(null, 1, order);
            activity.onMenuSelected(null, 4);
            shadowOf(Looper.getMainLooper()).idle();
            // No Sale row of DocumentTypeId 10 exists yet, since the batch is still missing.
            assertEquals(0, db.getNumber("SELECT COUNT(*) FROM Sale WHERE DocumentTypeId = 10").go().intValue());

            activity.frame.onCellClick(null, 0, order.lines.get(0));
            assertEquals(View.VISIBLE, activity.batchFrame.getVisibility());
            activity.batchFrame.onSoftKeyClicked("4");
            activity.batchFrame.onSoftKeyClicked("2");
            // Keys 4 and 2 build the batch and command 3 confirms it, giving "42".
            activity.batchFrame.onCommand(3, null);
            assertEquals("42", order.lines.get(0).batch);

            activity.onMenuSelected(null, 4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.deliveryNotesFrame.getVisibility());
            // The note goes to the order's customer 5 with serie AL1 and number 1, and its line
            // keeps the 12 units.
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE DocumentTypeId = 10 AND Serie = 'AL1' AND Number = 1 AND CustomerId = 5").go().intValue());
            assertEquals(12, db.getNumber("SELECT Units FROM SaleLine").go().intValue());
            assertNotNull(order.deliveryNoteId);
        }
    }

    @Test
    public void bakerySeedHasTheDaysOrderServedWithItsNote() throws Exception {
        SeededPos.seed("bakery");
        icg.android.start.RunServers.start("bakery");
        try {
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            DeliveryActivity activity = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
            waitFor(() -> activity.controller.getProcessor().getOrderDatasource().getOrders().size() == 1);
            OrderToServe order = activity.controller.getProcessor().getOrderDatasource().getOrders().get(0);
            assertEquals("Laura Garcia", order.customerName);
            activity.frame.onCellClick(null, 1, order);
            activity.onMenuSelected(null, 4);
            waitFor(() -> activity.controller.getProcessor().getDeliveryNotes().size() == 1);
            assertEquals(1, activity.controller.getProcessor().getDeliveryNotes().size());
        } finally {
            icg.android.start.RunServers.stop();
        }
    }
}
