/*
 * Links a service type to a price list by id, keeping the list's name beside it.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTypePriceList extends XMLSerializable {

	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int serviceTypeId;
	@Element(required = false)
	public String priceListName = "";

	public ServiceTypePriceList(int serviceTypeId, int priceListId, String priceListName) {
		this.serviceTypeId = serviceTypeId;
		this.priceListId = priceListId;
		this.priceListName = priceListName;
	}

	/**
	 * Simple XML creates the object through this constructor when reading, because the other one
	 * takes unannotated parameters.
	 */
	public ServiceTypePriceList() {
	}
}
