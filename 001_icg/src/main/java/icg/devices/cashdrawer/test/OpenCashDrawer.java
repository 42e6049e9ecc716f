/*
 * Opens the cash drawer wired to a printer by queueing the drawer command and sending the buffer,
 * then closes the printer whatever happened. A device failure becomes a PrintResult whose status
 * and message toResult picks from the error code.
 */
package icg.devices.cashdrawer.test;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;

/** Opens the cash drawer wired to the printer. */
public class OpenCashDrawer {
    public static PrintResult openCashDrawer(PrinterManager printer) {
        // Starts as PRINT_OK with an empty message and is replaced only when a DeviceException is
        // caught.
        PrintResult result = new PrintResult(PrintStatus.PRINT_OK, "");
        try {
            printer.addOpenDrawer();
            printer.sendBufferToPrinter(true, false);
        } catch (DeviceException e) {
            result = toResult(e);
        } finally {
            try {
                // Runs in finally so the printer is closed after a failure too; a failure to close
                // is ignored and leaves the result as it was.
                printer.close();
            } catch (DeviceException e) {
            }
        }
        return result;
    }

    public static PrintResult toResult(DeviceException e) {
        switch (e.getErrorCode()) {
            case NO_PAPER_DETECTED:
            // An open cover is reported with the same NO_PAPER status and message as missing
            // paper.
            case COVER_OPEN:
                return new PrintResult(PrintStatus.NO_PAPER, MsgCloud.getMessage("PrinterWithoutPaper"));
            case PAPER_ROLL_NEAR_END:
                return new PrintResult(PrintStatus.PAPER_ROLL_NEAR_END, MsgCloud.getMessage("PrinterNearWithoutPaper"));
            case TCP_UNEXPECTED_FIN:
                return new PrintResult(PrintStatus.TCP_UNEXPECTED_FIN, MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
            // Any other error code is reported as a failed connection.
            default:
                return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("ErrorConnectingPrinter"));
        }
    }
}
