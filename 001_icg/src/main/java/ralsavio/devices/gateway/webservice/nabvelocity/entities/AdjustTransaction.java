/*
 * Request body for adjusting an earlier bankcard transaction, written as XML by Simple XML with
 * root element Adjust.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "Adjust")
@NamespaceList({
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
    @Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
@Order(elements={"ApplicationProfileId", "DifferenceData"} )											
public class AdjustTransaction extends XMLSerializable{	
	
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;	
	
	// Reuses the capture entity to carry the amount, transaction id and related values of the
	// change.
	@Element(name = "DifferenceData", required = false)
	public BankcardCapture differenceData;
	
	// Fixed type attribute using the i prefix declared in the namespace list; @Order keeps
	// ApplicationProfileId ahead of DifferenceData in the output.
	@Attribute(name = "i:type" )
	private String type = "Adjust";
}
