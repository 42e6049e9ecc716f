/*
 * Carries one price entry for a product size within a price list, mapped to XML. It holds the base
 * price, a discount and two parallel offer slots. Fields ending in 2 repeat the first slot's offer
 * id, name, type, price, discount, start and end dates, and the buying and got values. BigDecimal
 * amounts start at zero and dates at null. Because every element is optional, a missing XML
 * element leaves those defaults in place. assign overwrites this price with another one's values,
 * including the new and modified flags kept by BaseEntity.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Price extends BaseEntity {

	@Element(required = false)
	public int buying;
	@Element(required = false)
	public int buying2;
	/**
	 * coupon and the offer names default to null, not to an empty string as priceListName does, so
	 * callers must allow for null.
	 */
	@Element(required = false)
	public String coupon;
	@Element(required = false)
	public int got;
	@Element(required = false)
	public int got2;
	@Element(required = false)
	public int offerId;
	@Element(required = false)
	public int offerId2;
	@Element(required = false)
	public String offerName;
	@Element(required = false)
	public String offerName2;
	@Element(required = false)
	public int offerType;
	@Element(required = false)
	public int offerType2;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	private BigDecimal discount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal offerDiscount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal offerDiscount2 = BigDecimal.ZERO;
	/**
	 * Dates stay null until they are set or read from XML. Nothing in this class checks that a
	 * start date comes before its end date.
	 */
	@Element(required = false)
	private Date offerEndDate;
	@Element(required = false)
	private Date offerEndDate2;
	@Element(required = false)
	private BigDecimal offerPrice = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal offerPrice2 = BigDecimal.ZERO;
	@Element(required = false)
	private Date offerStartDate;
	@Element(required = false)
	private Date offerStartDate2;
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	private String priceListName = "";

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal value) {
		this.discount = value;
	}

	public BigDecimal getOfferDiscount() {
		return offerDiscount;
	}

	public void setOfferDiscount(BigDecimal value) {
		this.offerDiscount = value;
	}

	public BigDecimal getOfferDiscount2() {
		return offerDiscount2;
	}

	public void setOfferDiscount2(BigDecimal value) {
		this.offerDiscount2 = value;
	}

	public Date getOfferEndDate() {
		return offerEndDate;
	}

	public void setOfferEndDate(Date value) {
		this.offerEndDate = value;
	}

	public Date getOfferEndDate2() {
		return offerEndDate2;
	}

	public void setOfferEndDate2(Date value) {
		this.offerEndDate2 = value;
	}

	public BigDecimal getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(BigDecimal value) {
		this.offerPrice = value;
	}

	public BigDecimal getOfferPrice2() {
		return offerPrice2;
	}

	public void setOfferPrice2(BigDecimal value) {
		this.offerPrice2 = value;
	}

	public Date getOfferStartDate() {
		return offerStartDate;
	}

	public void setOfferStartDate(Date value) {
		this.offerStartDate = value;
	}

	public Date getOfferStartDate2() {
		return offerStartDate2;
	}

	public void setOfferStartDate2(Date value) {
		this.offerStartDate2 = value;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public int getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(int value) {
		this.priceListId = value;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}

	public void setPriceListName(String value) {
		this.priceListName = value;
	}

	/**
	 * Copies field by field rather than by reflection, so any field added to Price must also be
	 * added here, or it will not be copied. References are copied, not cloned: the Date objects
	 * afterwards belong to both prices, so mutating one in place changes the other.
	 */
	public void assign(Price other) {
		buying = other.buying;
		buying2 = other.buying2;
		coupon = other.coupon;
		got = other.got;
		got2 = other.got2;
		offerId = other.offerId;
		offerId2 = other.offerId2;
		offerName = other.offerName;
		offerName2 = other.offerName2;
		offerType = other.offerType;
		offerType2 = other.offerType2;
		priceListId = other.priceListId;
		productId = other.productId;
		productSizeId = other.productSizeId;
		taxId = other.taxId;
		discount = other.discount;
		offerDiscount = other.offerDiscount;
		offerDiscount2 = other.offerDiscount2;
		offerEndDate = other.offerEndDate;
		offerEndDate2 = other.offerEndDate2;
		offerPrice = other.offerPrice;
		offerPrice2 = other.offerPrice2;
		offerStartDate = other.offerStartDate;
		offerStartDate2 = other.offerStartDate2;
		price = other.price;
		priceListName = other.priceListName;
		// The new and modified flags live in BaseEntity, so they are copied through its accessors.
		// Without these two lines this price would keep its own flags while holding the other's
		// data.
		setNew(other.isNew());
		setModified(other.isModified());
	}
}
