/*
 * Wraps a single promo code string for XML; an absent element leaves null.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCardPromoCode {
	@Element(required = false)
	public String promoCode;
}
