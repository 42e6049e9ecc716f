/*
 * Holds the result of a promotion calculation as read from XML: per-coupon results, generated
 * coupons, gift items, recalculated lines, the ids in onlyOneApplicationMixMatchIds and a summary
 * text. It has getters only. Every list starts empty and the summary starts as an empty string, so
 * a reply that lacks an element yields an empty value instead of null.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocPromoResponse extends XMLSerializable {

	@ElementList(required = false)
	private List<CouponApplication> couponsDigest = new ArrayList<>();
	@ElementList(required = false)
	private List<GeneratedCoupon> generatedCoupons = new ArrayList<>();
	@ElementList(required = false)
	private List<GiftItem> giftItems = new ArrayList<>();
	@ElementList(required = false)
	private List<DocPromoLine> lines = new ArrayList<>();
	@ElementList(required = false)
	private List<Long> onlyOneApplicationMixMatchIds = new ArrayList<>();
	@Element(required = false)
	private String promoSummaryLines = "";

	public List<CouponApplication> getCouponsDigest() {
		return couponsDigest;
	}

	public List<GeneratedCoupon> getGeneratedCoupons() {
		return generatedCoupons;
	}

	public List<GiftItem> getGiftItems() {
		return giftItems;
	}

	public List<DocPromoLine> getLines() {
		return lines;
	}

	public List<Long> getOnlyOneApplicationMixMatchIds() {
		return onlyOneApplicationMixMatchIds;
	}

	public String getPromoSummaryLines() {
		return promoSummaryLines;
	}
}
