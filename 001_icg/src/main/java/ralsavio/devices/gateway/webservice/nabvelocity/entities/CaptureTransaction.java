/*
 * Request body for capturing one transaction, serialized to XML as a Capture root. It holds an
 * optional ApplicationProfileId followed by optional DifferenceData, in the order that @Order
 * fixes. The private type field is emitted as the i:type attribute with the value Capture, which
 * ties the body to its schema type.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@NamespaceList({ 
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
	@Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix="i")})
@Root(name = "Capture")
@Order(elements = {"ApplicationProfileId", "DifferenceData" })
public class CaptureTransaction extends XMLSerializable {
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	@Element(name = "DifferenceData", required = false)
	public BankcardCapture differenceData;
	@Attribute(name ="i:type")
	private String type ="Capture";

}
