package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The lines of one Z report summary (by seller, by serie, ...) with their totals.
 */
public class ZSummaryList extends ArrayList<ZSummary> {

	public BigDecimal getTotalAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (ZSummary s : this) total = total.add(s.getAmount());
		return total;
	}

	public BigDecimal getTotalCount() {
		BigDecimal total = BigDecimal.ZERO;
		for (ZSummary s : this) total = total.add(s.getCount());
		return total;
	}

	public BigDecimal getAverageTotalAmount() {
		BigDecimal count = getTotalCount();
		return count.signum() == 0 ? BigDecimal.ZERO : getTotalAmount().divide(count, 2, RoundingMode.HALF_UP);
	}

	/** Each line gets its share of the total amount, in percent. */
	public void calculatePercentages() {
		BigDecimal total = getTotalAmount();
		for (ZSummary s : this)
			s.percentage = total.signum() == 0 ? BigDecimal.ZERO : s.getAmount().multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP);
	}
}
