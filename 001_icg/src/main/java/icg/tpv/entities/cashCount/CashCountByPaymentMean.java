package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountByPaymentMean {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	@Element(required = false)
	private String amountAsString;
	public String getAmountAsString() { return amountAsString; }
	@Element(required = false)
	public int cashCountId;
	@Element(required = false)
	public int cashdroId;
	@Element(required = false)
	private boolean credit;
	public boolean isCredit() { return credit; }
	@Element(required = false)
	public int currencyDecimalCount;
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	@Element(required = false)
	public boolean isCash;
	@Element(required = false)
	public boolean isCredit;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public int lineType;
	public int getLineType() { return lineType; }
	@Element(required = false)
	public int paymentMeanId;
	public int getPaymentMeanId() { return paymentMeanId; }
	@Element(required = false)
	public String paymentMeanName;
	public String getPaymentMeanName() { return paymentMeanName; }
	@Element(required = false)
	public int zDeclarationType;
}
