/*
 * Label values are held as strings, including price and dates, so no number or date parsing
 * happens here. Only labelDesignId is numeric, and it is 0 when absent.
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A product's values that a label prints, and its own label design. */
@Root(strict = false)
public class ProductProperties {
	@Element(required = false)
	public int labelDesignId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public String size;
	@Element(required = false)
	public String color;
	@Element(required = false)
	public String reference;
	@Element(required = false)
	public String barcode;
	@Element(required = false)
	public String department;
	@Element(required = false)
	public String section;
	@Element(required = false)
	public String family;
	@Element(required = false)
	public String price;
	@Element(required = false)
	public String offerPrice;
	@Element(required = false)
	public String offerStartDate;
	@Element(required = false)
	public String offerEndDate;
}
