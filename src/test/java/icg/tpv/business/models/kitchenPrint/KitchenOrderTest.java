/*
 * Tests how a sale's lines reach kitchen printers and kitchen screens. Each test starts from a
 * fresh POS with the kitchen modules and coffee placed in situation 1, adds a printer (device 5),
 * a screen (device 6) or both for situation 1, reloads the configuration and saves an open sale
 * with openSale. Printing runs in two stages: KitchenPrintManager builds the lines and stores
 * jobs, which waitForJobs polls for, then PrintManagerMonitor sends pending jobs to a local
 * printer server. Screens go through KitchenScreenManager's spooler and shipToScreens. Failure
 * tests use a closed port and check the error popups on the sale screens.
 */
package icg.tpv.business.models.kitchenPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;

import icg.android.document.DocumentActivity;
import icg.android.document.kitchenPrinterErrorPopup.KitchenPrinterErrorPopup;
import icg.android.document.kitchenPrinterErrorPopup.KitchenPrinterView;
import icg.android.document.kitchenPrinterErrorPopup.KitchenPrintersViewer;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.services.PrintManagerMonitor;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.MarchOrderCommand;
import icg.tpv.business.models.saleOnHold.MarchOrderProcess;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.kitchenscreen.StandInKitchenScreen;
import standin.printer.StandInPrinter;

/** A sale's lines sent to the kitchen: the kitchen printer of the product's situation and the kitchen screen. */
@RunWith(RobolectricTestRunner.class)
public class KitchenOrderTest {

    /**
     * Rebuilt by seed before each test.
     */
    private SalePos pos;

