/*
 * Runs the production screen under Robolectric against a central server seeded with production,
 * label design and product records. The first test also registers a printer in the seeded
 * database. Each test waits for the controller's ProductionListModel to report pending
 * productions, then acts by tapping fixed screen positions or by calling the model directly. It
 * then checks the started intent, the bytes the printer received, or the grid's rows. waitFor
 * idles the main looper between polls so background loads and prints can finish.
 */
package icg.android.bakery.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static icg.android.reservationNew.ReservationActivityTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.delivery.DeliveryActivityTest;
import icg.android.print.PrintManagement;
import icg.android.purchase.PurchaseActivity;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.production.Production;
import icg.tpv.sync.CentralPos;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** The bakery's production: the day's productions from the central server, a new one planned, the list printed and a production's labels printed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProductionActivityTest {

    /**
     * Polls done up to 100 times, 50 ms apart, idling the main looper after each sleep. It returns
     * quietly after about 5 seconds without failing, so callers assert the condition themselves.
     * waitFor(() -> false) therefore serves as a plain 5 second pause that keeps draining the
     * looper.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void productionListAndLabelsArePrinted() throws Exception {
        // The printer is added to the seeded database before the configuration is loaded, so
        // PrintManagement is initialized from a configuration that already includes it.
        try (StandInCentralServer central = new StandInCentralServer(0); StandInPrinter printer = new StandInPrinter(0)) {
            Connection db = CentralPos.seed(central.getPort());
            DeliveryActivityTest.addPrinter(db, printer);
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            PrintManagement.initializePrintManagement(configuration);
            // The record gives 40 units of measure u in series P1 number 3, with one production
            // line of 12.5 units of Flour.
            central.putRecord("production", "1", "<production><docId>1</docId><docLineId>1</docLineId><productId>1</productId><productSizeId>1</productSizeId>"
                    + "<productName>Baguette</productName><measure>u</measure><units>40</units><serie>P1</serie><number>3</number>"
                    + "<productionLines><productionLine><productId>2</productId><productName>Flour</productName><units>12.5</units></productionLine></productionLines></production>");
            // Design 7 has one field of type 50. Product 1's label data below names labelDesignId
            // 7, which links the product to this design for the label popup.
            central.putRecord("labelDesign", "7", "<labelDesign><labelDesignId>7</labelDesignId><description>Bread 40x30</description><width>40</width><height>30</height>"
                    + "<labelFields><labelField><labelFieldType>50</labelFieldType><x>2</x><y>2</y><width>36</width><height>8</height><fontSize>12</fontSize></labelField></labelFields></labelDesign>");
            // the product's last cost first, as the central server also holds it
            central.putRecord("products", "cost1", "<cost><productId>1</productId><productSizeId>1</productSizeId><lastCost>0.40</lastCost></cost>");
            // Both product records go into the same products collection under different keys,
            // cost1 and 1.
            central.putRecord("products", "1", "<labelProductData><productId>1</productId><product><labelDesignId>7</labelDesignId><name>Baguette</name></product></labelProductData>");

            ProductionActivity activity = Robolectric.buildActivity(ProductionActivity.class).setup().get();
            // The cast requires the activity to build a ProductionFrame2 for this configured
            // screen; printLabelPopup is read from it below.
            ProductionFrame2 frame = (ProductionFrame2) activity.frame;
            // the day's list: one pending production, the first one chosen (its buttons then act on it)
            waitFor(() -> activity.controller.productionListDatasource.getFilter().pendingCount > 0);
            assertEquals(1, activity.controller.productionListDatasource.getFilter().pendingCount);
            Production production = activity.controller.productionListDatasource.getProductionList().get(0);
            // Units, measure and serie-number are joined: 40, u and P1-3 give "40 u   P1-3".
            assertEquals("40 u   P1-3", production.getUnitsAndDocument());

            // Add new: a document of type 35 in the purchase screen
            tap(activity, 1057, 35);
            ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
            // DocumentType is read with a default of 0, so a missing extra fails this check rather
            // than throwing.
            assertEquals(35, purchase.intent.getIntExtra("DocumentType", 0));

            // Print all: the day's list
            tap(activity, 832, 35);
            // Printer bytes are decoded as ISO-8859-1, which maps every byte to one char, so
            // control bytes cannot break the decoding.
            waitFor(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Baguette"));
            String list = new String(printer.received(), StandardCharsets.ISO_8859_1);
            // Checks the units right-aligned in an eight-character column ("      40") and the
            // measure placed before the product name, rather than comparing whole lines.
            assertTrue(list.contains("      40") && list.contains("  u Baguette"));
            // The byte count after the list is kept so the label print is measured only by what
            // arrives beyond it.
            int listBytes = printer.received().length;

            // Labels (the production's purple button): the designs, the product's own chosen and drawn as the popup opens, printed
            tap(activity, 1185, 101);
            waitFor(() -> frame.printLabelPopup.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, frame.printLabelPopup.getVisibility());
            // A fixed pause lets the popup choose and draw the product's design before its print
            // button is tapped.
            waitFor(() -> false);
            tap(activity, 720, 607);
            // Growth of more than 1000 bytes past the list is taken as the labels having printed;
            // their content is not inspected.
            waitFor(() -> printer.received().length > listBytes + 1000);
            assertTrue(printer.received().length > listBytes + 1000);
        }
    }

    @Test
    public void aProductNameTypedStillFiltersTheNextDaysList() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            // Two pending productions on separate lines of document 1: Baguette with 40 units and
            // Croissant with 20 units.
            central.putRecord("production", "1", "<production><docId>1</docId><docLineId>1</docLineId><productId>1</productId><productSizeId>1</productSizeId><productName>Baguette</productName><units>40</units></production>");
            central.putRecord("production", "2", "<production><docId>1</docId><docLineId>2</docLineId><productId>2</productId><productSizeId>2</productSizeId><productName>Croissant</productName><units>20</units></production>");

            ProductionActivity activity = Robolectric.buildActivity(ProductionActivity.class).setup().get();
            ProductionListModel productions = activity.controller.productionListDatasource;
            waitFor(() -> productions.getFilter().pendingCount == 2);
            // The lowercase "crois" must still select Croissant, so the filter matches part of the
            // name regardless of case. setNextDate then reloads the list for the next day while
            // that name filter stays set.
            productions.setProductName("crois");
            productions.setNextDate();
            // No state is polled here, so the full pause gives the reload time to reach the grid
            // before it is inspected.
            waitFor(() -> false);
            // GridViewer keeps its rows in a private field that is read through reflection.
            // Renaming that field makes this test throw NoSuchFieldException.
            Field rows = GridViewer.class.getDeclaredField("rows");
            rows.setAccessible(true);
            assertEquals(1, ((List<?>) rows.get(((ProductionFrame2) activity.frame).productionGrid)).size());
        }
    }
}
