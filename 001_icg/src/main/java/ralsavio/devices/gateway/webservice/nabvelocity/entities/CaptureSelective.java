/*
 * Request body for capturing a chosen set of transactions by ID, serialized to XML with the Simple
 * framework. @Order fixes the element sequence as ApplicationProfileId, then DifferenceData, then
 * TransactionIds. The i:type attribute marks the body as CaptureSelective.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@NamespaceList({ 
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
	@Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix="i")})
@Root(name = "CaptureSelective")
@Order(elements = { "ApplicationProfileId", "DifferenceData", "TransactionIds" })
public class CaptureSelective extends XMLSerializable {
	// Each ID is written as an a:string entry inside a TransactionIds wrapper, with the prefix a
	// bound to the serialization arrays namespace. empty=true writes an empty list as an empty
	// element.
	@ElementList(name = "TransactionIds", required = false, empty = true, inline = false,
	entry="a:string")
	@NamespaceList({
		@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
			@Namespace(reference = "http://schemas.microsoft.com/2003/10/Serialization/Arrays", prefix = "a") })	
	public List<String> transactionIds;
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	@ElementList(name = "DifferenceData", required = false)	
	public List<BankcardCapture> differenceData;
	@Attribute(name ="i:type")
	private String type = "CaptureSelective";

}
