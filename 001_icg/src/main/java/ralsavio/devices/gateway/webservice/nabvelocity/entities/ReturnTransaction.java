/*
 * Request body for a return linked to an earlier transaction, written as XML root ReturnById in
 * the Rest transactions namespace. The i:type attribute names the concrete request type, and
 * @Order fixes the element sequence. MerchantProfileId is the only element without required =
 * false, so Simple XML rejects the object when writing if that field is null.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "ReturnById", strict = false)
@NamespaceList({
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
	@Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
@Order(elements = {"ApplicationProfileId", "DifferenceData", "MerchantProfileId"})

public class ReturnTransaction extends XMLSerializable
{
	@Attribute(name = "i:type")
	private String type = "ReturnById";
	
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	
	@Element(name = "DifferenceData", required = false)
	public BankcardReturn differenceData;
	
	@Element(name = "MerchantProfileId")
	public String merchantProfileId;
}
