package icg.tpv.entities.document;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentChargeDiscountGroup {
	@Element(required = false)
	private BigDecimal chargeNetAmount = BigDecimal.ZERO;
	public BigDecimal getChargeNetAmount() { return chargeNetAmount; }
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	@Element(required = false)
	private BigDecimal lineAmount = BigDecimal.ZERO;
	public BigDecimal getLineAmount() { return lineAmount; }
}
