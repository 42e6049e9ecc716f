/*
 * Prints a fixed test page: an optional drawer opening, rule lines, a centred title, two sample
 * lines in normal and bold, then a cut, all queued in the manager and sent as one buffer. print
 * runs on the caller's thread; printAsync runs it on a new thread and passes the result to the
 * listener if one is set. Errors come back as a PrintResult rather than being thrown, and the
 * printer is closed in every case.
 */
package icg.devices.printersabstractionlayer.printers.test;

import icg.devices.connections.DeviceException;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

/** Prints a test page in the background and reports the result to the listener. */
public class PrinterTest {
    private OnPrinterListener listener;

    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    public void printAsync(final PrinterManager printer, final boolean playMelodyBox) {
        new Thread(() -> {
            PrintResult result = print(printer, playMelodyBox);
            if (listener != null) listener.onPrintFinished(result);
        }).start();
    }

    public PrintResult print(PrinterManager printer, boolean playMelodyBox) {
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        try {
            // Queued first, so the drawer opens before the page prints.
            if (playMelodyBox) printer.addOpenDrawer();
            printer.addEmptyLine('=');
            printer.add("TEST", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
            printer.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789", Alignment.LEFT, FormatCodes.NORMAL);
            printer.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789", Alignment.LEFT, FormatCodes.BOLD);
            printer.addEmptyLine('=');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
        } catch (MalformedLineException e) {
            result = new PrintResult(PrintStatus.ERROR, e.getMessage());
        } catch (DeviceException e) {
            result = OpenCashDrawer.toResult(e);
        } finally {
            try {
                // A failure while closing is ignored so it cannot replace the job's result.
                printer.close();
            } catch (DeviceException e) {
            }
        }
        return result;
    }
}