    @Before
    public void seed() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        // a restaurant POS with kitchen printing (module 3) and kitchen screens (module 8); the shop has 2 situations
        pos.sql("UPDATE Pos SET Modules = ? WHERE PosId = 1", "e00100001");
        pos.sql("INSERT INTO ShopConfiguration (ShopId, ConfigurationId, IntValue) VALUES (1, 36, 2)");
        // Only coffee has a situation here; water gets none, so its sale prints nothing, and the
        // course test adds the croissant to situation 1 itself.
        pos.sql("INSERT INTO ProductSituation (ProductId, ShopId, SituationId) VALUES (?, 1, 1)", SalePos.COFFEE);
    }

    private void kitchenPrinter(String host, int port) throws Exception {
        kitchenPrinter(host, port, false);
    }

    /**
     * A network ESC/POS printer of 42 columns and 512 dots per row for situation 1; graphicMode
     * makes it print the ticket as an image.
     */
    private void kitchenPrinter(String host, int port, boolean graphicMode) throws Exception {
        PrinterDevice printer = new PrinterDevice();
        printer.graphicMode = graphicMode;
        printer.horizontalDots = 512;
        printer.connection = 1;
        printer.setIpAddress(host);
        printer.ipPort = port;
        printer.numCols = 42;
        // Situation 1 matches the coffee's, which routes coffee lines to this printer.
        printer.situation = 1;
        printer.setModel(ResourceGetter.Printer.ESCPOS.getName());
        // DeviceFactory turns the printer's fields into the configuration rows inserted below
        // under device 5.
        Device device = DeviceFactory.loadDeviceFromPrinter(printer);
        pos.sql("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (5, 9, 'Grill', 1)");
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
            pos.get(DaoDevice.class).insertDeviceConfiguration(5, configuration);
    }

    /**
     * A kitchen screen, device 6, for situation 1 at the given host and port, written as raw
     * configuration rows 1 to 5.
     */
    private void kitchenScreen(String host, int port) throws Exception {
        pos.sql("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (6, 11, 'Grill screen', 1)");
        // settings in name order: deviceName, ipAddress, isOffLine, port, situation
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, StringValue) VALUES (6, 1, 'Grill screen')");
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, StringValue) VALUES (6, 2, ?)", host);
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, BooleanValue) VALUES (6, 3, FALSE)");
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, IntValue) VALUES (6, 4, ?)", port);
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, IntValue) VALUES (6, 5, 1)");
    }

    /** A sale of the product (course 1) and the given more lines (a modifier level: its modifiers), saved open. */
    private Document openSale(int product, String name, double units, DocumentLine... more) throws Exception {
        Document sale = new Document();
        sale.setNew(true);
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().shopId = 1;
        sale.getHeader().posId = 1;
        sale.getHeader().alias = "Bar 4";
        sale.getHeader().isTaxIncluded = true;
        sale.getHeader().setDate(new Date());
        sale.getHeader().setTime(new Date());
        DocumentLine line = new DocumentLine();
        line.lineNumber = 1;
        line.setUnits(units);
        line.productId = product;
        line.productSizeId = product;
        // Course 1; the course test gives the croissant course 2 to tell the two apart.
        line.kitchenOrder = 1;
        line.setNewLineId();
        line.setDocumentId(sale.getHeader().getDocumentId());
        line.setPrice(new BigDecimal("2.00"));
        line.setProductName(name);
        line.setDescription("");
        sale.getLines().add(line);
        // Lines with a modifier level go under the main line as its modifiers; the others become
        // lines of their own in the sale.
        for (DocumentLine other : more) {
            other.setDocumentId(sale.getHeader().getDocumentId());
            (other.modifierLevel > 0 ? line.getModifiers() : sale.getLines()).add(other);
        }
        // Saved without totalizing, so the sale stays open when the kitchen managers read it by
        // id.
        pos.get(DaoSale.class).saveSale(sale);
        return sale;
    }

    /**
     * Jobs may be stored after generatePrintJobs returns; this polls every 50 ms for up to 10
     * seconds and returns false if fewer than count jobs appear.
     */
    private static boolean waitForJobs(DaoPrintManager jobs, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (jobs.getJobs().size() >= count)
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void saleLinesReachTheKitchenPrinterAndScreen() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0); StandInKitchenScreen screen = new StandInKitchenScreen(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort());
            kitchenScreen(screen.getHost(), screen.getPort());
            pos.loadConfiguration();
            Document sale = openSale(SalePos.COFFEE, "Coffee", 2);
            UUID saleId = sale.getHeader().getDocumentId();

            KitchenPrintManager kitchen = pos.get(KitchenPrintManager.class);
            // True because the coffee line has situation 1; productWithoutSituationPrintsNothing
            // shows the false case.
            assertTrue(kitchen.buildSaleKitchenLines(saleId, null, "", "Bar 4"));
            kitchen.generatePrintJobs();
            DaoPrintManager jobs = pos.get(DaoPrintManager.class);
            assertTrue(waitForJobs(jobs, 1));
            // Returns how many jobs went out: 1 here, and 0 when the printer does not answer.
            assertEquals(1, pos.get(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
            String ticket = "";
            // The bytes arrive in pieces; each round asks for 100 bytes more, up to 3900, waiting
            // 300 ms, until the product's name shows. ISO-8859-1 maps each byte to one character,
            // so printer control bytes never break the decoding.
            for (int size = 100; size < 4000 && !ticket.contains("COFFEE"); size += 100)
                ticket = new String(printer.await(size, 300), StandardCharsets.ISO_8859_1);
            assertTrue(ticket, ticket.contains("COFFEE"));
            // The alias is accepted either upper-cased or as written.
            assertTrue(ticket, ticket.contains("BAR 4") || ticket.contains("Bar 4"));

            KitchenScreenManager screens = pos.get(KitchenScreenManager.class);
            assertTrue(screens.isActive());
            // The sale is queued for the screens here; shipToScreens then sends it.
            assertTrue(screens.sendSaleToSpooler(saleId, null));
            screens.shipToScreens();
            String order = screen.await("2", 10000);
            assertNotNull(order);
            // The screen gets the product's name as written, while the printed ticket has it
            // upper-cased.
            assertTrue(order, order.contains("Coffee"));
        }
    }

    /** Water chosen as the coffee's modifier: a product of no translation, the line of no description or size name. */
    private static DocumentLine waterAsModifier() {
        DocumentLine water = new DocumentLine();
        water.lineNumber = 2;
        water.setUnits(1);
        water.productId = SalePos.WATER;
        water.productSizeId = SalePos.WATER;
        water.modifierLevel = 1;
        water.modifierParentLineNumber = 1;
        water.setNewLineId();
        water.setPrice(BigDecimal.ZERO);
        water.setDescription("");
        return water;
    }

    @Test
    public void aLinesModifiersArePrintedUnderItOnTheKitchenTicket() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort());
            pos.loadConfiguration();
            Document sale = openSale(SalePos.COFFEE, "Coffee", 1, waterAsModifier());
            KitchenPrintManager kitchen = pos.get(KitchenPrintManager.class);
            assertTrue(kitchen.buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
            kitchen.generatePrintJobs();
            assertTrue(waitForJobs(pos.get(DaoPrintManager.class), 1));
            assertEquals(1, pos.get(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
            String ticket = "";
            for (int size = 100; size < 4000 && !ticket.contains("Water"); size += 100)
                ticket = new String(printer.await(size, 300), StandardCharsets.ISO_8859_1);
            // The modifier is printed after its parent: Water's position follows COFFEE's; if
            // Water were absent, indexOf would give -1 and the check would fail.
            assertTrue(ticket, ticket.indexOf("Water") > ticket.indexOf("COFFEE"));
        }
    }

    @Test
    public void aLinesModifiersReachTheKitchenScreenWithTheirProductsName() throws Exception {
        try (StandInKitchenScreen screen = new StandInKitchenScreen(0)) {
            kitchenScreen(screen.getHost(), screen.getPort());
            pos.loadConfiguration();
            Document sale = openSale(SalePos.COFFEE, "Coffee", 1, waterAsModifier());
            KitchenScreenManager screens = pos.get(KitchenScreenManager.class);
            assertTrue(screens.sendSaleToSpooler(sale.getHeader().getDocumentId(), null));
            screens.shipToScreens();
            String order = screen.await("2", 10000);
            assertNotNull(order);
            // The order is JSON: a non-empty Modifiers array whose description starts with the
            // modifier's product name, since the line's own description is empty.
            assertTrue(order, order.contains("\"Modifiers\":[{") && order.contains("\"Description\":\"Water"));
        }
    }

    @Test
    public void productWithoutSituationPrintsNothing() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort());
            pos.loadConfiguration();
            Document sale = openSale(SalePos.WATER, "Water", 1);
            // Water has no ProductSituation row, so no kitchen lines are built and no job is
            // stored.
            assertFalse(pos.get(KitchenPrintManager.class).buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
            assertTrue(pos.get(DaoPrintManager.class).getJobs().isEmpty());
        }
    }

    @Test
    public void kitchenPrinterThatDoesNotAnswerKeepsTheTicketAndShowsTheErrorPopup() throws Exception {
        int closedPort;
        // The socket is closed as soon as its free port is read, so nothing listens there and the
        // printer connection fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        kitchenPrinter("127.0.0.1", closedPort);
        pos.loadConfiguration();
        // the total screen of a sale is open (its TotalController hears the kitchen print manager)
        Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
        DocumentActivity saleScreen = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
        saleScreen.addProduct(SalePos.COFFEE);
        saleScreen.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        // The total button only records the intent; Robolectric does not start activities by
        // itself, so the totalization screen is built from the intent the sale screen started.
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(saleScreen).getNextStartedActivity()).setup().get();
        // A separate sale saved open; the one on screen only keeps the total screen in front to
        // hear the failure.
        Document sale = openSale(SalePos.COFFEE, "Coffee", 1);
        KitchenPrintManager kitchen = pos.get(KitchenPrintManager.class);
        assertTrue(kitchen.buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
        kitchen.generatePrintJobs();
        DaoPrintManager jobs = pos.get(DaoPrintManager.class);
        assertTrue(waitForJobs(jobs, 1));
        // Nothing could be sent, so no job went out and the job stays stored with state 2 and a
        // non-empty error message.
        assertEquals(0, pos.get(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
        assertEquals(2, jobs.getJobs().get(0).state);
        assertFalse(jobs.getJobs().get(0).errorMessage.isEmpty());

        // the sale's screen shows the kitchen printer error popup with the printer's situation and message
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(total.kitchenPrinterErrorPopup.isVisible());
        // View 80 is the popup's printer list; it holds one row for the one failing printer.
        KitchenPrintersViewer viewer = total.kitchenPrinterErrorPopup.findViewById(80);
        assertEquals(1, viewer.getResult().size());
        // The viewer's first child holds the rows.
        KitchenPrinterView row = (KitchenPrinterView) ((android.view.ViewGroup) viewer.getChildAt(0)).getChildAt(0);
        assertEquals(1, row.getDataContext().situation);
        assertEquals(jobs.getJobs().get(0).errorMessage, row.getDataContext().errorMessage);

        // the row's off-line box takes a touch on the screen: the dark layer stays behind the popup
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Tapped through the decor view at the off-line box's offset (35, 80), scaled for the
        // screen, from the row's window position, so the touch passes through every layer above
        // the row.
        tap(total.getWindow().getDecorView(), at[0] + ScreenHelper.getScaled(35), at[1] + ScreenHelper.getScaled(80));
        assertTrue(row.getDataContext().isOffLine);
    }

    /**
     * A press and a release 50 ms later at one point, both sent to the given view.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void printersMarkedOffLineInTheErrorPopupAreReportedOffLine() {
        // A bare activity is enough to host the popup.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        KitchenPrinterErrorPopup popup = new KitchenPrinterErrorPopup(screen, null);
        // LinkedHashMap keeps printer 1 before printer 2, so the rows match the taps below.
        Map<Integer, String> printers = new LinkedHashMap<>();
        printers.put(1, "Grill does not answer");
        printers.put(2, "Bar does not answer");
        popup.setDataSource(printers);
        Map<Integer, Boolean> reported = new HashMap<>();
        // Only a retry copies the result, each situation with its off-line flag.
        popup.setOnKitchenPrinterErrorPopupListener((result, retry) -> {
            if (retry)
                reported.putAll(result);
        });
        ViewGroup rows = (ViewGroup) ((KitchenPrintersViewer) popup.findViewById(80)).getChildAt(0);
        // View 30 is the popup's action button.
        TextView retry = (TextView) popup.getViewById(30);

        // a row's off-line box, below its message
        tap(rows.getChildAt(0), ScreenHelper.getScaled(35), ScreenHelper.getScaled(80));
        // With one of the two printers off-line the button reads Retry.
        assertEquals(MsgCloud.getMessage("Retry"), retry.getText().toString());
        tap(rows.getChildAt(1), ScreenHelper.getScaled(35), ScreenHelper.getScaled(80));
        // With both marked off-line it reads Accept.
        assertEquals(MsgCloud.getMessage("Accept"), retry.getText().toString());
        // A second tap clears printer 2's mark again.
        tap(rows.getChildAt(1), ScreenHelper.getScaled(35), ScreenHelper.getScaled(80));
        popup.onButtonClick(retry);
        // The retry reports printer 1 off-line and printer 2 on-line.
        assertEquals(Boolean.TRUE, reported.get(1));
        assertEquals(Boolean.FALSE, reported.get(2));
    }

    @Test
    public void kitchenScreenThatDoesNotAnswerIsListedOnTheSaleScreenToShipAgain() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        kitchenScreen("127.0.0.1", closedPort);
        pos.loadConfiguration();
        // the sale screen is in front (its DocumentController hears the kitchen screens)
        Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1);
        DocumentActivity saleScreen = Robolectric.buildActivity(DocumentActivity.class, saleIntent).setup().get();
        KitchenScreenManager screens = pos.get(KitchenScreenManager.class);
        assertTrue(screens.sendSaleToSpooler(openSale(SalePos.COFFEE, "Coffee", 1).getHeader().getDocumentId(), null));
        screens.shipToScreens();
        // Two rounds: the first shows the popup after the failed send, the second after Retry
        // ships the order again.
        for (int i = 0; i < 2; i++) {
            // Waits up to 200 × 50 ms, idling the main looper each time so the posted popup can
            // appear.
            for (int wait = 0; wait < 200 && !saleScreen.kitchenErrorPopup.isVisible(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            KitchenPrintersViewer viewer = saleScreen.kitchenErrorPopup.findViewById(80);
            KitchenPrinterView row = (KitchenPrinterView) ((android.view.ViewGroup) viewer.getChildAt(0)).getChildAt(0);
            assertEquals(1, row.getDataContext().situation);
            assertFalse(row.getDataContext().errorMessage.isEmpty());
            // Retry ships the order again: the screen still does not answer, and the popup lists it again
            saleScreen.kitchenErrorPopup.onButtonClick(saleScreen.kitchenErrorPopup.getViewById(30));
            // Retry hides the popup before the order is shipped again.
            assertFalse(saleScreen.kitchenErrorPopup.isVisible());
        }
    }

    @Test
    public void marchingACourseSendsOnlyItsLines() throws Exception {
        // The croissant shares situation 1 with the coffee, so only the course keeps it off the
        // ticket.
        pos.sql("INSERT INTO ProductSituation (ProductId, ShopId, SituationId) VALUES (?, 1, 1)", SalePos.CROISSANT);
        try (StandInPrinter printer = new StandInPrinter(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort());
            pos.loadConfiguration();
            DocumentLine croissant = new DocumentLine();
            croissant.lineNumber = 2;
            croissant.setUnits(1);
            croissant.productId = SalePos.CROISSANT;
            croissant.productSizeId = SalePos.CROISSANT;
            // Course 2, while openSale's coffee line is course 1.
            croissant.kitchenOrder = 2;
            croissant.setNewLineId();
            croissant.setPrice(new BigDecimal("1.50"));
            croissant.setDescription("");
            Document sale = openSale(SalePos.COFFEE, "Coffee", 1, croissant);

            // The march process is wired by hand with the configuration, the audit manager and
            // both kitchen managers.
            MarchOrderProcess march = new MarchOrderProcess(pos.get(HubProxy.class));
            march.setConfiguration(pos.get(IConfiguration.class));
            march.setGlobalAuditManager(pos.get(GlobalAuditManager.class));
            march.setMarchOrderCommand(new MarchOrderCommand(pos.get(KitchenScreenManager.class), pos.get(KitchenPrintManager.class)));
            List<Document> sales = new ArrayList<>();
            sales.add(sale);
            // Marches course 2 of the sale; only the croissant line belongs to it.
            march.marchOrder(sales, 2, false);

            DaoPrintManager jobs = pos.get(DaoPrintManager.class);
            assertTrue(waitForJobs(jobs, 1));
            assertEquals(1, pos.get(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
            String ticket = "";
            for (int size = 100; size < 4000 && !ticket.contains("CROISSANT"); size += 100)
                ticket = new String(printer.await(size, 300), StandardCharsets.ISO_8859_1);
            assertTrue(ticket, ticket.contains("CROISSANT"));
            assertFalse(ticket, ticket.contains("COFFEE"));
        }
    }

    @Test
    public void graphicKitchenPrinterGetsTheTicketAsAnImage() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort(), true);
            pos.loadConfiguration();
            Document sale = openSale(SalePos.COFFEE, "Coffee", 2);
            KitchenPrintManager kitchen = pos.get(KitchenPrintManager.class);
            assertTrue(kitchen.buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
            kitchen.generatePrintJobs();
            DaoPrintManager jobs = pos.get(DaoPrintManager.class);
            assertTrue(waitForJobs(jobs, 1));
            assertEquals(1, pos.get(PrintManagerMonitor.class).printPendingJobs(RuntimeEnvironment.getApplication()));
            // an image of 512 dots a row, not the product's name as text
            String ticket = new String(printer.await(4000, 3000), StandardCharsets.ISO_8859_1);
            assertTrue(ticket.length() >= 4000);
            assertFalse(ticket.contains("COFFEE"));
        }
    }

    @Test
    public void situationLimitedToOtherTablesIsNotPrintedForThisOne() throws Exception {
        // Situation 1 on POS 1 is limited to table 1 of room 1.
        pos.sql("INSERT INTO SituationByTable (PosId, Situation, RoomId, TableId) VALUES (1, 1, 1, 1)");
        try (StandInPrinter printer = new StandInPrinter(0)) {
            kitchenPrinter(printer.getHost(), printer.getPort());
            pos.loadConfiguration();
            Document sale = openSale(SalePos.COFFEE, "Coffee", 1);
            // Set straight in the Sale table: room 1, table 2, a table the situation does not
            // cover.
            pos.sql("UPDATE Sale SET RoomId = 1, TableId = 2 WHERE SaleId = ?", sale.getHeader().getDocumentId());
            assertFalse(pos.get(KitchenPrintManager.class).buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
            // the same sale at table 1 goes to the kitchen
            pos.sql("UPDATE Sale SET TableId = 1 WHERE SaleId = ?", sale.getHeader().getDocumentId());
            assertTrue(pos.get(KitchenPrintManager.class).buildSaleKitchenLines(sale.getHeader().getDocumentId(), null, "", "Bar 4"));
        }
    }
}
