/*
 * Holds one overpayment line of a cash count: an amount in a currency for a payment mean, with a
 * type code, read and written by Simple XML.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountOverPayment {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Written as cashCountId text by the private accessors; a null id leaves the element out.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int currencyDecimalCount;
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	@Element(required = false)
	public int paymentMeanId;
	public int getPaymentMeanId() { return paymentMeanId; }
	@Element(required = false)
	public String paymentMeanName;
	public String getPaymentMeanName() { return paymentMeanName; }
	/**
	 * Plain int code returned by getType(); this class gives no meaning to its values.
	 */
	@Element(required = false)
	public int type;
	public int getType() { return type; }
}
