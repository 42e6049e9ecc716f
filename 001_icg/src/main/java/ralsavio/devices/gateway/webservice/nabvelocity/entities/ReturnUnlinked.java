/*
 * Request body for a return that is not tied to an earlier transaction, written as XML root
 * ReturnTransaction with i:type ReturnTransaction in the Rest transactions namespace. All three
 * elements are optional and are written in the order set by @Order. The BankcardTransaction
 * element carries the details of the return itself.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "ReturnTransaction", strict = false)
@NamespaceList({
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
	@Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
@Order(elements = {"ApplicationProfileId", "MerchantProfileId", "Transaction"})

public class ReturnUnlinked extends XMLSerializable {	
	@Attribute(name = "i:type")
	private String type = "ReturnTransaction";
	
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	
	@Element(name = "MerchantProfileId", required = false)
	public String merchantProfileId;
	
	// If left null, this element is omitted from the output.
	@Element(name = "Transaction", required = false)
	public BankcardTransaction transaction;
}
