/*
 * Prints a clock-in or clock-out slip for a seller. The slip has a date and time row, then the
 * shop name, then the seller's name beside the localized CheckIn or CheckOut text; the paper is
 * then cut and the buffer sent. The outcome is reported in a PrintResult, where device errors are
 * mapped to a status and a localized message. Whenever a printer manager is given, it is closed in
 * the finally block.
 */
package icg.tpv.business.models;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

public class TimeClockReceiptPrinting extends PrintingRoutine {

    public PrintResult printTimeClockReceipt(Seller seller, Shop shop, Date validationDate, boolean isCheckIn, PrinterManager printerManager) {

        PrintResult printResult = new PrintResult();

        try {
            // With a manager but a missing seller, shop or date, nothing is printed and the result
            // is CONNECTION_FAILED with the IncompleteData message. With no manager, the result is
            // returned without any status set.
            if (printerManager != null && seller != null && shop != null && validationDate != null) {
                try {
                    int totalNumCols = printerManager.getTotalNumCols();
                    printTwoValueRow(DateUtils.getFormattedDate(validationDate), DateUtils.getFormattedTime(validationDate), printerManager);
                    printerManager.add(shop.getName(), totalNumCols, Alignment.LEFT, normalFormat);
                    printTwoValueRow(seller.getName(), MsgCloud.getMessage(isCheckIn ? "CheckIn" : "CheckOut"), printerManager);

                } catch (MalformedLineException e) {
                }

                // A MalformedLineException stops the remaining lines from being added, but the
                // paper is still cut, the buffer is still sent and the result still reads
                // PRINT_OK.
                printerManager.cutPaper();
                printerManager.sendBufferToPrinter(true);

                printResult.setPrintStatus(PrintStatus.PRINT_OK);
            } else if (printerManager != null) {
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        } catch (DeviceException ex) {
            // Error codes outside these cases leave the status unchanged. COVER_OPEN is reported
            // the same way as missing paper.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case NO_PAPER_DETECTED:
                case COVER_OPEN:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            if (printerManager != null) {
                try {
                    printerManager.close();
                } catch (DeviceException e) {
                    // A failure while closing overwrites any earlier status, including PRINT_OK.
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
                }
            }
        }

        return printResult;
    }
}
