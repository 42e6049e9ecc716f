/*
 * Prints a production list: a heading dated from the filter, the filter's team if it has one, then
 * the productions in list order. Group entries act as bold subheadings for the units lines that
 * follow them.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.bakery.production.model.ProductionFilter;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.production.Production;

import java.util.List;

/** The production list of the filter's day (and team): each group's name, then units and product of each production. */
public class ProductionListPrintProcess extends BakeryListPrintProcess {

    private final List<Production> productionList;
    private final ProductionFilter filter;

    public ProductionListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<Production> productionList, ProductionFilter filter) {
        super(printerDevice, context, locale);
        this.productionList = productionList;
        this.filter = filter;
    }

    @Override
    protected void addLines(PrinterManager printer) throws Exception {
        addTitle(printer, MsgCloud.getMessage("Production"), filter.date);
        // A null or empty team prints no line at all.
        if (filter.productionTeam != null && !filter.productionTeam.isEmpty())
            printer.add(filter.productionTeam, Alignment.LEFT);
        for (Production production : productionList) {
            // A group entry prints only its name, or a blank bold line when the name is null.
            if (production.isGroup())
                printer.add(production.groupName == null ? "" : production.groupName, Alignment.LEFT, FormatCodes.BOLD);
            else
                addUnitsLine(printer, production.units, production.getMeasure() == null ? production.getProductName() : production.getMeasure() + " " + production.getProductName());
        }
    }
}
