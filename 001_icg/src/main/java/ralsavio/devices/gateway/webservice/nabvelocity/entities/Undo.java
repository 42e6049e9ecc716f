/*
 * Request body for undoing a transaction, written as XML root Undo with i:type Undo in the Rest
 * transactions namespace. Both elements are optional and are written in @Order sequence. Unlike
 * the return requests, it does not extend XMLSerializable and carries no merchant profile id.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "Undo", strict = false)
@NamespaceList({
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
	@Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
@Order(elements = {"ApplicationProfileId", "DifferenceData"})
public class Undo {
	@Attribute(name = "i:type")
	private String type = "Undo";
	
	@Element(name = "ApplicationProfileId", required = false)
	public String applicationProfileId;
	
	@Element(name = "DifferenceData", required = false)
	public BankcardUndo differenceData;
}
