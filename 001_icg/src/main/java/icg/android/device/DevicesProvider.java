/*
 * Holds the POS's devices as static, synchronized singletons built from their configurations. Each
 * instantiate call stores a configuration and closes or drops the device built from the previous
 * one. The printer and the cash drawer are built lazily by the first getPrinter or getCashDrawer
 * with a context. The card reader, display and scanner are built at once, or set to null when no
 * configuration is given. closeDevices releases the printer, display and drawer, so the next
 * getPrinter or getCashDrawer builds them again.
 */
package icg.android.device;

import android.content.Context;

import icg.devices.cardreader.CardReaderKeyboard;
import icg.devices.cardreader.ICardReader;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.connections.DeviceException;
import icg.devices.display.IDisplay;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;
import jp.co.dradania.vx.framework.device.Drawer;
import jp.co.dradania.vx.framework.device.LineDisplay;

/**
 * Keeps the POS's devices, built from their configurations. The printer is built on first use
 * (it needs a context); the cash drawer opens through the printer (connection 6) or the
 * terminal's drawer port (connection 7); display and drawer port are the terminal board's.
 */
public class DevicesProvider {
    /** Integrated printers of the program's terminals are USB printers (PrinterEditor's HIOPOS model). */
    private static final int USB_CONNECTION = 0;

    /**
     * Configuration and locale that getPrinter builds from; printer stays null until that first
     * call.
     */
    private static PrinterDevice printerDevice;
    private static Locale printerLocale;
    private static PrinterManager printer;
    private static CashDrawerDevice cashDrawerDevice;
    private static ICashDrawer cashDrawer;
    private static ICardReader cardReader;
    private static IDisplay display;
    private static IBarCodeScanner scanner;
    private static FingerPrintDevice fingerPrintDevice;

    public static synchronized int getDefaultDeviceConnection() {
        return USB_CONNECTION;
    }

    public static synchronized void instantiatePrinter(PrinterDevice device, Locale locale) {
        // The old printer is closed before the new configuration is stored, so the next getPrinter
        // generates one from it.
        closePrinter();
        printerDevice = device;
        printerLocale = locale;
    }

    public static synchronized PrinterManager getPrinter(Context context) {
        // Nothing is built without a configuration, and while printer stays null the build is
        // tried again on each call.
        if (printer == null && printerDevice != null)
            printer = PrinterGenerator.generatePrinter(context, printerDevice, printerLocale);
        return printer;
    }

    public static synchronized PrinterDevice getPrinterDevice() {
        return printerDevice;
    }

    public static synchronized void instantiateCashdrawer(CashDrawerDevice device) {
        cashDrawerDevice = device;
        // Dropping the drawer makes the next getCashDrawer wrap the new configuration.
        cashDrawer = null;
    }

    public static synchronized CashDrawerDevice getCashDrawerDevice() {
        return cashDrawerDevice;
    }

    public static synchronized ICashDrawer getCashDrawer(Context context) {
        // A drawer is built even for a null or unsupported configuration; it then reports
        // isInitialized false with its error message, so callers get an object rather than null.
        if (cashDrawer == null)
            cashDrawer = new ConfiguredCashDrawer(context, cashDrawerDevice);
        return cashDrawer;
    }

    public static synchronized void instantiateCardReader(CardReaderDevice device) {
        // The previous reader's resources are released before it is replaced; a null configuration
        // leaves no reader.
        if (cardReader != null)
            cardReader.closeResources();
        cardReader = device == null ? null : new CardReaderKeyboard();
    }

    public static synchronized ICardReader getCardReader() {
        return cardReader;
    }

    public static synchronized void instantiateDisplay(DisplayDevice device, Locale locale) {
        // The previous display is closed first; a null configuration leaves getDisplay returning
        // null.
        if (display != null)
            display.close();
        display = device == null ? null : new BoardDisplay();
    }

    public static synchronized IDisplay getDisplay() {
        return display;
    }

    public static synchronized void instantiateScanner(ScannerDevice device) {
        // The previous scanner stops scanning before it is replaced.
        if (scanner != null)
            scanner.stopScan();
        scanner = device == null ? null : new KeyboardScanner();
    }

    public static synchronized IBarCodeScanner getScanner() {
        return scanner;
    }

    public static synchronized void instantiateFingerPrint(FingerPrintDevice device) {
        fingerPrintDevice = device;
    }

    public static synchronized void closeDevices() {
        // The card reader and scanner only stop and stay in place; display is set to null until
        // instantiateDisplay runs again, and the drawer is rebuilt by its next getCashDrawer.
        closePrinter();
        if (cardReader != null)
            cardReader.stopRead();
        if (scanner != null)
            scanner.stopScan();
        if (display != null)
            display.close();
        display = null;
        cashDrawer = null;
    }

    private static void closePrinter() {
        // A failure while closing is ignored and the printer is dropped either way, so a fresh one
        // is generated next time.
        if (printer != null) {
            try {
                printer.close();
            } catch (DeviceException e) {
            }
        }
        printer = null;
    }

