package icg.tpv.business.models.documentCodes;

import static org.junit.Assert.assertEquals;

import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;

/** The EAN-13 a Hio scale ticket prints: the receipt's prefix, the net amount in cents on five digits and the control digit. */
public class DocumentCodesGeneratorTest {

    private static String barcodeOf(String netAmount) {
        ReceiptDesign barcodeLine = new ReceiptDesign();
        barcodeLine.lineType = 23;
        barcodeLine.setDescription("2000001");
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(IConfiguration.class.getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getName().equals("getReceiptProperties") ? Collections.singletonList(barcodeLine) : null);
        Document ticket = new Document();
        ticket.setHeader(new DocumentHeader());
        ticket.getHeader().setNetAmount(new BigDecimal(netAmount));
        return DocumentCodesGenerator.generateEAN13Barcode(configuration, ticket);
    }

    @Test
    public void amountInCentsAfterThePrefixOrNoBarcodeWhenItDoesNotFit() {
        assertEquals("2000001012345", barcodeOf("12.34"));
        assertEquals("2000001999998", barcodeOf("999.99"));
        // 1000.00 needs six digits: a barcode of 100.00 would be read back ten times too small
        assertEquals("", barcodeOf("1000.00"));
    }
}
