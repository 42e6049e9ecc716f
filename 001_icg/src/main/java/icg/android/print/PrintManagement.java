/*
 * Sends print jobs to a printer device and reports the outcome as a PrintResult. Most public
 * methods build a job that only fills the printer's buffer and hand it to the shared print
 * routine. That routine builds the printer, takes a turn from the static PrintLocker, sends the
 * buffer and closes the printer. The time clock and used voucher methods build the printer
 * themselves and pass it, still under the locker, to a business model. The static configuration
 * set by initializePrintManagement serves the methods that get no configuration argument.
 */
package icg.android.print;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Date;
import java.util.List;

import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.receipt.ReceiptDesign;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.imageutil.ImageUtil;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.guice.Dependencies;
import icg.tpv.business.models.TimeClockReceiptPrinting;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.total.VoucherManager;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.seller.Seller;

/**
 * Static entry points printing on the configured default printer (or the device given). Each job
 * builds the printer with PrinterGenerator, passes through the shared locker and is sent at once.
 */
public class PrintManagement {

    /**
     * Static, so every caller in the process waits on the same locker whatever printer it targets.
     */
    private final static PrintLocker printLocker = new PrintLocker();
    /**
     * Null until initializePrintManagement runs. Then printProductLabel finds no printer and
     * reports it as not configured, and raw documents print with the US locale.
     */
    private static IConfiguration configuration;

    /** Called once the configuration is (re)loaded: the jobs without one print with it. */
    public static void initializePrintManagement(IConfiguration config) {
        configuration = config;
    }

    /**
     * A missing configuration or shop falls back to US; otherwise the shop's country ISO code
     * chooses the locale.
     */
    private static Locale getLocale(IConfiguration config) {
        return config == null || config.getShop() == null ? Locale.US : Locale.getISOCodeFromString(config.getShop().getCountryIsoCode());
    }

    /**
     * A job only adds content. print sends the buffer and closes the printer after addTo returns.
     */
    private interface PrintJob {
        void addTo(PrinterManager printer);
    }

    /** The document as print-job bytes (RawDocumentGenerator), on the default printer. */
    public static PrintResult printDocument(OnPrintManagementListener listener, Document document, IConfiguration config, boolean printReceiptLines) {
        RawDocumentGenerator generator = Dependencies.getInstance(RawDocumentGenerator.class);
        // The bytes are built before any printer is opened or the locker is taken, so building
        // them holds up no other job.
        byte[] rawDocument = generator.buildRawDocument(listener.getContext(), config, document, printReceiptLines);
        // Printer and locale both come from the config argument, not the static configuration, so
        // config must not be null.
        return print(listener.getContext(), config.getDefaultPrinter(), getLocale(config), printer -> printer.addRawData(rawDocument));
    }

    /** Bytes already made for the printer (a fiscal module's replacing document, a stored ticket). */
    public static PrintResult printRawDocument(byte[] rawDocument, Context context, PrinterDevice printerDevice) {
        // No configuration is passed here, so the locale comes from the static one.
        return print(context, printerDevice, getLocale(configuration), printer -> printer.addRawData(rawDocument));
    }

    public static PrintResult printImage(Context context, Bitmap image, IConfiguration config) {
        // The bitmap is converted once, outside the job; a null bitmap gives a null ImageInfo.
        ImageInfo imageInfo = toImageInfo(image);
        return print(context, config.getDefaultPrinter(), getLocale(config), printer -> {
            printer.addLargeImage(imageInfo);
            printer.cutPaper();
        });
    }

    /** Each copy of the label is printed and cut on its own. */
    public static PrintResult printProductLabel(Context context, Bitmap labelImage, int copies) {
        ImageInfo imageInfo = toImageInfo(labelImage);
        // With no static configuration the device is null and print returns CONNECTION_FAILED with
        // the not-configured message.
        return print(context, configuration == null ? null : configuration.getDefaultPrinter(), getLocale(configuration), printer -> {
            // Each copy is an image followed by its own cut; three copies add three image-and-cut
            // pairs from the same ImageInfo. A count of zero or less adds nothing, but the buffer
            // is still sent.
            for (int i = 0; i < copies; i++) {
                printer.addLargeImage(imageInfo);
                printer.cutPaper();
            }
        });
    }

