package icg.android.bakery.print;

import android.content.Context;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A bakery list on the printer: a title with its date, the lines its subclass adds, then a cut. A
 * printer that can't be opened or fails gives the result with its message.
 */
abstract class BakeryListPrintProcess extends BakeryPrintManagement.PrintProcess {

    private final PrinterDevice printerDevice;
    private final Context context;
    private final Locale locale;
    protected final DecimalFormat unitsFormat = new DecimalFormat("#.###");

    BakeryListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale) {
        this.printerDevice = printerDevice;
        this.context = context;
        this.locale = locale;
    }

    protected abstract void addLines(PrinterManager printer) throws Exception;

    protected void addTitle(PrinterManager printer, String title, Date date) throws Exception {
        printer.add(title, Alignment.CENTER, FormatCodes.BOLD);
        if (date != null)
            printer.add(new SimpleDateFormat("dd/MM/yyyy").format(date), Alignment.CENTER);
        printer.addLine();
    }

    /** Units on the left, the text after them. */
    protected void addUnitsLine(PrinterManager printer, double units, String text) throws Exception {
        printer.add(unitsFormat.format(units), 8, Alignment.RIGHT);
        printer.add("  " + (text == null ? "" : text), printer.getTotalNumCols() - 8, Alignment.LEFT);
    }

    @Override
    public PrintResult executeProcess() {
        PrinterManager printer = PrinterGenerator.generatePrinter(context, printerDevice, locale);
        if (!printer.isInitialized)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
        try {
            addLines(printer);
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            return new PrintResult(PrintStatus.PRINT_OK, "");
        } catch (Exception e) {
            return new PrintResult(PrintStatus.ERROR, e.getMessage());
        } finally {
            try {
                printer.close();
            } catch (Exception ignored) {
                // the job is already sent or failed with its own message
            }
        }
    }
}
