/*
 * Base for country-specific card receipt generators. It holds the payment data given through the
 * IEPaymentPrinting setters, such as the transaction response, shop, currency, images and flags.
 * It also holds the receiptLines list that subclasses fill and print. Subclasses build lines with
 * the register helpers. Each helper pads or centers text to a given number of columns, wraps it in
 * a ReceiptLine with a single format code and appends it, so lines print in the order they were
 * registered.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.gateway.entities.TransactionResponse;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

/** What every country's card receipt keeps (the data set from outside) and the lines it registers. */
public abstract class ReceiptGeneratorBase implements IEPaymentPrinting {

    /**
     * getReceiptLines returns this same list object, so a caller sees later additions and clears.
     */
    protected List<ReceiptLine> receiptLines = new ArrayList<>();
    private Currency shopCurrency;
    private TransactionResponse transactionResponse;
    private IConfiguration configuration;
    private Shop shopInfo;
    private ImageInfo contactlessLogo, signatureImage, brandLogo, taxFreeLogo, taxFreeBarcode;
    private String sellerName;
    private boolean printSignature, printAddTipField;

    @Override public List<ReceiptLine> getReceiptLines() { return receiptLines; }
    @Override public void setShopCurrency(Currency currency) { this.shopCurrency = currency; }
    public Currency getShopCurrency() { return shopCurrency; }
    @Override public void setTransactionResponse(TransactionResponse transactionResponse) { this.transactionResponse = transactionResponse; }
    public TransactionResponse getTransactionResponse() { return transactionResponse; }
    @Override public void setConfiguration(IConfiguration configuration) { this.configuration = configuration; }
    @Override public void setShopInfo(Shop shopInfo) { this.shopInfo = shopInfo; }
    public Shop getShopInfo() { return shopInfo; }
    @Override public void setLogoContacless(ImageInfo imageContactless) { this.contactlessLogo = imageContactless; }
    public ImageInfo getContactlessLogo() { return contactlessLogo; }
    @Override public void setSignature(ImageInfo signature) { this.signatureImage = signature; }
    public ImageInfo getSignatureImage() { return signatureImage; }
    @Override public void setBrandLogo(ImageInfo brandLogo) { this.brandLogo = brandLogo; }
    @Override public void setTaxFreeLogo(ImageInfo taxFreeLogo) { this.taxFreeLogo = taxFreeLogo; }
    @Override public void setTaxFreeBarcode(ImageInfo taxFreeBarcode) { this.taxFreeBarcode = taxFreeBarcode; }
    @Override public void setSellerName(String sellerName) { this.sellerName = sellerName; }
    @Override public void setPrintSignature(boolean printSignature) { this.printSignature = printSignature; }
    @Override public void setPrintAddTipField(boolean printAddTipField) { this.printAddTipField = printAddTipField; }
    public boolean isPrintAddTipField() { return printAddTipField; }

    /**
     * Each registered line gets an array with just the one format code, replacing ReceiptLine's
     * NORMAL default.
     */
    private void register(String text, FormatCodes formatCode) {
        ReceiptLine receiptLine = new ReceiptLine(text);
        receiptLine.setReceiptLineFormat(new FormatCodes[] {formatCode});
        receiptLines.add(receiptLine);
    }

    /**
     * Text longer than the width is cut to the width; shorter text is padded with spaces on the
     * side opposite its alignment. A negative width makes substring throw, and null text throws.
     */
    private static String pad(String text, int width, boolean right) {
        if (text.length() > width) return text.substring(0, width);
        String spaces = " ".repeat(width - text.length());
        return right ? spaces + text : text + spaces;
    }

    /** Left half left-aligned, right half right-aligned; an odd width gives the extra character to the right. */
    protected void registerReceiptLine(String left, String right, FormatCodes formatCode, int totalLineChars) {
        // Example with 41 columns: the left part gets 20 characters and the right part 21, so
        // pad("Total", 20, false) plus pad("12,50", 21, true) gives exactly 41. Each side is cut
        // when too long.
        int leftLength = totalLineChars / 2;
        register(pad(left, leftLength, false) + pad(right, leftLength + totalLineChars % 2, true), formatCode);
    }

    /** The odd padding space goes on the left; text wider than the line is kept whole. */
    protected void registerCenteredReceiptLine(String centeredLine, int totalLineChars, FormatCodes formatCode) {
        // Example: "OK" in 7 columns leaves 5 spaces, 3 before and 2 after. A line longer than the
        // width gives 0 spaces, so it is registered without padding.
        int totalChars = Math.max(0, totalLineChars - centeredLine.length());
        register(" ".repeat(totalChars / 2 + totalChars % 2) + centeredLine + " ".repeat(totalChars / 2), formatCode);
    }

    protected void registerLeftAlignedReceiptLine(String leftAlignedLine, int totalLineChars, FormatCodes formatCode) {
        // Unlike a centered line, a left-aligned line longer than the width is cut to the width.
        register(pad(leftAlignedLine, totalLineChars, false), formatCode);
    }

    protected void registerReceiptEmptyLine(char fillChar, int totalLineChars, FormatCodes formatCode) {
        // A zero or negative width gives an empty string instead of an exception.
        register(String.valueOf(fillChar).repeat(Math.max(0, totalLineChars)), formatCode);
    }
}
