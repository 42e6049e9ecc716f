package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceListList extends XMLSerializable {


	public PriceListList(List<PriceList> a0) {
		//TODO ctor
	}

	public PriceListList() {
	}
}
