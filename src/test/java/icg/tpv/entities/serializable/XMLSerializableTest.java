package icg.tpv.entities.serializable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.tpv.entities.externalImport.ExternalComment;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** An entity written by serialize() and read back with a Persister, as the web service clients do. */
public class XMLSerializableTest {

    @Test
    public void commentWithImageSurvivesTheRoundTrip() throws Exception {
        ExternalComment comment = new ExternalComment();
        comment.setId(7);
        comment.setName("No onion");
        comment.setImage(new byte[] { 1, 2, (byte) 0xFF });

        String xml = comment.serialize();
        assertTrue(xml, xml.contains("<codedImage>AQL/</codedImage>"));

        ExternalComment read = new Persister().read(ExternalComment.class, xml);
        assertEquals(7, read.getId());
        assertEquals("No onion", read.getName());
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, read.getImage());
    }

    @Test
    public void cashCountWithItsPrintCopiesSurvivesTheRoundTrip() throws Exception {
        java.util.UUID id = java.util.UUID.randomUUID();
        icg.tpv.entities.cashCount.CashCount cashCount = new icg.tpv.entities.cashCount.CashCount();
        cashCount.cashCountId = id;
        icg.tpv.entities.cashCount.CashCountPrintCopy printCopy = new icg.tpv.entities.cashCount.CashCountPrintCopy();
        printCopy.cashCountId = id;
        printCopy.numberOfCopies = 2;
        printCopy.numberOfOriginals = 5;
        cashCount.printCopyList.add(printCopy);

        icg.tpv.entities.cashCount.CashCount read = new Persister().read(icg.tpv.entities.cashCount.CashCount.class, cashCount.serialize());
        assertEquals(id, read.cashCountId);
        assertEquals(1, read.printCopyList.size());
        assertEquals(id, read.printCopyList.get(0).cashCountId);
        assertEquals(2, read.printCopyList.get(0).numberOfCopies);
        assertEquals(5, read.printCopyList.get(0).numberOfOriginals);
    }

    @Test
    public void tableQrDataKeepsItsQrIdOnTheWayToTheHub() throws Exception {
        java.util.UUID qrId = java.util.UUID.randomUUID();
        icg.tpv.entities.salesOnHold.QrData qrData = new icg.tpv.entities.salesOnHold.QrData();
        qrData.setRoomId(1);
        qrData.setTableId(4);
        qrData.setQrId(qrId);

        String xml = qrData.serialize();
        assertTrue(xml, xml.contains("<qrId>" + qrId + "</qrId>"));
        String again = new Persister().read(icg.tpv.entities.salesOnHold.QrData.class, xml).serialize();
        assertTrue("read back", again.contains("<qrId>" + qrId + "</qrId>"));
    }
}
