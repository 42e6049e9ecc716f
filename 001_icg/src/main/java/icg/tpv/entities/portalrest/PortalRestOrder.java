/*
 * A PortalRest order as exchanged in XML: one header with the customer, shop and totals, plus
 * lines that start as an empty list so getLines() can be used without a null check.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrder extends XMLSerializable {

	@Element(required = false)
	public PortalRestOrderHeader header;
	@ElementList(required = false)
	private List<PortalRestOrderLine> lines = new ArrayList<>();

	public List<PortalRestOrderLine> getLines() {
		return lines;
	}
}
