package icg.android.external.module.paymentgateway;

import android.graphics.Bitmap;

import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Turns the receipts of a gateway transaction (plain text, one line a line) into the lines kept
 * with the payment mean and into the raw text printed on the POS's printer. A failed transaction
 * gets a receipt of its own with the error.
 */
public class PaymentGatewayReceiptProcessor {
    private TransactionResponse response = new TransactionResponse();
    private final List<String> parsedLines = new ArrayList<>();

    @Inject
    public PaymentGatewayReceiptProcessor() {
    }

    public void setTransactionResponse(TransactionResponse response) {
        this.response = response == null ? new TransactionResponse() : response;
    }

    public boolean hasCustomerReceipt() {
        return !response.customerReceipt.isEmpty();
    }

    public boolean hasMerchantReceipt() {
        return !response.merchantReceipt.isEmpty();
    }

    /** A failed transaction with a message to print (its title, else nothing). */
    public boolean hasReceiptFailed() {
        return !response.getErrorMessageTitle().isEmpty();
    }

    public void parseCustomerReceipt() {
        parse(response.customerReceipt);
    }

    public void parseMerchantReceipt() {
        parse(response.merchantReceipt);
    }

    public void parseReceiptFailed() {
        parse(response.getErrorMessageTitle());
    }

    private void parse(String receipt) {
        parsedLines.clear();
        for (String line : receipt.split("\r?\n"))
            parsedLines.add(line);
    }

    public void assignParsedReceiptLinesToPaymentMean(UUID documentId, DocumentPaymentMean paymentMean) {
        if (paymentMean == null)
            return;
        paymentMean.getGatewayReceiptLines().clear();
        int lineNumber = 1;
        for (String text : parsedLines) {
            DocumentGatewayReceiptLine line = new DocumentGatewayReceiptLine();
            line.setDocumentId(documentId);
            line.lineNumber = lineNumber++;
            line.textValue = text;
            paymentMean.getGatewayReceiptLines().add(line);
        }
    }

    /** The receipts are printed as text: no image is made of them. */
    public boolean generateReceiptInGraphicMode() {
        return false;
    }

    public boolean isPropertyLibraryPrinter() {
        return false;
    }

    public Bitmap getGeneratedImageReceipt() {
        return null;
    }

    public Bitmap getGeneratedMerchantImageReceipt() {
        return null;
    }

    public byte[] getGeneratedReceipt() {
        return (String.join("\n", parsedLines) + "\n\n\n").getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getGeneratedMerchantReceipt() {
        return getGeneratedReceipt();
    }
}
