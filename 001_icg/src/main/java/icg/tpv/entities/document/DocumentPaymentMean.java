/*
 * Holds one payment on a document for XML exchange: payment mean, amounts, currency, card and
 * electronic transaction details, return links and gateway receipt lines. The currency object is
 * not serialized, and setCurrency keeps currencyId in step with it. The scaled getters and
 * getAmountAsString round to the currency's decimal count, or to two decimals with no currency.
 * assign copies a whole payment by reflection and then gives it fresh lists; the copy constructor
 * builds on it. assignCreditCardInfo and assignReceiptLines copy only the card or receipt parts.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentPaymentMean extends BaseEntity {
	@Element(required = false)
	public int advancedPaymentId;
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Rounds amount to the currency decimals for the caller without changing the stored value.
	 */
	public BigDecimal getAmountScaled() { return scaled(amount); }
	@Element(required = false)
	public String authorizationId;
	public String getAuthorizationId() { return authorizationId; }
	@Element(required = false)
	public String cardBin;
	@Element(required = false)
	public String cardBrand;
	@Element(required = false)
	public String cardHolder;
	@Element(required = false)
	public int cardId;
	@Element(required = false)
	public String cardNum;
	public void setCardNum(String value) { this.cardNum = value; }
	@Element(required = false)
	public String cardNumber;
	@Element(required = false)
	public String cardType;
	public String getCardType() { return cardType; }
	@Element(required = false)
	public int cashdroId;
	/**
	 * True only when overpayment is supported and overPaymentType is 0 or 3. isTipSupported checks
	 * the same flag with type 1, so a payment of type 1 never reports change support.
	 */
	public boolean isChangeSupported() { return isOverPaymentSupported && (overPaymentType == 0 || overPaymentType == 3); }
	@Element(required = false)
	private BigDecimal chargeAmount = BigDecimal.ZERO;
	public BigDecimal getChargeAmount() { return chargeAmount; }
	public void setChargeAmount(BigDecimal value) { this.chargeAmount = value; }
	/**
	 * Not mapped to XML. After reading, only currencyId is set, and the currency getters fall back
	 * to two decimals and empty initials until setCurrency is called.
	 */
	private Currency currency;
	public Currency getCurrency() { return currency; }
	/**
	 * A null value clears currency but keeps the previous currencyId.
	 */
	public void setCurrency(Currency value) {
		this.currency = value;
		if (value != null) currencyId = value.currencyId;
	}
	public int getCurrencyDecimals() { return currency == null ? 2 : currency.decimalCount; }
	/**
	 * Assigning this field directly can leave it out of step with the currency object, which only
	 * setCurrency updates.
	 */
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	public String getCurrencyInitials() { return currency == null ? "" : currency.getInitials(); }
	public boolean getCurrencyInitialsBefore() { return currency != null && currency.initialsBefore; }
	/**
	 * Has no XML annotation, so it is left out of the serialized form.
	 */
	public Long docIdToReturn;
	@ElementList(required = false)
	public List<DynamicTable> docPaymentMeansFiscal = new ArrayList<>();
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int ePaymentNumber;
	/**
	 * Defaults to 1 rather than zero when the element is absent from the input.
	 */
	@Element(required = false)
	public double exchangeRate = 1;
	public double getExchangeRate() { return exchangeRate; }
	@Element(required = false)
	public boolean executeNegativeSale;
	@Element(required = false)
	private Date expirationDate;
	public Date getExpirationDate() { return expirationDate; }
	@ElementList(required = false)
	private List<DocumentGatewayReceiptLine> gatewayReceiptLines = new ArrayList<>();
	public List<DocumentGatewayReceiptLine> getGatewayReceiptLines() { return gatewayReceiptLines; }
	public void setGatewayReceiptLines(List<DocumentGatewayReceiptLine> value) { this.gatewayReceiptLines = value; }
	@Element(required = false)
	public boolean isCreditPaymentMean;
	@Element(required = false)
	public boolean isEditing;
	@Element(required = false)
	public boolean isLocked;
	@Element(required = false)
	public boolean isOriginalPaymentMeanForReturn;
	@Element(required = false)
	public boolean isOverPaymentSupported;
	@Element(required = false)
	public boolean isVipTablePayment;
	@Element(required = false)
	public String labelApp;
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	@Element(required = false)
	public int lineNumberToReturn;
	@Element(required = false)
	private BigDecimal maxAmountToReturn = BigDecimal.ZERO;
	public BigDecimal getMaxAmountToReturn() { return maxAmountToReturn; }
	public void setMaxAmountToReturn(BigDecimal value) { this.maxAmountToReturn = value; }
	@Element(required = false)
	public BigDecimal maxTipAmount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	public BigDecimal getNetAmountScaled() { return scaled(netAmount); }
	@Element(required = false)
	public ReturnPaymentMean originalPaymentMean;
	@Element(required = false)
	public int overPaymentType;
	@Element(required = false)
	public int paymentMeanChargeDiscountType;
	@Element(required = false)
	public double paymentMeanChargeDiscountValue;
	@Element(required = false)
	public int paymentMeanId;
	public int getPaymentMeanId() { return paymentMeanId; }
	@Element(required = false)
	private String paymentMeanName;
	public String getPaymentMeanName() { return paymentMeanName; }
	public void setPaymentMeanName(String value) { this.paymentMeanName = value; }
	@Element(required = false)
	public int relatedLineNumber;
	public int getRelatedLineNumber() { return relatedLineNumber; }
	@Element(required = false)
	private BigDecimal returnedAmount = BigDecimal.ZERO;
	public BigDecimal getReturnedAmount() { return returnedAmount; }
	public UUID sourceDocumentIdOfReturn;
	@Element(name = "sourceDocumentIdOfReturn", required = false)
	private String getSourceDocumentIdOfReturnXml() { return sourceDocumentIdOfReturn == null ? null : sourceDocumentIdOfReturn.toString(); }
	@Element(name = "sourceDocumentIdOfReturn", required = false)
	private void setSourceDocumentIdOfReturnXml(String value) { sourceDocumentIdOfReturn = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sourceLineNumberOfReturn;
	@Element(required = false)
	public int tenderType;
	public int getTenderType() { return tenderType; }
	@Element(required = false)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	public BigDecimal getTipAmount() { return tipAmount; }
	public void setTipAmount(BigDecimal value) { this.tipAmount = value; }
	public BigDecimal getTipAmountScaled() { return scaled(tipAmount); }
	public boolean isTipSupported() { return isOverPaymentSupported && overPaymentType == 1; }
	@Element(required = false)
	public String token;
	@Element(required = false)
	public String transactionData;
	/**
	 * Has no XML annotation, so a payment read from XML has it null, and hasElectronicTransaction
	 * returns false for that payment.
	 */
	public String transactionId;
	public String getTransactionId() { return transactionId; }
	@Element(required = false)
	public int type;
	public int getType() { return type; }
	@Element(required = false)
	private Integer voucherId;
	public Integer getVoucherId() { return voucherId; }

	public DocumentPaymentMean() {
	}

	public DocumentPaymentMean(DocumentPaymentMean other) {
		// assign reflects over this class's own fields only, so the inherited new and modified
		// state is carried over by the two explicit calls that follow.
		assign(other, true);
		setNew(other.isNew());
		setModified(other.isModified());
	}

	/**
	 * For example, with two decimals 12.345 becomes 12.35 under half-up rounding; null stays null.
	 */
	private BigDecimal scaled(BigDecimal value) {
		return value == null ? null : value.setScale(getCurrencyDecimals(), java.math.RoundingMode.HALF_UP);
	}

	/** Takes every value of source; the gateway receipt lines only when withReceiptLines. */
	public void assign(DocumentPaymentMean source, boolean withReceiptLines) {
		try {
			// Copies each non-static field by reference, private ones included through
			// setAccessible. Fields declared in BaseEntity or a subclass are not listed by
			// getDeclaredFields and are not copied.
			for (java.lang.reflect.Field f : DocumentPaymentMean.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(this, f.get(source));
				}
		} catch (IllegalAccessException e) {
			// Rethrows the checked reflection error as unchecked, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
		// The reflective copy left both lists shared with source, so they are replaced here.
		// Without withReceiptLines the receipt list starts empty. The new lists still hold the
		// same element objects as source.
		gatewayReceiptLines = withReceiptLines ? new ArrayList<>(source.gatewayReceiptLines) : new ArrayList<>();
		docPaymentMeansFiscal = new ArrayList<>(source.docPaymentMeansFiscal);
	}

	public void assignCreditCardInfo(DocumentPaymentMean source) {
		// Copies only the card, authorization, transaction, token and tender type values, leaving
		// amounts, currency and payment mean as they are.
		cardBin = source.cardBin;
		cardBrand = source.cardBrand;
		cardHolder = source.cardHolder;
		cardId = source.cardId;
		cardNum = source.cardNum;
		cardNumber = source.cardNumber;
		cardType = source.cardType;
		authorizationId = source.authorizationId;
		transactionId = source.transactionId;
		transactionData = source.transactionData;
		token = source.token;
		tenderType = source.tenderType;
	}

	public boolean isSamePaymentMean(DocumentPaymentMean other) {
		// Equal payment mean id, currency id and type mean the same payment mean. Amounts and card
		// data are ignored, and a null other gives false.
		return other != null && paymentMeanId == other.paymentMeanId && currencyId == other.currencyId && type == other.type;
	}

	public boolean hasElectronicTransaction() {
		// An empty transaction id counts as no transaction, the same as null.
		return transactionId != null && !transactionId.isEmpty();
	}

	public boolean hasSameTransaction(ReturnPaymentMean other) {
		// False whenever this payment has no transaction id, even when other's id is also missing.
		return hasElectronicTransaction() && other != null && transactionId.equals(other.transactionId);
	}

	public String getAmountAsString(boolean withCurrency) {
		// Formats netAmount, not amount.
		return getAmountAsString(netAmount, withCurrency);
	}

	/** The amount with the currency decimals, and its initials before or after it when withCurrency. */
	public String getAmountAsString(BigDecimal value, boolean withCurrency) {
		// Null prints as zero at the currency scale, for example 0.00 with two decimals;
		// toPlainString avoids exponent notation.
		String text = scaled(value == null ? BigDecimal.ZERO : value).toPlainString();
		// Initials are added only when a currency object is set, so a payment whose currency was
		// never set prints the bare number.
		if (!withCurrency || currency == null) return text;
		// For example, 5 with two decimals and initials USD gives "USD 5.00" when initialsBefore
		// is set, otherwise "5.00 USD".
		return getCurrencyInitialsBefore() ? getCurrencyInitials() + " " + text : text + " " + getCurrencyInitials();
	}

	public void assignReceiptLines(DocumentPaymentMean source) {
		// Replaces only the receipt list, with a fresh list holding source's entries, so later
		// adds or removes on either list do not affect the other.
		gatewayReceiptLines = new ArrayList<>(source.gatewayReceiptLines);
	}
}
