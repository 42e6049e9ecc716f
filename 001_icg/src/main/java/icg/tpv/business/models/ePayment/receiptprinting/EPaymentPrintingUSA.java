/*
 * Turns a card-payment response into printed receipts in a US layout. The setters inject the
 * printer, transaction response, configuration, images, seller name and shop data.
 * generateReceiptLines must run before printing: it builds the fixed-width body text into
 * receiptLines, and both copies print that list. printCustomerCopy, printMerchantCopy and
 * printTask build one copy in the printer buffer, feed and cut, send it, close the printer and
 * turn device error codes into a PrintResult. The malformedLine flag is shared between a copy's
 * build step and the status check that follows it, so builds must not overlap.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.common.utilities.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EPaymentPrintingUSA implements IEPaymentPrinting {

    /**
     * Response whose fields feed the body lines, the tip and signature decisions, and the
     * suggested-tip amounts.
     */
    private TransactionResponse transResponse;
    private PrinterManager printer;
    private OnPrinterListener listener;
    /**
     * Each image is printed only when it is non-null and its imagePixels is non-null.
     */
    private ImageInfo signatureImage, contactlessLogo;
    private IConfiguration configuration;
    /**
     * Filled only by generateReceiptLines and read by generateDocumentBody; nothing in this class
     * clears it, so each call of generateReceiptLines appends another full set.
     */
    private List<ReceiptLine> receiptLines = new ArrayList<>(); //receipt line texts
    private String sellerName;

    private Shop shopInfo;
    private boolean printAddTipField = true;
    /**
     * When false, the signature block is left out of both copies whatever the transaction type.
     */
    private boolean printSignature = true;
    /**
     * Set when a line of the copy being built was rejected, so the copy is not reported as printed.
     */
    private boolean malformedLine = false;

    /**
     * The listener is only used by printAsync, which calls it after the background print ends.
     */
    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrinterManager(PrinterManager printerManager) {
        this.printer = printerManager;
    }

    @Override
    public void setBrandLogo(ImageInfo imageInfo) {
        // Not implemented
    }

    @Override
    public void setShopCurrency(Currency shopCurrency) {
        // Not implemented
    }

    @Override
    public void setLogoContacless(ImageInfo logoContacless) {
        this.contactlessLogo = logoContacless;
    }

    @Override
    public void setTaxFreeLogo(ImageInfo imageInfo) {
        // Not implemented
    }

    @Override
    public void setTaxFreeBarcode(ImageInfo imageInfo) {
        // Not implemented
    }

    @Override
    public void setPrintAddTipField(boolean printAddTipField) {
        this.printAddTipField = printAddTipField;
    }

    @Override
    public void setPrintSignature(boolean printSignature) {
        this.printSignature = printSignature;
    }

    @Override
    public void setTransactionResponse(TransactionResponse transResponse) {
        this.transResponse = transResponse;
    }

    @Override
    public void setSignature(ImageInfo signatureImage) {
        this.signatureImage = signatureImage;
    }

    @Override
    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    /**
     * Maps a null seller name to an empty string, so generateReceiptLines can test isEmpty() to
     * skip the Clerk line.
     */
    private String getSellerName() {
        if (sellerName == null) {
            return "";
        } else {
            return sellerName;
        }
    }

    @Override
    public void setShopInfo(Shop shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Prints only the merchant copy, on the calling thread, through printTask.
     */
    public PrintResult printSync() {
        return printTask(shopInfo, transResponse);
    }

    public void printAsync() {
        // Each call starts a new thread, so two quick calls can drive the same printer and the
        // shared malformedLine flag at once; the listener is read on that thread after printing.
        new Thread() {
            @Override
            public void run() {
                PrintResult printResult = printTask(shopInfo, transResponse);
                if (listener != null)
                    listener.onPrintFinished(printResult);
            }
        }.start();
    }

    @Override
    public PrintResult printCustomerCopy() {
        // Builds the customer copy, feeds three blank lines, cuts, sends the buffer and closes the
        // printer, returning the outcome as a PrintResult.
        PrintResult printResult = new PrintResult();
        try {
            // Build errors of the line kind do not throw out of here; they only set malformedLine,
            // so a partly built copy is still fed, cut and sent.
            generateCustomerCopy(transResponse, printer);

            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);

            // PRINT_OK needs both a send with no DeviceException and a build with no rejected
            // line; a rejected line gives ERROR with the IncompleteData message.
            if (!malformedLine)
                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            else {
                printResult.setPrintStatus(PrintStatus.ERROR);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        } catch (DeviceException e) {
            // Cover open and no paper share the NO_PAPER status; an error code not listed here
            // sets no status or message on the result.
            switch (e.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter")); //connection error
                    break;

                default:
                    break;
            }
        } finally {
            try {
                // Runs after success or failure; a failure to close replaces any earlier status,
                // PRINT_OK included, with CONNECTION_FAILED.
                printer.close();
            } catch (DeviceException e) {
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
        }

        return printResult;
    }

    @Override
    public PrintResult printMerchantCopy() {
        // Same flow as printCustomerCopy, but builds the merchant copy.
        PrintResult printResult = new PrintResult();
        try {
            generateMerchantCopy(transResponse, printer);

            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);

            // The status reflects the flag set by generateMerchantCopy just above, since that
            // method resets it at its start.
            if (!malformedLine)
                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            else {
                printResult.setPrintStatus(PrintStatus.ERROR);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        } catch (DeviceException e) {
            // Device errors map to statuses the same way as in printCustomerCopy.
            switch (e.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter")); //connection error
                    break;

                default:
                    break;
            }
        } finally {
            try {
                // As in printCustomerCopy, a close failure overwrites the status already set.
                printer.close();
            } catch (DeviceException e) {
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
        }

        return printResult;
    }

    private PrintResult printTask(Shop shopInfo, TransactionResponse transResponse) {
        // Used by printSync and printAsync and prints only the merchant copy; the header reads the
        // shopInfo field, not the argument of the same name.
        PrintResult printResult = new PrintResult();
        try {
        	generateMerchantCopy(transResponse, printer);

            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);

            // The flag was reset and possibly set by generateMerchantCopy in this same call.
            if (!malformedLine)
                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            else {
                printResult.setPrintStatus(PrintStatus.ERROR);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        } catch (DeviceException e) {
            switch (e.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter")); //connection error
                    break;
                default:
                    break;
            }
        } finally {
            try {
                // Closing always runs, and a close error replaces the earlier outcome.
                printer.close();
            } catch (DeviceException e) {
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
        }

        return printResult;
    }

    private void generateCustomerCopy(TransactionResponse transResponse, PrinterManager printer) {
        // Reset first so that a rejected line from an earlier copy does not mark this one as
        // failed.
        malformedLine = false;
        try {
            // Order on paper: shop header, contactless logo, timestamp, body lines, tip fields,
            // signature block, suggested tips, copy label. The first MalformedLineException skips
            // everything after it.
            generateHeader(printer);

            //this print the logo contactless in document when the payment is a contactless payment
            if(transResponse.isContactless()){
                if(contactlessLogo != null && contactlessLogo.imagePixels != null){
                    printer.addImage(contactlessLogo);
                }
            }

            // The timestamp line is added only when the response has a non-empty timestamp.
            if (!transResponse.getTimeStamp().equals(""))
                printer.add(transResponse.getTimeStamp(), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

            printer.addEmptyLine(' ');

            // Prints the lines already stored in receiptLines; if generateReceiptLines was not
            // called first, the body is just one empty line.
            generateDocumentBody(transResponse, printer);

            //in printing tip = 0.00 we will take it as if wont exist
            boolean transactionTipIsZeroOrLess = true;
            // Only an empty tip or exactly "0.00" counts as no tip here; the body builder instead
            // tests startsWith("0.00").
            if(!transResponse.getTip().isEmpty() && !transResponse.getTip().equals("0.00")) {
                transactionTipIsZeroOrLess = false;
            }

            // Handwritten tip fields appear only for a Sale with tips enabled, and only if no tip
            // was taken or more tips are allowed; the label reads "Add. Tip" when a tip is already
            // on the receipt.
            if (transResponse.getTransactionType().equals(TransactionType.Sale.name())
                    && configuration.getPosTypeConfiguration().useTip
                    && (transactionTipIsZeroOrLess || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

                // The label column gets a third plus the remainder and the blank a two-thirds
                // share, so the two always add up to the width: 40 columns give 13 + 1 = 14 and 13
                // * 2 = 26.
                int tipColumnWidth = printer.getTotalNumCols() / 3 + printer.getTotalNumCols() % 3;
                int tipTextWidth = printer.getTotalNumCols() / 3 * 2;
                String tipLabelText = transactionTipIsZeroOrLess? "Tip" : "Add. Tip";

                printer.addEmptyLine(' ');
                printer.add(tipLabelText, tipColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.add("$________________________________", tipTextWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.addEmptyLine(' ');
                printer.add("Total", tipColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.add("$________________________________", tipTextWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }

            //print signature
            if ((transResponse.getTransactionType().equals(TransactionType.Sale.name()) || transResponse.getTransactionType().equals(TransactionType.Credit.name()))
                    && !transResponse.isPinAuthenticated() && printSignature) {
                // Reached for Sale or Credit when the card was not PIN-verified and printSignature
                // is set: a signature area between two dotted lines, then the agreement text.
                printer.addEmptyLine(' ');

                String strFinal = "I agree to pay above total amount according to card issuer agreement";
                List<String> agreementLines = new ArrayList<>();
                // Matches the length of strFinal, so the last substring never reaches past its
                // end.
                int srtSize = 68;

                printer.addEmptyLine('.');

                // A captured signature is printed as an image; if there is none, six blank lines
                // leave room to sign by hand.
                if(signatureImage != null && signatureImage.imagePixels != null){
                    printer.addImage(signatureImage);
                } else{
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                }

                printer.addEmptyLine('.');

                // Cuts the agreement into pieces as wide as the paper; at 32 columns it gives
                // [0,32), [32,64) and [64,68), which is three lines.
                for (int i = 0; i < srtSize; i += printer.getTotalNumCols()) {
                    agreementLines.add(strFinal.substring(i, Math.min(printer.getTotalNumCols() + i, srtSize)));
                }

                for (String current : agreementLines) {
                    printer.add(current, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                }

                printer.addEmptyLine(' ');
            }

            //print Suggested tip
            if (configuration.getPosTypeConfiguration().useTip && areThereASuggestedTips())
                if (transResponse.getTransactionType().equals(TransactionType.Sale.name()))
                    printSuggestedTip();

            //printing copy label
            printer.add("Customer copy", Alignment.LEFT, Format.FormatCodes.NORMAL);

            // A MalformedLineException from any step above ends the copy here and only marks
            // malformedLine; it is not passed to the caller.
            printer.fillLine();
        } catch (MalformedLineException ex) {
            malformedLine = true;

        }
    }
    
    private void generateMerchantCopy(TransactionResponse transResponse, PrinterManager printer) {
        // Same layout as generateCustomerCopy except the closing "Merchant copy" label; changes to
        // one copy usually need the same change in the other.
        malformedLine = false;
        try {
            generateHeader(printer);

            //this print the logo contactless in document when the payment is a contactless payment
            if(transResponse.isContactless()){
                if(contactlessLogo != null && contactlessLogo.imagePixels != null){
                    printer.addImage(contactlessLogo);
                }
            }

            // The timestamp is printed only when one is present.
            if (!transResponse.getTimeStamp().equals(""))
                printer.add(transResponse.getTimeStamp(), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

            printer.addEmptyLine(' ');

            generateDocumentBody(transResponse, printer);

            //in printing tip = 0.00 we will take it as if wont exist
            boolean transactionTipIsZeroOrLess = true;
            // An empty tip or exactly "0.00" counts as no tip, which selects the "Tip" label.
            if(!transResponse.getTip().isEmpty() && !transResponse.getTip().equals("0.00")) {
                transactionTipIsZeroOrLess = false;
            }

            // Tip blanks follow the same Sale, useTip and additional-tip rule as the customer
            // copy.
            if (transResponse.getTransactionType().equals(TransactionType.Sale.name())
                    && configuration.getPosTypeConfiguration().useTip
                    && (transactionTipIsZeroOrLess || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

                // The width split sums to the paper width for any column count, as in the customer
                // copy.
                int titleColumnWidth = printer.getTotalNumCols() / 3 + printer.getTotalNumCols() % 3;
                int amountColumnWidth = printer.getTotalNumCols() / 3 * 2;
                String tipLabelText = transactionTipIsZeroOrLess ? "Tip" : "Add. Tip";

                printer.addEmptyLine(' ');
                printer.add(tipLabelText, titleColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.add("$________________________________", amountColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.addEmptyLine(' ');
                printer.add("Total", titleColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
                printer.add("$________________________________", amountColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }

            //print signature
            if ((transResponse.getTransactionType().equals(TransactionType.Sale.name()) || transResponse.getTransactionType().equals(TransactionType.Credit.name()))
                    && !transResponse.isPinAuthenticated() && printSignature) {
                // The signature block, for Sale or Credit without PIN verification, when
                // printSignature is enabled.
                printer.addEmptyLine(' ');

                String strFinal = "I agree to pay above total amount according to card issuer agreement";
                List<String> agreementLines = new ArrayList<>();
                int srtSize = 68;

                printer.addEmptyLine('.');

                // A captured signature is printed as an image, or six blank lines if there is
                // none.
                if(signatureImage != null && signatureImage.imagePixels != null){
                    printer.addImage(signatureImage);
                } else{
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                }

                printer.addEmptyLine('.');

                // Splits the 68-character agreement into paper-width lines; at 48 columns it gives
                // two lines, of 48 and 20 characters.
                for (int i = 0; i < srtSize; i += printer.getTotalNumCols()) {
                    agreementLines.add(strFinal.substring(i, Math.min(printer.getTotalNumCols() + i, srtSize)));
                }

                for (String current : agreementLines) {
                    printer.add(current, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                }

                printer.addEmptyLine(' ');
            }

            //print Suggested tip
            if (configuration.getPosTypeConfiguration().useTip && areThereASuggestedTips())
                if (transResponse.getTransactionType().equals(TransactionType.Sale.name()))
                    printSuggestedTip();

            //printing copy label
            printer.add("Merchant copy", Alignment.LEFT, Format.FormatCodes.NORMAL);
                
            // A rejected line anywhere above skips the rest and only sets malformedLine.
            printer.fillLine();
        } catch (MalformedLineException ex) {
            malformedLine = true;

        }
    }

    /**
     * With no shop data nothing is printed here, not even the blank separator line.
     */
    private void generateHeader(PrinterManager printer) throws MalformedLineException {
        if (shopInfo != null) {
            // Name in big type, then address, city with postal code and phone in bold, each
            // centred across the full paper width.
            printer.add(shopInfo.getName(), printer.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
            printer.add(shopInfo.getAddress(), printer.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printer.add(shopInfo.getCityWithPostalCodeUSA(), printer.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printer.add(shopInfo.getPhone(), printer.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);
            printer.addEmptyLine(' ');
        }
    }

    /**
     * Prints the suggested-tips heading and a dotted rule, then one row per percentage above zero,
     * then a blank line.
     */
    private void printSuggestedTip() throws MalformedLineException {
        printer.add(MsgCloud.getMessage("SuggestedTip"), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
        printer.addEmptyLine('.');

        // The two columns split the width exactly: 33 columns give 16 for the percentage and 16 +
        // 1 = 17 for the amount.
        int percentageColumnWidth = printer.getTotalNumCols() / 2;
        int amountColumnWidth = printer.getTotalNumCols() / 2 + (printer.getTotalNumCols() % 2 != 0 ? printer.getTotalNumCols() % 2 : 0);
        double tipAmount;

        double suggestedTipPercentage1 = getSuggestedTipPercentage1();
        if (suggestedTipPercentage1 > 0) {
            // The amount is a percentage of the total; a total of "20.00" at 15 gives 3.0, printed
            // as "15.00%" and "3.00". A total that cannot be parsed counts as 0.
            tipAmount = (doubleFromStringAmount(transResponse.getTotalAmount()) * suggestedTipPercentage1) / 100;

            //write the percent
            printer.add(formatDecimalValue(suggestedTipPercentage1) + "%", percentageColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);

            //write the tip amount
            printer.add(formatDecimalValue(tipAmount), amountColumnWidth, Alignment.RIGHT, Format.FormatCodes.NORMAL);
        }

        double suggestedTipPercentage2 = getSuggestedTipPercentage2();
        if (suggestedTipPercentage2 > 0) {
            // Same calculation as the first row, using the second percentage.
            tipAmount = (doubleFromStringAmount(transResponse.getTotalAmount()) * suggestedTipPercentage2) / 100;

            //write the percent
            printer.add(formatDecimalValue(suggestedTipPercentage2) + "%", percentageColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);

            //write the tip amount
            printer.add(formatDecimalValue(tipAmount), amountColumnWidth, Alignment.RIGHT, Format.FormatCodes.NORMAL);
        }

        double suggestedTipPercentage3 = getSuggestedTipPercentage3();
        if (suggestedTipPercentage3 > 0) {
            // Same calculation, using the third percentage.
            tipAmount = (doubleFromStringAmount(transResponse.getTotalAmount()) * suggestedTipPercentage3) / 100;

            //write the percent
            printer.add(formatDecimalValue(suggestedTipPercentage3) + "%", percentageColumnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);

            //write the tip amount
            printer.add(formatDecimalValue(tipAmount), amountColumnWidth, Alignment.RIGHT, Format.FormatCodes.NORMAL);
        }

        printer.addEmptyLine(' ');
    }

    private boolean areThereASuggestedTips() {
        // Checks only the POS-type percentages, so shop-level percentages alone never cause
        // suggested tips to print.
        return (configuration != null
                && (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0
                || configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
                || configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0));
    }

    /**
     * The POS-type value wins when it is above zero; otherwise the shop's first tip percentage is
     * used if it is above zero; otherwise 0, which suppresses that row.
     */
    private double getSuggestedTipPercentage1() {
        //first we ask for the suggested tips settings for the device
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0) {
            return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
        } else {
            //if not exists, we use the shop config.
            if (configuration.getShopConfiguration().percentageTip1 > 0) {
                return configuration.getShopConfiguration().percentageTip1;
            }
        }

        return 0.0;
    }

    /**
     * Same precedence as the first percentage: POS-type, then shop, then 0.
     */
    private double getSuggestedTipPercentage2() {
        //first we ask for the suggested tips settings for the device
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0) {
            return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
        } else {
            //if not exists, we use the shop config.
            if (configuration.getShopConfiguration().percentageTip2 > 0) {
                return configuration.getShopConfiguration().percentageTip2;
            }
        }

        return 0.0;
    }

    /**
     * Same precedence for the third percentage.
     */
    private double getSuggestedTipPercentage3() {
        //first we ask for the suggested tips settings for the device
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
            return configuration.getPosTypeConfiguration().suggestedTipPercentage3;
        } else {
            //if not exists, we use the shop config.
            if (configuration.getShopConfiguration().percentageTip3 > 0) {
                return configuration.getShopConfiguration().percentageTip3;
            }
        }

        return 0.0;
    }

    /******************************************************************************************************
     * Prints the receipt body lines
     ******************************************************************************************************/
    private void generateDocumentBody(TransactionResponse transResponse, PrinterManager printer) {
        // Each stored line is sent at full width. A line that starts with "total" in any letter
        // case prints in bold, so the "Total       :" line built by registerReceiptLine is bold.
        try {
            //generate the lines
            for (ReceiptLine line : receiptLines) {
                String currentLine = line.getReceiptLine();
                try {
                    if (currentLine.toLowerCase().startsWith("total")) {
                        printer.add(currentLine, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.BOLD);
                    } else {
                        printer.add(currentLine, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
                    }
                } catch (MalformedLineException ex) {
                }
            }

            // Adds one empty full-width line after the body.
            printer.add("", printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
        } catch (MalformedLineException ex) {

        }
    }

    @Override
    public List<ReceiptLine> getReceiptLines(){
        // Returns the list itself, not a copy, so changes made by a caller show up in later
        // prints.
        return this.receiptLines;
    }

    @Override
    public void generateReceiptLines() {
        // Width of the label column; the value column takes the rest of the paper width.
        int lineWidth = 12;

        int valueWidth = 30; //used when no printer is attached

        // With a printer attached, the value column fills out the paper: 48 columns give 48 - 12 =
        // 36.
        if(printer != null && printer.getPrinter() != null) {
            valueWidth = printer.getTotalNumCols() - lineWidth;
        }
        DecimalFormat decimalFormat;

        // A null response adds no lines at all.
        if (transResponse != null) {
            // A local formatter that hides the field of the same name; the US locale makes the
            // decimal separator a dot, so 12.5 becomes "12.50".
            decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("0.00");

            //to show transaction type (sale, refund, etc)
            if (!transResponse.getTransactionType().equals("")){
                // The transaction type in upper case, padded to the full width, e.g. "SALE"
                // followed by 38 spaces when the width is 12 + 30.
                registerLeftAlignedReceiptLine(transResponse.getTransactionType().toUpperCase(),
                        lineWidth + valueWidth);
                registerReceiptEmptyLine(' ', lineWidth,valueWidth);
            }

            //the receipt shall show the clerk name
            if (!getSellerName().isEmpty()){
                // Each label/value pair below is added only when its value is non-empty, so empty
                // fields leave no row.
                registerReceiptLine("Clerk", getSellerName(), lineWidth, valueWidth);
            }

            if (!transResponse.getHostRefNum().equals("")){
                registerReceiptLine("Host ref. #", transResponse.getHostRefNum(), lineWidth, valueWidth);
            }

            if (!transResponse.getReceiptNumber().isEmpty()){
                registerReceiptLine("Receipt num.", transResponse.getReceiptNumber(), lineWidth, valueWidth);
            }

            if (!transResponse.getInvoiceNumber().equals("")){
                registerReceiptLine("Order num.", transResponse.getInvoiceNumber(), lineWidth, valueWidth);
            }

            if (!transResponse.getCardNumber().equals("")){
                registerReceiptLine("Card Num", transResponse.getCardNumber(), lineWidth, valueWidth);
            }

            if (!transResponse.getCardBrand().equals("")){
                registerReceiptLine("Card Type", transResponse.getCardBrand(), lineWidth, valueWidth);
            }
            if (!transResponse.getCardHolder().equals("")){
                registerReceiptLine("Card Holder", transResponse.getCardHolder(), lineWidth, valueWidth);
            }

            // A full-width line of spaces separating the card data from the verification data.
            registerReceiptEmptyLine(' ', lineWidth,valueWidth);

            if (!transResponse.getZipCode().equals("")){
                registerReceiptLine("ZIP", transResponse.getZipCode(), lineWidth, valueWidth);
            }

            if (!transResponse.getStreet().equals("")){
                registerReceiptLine("Street", transResponse.getStreet(), lineWidth, valueWidth);
            }

            if (!transResponse.getResultTxt().equals("")){
                registerReceiptLine("Result", transResponse.getResultTxt(), lineWidth, valueWidth);
            }

            if (!transResponse.getAuthorizationId().equals("")){
                registerReceiptLine("Auth. Code", transResponse.getAuthorizationId(), lineWidth, valueWidth);
            }

            if (!transResponse.getAvsResponse().equals("")){
                registerReceiptLine("AVS", transResponse.getAvsResponse(), lineWidth, valueWidth);
            }

            if (!transResponse.getCvvResponse().equals("")){
                registerReceiptLine("CV", transResponse.getCvvResponse(), lineWidth, valueWidth);
            }

            if (!transResponse.getEntryMode().equals("")){
                registerReceiptLine("Entry mode", transResponse.getEntryMode(), lineWidth, valueWidth);
            }

            // The transaction id gets special handling because it can be longer than the value
            // column.
            if (!transResponse.getTransactionId().equals("")) {

                String text = "Trans. number:" + transResponse.getTransactionId();

                // "Trans. number:" is 14 characters long. If it fits with the id in 42 positions,
                // the id has at most 28 characters and fits right-aligned in the 29-character
                // value area without being cut.
                if (text.length() > (lineWidth + valueWidth)) {

                    // A longer id is split with StringUtils.splitByLength at the full line width,
                    // and each piece becomes its own unpadded line.
                    for (String split_string : StringUtils.splitByLength(text, lineWidth + valueWidth)) //splitting by the full line width
                        receiptLines.add(new ReceiptLine(split_string));
                }
                else
                    registerReceiptLine("Trans. number", transResponse.getTransactionId(), lineWidth, valueWidth);
            }

            //EBT: in case we had an ebtBalance we show the ebt balance amount
            if(!transResponse.getEBTBalance().equals("")){
                registerReceiptLine("EBT Balance", transResponse.getEBTBalance(), lineWidth, valueWidth);
            }

            // Blank separator before the amounts.
            registerReceiptEmptyLine(' ', lineWidth,valueWidth);

            boolean tipIsZero = true;
            // An empty tip or one that starts with "0.00" is left off the receipt.
            if(!transResponse.getTip().equals("") && !transResponse.getTip().startsWith("0.00")) {
                tipIsZero = false;
            }

            if (!tipIsZero){
                registerReceiptLine("Tip", transResponse.getTip(), lineWidth, valueWidth);
            }

            // Tax uses the same rule: empty or starting with "0.00" means no Tax line.
            if (!transResponse.getTax().equals("") && !transResponse.getTax().startsWith("0.00")) {
                registerReceiptLine("Tax", transResponse.getTax(), lineWidth, valueWidth);
            }

            registerReceiptEmptyLine(' ', lineWidth,valueWidth);

            // Total is always added, even when the response gives an empty total.
            registerReceiptLine("Total", transResponse.getTotalAmount(), lineWidth, valueWidth);
            if (transResponse.getApprovedAmountValue() != 0) {
                // The approved amount is shown only when it is non-zero, with two decimals from
                // the local formatter.
                registerReceiptLine("Appr. amount", decimalFormat.format(transResponse.getApprovedAmountValue()), lineWidth, valueWidth);
            }

            registerReceiptEmptyLine(' ', lineWidth,valueWidth);
        }
    }

    /**
     * Cuts the label to totalLineWidth or pads it with spaces to that width, so every row from
     * this method has exactly that length.
     */
    private void registerLeftAlignedReceiptLine(String label, int totalLineWidth) {
        String text = label;
        StringBuilder line = new StringBuilder();

        int textLength = text.length();
        //si la entrada es mas larga que totalLineWidth estonces cogemos los primeros
        // totalLineWidth bytes
        if (text.length() > totalLineWidth) {
            text = text.substring(0, totalLineWidth);
            textLength = totalLineWidth;
        }
        line.append(text);
        //pad with spaces up to the total line width
        for (int i = textLength; i < totalLineWidth; i++) {
            line.append(' ');
        }

        receiptLines.add(new ReceiptLine(line.toString()));
    }

    /**
     * @param label input text for the left cell
     * @param text  input text of the right cell
     * @param lineWidth length that has left cell
     * @param valueWidth length that has right cell
     */
    private void registerReceiptLine(String label, String text, int lineWidth, int valueWidth) {

        // Builds one row: label cell of lineWidth, then ":" (or " " for an empty label), then the
        // value right-aligned in valueWidth - 1. The row totals lineWidth + valueWidth, e.g.
        // "Total" + 7 spaces + ":" + 24 spaces + "12.50" = 42.
        StringBuilder line = new StringBuilder();

        // Labels longer than lineWidth are cut; shorter ones are padded, so the separator always
        // lands at position lineWidth.
        if (label.length() > lineWidth)
            line.append(label.substring(0, lineWidth));
        else {
            line.append(label);
            for (int i = 0; i < (lineWidth - label.length()); i++) {
                line.append(" ");
            }
        }

        if (!label.equals(""))
            line.append(":");
        else
            line.append(" ");

        //print the text right-justified in valueWidth - 1 positions
        if(text.length() > valueWidth -1){
            line.append(text.substring(0, valueWidth -1));
        } else{
            for (int i = 0; i < (valueWidth - text.length() - 1); i++) {
                line.append(" ");
            }

            line.append(text);

        }

        receiptLines.add(new ReceiptLine(line.toString()));
    }

    private void registerReceiptEmptyLine(char character, int lineWidth, int valueWidth){
        // Repeats the given character across lineWidth + valueWidth positions, matching the width
        // of the other rows.
        int totalLength = lineWidth + valueWidth;
        StringBuilder line = new StringBuilder();

        for(int i = 0; i < totalLength; i++){
            line.append(character);
        }

        receiptLines.add(new ReceiptLine(line.toString()));
    }

    private String formatDecimalValue(double value) {
        // Rounding is set on the shared field on every call; 2.225 shows why the mode matters,
        // since the double stored for it may lie just below the midpoint.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(value);
    }

    private double doubleFromStringAmount(String valueStr) {
        double amount;

        try {
            // Any parse failure, including a null or a "$" prefix, yields 0, so the tip row shows
            // "0.00" instead of failing the print.
            amount = Double.valueOf(valueStr);
        } catch (Exception ex) {
            amount = 0;
        }

        return amount;
    }

    /**
     * Used only by formatDecimalValue, always with two decimals; generateReceiptLines uses its own
     * local formatter.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

}
