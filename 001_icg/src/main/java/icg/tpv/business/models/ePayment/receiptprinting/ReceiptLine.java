/*
 * Holds one card receipt line as either text or image bytes. isImageReceiptLine tells the two
 * apart by whether bytes were given. Every line starts with the NORMAL format until
 * setReceiptLineFormat replaces it.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

/** One line of a card payment receipt: a text with its format codes, or an image (signature, barcode). */
public class ReceiptLine {
    private String receiptLine;
    private byte[] imageReceiptLine;
    private FormatCodes[] receiptLineFormat = new FormatCodes[] {FormatCodes.NORMAL};

    public ReceiptLine(String receiptLine) {
        this.receiptLine = receiptLine;
    }

    public ReceiptLine(byte[] imageReceiptLine) {
        this.imageReceiptLine = imageReceiptLine;
    }

    public String getReceiptLine() { return receiptLine; }

    public byte[] getImageReceiptLine() { return imageReceiptLine; }

    /**
     * A line built from text has null bytes, so it counts as text even when that text is null.
     */
    public boolean isImageReceiptLine() { return imageReceiptLine != null; }

    public FormatCodes[] getReceiptLineFormat() { return receiptLineFormat; }

    public void setReceiptLineFormat(FormatCodes[] receiptLineFormat) { this.receiptLineFormat = receiptLineFormat; }
}
