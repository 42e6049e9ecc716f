/*
 * Static helpers that print retail lines with a 15-column product reference field. The double-line
 * form puts reference and name on one row and units, price and gross amount on a second. The
 * single-line form puts reference, name and line amount on a single row. Hiding prices blanks the
 * price and amount but keeps the column layout.
 */
package icg.tpv.business.models.document;

import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;

/** Retail lines that lead with the product reference (15 columns) before the name. */
public class DocumentPrintingMexico extends DocumentPrintingBase {

    /** Reference and name, then units x price and the gross amount. */
    public static void printRetailDoubleLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printer, boolean mustHidePrice, DocumentDataProvider dataProvider) throws MalformedLineException {
        int cols = printer.getTotalNumCols();
        // The name gets what the 15 reference columns leave: 27 of 42, for example.
        printReferenceAndName(documentPrinting, line, printer, cols - 15);
        // Comment lines stop after the reference and name row.
        if (line.isComment)
            return;
        // This row halves the width and gives any odd column to the right: 48 gives 24 + 24, and
        // 41 gives 20 + 21.
        documentPrinting.printTwoValueRow(line.getProductUnits() + (mustHidePrice ? "" : " x " + line.getProductPrice()), mustHidePrice ? "" : line.getLineBrutAmount(),
                cols / 2, cols / 2 + cols % 2, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /** Reference, name and amount on one row (units are 1 or -1 here). */
    public static void printRetailSingleLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printer, DocumentDataProvider dataProvider) throws MalformedLineException {
        int cols = printer.getTotalNumCols();
        // Prints the line amount, not the gross amount that the double-line form shows.
        String amount = dataProvider.mustHidePrice() || line.isComment ? "" : line.getLineAmount();
        // With 42 columns: 15 for the reference, 42 - 15 - 14 = 13 for the name, and 42 / 3 = 14
        // for the amount.
        documentPrinting.printThreeValueRow(line.getProductReference(true), line.getProductName(), amount, 15, cols - 15 - cols / 3, cols / 3,
                Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, printer);
    }

    private static void printReferenceAndName(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printer, int nameCols) throws MalformedLineException {
        String reference = line.getProductReference(true);
        // Without a reference, the name takes the full width instead of leaving 15 columns blank.
        if (reference == null || reference.isEmpty())
            printer.add(line.getProductName(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
        else
            documentPrinting.printTwoValueRow(reference, line.getProductName(), 15, nameCols, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);
    }
}
