/*
 * Prints the customer list for one date: after the dated heading, each order to serve gives a bold
 * heading line and then one units line per product. The title, units layout, paper cut and sending
 * come from BakeryListPrintProcess.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.Date;
import java.util.List;

/** The customers to serve on the day: each customer with city and order number, and the order's products. */
public class CustomerListPrintProcess extends BakeryListPrintProcess {

    private final List<OrderToServe> customerList;
    private final Date date;

    public CustomerListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<OrderToServe> customerList, Date date) {
        super(printerDevice, context, locale);
        this.customerList = customerList;
        this.date = date;
    }

    @Override
    protected void addLines(PrinterManager printer) throws Exception {
        addTitle(printer, MsgCloud.getMessage("Customers"), date);
        for (OrderToServe order : customerList) {
            // The line holds the name, then " - city" only when a city is set, then two spaces and
            // the order number, for example "name - city  42".
            printer.add(order.customerName + (order.city == null ? "" : " - " + order.city) + "  " + order.getNumber(), Alignment.LEFT, FormatCodes.BOLD);
            // Units go through the base class's "#.###" format, so 2.0 prints as 2 and 1.25 as
            // 1.25.
            for (OrderToServeLine line : order.lines)
                addUnitsLine(printer, line.units, line.productName);
        }
    }
}
