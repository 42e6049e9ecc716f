/*
 * Holds the state of one gateway card payment as a mutable bean: the sale being paid, terminal
 * data, the amount and tips, card fields typed by hand, and the gateway's answer and receipt
 * lines. Money is kept as BigDecimal rounded to the currency's decimals, or two when no currency
 * is set. The suggested tips follow the amount, so setAmount recomputes them. Set the currency
 * before the amount, because setAmount rounds with the decimals known at that moment and is not
 * re-run later.
 */
package icg.tpv.business.models.gateway;

import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.business.models.ePayment.receiptprinting.ReceiptLine;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * What one gateway card payment carries: the sale it pays, the amount and tips, the card as read or
 * typed, and what the gateway answered.
 */
public class PaymentData {
    private Currency currency;
    /**
     * Defaults to a sale paid as credit until set otherwise.
     */
    private TransactionType transactionType = TransactionType.Sale;
    private TenderType tenderType = TenderType.CREDIT;

    private String documentId, serie;
    /**
     * The document totals stay doubles; only the paid amount and the tips are BigDecimal.
     */
    private double documentTotalAmount, documentTotalTaxesAmount;
    private int ePaymentNumber, employeeId, posId;
    private String lastEPaymentNumber, shopName, softwareName, softwareVersion;
    private boolean negativeSale;

    /**
     * The amounts start at zero rather than null, so useAdditionalTip and the tip updates work
     * before any value is set.
     */
    private BigDecimal amount = BigDecimal.ZERO, tip = BigDecimal.ZERO, addTip = BigDecimal.ZERO;
    /**
     * Final and never replaced: addPredefinedTips clears and refills it, so a list taken earlier
     * from getPredefinedTips shows the new tips.
     */
    private final List<PredefinedTip> predefinedTips = new ArrayList<>();
    /**
     * Kept apart from tip: updateFreeEnterTip does not change tip, so useAdditionalTip ignores it.
     */
    private BigDecimal freeEnterTip = BigDecimal.ZERO;

    private CardInfo creditCard;
    /**
     * The manual entry fields start as empty strings, not null; the setters accept null and would
     * undo that.
     */
    private String cardSection1 = "", cardSection2 = "", cardSection3 = "", cardSection4 = "";
    private String expirationMonth = "", expirationYear = "", cvv = "";
    private String selectedSpecialPaymentMethod;

    /**
     * Setting a response turns isPostPaymentTip true, and setting null turns it back to false.
     */
    private TransactionResponse transactionResponse;
    /**
     * transactionData starts empty, while the transaction id, authorization id and token start as
     * null.
     */
    private String transactionId, authorizationId, token, transactionData = "";
    private boolean taxFree, partialPayment, printAddTipField;
    private ImageInfo signature;
    /**
     * setReceiptLines replaces the list object, and getReceiptLines returns the held list itself,
     * so callers can add to it.
     */
    private List<ReceiptLine> receiptLines = new ArrayList<>();

    private int decimals() { return currency == null ? 2 : currency.decimalCount; }

    public void setCurrency(Currency currency) { this.currency = currency; }
    /**
     * Returns an empty string, not null, when no currency is set.
     */
    public String getTransactionCurrencyISO() { return currency == null ? "" : currency.getIsoCode(); }

    public TransactionType getTransactionType() { return transactionType; }
    public void setTransactionType(TransactionType transactionType) { this.transactionType = transactionType; }
    public TenderType getTenderType() { return tenderType; }
    public void setTenderType(TenderType tenderType) { this.tenderType = tenderType; }

    /** The sale paid: its id, its serie and number, its total and taxes. */
    public void setDocument(String documentId, String serie, double totalAmount, double totalTaxesAmount) {
        this.documentId = documentId;
        this.serie = serie;
        this.documentTotalAmount = totalAmount;
        this.documentTotalTaxesAmount = totalTaxesAmount;
        // Derived only here, so it follows the latest setDocument call; a zero total is not
        // negative.
        this.negativeSale = totalAmount < 0;
    }
    public String getDocumentId() { return documentId; }
    public String getSerie() { return serie; }
    public double getDocumentTotalAmount() { return documentTotalAmount; }
    public double getDocumentTotalTaxesAmount() { return documentTotalTaxesAmount; }
    public boolean isNegativeSale() { return negativeSale; }

    /** Who and where: the payment's number, the last one sent, the seller, the POS and the shop. */
    public void setTerminalData(int ePaymentNumber, String lastEPaymentNumber, int employeeId, int posId, String shopName) {
        this.ePaymentNumber = ePaymentNumber;
        this.lastEPaymentNumber = lastEPaymentNumber;
        this.employeeId = employeeId;
        this.posId = posId;
        this.shopName = shopName;
    }
    public int getEPaymentNumber() { return ePaymentNumber; }
    public String getLastEPaymentNumber() { return lastEPaymentNumber; }
    public int getEmployeeId() { return employeeId; }
    public int getPosId() { return posId; }
    public String getShopName() { return shopName; }
    public void setSoftware(String name, String version) { softwareName = name; softwareVersion = version; }
    public String getSoftwareName() { return softwareName; }
    public String getSoftwareVersion() { return softwareVersion; }

