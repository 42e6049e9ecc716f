/*
 * One named line of a Z report summary with count, amount, average, minimum, maximum and a
 * percentage share.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZSummary {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	@Element(required = false)
	private BigDecimal averageAmount = BigDecimal.ZERO;
	public BigDecimal getAverageAmount() { return averageAmount; }
	@Element(required = false)
	private BigDecimal count = BigDecimal.ZERO;
	public BigDecimal getCount() { return count; }
	@Element(required = false)
	public BigDecimal maximum;
	@Element(required = false)
	public BigDecimal minimum;
	@Element(required = false)
	private String name;
	public String getName() { return name; }

	public ZSummary() {
	}

	/**
	 * The average is amount divided by count, kept to two decimals and rounded half up: 100 over 3
	 * gives 33.33, and 2 over 3 gives 0.67. A zero count gives zero instead of dividing, and a
	 * null count or amount throws NullPointerException.
	 */
	public ZSummary(String name, BigDecimal count, BigDecimal amount) {
		this.name = name;
		this.count = count;
		this.amount = amount;
		this.averageAmount = count.signum() == 0 ? BigDecimal.ZERO : amount.divide(count, 2, java.math.RoundingMode.HALF_UP);
	}

	/**
	 * Not annotated, so it is left out of XML; ZSummaryList.calculatePercentages fills it.
	 */
	public BigDecimal percentage = BigDecimal.ZERO;
}
