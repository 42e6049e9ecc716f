/*
 * Invoices a customer's ticket, using sales that the seeded POS exported to a central server
 * opened on a free port. listBobsTicket saves three closed sales and runs SyncExportService until
 * the server holds three exports. It then opens InvoicingActivity filtered by the last three days
 * and by customer 5, which leaves only ticket T1-1. The filters are set by feeding each picker's
 * started intent back through receiveResult. One test invoices the ticket and expects invoice F1-1
 * and a markInvoicedTickets call. Another gives the ticket customer 7 and expects an
 * updateDocumentCustomer call while the filter keeps customer 5. A third invoices a customer with
 * an empty fiscal id and expects the message and no mark call.
 */
package icg.android.invoicing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.services.SyncExportService;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.central.StandInCentralServer;

/** Invoicing: the tickets of a customer in a date range, as the seeded POS exported them to the central replacement, turned into an invoice. */
@RunWith(RobolectricTestRunner.class)
public class InvoicingActivityTest {

    private static Date daysAgo(int days) {
        // Calendar.add moves across month boundaries and keeps the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * Saves a closed ticket in series T1 with one line of 1 unit at the given amount, paid in full
     * with mean 1. The amount string keeps its exact decimals, for example "12.50".
     */
    private static void sell(int number, Date date, int customerId, String amount) throws Exception {
        Document sale = new Document();
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = number;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().setDate(date);
        sale.getHeader().setTime(date);
        sale.getHeader().isClosed = true;
        sale.getHeader().cashierId = 1;
        sale.getHeader().customerId = customerId;
        sale.getHeader().shopId = SeededPos.SHOP_ID;
        sale.getHeader().posId = SeededPos.POS_ID;
        sale.getHeader().setNetAmount(new BigDecimal(amount));
        sale.getHeader().isTaxIncluded = true;
        DocumentLine line = new DocumentLine();
        line.setDocumentId(sale.getHeader().getDocumentId());
        line.lineNumber = 1;
        line.setUnits(1);
        line.setPrice(new BigDecimal(amount));
        line.setNetAmount(new BigDecimal(amount));
        sale.getLines().add(line);
        DocumentPaymentMean payment = new DocumentPaymentMean();
        payment.paymentMeanId = 1;
        payment.setAmount(new BigDecimal(amount));
        sale.getPaymentMeans().add(payment);
        // Marked as new before saving.
        sale.setNew(true);
        Dependencies.getInstance(DaoSale.class).saveSale(sale);
    }

    /** The headers listed once the grid shows that many rows. */
    private static List<DocumentHeader> await(InvoicingGridFrame grid, int rows) throws Exception {
        // The grid's first child holds its rows.
        ViewGroup lines = (ViewGroup) grid.getGrid().getChildAt(0);
        // Up to 100 rounds of 50 ms until the row count matches.
        for (int i = 0; i < 100 && lines.getChildCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every row is selected, so getSelectedHeaders returns all listed headers. It does so even
        // after a timeout, and the caller's assert then reports the difference.
        grid.getGrid().changeAllRowsSelection(true);
        return grid.getSelectedHeaders();
    }

    /** Bob's ticket of yesterday listed among three exported sales; Bob has that fiscal id on the central server. */
    private static InvoicingActivity listBobsTicket(StandInCentralServer central, String fiscalId) throws Exception {
        icg.common.datasource.connection.Connection sql = CentralPos.seed(central.getPort());
        // The fiscal id is a parameter so that a test can pass an empty one.
        central.putRecord("customers", "5", "<customer><customerId>5</customerId><name>Bob</name><fiscalId>" + fiscalId + "</fiscalId></customer>");
        // Sale 1 is yesterday's for customer 5 and is kept. Sale 2 is for customer 6 and drops out
        // on the customer filter. Sale 3 is for customer 5 but nine days old, outside the
        // three-day range.
        sell(1, daysAgo(1), 5, "12.50");
        sell(2, daysAgo(1), 6, "4.00");
        sell(3, daysAgo(9), 5, "30.00");
        ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
        // Polls up to 150 times at 100 ms (about 15 s) until the server reports all three exports,
        // then stops the service.
        for (int i = 0; i < 150 && central.exported(2).size() < 3; i++)
            Thread.sleep(100);
        export.destroy();
        // Reloaded after the export and before the activity is built.
        Dependencies.getInstance(IConfiguration.class).load();

        InvoicingActivity screen = Robolectric.buildActivity(InvoicingActivity.class).setup().get();
        InvoicingGridFrame grid = screen.findViewById(icg.android.start.R.id.gridFrame);
        // Selecting a filter starts a picker activity; its intent is answered with RESULT_OK and
        // the chosen values.
        screen.selectFilter(DocumentFilterType.BY_DATE);
        // The range runs from three days ago to now, in milliseconds.
        Intent range = new Intent().putExtra("startDate", daysAgo(3).getTime()).putExtra("endDate", new Date().getTime());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, range);
        screen.selectFilter(DocumentFilterType.BY_CUSTOMER);
        Intent customer = new Intent().putExtra("customerId", 5).putExtra("customerName", "Bob");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, customer);

        List<DocumentHeader> listed = await(grid, 1);
        assertEquals(1, listed.size());
        assertEquals("T1-1", listed.get(0).getSerieAndNumber());
        return screen;
    }

