/*
 * XML wrapper for a list of product sizes. The list constructor stores the given list itself, and
 * the no-argument constructor leaves the empty list.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSizeList extends XMLSerializable {

	@ElementList(required = false)
	private List<ProductSize> list = new ArrayList<>();

	public ProductSizeList(List<ProductSize> list) {
		this.list = list;
	}

	public List<ProductSize> getList() {
		return list;
	}

	public ProductSizeList() {
	}
}
