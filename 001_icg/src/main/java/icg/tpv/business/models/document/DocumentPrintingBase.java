/*
 * Static helpers that each print one summary block of a receipt: subtotal, service charge,
 * discount, deposit note, payment-mean charges, rounding, net total, payment means and the tax
 * breakdown. Each helper reads ready-made strings from a DocumentDataProvider and lays them out as
 * rows through an IDocumentPrinting row printer onto a PrinterManager. Column widths are
 * recomputed on every call from the printer's total column count. The caller decides which blocks
 * run and in what order. All helpers except printPaymentMeans pass MalformedLineException up to
 * the caller, while printPaymentMeans logs it through handleMalformedException.
 */
package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProvider3FieldValue;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DataProviderTax;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;

import java.util.List;

class DocumentPrintingBase{

    /**
     * The format arrays are single shared instances reused by every call, so changing an element
     * would alter the formatting of every row. normalFormat is package-private so the country
     * subclasses and other classes in this package can use it.
     */
    static FormatCodes[] normalFormat = new FormatCodes[] {FormatCodes.NORMAL};
    private static FormatCodes[] bigSizeFormat = new FormatCodes[] {FormatCodes.BIG_SIZE};
    private static FormatCodes[] boldFormat = new FormatCodes[] {FormatCodes.BOLD};

    static void printSubTotalWithoutTaxes(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //************** Products subtotal without taxes ***************
        int totalNumCols = printerManager.getTotalNumCols();
        // Label column takes a third of the width plus the remainder plus 8, and the value column
        // takes the rest: 48 columns gives 16+0+8=24 and 24, and 32 gives 10+2+8=20 and 12. The
        // value column stays non-negative only from 12 columns up: 12 gives 12 and 0, 11 gives 13
        // and -2.
        int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
        int col2 = totalNumCols - col1;

        // Without subtotal data the whole row is skipped rather than printing an empty amount.
        if (documentDataProvider.subTotalData != null)
            printingBase.printTwoValueRow(
                    documentDataProvider.getSubtotalLiteral(),
                    documentDataProvider.subTotalData.getBaseAmount(true),
                    col1, col2,
                    Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat,
                    printerManager);
    }

    /**
     * Prints unconditionally; whether there is a service charge and where it goes relative to the
     * discount is checked by the caller.
     */
    static void printServiceCharge(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //*****************Products service charge **************************
        int totalNumCols = printerManager.getTotalNumCols();
        int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
        int col2 = totalNumCols - col1;

        printingBase.printTwoValueRow(
                documentDataProvider.getServiceChargeLiteral(),
                documentDataProvider.getServiceChargeAmount(),
                col1, col2,
                Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat,
                printerManager);
    }

    /**
     * isCanada is only forwarded to getDiscountWithoutTaxes, which decides how the discount amount
     * is computed; the row is skipped when there is no subtotal data.
     */
    static void printDiscount(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager, boolean isCanada) throws MalformedLineException {
        //******************* Discount applied *****************************
        int totalNumCols = printerManager.getTotalNumCols();
        int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
        int col2 = totalNumCols - col1;

        if (documentDataProvider.subTotalData != null)
            printingBase.printTwoValueRow(
                    documentDataProvider.getDiscountLiteral(),
                    documentDataProvider.subTotalData.getDiscountWithoutTaxes(true, isCanada),
                    col1, col2,
                    Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat,
                    printerManager);
    }

    /**
     * Passes an empty value so only the literal appears, right-aligned in the label column, with a
     * blank amount column.
     */
    static void printProductDepositNotApplicable(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //******************* Product deposit not applicable *****************************
        int totalNumCols = printerManager.getTotalNumCols();
        int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
        int col2 = totalNumCols - col1;

        printingBase.printTwoValueRow(
                documentDataProvider.getProductDepositNotApplicableLiteral(),
                "",
                col1, col2,
                Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat,
                printerManager);
    }

    static void printPaymentMeanChargeDiscounts(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //******************* Payment mean charge discounts ****************
        int totalNumCols = printerManager.getTotalNumCols();
        // Key column gets two thirds plus the remainder and the value column one third: 50 columns
        // gives value=16 and remainder=2, so the key column is 34 and the value column 16. An
        // empty list prints nothing, and the list itself must not be null.
        int value = totalNumCols / 3;
        int remainder = totalNumCols % 3;
        List<DataProviderKeyValue> paymentMeanChargeDiscountsList = documentDataProvider.getPaymentMeanChargeDiscountsList();

        for (DataProviderKeyValue entry : paymentMeanChargeDiscountsList) {
            String key = entry.getKey();
            String value2 = entry.getValue();

            printingBase.printTwoValueRow(
                    key, value2,
                    value * 2 + remainder, value,
                    Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat,
                    printerManager);
        }
    }

    /**
     * Prints nothing unless the document has a total rounding, so callers can invoke it
     * unconditionally.
     */
    static void printRounding(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //******************************* Rounding *****************************
        if (documentDataProvider.hasTotalRounding()){
            //****************************** Rounding amount **********************************************************************************************************************
            int totalNumCols = printerManager.getTotalNumCols();
            int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
            int col2 = totalNumCols - col1;

            printingBase.printTwoValueRow(
                    documentDataProvider.getRoundingLiteral(),
                    documentDataProvider.getRoundingAmount(),
                    col1, col2,
                    Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat,
                    printerManager);
        }
    }

