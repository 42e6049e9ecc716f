package icg.tpv.entities.document;

import java.math.BigDecimal;

/**
 * The lines that carry one charge or discount, summed: their amount and the charge or discount amount.
 */
public class DocumentChargeDiscountGroup {
	private final String description;
	private BigDecimal chargeNetAmount = BigDecimal.ZERO;
	private BigDecimal lineAmount = BigDecimal.ZERO;

	public DocumentChargeDiscountGroup(String description) {
		this.description = description;
	}

	void add(BigDecimal lineNet, BigDecimal chargeNet) {
		lineAmount = lineAmount.add(lineNet);
		chargeNetAmount = chargeNetAmount.add(chargeNet);
	}

	public String getDescription() { return description; }
	public BigDecimal getLineAmount() { return lineAmount; }
	public BigDecimal getChargeNetAmount() { return chargeNetAmount; }
}
