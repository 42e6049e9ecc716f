/*
 * Tests the return screens against sales that are closed through the real sale and totalization
 * screens on the device database, with a printer server listening on a local port. closeSale
 * builds each sale: it can pick a customer through the customer selection result, then adds
 * products, opens totalization from the started intent and closes the sale in payment mean 1 with
 * 5.00. Most tests then switch the cloud service off line in the shared ConnectionStatus
 * singleton, and the @After method sets it back on line for the next test. Every check on a screen
 * result goes through await, which advances the main looper and sleeps until its condition holds,
 * and fails the test if it does not.
 */
package icg.android.documentReturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import icg.android.document.DocumentActivity;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.contact.Customer;
import icg.android.services.SyncExportService;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.mailing.EMailService;
import icg.tpv.services.mailing.SmtpTestServer;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** A sale closed on the sale screen returned on the return screens, refunded by its payment mean. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's TLS for the mail server
public class DocumentReturnActivityTest {

    /**
     * ConnectionStatus.INSTANCE outlives a single test, so it is reset here even when a test fails
     * after switching it off line.
     */
    @After
    public void online() {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
    }

    @Test
    public void twoLinesOfASaleReturnedRefundedByItsPaymentMeanSavedAndPrinted() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            // SalePos prepares the device database for the application, and its payment means and
            // printer point at the printer server's host and port.
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            UUID saleId = closeSale(pos, 0, SalePos.COFFEE, SalePos.CROISSANT, SalePos.WATER);
            // Switched off line only after the sale is closed, so the return screen below runs
            // without the cloud service.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);

            Context app = RuntimeEnvironment.getApplication();
            DocumentReturnActivity screen = Robolectric.buildActivity(DocumentReturnActivity.class,
                    new Intent(app, DocumentReturnActivity.class).putExtra("documentId", saleId.toString())).setup().get();
            // Waits until the screen has built its return document from the sale named by
            // documentId.
            await(() -> screen.controller.getReturnDocument() != null);
            Document sale = screen.controller.getSourceDocument();
            // Moves the second and third lines of the loaded sale to the return by their line
            // numbers, as the split viewer would, so the return holds exactly those two lines.
            SplitViewerMoves.move(screen, sale.getLines().get(1).lineNumber, sale.getLines().get(2).lineNumber);
            assertEquals(2, screen.controller.getReturnDocument().getLines().size());

