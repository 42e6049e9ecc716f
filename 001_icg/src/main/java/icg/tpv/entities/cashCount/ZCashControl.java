/*
 * Holds one cash control's money figures for a Z report: cash in and out, deposit, sales, tips,
 * spares, rounding and changes, plus declared, total, mismatch, new deposit and withdrawal
 * amounts, with a currency and a cashdroId. Each BigDecimal starts at zero, so a missing XML
 * element reads as zero, not null. declaredTotal, mismatchAmount, newDeposit, total,
 * withdrawAmount and empty have getters but no setters, so only deserialization fills them;
 * changes has a setter but no getter, so its value leaves the object only through XML writing.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZCashControl {
	@Element(required = false)
	private BigDecimal cashIn = BigDecimal.ZERO;
	public BigDecimal getCashIn() { return cashIn; }
	public void setCashIn(BigDecimal value) { this.cashIn = value; }
	@Element(required = false)
	private BigDecimal cashOut = BigDecimal.ZERO;
	public BigDecimal getCashOut() { return cashOut; }
	public void setCashOut(BigDecimal value) { this.cashOut = value; }
	/**
	 * Stays 0 when the element is absent.
	 */
	@Element(required = false)
	public int cashdroId;
	@Element(required = false)
	private BigDecimal changes = BigDecimal.ZERO;
	public void setChanges(BigDecimal value) { this.changes = value; }
	/**
	 * currency and currencyId are separate fields; nothing in this class keeps them in agreement.
	 */
	@Element(required = false)
	public Currency currency;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	private BigDecimal declaredTotal = BigDecimal.ZERO;
	public BigDecimal getDeclaredTotal() { return declaredTotal; }
	@Element(required = false)
	private BigDecimal deposit = BigDecimal.ZERO;
	public BigDecimal getDeposit() { return deposit; }
	public void setDeposit(BigDecimal value) { this.deposit = value; }
	/**
	 * Not derived from the amounts: isEmpty returns whatever the XML held, false by default.
	 */
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@Element(required = false)
	private BigDecimal mismatchAmount = BigDecimal.ZERO;
	public BigDecimal getMismatchAmount() { return mismatchAmount; }
	@Element(required = false)
	private BigDecimal newDeposit = BigDecimal.ZERO;
	public BigDecimal getNewDeposit() { return newDeposit; }
	@Element(required = false)
	private BigDecimal rounding = BigDecimal.ZERO;
	public BigDecimal getRounding() { return rounding; }
	public void setRounding(BigDecimal value) { this.rounding = value; }
	@Element(required = false)
	private BigDecimal sales = BigDecimal.ZERO;
	public BigDecimal getSales() { return sales; }
	public void setSales(BigDecimal value) { this.sales = value; }
	@Element(required = false)
	private BigDecimal spares = BigDecimal.ZERO;
	public BigDecimal getSpares() { return spares; }
	public void setSpares(BigDecimal value) { this.spares = value; }
	@Element(required = false)
	private BigDecimal tips = BigDecimal.ZERO;
	public BigDecimal getTips() { return tips; }
	public void setTips(BigDecimal value) { this.tips = value; }
	@Element(required = false)
	private BigDecimal total = BigDecimal.ZERO;
	public BigDecimal getTotal() { return total; }
	@Element(required = false)
	private BigDecimal withdrawAmount = BigDecimal.ZERO;
	public BigDecimal getWithdrawAmount() { return withdrawAmount; }
}
