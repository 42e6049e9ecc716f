/*
 * Walks the given receipt lines in order and turns each into printer output: text with its format
 * codes, a large image, or a paper cut. Output is flushed to the printer in blocks, with a last
 * flush for the remainder. The outcome comes back as a PrintResult instead of an exception.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;
import icg.tpv.entities.Alignment;

import java.util.List;

/**
 * Prints a long list of receipt lines (30 or more) after the document, sending the printer a
 * buffer every 30 lines; "[CUT_PAPER]" cuts the paper. Stops at the first failed send.
 */
public class DocumentReceiptLineQueue {

    private static final int LINES_PER_BUFFER = 30;
    private final PrinterManager printer;
    /**
     * Kept as passed and read only when start runs.
     */
    private final List<DataProviderReceiptLine> lines;

    public DocumentReceiptLineQueue(PrinterManager printer, List<DataProviderReceiptLine> lines) {
        this.printer = printer;
        this.lines = lines;
    }

    public PrintResult start() {
        PrintResult result = new PrintResult();
        try {
            int pending = 0;
            for (DataProviderReceiptLine line : lines) {
                // Text takes precedence over an image, so a line with both prints only its text. A
                // line with neither adds nothing but still counts toward the block.
                if (line.getStringValue() != null) {
                    if (line.getStringValue().equals("[CUT_PAPER]"))
                        printer.cutPaper();
                    else
                        printer.add(line.getStringValue(), printer.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(line.getFormatCodes()));
                } else if (line.getImageInfoValue() != null) {
                    printer.addLargeImage(line.getImageInfoValue());
                }
                if (++pending == LINES_PER_BUFFER) {
                    printer.sendBufferToPrinter(true);
                    pending = 0;
                }
            }
            // Skipped when the count is an exact multiple of 30 or the list is empty, so no empty
            // buffer is sent. An empty list still reports PRINT_OK.
            if (pending > 0)
                printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (DeviceException e) {
            // Blocks sent before the failure have already gone to the printer; the remaining lines
            // are not sent.
            result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
            result.setErrorDetailedMessage(e.getMessage());
        } catch (MalformedLineException e) {
            // A malformed line gives ERROR with only the exception message and no detailed
            // message.
            result.setPrintStatus(PrintStatus.ERROR);
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }
}
