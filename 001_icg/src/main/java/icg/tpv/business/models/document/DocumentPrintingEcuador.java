/*
 * Prints Ecuador's full subtotal section by calling the DocumentPrintingBase helpers in a fixed
 * order: tax-included title, subtotal, service charge and discount, taxes, payment-mean charges,
 * rounding, deposit note, net total, payment means and the tax breakdown. The first
 * MalformedLineException from a helper that throws skips every later block and is only logged.
 */
package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;

public class DocumentPrintingEcuador extends DocumentPrintingBase {

    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            //Variable initialization ************************************************************************************************
            int totalNumCols = printerManager.getTotalNumCols();
            boolean isTaxIncluded = documentDataProvider.isTaxIncluded();
            boolean existServiceCharge = documentDataProvider.hasServiceCharge();
            boolean existDiscount = documentDataProvider.hasDiscount();
            boolean existProductDepositLine = documentDataProvider.hasProductDepositLines();
            // The payment-mean list must be non-null here; it is read again inside
            // printPaymentMeanChargeDiscounts.
            boolean isPaymentMeanChargeDiscountsList = documentDataProvider.getPaymentMeanChargeDiscountsList().size() > 0;

            //************************** Tax included or not included title ***********************************************************************************************************
            printerManager.addEmptyLine(' ');
            // The heading states whether prices include tax, then a dash separator opens the
            // totals.
            printerManager.add(isTaxIncluded ? documentDataProvider.getTaxIncludedLiteral() : documentDataProvider.getTaxNotIncludedLiteral(),
                    totalNumCols, Alignment.LEFT, normalFormat);
            printerManager.addEmptyLine('-');
            //*************************** Printing directions ************************************************************************************************
            printSubTotalWithoutTaxes(documentPrinting, documentDataProvider, printerManager);

            // Together with the check after the discount, this prints the service charge exactly
            // once, before the discount when isServChrgBeforeDiscount is true and after it
            // otherwise.
            if (existServiceCharge) {
                if (documentDataProvider.isServChrgBeforeDiscount()) {
                    printServiceCharge(documentPrinting, documentDataProvider, printerManager);
                }
            }

            if (existDiscount) {
                // Passes false so the discount amount is computed as for a non-Canada document.
                printDiscount(documentPrinting, documentDataProvider, printerManager, false);
            }

            if (existServiceCharge){
                if (!documentDataProvider.isServChrgBeforeDiscount()) {
                    printServiceCharge(documentPrinting, documentDataProvider, printerManager);
                }
            }

            printSubTotalTaxes(documentPrinting, documentDataProvider, printerManager);

            printPaymentMeanChargeDiscounts(documentPrinting, documentDataProvider, printerManager);

            printRounding(documentPrinting, documentDataProvider, printerManager);

            // The deposit note appears only when there are deposit lines and at least one
            // adjustment (service charge, discount or payment-mean charge) that was printed above.
            if (existProductDepositLine && (existServiceCharge || existDiscount || isPaymentMeanChargeDiscountsList)){
                printProductDepositNotApplicable(documentPrinting, documentDataProvider, printerManager);
            }

            // printPaymentMeans handles its own exceptions, so the tax breakdown after it still
            // prints if a payment row fails.
            printTotalNet(documentPrinting, documentDataProvider, printerManager);

            //**************************** Payment means and change detail title ***********************************************************************************************
            printPaymentMeans(documentPrinting, documentDataProvider, printerManager);
            //*********************** Taxes detail excluded *******************************************************
            printTaxesDetailExcluded(documentPrinting, documentDataProvider, printerManager);
        } catch (MalformedLineException e) {
            // Reached from any throwing helper; the remaining blocks in the sequence are not
            // printed.
            handleMalformedException(e);
        }
    }
}
