/*
 * Static helpers a printing routine calls for Maltese receipts: a title row, then for each line
 * its name and a quantity, price, amount and tax row. Both rows split the width the same way, so
 * each value sits under its title.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;

/**
 * Maltese lines: the name on its own line, then units x price, the amount and the line's VAT
 * code in its own column (4 columns), as the title row announces.
 */
public class DocumentPrintingMalta extends DocumentPrintingBase {

    public static void printTitleColumns(IDocumentPrinting documentPrinting, PrinterManager printer) {
        int cols = printer.getTotalNumCols();
        try {
            // With 42 columns the split is 21 for quantity x price, 21 - 4 + 0 = 17 for the amount
            // and 4 for tax. With 41 it is 20, 20 - 4 + 1 = 17 and 4, so the odd column goes to
            // the amount.
            documentPrinting.printThreeValueRow(MsgCloud.getMessage("Qty") + " x " + MsgCloud.getMessage("Price"), MsgCloud.getMessage("Amount"), MsgCloud.getMessage("Tax"),
                    cols / 2, cols / 2 - 4 + cols % 2, 4, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);
        } catch (MalformedLineException e) {
            // A malformed title row is handed to handleMalformedException rather than thrown to
            // the caller.
            handleMalformedException(e);
        }
    }

    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int cols = printer.getTotalNumCols();
        printer.add(line.getProductName(), cols, Alignment.LEFT, normalFormat);
        // Comment lines print only their name.
        if (line.isComment)
            return;
        // With prices hidden, the row keeps units and the tax id, and the amount column is left
        // blank.
        boolean hidePrice = dataProvider.mustHidePrice();
        documentPrinting.printThreeValueRow(line.getProductUnits() + (hidePrice ? "" : " x " + line.getProductPrice()), hidePrice ? "" : line.getLineBrutAmount(), line.getLineTaxId(),
                cols / 2, cols / 2 - 4 + cols % 2, 4, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);
    }
}
