/*
 * Builds a promotion request for one document: shop, document type, customer, card, date and time,
 * the document lines, and any coupon or promotion codes entered. Single values go in through
 * setters. The three lists start empty and are filled through their getters, which return the live
 * lists. Unset ints are sent as 0, and an unset card alias as an empty string.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocPromoRequest extends XMLSerializable {

	@Element(required = false)
	public Date date;
	/**
	 * A java.sql.Time, a Date subclass, so the time of day is carried apart from the date field.
	 */
	@Element(required = false)
	public Time time;
	@ElementList(required = false)
	private List<String> couponCodes = new ArrayList<>();
	@ElementList(required = false)
	private List<DocPromoLine> lines = new ArrayList<>();
	@ElementList(required = false)
	private List<String> promotionCodes = new ArrayList<>();
	@Element(required = false)
	private String cardAlias = "";
	@Element(required = false)
	private int cardId;
	@Element(required = false)
	private int customerId;
	@Element(required = false)
	private int docTypeId;
	@Element(required = false)
	private int shopId;

	public List<String> getCouponCodes() {
		return couponCodes;
	}

	public List<DocPromoLine> getLines() {
		return lines;
	}

	public List<String> getPromotionCodes() {
		return promotionCodes;
	}

	public void setCardAlias(String value) {
		this.cardAlias = value;
	}

	public void setCardId(int value) {
		this.cardId = value;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	public void setDocTypeId(int value) {
		this.docTypeId = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	public void setTime(Time value) {
		this.time = value;
	}
}
