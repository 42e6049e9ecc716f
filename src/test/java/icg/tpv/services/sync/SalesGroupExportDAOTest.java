/*
 * Runs under Robolectric with the POS seeded. It saves a closed sale that has one payment and no
 * lines through the container's DaoSale, then asks the container's SalesGroupExportDAO for the XML
 * of that document id. The XML is parsed back into a Document, and the id, the empty line list and
 * the single payment are checked.
 */
package icg.tpv.services.sync;

import static org.junit.Assert.assertEquals;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** A closed sale of the POS read back as the document the database recovery sends to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SalesGroupExportDAOTest {

    @Test
    public void aSaleWithNoLinesIsExportedWithItsPayment() throws Exception {
        SeededPos.seed();
        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = 1;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().setDate(new Date());
        sale.getHeader().setTime(new Date());
        sale.getHeader().isClosed = true;
        sale.getHeader().setNetAmount(new BigDecimal("5.00"));
        DocumentPaymentMean payment = new DocumentPaymentMean();
        payment.lineNumber = 1;
        payment.paymentMeanId = 1;
        payment.setAmount(new BigDecimal("5.00"));
        sale.getPaymentMeans().add(payment);
        sale.setNew(true);
        // The sale is saved with the container-built DaoSale, so the export DAO below reads it
        // from the same seeded database.
        Dependencies.getInstance(DaoSale.class).saveSale(sale);

        String xml = Dependencies.getInstance(SalesGroupExportDAO.class).loadRecordToSend(sale.getHeader().getDocumentId());
        // The false argument turns off strict parsing in Simple XML, so elements that Document
        // does not map are skipped instead of failing the read.
        Document sent = new Persister().read(Document.class, xml, false);
        assertEquals(sale.getHeader().getDocumentId(), sent.getHeader().getDocumentId());
        assertEquals(0, sent.getLines().size());
        assertEquals(1, sent.getPaymentMeans().size());
    }
}
