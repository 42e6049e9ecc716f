/*
 * One page of products with the total number of pages; both stay empty or 0 when absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductsPagedList extends XMLSerializable {

	@ElementList(required = false)
	public List<Product> list = new ArrayList<>();
	@Element(required = false)
	public int totalNumPages;
}
