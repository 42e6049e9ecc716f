/*
 * Builds one ksoap2 SoapObject whose six properties are all string-valued SoapPrimitives. It
 * checks that two Deserializer classes, the one in this package and the one in
 * icg.webservice.external.client.soap, each fill a Reply with the converted values.
 */
package icg.android.devices.gateway.webservice.soap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/** A SOAP reply is copied into the fields of the same name, whatever primitive or boxed type they have. */
public class DeserializerTest {

    /**
     * Public fields of boxed types and of the small primitives short, byte and char, so both kinds
     * of target field are filled from plain strings.
     */
    public static class Reply {
        public Integer count;
        public Double amount;
        public Boolean approved;
        public short code;
        public byte level;
        public char grade;
    }

    private static SoapObject reply() {
        SoapObject soap = new SoapObject("urn:test", "Reply");
        String[][] values = {{"count", "7"}, {"amount", "12.5"}, {"approved", "true"}, {"code", "204"}, {"level", "3"}, {"grade", "B"}};
        for (String[] value : values)
            soap.addProperty(value[0], new SoapPrimitive("urn:test", value[0], value[1]));
        return soap;
    }

    private static void assertCopied(Reply reply) {
        assertEquals(Integer.valueOf(7), reply.count);
        assertEquals(Double.valueOf(12.5), reply.amount);
        assertEquals(Boolean.TRUE, reply.approved);
        // For short, byte and char, assertEquals widens both sides to long, so the int literal 204
        // compares with the short 204.
        assertEquals(204, reply.code);
        assertEquals(3, reply.level);
        assertEquals('B', reply.grade);
    }

    @Test
    public void fillsBoxedAndSmallPrimitiveFields() {
        assertCopied((Reply) Deserializer.deserializeObject(reply(), Reply.class));
        assertCopied((Reply) icg.webservice.external.client.soap.Deserializer.deserializeObject(reply(), Reply.class));
    }
}
