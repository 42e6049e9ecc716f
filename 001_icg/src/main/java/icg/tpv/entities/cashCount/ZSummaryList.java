package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZSummaryList extends ArrayList<ZSummary> {
	@Element(required = false)
	private BigDecimal averageTotalAmount = BigDecimal.ZERO;
	public BigDecimal getAverageTotalAmount() { return averageTotalAmount; }
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@Element(required = false)
	private BigDecimal totalAmount = BigDecimal.ZERO;
	public BigDecimal getTotalAmount() { return totalAmount; }
	@Element(required = false)
	private int totalCount;
	public int getTotalCount() { return totalCount; }
}