    static void printTotalNet(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //****************************** Total net **********************************************************************************************************************
        int totalNumCols = printerManager.getTotalNumCols();
        // Three equal thirds with the remainder added to the amount column: 50 columns gives 16,
        // 16 and 18. Count and literal are bold, and the amount uses the big-size format.
        int value = totalNumCols / 3;
        int remainder = totalNumCols % 3;

        printingBase.printThreeValueRow(
                documentDataProvider.getProductsCount(),
                documentDataProvider.getTotalLiteral(),
                documentDataProvider.getTotalNetAmount(),
                value, value, value + remainder,
                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                boldFormat, boldFormat, bigSizeFormat,
                printerManager);

    }

    /**
     * Uses the same label/value split as the subtotal row, so the taxes amount lines up under the
     * subtotal and discount amounts.
     */
    static void printSubTotalTaxes(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //********************** Subtotal taxes *****************************************************************************************************************
        int totalNumCols = printerManager.getTotalNumCols();
        int col1 = (totalNumCols / 3) + (totalNumCols % 3) + 8;
        int col2 = totalNumCols - col1;

        printingBase.printTwoValueRow(
                documentDataProvider.getTaxesLiteral(),
                documentDataProvider.getTotalTaxesAmount(),
                col1, col2,
                Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat,
                printerManager);
    }

    /**
     * Unlike the other helpers, this one catches MalformedLineException itself, so a caller keeps
     * printing the following blocks even if a payment row fails.
     */
    static void printPaymentMeans(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        //********************** Payment means and change detail ********************
        int totalNumCols = printerManager.getTotalNumCols();
        int value = totalNumCols / 3;
        int remainder = totalNumCols % 3;
        try {
            // The whole block, including the title row, is skipped when there are no payment means
            // or when prices must be hidden.
            if (documentDataProvider.hasPaymentMeans() && !documentDataProvider.mustHidePrice()) {
                //Titles
                String tenderedLiteral = documentDataProvider.getTenderedLiteral();
                String tipLiteral = documentDataProvider.getTipLiteral();
                printerManager.addEmptyLine(' ');

                // Title row choice: Colombia puts only the tendered title in the third column,
                // tips put the tip title in the second and tendered in the third, and otherwise no
                // title row is printed at all.
                if (documentDataProvider.isColombia()) { //Colombia only shows the tendered title
                    printingBase.printThreeValueRow("", "", tenderedLiteral,
                            value, value, value + remainder,
                            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                            normalFormat, normalFormat, normalFormat,
                            printerManager);
                } else if (documentDataProvider.existAnyTip()) {
                    String title1 = "";
                    String title2 = tipLiteral;
                    //Two titles columns
                    printingBase.printThreeValueRow(title1, title2, tenderedLiteral,
                            value, value, value + remainder,
                            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                            normalFormat, normalFormat, normalFormat,
                            printerManager);
                }

                //Payment means
                List<DataProvider3FieldValue> paymentMeans = documentDataProvider.getPaymentMeans();
                // Each payment row follows its title layout: Colombia prints the name in the
                // second column and the tendered amount in the third and never prints field3; with
                // tips field3 goes under the tip title; otherwise the middle column is blank.
                for (DataProvider3FieldValue curVal : paymentMeans) {
                    String col1 = curVal.getField1();    //Method name
                    String col2 = curVal.getField2();    //Tendered
                    String col3 = curVal.getField3();    //Change

                    if (documentDataProvider.isColombia()){
                        printingBase.printThreeValueRow("", col1, col2,
                                value, value, value + remainder,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat,
                                printerManager);
                    }else if (documentDataProvider.existAnyTip()) {
                        printingBase.printThreeValueRow(col1, col3, col2,
                                value, value, value + remainder,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat,
                                printerManager);
                    }
                    else {
                        printingBase.printThreeValueRow(col1, "", col2,
                                value, value, value + remainder,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat,
                                printerManager);
                    }
                }
            }
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    /**
     * Prints a blank line, a tax/base/quote header with the tax label left-aligned, a dash
     * separator, one row per tax, another separator, and finally a totals row.
     */
    static void printTaxesDetailExcluded(IDocumentPrinting printingBase, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        //*********************** Taxes detail excluded ***************************************************
        printerManager.addEmptyLine(' ');
        int totalNumCols = printerManager.getTotalNumCols();
        int value = totalNumCols / 3;
        int remainder = totalNumCols % 3;

        printingBase.printThreeValueRow(documentDataProvider.getTaxLiteral(), documentDataProvider.getBaseLiteral(), documentDataProvider.getQuoteLiteral(),
                value, value, value + remainder,
                Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat, normalFormat,
                printerManager);

        printerManager.addEmptyLine('-');

        List<DataProviderTax> taxes = documentDataProvider.getTaxes();
        for (DataProviderTax tax : taxes){
            String tag = tax.getTag();
            String baseAmount = tax.getBase();
            String amount = tax.getAmount();

            printingBase.printThreeValueRow(tag, baseAmount, amount,
                    value, value, value + remainder,
                    Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat, normalFormat,
                    printerManager);

            // An extra full-width line is added when either the exempt code or the reason is
            // non-empty; both getters must return non-null, since isEmpty is called on each. With
            // code "E1" and reason "X" the line is " E1 : X".
            if (!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty())
                printerManager.add(" " +tax.getExemptCode() + " : " + tax.getExemptReason(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
        }
        // Closing separator; the totals row that follows right-aligns the total literal, unlike
        // the left-aligned tax tags above it.
        printerManager.addEmptyLine('-');
        //*********************** Document total base and tax ***********************************
        printingBase.printThreeValueRow(documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalBaseAmount(), documentDataProvider.getTotalTaxesAmount(),
                value, value, value + remainder,
                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat, normalFormat,
                printerManager);
    }

    /**
     * Only writes the message to standard output; rows already sent to the printer stay, and the
     * caller is not told the block was cut short.
     */
    static void handleMalformedException(MalformedLineException e) {
        System.out.println(e.getMessage());
    }
}
