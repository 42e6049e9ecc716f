/*
 * Prints one production: the dated heading, the product's units line, a separator from addLine, a
 * bold components heading, and one units line per production line.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;

import java.util.Date;

/** One production: its product and units, then each component's units, name and batch. */
public class ProductionPrintProcess extends BakeryListPrintProcess {

    private final Production production;
    private final Date date;

    public ProductionPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, Production production, Date date) {
        super(printerDevice, context, locale);
        this.production = production;
        this.date = date;
    }

    @Override
    protected void addLines(PrinterManager printer) throws Exception {
        addTitle(printer, MsgCloud.getMessage("Production"), date);
        // The produced product uses the same units layout as its components, with units
        // right-aligned in eight columns.
        addUnitsLine(printer, production.units, production.getProductName());
        printer.addLine();
        printer.add(MsgCloud.getMessage("Components"), Alignment.LEFT, FormatCodes.BOLD);
        // A component with a batch shows it in brackets, for example "Flour (L12)"; a null or
        // empty batch shows the name alone.
        for (ProductionLine line : production.productionLines)
            addUnitsLine(printer, line.units, line.batch == null || line.batch.isEmpty() ? line.productName : line.productName + " (" + line.batch + ")");
    }
}
