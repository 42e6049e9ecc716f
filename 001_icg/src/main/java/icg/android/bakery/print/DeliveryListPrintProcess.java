/*
 * Prints one delivery list: the dated heading, then one units line per order line in list order,
 * laid out, cut and sent by BakeryListPrintProcess.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.Date;
import java.util.List;

/** The products to take out for the day's delivery: units and name of each. */
public class DeliveryListPrintProcess extends BakeryListPrintProcess {

    private final List<OrderToServeLine> lines;
    private final Date date;

    public DeliveryListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<OrderToServeLine> lines, Date date) {
        super(printerDevice, context, locale);
        this.lines = lines;
        this.date = date;
    }

    @Override
    protected void addLines(PrinterManager printer) throws Exception {
        addTitle(printer, MsgCloud.getMessage("Delivery"), date);
        // Each line shows the units right-aligned in eight columns, then the product name; an
        // empty list prints the heading alone.
        for (OrderToServeLine line : lines)
            addUnitsLine(printer, line.units, line.productName);
    }
}
