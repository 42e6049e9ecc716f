/*
 * Prints either a test label or an image on an ILabelsPrinter and returns the outcome as a
 * PrintResult instead of throwing a DeviceException. Both methods run the same start, content, end
 * sequence. They turn a DeviceException's error code into a print status and a localized message,
 * and they close the printer whether printing worked or not. Errors raised by close are ignored.
 */
package icg.tpv.business.models.label;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.image.ImageInfo;

public class LabelPrinting {    

    public PrintResult printTestLabel(ILabelsPrinter labelsPrinter) {
        // The status stays at PrintResult's default unless the sequence finishes or one of the
        // handled error codes matches below.
        PrintResult result = new PrintResult();

        try {
            labelsPrinter.startLabel();
            labelsPrinter.feedLabel();
            labelsPrinter.endLabel();

            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException ex) {
            // An error code not listed here leaves the result with its default status and no
            // message. Exceptions other than DeviceException are not caught, so they still
            // propagate after the printer is closed.
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    break;

                // An open cover is reported the same way as missing paper.
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                // The message joins two localized texts with ". " between them.
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            // Close failures are swallowed so they cannot overwrite the status already set or
            // escape from the method.
            try {
                labelsPrinter.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }

    public PrintResult printImageAsLabel(ILabelsPrinter labelsPrinter, ImageInfo imageInfo) {
        PrintResult result = new PrintResult();

        try {
            labelsPrinter.startLabel();
            // Places the image at coordinates 0, 0 of the label.
            labelsPrinter.printImage(imageInfo, 0, 0);
            labelsPrinter.endLabel();

            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException ex) {
            switch (ex.getErrorCode()) {
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingLabelsPrinter"));
                    break;

                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;

                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        } finally {
            try {
                labelsPrinter.close();
            } catch (DeviceException ex) {
            }
        }

        return result;
    }
}
