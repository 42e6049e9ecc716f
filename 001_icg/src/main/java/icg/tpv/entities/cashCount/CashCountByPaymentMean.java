/*
 * Holds one payment-mean line of a cash count, with its amount, currency, cash and credit flags
 * and line numbering, read and written by Simple XML. It can also copy all fields of another line
 * through reflection.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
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
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int cashdroId;
	@Element(required = false)
	private boolean credit;
	/**
	 * isCredit() reads the private credit field, not the public isCredit field; both are written
	 * as separate XML elements.
	 */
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

	/**
	 * Copies each non-static field declared in this class from other, private ones included, by
	 * sharing references rather than cloning them; a null other makes Field.get throw
	 * NullPointerException.
	 */
	public void assign(CashCountByPaymentMean other) {
		try {
			for (java.lang.reflect.Field f : CashCountByPaymentMean.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(this, f.get(other));
				}
		} catch (IllegalAccessException e) {
			// IllegalAccessException is checked, so it is rethrown as an unchecked exception;
			// setAccessible(true) above normally prevents it.
			throw new IllegalStateException(e);
		}
	}
}
