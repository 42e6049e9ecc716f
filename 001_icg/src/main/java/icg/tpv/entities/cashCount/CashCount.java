/*
 * Holds the figures of one cash count for XML exchange: totals, breakdown lists by tax, family,
 * seller, serie, payment mean and cash control, declared amounts and signature data. combineWith
 * sums another count into this one, adding each scalar total through the add methods and merging
 * each list by key, where matching entries are summed field by field through reflection. Declared
 * figures come in through assignDeclaredList and mergeDeclaredCashControl; recalculateDeclaredList
 * reads the control totals that the merge sets, so it gives the merged figures only when called
 * after it.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCount extends XMLSerializable {
	/**
	 * The list fields start empty, but their setters accept any list, including null, which the
	 * merge and declaration methods below would then fail on.
	 */
	@ElementList(required = false)
	public List<CashCountByFamily> amountByFamilyList = new ArrayList<>();
	public List<CashCountByFamily> getAmountByFamilyList() { return amountByFamilyList; }
	public void setAmountByFamilyList(List<CashCountByFamily> value) { this.amountByFamilyList = value; }
	@ElementList(required = false)
	public List<CashCountByProductDeposit> amountByProductDepositList = new ArrayList<>();
	@ElementList(required = false)
	public List<CashCountByTax> amountByTaxList = new ArrayList<>();
	public List<CashCountByTax> getAmountByTaxList() { return amountByTaxList; }
	public void setAmountByTaxList(List<CashCountByTax> value) { this.amountByTaxList = value; }
	@ElementList(required = false)
	public List<CashCountByPaymentMean> calculatedList = new ArrayList<>();
	public List<CashCountByPaymentMean> getCalculatedList() { return calculatedList; }
	public void setCalculatedList(List<CashCountByPaymentMean> value) { this.calculatedList = value; }
	@ElementList(required = false)
	public List<CashCountControl> cashControlList = new ArrayList<>();
	public List<CashCountControl> getCashControlList() { return cashControlList; }
	public void setCashControlList(List<CashCountControl> value) { this.cashControlList = value; }
	@ElementList(required = false)
	public List<CashCountDocumentNumbers> cashCountDocumentNumbersList = new ArrayList<>();
	@ElementList(required = false)
	public List<CashCountGateway> cashCountGateways = new ArrayList<>();
	/**
	 * Not mapped itself; the private getter and setter named cashCountId carry it as text, null
	 * both ways, and a malformed text makes UUID.fromString throw while reading.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	public UUID getCashCountId() { return cashCountId; }
	public void setCashCountId(UUID value) { this.cashCountId = value; }
	@ElementList(required = false)
	public List<CashCountControl> cashDroControlList = new ArrayList<>();
	@Element(required = false)
	public int cashType;
	public int getCashType() { return cashType; }
	@ElementList(required = false)
	public List<CashCountCashdrawer> cashdrawerList = new ArrayList<>();
	/**
	 * The BigDecimal totals start at zero; only a setter or the XML can make one null, and the add
	 * methods below treat null as zero.
	 */
	@Element(required = false)
	private BigDecimal chargeAmount = BigDecimal.ZERO;
	public BigDecimal getChargeAmount() { return chargeAmount; }
	public void setChargeAmount(BigDecimal value) { this.chargeAmount = value; }
	@Element(required = false)
	private BigDecimal coverAmount = BigDecimal.ZERO;
	public BigDecimal getCoverAmount() { return coverAmount; }
	public void setCoverAmount(BigDecimal value) { this.coverAmount = value; }
	@Element(required = false)
	public int coverCount;
	@Element(required = false)
	public int currentZ;
	@Element(required = false)
	private Date date;
	public Date getDate() { return date; }
	public void setDate(Date value) { this.date = value; }
	@Element(required = false)
	private String dateAllAsString;
	public String getDateAllAsString() { return dateAllAsString; }
	@Element(required = false)
	private String dateAsString;
	/**
	 * A text read from the XML wins; otherwise it is formatted from date, and with both null the
	 * result is null.
	 */
	public String getDateAsString() { return dateAsString != null || date == null ? dateAsString : icg.tpv.entities.utilities.DateUtils.getDateAsString(date); }
	@ElementList(required = false)
	public List<CashCountByPaymentMean> declaredList = new ArrayList<>();
	public List<CashCountByPaymentMean> getDeclaredList() { return declaredList; }
	public void setDeclaredList(List<CashCountByPaymentMean> value) { this.declaredList = value; }
	@Element(required = false)
	private BigDecimal discountAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(BigDecimal value) { this.discountAmount = value; }
	@Element(required = false)
	public int documentCount;
	public int getDocumentCount() { return documentCount; }
	@Element(required = false)
	public String fiscalReceipt;
	@Element(required = false)
	public int gatewayNumber;
	@Element(required = false)
	private BigDecimal gatewayTotal = BigDecimal.ZERO;
	public BigDecimal getGatewayTotal() { return gatewayTotal; }
	@Element(required = false)
	private BigDecimal grossAmount = BigDecimal.ZERO;
	public BigDecimal getGrossAmount() { return grossAmount; }
	public void setGrossAmount(BigDecimal value) { this.grossAmount = value; }
	@Element(required = false)
	public boolean hasDeclaration;
	@Element(required = false)
	public boolean isClosed;
	@Element(required = false)
	private BigDecimal lineDiscountAmount = BigDecimal.ZERO;
	public BigDecimal getLineDiscountAmount() { return lineDiscountAmount; }
	public void setLineDiscountAmount(BigDecimal value) { this.lineDiscountAmount = value; }
	@ElementList(required = false)
	public List<CashCountLoyaltySummary> loyaltySummaryList = new ArrayList<>();
	@Element(required = false)
	public int number;
	public int getNumber() { return number; }
	@Element(required = false)
	public String observations;
	@ElementList(required = false)
	public List<CashCountOverPayment> overPaymentList = new ArrayList<>();
	public List<CashCountOverPayment> getOverPaymentList() { return overPaymentList; }
	public void setOverPaymentList(List<CashCountOverPayment> value) { this.overPaymentList = value; }
	@Element(required = false)
	private BigDecimal paymentMeanChargeAmount = BigDecimal.ZERO;
	public BigDecimal getPaymentMeanChargeAmount() { return paymentMeanChargeAmount; }
	public void setPaymentMeanChargeAmount(BigDecimal value) { this.paymentMeanChargeAmount = value; }
	@Element(required = false)
	private BigDecimal paymentMeanDiscountAmount = BigDecimal.ZERO;
	public BigDecimal getPaymentMeanDiscountAmount() { return paymentMeanDiscountAmount; }
	public void setPaymentMeanDiscountAmount(BigDecimal value) { this.paymentMeanDiscountAmount = value; }
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int posNumber;
	public int getPosNumber() { return posNumber; }
	@Element(required = false)
	public String previousSignature;
	@ElementList(required = false)
	public List<CashCountPrintCopy> printCopyList = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentReceiptLine> receiptLines = new ArrayList<>();
	public List<DocumentReceiptLine> getReceiptLines() { return receiptLines; }
	public void setReceiptLines(List<DocumentReceiptLine> value) { this.receiptLines = value; }
	@Element(required = false)
	private BigDecimal returnAmount = BigDecimal.ZERO;
	public BigDecimal getReturnAmount() { return returnAmount; }
	public void setReturnAmount(BigDecimal value) { this.returnAmount = value; }
	@ElementList(required = false)
	public List<CashCountReturnsBySeller> returnsBySellerList = new ArrayList<>();
	public List<CashCountReturnsBySeller> getReturnsBySellerList() { return returnsBySellerList; }
	public void setReturnsBySellerList(List<CashCountReturnsBySeller> value) { this.returnsBySellerList = value; }
	@Element(required = false)
	public String salesByConsumableCategoryList;
	@ElementList(required = false)
	public List<CashCountSalesBySeller> salesBySellerList = new ArrayList<>();
	public List<CashCountSalesBySeller> getSalesBySellerList() { return salesBySellerList; }
	public void setSalesBySellerList(List<CashCountSalesBySeller> value) { this.salesBySellerList = value; }
	@ElementList(required = false)
	public List<CashCountSalesBySerie> salesBySerieList = new ArrayList<>();
	public List<CashCountSalesBySerie> getSalesBySerieList() { return salesBySerieList; }
	public void setSalesBySerieList(List<CashCountSalesBySerie> value) { this.salesBySerieList = value; }
	@ElementList(required = false)
	public List<CashCountSalesHistory> salesHistoryList = new ArrayList<>();
	@ElementList(required = false)
	public List<CashCountSalesOnHold> salesOnHoldList = new ArrayList<>();
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public String signature;
	@Element(required = false)
	private String timeAsString;
	/**
	 * Same fallback as getDateAsString, formatting date with the pattern "HH:mm" when no time text
	 * was read.
	 */
	public String getTimeAsString() { return timeAsString != null || date == null ? timeAsString : icg.tpv.entities.utilities.DateUtils.getTimeAsString(date, "HH:mm"); }

	/**
	 * Treats a null amount as zero, so the sums never throw on a missing value on either side.
	 */
	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }

	/** Adds every amount (BigDecimal field) and transaction count of source to target. */
	private static void addAmounts(Object target, Object source) {
		try {
			// getDeclaredFields gives only the fields declared by target's own class, not
			// inherited ones, and source must have each of them, being of that class or a
			// subclass, or Field.get throws an uncaught IllegalArgumentException. Every BigDecimal
			// field is summed, whatever it means, plus an int field named transactionCount; all
			// other fields of target keep their values, and source is not changed.
			for (java.lang.reflect.Field f : target.getClass().getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
				f.setAccessible(true);
				if (f.getType() == BigDecimal.class)
					f.set(target, nz((BigDecimal) f.get(target)).add(nz((BigDecimal) f.get(source))));
				else if (f.getName().equals("transactionCount"))
					f.setInt(target, f.getInt(target) + f.getInt(source));
			}
		} catch (IllegalAccessException e) {
			// Wrapped as unchecked, so a failure stops the merge midway with the earlier fields
			// already added.
			throw new IllegalStateException(e);
		}
	}

	/** Each item is added to the entry with the same key, or appended when there is none. */
	private static <T> void merge(List<T> target, List<? extends T> items, java.util.function.Function<T, Object> key) {
		// A null list adds nothing; the key function is applied to both sides and compared with
		// Objects.equals, so int keys match by value after boxing.
		if (items == null) return;
		for (T item : items) {
			// The scan does not stop at a match, so if target already holds duplicate keys, the
			// last match takes the amounts.
			T found = null;
			for (T t : target)
				if (java.util.Objects.equals(key.apply(t), key.apply(item))) found = t;
			// An unmatched item is added as the same object, not a copy, so later merges into it
			// also change the entry in the caller's list. Example: target [tax 1: 10] with items
			// [tax 1: 5, tax 2: 3] gives [tax 1: 15, tax 2: 3].
			if (found == null) target.add(item);
			else addAmounts(found, item);
		}
	}

	/**
	 * Each add treats a null current or added value as zero, so adding null to a null total leaves
	 * 0.
	 */
	public void addGrossAmount(BigDecimal v) { grossAmount = nz(grossAmount).add(nz(v)); }
	public void addReturnAmount(BigDecimal v) { returnAmount = nz(returnAmount).add(nz(v)); }
	public void addDiscountAmount(BigDecimal v) { discountAmount = nz(discountAmount).add(nz(v)); }
	public void addChargeAmount(BigDecimal v) { chargeAmount = nz(chargeAmount).add(nz(v)); }
	public void addLineDiscountAmount(BigDecimal v) { lineDiscountAmount = nz(lineDiscountAmount).add(nz(v)); }
	public void addPaymentMeanDiscountAmount(BigDecimal v) { paymentMeanDiscountAmount = nz(paymentMeanDiscountAmount).add(nz(v)); }
	public void addPaymentMeanChargeAmount(BigDecimal v) { paymentMeanChargeAmount = nz(paymentMeanChargeAmount).add(nz(v)); }
	public void addCoverAmount(BigDecimal v) { coverAmount = nz(coverAmount).add(nz(v)); }
	/**
	 * Counts are plain int additions and wrap around on overflow.
	 */
	public void addCoverCount(int v) { coverCount += v; }
	public void addDocumentCount(int v) { documentCount += v; }

	/**
	 * Tax, family and product deposit entries match on a single id each.
	 */
	public void addAmountsByTax(List<CashCountByTax> list) { merge(amountByTaxList, list, t -> t.taxId); }
	public void addAmountsByFamily(List<CashCountByFamily> list) { merge(amountByFamilyList, list, f -> f.familyId); }
	public void addAmountsByProductDeposit(List<CashCountByProductDeposit> list) { merge(amountByProductDepositList, list, d -> d.productSizeId); }
	/**
	 * Seller lists take subclasses of the entry type; the sum then covers only the fields declared
	 * by the class of the matching entry already held.
	 */
	public void addAmountsBySeller(List<? extends CashCountSalesBySeller> list) { merge(salesBySellerList, list, s -> s.sellerId); }
	public void addReturnsBySeller(List<? extends CashCountReturnsBySeller> list) { merge(returnsBySellerList, list, s -> s.sellerId); }
	/**
	 * Keys are joined with "/": document type 1 and serie "A" give "1/A", and a null serie gives
	 * "1/null".
	 */
	public void addSalesBySerie(List<CashCountSalesBySerie> list) { merge(salesBySerieList, list, s -> s.documentTypeId + "/" + s.serie); }
	/**
	 * Payment means match on mean, currency and cash machine together, so the same mean in two
	 * currencies stays two entries.
	 */
	public void addAmountsByPaymentMean(List<CashCountByPaymentMean> list) { merge(calculatedList, list, p -> p.paymentMeanId + "/" + p.currencyId + "/" + p.cashdroId); }
	public void addOverPayment(List<CashCountOverPayment> list) { merge(overPaymentList, list, o -> o.paymentMeanId + "/" + o.currencyId + "/" + o.type); }
	/**
	 * Both control lists use the same currency and cash machine key, but each merges only into its
	 * own list.
	 */
	public void addCashControl(List<CashCountControl> list) { merge(cashControlList, list, c -> c.currencyId + "/" + c.cashdroId); }
	public void addCashDroControl(List<CashCountControl> list) { merge(cashDroControlList, list, c -> c.currencyId + "/" + c.cashdroId); }

	/** Adds the totals and lists of other to this count and returns this one. */
	public CashCount combineWith(CashCount other) {
		// other must not be null. The declared list, cash drawers, gateways and their total,
		// document numbers, loyalty, print copies, receipt lines, sales history and on hold, ids
		// and signatures are not combined and keep this count's values.
		addGrossAmount(other.grossAmount);
		addReturnAmount(other.returnAmount);
		addDiscountAmount(other.discountAmount);
		addChargeAmount(other.chargeAmount);
		addLineDiscountAmount(other.lineDiscountAmount);
		addPaymentMeanDiscountAmount(other.paymentMeanDiscountAmount);
		addPaymentMeanChargeAmount(other.paymentMeanChargeAmount);
		addCoverAmount(other.coverAmount);
		addCoverCount(other.coverCount);
		addDocumentCount(other.documentCount);
		addAmountsByTax(other.amountByTaxList);
		addAmountsByFamily(other.amountByFamilyList);
		addAmountsByProductDeposit(other.amountByProductDepositList);
		addAmountsBySeller(other.salesBySellerList);
		addReturnsBySeller(other.returnsBySellerList);
		addSalesBySerie(other.salesBySerieList);
		addAmountsByPaymentMean(other.calculatedList);
		addOverPayment(other.overPaymentList);
		addCashControl(other.cashControlList);
		addCashDroControl(other.cashDroControlList);
		// Returns this so calls can be chained, as in a.combineWith(b).combineWith(c).
		return this;
	}

	/**
	 * True when the flag is set or any declared entry exists, so a count read with declared
	 * entries but no flag still counts as declared.
	 */
	public boolean hasDeclaration() { return hasDeclaration || !declaredList.isEmpty(); }

	public void assignDeclaredList(DeclarationList list) {
		// Copies the entries into a new ArrayList, so later changes to the argument do not reach
		// declaredList, though the entry objects are shared; a null list throws.
		declaredList = new ArrayList<>(list);
		hasDeclaration = !list.isEmpty();
	}

	/** The declared figures of each currency and cash machine go to the cash control they belong to. */
	public void mergeDeclaredCashControl(ZCashControlList controls) {
		// Every control with the same currency and cash machine takes the declared total, new
		// deposit and withdrawal; if controls holds several entries for one pair, the last wins,
		// and controls with no match keep their values.
		for (ZCashControl z : controls)
			for (CashCountControl c : cashControlList)
				if (c.currencyId == z.currencyId && c.cashdroId == z.cashdroId) {
					c.setTotalDeclared(z.getDeclaredTotal());
					c.setNewDeposit(z.getNewDeposit());
					c.setWithdraw(z.getWithdrawAmount());
				}
	}

	/** The declared amount of each cash payment mean is the declared total of its currency's cash control. */
	public void recalculateDeclaredList() {
		// Only cash entries change, and only when a control with the same currency and cash
		// machine has a non-null declared total, which replaces the entry's amount; a later
		// matching control overrides an earlier one.
		for (CashCountByPaymentMean d : declaredList)
			if (d.isCash)
				for (CashCountControl c : cashControlList)
					if (c.currencyId == d.currencyId && c.cashdroId == d.cashdroId && c.getTotalDeclared() != null)
						d.setAmount(c.getTotalDeclared());
	}

	/** Each history entry's total becomes its sales less its returns. */
	public void calculateCashCountSalesHistory() {
		// Missing sales or returns count as zero: sales 100 and returns 30 give 70, and returns of
		// 30 alone give -30.
		for (CashCountSalesHistory h : salesHistoryList)
			h.setTotalAmount(nz(h.getSalesAmount()).subtract(nz(h.getReturnsAmount())));
	}
}