    /** The drawer of a configuration: through the printer (connection 6) or the board's drawer port (7). */
    static class ConfiguredCashDrawer implements ICashDrawer {
        private final Context context;
        private final CashDrawerDevice device;
        private OnCashDrawerListener listener;
        private String errorMessage = "";

        ConfiguredCashDrawer(Context context, CashDrawerDevice device) {
            this.context = context;
            this.device = device;
            // No configuration, or a connection other than 6 or 7, stores an error message, which
            // makes isInitialized false; connection 3, for example, gives "Unsupported cash drawer
            // connection 3".
            if (device == null || (device.connection != 6 && device.connection != 7))
                errorMessage = "Unsupported cash drawer connection " + (device == null ? "" : device.connection);
        }

        public boolean isInitialized() {
            return errorMessage.isEmpty();
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setOnCashDrawerListener(OnCashDrawerListener listener) {
            this.listener = listener;
        }

        public void openDrawer() {
            String error = null;
            // Connection 6 opens the drawer through the printer; every other connection value
            // takes the drawer-port path below.
            if (device.connection == 6) {
                PrinterManager printer = getPrinter(context);
                PrintResult result = printer == null ? null : OpenCashDrawer.openCashDrawer(printer);
                // A missing printer and a print that does not end in PRINT_OK both become an error
                // message.
                if (result == null)
                    error = "No printer";
                else if (result.getPrintStatus() != PrintStatus.PRINT_OK)
                    error = result.getErrorMessage();
            } else {
                Drawer drawer = new Drawer();
                // The port is opened on the local host, drawer 1 is told to open only if that
                // succeeded, and the port is closed in either case; res keeps the first failing
                // code.
                int res = drawer.open(0, Drawer.DEVICE_HOST_LOCALHOST);
                if (res == Drawer.Response.SUCCESS)
                    res = drawer.setOpen(Drawer.DEVICE_DRAWER_NO1);
                drawer.close();
                if (res != Drawer.Response.SUCCESS)
                    error = "Cash drawer error " + res;
            }
            // Errors reach only the listener and are dropped without one; a successful open raises
            // no event.
            if (error != null && listener != null)
                listener.onException(error);
        }
    }

    /** The customer display of the terminal board (two lines of 20 characters). */
    static class BoardDisplay implements IDisplay {
        /**
         * Width of one display line in characters.
         */
        private static final int COLUMNS = 20;
        private final LineDisplay lineDisplay = new LineDisplay();
        private final int openResult;

        BoardDisplay() {
            // The open result is kept, so isInitialized and getErrorMessage can report it later.
            openResult = lineDisplay.open(LineDisplay.OPENMODE_COMMON, LineDisplay.DEVICE_HOST_LOCALHOST);
        }

        public boolean isInitialized() {
            return openResult == LineDisplay.Response.SUCCESS;
        }

        public String getErrorMessage() {
            return isInitialized() ? "" : "Display error " + openResult;
        }

        public void setText(String text, Alignment alignment) {
            // Text is cut to 20 characters and padded to exactly 20. For example, "TOTAL" (5)
            // centred gives pad 15, left 15/2 = 7 and right 8; right-aligned it gives left 15.
            if (text.length() > COLUMNS)
                text = text.substring(0, COLUMNS);
            int pad = COLUMNS - text.length();
            int left = alignment == Alignment.RIGHT ? pad : alignment == Alignment.CENTER ? pad / 2 : 0;
            String line = " ".repeat(left) + text + " ".repeat(pad - left);
            // getBytes uses the platform's default charset.
            lineDisplay.setText(line.getBytes(), null, null, LineDisplay.LCD_CONTROL_NORMAL, LineDisplay.LCD_CONTROL_NORMAL);
        }

        public void close() {
            lineDisplay.close();
        }
    }

    /** A keyboard-wedge scanner: the characters typed until CR or LF make one code. */
    static class KeyboardScanner implements IBarCodeScanner {
        /**
         * Characters of the code being read, until a line end closes it.
         */
        private final StringBuilder code = new StringBuilder();
        private OnScannerListener listener;
        private boolean scanning;

        public boolean isInitialized() {
            return true;
        }

        public String getErrorMessage() {
            return "";
        }

        public void setOnScannerListener(OnScannerListener listener) {
            this.listener = listener;
        }

        public void startScan() {
            // Starting discards any partial code left from before.
            code.setLength(0);
            scanning = true;
        }

        public void stopScan() {
            scanning = false;
        }

        public void readedChar(int character) {
            // Characters arriving while stopped are ignored; stopping keeps the partial code until
            // the next start or line end.
            if (!scanning)
                return;
            // CR or LF ends a code. With CR LF the second end finds an empty buffer and is
            // skipped, so each code is reported once.
            if (character == '\r' || character == '\n') {
                String data = code.toString().trim();
                code.setLength(0);
                if (!data.isEmpty() && listener != null)
                    listener.onScannerDataRead(data);
            } else if (character > 31 && character < 127)
                code.append((char) character);
        }
    }
}
