/*
 * Lays out a consumption or entry ticket on a printer manager and prints it, returning a
 * PrintResult that describes the outcome. The single method adds a logo or a line feed, the shop
 * name, a title chosen by isEntryTicket, the optional consumption type, the large image, an
 * optional dashed block with the expiration message and extra text, and then three blank lines.
 * Only when that layout finishes does it cut the paper and send the buffer; a
 * MalformedLineException ends the run early. Device errors are mapped to a status and a localized
 * message, and a non-null manager is closed on every path.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.image.ImageInfo;

public class ConsumptionTicketPrinting extends PrintingRoutine {

    public PrintResult printConsumptionTicket(ConsumptionTicket ticket, ImageInfo logoImage, ImageInfo largeImage, PrinterManager manager){
        PrintResult printResult=new PrintResult();
        
        try{
            if (manager != null && ticket != null) {

                try {
                    // Every text line is centered across this full column count.
                    int totalNumCols = manager.getTotalNumCols();

                    // Without a logo, a single line feed takes its place at the top.
                    if (logoImage != null)
                        manager.addImage(logoImage);
                    else
                        manager.addLF();

                    manager.add(ticket.shopName, totalNumCols, Alignment.CENTER, bigSizeFormat);
                    manager.addLF();

                    // print the entry ticket message
                    if(ticket.isEntryTicket){
                        manager.add(MsgCloud.getMessage("EntryTicket"), totalNumCols, Alignment.CENTER, hugeSizeFormat);
                    }
                    else
                        manager.add(MsgCloud.getMessage("Consumption"), totalNumCols, Alignment.CENTER, hugeSizeFormat);

                    manager.addLF();

                    // The type name is printed only when present; an empty name adds neither text
                    // nor a line feed.
                    if (ticket.consumptionTypeName != null && !ticket.consumptionTypeName.isEmpty()) {
                        manager.add(ticket.consumptionTypeName, totalNumCols, Alignment.CENTER, hugeSizeFormat);
                        manager.addLF();
                    }

                    manager.addLargeImage(largeImage);

                    // print the expiration message and the text to print
                    if((ticket.expirationMessage != null && !ticket.expirationMessage.isEmpty()) ||
                       (ticket.textToPrint != null && !ticket.textToPrint.isEmpty())){

                        // The dashed block is printed only when at least one of the two texts is
                        // non-empty, so a ticket with neither has no separators.
                        manager.addEmptyLine('-');
                        manager.addLF();

                        // Try to print the expiration message
                        if (ticket.expirationMessage != null && !ticket.expirationMessage.isEmpty()) {
                            manager.add(ticket.expirationMessage, totalNumCols, Alignment.CENTER, boldFormat);
                            manager.addLF();
                        }

                        // Try to print the text to print
                        if (ticket.textToPrint != null && !ticket.textToPrint.isEmpty()) {
                            // No line feed follows the extra text before the closing dashed line.
                            manager.add(ticket.textToPrint, totalNumCols, Alignment.CENTER, boldFormat);
                        }

                        manager.addEmptyLine('-');
                    }

                    // Three blank lines follow the last content before the paper is cut.
                    manager.addEmptyLine(' ');
                    manager.addEmptyLine(' ');
                    manager.addEmptyLine(' ');

                } catch (MalformedLineException ex) {
                    // A malformed line is reported as CONNECTION_FAILED with the IncompleteData
                    // message; the return skips the cut and the send, while the finally block
                    // still closes the manager.
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
                    return printResult;
                }

                // Runs only when the whole ticket was built without a malformed line.
                manager.cutPaper();

                manager.sendBufferToPrinter(true);

                printResult.setPrintStatus(PrintStatus.PRINT_OK);

            }else if(manager!=null){
                // A missing ticket gets the same status and message as a malformed line; when the
                // manager itself is null, the result is returned without any status set here.
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
            }
        }catch(DeviceException e){
            
            // Error codes not listed here leave the result as it was before the exception.
            switch(e.getErrorCode()) {
                case CONNECTION_FAILED:
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case NO_PAPER_DETECTED:
                // An open cover is reported the same way as missing paper.
                case COVER_OPEN:
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case TCP_UNEXPECTED_FIN:
                    printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
            }
        }finally{
            
            try {
                if (manager != null)
                    manager.close();
            }
            catch (DeviceException de) {
                // A failure while closing overwrites any earlier status, including PRINT_OK.
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
            
        }
        
        return printResult;
    }
    
}
