/*
 * Holds the fields of one gateway transaction and writes them to an intent as extras.
 * PaymentGateway.transaction calls putExtras before it adds the document and sends.
 */
package icg.android.external.module.paymentgateway;

import android.content.Intent;

/** A transaction asked of the payment gateway module: its type (SALE, REFUND, VOID_TRANSACTION, NEGATIVE_SALE), amount and the card transaction it refers to. */
public class TransactionRequest {
    public boolean isAdvancedPayment;
    public int receiptPrinterColumns;
    /**
     * Type, tender and currency default to empty strings; transactionData and authoritzationId
     * stay null unless set.
     */
    private String transactionType = "";
    private String tenderType = "";
    private String currencyISO = "";
    private String transactionData;
    private String authoritzationId;
    /**
     * The id and the amount default to 0 when never set.
     */
    private int transactionId;
    private double amount;

    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public void setTenderType(String tenderType) { this.tenderType = tenderType; }
    public void setCurrencyISO(String currencyISO) { this.currencyISO = currencyISO; }
    public void setTransactionData(String transactionData) { this.transactionData = transactionData; }
    public void setAuthoritzationId(String authoritzationId) { this.authoritzationId = authoritzationId; }
    public void setTransactionId(int transactionId) { this.transactionId = transactionId; }
    public void setAmount(double amount) { this.amount = amount; }

    /**
     * Package-private, so only code in this package, such as PaymentGateway, writes the extras.
     */
    void putExtras(Intent intent) {
        intent.putExtra("TransactionType", transactionType);
        intent.putExtra("TenderType", tenderType);
        intent.putExtra("CurrencyISO", currencyISO);
        intent.putExtra("TransactionData", transactionData);
        // The extra key is spelled AuthorizationId, unlike the field.
        intent.putExtra("AuthorizationId", authoritzationId);
        intent.putExtra("TransactionId", transactionId);
        intent.putExtra("Amount", amount);
        intent.putExtra("IsAdvancedPayment", isAdvancedPayment);
        intent.putExtra("ReceiptPrinterColumns", receiptPrinterColumns);
    }
}
