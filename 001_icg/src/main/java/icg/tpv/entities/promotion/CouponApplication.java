/*
 * Reports, for one coupon code, whether it was applied. With no setters, both values come from XML
 * reading; the code defaults to an empty string and the flag to false.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CouponApplication extends XMLSerializable {

	@Element(required = false)
	private String coupon = "";
	@Element(required = false)
	private boolean applied;

	public String getCoupon() {
		return coupon;
	}

	public boolean isApplied() {
		return applied;
	}
}