    public BigDecimal getAmount() { return amount; }
    /** The amount to pay; the suggested tips follow it. */
    public void setAmount(double amount) {
        // Example: 12.345 with a two-decimal currency becomes 12.35 (half up), and with a
        // zero-decimal currency it becomes 12. Each suggested tip is then updated with the rounded
        // amount.
        this.amount = BigDecimal.valueOf(amount).setScale(decimals(), BigDecimal.ROUND_HALF_UP);
        for (PredefinedTip predefinedTip : predefinedTips)
            predefinedTip.update(this.amount, decimals());
    }
    /** The amount paid, without tips. */
    public BigDecimal getTotal() { return amount; }
    public BigDecimal getTip() { return tip; }
    /**
     * Must not get null, because useAdditionalTip calls compareTo on it.
     */
    public void setTip(BigDecimal tip) { this.tip = tip; }
    public BigDecimal getAddTip() { return addTip; }
    public void setAddTip(BigDecimal addTip) { this.addTip = addTip; }

    /** Replaces the suggested tips with the three percentages of the amount (0 leaves one out). */
    public void addPredefinedTips(Currency currency, double percentage1, double percentage2, double percentage3) {
        // The currency passed replaces the one held, so later rounding uses its decimals; the
        // amount already stored is not re-rounded.
        this.currency = currency;
        predefinedTips.clear();
        // Example: percentages 10, 0 and 15 give two tips, for 10 and 15; a negative percentage is
        // dropped just like 0. Each tip is updated with the amount held now, and setAmount updates
        // it again later.
        for (double percentage : new double[]{percentage1, percentage2, percentage3})
            if (percentage > 0) {
                PredefinedTip predefinedTip = new PredefinedTip(percentage);
                predefinedTip.update(amount, decimals());
                predefinedTips.add(predefinedTip);
            }
    }
    public List<PredefinedTip> getPredefinedTips() { return predefinedTips; }
    /** The tip typed by hand, offered beside the suggested ones. */
    public void updateFreeEnterTip(BigDecimal tip) { freeEnterTip = tip; }
    public BigDecimal getFreeEnterTip() { return freeEnterTip; }
    /** After the payment (a response is kept) the tip asked is a tip added to the one already paid. */
    public boolean isPostPaymentTip() { return transactionResponse != null; }
    /** A tip was already paid with the amount, so a later one goes apart. */
    public boolean useAdditionalTip() { return tip.compareTo(BigDecimal.ZERO) != 0; }

    public CardInfo getCreditCard() { return creditCard; }
    public void setCreditCard(CardInfo creditCard) { this.creditCard = creditCard; }
    public String getCardSection1() { return cardSection1; }
    public void setCardSection1(String text) { cardSection1 = text; }
    public String getCardSection2() { return cardSection2; }
    public void setCardSection2(String text) { cardSection2 = text; }
    public String getCardSection3() { return cardSection3; }
    public void setCardSection3(String text) { cardSection3 = text; }
    public String getCardSection4() { return cardSection4; }
    public void setCardSection4(String text) { cardSection4 = text; }
    public String getExpirationMonth() { return expirationMonth; }
    public void setExpirationMonth(String month) { expirationMonth = month; }
    public String getExpirationYear() { return expirationYear; }
    public void setExpirationYear(String year) { expirationYear = year; }
    public String getCVV() { return cvv; }
    public void setCVV(String cvv) { this.cvv = cvv; }
    public String getSelectedSpecialPaymentMethod() { return selectedSpecialPaymentMethod; }
    public void setSelectedSpecialPaymentMethod(String method) { selectedSpecialPaymentMethod = method; }

    public TransactionResponse getTransactionResponse() { return transactionResponse; }
    public void setTransactionResponse(TransactionResponse response) { transactionResponse = response; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getAuthorizationId() { return authorizationId; }
    public void setAuthorizationId(String authorizationId) { this.authorizationId = authorizationId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getTransactionData() { return transactionData; }
    public void setTransactionData(String transactionData) { this.transactionData = transactionData; }
    public boolean isTaxFree() { return taxFree; }
    public void setTaxFree(boolean taxFree) { this.taxFree = taxFree; }
    public boolean isPartialPayment() { return partialPayment; }
    public void setIsPartialPayment(boolean partialPayment) { this.partialPayment = partialPayment; }

    public ImageInfo getSignature() { return signature; }
    public void setSignature(ImageInfo signature) { this.signature = signature; }
    public boolean printAddTipField() { return printAddTipField; }
    public void setPrintAddTipField(boolean printAddTipField) { this.printAddTipField = printAddTipField; }
    public List<ReceiptLine> getReceiptLines() { return receiptLines; }
    public void setReceiptLines(List<ReceiptLine> receiptLines) { this.receiptLines = receiptLines; }
}
