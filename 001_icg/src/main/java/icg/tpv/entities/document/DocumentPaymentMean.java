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
	@Element(required = false)
	private BigDecimal amountScaled = BigDecimal.ZERO;
	public BigDecimal getAmountScaled() { return amountScaled; }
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
	@Element(required = false)
	private boolean changeSupported;
	public boolean isChangeSupported() { return changeSupported; }
	@Element(required = false)
	private BigDecimal chargeAmount = BigDecimal.ZERO;
	public BigDecimal getChargeAmount() { return chargeAmount; }
	public void setChargeAmount(BigDecimal value) { this.chargeAmount = value; }
	private Currency currency;
	public Currency getCurrency() { return currency; }
	@Element(required = false)
	private String currencyDecimals;
	public String getCurrencyDecimals() { return currencyDecimals; }
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	@Element(required = false)
	private String currencyInitials;
	public String getCurrencyInitials() { return currencyInitials; }
	@Element(required = false)
	private String currencyInitialsBefore;
	public String getCurrencyInitialsBefore() { return currencyInitialsBefore; }
	@Element(required = false)
	public int docIdToReturn;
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
	@Element(required = false)
	public int exchangeRate;
	public int getExchangeRate() { return exchangeRate; }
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
	@Element(required = false)
	private BigDecimal netAmountScaled = BigDecimal.ZERO;
	public BigDecimal getNetAmountScaled() { return netAmountScaled; }
	@Element(required = false)
	public ReturnPaymentMean originalPaymentMean;
	@Element(required = false)
	public int overPaymentType;
	@Element(required = false)
	public int paymentMeanChargeDiscountType;
	@Element(required = false)
	public int paymentMeanChargeDiscountValue;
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
	@Element(required = false)
	public int sourceDocumentIdOfReturn;
	@Element(required = false)
	public int sourceLineNumberOfReturn;
	@Element(required = false)
	public int tenderType;
	public int getTenderType() { return tenderType; }
	@Element(required = false)
	private BigDecimal tipAmount = BigDecimal.ZERO;
	public BigDecimal getTipAmount() { return tipAmount; }
	public void setTipAmount(BigDecimal value) { this.tipAmount = value; }
	@Element(required = false)
	private BigDecimal tipAmountScaled = BigDecimal.ZERO;
	public BigDecimal getTipAmountScaled() { return tipAmountScaled; }
	@Element(required = false)
	private boolean tipSupported;
	public boolean isTipSupported() { return tipSupported; }
	@Element(required = false)
	public String token;
	@Element(required = false)
	public String transactionData;
	public Object transactionId;
	public Object getTransactionId() { return transactionId; }
	@Element(required = false)
	public int type;
	public int getType() { return type; }
	@Element(required = false)
	private int voucherId;
	public int getVoucherId() { return voucherId; }
}