    /** Bob's ticket of yesterday, listed, sent to invoicing. */
    private static InvoicingActivity invoiceBobsTicket(StandInCentralServer central, String fiscalId) throws Exception {
        InvoicingActivity screen = listBobsTicket(central, fiscalId);
        InvoicingGridFrame grid = screen.findViewById(icg.android.start.R.id.gridFrame);
        List<DocumentHeader> listed = grid.getSelectedHeaders();
        // Reporting the selection to the grid is what enables the invoice menu checked next.
        grid.onRowSelectionChanged(listed.get(0), true);
        assertEquals(true, screen.mainMenu.findViewById(screen.MENU_DO_INVOICE).isEnabled());
        screen.onMenuSelected(null, screen.MENU_DO_INVOICE);
        return screen;
    }

    private static boolean shows(View root, String text) {
        // Matches only exact text, searching depth-first.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void ticketOfTheChosenCustomerAndDatesIsListedAndInvoiced() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            InvoicingActivity screen = invoiceBobsTicket(central, "B1234567");
            InvoicingDocsFrame docs = screen.findViewById(icg.android.start.R.id.docsFrame);
            // The invoice text stays empty until the invoice is done, so the loop polls it for up
            // to about 5 s.
            for (int i = 0; i < 100 && docs.getInvoiceText().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(true, docs.getInvoiceText().startsWith(MsgCloud.getMessage("Invoice") + " F1-1"));
            // The invoiced ticket must also be reported to the server as invoiced.
            assertEquals(true, central.calls().stream().anyMatch(call -> call.startsWith("invoicing/markInvoicedTickets")));
        }
    }

    @Test
    public void listedTicketGetsTheCustomerChosenForIt() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            InvoicingActivity screen = listBobsTicket(central, "B1234567");
            InvoicingGridFrame grid = screen.findViewById(icg.android.start.R.id.gridFrame);
            DocumentHeader ticket = grid.getSelectedHeaders().get(0);
            // a tap on the ticket's customer asks for another one: Carol
            grid.onGridCellSelected(grid.getGrid(), ticket, 1003);
            Intent carol = new Intent().putExtra("customerId", 7).putExtra("customerName", "Carol");
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, carol);
            // The customer changes after the server call, so the loop polls for it.
            for (int i = 0; i < 100 && ticket.getCustomerId() != 7; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(7, ticket.getCustomerId());
            assertEquals("Carol", ticket.contactName);
            assertEquals(true, central.calls().stream().anyMatch(call -> call.startsWith("sales/updateDocumentCustomer")
                    && call.contains("documentId=" + ticket.getDocumentId()) && call.contains("customerId=7")));
            // Changing one ticket's customer leaves the screen's filter on customer 5.
            assertEquals("the filter keeps Bob", 5, screen.documentLoader.getSaleFilter().getContactId());
        }
    }

    @Test
    public void aCustomerWithoutFiscalIdIsNotInvoiced() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // An empty fiscal id stops the invoice before it is marked on the server.
            InvoicingActivity screen = invoiceBobsTicket(central, "");
            View root = screen.findViewById(icg.android.start.R.id.messageBox);
            for (int i = 0; i < 100 && !shows(root, MsgCloud.getMessage("FiscalIdEmptyForInvoice")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(true, shows(root, MsgCloud.getMessage("FiscalIdEmptyForInvoice")));
            assertEquals(false, central.calls().stream().anyMatch(call -> call.startsWith("invoicing/markInvoicedTickets")));
        }
    }
}
