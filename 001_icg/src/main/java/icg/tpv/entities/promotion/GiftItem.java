package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Groups the gift products of one gift entry. The list starts empty, and the getter returns it
 * directly.
 */
@Root(strict = false)
public class GiftItem extends XMLSerializable {

	@ElementList(required = false)
	private List<GiftProduct> productList = new ArrayList<>();

	public List<GiftProduct> getProductList() {
		return productList;
	}
}
