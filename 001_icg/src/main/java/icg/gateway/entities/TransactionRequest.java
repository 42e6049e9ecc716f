/*
 * Carries everything one gateway operation needs, set by the caller through plain setters and read
 * back by the gateway: the operation and tender type, document and payment amounts, card data,
 * identifiers of an earlier transaction, and tax-free product totals. Nothing is checked, copied
 * or derived when a value is set. Each getter returns what was last stored, or the field's default
 * when nothing was.
 */
package icg.gateway.entities;

import icg.gateway.entities.servired.taxFree.TaxFreeProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * What an operation asks the gateway to do: type, amounts, card and the earlier transaction it
 * refers to.
 */
public class TransactionRequest {
    public enum CardInputMethod { Manual, Swiped }

    /**
     * transactionType and tenderType have no default, so a request that never sets them carries
     * null for both.
     */
    private TransactionType transactionType;
    private TenderType tenderType;
    /**
     * This is the only field that starts with a set value; all the others begin as null, 0 or
     * false until a setter runs.
     */
    private CardInputMethod cardInputMethod = CardInputMethod.Manual;
    private boolean negativeSale, signatureCapture;
    /**
     * These ids start at 0, and that is what the gateway reads if the caller never sets them.
     */
    private int employeeId, posID, ePaymentNumber;
    private String softwareName, softwareVersion, shopName, lastTransactionId, documentId;
    /**
     * Amounts are doubles kept exactly as given, with no rounding, range or sign check. The
     * negativeSale flag is stored beside them as a separate field.
     */
    private double totalDocumentAmount, totalAmount, tipAmount, taxAmount, discount;
    /**
     * Card fields stay null until set, so code that reads them has to allow for null.
     */
    private String cardNumber, cardType, expirationMonth, expirationYear, cvv, track1, cardHolder, cardEncryptedData, ksn;
    private String specialPaymentMethod, transactionId, authorizationId, token, systemTraceNumber;
    /**
     * The list is final and created with the request, so getTaxFreeProducts never returns null. An
     * empty list means no tax-free data was added.
     */
    private final List<TaxFreeProduct> taxFreeProducts = new ArrayList<>();

    public TransactionType getTransactionType() { return transactionType; }
    public void setTransactionType(TransactionType transactionType) { this.transactionType = transactionType; }
    public TenderType getTenderType() { return tenderType; }
    public void setTenderType(TenderType tenderType) { this.tenderType = tenderType; }
    public CardInputMethod getCardInputMethod() { return cardInputMethod; }
    public void setCardInputMethod(CardInputMethod cardInputMethod) { this.cardInputMethod = cardInputMethod; }
    public boolean isNegativeSale() { return negativeSale; }
    public void setNegativeSale(boolean negativeSale) { this.negativeSale = negativeSale; }
    public boolean isSignatureCapture() { return signatureCapture; }
    public void setSignatureCapture(boolean signatureCapture) { this.signatureCapture = signatureCapture; }
    public int getEmployeeId() { return employeeId; }
    public void setEmployeeId(int employeeId) { this.employeeId = employeeId; }
    public int getPosID() { return posID; }
    public void setPosID(int posID) { this.posID = posID; }
    public String getSoftwareName() { return softwareName; }
    public void setSoftwareName(String softwareName) { this.softwareName = softwareName; }
    public String getSoftwareVersion() { return softwareVersion; }
    public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public int getEPaymentNumber() { return ePaymentNumber; }
    public void setEPaymentNumber(int ePaymentNumber) { this.ePaymentNumber = ePaymentNumber; }
    public String getLastTransactionId() { return lastTransactionId; }
    /**
     * Both setLastTransactionId overloads write the same field, so whichever runs last wins. The
     * int overload stores the decimal text, e.g. 1042 becomes "1042".
     */
    public void setLastTransactionId(String lastTransactionId) { this.lastTransactionId = lastTransactionId; }
    /** The e-payment number of the previous transaction. */
    public void setLastTransactionId(int lastEPaymentNumber) { this.lastTransactionId = String.valueOf(lastEPaymentNumber); }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public double getTotalDocumentAmount() { return totalDocumentAmount; }
    public void setTotalDocumentAmount(double totalDocumentAmount) { this.totalDocumentAmount = totalDocumentAmount; }
    public double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
    public double getTipAmount() { return tipAmount; }
    public void setTipAmount(double tipAmount) { this.tipAmount = tipAmount; }
    public double getTaxAmount() { return taxAmount; }
    public void setTaxAmount(double taxAmount) { this.taxAmount = taxAmount; }
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getExpirationMonth() { return expirationMonth; }
    public void setExpirationMonth(String expirationMonth) { this.expirationMonth = expirationMonth; }
    public String getExpirationYear() { return expirationYear; }
    public void setExpirationYear(String expirationYear) { this.expirationYear = expirationYear; }
    public String getCVV() { return cvv; }
    public void setCVV(String cvv) { this.cvv = cvv; }
    public String getTrack1() { return track1; }
    public void setTrack1(String track1) { this.track1 = track1; }
    public String getCardHolder() { return cardHolder; }
    public void setCardHolder(String cardHolder) { this.cardHolder = cardHolder; }
    public String getCardEncryptedData() { return cardEncryptedData; }
    public void setCardEncryptedData(String cardEncryptedData) { this.cardEncryptedData = cardEncryptedData; }
    public String getKsn() { return ksn; }
    public void setKsn(String ksn) { this.ksn = ksn; }
    public String getSpecialPaymentMethod() { return specialPaymentMethod; }
    public void setSpecialPaymentMethod(String specialPaymentMethod) { this.specialPaymentMethod = specialPaymentMethod; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getAuthorizationId() { return authorizationId; }
    public void setAuthorizationId(String authorizationId) { this.authorizationId = authorizationId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSystemTraceNumber() { return systemTraceNumber; }
    public void setSystemTraceNumber(String systemTraceNumber) { this.systemTraceNumber = systemTraceNumber; }

    /**
     * Returns the live list, not a copy, so adding through it has the same effect as
     * addTaxFreeProduct.
     */
    public List<TaxFreeProduct> getTaxFreeProducts() { return taxFreeProducts; }
    /**
     * Duplicates are not checked: adding two products of the same category keeps both entries.
     */
    public void addTaxFreeProduct(TaxFreeProduct product) { taxFreeProducts.add(product); }
}
