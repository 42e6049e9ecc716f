/*
 * Carries the amounts of a daily cash count as an XML entity: the amount and its absolute
 * counterpart, two aggregate amounts, the last signature, and a per-tax breakdown in
 * DailyCashCountTax entries.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailyCashCountData extends XMLSerializable {

	@Element(required = false)
	public BigDecimal amount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal amountAbs = BigDecimal.ZERO;
	@Element(required = false)
	public String lastSignature = "";
	@ElementList(required = false)
	public List<DailyCashCountTax> taxes = new ArrayList<>();
	/**
	 * The aggregate amounts are private and have getters only, so they are filled by
	 * deserialization or stay at zero.
	 */
	@Element(required = false)
	private BigDecimal aggregateAmount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal aggregateAmountAbs = BigDecimal.ZERO;

	public BigDecimal getAggregateAmount() {
		return aggregateAmount;
	}

	public BigDecimal getAggregateAmountAbs() {
		return aggregateAmountAbs;
	}
}
