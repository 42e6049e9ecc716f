package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A product of an order to serve: units, price and, for a product kept by batches, the batch served. */
@Root(strict = false)
public class OrderToServeLine {
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public String productName;
	@Element(required = false)
	public double units;
	@Element(required = false)
	public double price;
	@Element(required = false)
	public boolean useBatch;
	@Element(required = false)
	public String batch;
}
