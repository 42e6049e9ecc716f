/*
 * Prints a receipt given as a list of prepared lines and reports the result as a PrintResult. Each
 * line is one of three kinds: text with format codes, an image, or the "[CUT_PAPER]" marker, which
 * cuts at that point. Text whose codes mention DOUBLE_WIDTH or BIG_SIZE is followed by extra blank
 * lines. After the list the buffer is cut and sent. Device errors become a status and a localized
 * message, and the printer is closed whenever one was given.
 */
package icg.tpv.business.models;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;
import icg.tpv.entities.Alignment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GatewayReceiptPrinting extends PrintingRoutine {

	/**
	 * receiptData is iterated directly, so it must be non-null when a printer is given. A line
	 * with neither text nor image is skipped.
	 */
	public PrintResult printReceipt(List<DataProviderReceiptLine> receiptData, PrinterManager printerManager) {
		PrintResult printResult = new PrintResult();

		try {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

			if (printerManager != null) {
				try {
					String formatCodes;
					
					// A blank line precedes the first receipt line.
					printerManager.addEmptyLine(' ');

					for (DataProviderReceiptLine line: receiptData){
						if (line.getStringValue() != null){
							// The marker must match exactly; it triggers a cut and is itself not
							// printed.
							if (line.getStringValue().equals("[CUT_PAPER]")){
								printerManager.cutPaper();
							}
							else{
								formatCodes = line.getFormatCodes();
								// The raw code string is decoded by CodeFormatter for the line,
								// and then the same string is searched for the size keywords.
								printerManager.add(line.getStringValue(), printerManager.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formatCodes));

								// The two checks are independent, so a line whose codes contain
								// both DOUBLE_WIDTH and BIG_SIZE gets two blank lines after it.
								if (formatCodes.contains("DOUBLE_WIDTH")) {
									printerManager.addEmptyLine(' ');
								}
								if (formatCodes.contains("BIG_SIZE")) {
									printerManager.addEmptyLine(' ');
								}
								
							}
						}
						else if (line.getImageInfoValue() != null){
							printerManager.addLargeImage(line.getImageInfoValue());
						}
					}
					
				}catch (MalformedLineException e) {
				}

				// A MalformedLineException stops adding further lines but is swallowed. The lines
				// buffered so far are still cut, sent and reported as PRINT_OK.
				printerManager.cutPaper();
				printerManager.sendBufferToPrinter(true);
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
				
			} else if (printerManager != null) {
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
			}
		} catch (DeviceException e) {
			// Cover-open and no-paper both map to NO_PAPER, and other codes leave the result as
			// constructed.
			switch (e.getErrorCode()) {
			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;
			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". "
						+ MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			default:
			}
		} finally {
			// A failing close overrides any earlier status, including PRINT_OK.
			if (printerManager != null) {
				try {
					printerManager.close();
				} catch (DeviceException e) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}

		return printResult;
	}
}
