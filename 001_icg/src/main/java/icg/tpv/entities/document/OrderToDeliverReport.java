/*
 * Pairs a long version value with an order count, read from XML.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToDeliverReport {
	@Element(required = false)
	public long maxVersion;
	@Element(required = false)
	public int orderCount;
}
