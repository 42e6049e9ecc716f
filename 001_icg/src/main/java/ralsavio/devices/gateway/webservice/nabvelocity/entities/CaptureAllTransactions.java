/*
 * Request body for capturing all pending transactions under a merchant profile, written to XML by
 * the Simple framework through XMLSerializable. Only MerchantProfileId is required; the batch ID
 * list and the per-transaction difference data are optional. strict=false lets reading skip
 * unknown elements.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({ 
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix="i")})
@Root(strict = false, name = "CaptureAll")
public class CaptureAllTransactions extends XMLSerializable {
	@Element(name = "MerchantProfileId")
	public String merchantProfileId;
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	@ElementList(name = "BatchIds", required = false)
	public List<String> batchIds;
	@ElementList(name = "DifferenceData", required = false)
	public List<CaptureTransaction> differenceData;
	// Written as the i:type attribute, where the prefix i is bound to the XML Schema instance
	// namespace declared above.
	@Attribute(name ="i:type")
	private String type ="CaptureAll";
}
