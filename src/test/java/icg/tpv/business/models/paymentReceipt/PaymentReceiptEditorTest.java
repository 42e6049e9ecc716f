/*
 * Generates payment receipts for a sale on a seeded POS and counts the rows in PaymentReceipt. One
 * attempt is made to fail, then a valid one follows, to show that a failed store leaves nothing
 * attached or saved.
 */
package icg.tpv.business.models.paymentReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sale's payment receipt, stored in the POS's own serie; one that could not be stored is not attached. */
@RunWith(RobolectricTestRunner.class)
public class PaymentReceiptEditorTest {

    @Test
    public void aReceiptThatCouldNotBeStoredIsNotAttachedToTheSale() throws Exception {
        // Seeds a fresh POS database, which configuration.load then reads.
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        PaymentReceiptEditor editor = Dependencies.getInstance(PaymentReceiptEditor.class);
        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        sale.getHeader().setDocumentId(UUID.randomUUID());

        // the observations are longer than the 300 characters the receipt keeps: the insert fails
        editor.generatePaymentReceipt(sale, "x".repeat(301));
        // The failed insert leaves the sale without a receipt and no row in the table.
        assertNull(sale.paymentReceipt);
        assertEquals(0, db.getNumber("SELECT COUNT(*) FROM PaymentReceipt", 0).go().intValue());

        editor.generatePaymentReceipt(sale, "Paid in full");
        // The retry gets number 1, so the failed attempt did not use up a number in serie JP001.
        assertEquals("JP001", sale.paymentReceipt.serie);
        assertEquals(1, sale.paymentReceipt.number);
        // Exactly one row exists, with the receipt's own serie and number.
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM PaymentReceipt WHERE Serie = 'JP001' AND Number = 1", 0).go().intValue());
    }
}
