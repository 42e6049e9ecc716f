/*
 * Serializes a comment with an id, a name and a three-byte image, checks the image's text in the
 * XML, then reads it back with a Persister and compares each field.
 */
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
        // Casting 0xFF to byte gives -1, so the image includes a negative byte.
        comment.setImage(new byte[] { 1, 2, (byte) 0xFF });

        String xml = comment.serialize();
        // The XML itself is the failure message; the image must appear as this exact text inside a
        // codedImage element.
        assertTrue(xml, xml.contains("<codedImage>AQL/</codedImage>"));

        ExternalComment read = new Persister().read(ExternalComment.class, xml);
        assertEquals(7, read.getId());
        assertEquals("No onion", read.getName());
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, read.getImage());
    }
}
