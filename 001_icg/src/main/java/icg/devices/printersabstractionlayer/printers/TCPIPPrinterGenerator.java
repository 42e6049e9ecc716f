package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.Impossible2ConnectException;
import icg.devices.connections.TCPIPConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;

/** A network printer (address and port from its device configuration), connected. */
public class TCPIPPrinterGenerator {
    public static final int TIMEOUT = 5000;

    /** Null when the printer can't be opened. */
    public static PrinterManager generatePrinter(PrinterDevice printerDev, Locale locale) {
        PrinterManager printer = PrinterGenerator.build(new TCPIPConnection(printerDev.getIpAddress(), printerDev.ipPort, TIMEOUT), printerDev, locale);
        try {
            printer.getPrinter().open();
        } catch (Impossible2ConnectException e) {
            return null;
        }
        return printer;
    }
}
