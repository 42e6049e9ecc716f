/*
 * Closes a ticket of two croissants on a seeded POS, then invoices it with InvoiceBuilder and
 * checks both documents it produces. The listener proxy turns the builder's callbacks into
 * futures: the return ticket arrives through onReturnDocumentSaved, and the invoice's outcome, or
 * an exception's message, through the second future. The invoice is reloaded from the database to
 * check its serie, number, closed flag and net amount.
 */
package icg.tpv.business.models.invoiceBuilder;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A closed ticket invoiced: the ticket is returned (return ticket) and an invoice of its lines is closed in the invoice serie. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceBuilderTest {

    @Test
    public void ticketReturnedAndInvoiced() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        pos.addPaymentMeansAndPrinter("127.0.0.1", 1);
        // A document type and the F1 serie for POS 1 starting at number 1; the invoice's serie and
        // number asserted below come from here.
        pos.sql("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (2, 'Invoice', 9)");
        pos.sql("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (2, 1, 'F1', 1, 0)");
        DocumentController sale = pos.get(DocumentController.class);
        sale.setDocumentMode(1);
        sale.newSale();
        // Their net amount, 3.00, comes back negated on the return ticket and positive on the
        // invoice.
        sale.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 2);
        Document ticket = sale.getCurrentDocument();
        sale.getSaleEditor().getPaymentMeanEditor().checkPaymentMeanAmounts();
        // Totalizes synchronously and closes the ticket; it is then reloaded so the closed flag
        // comes from storage.
        pos.get(TotalGenerator.class).totalizeSynch(ticket, true, null, false);
        ticket = pos.get(DaoSale.class).getSale(ticket.getHeader().getDocumentId());
        assertTrue(ticket.getHeader().isClosed);

        InvoiceBuilder builder = pos.get(InvoiceBuilder.class);
        CompletableFuture<Document> returned = new CompletableFuture<>();
        CompletableFuture<String> saved = new CompletableFuture<>();
        builder.setOnInvoiceBuilderListener((OnInvoiceBuilderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnInvoiceBuilderListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onReturnDocumentSaved": returned.complete((Document) args[0]); break;
                        case "onInvoiceDocumentSaved": saved.complete("saved"); break;
                        // An exception completes the same future with its message, so the
                        // assertion shows it instead of waiting out the timeout.
                        case "onException": saved.complete("exception " + ((Exception) args[0]).getMessage()); break;
                    }
                    return null;
                }));
        assertTrue(builder.hasLinesToInvoice(ticket));
        builder.doInvoice(ticket, 0, false, false);
        assertEquals("saved", saved.get(10, TimeUnit.SECONDS));

        Document returnTicket = returned.get();
        assertEquals("R1", returnTicket.getHeader().getSerie());
        // compareTo ignores scale, so 3.00 and 3.0000 compare equal where equals would not.
        assertEquals(0, new BigDecimal("-3.00").compareTo(returnTicket.getHeader().getNetAmount()));
        Document invoice = builder.getDocument(false);
        Document stored = pos.get(DaoSale.class).getSale(invoice.getHeader().getDocumentId());
        assertEquals("F1", stored.getHeader().getSerie());
        // The serie's MinNumber: this is the first invoice of F1.
        assertEquals(1, stored.getHeader().getNumber());
        assertTrue(stored.getHeader().isClosed);
        assertEquals(0, new BigDecimal("3.00").compareTo(stored.getHeader().getNetAmount()));
    }
}
