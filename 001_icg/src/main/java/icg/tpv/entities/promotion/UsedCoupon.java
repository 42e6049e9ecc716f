/*
 * A coupon code consumed by a document, which is identified by its guid. Filled through setters
 * only and sent inside DocPromoApplication.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UsedCoupon extends XMLSerializable {

	@Element(required = false)
	private String consumedDocGuid = "";
	@Element(required = false)
	private String coupon = "";

	public void setConsumedDocGuid(String value) {
		this.consumedDocGuid = value;
	}

	public void setCoupon(String value) {
		this.coupon = value;
	}
}
