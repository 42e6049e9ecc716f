/*
 * The header of a kitchen-screen order, mapped to XML; date is package-private, set directly by
 * Order in this package and read through getDate.
 */
package icg.tpv.entities.hioscreen;

import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderHeader {
	@Element(required = false)
	public int coverCount;
	@Element(required = false)
	public String customerName;
	@Element(required = false)
	Date date;
	public Date getDate() { return date; }
	@Element(required = false)
	public String description;
	@Element(required = false)
	public boolean finalized;
	@Element(required = false)
	public boolean isTakeAway;
	/**
	 * Set by Order.createFromKitchenDocument to date's value in milliseconds.
	 */
	@Element(required = false)
	public long orderTicks;
	@Element(required = false)
	public String saleGuid;
	@Element(required = false)
	public String sellerName;
	@Element(required = false)
	public int shopId;
}
