/*
 * Checks that gateway entities survive their JSON form and that one entity's XML form writes its
 * elements in the expected order.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The gateway's entities through their JSON (MJSONObject) and XML (XMLSerializable) forms. */
public class GatewayEntitiesTest {
    @Test
    public void jsonRoundTripAndXmlCapture() throws Exception {
        AVSData avs = new AVSData();
        avs.city = "Lleida";
        avs.postalCode = "25001";
        // parseJSON returns the object it read, hence the cast. A field never set, such as street,
        // comes back null.
        AVSData read = (AVSData) new AVSData().parseJSON(avs.serialize());
        assertEquals("Lleida", read.city);
        assertEquals("25001", read.postalCode);
        assertNull(read.street);
        // Text that isn't JSON gives null rather than an exception.
        assertNull(new AVSData().parseJSON("not json"));

        CaptureSelective capture = new CaptureSelective();
        capture.applicationProfileId = "P1";
        capture.transactionIds = Arrays.asList("T1");
        String xml = capture.serialize();
        // The profile id must come before the transaction ids in the XML. The XML itself is the
        // failure message so a bad order is visible.
        assertTrue(xml, xml.indexOf("<ApplicationProfileId>P1</ApplicationProfileId>") < xml.indexOf("<a:string>T1</a:string>"));
    }

    @Test
    public void merchantProfileReadsBackItsMerchantData() {
        MerchantProfile profile = new MerchantProfile();
        profile.profileId = "Merchant1";
        profile.merchantData = new MerchantProfileMerchantData();
        profile.merchantData.phone = "555-0100";
        // The nested merchant data has to come back as an object, not just the top-level fields.
        MerchantProfile read = (MerchantProfile) new MerchantProfile().parseJSON(profile.serialize());
        assertEquals("Merchant1", read.profileId);
        assertEquals("555-0100", read.merchantData.phone);
    }
}
