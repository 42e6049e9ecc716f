/*
 * Checks that RFIDDecoder.getEan turns a read SGTIN-96 tag into its 14-digit GTIN, whether the
 * read holds the tag alone or the tag followed by more characters, and gives null for other input.
 */
package icg.tpv.business.models.document.productLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RFIDDecoderTest {

    @Test
    public void sgtin96TagGivesItsGtin() {
        // urn:epc:id:sgtin:0614141.812345.6789 (GS1 tag data standard example)
        assertEquals("80614141123458", new RFIDDecoder().getEan("3074257BF7194E4000001A85"));
        // same tag read with its 16 extra characters
        assertEquals("80614141123458", new RFIDDecoder().getEan("3074257BF7194E4000001A85E2801160600002AB"));
    }

    @Test
    public void otherTagsGiveNoCode() {
        // Neither a tag of another kind nor a 13-digit barcode string yields a code; the decoder
        // answers null for both.
        assertNull(new RFIDDecoder().getEan("E28011606000020A1B2C3D4E"));
        assertNull(new RFIDDecoder().getEan("8412345678905"));
    }
}
