/*
 * A cancellation report read from XML: a long version value, an order count, an order id and a
 * reason, the last two read-only through getters.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToDeliverCanceledReport {
	@Element(required = false)
	private String cancelationReason;
	public String getCancelationReason() { return cancelationReason; }
	@Element(required = false)
	public long maxVersion;
	@Element(required = false)
	public int orderCount;
	@Element(required = false)
	private int orderId;
	public int getOrderId() { return orderId; }
}
