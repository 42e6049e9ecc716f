/*
 * A coupon produced by a promotion: its code, amount, validity dates, and the customer, mix match
 * and origin document it belongs to. It is read inside DocPromoResponse and sent inside
 * DocPromoApplication. amount starts at zero and coupon as an empty string. Both dates start null
 * and are left out of the written XML until set.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GeneratedCoupon extends XMLSerializable {

	@Element(required = false)
	public BigDecimal amount = BigDecimal.ZERO;
	@Element(required = false)
	public String coupon = "";
	@Element(required = false)
	public Date endDate;
	@Element(required = false)
	public Date startDate;
	@Element(required = false)
	private int customerId;
	@Element(required = false)
	private long mixMatchId;
	/**
	 * Can be set but has no getter, so it is carried only through the XML.
	 */
	@Element(required = false)
	private long originDocId;

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal value) {
		this.amount = value;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String value) {
		this.coupon = value;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date value) {
		this.endDate = value;
	}

	public long getMixMatchId() {
		return mixMatchId;
	}

	public void setMixMatchId(long value) {
		this.mixMatchId = value;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date value) {
		this.startDate = value;
	}

	public void setOriginDocId(long value) {
		this.originDocId = value;
	}
}
