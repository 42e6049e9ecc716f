/*
 * Prints the rows of a transfer between warehouses, which carries no prices: each line, the total
 * of units, and the origin and destination warehouses. All rows go through the caller's
 * IDocumentPrinting onto the given PrinterManager. InventoryPrinting reuses printLine and name, so
 * changing either also changes inventory prints.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

/** Delivery notes between warehouses (kind 19) without prices: units per line, their total, the warehouses. */
public class TransferPrinting extends DocumentPrintingBase {

    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printer) throws MalformedLineException {
        // The columns split three quarters for the name and one quarter for the units, using
        // integer division. For example, 42 columns give 42/4 = 10 for units and 32 for the name.
        int cols = printer.getTotalNumCols();
        // Comment lines print their text with an empty units cell.
        documentPrinting.printTwoValueRow(line.getProductName(), line.isComment ? "" : line.getProductUnits(), cols - cols / 4, cols / 4,
                Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

    /** The units of all lines. */
    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        // Sums getUnits over the document's own lines, not over the data provider's line values.
        double units = 0;
        for (DocumentLine line : dataProvider.getDocument().getLines())
            units += line.getUnits();
        printer.addEmptyLine('-');
        // "0.###" keeps at most three decimals and drops trailing zeros, so 12.5 prints as "12.5"
        // and 3.0 prints as "3".
        documentPrinting.printTwoValueRow(MsgCloud.getMessage("Units"), new java.text.DecimalFormat("0.###").format(units), printer);
    }

    /** Origin and destination warehouses. */
    public static void printWarehouses(IDocumentPrinting documentPrinting, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        DocumentHeader header = dataProvider.getDocument().getHeader();
        printer.addEmptyLine(' ');
        documentPrinting.printTwoValueRow(MsgCloud.getMessage("Warehouse"), name(header.wareHouseName, header.wareHouseId), printer);
        // The arrow row puts the destination right under the origin.
        documentPrinting.printTwoValueRow("->", name(header.destinationWarehouseName, header.destinationWarehouseId), printer);
    }

    /**
     * Falls back to the id as text when the name is null or empty; for example, null and 3 give
     * "3".
     */
    static String name(String name, int id) {
        return name != null && !name.isEmpty() ? name : String.valueOf(id);
    }
}
