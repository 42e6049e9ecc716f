/*
 * Prints the rows of inventory and stock-adjustment documents, which carry no prices. Every row
 * goes through the caller's IDocumentPrinting onto the given PrinterManager. Line rows and the
 * warehouse name fallback are taken from TransferPrinting, so both document kinds print alike.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.document.DocumentHeader;

/** Inventories and stock adjustments (kinds 20 and 21) without prices: counted units per line, the line count, the warehouse. */
public class InventoryPrinting extends DocumentPrintingBase {

    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printer) throws MalformedLineException {
        // A line prints exactly as on a transfer: the name on the left, and the units
        // right-aligned in the last quarter of the columns.
        TransferPrinting.printLine(documentPrinting, line, printer);
    }

    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        printer.addEmptyLine('-');
        // The value is the size of the document's line list, not a sum of units.
        documentPrinting.printTwoValueRow(MsgCloud.getMessage("Lines"), String.valueOf(dataProvider.getDocument().getLines().size()), printer);
    }

    public static void printWarehouse(IDocumentPrinting documentPrinting, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        DocumentHeader header = dataProvider.getDocument().getHeader();
        printer.addEmptyLine(' ');
        // Only the origin warehouse is printed. Its id is printed instead when the name is null or
        // empty.
        documentPrinting.printTwoValueRow(MsgCloud.getMessage("Warehouse"), TransferPrinting.name(header.wareHouseName, header.wareHouseId), printer);
    }
}
