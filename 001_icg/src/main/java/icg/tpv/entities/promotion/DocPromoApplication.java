/*
 * Collects what a document did with promotions: the coupons it consumed, its customer mix match
 * records and the coupons it generated, for sending as XML. Each setter replaces a whole list with
 * the caller's own list, not a copy.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocPromoApplication extends XMLSerializable {

	@ElementList(required = false)
	private List<UsedCoupon> consumedCoupons = new ArrayList<>();
	@ElementList(required = false)
	private List<CustomerMixMatch> customerMixMatchs = new ArrayList<>();
	@ElementList(required = false)
	private List<GeneratedCoupon> generatedCoupons = new ArrayList<>();

	public void setConsumedCoupons(List<UsedCoupon> value) {
		this.consumedCoupons = value;
	}

	public void setCustomerMixMatchs(List<CustomerMixMatch> value) {
		this.customerMixMatchs = value;
	}

	public void setGeneratedCoupons(List<GeneratedCoupon> value) {
		this.generatedCoupons = value;
	}
}
