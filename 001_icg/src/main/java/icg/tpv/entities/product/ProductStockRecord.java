/*
 * The stock of one product size, with a flag for products sold by weight.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductStockRecord extends XMLSerializable {

	@Element(required = false)
	public boolean isProductByWeight;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double stock;
}
