/*
 * Holds the control totals of a cash count for one cashdro id and currency id: sales, cash ins and
 * outs, tips, roundings, old and new deposit, withdraw, spare, total, declared total and mismatch,
 * read and written by Simple XML. No method here computes any of them; each is set through its
 * setter or read from the XML.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountControl {
	/**
	 * Serialized through the private string getter and setter, so a null id leaves the element out
	 * and bad text fails in UUID.fromString.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	/**
	 * Each BigDecimal amount starts at ZERO and an absent element keeps that value, but the
	 * setters store null as given.
	 */
	@Element(required = false)
	private BigDecimal cashInsAmount = BigDecimal.ZERO;
	public BigDecimal getCashInsAmount() { return cashInsAmount; }
	public void setCashInsAmount(BigDecimal value) { this.cashInsAmount = value; }
	@Element(required = false)
	private BigDecimal cashOutsAmount = BigDecimal.ZERO;
	public BigDecimal getCashOutsAmount() { return cashOutsAmount; }
	public void setCashOutsAmount(BigDecimal value) { this.cashOutsAmount = value; }
	@Element(required = false)
	public int cashdroId;
	/**
	 * Private with a getter and setter, unlike the public id fields, yet still written as an
	 * element.
	 */
	@Element(required = false)
	private String cashdroName;
	public String getCashdroName() { return cashdroName; }
	public void setCashdroName(String value) { this.cashdroName = value; }
	/**
	 * Has no annotation, so Simple XML neither writes nor reads it; only currencyId travels in the
	 * XML, and this object must be filled in by code.
	 */
	public Currency currency;
	@Element(required = false)
	public int currencyId;
	/**
	 * Like the other amounts, mismatch is only stored here; its relation to total and
	 * totalDeclared is not computed in this class.
	 */
	@Element(required = false)
	private BigDecimal mismatch = BigDecimal.ZERO;
	public BigDecimal getMismatch() { return mismatch; }
	public void setMismatch(BigDecimal value) { this.mismatch = value; }
	@Element(required = false)
	private BigDecimal newDeposit = BigDecimal.ZERO;
	public BigDecimal getNewDeposit() { return newDeposit; }
	public void setNewDeposit(BigDecimal value) { this.newDeposit = value; }
	@Element(required = false)
	private BigDecimal oldDeposit = BigDecimal.ZERO;
	public BigDecimal getOldDeposit() { return oldDeposit; }
	public void setOldDeposit(BigDecimal value) { this.oldDeposit = value; }
	@Element(required = false)
	private BigDecimal roundingsAmount = BigDecimal.ZERO;
	public BigDecimal getRoundingsAmount() { return roundingsAmount; }
	public void setRoundingsAmount(BigDecimal value) { this.roundingsAmount = value; }
	@Element(required = false)
	private BigDecimal salesAmount = BigDecimal.ZERO;
	public BigDecimal getSalesAmount() { return salesAmount; }
	public void setSalesAmount(BigDecimal value) { this.salesAmount = value; }
	@Element(required = false)
	private BigDecimal spareAmount = BigDecimal.ZERO;
	public BigDecimal getSpareAmount() { return spareAmount; }
	public void setSpareAmount(BigDecimal value) { this.spareAmount = value; }
	@Element(required = false)
	private BigDecimal tipsAmount = BigDecimal.ZERO;
	public BigDecimal getTipsAmount() { return tipsAmount; }
	public void setTipsAmount(BigDecimal value) { this.tipsAmount = value; }
	@Element(required = false)
	private BigDecimal total = BigDecimal.ZERO;
	public BigDecimal getTotal() { return total; }
	public void setTotal(BigDecimal value) { this.total = value; }
	@Element(required = false)
	private BigDecimal totalDeclared = BigDecimal.ZERO;
	public BigDecimal getTotalDeclared() { return totalDeclared; }
	public void setTotalDeclared(BigDecimal value) { this.totalDeclared = value; }
	@Element(required = false)
	private BigDecimal withdraw = BigDecimal.ZERO;
	public BigDecimal getWithdraw() { return withdraw; }
	public void setWithdraw(BigDecimal value) { this.withdraw = value; }
}
