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
	private int count;
	public int getCount() { return count; }
	@Element(required = false)
	public String maximum;
	@Element(required = false)
	public String minimum;
	@Element(required = false)
	private String name;
	public String getName() { return name; }
}
