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

	public ServiceTypePriceList(int a0, int a1, String a2) {
		//TODO ctor
	}

	public ServiceTypePriceList() {
	}
}
