/*
 * Describes a shop's customer screen as an XML entity: colour theme, resource type, timing
 * intervals, ticket alignment, QR display and the list of resources it shows. Every element is
 * optional and unknown ones are ignored.
 */
package icg.tpv.entities.customerScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerScreen extends XMLSerializable {

	@Element(required = false)
	public int colorTheme;
	@Element(required = false)
	public int customerScreenId;
	@Element(required = false)
	public int resourceType;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public boolean showQr;
	@Element(required = false)
	public int ticketAlignment;
	@Element(required = false)
	public int timeInterval;
	@Element(required = false)
	public int timeIntervalQr;
	@ElementList(required = false)
	private List<CustomerScreenResource> resourceList = new ArrayList<>();

	public List<CustomerScreenResource> getResourceList() {
		return resourceList;
	}

	/**
	 * Stores the given list itself rather than a copy, so passing null makes getResourceList
	 * return null.
	 */
	public void setResourceList(List<CustomerScreenResource> value) {
		this.resourceList = value;
	}
}