    public static PrintResult printTimeClockReceipt(Context context, IConfiguration config, Seller seller, Date date, boolean isCheckIn) {
        PrinterDevice defaultPrinter = config.getDefaultPrinter();
        if (defaultPrinter == null)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        PrinterManager printer = PrinterGenerator.generatePrinter(context, defaultPrinter, getLocale(config));
        // An uninitialized printer returns its own error message before the locker is taken.
        if (!printer.isInitialized)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
        try {
            printLocker.acquirePrinterControl();
            // Sending and closing are left to TimeClockReceiptPrinting, and its result is returned
            // as is. A DeviceException it throws is not mapped by setError here.
            return new TimeClockReceiptPrinting().printTimeClockReceipt(seller, config.getShop(), date, isCheckIn, printer);
        } finally {
            // The turn is given back whether the receipt returned or threw.
            printLocker.notifyPrintTaskFinished();
        }
    }

    /** A used voucher's slip (the shop's header lines, its code, balance and customer), printed as VoucherManager lays it out on the default printer. */
    public static PrintResult printUsedVoucher(Context context, String voucherCode, String balance, String customerName, List<ReceiptDesign> headerLines, IConfiguration config) {
        PrinterDevice defaultPrinter = config.getDefaultPrinter();
        if (defaultPrinter == null)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        PrinterManager printer = PrinterGenerator.generatePrinter(context, defaultPrinter, getLocale(config));
        if (!printer.isInitialized)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
        try {
            printLocker.acquirePrinterControl();
            // As with the time clock receipt, VoucherManager gets the open printer and decides
            // what is sent.
            return Dependencies.getInstance(VoucherManager.class).printUsedVoucher(voucherCode, balance, customerName, printer, headerLines);
        } finally {
            printLocker.notifyPrintTaskFinished();
        }
    }

    private static ImageInfo toImageInfo(Bitmap image) {
        return image == null ? null : new ImageInfo(ImageUtil.getBWImagePixels(image, 200), image.getWidth(), image.getHeight());
    }

    /**
     * The device and printer checks return before the locker is taken, so a failed setup never
     * waits for a turn. PRINT_OK is set only after the send returns without an exception.
     */
    private static PrintResult print(Context context, PrinterDevice printerDevice, Locale locale, PrintJob job) {
        if (printerDevice == null)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        PrinterManager printer = PrinterGenerator.generatePrinter(context, printerDevice, locale);
        if (!printer.isInitialized)
            return new PrintResult(PrintStatus.CONNECTION_FAILED, printer.errorMessage);
        // Starts with the default status. Only the lines below set it, and setError may overwrite
        // it.
        PrintResult result = new PrintResult();
        try {
            printLocker.acquirePrinterControl();
            job.addTo(printer);
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            // A DeviceException from the job or the send becomes a status and message. Any other
            // exception propagates after the finally block has run.
            setError(result, e);
        } finally {
            try {
                // The printer is closed on every path once it has been built and initialized,
                // including after a failed send.
                printer.close();
            } catch (DeviceException e) {
                // A close failure is reported only when printing succeeded, so it never hides the
                // earlier error's message.
                if (result.isPrintJobOK())
                    setError(result, e);
            }
            // Released after close, so the next job never opens a printer this job still holds.
            printLocker.notifyPrintTaskFinished();
        }
        return result;
    }

    private static void setError(PrintResult result, DeviceException e) {
        // For example, COVER_OPEN reports NO_PAPER with the PrinterWithoutPaper message. Any code
        // not listed becomes CONNECTION_FAILED.
        switch (e.getErrorCode()) {
            case PAPER_ROLL_NEAR_END:
                // The job was printed; the roll is near its end.
                result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                break;
            case NO_PAPER_DETECTED:
            case COVER_OPEN:
                result.setPrintStatus(PrintStatus.NO_PAPER);
                result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                break;
            case TCP_UNEXPECTED_FIN:
                result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                // Two localized texts are joined with ". ".
                result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                break;
            default:
                result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
        }
    }
}
