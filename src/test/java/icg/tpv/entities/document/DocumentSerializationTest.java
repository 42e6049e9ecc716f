package icg.tpv.entities.document;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.UUID;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** A document written by serialize() and read back with a Persister, as the pre-sale clients do; a copy of a document. */
public class DocumentSerializationTest {

    @Test
    public void headerLineAndPaymentMeanSurviveTheRoundTrip() throws Exception {
        UUID id = UUID.randomUUID();
        Document document = new Document();
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(id);
        header.setSerie("T1");
        header.number = 42;
        header.setNetAmount(new BigDecimal("12.10"));
        document.setHeader(header);

        DocumentLine line = new DocumentLine();
        line.setDocumentId(id);
        line.lineNumber = 1;
        line.productSizeId = 7;
        line.setUnits(2.5);
        line.setPrice(new BigDecimal("4.84"));
        line.setNewLineId();
        line.getTaxes().add(new DocumentLineTax());
        line.getTaxes().get(0).percentage = 21;
        document.getLines().add(line);

        DocumentPaymentMean cash = document.getPaymentMeans().addNewLine(0);
        cash.paymentMeanId = 1;
        cash.setNetAmount(new BigDecimal("12.10"));

        Document read = new Persister().read(Document.class, document.serialize());

        assertEquals(id, read.getHeader().getDocumentId());
        assertEquals("T1-42", read.getHeader().getSerieAndNumber());
        assertEquals(new BigDecimal("12.10"), read.getHeader().getNetAmount());
        DocumentLine readLine = read.getLines().getLineByNumber(1);
        assertEquals(7, readLine.productSizeId);
        assertEquals(2.5, readLine.getUnits(), 0);
        assertEquals(new BigDecimal("4.84"), readLine.getPrice());
        assertEquals(line.lineId, readLine.lineId);
        assertEquals(21, readLine.getTaxes().get(0).percentage, 0);
        assertEquals(1, read.getPaymentMeans().getPaymentMeansCount());
        assertEquals(new BigDecimal("12.10"), read.getPaymentMeans().getTotalTendered());
    }

    @Test
    public void copyOfASaleHasTaxesOfItsOwn() throws Exception {
        UUID id = UUID.randomUUID();
        Document sale = new Document();
        DocumentHeader header = new DocumentHeader();
        header.setDocumentId(id);
        sale.setHeader(header);
        DocumentTax tax = sale.getTaxes().addValue(id, 1, 21, new BigDecimal("10.00"), new BigDecimal("2.10"), false);

        // the copy moves to a new id and takes its taxes' fiscal data, as a sale given a new id and an invoice do
        Document copy = new Document(sale);
        copy.getTaxes().changeDocumentId(UUID.randomUUID());
        copy.getTaxes().get(0).fiscalId = "S";
        copy.getTaxes().get(0).setModified(true);

        assertEquals(id, tax.getDocumentId());
        assertEquals(null, tax.fiscalId);
        assertEquals(false, tax.isModified());
        assertEquals("the copy's tax is still to be inserted", true, copy.getTaxes().get(0).isNew());
        assertEquals(new BigDecimal("2.10"), copy.getTaxes().get(0).getTaxAmount());
    }
}