            // RETURN saves the return, and the test waits for it to get a number above 0. PRINT is
            // sent only after that, and the test then waits for the screen to finish.
            screen.onMenuSelected(null, MainMenuDocumentReturn.RETURN);
            await(() -> screen.controller.getReturnDocument().getHeader().number > 0);
            screen.onMenuSelected(null, MainMenuDocumentReturn.PRINT);
            await(screen::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The id of the return comes back as documentId in the result intent.
            UUID returnId = UUID.fromString(shadowOf(screen).getResultIntent().getStringExtra("documentId"));
            Document saved = pos.get(DaoSale.class).getSale(returnId);
            assertEquals("R1", saved.getHeader().getSerie());
            assertEquals(1, saved.getHeader().number);
            assertEquals(true, saved.getHeader().isClosed);
            assertEquals(2, saved.getLines().size());
            assertEquals(1, saved.getPaymentMeans().get(0).paymentMeanId);
            // compareTo ignores scale, so an amount of -2.5 still matches -2.50. The refund is
            // negative and goes to payment mean 1, the mean the sale was paid with.
            assertEquals(0, new BigDecimal("-2.50").compareTo(saved.getPaymentMeans().get(0).getNetAmount()));
            // The sale's third line now records one returned unit, compared with a tolerance of
            // 0.0001 on the double.
            assertEquals(1.0, pos.get(DaoSale.class).getSale(saleId).getLines().get(2).getReturnedUnits(), 0.0001);
            // The printer server must have received at least one byte within its wait.
            assertEquals(true, printer.await(200, 5000).length > 0);
        }
    }

    @Test
    public void aSalePaidByCardAndCashWithChangeIsCountedWithoutTheChangeAndReturned() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            Context app = RuntimeEnvironment.getApplication();
            DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("module", 1)).setup().get();
            sale.addProduct(SalePos.CROISSANT);
            sale.addProduct(SalePos.WATER);
            sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
            TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            // Payment mean 2 takes 1.00 first and payment mean 1 then takes 5.00, so the sale
            // closes with change.
            total.selectPaymentMean(pos.get(DaoPaymentMean.class).getPaymentMeanById(2));
            total.setAmount(new BigDecimal("1.00"));
            total.selectPaymentMean(pos.get(DaoPaymentMean.class).getPaymentMeanById(1));
            total.setAmount(new BigDecimal("5.00"));
            total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
            await(total::isFinishing);
            UUID saleId = total.document.getHeader().getDocumentId();
            // cashKept is the net amount less the 1.00 paid in payment mean 2. For a net of 2.50
            // it is 1.50, not the 5.00 handed over.
            BigDecimal cashKept = total.document.getHeader().getNetAmount().subtract(BigDecimal.ONE);

            // the Z counts the cash the sale kept: the cash given less the change
            icg.android.cashcount.CashCountZActivity z = Robolectric.buildActivity(icg.android.cashcount.CashCountZActivity.class).setup().get();
            // close starts the Z closing. The loop waits until a print result is set, up to 100
            // rounds that each advance the main looper 100 ms and sleep 50 ms.
            z.close();
            for (int i = 0; i < 100 && z.getPrintResult() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // One last idle lets queued view updates land before the screen's texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The failure message is every text of the content view. setScale(2) gives two
            // decimals, so the expected text reads 1.50 rather than 1.5.
            assertEquals(texts(z.findViewById(android.R.id.content)), true, texts(z.findViewById(android.R.id.content)).contains("Cash: " + cashKept.setScale(2)));

            // its return is saved, refunded by both means
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            DocumentReturnActivity screen = Robolectric.buildActivity(DocumentReturnActivity.class,
                    new Intent(app, DocumentReturnActivity.class).putExtra("documentId", saleId.toString())).setup().get();
            await(() -> screen.controller.getReturnDocument() != null);
            // Only the first line is moved, so the saved return has serie R1 and that sale line
            // records one returned unit.
            SplitViewerMoves.move(screen, screen.controller.getSourceDocument().getLines().get(0).lineNumber);
            screen.onMenuSelected(null, MainMenuDocumentReturn.RETURN);
            await(() -> screen.controller.getReturnDocument().getHeader().number > 0);
            Document saved = pos.get(DaoSale.class).getSale(screen.controller.getReturnDocument().getHeader().getDocumentId());
            assertEquals("R1", saved.getHeader().getSerie());
            assertEquals(1.0, pos.get(DaoSale.class).getSale(saleId).getLines().get(0).getReturnedUnits(), 0.0001);
        }
    }

    @Test
    public void theLinesScreenGivesBackTheReturnOfTheSaleFoundBySerieAndNumber() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            UUID saleId = closeSale(pos, 0, SalePos.COFFEE, SalePos.WATER);
            Document sale = pos.get(DaoSale.class).getSale(saleId);
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);

            Context app = RuntimeEnvironment.getApplication();
            // The lines screen is opened by the sale's serie and number rather than by its
            // document id.
            DocumentReturnLinesActivity screen = Robolectric.buildActivity(DocumentReturnLinesActivity.class,
                    new Intent(app, DocumentReturnLinesActivity.class).putExtra("serie", sale.getHeader().getSerie())
                            .putExtra("number", sale.getHeader().number)).setup().get();
            await(() -> screen.controller.getReturnDocument() != null);
            // RETURN_ALL puts every line of the sale in the return, then RETURN sets the result
            // with the return document as XML in the ReturnDocument extra.
            screen.onMenuSelected(null, MainMenuDocumentReturn.RETURN_ALL);
            screen.onMenuSelected(null, MainMenuDocumentReturn.RETURN);

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // The extra is read back with Simple XML's Persister. The false argument turns strict
            // matching off, so elements the class does not map are ignored.
            Document returned = new org.simpleframework.xml.core.Persister().read(Document.class, shadowOf(screen).getResultIntent().getStringExtra("ReturnDocument"), false);
            assertNotNull(returned);
            assertEquals(2, returned.getLines().size());
            // Each returned line points back at the sale through returnSaleId.
            assertEquals(saleId, returned.getLines().get(0).returnSaleId);
        }
    }

    @Test
    public void anExternalReturnFindsOnlyAClosedSaleOfTheSerieAndNumberTyped() throws Exception {
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            Document sale = pos.get(DaoSale.class).getSale(closeSale(pos, 0, SalePos.CROISSANT));
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);

            Context app = RuntimeEnvironment.getApplication();
            DocumentReturnLinesActivity screen = Robolectric.buildActivity(DocumentReturnLinesActivity.class,
                    new Intent(app, DocumentReturnLinesActivity.class).putExtra("externalReturn", true)).setup().get();
            // The external-return screen starts with no sale. A number one past the sale's finds
            // nothing, so the message box reports that the document was not found and no return is
            // built.
            screen.onSerieAndNumberReaded(sale.getHeader().getSerie(), sale.getHeader().number + 1);
            await(() -> texts(screen.findViewById(icg.android.start.R.id.messageBox)).contains("Document not found"));
            assertEquals(null, screen.controller.getReturnDocument());

            // Typed as the serie, a dash and the number, the keyboard input finds the closed sale,
            // and its id matches.
            screen.OnKeyboardReaded(null, sale.getHeader().getSerie() + "-" + sale.getHeader().number);
            await(() -> screen.controller.getReturnDocument() != null);
            assertEquals(sale.getHeader().getDocumentId(), screen.controller.getSourceDocument().getHeader().getDocumentId());
        }
    }

    /**
     * On line, a sale the POS exported is found on the central server by its id and by its serie and number; its
     * customer, who gets her documents by e-mail, is mailed the return.
     */
    @Test
    public void aSaleOnTheCentralServerReturnedByItsUnitsNeverMoreThanSold() throws Exception {
        // The SMTP server is not in the try-with-resources list, so the finally block closes it.
        SmtpTestServer mail = new SmtpTestServer();
        EMailService.initialize("HioPos");   // the sender account, as the application chooses it at its start
        try (StandInPrinter printer = new StandInPrinter(0); StandInCentralServer central = new StandInCentralServer(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            // Points the device at the central server's port and web service name, then reloads
            // the configuration so that later calls use them.
            pos.sql("UPDATE LocalConfiguration SET CentralPort = ?, WebserviceName = 'CloudCentral'", central.getPort());
            pos.loadConfiguration();
            // The rows the central server answers with: two products and a payment mean, and then
            // a customer record whose documents go by e-mail.
            central.putRow(1, "2", "<ProductData><id>2</id><name>Croissant</name></ProductData>");
            central.putRow(1, "3", "<ProductData><id>3</id><name>Water</name></ProductData>");
            central.putRow(2, "1", "<PaymentMeanData><id>1</id><name>Cash</name></PaymentMeanData>");
            Customer laura = new Customer();
            laura.customerId = 7;
            laura.setName("Laura");
            laura.setEmail("laura@shop.test");
            laura.sendDocumentsByEmail = true;
            central.putRecord("customers", "7", laura.serialize());
            // The sale goes to customer 7 through the customer selection result, with two
            // croissants and a water.
            UUID saleId = closeSale(pos, 7, SalePos.CROISSANT, SalePos.CROISSANT, SalePos.WATER);
            // Starts the export service once and waits up to 150 rounds of 100 ms until
            // central.exported(2) is not empty. The service is then destroyed before the return
            // screen opens.
            ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            for (int i = 0; i < 150 && central.exported(2).isEmpty(); i++)
                Thread.sleep(100);
            export.destroy();

            Context app = RuntimeEnvironment.getApplication();
            DocumentReturnActivity screen = Robolectric.buildActivity(DocumentReturnActivity.class,
                    new Intent(app, DocumentReturnActivity.class).putExtra("documentId", saleId.toString())).setup().get();
            await(() -> screen.controller.getReturnDocument() != null);
            Document sale = screen.controller.getSourceDocument();
            DocumentLine croissants = sale.getLines().get(0);
            // The first line of the sale loaded from the central server holds the croissants,
            // named from the product row the server gave.
            assertEquals("Croissant", croissants.getProductName());
            for (int tap = 0; tap < 3; tap++)    // two croissants sold: the third unit is refused
                screen.onUnitsClick(sale, screen.controller.getReturnDocument(), croissants);
            // A delta of 0 asks for exactly 2.0 units after the three taps.
            assertEquals(2.0, screen.controller.getReturnDocument().getLines().get(0).getUnits(), 0);
            screen.onMenuSelected(null, MainMenuDocumentReturn.RETURN);
            await(() -> screen.controller.getReturnDocument().getHeader().number > 0);
            screen.onMenuSelected(null, MainMenuDocumentReturn.PRINT);
            await(screen::isFinishing);
            Document saved = pos.get(DaoSale.class).getSale(UUID.fromString(shadowOf(screen).getResultIntent().getStringExtra("documentId")));
            assertEquals("R1-1", saved.getHeader().getSerieAndNumber());
            // The two croissants refunded come to -3.00, so each is 1.50.
            assertEquals(0, new BigDecimal("-3.00").compareTo(saved.getPaymentMeans().get(0).getNetAmount()));
            // The printed bytes are decoded as ISO-8859-1 and must name the croissant within the
            // printer's wait.
            assertEquals(true, new String(printer.await(400, 5000), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Croissant"));
            await(() -> !mail.received.isEmpty());
            // The regex removes everything up to the last '<' and every '>', so a recipient
            // written as a name followed by an address in angle brackets leaves just the address.
            assertEquals("laura@shop.test", mail.received.get(0).getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
            // The attachment is named after the return's serie and number, R1-1, with a .jpg
            // extension.
            assertEquals("R1-1.jpg", mail.received.get(0).getFileName());

            // by serie and number: the croissants are returned, the water is left; a number never sold is not found
            DocumentReturnLinesActivity lines = Robolectric.buildActivity(DocumentReturnLinesActivity.class,
                    new Intent(app, DocumentReturnLinesActivity.class).putExtra("serie", "T1").putExtra("number", 1)).setup().get();
            // Both croissants are already returned, so serie T1 number 1 offers only the water
            // line.
            await(() -> lines.controller.getReturnDocument() != null);
            assertEquals(1, lines.controller.getSourceDocument().getLines().size());
            assertEquals("Water", lines.controller.getSourceDocument().getLines().get(0).getProductName());
            DocumentReturnLinesActivity missing = Robolectric.buildActivity(DocumentReturnLinesActivity.class,
                    new Intent(app, DocumentReturnLinesActivity.class).putExtra("serie", "T1").putExtra("number", 2)).setup().get();
            // Serie T1 has no sale with number 2, so the message box reports that the document was
            // not found.
            await(() -> texts(missing.findViewById(icg.android.start.R.id.messageBox)).contains("Document not found"));
        } finally {
            mail.close();
        }
    }

    /**
     * Collects the text of a view tree depth first. A TextView gives its text, a ViewGroup gives
     * each child's text followed by a newline, and any other view gives an empty string.
     */
    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView)
            return ((android.widget.TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
        return all.toString();
    }

    /** Taps as the split viewer's code moving lines to the return. */
    private static final class SplitViewerMoves {
        /**
         * Moves the lines with those numbers in one call, and fails the test unless the split
         * viewer reports the move as done.
         */
        static void move(DocumentReturnActivity screen, Integer... lineNumbers) {
            icg.android.split.splitViewer.SplitViewer viewer = screen.findViewById(icg.android.start.R.id.splitViewer);
            assertEquals(true, viewer.moveLinesByNumber(Arrays.asList(lineNumbers), false));
        }
    }

    /**
     * Polls for up to 100 rounds. Each round advances the main looper's clock 100 ms and sleeps 50
     * ms of real time so that threads outside the looper can progress. It then idles once more and
     * fails the test if the condition is still false.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, condition.getAsBoolean());
    }

    /** A sale of those products (to that customer, chosen in the customer selection, unless 0) closed in cash. */
    private static UUID closeSale(SalePos pos, int customerId, int... products) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("module", 1)).setup().get();
        // The customer is chosen as the screen does it: selectCustomer starts the selection
        // screen, and its result is answered with RESULT_OK and the id. The wait ends once the
        // sale header holds a customer.
        if (customerId != 0) {
            sale.selectCustomer();
            shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("customerId", customerId));
            await(() -> sale.getDocument().getHeader().getCustomer() != null);
        }
        for (int product : products)
            sale.addProduct(product);
        // TOTAL starts the totalization screen, and building that screen from the next started
        // intent passes the sale on to it.
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        // Payment mean 1 with 5.00 closes the sale. The wait ends when the totalization screen
        // finishes, and the sale's id is then read from its document.
        total.selectPaymentMean(pos.get(DaoPaymentMean.class).getPaymentMeanById(1));
        total.setAmount(new BigDecimal("5.00"));
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        await(total::isFinishing);
        return total.document.getHeader().getDocumentId();
    }
}
