package icg.tpv.entities.paymentMean;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReturnPaymentMean {
	@Element(required = false)
	public int authorizationId;
	@Element(required = false)
	public int cardId;
	@Element(required = false)
	public String cardNum;
	@Element(required = false)
	public int cardType;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	private boolean enabled;
	public void setEnabled(boolean value) { this.enabled = value; }
	@Element(required = false)
	public boolean isCredit;
	@Element(required = false)
	public boolean isOriginalPaymentMean;
	@Element(required = false)
	public BigDecimal maxAmountAsString = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal maxAmountToReturn = BigDecimal.ZERO;
	public BigDecimal getMaxAmountToReturn() { return maxAmountToReturn; }
	public void setMaxAmountToReturn(BigDecimal value) { this.maxAmountToReturn = value; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	public void setName(String value) { this.name = value; }
	@Element(required = false)
	public int paymentMeanId;
	@Element(required = false)
	public int sourceDocumentId;
	@Element(required = false)
	public int sourceLineNumber;
	@Element(required = false)
	public boolean supportsNegativeSales;
	@Element(required = false)
	public int tenderType;
	@Element(required = false)
	public String token;
	@Element(required = false)
	public String transactionData;
	@Element(required = false)
	public int transactionId;
	@Element(required = false)
	private String paymentGatewayName;
	public void setPaymentGatewayName(String value) { this.paymentGatewayName = value; }
	@Element(required = false)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	public void setTipAmount(BigDecimal value) { this.tipAmount = value; }
}
