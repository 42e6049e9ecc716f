/*
 * Request body for a combined authorize-and-capture call, serialized to XML by Simple XML with the
 * default namespace and an i prefix for the XML Schema instance namespace.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "AuthorizeAndCaptureTransaction", strict = false)
@NamespaceList({
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
    @Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
public class AuthorizeAndCaptureTransaction extends XMLSerializable{

	// All three elements are required, so they must be set before writing; Simple XML rejects a
	// null required element.
	@Element(name = "ApplicationProfileId", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public String applicationProfileId;	
	
	@Element(name = "MerchantProfileId", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public String merchantProfileId;
	
	@Element(name = "Transaction", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public BankcardTransaction transaction;	
	
	// Fixed i:type attribute naming the concrete request type; strict = false lets reading skip
	// unknown elements.
	@Attribute(name = "i:type")
	private String type = "AuthorizeAndCaptureTransaction";
}
