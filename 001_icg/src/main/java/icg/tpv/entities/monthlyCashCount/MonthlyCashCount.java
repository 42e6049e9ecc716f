/*
 * One monthly cash-count record for a shop and seller. It holds the period, totals, the record
 * time and cash-count date, and two signature texts. assign copies each field from another record,
 * sharing the BigDecimal and Date objects. Because Date is mutable, changing a shared Date in
 * place affects both records.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MonthlyCashCount extends XMLSerializable {

	/**
	 * The totals start at ZERO, so an absent element reads as zero rather than null.
	 */
	@Element(required = false)
	public BigDecimal aggregateTotal = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal aggregateTotalAbs = BigDecimal.ZERO;
	@Element(required = false)
	public String periodId = "";
	@Element(required = false)
	public int periodMonth;
	@Element(required = false)
	public int periodYear;
	/**
	 * Both signature fields default to empty text when their elements are absent.
	 */
	@Element(required = false)
	public String previousSignature = "";
	@Element(required = false)
	public int recordId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public String signature = "";
	@Element(required = false)
	public Date time;
	@Element(required = false)
	public BigDecimal total = BigDecimal.ZERO;
	@Element(required = false)
	private Date cashCountDate;

	public Date getCashCountDate() {
		return cashCountDate;
	}

	public void setCashCountDate(Date value) {
		this.cashCountDate = value;
	}

	public void setTime(Date value) {
		this.time = value;
	}

	public void assign(MonthlyCashCount other) {
		aggregateTotal = other.aggregateTotal;
		aggregateTotalAbs = other.aggregateTotalAbs;
		periodId = other.periodId;
		periodMonth = other.periodMonth;
		periodYear = other.periodYear;
		previousSignature = other.previousSignature;
		recordId = other.recordId;
		sellerId = other.sellerId;
		shopId = other.shopId;
		signature = other.signature;
		time = other.time;
		total = other.total;
		cashCountDate = other.cashCountDate;
	}
}
