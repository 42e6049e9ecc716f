/*
 * Plain public fields mapped to XML, filled by Order.createFromKitchenDocument and read by the
 * Hsc__ScreenOrderLine constructor that takes a line and an order id.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One line of an order the kitchen screen receives.
 */
@Root(strict = false)
public class OrderLine {
	@Element(required = false)
	public String saleLineId;
	@Element(required = false)
	public long numericLineId;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String description;
	@Element(required = false)
	public int units;
	@Element(required = false)
	public int order;
	@Element(required = false)
	public int position;
	/**
	 * A plain int; missing from the XML, it stays 0.
	 */
	@Element(required = false)
	public int state;
	@Element(required = false)
	public String sellerName;
}
