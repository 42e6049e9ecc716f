package icg.tpv.entities.document;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentPromotion {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	@Element(required = false)
	private BigDecimal amountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getAmountWithTaxes() { return amountWithTaxes; }
	@Element(required = false)
	private BigDecimal formattedAmount = BigDecimal.ZERO;
	public BigDecimal getFormattedAmount() { return formattedAmount; }
	@Element(required = false)
	private BigDecimal formattedAmountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getFormattedAmountWithTaxes() { return formattedAmountWithTaxes; }
	@Element(required = false)
	private int promotionId;
	public int getPromotionId() { return promotionId; }
	public void setPromotionId(int value) { this.promotionId = value; }
	@Element(required = false)
	private String textToPrint;
	public String getTextToPrint() { return textToPrint; }
	public void setTextToPrint(String value) { this.textToPrint = value; }
}
