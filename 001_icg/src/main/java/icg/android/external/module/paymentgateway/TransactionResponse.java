/*
 * Reads a gateway transaction reply from its intent extras. Missing strings become empty for type,
 * error title and receipts, so PaymentGatewayReceiptProcessor can test and split them without null
 * checks.
 */
package icg.android.external.module.paymentgateway;

import android.content.Intent;

/** The payment gateway module's answer to a transaction, with the receipts it made for the customer and the merchant. */
public class TransactionResponse {
    private String transactionType = "";
    private String transactionData;
    private String authorizationId;
    private String errorMessageTitle = "";
    private double amount;
    /**
     * Package-private so the receipt processor reads the receipts directly; they are never null.
     */
    String customerReceipt = "";
    String merchantReceipt = "";

    public TransactionResponse() {
    }

    /**
     * Only PaymentGateway.checkResult builds a response from an intent.
     */
    TransactionResponse(Intent intent) {
        transactionType = value(intent.getStringExtra("TransactionType"));
        // These two stay null when the gateway leaves them out.
        transactionData = intent.getStringExtra("TransactionData");
        authorizationId = intent.getStringExtra("AuthorizationId");
        errorMessageTitle = value(intent.getStringExtra("ErrorMessageTitle"));
        // A missing amount reads as 0.
        amount = intent.getDoubleExtra("Amount", 0);
        customerReceipt = value(intent.getStringExtra("CustomerReceipt"));
        merchantReceipt = value(intent.getStringExtra("MerchantReceipt"));
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    public String getTransactionType() { return transactionType; }
    public String getTransactionData() { return transactionData; }
    public String getAuthorizationId() { return authorizationId; }
    public String getErrorMessageTitle() { return errorMessageTitle; }
    public double getAmount() { return amount; }
}
