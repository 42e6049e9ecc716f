/*
 * Turns the data of a point-of-sale document into printer commands, queues them in a
 * PrinterManager buffer and sends them to the device. Each public entry point follows the same
 * cycle: it creates a PrintResult, appends content with add, addLargeImage, cutPaper and related
 * calls, flushes once with sendBufferToPrinter, and closes the printer in a finally block. A
 * DeviceException is mapped to a PrintStatus and a localized message. printTask chooses one of
 * three layouts from DocumentDataProvider flags and calls section methods in a fixed order. Each
 * section reads the provider, computes column widths from printer.getTotalNumCols(), and catches
 * MalformedLineException itself, so the following sections still print. Country flags switch
 * layouts, sometimes handing the work to helper classes that receive this instance.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.BlockToPrintParser;
import icg.tpv.business.models.dataprovider.DataProvider3FieldValue;
import icg.tpv.business.models.dataprovider.DataProviderChargeDiscount;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DataProviderOffer;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;
import icg.tpv.business.models.dataprovider.DataProviderTax;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.common.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Inherits the row helpers (printTwoValueRow, printThreeValueRow, printFourValueRow,
 * printMultilineText) and the normalFormat, boldFormat and bigSizeFormat arrays that every section
 * uses. Its only state of its own is the listener.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener{
    
    /**
     * Read only by printDocumentAsync once its background print ends; when it is null, that result
     * is dropped.
     */
    private OnPrinterListener listener;

	/**
	 * Set this before calling printDocumentAsync, because the worker thread reads the field only
	 * once, right after printing ends.
	 */
	@Override
	public void setOnPrinterListener(OnPrinterListener listener) {
		this.listener=listener;
	}
    
	@Override
	public void printDocumentAsync(final DocumentDataProvider dataProvider, final IConfiguration configuration, Document document, final PrinterManager printer) {
		new Thread() {
			public void run() {
				super.run();
				PrintResult result;
				// configuration.getDefaultPrinter() is called on the worker thread, so its default
				// printer must already be set when the thread runs.
				result=printTask(dataProvider, printer, true, configuration.getDefaultPrinter().playSoundIndex);
				// The callback runs on the worker thread, not on the thread that called
				// printDocumentAsync.
				if (listener!=null)
					listener.onPrintFinished(result);
			}
		}.start();
	}
	
	@Override
	public PrintResult printDocumentSync(DocumentDataProvider dataProvider, IConfiguration configuration, Document document, PrinterManager printer, boolean cutPaper, int playSound) {
		return printTask(dataProvider, printer, cutPaper, playSound);
	}

	@Override
	public PrintResult printDocumentGraphicMode(DocumentDataProvider dataProvider, List<ImageInfo> documentImages, List<ImageInfo> footerImages, List<ImageInfo> couponsImages, PrinterManager printer, boolean cutPaper, int playSound) {
        PrintResult result=new PrintResult();
        
        try
		{
			// When the printer or the document image list is null, nothing is queued or sent, and
			// this method sets no status on the returned result.
			if (printer!=null && documentImages!=null)
			{
				for (int i=0;i<documentImages.size();i++)
				{
					printer.addLargeImage(documentImages.get(i));

					// A sound index of 0 or less means no sound command.
					if (playSound>0)
						printer.addPlaySound(playSound);

					if (cutPaper)
						printer.cutPaper();
					
					//now print, if any, the footer images or coupons...
					if (i==0)
					{
						if (footerImages!=null)
						{
							//print footer images now..
							for (ImageInfo imageInfo:footerImages)
							{
								printer.addLargeImage(imageInfo);

								if (cutPaper)
									printer.cutPaper();
							}
						}

						if (couponsImages!=null)
						{
							//print coupons images now..
							for (ImageInfo imageInfo:couponsImages)
							{
								printer.addLargeImage(imageInfo);

								if (cutPaper)
									printer.cutPaper();
							}
						}
					}
				}

				//send the buffer to the printer...
				printer.sendBufferToPrinter(true);
				// PRINT_OK is set only after sendBufferToPrinter returns; any DeviceException
				// thrown while queueing or sending skips this line.
				result.setPrintStatus(PrintStatus.PRINT_OK);
			}
		}
		catch (DeviceException dex)
		{
			// COVER_OPEN and NO_PAPER_DETECTED both map to NO_PAPER. An error code with no case
			// leaves the status as it was and fills in no message.
			switch (dex.getErrorCode())
			{
			case CONNECTION_FAILED:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				// Two localized messages are joined with ". ", so the user sees both the
				// connection error and the request to reset the printer.
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			default:
				break;
			}
		}
        finally {
        	// The printer is closed even after a failure. If closing throws, CONNECTION_FAILED and
        	// the closing message replace whatever status was set before, PRINT_OK included.
        	try {
        		if (printer!=null)
        			printer.close();
        	}
            catch (DeviceException ex ) {
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				result.setErrorDetailedMessage(ex.getMessage());
			}
        } 
        
        return result;
    }

	
	@Override
	public PrintResult cutPaper (PrinterManager printer) {
		
        PrintResult result=new PrintResult();
        
        try {
      
        	if (printer!=null) {
        		printer.cutPaper();
        	
        		//send the buffer to the printer...
        		printer.sendBufferToPrinter(true);
        		result.setPrintStatus(PrintStatus.PRINT_OK);
        	}
        }			
        catch (DeviceException dex) 
        {
			switch (dex.getErrorCode()) 
			{
				case CONNECTION_FAILED:
					result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					result.setErrorDetailedMessage(dex.getMessage());
					break;
				case COVER_OPEN:
				case NO_PAPER_DETECTED:
					result.setPrintStatus(PrintStatus.NO_PAPER);
					result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					result.setErrorDetailedMessage(dex.getMessage());
					break;
				case PAPER_ROLL_NEAR_END:
					result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					result.setErrorDetailedMessage(dex.getMessage());
					break;
				case TCP_UNEXPECTED_FIN:
					result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					result.setErrorDetailedMessage(dex.getMessage());
					break;
				default:
					break;
			}
		}
        finally {
        	try {
        		if (printer!=null)
        			printer.close();
        	}
            catch (DeviceException ex ) {
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				result.setErrorDetailedMessage(ex.getMessage());
			}
        } 
        return result;
    }

	/**
	 * Builds the whole text receipt in the buffer, then flushes it once. There are three layouts:
	 * fiscal receipt lines only, a cash voucher (when the provider extracted a voucher), or an
	 * order ticket or full sales receipt. The sound, the cut and any bonus tickets come after the
	 * layout. The printer must be non-null, because the finally block calls close without a check.
	 */
	private PrintResult printTask(DocumentDataProvider dataProvider, PrinterManager printer, boolean cutPaper, int playSound)
	{	
        PrintResult result=new PrintResult();
        
        try {
            // This condition is the negation of the next one, except when onlyPrintFiscalReceipt
            // is set and no receipt lines exist. In that case the shop header is printed and the
            // full layout below still runs.
            if (!dataProvider.onlyPrintFiscalReceipt || ((!dataProvider.hasReceiptLines() && !dataProvider.hasDocumentReceiptLines())))
				printShopHeader(dataProvider, printer);
            
            if (dataProvider.onlyPrintFiscalReceipt && (dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines()))
            {
            	//only print the fiscal receipt lines
        		printReceiptLines(dataProvider, printer);
        		// The limit of 30 matches the one after the flush. With 29 document receipt lines
        		// they are printed here, inline. With 30 or more they are left out of this buffer
        		// and handed to DocumentReceiptLineQueue once the main buffer has been sent.
        		if (dataProvider.hasDocumentReceiptLines() && dataProvider.getDocumentReceiptLines().size()<30)
        			printDocumentReceiptLines (dataProvider, printer);
            }
            else
            {
                // Voucher layout. It prints the header free lines and the voucher block, then the
                // totals in other currencies, then either the block to print or the gift literal.
                if (dataProvider.isDocVoucherExtracted())
                {
                	printHeaderFreeLines(dataProvider, printer);
                    printDocumentVoucher(dataProvider, printer);
        			// Subtotal documents list every alternative-currency total. Other documents
        			// print the single alternative currency followed by its exchange rate.
        			if(dataProvider.isSubTotal())
        				printTotalNetWithOtherCurrencies(dataProvider, printer);
        			else
        				printTotalNetWithOtherCurrencyAndExchangeRate(dataProvider, printer);
        			
                    if(!dataProvider.isGiftDocument())
                        printBlockToPrint(dataProvider,printer);
                    else 
                        printGiftIsNotInvoiceLiteral(dataProvider, printer);
                }
                else if (dataProvider.isOrderTicket())
                {
                	printDocumentHeader(dataProvider, printer);
                    printDocumentLines(dataProvider, printer);
                    printBlockToPrint(dataProvider,printer);
                }
                else
                {
                    // The section order here is the paper order. Moving a call moves its block on
                    // the receipt; for example, printSubtotal must stay after printDocumentLines
                    // so totals follow the lines.
                    printHeaderFreeLines(dataProvider, printer);
                    printDocumentHeader(dataProvider, printer);
                    						
					if(!dataProvider.isDontPrintCustomerData())
						printCustomer(dataProvider, printer);
						
                    printProvider(dataProvider, printer);
                    printDocumentLines(dataProvider,printer);
                    
                    //Print the Promotions depending on the printing configuration
                    if (dataProvider.isMixAndMatchApplied || dataProvider.hasOffers())
                    	printPromotions (dataProvider, printer);
                    
                    printSubtotal(dataProvider, printer);

                    if (dataProvider.hasOffers())
                    	printOffers(dataProvider, printer);
                    
                    if (!dataProvider.isMixAndMatchApplied && dataProvider.hasOffers())
                    	printPromotions (dataProvider, printer);
                    
                    printSubTotalPaymentMeans(dataProvider, printer);
                    
                    if(!dataProvider.isGiftDocument())
                        printBlockToPrint(dataProvider,printer);
                    else 
                        printGiftIsNotInvoiceLiteral(dataProvider, printer);

                    // printExpirationDate also needs expirationDebtRules to be non-null before it
                    // prints anything.
                    if (dataProvider.expirationDebtDate != null)
                    	printExpirationDate(dataProvider,printer);
					
                    // The charged and pending amounts are printed only for subtotal documents.
                    if (dataProvider.isSubTotal()) {
                		printTableCharge(dataProvider, printer);
                	}

					if(dataProvider.isPrintCateringReceipt())
                         printCateringReceiptLines(dataProvider, printer);
					
                    printFooterFreeLines(dataProvider, printer);
                    
            		//print the free lines entered by the sale side for the delivery notes
					if (dataProvider.hasFreeLines() && dataProvider.isDelivery())
						printFreeLines(dataProvider, printer);
					 
					printServiceNumber(dataProvider, printer);

        			// printReceiptLines prints only when receipt-line printing is enabled, lines
        			// exist and prices are shown. Otherwise this call adds nothing.
        			printReceiptLines(dataProvider, printer);
            	
        			//and finally see if there are any image to print...
        			ImageInfo imageInfo=dataProvider.getFooterImageInfo();
        			if (imageInfo!=null)
        				printer.addLargeImage(imageInfo);

                    //Print the QR codes
                    printQRs(dataProvider, printer);

                    //Print the EAN13 barcode
                    printEAN13Barcode(dataProvider, printer);

                    //Print the QR code with lines
                    printsQRCodeWithLines(dataProvider, printer);
                    
                    // printCoupons starts each coupon with a paper cut, so coupons always come
                    // after the main receipt body.
                    printCoupons(dataProvider, printer);
		
                    //Print the DocumentLineReceipts when the number is low
                    if(dataProvider.hasDocumentReceiptLines() && dataProvider.getDocumentReceiptLines().size()<30)
                    	printDocumentReceiptLines(dataProvider, printer);
                }
            }
                        
    		// The sound and the final cut close the main receipt; bonus tickets are appended after
    		// this cut, and each one ends with its own cut.
    		if (playSound>0)
    			printer.addPlaySound(playSound);
			
			if (cutPaper)
				printer.cutPaper();
			
			if (dataProvider.hasBonusLines())
    			printDocumentBonus(dataProvider, printer);
			
            //send the buffer to the printer...
            printer.sendBufferToPrinter(true);
            
            //Many receipt lines are printed through a queue
            if(dataProvider.hasDocumentReceiptLines() && dataProvider.getDocumentReceiptLines().size()>=30)
            	result=new DocumentReceiptLineQueue(printer, dataProvider.getDocumentReceiptLines()).start();
            else {
				// For inline printing, PRINT_OK relies on the flush above having returned without
				// a DeviceException.
				result.setPrintStatus(PrintStatus.PRINT_OK);
            }       
        }
        catch (DeviceException dex) {
			switch (dex.getErrorCode()) {
			case CONNECTION_FAILED:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			default:
				break;
			}
		}
        finally {
        	try {
	            // This close runs after the queue as well, and a close failure overrides a
	            // successful status.
	            printer.close();
        	}
            catch (DeviceException ex ) {
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				result.setErrorDetailedMessage(ex.getMessage());
			}
        } 
        
        return result;
	}

	/**
	 * Extracts the document receipt lines and prints all of them inline in one buffer, with no
	 * 30-line limit, no header and no cut. The printer must be non-null because it is closed
	 * without a check.
	 */
	public PrintResult printReceiptLinesTask(DocumentDataProvider dataProvider, PrinterManager printer){
		PrintResult result=new PrintResult();
        
        try {
        
        	// Extraction comes first; printDocumentReceiptLines then reads getDocumentReceiptLines
        	// and prints only if lines exist.
        	dataProvider.extractDocumentReceiptLines();
                        
        	printDocumentReceiptLines (dataProvider, printer);
		            		            	
            //send the buffer to the printer...
            printer.sendBufferToPrinter(true);
            
            // A provider with no document receipt lines still ends with PRINT_OK after sending a
            // buffer that holds only what was queued here.
            result.setPrintStatus(PrintStatus.PRINT_OK);
        }
        catch (DeviceException dex) {
			switch (dex.getErrorCode()) {
			case CONNECTION_FAILED:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				result.setErrorDetailedMessage(dex.getMessage());
				break;
			default:
				break;
			}
		}
        finally {
        	try {
	            printer.close();
        	}
            catch (DeviceException ex ) {
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				result.setErrorDetailedMessage(ex.getMessage());
			}      
        } 
        
        return result;
	}

    /**
     * Prints the logo, the header image, and the company and shop identity lines, all centered.
     * Most fields need a non-empty value and must be enabled by the receipt design lines. France
     * forces several shop fields. Dynamic fiscal fields are added only when a fiscal printer is in
     * use.
     */
    private void printShopHeader(DocumentDataProvider dataProvider, PrinterManager printer) 
	{
		try
		{
			// For Portugal with documentTypeId 5 the whole shop header is left out, logo included.
			if ((dataProvider.isPortugal() && dataProvider.getDocument().getHeader().documentTypeId == 5))
				return;

			// Without an extracted document header nothing is printed, not even the blank line
			// that stands in for the logo.
			if (dataProvider.isDocumentHeaderExtracted())
			{
				// The design lines hold the show or hide switches that ReceiptDesignParser reads
				// for each field below.
				List<ReceiptDesign> designLines=dataProvider.getReceiptDesignshopHeaderLines();
				int totalCols=printer.getTotalNumCols();

				ImageInfo shopImageInfo=dataProvider.getShopImageInfo();

				// The logo goes through addImage while the header image below uses addLargeImage,
				// so the two image types are queued through different printer calls.
				if (shopImageInfo!=null && ReceiptDesignParser.isShowShopLogo(designLines))
					printer.addImage(shopImageInfo);
				else
					//One empty line is printed instead of the logo.
					printer.addLF();

				//Print the header image
				ImageInfo headerImageInfo=dataProvider.getHeaderImageInfo();
				if (headerImageInfo!=null)
					printer.addLargeImage(headerImageInfo);

				// Each company line needs both a non-empty value and its design switch. The
				// company name is the only one printed in big size.
				if (!dataProvider.getCompanyName().isEmpty() && ReceiptDesignParser.isShowCompanyName(designLines))
					printer.add(dataProvider.getCompanyName(), totalCols, Alignment.CENTER, bigSizeFormat);

				if (!dataProvider.getCompanyFiscalName().isEmpty() && ReceiptDesignParser.isShowCompanyFiscalName(designLines))
					printer.add(dataProvider.getCompanyFiscalName(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanyFiscalId().isEmpty() && ReceiptDesignParser.isShowCompanyFiscalId(designLines))
					printer.add(dataProvider.getCompanyFiscalId(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanyAddress().isEmpty() && ReceiptDesignParser.isShowCompanyAddress(designLines))
					printer.add(dataProvider.getCompanyAddress(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanyCityPostalCode().isEmpty() && ReceiptDesignParser.isShowCompanyCityAndPostalCode(designLines))
					printer.add(dataProvider.getCompanyCityPostalCode(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanyEmail().isEmpty() && ReceiptDesignParser.isShowCompanyEmail(designLines))
					printer.add(dataProvider.getCompanyEmail(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanyPhone().isEmpty() && ReceiptDesignParser.isShowCompanyPhone(designLines))
					printer.add(dataProvider.getCompanyPhone(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getCompanySocialCapital().isEmpty() && ReceiptDesignParser.isShowCompanySocialCapital(designLines))
					printer.add(dataProvider.getCompanySocialCapital(), totalCols, Alignment.CENTER, normalFormat);

				//Print dynamic section for the Company
				if (dataProvider.isUsingFiscalPrinter && (!dataProvider.isFrance || dataProvider.isInvoice())){
					// A field is printed as "label: value" only when its text is non-null,
					// non-empty and marked mustPrint. Tables with no available fields add nothing.
					for (DynamicTable currentDynamicTable : dataProvider.getCompanyDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : avaliableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), totalCols, Alignment.CENTER, normalFormat);
					}

					for (DynamicTable currentDynamicTable : dataProvider.getAccountingCompanyDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : avaliableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), totalCols, Alignment.CENTER, normalFormat);
					}
				}

				//shop
				if (!dataProvider.getShopName().isEmpty() && ReceiptDesignParser.isShowShopName(designLines))
					printer.add(dataProvider.getShopName(), totalCols, Alignment.CENTER, bigSizeFormat);

				// For France the shop fiscal name, fiscal id, address and city/postal code are
				// printed whenever they are non-empty, whatever the design says.
				if (!dataProvider.getShopFiscalName().isEmpty() && (dataProvider.isFrance || ReceiptDesignParser.isShowShopFiscalName(designLines)))
					printer.add(dataProvider.getShopFiscalName(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getShopFiscalId().isEmpty() && (dataProvider.isFrance || ReceiptDesignParser.isShowShopFiscalId(designLines))){
					String fiscalId;
					// France prefixes the fiscal id with the localized "FiscalId" label in the
					// document's language. Other countries print the bare id.
					if (dataProvider.isFrance)
						fiscalId = MsgCloud.getMessage("FiscalId", dataProvider.getDocumentLanguageId()) + " " + dataProvider.getShopFiscalId();
					else
						fiscalId = dataProvider.getShopFiscalId();
					printer.add(fiscalId, totalCols  , Alignment.CENTER, normalFormat);
				}

				if (!dataProvider.getShopAdress().isEmpty() && (dataProvider.isFrance || ReceiptDesignParser.isShowShopAddress(designLines))){
					// The address is split by words to fit the printer width, so a long address
					// takes several centered lines.
					String[] strings=StringUtils.splitByLengthAndWords (dataProvider.getShopAdress(), totalCols);
					for (String line:strings)
						printer.add(line, totalCols, Alignment.CENTER, normalFormat);
				}

				if (!dataProvider.getShopCityPostalCode().isEmpty() && (dataProvider.isFrance || ReceiptDesignParser.isShowShopCityAndPostalCode(designLines)))
					printer.add(dataProvider.getShopCityPostalCode(), totalCols, Alignment.CENTER, normalFormat);

				// A fixed country line is added only for France.
				if (dataProvider.isFrance)
					printer.add("France", totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getShopEmail().isEmpty() && ReceiptDesignParser.isShowShopEmail(designLines))
					printer.add(dataProvider.getShopEmail(), totalCols, Alignment.CENTER, normalFormat);

				if (!dataProvider.getShopPhone().isEmpty() && ReceiptDesignParser.isShowShopPhone(designLines))
					printer.add(dataProvider.getShopPhone(), totalCols, Alignment.CENTER, normalFormat);

				//Print dynamic section for the Shop
				if (dataProvider.isUsingFiscalPrinter){
					for (DynamicTable currentDynamicTable : dataProvider.getShopDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : avaliableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), totalCols, Alignment.CENTER, normalFormat);
					}
				}
			}
		}
		catch (MalformedLineException e) {
			// A malformed line ends the rest of the header, but the caller goes on to the next
			// section.
			handleMalformedException(e);
		}
	}

    /**
     * Prints the design's free header lines, except for cash transactions. Each line's lineFormat
     * gives an alignment code and a format code, mapped by getFreeLineAlignment and
     * getFreeLineFormat. The description is wrapped to the printer width, and empty pieces are
     * skipped.
     */
    private void printHeaderFreeLines(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if(!dataProvider.isCashTransaction()){
				if(dataProvider.hasFreeHeaderLines()) {
					for (ReceiptDesign currentRecLine: dataProvider.getReceiptDesignFreeHeaderLines()) {
						int align = LineFormatParser.getTextAlignment(currentRecLine.lineFormat);
						int format = LineFormatParser.getTextFormat(currentRecLine.lineFormat);

						for (String currentLine:dataProvider.getMultilinedField(currentRecLine.getDescription(), printer.getTotalNumCols())){
							if(currentLine.length()>0)
								printer.add(currentLine, printer.getTotalNumCols(), getFreeLineAlignment(align), getFreeLineFormat(format));
						}
					}
				}
			}
		}
		catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Prints the block to print between a dashed line and a closing gap. Text items are printed
	 * left-aligned. Barcode items are printed as large images. Items of any other type are
	 * ignored.
	 */
	private void printBlockToPrint(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if(dataProvider.isThereBlockToPrint()){
				int totalNumCols=printer.getTotalNumCols();
				List<BlockToPrintParser.BlockToPrintItem> blockToPrintList = dataProvider.parseBlockToPrint(dataProvider.getBlockToPrint(), totalNumCols);
				if(blockToPrintList!=null){
					printer.addEmptyLine('-');
					boolean imagePrinted = false;
					for (BlockToPrintParser.BlockToPrintItem item : blockToPrintList) {
						if(item.type == BlockToPrintParser.BlockToPrintItemType.text)
							printer.add(item.textValue, totalNumCols, Alignment.LEFT, normalFormat);
						else if(item.type == BlockToPrintParser.BlockToPrintItemType.barcode){ //barcode
							imagePrinted = true;
							printer.addLargeImage(item.imageInfo);
						}
					}
					// After a barcode image three blank lines are added; a block with only text
					// ends with one blank line.
					if (imagePrinted){
						addEmptyLines(printer, 3);
					} else {
						printer.addEmptyLine(' ');
					}
				}
			}
		}
		catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Same parse as printBlockToPrint, but only text items of the gift literal are printed. A
	 * barcode item in it is skipped.
	 */
	private void printGiftIsNotInvoiceLiteral (DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if(dataProvider.hasGiftIsNotInvoiceLiteral()){
				int totalNumCols = printer.getTotalNumCols();
				List<BlockToPrintParser.BlockToPrintItem> blockToPrintList = dataProvider.parseBlockToPrint (dataProvider.getGiftIsNotInvoiceLiteral(), totalNumCols);
				if(blockToPrintList !=null){
					printer.addEmptyLine('-');
					for (BlockToPrintParser.BlockToPrintItem item : blockToPrintList){
						if(item.type == BlockToPrintParser.BlockToPrintItemType.text){
							printer.add(item.textValue, totalNumCols, Alignment.LEFT, normalFormat);
						}
					}
					printer.addEmptyLine(' ');
				}
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Prints the debt expiration date and then its rules, wrapped by printMultilineText. If either
     * value is null nothing is printed, which is why the caller's date check alone is not enough.
     */
    private void printExpirationDate(DocumentDataProvider dataProvider, PrinterManager printer) {
        if (dataProvider.expirationDebtDate != null && dataProvider.expirationDebtRules != null) {
            try {
				printer.addEmptyLine('-');
                printer.add(dataProvider.expirationDebtDate, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
                printMultilineText(dataProvider.expirationDebtRules, printer, new FormatCodes[]{Format.FormatCodes.NORMAL});
            } catch (MalformedLineException e) {
                handleMalformedException(e);
            }
        }
    }

  /**
   * The charge row uses plain formatting. The pending-amount row has a bold key and a big-size
   * value. The left cell takes the odd column, so 41 columns split 21 and 20.
   */
  private void printTableCharge(DocumentDataProvider dataProvider, PrinterManager printer) {
        try {
            if(dataProvider.pendingAmount != null || dataProvider.chargeAmount != null){
                int totalNumCols = printer.getTotalNumCols();

                int leftDivision = totalNumCols/2 + totalNumCols%2;
                int rightDivision = totalNumCols/2;
                printer.addEmptyLine('-');

                if(dataProvider.chargeAmount != null){
                    DataProviderKeyValue chargeDiscount = dataProvider.chargeAmount;
                    printTwoValueRow(chargeDiscount.getKey(),chargeDiscount.getValue(), leftDivision, rightDivision, printer);
                }

                if(dataProvider.pendingAmount != null){
                    DataProviderKeyValue pendingAmount = dataProvider.pendingAmount;
                    printTwoValueRow(pendingAmount.getKey(), pendingAmount.getValue(), leftDivision, rightDivision,
                            Alignment.LEFT,Alignment.RIGHT, boldFormat, bigSizeFormat, printer);
                }
            }
        } catch (MalformedLineException e) {
			handleMalformedException(e);
		}
    }

	/**
	 * Like printHeaderFreeLines but for the bottom lines, with one blank line first to separate
	 * them from the sections above.
	 */
	private void printFooterFreeLines(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if(!dataProvider.isCashTransaction()){
				if(dataProvider.hasFreeBottomLines()) {

					printer.addEmptyLine(' ');

					for (ReceiptDesign currentRecLine: dataProvider.getReceiptDesignFreeBottomLines()) {
						int align = LineFormatParser.getTextAlignment(currentRecLine.lineFormat);
						int format = LineFormatParser.getTextFormat(currentRecLine.lineFormat);

						for (String currentLine:dataProvider.getMultilinedField(currentRecLine.getDescription(), printer.getTotalNumCols())) {
							if(currentLine.length()>0)
								printer.add(currentLine, printer.getTotalNumCols(), getFreeLineAlignment(align), getFreeLineFormat(format));
						}
					}
				}
			}
		}
		catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Lines longer than 48 characters go through printMultilineText; shorter ones are added
     * directly at full width. A MalformedLineException ends the loop with nothing logged, unlike
     * the other sections.
     */
    public  void printCateringReceiptLines (DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
            for (String currentLine : dataProvider.getGermanyCateringReceiptLines()){
                if(currentLine.length() > 48)
                    printMultilineText (currentLine, printer, new FormatCodes[] {FormatCodes.NORMAL});
                else
                    printer.add(currentLine, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
            }
		} catch (MalformedLineException ignored) { }
    }

	/**
	 * The service number needs both the provider switch and a non-empty value, and it is printed
	 * centered in extra-big size.
	 */
	private void printServiceNumber(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if (dataProvider.printServiceNumber() && !dataProvider.getServiceNumber().isEmpty()) {
				printer.add(dataProvider.getServiceNumber(), printer.getTotalNumCols(), Alignment.CENTER,
						new FormatCodes[]{FormatCodes.EXTRA_BIG_SIZE});
			}
		}catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Prints a line feed, a dashed line, a bold localized "Observations:" title, and then each
	 * free line wrapped by words to the printer width.
	 */
	private void printFreeLines(DocumentDataProvider dataProvider, PrinterManager printer) {
		int totalCols = printer.getTotalNumCols();
		try {
			printer.addLF();
			printer.addEmptyLine('-');
			printer.add(MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId()) + ":", totalCols, Alignment.LEFT, Format.FormatCodes.BOLD);
			for (String currentLine : dataProvider.getFreeLines()){
				String[] strings= StringUtils.splitByLengthAndWords(currentLine, totalCols);
				for (String line:strings)
					printer.add(line, totalCols, Alignment.LEFT, FormatCodes.NORMAL);
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Maps the alignment code from LineFormatParser: 1 is center, 2 is right, and any other value,
	 * including 0 or a negative one, is left.
	 */
	private Alignment getFreeLineAlignment(int align){
		switch (align){
			case 1:return Alignment.CENTER;
			case 2:return Alignment.RIGHT;
			default:return Alignment.LEFT;
		}
	}

	/**
	 * Maps the format code from LineFormatParser: 1 is bold, 2 is big size, and any other value is
	 * normal.
	 */
	private FormatCodes[] getFreeLineFormat(int format){
		switch (format){
			case 1: return boldFormat;
			case 2: return bigSizeFormat;
			default: return normalFormat;
		}
	}

    /**
     * Prints the document identity block: kiosk table, name and number, copy and alias, date and
     * seller, channel, service type, table, covers, return and invoice references, and country
     * banners. Everything after the name and number row is skipped for cash transactions.
     */
    private void printDocumentHeader(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			int totalNumCols=printer.getTotalNumCols();
			int leftDivision, rightDivision;

			printer.addEmptyLine('-');

			if (dataProvider.getKioskTableNumber() != null && !dataProvider.getKioskTableNumber().isEmpty())
				printer.add(dataProvider.getKioskTableNumber(), totalNumCols, Alignment.LEFT, boldFormat);

			String documentName=dataProvider.getDocumentName();
			DataProviderKeyValue documentNumber=dataProvider.getDocumentNumber();
			// leftDivision is half the width and rightDivision is only the remainder (0 or 1), so
			// leftDivision + rightDivision is the other half. With 41 columns that gives a name
			// cell of 20 and a number cell of 21.
			if (!documentName.isEmpty() || documentNumber != null) {
				leftDivision = printer.getTotalNumCols() / 2;
				rightDivision = printer.getTotalNumCols() % 2;

				//Print document name and document serie number
				if (dataProvider.isHonduras()) {
					printer.add(documentName.toUpperCase(), totalNumCols, Alignment.LEFT, boldFormat);
					printer.add((documentNumber == null) ? "" : documentNumber.getValue(), totalNumCols, Alignment.LEFT, normalFormat);
				}
				else if (documentNumber != null && documentNumber.getValue().length() > 20) {
					printTwoValueRow(documentName.toUpperCase(), "", leftDivision, leftDivision + rightDivision, Alignment.LEFT, Alignment.RIGHT, boldFormat, normalFormat, printer);
					printTwoValueRow((documentNumber.getValue()), "", leftDivision + leftDivision + rightDivision, 0, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
				} else {
					printTwoValueRow(documentName.toUpperCase(), (documentNumber == null) ? "" : documentNumber.getValue(), leftDivision, leftDivision + rightDivision, Alignment.LEFT, Alignment.RIGHT, boldFormat, normalFormat, printer);
				}
			}

			if (!dataProvider.isCashTransaction()) {
				DataProviderKeyValue copyName=dataProvider.getDocumentAlias();

				// The copy name is wrapped as "( name )" on the left, and the alias value goes on
				// the right. The row appears when either one is non-empty.
				if (!dataProvider.getCopyName().isEmpty() || (copyName != null && !copyName.getValue().isEmpty())) {
					String copy0 = (dataProvider.getCopyName().isEmpty()) ? "" : "( " + dataProvider.getCopyName() + " )";
					String copy1 = (copyName == null) ? "" : copyName.getValue();
					leftDivision = (totalNumCols / 2);
					rightDivision = (totalNumCols / 2);
					printTwoValueRow(copy0, copy1, leftDivision, rightDivision + (totalNumCols % 2), Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
				}

				// The generic duplicate label is not used for France, and Sweden adds its own copy
				// labels further down.
				if (!dataProvider.isFrance && dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) {
					printer.add(dataProvider.getDuplicateLiteral(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
				}

				// The date and time go on the left and the seller on the right. A missing seller
				// leaves the right cell empty. France adds "(sellerId) " in front of the name.
				String date = dataProvider.getDate() + " " + dataProvider.getTime();
				DataProviderKeyValue sellerIdAndSellerName = dataProvider.getSellerName();

				String sellerName;
				if(sellerIdAndSellerName == null)
					sellerName = "";
				else
					sellerName = sellerIdAndSellerName.getValue();

				if (dataProvider.isFrance)
				{
					//print seller name in France
					sellerName = "(" + dataProvider.getSellerId() + ") " + sellerName;
				}
				leftDivision = (totalNumCols / 2);
				rightDivision = (totalNumCols / 2);
				printTwoValueRow(date, sellerName, leftDivision, rightDivision + (totalNumCols % 2), printer);

				// Print the delivery channel
				if (dataProvider.getDocument().getHeader().channelId > 0) {
					printer.add(DeliveryChannel.getChannelName(dataProvider.getDocument().getHeader().channelId), printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
					// A second line containing the reference and the delivery locator is printed
					if (dataProvider.getDocument().getHeader().channelId > 1
							&& dataProvider.getDocument().getHeader().referenceDoc != null && !dataProvider.getDocument().getHeader().referenceDoc.isEmpty()) {
						if (dataProvider.getDocument().getHeader().deliveryLocator != null && !dataProvider.getDocument().getHeader().deliveryLocator.isEmpty()) {
							printer.add(dataProvider.getDocument().getHeader().referenceDoc + " - " + dataProvider.getDocument().getHeader().deliveryLocator, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
						} else {
							printer.add(dataProvider.getDocument().getHeader().referenceDoc, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
						}
					}
				}
				// Only the first matching case prints. In order: take-away literal, omnichannel
				// title with delivery date, the sale-order delivery literal for document types 11
				// and 12, then the room and table row.
				if (dataProvider.isTakeAway() && dataProvider.linesHaveSameServiceType() && !dataProvider.aliasIsTakeAwayLiteral()) {
					printer.add(dataProvider.getTakeAwayLiteral(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
				} else if (dataProvider.hasDocumentLines() && dataProvider.areAllLinesOmnichannel() && dataProvider.linesHaveSameServiceType()) {
					printer.add(dataProvider.getFirstOmniChannelDescription(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
					// Printing the delivery date on its own line below the omni-channel title
					if (!dataProvider.getDeliveryDate().isEmpty()) {
						printer.add(dataProvider.getDeliveryDate() + "  " + dataProvider.getDeliveryTime(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
					}
				} else if ((dataProvider.getDocument().getHeader().documentTypeId == 11
						|| dataProvider.getDocument().getHeader().documentTypeId == 12) && dataProvider.getDeliveryDate() != null) {
					if (!dataProvider.getDeliveryDate().isEmpty()) {
						// Line containing text and delivery date
						printer.add(dataProvider.getSaleOrderDeliveryLiteral(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
					}
				} else if (dataProvider.isTableAssigned()) {
					leftDivision = (totalNumCols / 2) + (totalNumCols % 2);
					rightDivision = (totalNumCols / 2);
					DataProviderKeyValue tableAndRoomNumber = dataProvider.getRoomAndTable();
					printTwoValueRow(tableAndRoomNumber.getKey(), tableAndRoomNumber.getValue(), leftDivision, rightDivision, printer);
				}

				//Print order ticket numbers
				if (dataProvider.isGreece && dataProvider.orderTicketNumbers != null) {
					for (String line : dataProvider.formatOrderTicketNumbers(printer.getTotalNumCols())) {
						printer.add(line, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
					}
				}

				if (dataProvider.getCoverNumber() != null) {
					leftDivision = (totalNumCols / 2) + (totalNumCols % 2);
					rightDivision = (totalNumCols / 2);
					DataProviderKeyValue coverNumber = dataProvider.getCoverNumber();
					printTwoValueRow(coverNumber.getKey(), coverNumber.getValue(), leftDivision, rightDivision, printer);
				}

				if (dataProvider.getAmountByCover() != null) {
					leftDivision = (totalNumCols / 2) + (totalNumCols % 2);
					rightDivision = (totalNumCols / 2);
					DataProviderKeyValue amountByCover = dataProvider.getAmountByCover();
					printTwoValueRow(amountByCover.getKey(), amountByCover.getValue(), leftDivision, rightDivision, printer);
				}

				//Serie number of the return document
				String serieNumberOfReturn = dataProvider.getSerieNumberOfReturn();
				if (!serieNumberOfReturn.isEmpty()) {
					// Below 40 columns, a value such as "A : B" is split at " : " and printed as
					// two lines. If the split does not give exactly two parts, the value is
					// printed whole.
					if (totalNumCols < 40) {
						//Printing of serieNumberOfReturn in two lines
						String[] splittedSerieNumberOfReturn = serieNumberOfReturn.split(" : ");
						if (splittedSerieNumberOfReturn.length == 2) {
							printer.add(splittedSerieNumberOfReturn[0], totalNumCols, Alignment.LEFT, FormatCodes.ALIGN_LEFT);
							printer.add(splittedSerieNumberOfReturn[1], totalNumCols, Alignment.LEFT, FormatCodes.ALIGN_LEFT);
						} else {
							printer.add(serieNumberOfReturn, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
						}
					} else {
						printer.add(serieNumberOfReturn, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
					}
				}

				//Resolution number of the return document
				String resolutionNumberOfReturn = dataProvider.getResolutionNumberOfReturn();
				if (!resolutionNumberOfReturn.isEmpty()) {
					printer.add(resolutionNumberOfReturn, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
				}

				//Serie number of related Invoice
				String serieNumberOfInvoicedDoc = dataProvider.getSerieNumberOfInvoicedDoc();
				if (!serieNumberOfInvoicedDoc.isEmpty()) {
					printer.add(serieNumberOfInvoicedDoc, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
				}

				// Printing the ReferenceDoc when it is not null and is not empty
				if (dataProvider.getDocument().getHeader().referenceDoc != null && !dataProvider.getDocument().getHeader().referenceDoc.isEmpty())
					printer.add(MsgCloud.getMessage("ReferenceDoc") + " : " + dataProvider.getDocument().getHeader().referenceDoc, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);

				// France marks a subtotalized document that is not yet closed with a provisional
				// banner.
				if (dataProvider.isFrance && dataProvider.isDocumentSubtotalized() && !dataProvider.isDocumentClosed())
					printer.add("DOCUMENT PROVISOIRE", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);

				if (dataProvider.isFrance && dataProvider.isHospitalyTiquetWithoutDetail())
				{
					printer.addEmptyLine(' ');
					printer.add("JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
				}

				// Swedish labels are tried in this order: a subtotalized document that is not
				// closed, then a return (a non-empty return series), then a duplicate. Only one of
				// them prints.
				if (dataProvider.isSweden)
				{
					//for Svenska ticket
					if (dataProvider.isDocumentSubtotalized() && !dataProvider.isDocumentClosed())
					{
						printer.add("EJ KVITTO", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
					}
					else if (!serieNumberOfReturn.isEmpty())
					{
						if(dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) printer.add("RETURKVITTO KOPIA", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
						else printer.add("RETURKVITTO", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
					}
					else if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel())
					{
						printer.add("KOPIA", printer.getTotalNumCols(), Alignment.CENTER, new FormatCodes[] {FormatCodes.DOUBLE_WIDTH ,FormatCodes.BIG_SIZE});
					}
				}
				// A Portuguese demo document gets a two-line banner between rows of asterisks.
				if (dataProvider.isPortugal() && dataProvider.isDemo) {
					printer.addEmptyLine('*');
					printer.add("DOCUMENTO EMITIDO EM MODO DEMOSTRAÇÃO", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
					printer.add("!!!!    NÃO TEM VALIDADE FISCAL    !!!!", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
					printer.addEmptyLine('*');
				}
				// Document-level dynamic fields are printed left-aligned, with the same non-null,
				// non-empty and mustPrint filter as the other dynamic sections.
				if (dataProvider.isUsingFiscalPrinter){
					//Print dynamic section for the Document
					for (DynamicTable currentDynamicTable : dataProvider.getDocumentDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0){
							for (DynamicField currentDynamicField : avaliableDynamicFields){
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals("")){
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
								}
							}
						}
					}
				}
			}

		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Cash voucher layout. The document name is printed in bold between dashed lines. Rows use a
     * one-third key column and a two-thirds value column; with 40 columns that is 13 and 27.
     * Everything after the name needs a cash transaction with an extracted header.
     */
    private void printDocumentVoucher(DocumentDataProvider dataProvider, PrinterManager printer) {
		int totalCols=printer.getTotalNumCols();
		int textWidthLeft=totalCols/3;
		int textWidthRight=2*(totalCols/3)+(totalCols%3);

		try {
			printer.addEmptyLine('-');
			printer.add(dataProvider.getDocumentName().toUpperCase(), totalCols, Alignment.LEFT, boldFormat);
			printer.addEmptyLine('-');

			if (dataProvider.isCashTransaction()) {
				if (dataProvider.isDocumentHeaderExtracted()) {
					String date = dataProvider.getDate();
					String time = dataProvider.getTime();
					if (!date.isEmpty() || !time.isEmpty())
						printTwoValueRow(date, time, printer);

					// The document number row is skipped when the number is null or its value is
					// empty.
					DataProviderKeyValue documentNumber = dataProvider.getDocumentNumber();
					if (documentNumber != null && !documentNumber.getValue().isEmpty())
						printTwoValueRow(documentNumber.getKey(), documentNumber.getValue(), textWidthLeft, textWidthRight, printer);

					// cash movement description
					if(dataProvider.cashMovementDescription != null){
						printer.add(dataProvider.cashMovementDescription, totalCols, Alignment.LEFT, normalFormat);
					}

					// provider if is defined
					if(dataProvider.getProviderName() != null && !dataProvider.getProviderName().equals(""))
						printTwoValueRow(MsgCloud.getMessage("Provider", dataProvider.getDocumentLanguageId()), dataProvider.getProviderName(), textWidthLeft, textWidthRight, printer);

					DataProviderKeyValue seller = dataProvider.getSellerName();
					if (seller != null && !seller.getValue().isEmpty())
						printTwoValueRow(seller.getKey(), seller.getValue(), textWidthLeft, textWidthRight, printer);

					// customer
					if (dataProvider.hasCustomer()) {
						// The customer name has a bold value. The rows that follow pass an empty
						// key, so fiscal id, address, city and observations line up under the name
						// in the value column.
						DataProviderKeyValue customer = dataProvider.getCustomerName();
						if (!customer.getValue().isEmpty())
							printTwoValueRow(customer.getKey(), customer.getValue(), textWidthLeft, textWidthRight, Alignment.LEFT, Alignment.LEFT, normalFormat, boldFormat, printer);

						DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
						if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty())
							printTwoValueRow("", customerFiscalId.getValue(), textWidthLeft, textWidthRight, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

						String customerAddress = dataProvider.getCustomerAddress();
						if (customerAddress != null && !customerAddress.isEmpty())
							printTwoValueRow("", customerAddress, textWidthLeft, textWidthRight, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

						String customerCityPostalCode = dataProvider.getCustomerCityPostalCode();
						if (customerCityPostalCode != null && !customerCityPostalCode.isEmpty())
							printTwoValueRow("", customerCityPostalCode, textWidthLeft, textWidthRight, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

						String customerAddressObs = dataProvider.getCustomerAddressObs();
						int warehouseCols = printer.getTotalNumCols();
						// Observations are wrapped to the full printer width but printed in the
						// narrower value column.
						for (String currentLine : dataProvider.getMultilinedField(customerAddressObs, warehouseCols))
							printTwoValueRow("", currentLine, textWidthLeft, textWidthRight, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);

						// French customers add the NAF code and the TVA number, each as key
						// followed directly by value, and each only when its value is non-empty.
						if(dataProvider.isFrance){
							DataProviderKeyValue customerNafCode = dataProvider.getCustomerNafCode();
							if(!customerNafCode.getValue().isEmpty())
								printer.add(customerNafCode.getKey()+customerNafCode.getValue(), totalCols, Alignment.LEFT, normalFormat);
							DataProviderKeyValue customerTVA= dataProvider.getCustomerTVA();
							if(!customerTVA.getValue().isEmpty())
								printer.add(customerTVA.getKey()+customerTVA.getValue(), totalCols, Alignment.LEFT, normalFormat);
						}
					}
					if(dataProvider.hasSettledDocuments()){
						printer.add(dataProvider.getSettledDocumentsLiteral(), totalCols, Alignment.LEFT, normalFormat);
						for(DataProviderKeyValue field:dataProvider.getSettledDocuments()){
							// For Honduras, settled documents use a half-and-half split with the
							// odd column on the left; other countries use the one-third and
							// two-thirds split. Both cells are right-aligned.
							if (dataProvider.isHonduras()) {
								String key = field.getKey();
								String value = field.getValue();
								printTwoValueRow(key, value, (totalCols/2) + (totalCols%2), totalCols/2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
							}
							else
								printTwoValueRow(field.getKey(),field.getValue(), textWidthLeft, textWidthRight, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
						}
					}

					DataProviderKeyValue concept = dataProvider.getConcept();
					if (concept != null && !concept.getValue().isEmpty()) {
						printer.addEmptyLine(' ');
						// The concept key and value are joined, and the key length is passed to
						// getMultilinedField2 together with the width; empty pieces are skipped.
						for(String currentLine:dataProvider.getMultilinedField2(dataProvider.getConcept().getKey() + dataProvider.getConcept().getValue(), totalCols, dataProvider.getConcept().getKey().length()))
							if(currentLine.length()>0)
								printer.add(currentLine, totalCols, Alignment.LEFT, normalFormat);
					}


					DataProviderKeyValue cashOutReason = dataProvider.getCashOutReason();
					if (cashOutReason != null) {
						printTwoValueRow(cashOutReason.getKey(), cashOutReason.getValue(), textWidthLeft, textWidthRight, printer);
					}

					printer.addEmptyLine('-');

					//Print payment means only if they exist.
					if (dataProvider.hasPaymentMeans()) {
						textWidthLeft=totalCols/3;
						textWidthRight=2*(totalCols/3)+(totalCols%3);
						
						DataProviderKeyValue cashTransPaymentMean=dataProvider.getCashTransPaymentMean();
						printTwoValueRow(cashTransPaymentMean.getKey(), cashTransPaymentMean.getValue(), textWidthRight, textWidthLeft,
									Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat, printer);

						//Print Cash Double Line if there was tender amount (cash payment)
						if (dataProvider.hasTransactionChange()) {
							printer.addEmptyLine(' ');
              
							DataProviderKeyValue cashTransTendered=dataProvider.getCashTransTendered();
							printTwoValueRow(cashTransTendered.getKey(), cashTransTendered.getValue(), textWidthRight, textWidthLeft, printer);
							
							DataProviderKeyValue cashTransChange=dataProvider.getCashTransChange();
							printTwoValueRow(cashTransChange.getKey(), cashTransChange.getValue(), textWidthRight, textWidthLeft, printer);
						
						}
					}
				}
			}
		}catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Prints the customer block when a customer exists. Its name is bold, and the other fields are
     * printed only when non-empty. The three Honduras lines come after the block and are printed
     * whether or not there is a customer.
     */
    private void printCustomer(DocumentDataProvider dataProvider, PrinterManager printer) {
		int totalCols=printer.getTotalNumCols();

		try {
			if (dataProvider.hasCustomer()) {
				printer.addEmptyLine('-');

				DataProviderKeyValue customer = dataProvider.getCustomerName();
				if (!customer.getValue().isEmpty())
				{
					printer.add(customer.getValue(), totalCols, Alignment.LEFT, boldFormat);
				}

				DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
				if (!customerFiscalId.getValue().isEmpty())
				{
					String docDesc = "";
					// A French customer with contactType 1 gets the "CNI: " prefix. All others get
					// the localized "FiscalId" label for the country ISO code.
					if (dataProvider.isFrance && dataProvider.contactType == 1)
						docDesc = "CNI: ";
					else
						docDesc = MsgCloud.getLocalizedMessage("FiscalId", dataProvider.getCountryIsoCode()) + ": ";
					printer.add(docDesc + customerFiscalId.getValue(), totalCols, Alignment.LEFT, normalFormat);
				}

				String phone = dataProvider.getCustomerPhone();
				if (!phone.isEmpty())
					printer.add(phone, totalCols, Alignment.LEFT, normalFormat);

				String customerAddress = dataProvider.getCustomerAddress();
				if (!customerAddress.isEmpty())
				{
					String[] strings=StringUtils.splitByLengthAndWords(customerAddress, totalCols);
					for (String line:strings)
						printer.add(line, totalCols, Alignment.LEFT, normalFormat);
				}

				String customerCityPostalCode = dataProvider.getCustomerCityPostalCode();
				if (!customerCityPostalCode.isEmpty())
					printer.add(customerCityPostalCode, totalCols, Alignment.LEFT, normalFormat);

				String customerCountry = dataProvider.getCustomerCountry();
				if (!customerCountry.isEmpty())
					printer.add(customerCountry, totalCols, Alignment.LEFT, normalFormat);

				int warehouseCols=printer.getTotalNumCols();
				String customerAddressObs = dataProvider.getCustomerAddressObs();
				for(String currentLine:dataProvider.getMultilinedField(customerAddressObs, warehouseCols))
					if(currentLine.length()>0)
						printer.add(currentLine, totalCols, Alignment.LEFT, normalFormat);

				if(dataProvider.isFrance){
					DataProviderKeyValue customerNafCode = dataProvider.getCustomerNafCode();
					if(!customerNafCode.getValue().isEmpty())
						printer.add(customerNafCode.getKey()+customerNafCode.getValue(), totalCols, Alignment.LEFT, normalFormat);
					DataProviderKeyValue customerTVA= dataProvider.getCustomerTVA();
					if(!customerTVA.getValue().isEmpty())
						printer.add(customerTVA.getKey()+customerTVA.getValue(), totalCols, Alignment.LEFT, normalFormat);
				}

				//Print dynamic section for the customer
				if (dataProvider.isUsingFiscalPrinter){
					for (DynamicTable currentDynamicTable : dataProvider.getCustomerDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : avaliableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), totalCols, Alignment.LEFT, normalFormat);
					}
				}
			}

			if (dataProvider.isHonduras()) {
				printer.add(dataProvider.getHndOcExenta(), totalCols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add(dataProvider.getHndRegExonerado(), totalCols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add(dataProvider.getHndRegDeLaSAG(), totalCols, Alignment.LEFT, FormatCodes.NORMAL);
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Prints the provider name in bold, then its fiscal id, address and city when they are
     * non-empty, then its dynamic fields when a fiscal printer is in use.
     */
    private void printProvider(DocumentDataProvider dataProvider, PrinterManager printer) {
		int totalCols=printer.getTotalNumCols();

		try {
			if (dataProvider.hasProvider()) {
				printer.addEmptyLine('-');

				String provider = dataProvider.getProviderName();
				printer.add(provider, totalCols, Alignment.LEFT, boldFormat);

				DataProviderKeyValue providerFiscalId = dataProvider.getProviderFiscalId();
				if (!providerFiscalId.getValue().isEmpty())
					printer.add(providerFiscalId.getValue(), totalCols, Alignment.LEFT, normalFormat);

				String providerAddress = dataProvider.getProviderAddress();
				if (!providerAddress.isEmpty())
					printer.add(providerAddress, totalCols, Alignment.LEFT, normalFormat);

				String providerCityPostalCode = dataProvider.getProviderCityPostalCode();
				if (!providerCityPostalCode.isEmpty())
					printer.add(providerCityPostalCode, totalCols, Alignment.LEFT, normalFormat);

				//Print dynamic section for the provider
				if (dataProvider.isUsingFiscalPrinter){
					for (DynamicTable currentDynamicTable : dataProvider.getProviderDynamicTable()){
						List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
						if (avaliableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : avaliableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), totalCols, Alignment.LEFT, normalFormat);
					}
				}
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

    /**
     * Prints the column titles for the country, a dashed line, and then each processed document
     * line with its extras: serial numbers, modifiers, charges and discounts, and dynamic tables.
     * A malformed row is caught per line, so only the rest of that line is lost and the next line
     * still prints. Totals of line discounts follow for France and Honduras.
     */
    private void printDocumentLines(DocumentDataProvider dataProvider, PrinterManager printer) {
		if (dataProvider.hasDocumentLines()) {
			//Check the identifier for the lines header (this id may vary in some countries...)
			if (dataProvider.isFrance) {
				try {
					printer.addEmptyLine(' ');
					int totalCols=printer.getTotalNumCols();
					// A closed French document gives the total 11 columns plus a 5-column "T"
					// column, and an open one gives the total 16 columns. Either way 16 columns
					// are reserved on the right; with 42 columns the description gets 26.
					int textWidthRight = ((dataProvider.isDocumentClosed()) ? 5 : 0) + ((dataProvider.isDocumentClosed()) ? 11 : 16);
				    int totalExceptRightMostTwocolumns = totalCols - textWidthRight;
					// "TOT TTC" is the title only for tax-included documents that are not
					// invoices; invoices and tax-excluded documents show "TOT HT".
					String documentTotal =(dataProvider.isTaxIncluded() && !dataProvider.isInvoice())? "TOT TTC" : "TOT HT";
					printThreeValueRow("DESC", documentTotal, (dataProvider.isDocumentClosed() ? "T" : ""), totalExceptRightMostTwocolumns, ((dataProvider.isDocumentClosed()) ? 11 : 16), ((dataProvider.isDocumentClosed()) ? 5 : 0),
							Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printer);
				} catch (MalformedLineException e) {
					handleMalformedException(e);
				}
			} else if (dataProvider.isHonduras()) {
				// Honduras, Malta and Colombia build their own title rows through helper classes
				// that receive this instance.
				DocumentPrintingHonduras.printTitleColumns(this,dataProvider,printer);
			} else if (dataProvider.isMalta) {
				DocumentPrintingMalta.printTitleColumns(this,printer);
			} else if (dataProvider.isColombia()) {
				DocumentPrintingColombia.printTitleColumns(this,printer);
			}

			printer.addEmptyLine('-');

			// Read once before the loop, this switch decides whether each line's charges and
			// discounts are listed under it.
			boolean isPrintProductDiscount = ReceiptDesignParser.isPrintChargeDiscountLine(dataProvider.getReceiptProperties());

			for (DataProviderDocLineValue documentLine:dataProvider.getDocumentProcessedLines()) {
				//pass if the product price is 0 and the parameter DontPrintProductsPriceZero is activated...
				if (dataProvider.isDontPrintProductsPriceZero() && documentLine.isPriceZero)
					continue;
				try {
					//Print seller name
					if(dataProvider.printDocLineSellerName()) {
						printer.add("[ " + documentLine.getSellerName() + " ]", printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
					}

					// Malta and Angola print the whole line in their helper and continue, so for
					// them the dynamic tables at the end of the loop are never printed.
					if (dataProvider.isMalta) {
						DocumentPrintingMalta.printLine(this, documentLine, dataProvider, printer);
						continue;
					}

					// Angola
					if (dataProvider.isAngola) {
						DocumentPrintingAngola.printLine(this, documentLine, dataProvider, printer);
						continue;
					}

					double units=documentLine.getProductUnitsDouble();
					double lineDiscount=documentLine.getLineDiscountDouble();
					boolean lineRealDiscount = !documentLine.getLineRealDiscount().isEmpty();
					// A line counts as discounted when it has a non-zero percentage discount (one
					// not by amount) or a non-empty real-discount string.
					boolean hasDiscount=(!documentLine.isDiscountByAmount() && lineDiscount!=0.0) ||lineRealDiscount;

					// Menus for portuguese
					if (dataProvider.isPortugal() && documentLine.isMenu) {
						printMenuPortugal(dataProvider, documentLine, printer);
					} else if (dataProvider.isColombia()) {
						DocumentPrintingColombia.printLine(this,documentLine, dataProvider, printer, false);
                        if (isPrintProductDiscount && documentLine.hasChargesDiscounts()) {
                            printChargesDiscounts(dataProvider, documentLine, printer);
                        }
						// Colombia prints the charges and discounts before the line discount; the
						// other countries print them after the modifiers.
						if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !documentLine.hasModifiers())
							printLineDiscount(dataProvider, documentLine, printer);
					} else {
						//Print a Delivery Note line
						if ((dataProvider.getDocument().getDocumentKind() == 19) && !dataProvider.isPriceListValorated)
						{
							TransferPrinting.printLine(this, documentLine, printer);
						}

						//Print an Inventory line
						else if ((dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) && !dataProvider.isPriceListValorated)
							InventoryPrinting.printLine(this, documentLine, printer);
						else {
							if (dataProvider.isMalta) {
								DocumentPrintingMalta.printLine(this, documentLine, dataProvider, printer);
							} else if (dataProvider.isPrintWithDoubleLine()) {
								printRetailDoubleLine(documentLine, printer, dataProvider);
								if (hasDiscount && !dataProvider.mustHidePrice() && !documentLine.hasModifiers())
									printRetailLineDiscount(dataProvider, documentLine, printer);
							}else if (dataProvider.getConfiguration().isGreece()) {
								printGreeceDoubleLine(documentLine, printer, dataProvider);
							}else if ((units!=1.0 && units!=-1.0) || hasDiscount || dataProvider.useDetailedTaxes || dataProvider.isHonduras()) {
								if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
									DocumentPrintingMexico.printRetailDoubleLine(this, documentLine, printer, dataProvider.mustHidePrice(), dataProvider);
								else if (dataProvider.useDetailedTaxes)
									printDoubleLineWithDetailedTaxes(dataProvider, documentLine, printer, dataProvider.mustHidePrice());
								else
									printDoubleLine(documentLine, printer, dataProvider.mustHidePrice(), dataProvider);

                                // The line discount row is left out when prices are hidden, when
                                // mix-and-match was applied, or when the line has modifiers. In
                                // the modifier case printAggregateDiscount prints it after the
                                // modifiers instead.
                                if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !documentLine.hasModifiers())
									printLineDiscount(dataProvider, documentLine, printer);
							} else if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense()) {
								DocumentPrintingMexico.printRetailSingleLine(this, documentLine, printer, dataProvider);
							} else {
								printSingleLine(documentLine, printer, dataProvider.mustHidePrice(), dataProvider);
							}
						}

						if (documentLine.hasSerialNumbers())
							printSerialNumbers(dataProvider, documentLine, printer);

						if (documentLine.hasModifiers()){
							printModifiers(dataProvider, documentLine, printer);
							if (hasDiscount && !dataProvider.mustHidePrice()) {
								printAggregateDiscount(dataProvider, documentLine, printer);
							}
						}

                        if (isPrintProductDiscount && documentLine.hasChargesDiscounts()) {
							printChargesDiscounts(dataProvider, documentLine, printer);
						}

						// The per-line omnichannel description is printed only when lines differ
						// in service type; when they all match, the header shows it once.
						if (documentLine.isOmnichannel() && !dataProvider.linesHaveSameServiceType() && !documentLine.getOmnichannelDescription().isEmpty())
							printer.add("  " + documentLine.getOmnichannelDescription(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
					}
					//Print dynamic tables for the line
					if (dataProvider.isUsingFiscalPrinter){
						for (DynamicTable currentDynamicTable : documentLine.dynamicLineTables){
							List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
							if (avaliableDynamicFields.size()>0)
								for (DynamicField currentDynamicField : avaliableDynamicFields)
									if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
										printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
						//Print dymamic tables for the product taxes
						for (DocumentLineTax currentDocumentLineTax : documentLine.getTaxes())
							for (DynamicTable currentDocumentLineTaxDynamicTable : currentDocumentLineTax.docLineTaxesFiscal)
							{
								List<DynamicField> avaliableDynamicFields = currentDocumentLineTaxDynamicTable.getAvailableFields();
								if (avaliableDynamicFields.size()>0)
									for (DynamicField currentDynamicField : avaliableDynamicFields)
										if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
											printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
							}
					}
				} catch (MalformedLineException e) {
					handleMalformedException(e);
				}
			}

			//Globals line discounts for France
			if (dataProvider.isFrance) {
				try {
					printTotalLineDiscountsFrance(dataProvider, printer);
				} catch (MalformedLineException e) {
					handleMalformedException(e);
				}
			}

			//Global discount document by amount for Honduras
			if (dataProvider.isHonduras() && dataProvider.hasDiscount()) {
				try {
					printer.addEmptyLine(' ');
					printDiscount(dataProvider, printer);
				} catch (MalformedLineException e) {
					handleMalformedException(e);
				}
			}
		}
	}

	/**
	 * One row: the name takes two-thirds of the width and the amount the rest. With 40 columns,
	 * leftDivision is 13, so the name gets 26 and the amount 14. Negative units prefix "-1x ".
	 * Comments and hidden prices leave the amount empty.
	 */
	private void printSingleLine(DataProviderDocLineValue documentLine, PrinterManager printer, boolean mustHidePrice, DocumentDataProvider dataProvider) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftDivision=totalCols/3;
        int rightDivision=leftDivision+totalCols%3;

        String pName = documentLine.getProductName();
        String amount = "";
        if(! mustHidePrice && ! documentLine.isComment)
            amount = documentLine.getLineAmount();

        if (dataProvider.isBelgium) amount += documentLine.getLetterForBelgium();

        if (documentLine.getProductUnitsDouble()<0) pName = "-1x " + pName;
        
        printTwoValueRow(pName,amount, leftDivision*2, rightDivision, printer);

        if(!documentLine.getProductNameTranslated().isEmpty()) {
            printLineTranslation(documentLine, printer);
        }
	}

	/**
	 * First row: the full-width name, then its translation. Second row: "units x price" and the
	 * gross amount, split in half with the odd column on the right, so 41 columns give 20 and 21.
	 * Comment lines get no second row.
	 */
	private void printDoubleLine(DataProviderDocLineValue documentLine, PrinterManager printer, boolean mustHidePrice, DocumentDataProvider dataProvider) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftDivision=totalCols/2;
        int rightDivision=leftDivision+totalCols%2;

		printer.add(documentLine.getProductName(), totalCols, Alignment.LEFT, normalFormat);

        if(!documentLine.getProductNameTranslated().isEmpty()) {
			printLineTranslation (documentLine, printer);
        }

        if (!documentLine.isComment) {
			String productUnits=documentLine.getProductUnits();
			String unitPrice=(mustHidePrice)?"":" x "+documentLine.getProductPrice();
			String amount=(mustHidePrice)?"":documentLine.getLineBrutAmount();

			if (dataProvider.isBelgium) amount += documentLine.getLetterForBelgium();

			printTwoValueRow(productUnits+unitPrice, amount, leftDivision, rightDivision, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
		}
	}

	/**
	 * The reference or barcode takes a fixed 15 columns and the name the rest; without a reference
	 * the name takes the whole row. The units row is split evenly, and with detailed taxes the tax
	 * id follows the amount.
	 */
	private void printRetailDoubleLine(DataProviderDocLineValue documentLine, PrinterManager printer, DocumentDataProvider dataProvider) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftDivision=15;
        int rightDivision=totalCols-leftDivision;

        String pName = documentLine.getProductName();
        String reference = dataProvider.printReference() ? documentLine.getProductReference(true) : documentLine.getProductBarCode();
        String taxName = documentLine.getLineTaxId();
        
        if (reference != null && !reference.isEmpty())
        	printTwoValueRow(reference, pName, leftDivision, rightDivision, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printer);
        else    	
        	printer.add(pName, totalCols, Alignment.LEFT, normalFormat);

        if (!documentLine.isComment) {
			String productUnits=documentLine.getProductUnits();

			String unitPrice=(dataProvider.mustHidePrice())?"":" x "+documentLine.getProductPrice();
			String amount=(dataProvider.mustHidePrice())?"":documentLine.getLineBrutAmount();
			
			if (dataProvider.useDetailedTaxes)
				amount = amount + " " + taxName;

			leftDivision=totalCols/2;
			rightDivision=totalCols/2;

			printTwoValueRow(productUnits+unitPrice, amount, leftDivision, rightDivision, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
		}
	}
	
	private void printGreeceDoubleLine(DataProviderDocLineValue documentLine, PrinterManager printer, DocumentDataProvider dataProvider) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();

        String pName = documentLine.getProductName();
        String taxPercentage = "";
        
        // Only the first tax's percentage is shown, cast to int, so 24.0 shows "(24%)" and 13.5
        // shows "(13%)".
        if (!documentLine.getTaxes().isEmpty())
        	taxPercentage = "(" + (int) documentLine.getTaxes().get(0).percentage + "%)";


        String unitPrice=(dataProvider.mustHidePrice())?"":" x "+documentLine.getProductPrice();
		String amount=(dataProvider.mustHidePrice())?"":documentLine.getLineBrutAmount();
		String netAmount = (dataProvider.mustHidePrice() || !dataProvider.isInvoice()) ? "": documentLine.getLineBrutWithoutTaxes();

		if (!taxPercentage.isEmpty())
			amount = amount + " " + taxPercentage;
		
		printTwoValueRow(pName,amount, totalCols/2, totalCols/2, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);

        // A second row is added for more than one unit or for any invoice. Its net amount without
        // taxes appears only on invoices.
        if (documentLine.getProductUnitsDouble()>1.0 || dataProvider.isInvoice()) {
			String productUnits=documentLine.getProductUnits();
			printTwoValueRow(productUnits+unitPrice, netAmount, totalCols/2, totalCols/2, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
		}
	}

	/**
	 * The translated name is cut to two fewer characters than the width so the brackets fit. With
	 * 40 columns, a 45-character name becomes 38 characters plus "[" and "]".
	 */
	private void printLineTranslation(DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        String translatedProductName=documentLine.getProductNameTranslated();

        if(translatedProductName.length()+2>totalCols)
            translatedProductName=translatedProductName.substring(0,totalCols-2);

        printer.add("["+translatedProductName+"]", totalCols, Alignment.LEFT, normalFormat);
    }

	/**
	 * The description is the reason name or the localized "Discount", followed by the amount (with
	 * or without taxes, depending on tax inclusion) for amount discounts, or the percentage
	 * otherwise. The real discount goes on the right. With detailed taxes, 5 columns are left out
	 * of the width.
	 */
	private void printLineDiscount(DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        
        if (dataProvider.useDetailedTaxes)
        	totalCols = totalCols - 5;
       
        int leftDivision=totalCols/3;
        int rightDivision=leftDivision+totalCols%3;

        //Textual description for the line discount
        String reasonName;
		if (documentLine.getLineDiscountReasonName().isEmpty())
        	reasonName=MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
        else
        	reasonName=documentLine.getLineDiscountReasonName();

        String lineRealDiscount=documentLine.getLineRealDiscount();
        String lineDiscInfo=documentLine.isDiscountByAmount() ?
				(dataProvider.isTaxIncluded() ? ("  " + reasonName + " " + documentLine.getLineDiscountAmount()) :
						("  " + reasonName + " " + documentLine.getLineDiscountWithoutTaxes())) :
				("  " + reasonName + " " + documentLine.getLineDiscount());

        printTwoValueRow(lineDiscInfo, lineRealDiscount, leftDivision * 2, rightDivision, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }
	
	/**
	 * Same description as printLineDiscount, but the right cell shows the line discount amount
	 * instead of the real discount.
	 */
	private void printRetailLineDiscount(DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        
        if (dataProvider.useDetailedTaxes)
        	totalCols = totalCols - 5;
       
        int leftDivision=totalCols/3;
        int rightDivision=leftDivision+totalCols%3;

        //Textual description for the line discount
        String reasonName;
		if (documentLine.getLineDiscountReasonName().isEmpty())
        	reasonName=MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
        else
        	reasonName=documentLine.getLineDiscountReasonName();

        String lineDiscountAmount = documentLine.getLineDiscountAmount();
        String lineDiscInfo=documentLine.isDiscountByAmount() ?
				(dataProvider.isTaxIncluded() ? ("  " + reasonName + " " + documentLine.getLineDiscountAmount()) :
						("  " + reasonName + " " + documentLine.getLineDiscountWithoutTaxes())) :
				("  " + reasonName + " " + documentLine.getLineDiscount());

        printTwoValueRow(lineDiscInfo, lineDiscountAmount, leftDivision*2, rightDivision, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
    }

	/**
	 * Prints the name row, then four cells: "units x price", an empty 8-column cell, the gross
	 * amount, and the tax id. With detailed taxes and 42 columns the widths are 18, 8, 11 and 5;
	 * without them they are 18, 8, 16 and 0.
	 */
	private void printDoubleLineWithDetailedTaxes(DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer, boolean mustHidePrice) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();

		printer.add(documentLine.getProductName(), totalCols, Alignment.LEFT, normalFormat);

        if (!documentLine.isComment) {
			String productUnits=documentLine.getProductUnits();

			String unitPrice=(mustHidePrice)?"":" x "+documentLine.getProductPrice();

			String subtotalColumnTotalAmount, lastDetailedTaxAbreviation;
			boolean isMenuPortugal=dataProvider.isPortugal() && documentLine.isMenu;
			    
			// Portuguese menu lines show no tax id here, because printMenuPortugal prints each
			// component's tax id in its own table.
			if (isMenuPortugal)
				lastDetailedTaxAbreviation = ""; //for menus, there is no tax abreviation
			else
				lastDetailedTaxAbreviation = documentLine.getLineTaxId();
			
			int totalAmountWidth=((dataProvider.useDetailedTaxes)?11:16);
			int detailedTaxesLeftMargin=((dataProvider.useDetailedTaxes)?5:0);

			int totalSubtotalColumns= totalCols-detailedTaxesLeftMargin-totalAmountWidth - 8;
			
			subtotalColumnTotalAmount = (mustHidePrice || documentLine.getLineBrutAmount()==null)?"":documentLine.getLineBrutAmount();
			
			if (dataProvider.isBelgium) subtotalColumnTotalAmount += documentLine.getLetterForBelgium();

			printFourValueRow(productUnits+unitPrice, "", subtotalColumnTotalAmount, lastDetailedTaxAbreviation, totalSubtotalColumns, 8, totalAmountWidth, detailedTaxesLeftMargin,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
		}
	}

	/**
	 * Each charge or discount row is indented 2 columns per modifier level through an empty cell,
	 * and a quantity other than 1 is prefixed using "#.##", so 0.5 becomes "0.5x ". With 42
	 * columns at level 1, the name gets 28 - 2 = 26 and the amount 14.
	 */
	private void printChargesDiscounts (DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
		int totalCols=printer.getTotalNumCols();

        if (dataProvider.useDetailedTaxes)
        	totalCols = totalCols - (dataProvider.isDocumentClosed()?5:0);

        int leftDivision=totalCols/3;
        int partialWeight=totalCols%3;

        String lineName;
        String amount;

        for(DataProviderDocLineValue item:documentLine.getChargesDiscounts()){

			int indentationSize=item.getModifierLvl()*2;
			double units=item.getProductUnitsDouble();
			lineName = (units!=1.0)?new DecimalFormat("#.##").format(units)+"x ":"";
			lineName += item.getProductName();
            amount = (dataProvider.mustHidePrice())?"":item.getLineAmount();

            printer.add("",indentationSize,Alignment.LEFT,normalFormat);

            printTwoValueRow(lineName, amount, leftDivision*2+partialWeight-indentationSize, leftDivision ,printer);
		}
    }

	/**
	 * Modifiers are listed with the same indentation and widths as printChargesDiscounts, skipping
	 * those the provider excludes. Each modifier's own modifiers follow it through recursion and
	 * are indented by their own level.
	 */
	private void printModifiers (DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();

        if (dataProvider.useDetailedTaxes)
        	totalCols = totalCols - (dataProvider.isDocumentClosed()?5:0);

        int leftDivision=totalCols/3;
        int partialWeight=totalCols%3;

		String modifierName;
		String amount;

		for(DataProviderDocLineValue modifier:documentLine.getModifiers()){
            if (dataProvider.isDontPrintModifiers(modifier)) continue;

			int indentationSize=modifier.getModifierLvl()*2;
			double units=modifier.getProductUnitsDouble();
			modifierName = (units!=1.0)?new DecimalFormat("#.##").format(units)+"x ":"";
			modifierName = modifierName + modifier.getProductName();
			amount = (dataProvider.mustHidePrice())?"":modifier.getLineAmount();

			printer.add("",indentationSize,Alignment.LEFT,normalFormat);

			printTwoValueRow(modifierName, amount, leftDivision*2+partialWeight-indentationSize, leftDivision ,printer);

			if(modifier.hasModifiers()) {
				printModifiers (dataProvider, modifier ,printer);
			}
		}
	}

	/**
	 * Always prefixes the quantity, "1x " included, and leaves the amount empty. Unlike
	 * printModifiers it does not recurse, so only one level of children is printed per call.
	 */
	private void printModifiersWithoutPrice (DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();

        if (dataProvider.useDetailedTaxes)
        	totalCols = totalCols - (dataProvider.isDocumentClosed()?5:0);

        int leftDivision=totalCols/3;
        int partialWeight=totalCols%3;

		String modifierName;
		String amount;

		for(DataProviderDocLineValue modifier:documentLine.getModifiers()){
			int indentationSize=modifier.getModifierLvl()*2;
			double units=modifier.getProductUnitsDouble();
			modifierName = (new DecimalFormat("#.##").format(units))+"x ";
			modifierName = modifierName + modifier.getProductName();
			amount = "";

			printer.add("",indentationSize,Alignment.LEFT,normalFormat);

			printTwoValueRow(modifierName, amount, leftDivision*2+partialWeight-indentationSize, leftDivision ,printer);
		}
	}

	/**
	 * Portuguese menu layout. First the detailed-tax double line, then "Inc." rows for up to two
	 * levels of modifiers with non-empty amounts, then the aggregate discount. Last comes a
	 * component table between two dotted separators: weighted units x price in 10 columns, the
	 * name, the amount in 8, and the tax id in 5.
	 */
	private void printMenuPortugal(DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
		printDoubleLineWithDetailedTaxes(dataProvider, documentLine, printer, dataProvider.mustHidePrice());

		int totalCols = printer.getTotalNumCols();
		
		// first level of menu modifiers
		for(DataProviderDocLineValue parentModifier:documentLine.getModifiers()){
			// The "Inc." rows use totalCols - 13 for the name and 8 for the amount, leaving the
			// last 5 columns blank, in line with the tax-id column below.
			if (!parentModifier.getLineAmount().isEmpty())
				printTwoValueRow("  Inc. " + parentModifier.getProductName(), parentModifier.getLineAmount(), totalCols - 8 - 5, 8, printer);

            // second level of children for first level modifier
            if (parentModifier.hasModifiers()) {
                for(DataProviderDocLineValue modifier :parentModifier.getModifiers()){
                    if (modifier.getLineAmount().isEmpty())
                        continue;
                    printTwoValueRow("  Inc. " + modifier.getProductName(), modifier.getLineAmount(), totalCols - 8 - 5, 8, printer);
                }
            }
		}

		if (documentLine.getLineDiscountDouble()!=0.0 && !dataProvider.mustHidePrice()) {
			printAggregateDiscount(dataProvider, documentLine, printer);
		}

        int columnWeight1=totalCols-10-8-5;
		// The separator is two spaces followed by middle dots for the rest of the width, so its
		// length equals the printer width.
		String separator = StringUtils.repeat(" ", 2) + StringUtils.repeat("·", totalCols - 2);
		printer.add(separator, totalCols, Alignment.LEFT, normalFormat);
		
		for(DataProviderDocLineValue modifier:documentLine.getModifiers()){
            printFourValueRow(modifier.getweightedUnitsXPrice(), " " + modifier.getProductName(), modifier.getWeightedAmount(), modifier.getMenuComponentTaxId(),
                    10, columnWeight1, 8, 5, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
            if(modifier.hasModifiers()) {
                printModifiersWithoutPrice (dataProvider, modifier, printer);
            }
		}

		printer.add(separator, totalCols, Alignment.LEFT, normalFormat);
    }

	/**
	 * With detailed taxes, a closed document keeps a last 5-column cell; with 42 columns that
	 * gives 24, 13 and 5. Without detailed taxes there are two cells, two-thirds and one-third
	 * plus the remainder.
	 */
	private void printAggregateDiscount(DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
    	int totalCols=printer.getTotalNumCols();

		//Textual description for the line discount
		String reasonName;
		
		if (documentLine.getLineDiscountReasonName().isEmpty())
			reasonName=MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId());
		else
			reasonName=documentLine.getLineDiscountReasonName();
		
		String lineDiscInfo=documentLine.isDiscountByAmount() ?
				(dataProvider.isTaxIncluded() ? ("  " + reasonName + " " + documentLine.getLineDiscountAmount()) :
						("  " + reasonName + " " + documentLine.getLineDiscountWithoutTaxes())) :
				("  " + reasonName + " " + documentLine.getLineDiscount());

		String lineAmountDiscInfo=documentLine.getLineDiscountAmount();

		if(dataProvider.useDetailedTaxes){
        	int rightMostExtraColumn = dataProvider.isDocumentClosed()?5:0;
        	int subtotalColumns=totalCols-rightMostExtraColumn;
			int subtotalColumnWeight=subtotalColumns/3;
			int columnWeight1=2*subtotalColumnWeight;
			int columnWeight2 = subtotalColumnWeight +(subtotalColumns%3);

			printThreeValueRow(lineDiscInfo, lineAmountDiscInfo,"",	columnWeight1, columnWeight2, rightMostExtraColumn,
					Alignment.LEFT, Alignment.RIGHT, Alignment.LEFT, normalFormat, normalFormat, normalFormat, printer);
		}
		else{
			int subtotalColumnWeight=totalCols/3;
			int columnWeight1=2*subtotalColumnWeight;
			int columnWeight2 = subtotalColumnWeight + (totalCols%3);

			printTwoValueRow(lineDiscInfo, lineAmountDiscInfo, columnWeight1, columnWeight2, Alignment.LEFT, Alignment.RIGHT,
					normalFormat, normalFormat, printer);
		}

	}

	/**
	 * Prints the totals block: subtotal, service charge, discount, taxes, rounding, total, other
	 * currencies, tips and payments. It is skipped for cash transactions, hidden prices or a
	 * missing document header. Transfers, inventories, Angola, Ecuador and Honduras use their own
	 * routines; everything else follows the tax-included or tax-excluded branch.
	 */
	private void printSubtotal(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if (!dataProvider.isCashTransaction() && !dataProvider.mustHidePrice() && dataProvider.hasDocumentHeader()) {
				//Print a Delivery Note line
				if ((dataProvider.getDocument().getDocumentKind() == 19) && !dataProvider.isPriceListValorated) {
					TransferPrinting.printSubTotal(this, dataProvider, printer);
				} else if ((dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) && !dataProvider.isPriceListValorated) {
					InventoryPrinting.printSubTotal(this, dataProvider, printer);
				} else {
					if (dataProvider.isAngola) {
						DocumentPrintingAngola.printSubTotal(this, dataProvider, printer);
					} else if (dataProvider.isEcuador) {
						DocumentPrintingEcuador.printSubTotal(this, dataProvider, printer);
					} else if (dataProvider.isHonduras()) {
						// Honduras adds a blank line only when there is no discount, because
						// printDocumentLines already added one before the discount. The footer is
						// printed only once the document is closed.
						try {
							if (!dataProvider.hasDiscount())
								printer.addEmptyLine(' ');
							printer.add(dataProvider.getProductsCount(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						} catch (MalformedLineException e) {
							handleMalformedException(e);
						}
						printer.addEmptyLine('-');
						DocumentPrintingHonduras.printSubTotal(this, dataProvider, printer);
						printTotalNetWritted(dataProvider, printer);
						printPaymentMeans(dataProvider, printer);
						if (dataProvider.isDocumentClosed())
							DocumentPrintingHonduras.printFooter(this,dataProvider,printer);
					} else {
						if (dataProvider.isFrance && dataProvider.isHospitalyTiquetWithoutDetail()) {
							String covers = dataProvider.getCovers();
							if(covers.length() > 0) {
								printer.addEmptyLine(' ');
								printer.add(covers, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
							}
						}

						if(!dataProvider.isTaxIncluded()) {
							printer.addEmptyLine(' ');
							printer.add(dataProvider.getTaxNotIncludedLiteral(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}

						printer.addEmptyLine('-');
						boolean isTaxIncluded = dataProvider.isTaxIncluded();
						boolean hasServiceCharge = dataProvider.hasServiceCharge();
						boolean documentHasDiscount = dataProvider.hasDiscount();
						boolean hasProductDeposits = dataProvider.hasProductDepositLines();
						boolean hasPaymentMeanChargeDiscount = (dataProvider.getPaymentMeanChargeDiscountsList().size() > 0);

						// A subtotal row appears only when something sits between the line sum and
						// the total: taxes excluded, a discount, a service charge, or payment-mean
						// charges and discounts.
						if(!isTaxIncluded || documentHasDiscount || hasServiceCharge || hasPaymentMeanChargeDiscount){
							printSubtotalSection(dataProvider, printer);
						}

						// The service charge is printed either before or after the discount, as
						// the provider chooses; the two checks are exclusive, so it appears once.
						if (hasServiceCharge && dataProvider.isServChrgBeforeDiscount())
							printServiceCharge(dataProvider, printer);

						if (documentHasDiscount)
							printDiscount(dataProvider, printer);

						if (hasServiceCharge && !dataProvider.isServChrgBeforeDiscount())
							printServiceCharge(dataProvider, printer);

						if(isTaxIncluded) {
							// On a French invoice that includes taxes, the line subtotal and the
							// total taxes are printed before the total.
							if (dataProvider.isFrance && dataProvider.isInvoice()) { //subtotal just of the lines in the invoice
								printSubtotalForFranceInvoices(dataProvider, printer);
								//IVA
								printTotalTaxes(dataProvider, printer);
							}

							printPaymentMeanChargeDiscounts(dataProvider, printer);
							printRounding(dataProvider, printer);
							//Product Deposits for POS documents
							if (hasProductDeposits && (hasServiceCharge || documentHasDiscount || hasPaymentMeanChargeDiscount))
								printProductDepositNotApplicable(dataProvider, printer);
							printTotalNet(dataProvider, printer);

							if (dataProvider.isSubTotal() )
								printTotalNetWithOtherCurrencies (dataProvider, printer);
							if(!dataProvider.getTotalNetWithOtherCurrency().isEmpty())
								printTotalNetWithOtherCurrencyAndExchangeRate (dataProvider,printer);

							// An automatic tip replaces the payment means with the tip and "total
							// to pay" rows.
							if (dataProvider.printSubtotalAutomaticTip())
								printSubtotalAutomaticTip (dataProvider, printer);
							else {
								printPaymentMeans(dataProvider, printer);
							}

							if(dataProvider.printSpaceToDefineTip())
								printSpaceToDefineTip(dataProvider, printer);
							if(dataProvider.printSuggestedTip())
								printSuggestedTip(dataProvider, printer);

							// French subtotal documents never get the tax detail table.
							boolean cannotPrintIva = (dataProvider.isFrance && dataProvider.isSubTotal());

							if ((dataProvider.hasTaxes() || dataProvider.hasChargeDiscounts()) && !cannotPrintIva && !dataProvider.dontPrintReceiptTaxes())
								printTaxesDetail(dataProvider, printer);
						} else {
							printPaymentMeanChargeDiscounts(dataProvider, printer);
							if (dataProvider.hasTaxes()){
								if (dataProvider.useDetailedTaxes) {
									boolean cannotPrintIva = (dataProvider.isFrance && dataProvider.isSubTotal());

									if(!cannotPrintIva) {
										printTotalTaxes(dataProvider, printer);
									}
								}
								else
									printTaxes(dataProvider, printer);
							}

							if (dataProvider.hasChargeDiscounts())
								printChargeDiscounts(dataProvider, printer);

							printRounding(dataProvider, printer);
							//Product Deposits for POS documents
							if (hasProductDeposits && (hasServiceCharge || documentHasDiscount || hasPaymentMeanChargeDiscount))
								printProductDepositNotApplicable(dataProvider, printer);
							printTotalNet(dataProvider,printer);

							if (dataProvider.isSubTotal() )
								printTotalNetWithOtherCurrencies (dataProvider, printer);
							if(!dataProvider.getTotalNetWithOtherCurrency().isEmpty())
								printTotalNetWithOtherCurrencyAndExchangeRate (dataProvider,printer);

							if (dataProvider.printSubtotalAutomaticTip())
								printSubtotalAutomaticTip (dataProvider, printer);
							else if (!dataProvider.isSubTotal()) {
								printPaymentMeans(dataProvider, printer);
							}

							if (dataProvider.printSpaceToDefineTip())
								printSpaceToDefineTip(dataProvider, printer);
							if (dataProvider.printSuggestedTip())
								printSuggestedTip(dataProvider,printer);

							// The tax-excluded detail table needs detailed taxes and a closed
							// document.
							if (dataProvider.hasTaxes() && dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed() && !dataProvider.dontPrintReceiptTaxes())
                                printTaxesDetailExcluded(dataProvider, printer);
						}

						// The Colombia footer is printed for any closed document that uses
						// resolution numbers, except on Ecuador.
						if (dataProvider.useResolutionNumbers && dataProvider.isDocumentClosed() &&!dataProvider.isEcuador)
							DocumentPrintingColombia.printFooter(this,dataProvider,printer);

					}
				}

				//Print the warehouses of inventories and transfer delivery notes
				if ((dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) && dataProvider.isPriceListValorated) {
					InventoryPrinting.printWarehouse(this, dataProvider, printer);
				} else if ((dataProvider.getDocument().getDocumentKind() == 19) && dataProvider.isPriceListValorated) {
					TransferPrinting.printWarehouses(this, dataProvider, printer);
				}

				//User defined fields for the Subtotal document
				if (dataProvider.isUsingFiscalPrinter){
					for (DynamicTable currentDynamicTable : dataProvider.getSubtotalDynamicTable()){
						List<DynamicField> availableDynamicFields = currentDynamicTable.getAvailableFields();
						if (availableDynamicFields.size()>0)
							for (DynamicField currentDynamicField : availableDynamicFields)
								if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint()&& !currentDynamicField.getValueText().equals(""))
									printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
					}
				}
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * All single-amount total rows share this split: one-third of the width plus the remainder
	 * plus 8 on the left, the rest on the right. With 42 columns that is 22 and 20, so the amounts
	 * line up with the subtotal, tax, service, discount, deposit and rounding rows.
	 */
	private void printSubtotalForFranceInvoices(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		int totalCols= printer.getTotalNumCols();
		int subtotalColumnWeight=totalCols/3;
		int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
		int rightDivision = totalCols-leftDivision;

		printTwoValueRow(MsgCloud.getMessage("Subtotal", dataProvider.getDocumentLanguageId()),
				dataProvider.getSubtotalForFranceInvoices(), leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}

	private void printSubtotalSection(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		int totalCols= printer.getTotalNumCols();
		int subtotalColumnWeight=totalCols/3;
		int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
		int rightDivision = totalCols-leftDivision;

		printTwoValueRow(dataProvider.getSubtotalLiteral(),
				dataProvider.getSubtotalAmount(), leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}

	/**
	 * The French line-discount total uses a 20-column amount and a blank 5-column cell on the
	 * right; the label takes totalCols - 25.
	 */
	private void printTotalLineDiscountsFrance(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		int totalCols=printer.getTotalNumCols();
		String lineDiscountTotal = dataProvider.getTotalLineDiscounts();
		printer.addEmptyLine('-');
		int textWithLeft = totalCols-5-20;
		printThreeValueRow(dataProvider.getTotalDiscountLiteral(), lineDiscountTotal, "",textWithLeft, 20, 5, Alignment.LEFT,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
	}
	
    private void printTotalTaxes(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int subtotalColumnWeight=totalCols/3;
        int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
        int rightDivision = totalCols-leftDivision;

		printTwoValueRow(dataProvider.getTaxesLiteral(),
                dataProvider.getTotalTaxesAmount(), leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}
	
	private void printServiceCharge(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int subtotalColumnWeight=totalCols/3;
        int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
        int rightDivision = totalCols-leftDivision;

		printTwoValueRow(dataProvider.getServiceChargeLiteral(),
                dataProvider.getServiceChargeAmount(), leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}

	private void printDiscount(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int subtotalColumnWeight=totalCols/3;
        int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
        int rightDivision = totalCols-leftDivision;

		printTwoValueRow(dataProvider.getDiscountLiteral(),
                dataProvider.getDiscountAmount(), leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}
	
	private void printProductDepositNotApplicable (DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int subtotalColumnWeight=totalCols/3;
        int leftDivision = subtotalColumnWeight + (totalCols%3) + 8;
        int rightDivision = totalCols-leftDivision;

		printTwoValueRow(dataProvider.getProductDepositNotApplicableLiteral(),
                "", leftDivision, rightDivision, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
	}

	/**
	 * Hungarian tax table. Columns are passed in the order LeftFirst, LeftNext, RightFirst,
	 * RightNext; with 40 columns that is 8, 12, 10 and 8. It prints a header, a dashed line, and
	 * one row per tax with tag, base, amount and total.
	 */
	private void printTaxesDetailHungary(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {

		printer.addEmptyLine(' ');
		int totalCols=printer.getTotalNumCols();

        int columnWeight=totalCols/4;
        int columnWeightLeftFirst = columnWeight-2;
        int columnWeightRightFirst = columnWeight;
        int columnWeightLeftNext = columnWeight+2;
        int columnWeightRightNext = columnWeight-2+(totalCols%4);

		String taxIncludedLiteral=dataProvider.getTaxIncludedLiteral();
        String baseLiteral=dataProvider.getBaseLiteral();
        String quoteLiteral=dataProvider.getQuoteLiteral();
        String totalLiteral=dataProvider.getTotalLiteral();

		printFourValueRow(taxIncludedLiteral, baseLiteral ,quoteLiteral, totalLiteral, columnWeightLeftFirst, columnWeightLeftNext, columnWeightRightFirst, columnWeightRightNext,
				Alignment.LEFT,	Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
		printer.addEmptyLine('-');

		for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
            String tag=taxInfo.getTag();
            String base=taxInfo.getBase();
            String amount=taxInfo.getAmount();
			String totals=taxInfo.getTotal();

			printFourValueRow(tag, base, amount, totals, columnWeightLeftFirst, columnWeightLeftNext, columnWeightRightFirst, columnWeightRightNext,
					Alignment.LEFT,	Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
		}

	}

	/**
	 * Tax rows without a header, used by the tax-excluded branch. Hungary uses one wide column and
	 * three of width/4 - 5. Belgium puts the letter first. The default gives a 42-column printer
	 * cells of 22, 10 and 10.
	 */
	private void printTaxes(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		if (dataProvider.isHungary) {
			int totalCols=printer.getTotalNumCols();

			int columnWeight=totalCols/4;
			int columnWeightLeft = (columnWeight) + (totalCols%4) + 8;
			int columnWeightRight = columnWeight - 5;

			for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
				String tag=taxInfo.getTag();
				String base=taxInfo.getBase();
				String amount=taxInfo.getAmount();
				String total = taxInfo.getTotal();

				printFourValueRow(tag, base, amount, total, columnWeightLeft, columnWeightRight, columnWeightRight, columnWeightRight,
						Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat,	normalFormat, normalFormat, printer);
			}
		}
		else if (dataProvider.isBelgium) {
            int totalCols = printer.getTotalNumCols();
            int columnWeight=totalCols/4;

            // With 48 columns the Belgian widths are 2, 19, 13 and 14; at 40 columns the letter
            // cell becomes 0.
            int columnWeightLetter = columnWeight - 10;
            int columnWeightTotal = columnWeight + 7;
            int columnWeightBasedOnTax = columnWeight + 1;
            int columnWeightTax = columnWeight + 2;

			for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
				String letter = taxInfo.getLetterForBelgium().trim();
				String tag=taxInfo.getTag();
				String base=taxInfo.getBase();
				String amount=taxInfo.getAmount();

				printFourValueRow(letter, tag, base, amount, columnWeightLetter, columnWeightTotal, columnWeightBasedOnTax, columnWeightTax,
						Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat,	normalFormat, normalFormat, printer);
			}
		} else  {
			int totalCols=printer.getTotalNumCols();

			int columnWeight=totalCols/3;
			int columnWeightLeft = (columnWeight) + (totalCols%3) + 8;
			int columnWeightRight = columnWeight - 4;

			for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
				String tag=taxInfo.getTag();
				String base=taxInfo.getBase();
				String amount=taxInfo.getAmount();

				printThreeValueRow(tag, base, amount, columnWeightLeft, columnWeightRight, columnWeightRight, Alignment.RIGHT, Alignment.RIGHT,
						Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
			}
		}
	}

	/**
	 * Tax detail for tax-excluded documents: a header row, one row per tax, and a totals row, in
	 * thirds (14, 14, 14 for 42 columns). Portugal left-aligns the tag and adds an exemption line
	 * when a code or reason exists.
	 */
	private void printTaxesDetailExcluded(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		if (dataProvider.isFrance){
			printTaxesDetailFrance(dataProvider, printer);
		} else {
			printer.addEmptyLine(' ');
			int totalCols=printer.getTotalNumCols();
			int columnWeight=totalCols/3;
            int columnWeightLeft = columnWeight;
            int columnWeightQuote = columnWeight + (totalCols%3);

			String taxLiteral=dataProvider.getTaxLiteral();
            String baseLiteral=dataProvider.getBaseLiteral();
            String quoteLiteral=dataProvider.getQuoteLiteral();

            printThreeValueRow(taxLiteral, baseLiteral, quoteLiteral, columnWeightLeft, columnWeightLeft, columnWeightQuote,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
			printer.addEmptyLine('-');

			for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
                String tag=taxInfo.getTag();
                String base=taxInfo.getBase();
                String amount=taxInfo.getAmount();

                if (dataProvider.isPortugal()) {
					printThreeValueRow(tag, base, amount, columnWeightLeft, columnWeightLeft, columnWeightQuote, Alignment.LEFT, Alignment.RIGHT,
							Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
					if(taxInfo.getExemptCode().isEmpty() && taxInfo.getExemptReason().isEmpty())
						continue;
					printer.add(" " + taxInfo.getExemptCode() + " : " + taxInfo.getExemptReason(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
				} else
                    printThreeValueRow(tag, base, amount, columnWeightLeft, columnWeightLeft, columnWeightQuote, Alignment.RIGHT, Alignment.RIGHT,
                            Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
			}

			printer.addEmptyLine('-');

			String totalLiteral=dataProvider.getTotalLiteral();
            String baseAmount=dataProvider.getTotalBaseAmount();
            String taxAmount=dataProvider.getTotalTaxesAmount();

            printThreeValueRow(totalLiteral, baseAmount, taxAmount, columnWeightLeft, columnWeightLeft, columnWeightQuote,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
		}
	}
	
	/**
	 * Charge and discount rows use the same widths as the default tax rows in printTaxes, so their
	 * amounts line up.
	 */
	private void printChargeDiscounts(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		int totalCols=printer.getTotalNumCols();

		int columnWeight =  totalCols/3;
		int columnWeightLeft = (columnWeight) + (totalCols%3) + 8;
		int columnWeightRight = columnWeight - 4;

		for (DataProviderChargeDiscount chargeDisc:dataProvider.getChargeDiscounts()) {
			String cDescription=chargeDisc.getDescription();
			String cBaseAmount=chargeDisc.getBaseAmount();
			String cNetAmount=chargeDisc.getNetAmount();

			printThreeValueRow(cDescription, cBaseAmount, cNetAmount, columnWeightLeft, columnWeightRight, columnWeightRight, Alignment.LEFT, Alignment.RIGHT,
					Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
		}
	}
	
	/**
	 * Lists the applied offers with units in 7 columns, the name in the middle and the discounted
	 * amount in 10. Total savings, when non-empty, follow between '=' lines: a 24-column label and
	 * a big-size amount.
	 */
	private void printOffers(DocumentDataProvider dataProvider, PrinterManager printer) {
		try
		{
			if (dataProvider.hasOffers())
			{
				printer.addEmptyLine(' ');
				int columWeight = printer.getTotalNumCols() - 7 - 10;

				printer.add(MsgCloud.getMessage("AppliedOffers", dataProvider.getDocumentLanguageId()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
				
				for (DataProviderOffer offer : dataProvider.getOffers())
				{
					printThreeValueRow (offer.getUnits(), offer.getOfferName(), offer.getDiscountedAmount(), 7, columWeight, 10, Alignment.RIGHT, 
							Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
				}
				
				//Print the total savings if exist
				String totalSavings = dataProvider.getTotalSavings();
				if (totalSavings != null && !totalSavings.isEmpty())
				{
					printer.addEmptyLine('=');
					printTwoValueRow (MsgCloud.getMessage("TotalSavings").toUpperCase(), dataProvider.getTotalSavings(), 24, printer.getTotalNumCols() - 24, Alignment.LEFT, Alignment.RIGHT,  normalFormat, bigSizeFormat, printer);
					printer.addEmptyLine('=');				
				}
			}	
		}
		catch (MalformedLineException e)
		{
			handleMalformedException(e);
		}
	}
	
    /**
     * Tax detail for tax-included documents. France and Hungary use their own tables. The default
     * uses thirds: with 42 columns the cells are 19, 11 and 12. Belgium uses quarters with a
     * letter column: with 48 columns that is 2, 19, 14 and 13.
     */
    private void printTaxesDetail(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        if (dataProvider.isFrance){
        	printTaxesDetailFrance(dataProvider, printer);
		}
        else {
			if (dataProvider.isHungary) {
                printTaxesDetailHungary(dataProvider, printer);
            }
			else {

				printer.addEmptyLine(' ');
				int totalCols=printer.getTotalNumCols();
				int columnWeight =  totalCols/3;
				int partialWeight = totalCols%3;

				String taxIncludedLiteral = dataProvider.getTaxIncludedLiteral();
				String baseLiteral = dataProvider.getBaseLiteral();
				String quoteLiteral = dataProvider.getQuoteLiteral();

				if (dataProvider.isBelgium) {
					columnWeight =  totalCols/4;
					partialWeight = totalCols%4;
				}

				int columnWeightLeft = columnWeight + 5;
				int columnWeightRight = columnWeight - 3;
				int columnWeightRightAdded = columnWeight - 2 + partialWeight;

				//Belgian columns: letter, tag, base and amount
				int columnWeightLetter = columnWeight - 10;
				int columnWeightTag = columnWeight + 7;
				int columnWeightBase = columnWeight + 2;
				int columnWeightAmount = columnWeight + partialWeight + 1;

				if (dataProvider.isBelgium) {
					printFourValueRow("", taxIncludedLiteral, baseLiteral, quoteLiteral, columnWeightLetter, columnWeightTag, columnWeightBase, columnWeightAmount,
							Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat,	normalFormat, normalFormat, printer);

				} else {
					printThreeValueRow(taxIncludedLiteral, baseLiteral, quoteLiteral, columnWeightLeft, columnWeightRight,
							columnWeightRightAdded, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat,
							normalFormat, printer);

				}
				printer.addEmptyLine('-');

				for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
					String tag = taxInfo.getTag();
					String base = taxInfo.getBase();
					String amount = taxInfo.getAmount();

					if (dataProvider.isPortugal()) {
						printThreeValueRow(tag, base, amount, columnWeightLeft, columnWeightRight, columnWeightRightAdded,
								Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
						if (!taxInfo.getExemptCode().isEmpty() || !taxInfo.getExemptReason().isEmpty())
							printer.add(" " + taxInfo.getExemptCode() + " : " + taxInfo.getExemptReason(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
					} else if (dataProvider.isBelgium) {
						String letterForBelgium = taxInfo.getLetterForBelgium().trim();
						printFourValueRow(letterForBelgium, tag, base, amount, columnWeightLetter, columnWeightTag, columnWeightBase, columnWeightAmount,
								Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
					}else {
						printThreeValueRow(tag, base, amount, columnWeightLeft, columnWeightRight,
								columnWeightRightAdded, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
					}

					//print dynamic table of the tax
					if (dataProvider.isUsingFiscalPrinter){
						for (DynamicTable currentDynamicTable : taxInfo.getDynamicTables()){
							List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
							if (avaliableDynamicFields.size()>0)
								for (DynamicField currentDynamicField : avaliableDynamicFields)
									if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
										printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}
				// Charges and discounts are appended with the three-column widths in every
				// non-French, non-Hungarian case, Belgium included.
				for (DataProviderChargeDiscount chargeDisc:dataProvider.getChargeDiscounts()) {

					String cDescription=chargeDisc.getDescription();
					String cBaseAmount=chargeDisc.getBaseAmount();
					String cNetAmount=chargeDisc.getNetAmount();

					printThreeValueRow(cDescription, cBaseAmount, cNetAmount, columnWeightLeft, columnWeightRight, columnWeightRightAdded, Alignment.LEFT, Alignment.RIGHT,
							Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
				}
				//Total taxes detail for more than one tax
				if (dataProvider.isPortugal ()) 
					if (dataProvider.getTaxes().size() > 1) {
						printer.addEmptyLine('-');

						String totalLiteral = dataProvider.getTotalLiteral();
						String baseAmount = dataProvider.getTotalBaseAmount();
						String taxAmount = dataProvider.getTotalTaxesAmount();

						printThreeValueRow(totalLiteral, baseAmount, taxAmount, columnWeightLeft, columnWeightRight,
								columnWeightRightAdded, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
					}
			}
		}
    }

    /**
     * French tax table in quarters. With 42 columns the header uses 11, 11, 10 and 10, and the
     * data rows use 12, 10, 10 and 10. A totals row with the net amount is added when there is
     * more than one tax.
     */
    private void printTaxesDetailFrance (DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		printer.addEmptyLine(' ');
		int totalCols= printer.getTotalNumCols();
        int columnWeight =  totalCols/4;
        int partialWeight = totalCols%4;

		int columnWeightLeft = columnWeight +(partialWeight-1);
        int columnWeightRight = columnWeight+1;
        int columnWeightRightAdded = columnWeight;
        int columnWeightRightAdded2 = columnWeight;
		
		String taxLit  = MsgCloud.getMessage("Tax", dataProvider.getDocumentLanguageId());
		String quoteLit = dataProvider.getQuoteLiteral();

		printFourValueRow(taxLit,"Net a payer",quoteLit, "Tot TTC",
				columnWeightLeft, columnWeightRight, columnWeightRightAdded, columnWeightRightAdded2,
                Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
		printer.addEmptyLine('-');

        columnWeightLeft = columnWeight + partialWeight;
        columnWeightRight = columnWeight;

		for (DataProviderTax taxInfo:dataProvider.getTaxes()) {
			String tag = taxInfo.getTag();
			String base = taxInfo.getBase();
			String amount = taxInfo.getAmount();
			String totals = taxInfo.getTotal();

			printFourValueRow(tag, base, amount, totals,
					columnWeightLeft, columnWeightRight, columnWeightRightAdded, columnWeightRightAdded2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat,	normalFormat, normalFormat, normalFormat, printer);

			//print dynamic table of the tax
			if (dataProvider.isUsingFiscalPrinter){
				for (DynamicTable currentDynamicTable : taxInfo.getDynamicTables()){
					List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
					if (avaliableDynamicFields.size()>0)
						for (DynamicField currentDynamicField : avaliableDynamicFields)
							if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
								printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
				}
			}
		}
		//Total taxes detail for more than one tax
		if (dataProvider.getTaxes().size() > 1) {
			printer.addEmptyLine('-');

			String totalLiteral = dataProvider.getTotalLiteral();
			String baseAmount = dataProvider.getTotalBaseAmount();
			String taxAmount = dataProvider.getTotalTaxesAmount();
			String totalNetAmount = dataProvider.getTotalNetAmount();

			printFourValueRow(totalLiteral, baseAmount, taxAmount, totalNetAmount,
					columnWeightLeft, columnWeightRight, columnWeightRightAdded, columnWeightRightAdded2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printer);
		}
    }
    
	/**
	 * With added tips it prints an items and subtotal row, then either blank underscore fields for
	 * a tip and a total to be filled by hand, or the tip amount (when non-empty) and the total
	 * with tips. Otherwise it prints one row: a count (lines for France, products elsewhere), the
	 * total label and the big-size amount.
	 */
	private void printTotalNet(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int columnWeight = totalCols / 3;
        int partialWeight = totalCols % 3;

		if(dataProvider.printTotalWithAddedTips()){
			int columnWeightLeft = columnWeight;
			int columnWeightRight = columnWeight;
			int columnWeightRightAdded = columnWeight + partialWeight;

			String items = dataProvider.getProductsCount();
			String subtotal = dataProvider.getTotalNetAmount();
			printThreeValueRow(items, "", subtotal, columnWeightLeft, columnWeightRight, columnWeightRightAdded,
					Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
            if(dataProvider.printSuggestedTip()){
                StringBuilder sb = new StringBuilder();
                // The underscores are one shorter than the amount column, so 42 columns give 13
                // underscores in a 14-column cell.
                for(int i = 0; i < columnWeightRightAdded - 1; ++i){
                    sb.append('_');
                }
                String additionalTip = dataProvider.getTipLiteral(); //Additional Tip
				printThreeValueRow("", additionalTip, sb.toString(), columnWeightLeft, columnWeightRight, columnWeightRightAdded,
                        Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
				printThreeValueRow("", dataProvider.getTotalLiteral(), sb.toString(), columnWeightLeft, columnWeightRight, columnWeightRightAdded,
                        Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, printer);
			} else{
                if (!dataProvider.getTotalTipsAmount().isEmpty()){
                    String additionalTip = dataProvider.getTipLiteral(); //Additional Tip
                    String tipAmount = dataProvider.getTotalTipsAmount();
					printThreeValueRow("", additionalTip, tipAmount, columnWeightLeft, columnWeightRight, columnWeightRightAdded,
                            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
                }
                String amount = dataProvider.getTotalWithAddedTipsAmount();
				printThreeValueRow("", dataProvider.getTotalLiteral(), amount, columnWeightLeft, columnWeightRight, columnWeightRightAdded,
						Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, printer);
            }
		}else{
            String leftText = dataProvider.isFrance ? dataProvider.getLinesCount():dataProvider.getProductsCount();
            String rightText = dataProvider.getTotalLiteral();
            String amount = dataProvider.getTotalNetAmount();

				printThreeValueRow(leftText, rightText, amount, columnWeight, columnWeight, columnWeight + partialWeight,
						Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, bigSizeFormat, printer);
		}
    }
	
	private void printTotalNetWithOtherCurrencies(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			if(!dataProvider.getTotalNetWithOtherCurrencies().isEmpty()){
				List<String> totalNetsWithOtherCyrrencies = dataProvider.getTotalNetWithOtherCurrencies();
				List<String> totalNetsWithOtherCyrrenciesLiteral = dataProvider.getTotalWithOtherCurrenciesLiteral();
				// Amounts and labels are paired by index, so when the two lists differ in size
				// nothing is printed at all.
				if(totalNetsWithOtherCyrrencies.size() == totalNetsWithOtherCyrrenciesLiteral.size()){
					addLineSpace(printer);
					for (int i = 0; i < totalNetsWithOtherCyrrencies.size(); i++) {
						printTotalNetWithOtherCurrency(totalNetsWithOtherCyrrenciesLiteral.get(i), totalNetsWithOtherCyrrencies.get(i), printer);
					}
				}
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	//Print Document 's total net amount with other currency and the exchange rate
	private void printTotalNetWithOtherCurrencyAndExchangeRate(DocumentDataProvider dataProvider, PrinterManager printer) {
		try{
			if (!dataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
				String totalWithOtherCurrency = dataProvider.getTotalNetWithOtherCurrency();
				String totalWithOtherCurrencyLiteral = dataProvider.getTotalWithOtherCurrencyLiteral();
				printTotalNetWithOtherCurrency(totalWithOtherCurrencyLiteral, totalWithOtherCurrency, printer);

				String exchangeRate = dataProvider.getExchangeRate();
				printExchangeRate(exchangeRate, printer);
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}

	}

	//Print the exchange rate after an empty line
	private void printExchangeRate (String exchangeRate, PrinterManager printer) throws MalformedLineException {
		int totalCols = printer.getTotalNumCols();
		addLineSpace(printer);
		printer.add(exchangeRate, totalCols, Alignment.LEFT, boldFormat);
	}

	private void addLineSpace(PrinterManager printer) {
		printer.addEmptyLine(' ');
	}
	
	private void addEmptyLines(PrinterManager printer, int lines) {
		for (int i = 0; i < lines; i++) {
			printer.addEmptyLine(' ');
		}
	}

	//Print Document 's total net amount with other currency
	private void printTotalNetWithOtherCurrency(String totalWithOtherCurrencyLiteral, String totalWithOtherCurrency, PrinterManager printer ) throws MalformedLineException {
		int totalCols=printer.getTotalNumCols();
		int textWidthLeft=2*(totalCols/3);
		int textWidthRight=(totalCols/3)+(totalCols%3);

		printTwoValueRow(totalWithOtherCurrencyLiteral, totalWithOtherCurrency, textWidthLeft, textWidthRight,
				Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, printer);
	}
	
	/**
	 * The total written in words comes after a dashed line and is wrapped by words to the printer
	 * width.
	 */
	private void printTotalNetWritted(DocumentDataProvider dataProvider, PrinterManager printer)
			throws MalformedLineException {
		printer.addEmptyLine('-');
		String sentence = dataProvider.totalNetWrittenAmount();

		String[] lines = StringUtils.splitByLengthAndWords(sentence, printer.getTotalNumCols());
		for (String sentenceLine : lines) {
			printer.add(sentenceLine, printer.getTotalNumCols(), Alignment.LEFT,
					normalFormat);
		}

	}

	private void printRounding(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		if(dataProvider.hasTotalRounding()){
            int totalCols=printer.getTotalNumCols();
            int columnWeight = totalCols / 3;
            int partialWeight = totalCols % 3;

            int columnWeightLeft = columnWeight + partialWeight + 8;
            int columnWeightRight = totalCols - columnWeightLeft;

			String roundingLiteral = dataProvider.getRoundingLiteral();
			String roundingAmount = dataProvider.getRoundingAmount();
            printTwoValueRow(roundingLiteral, roundingAmount, columnWeightLeft, columnWeightRight, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
		}
	}
	
	/**
	 * One row per payment-mean charge or discount: the key takes two-thirds plus the remainder and
	 * the value one-third.
	 */
	private void printPaymentMeanChargeDiscounts(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftWeight=totalCols/3;
        int partialWeight=totalCols%3;
        DataProviderKeyValue paymentMCDiscountValue;

        for (int i=0;i<dataProvider.getPaymentMeanChargeDiscountsList().size();i++) {
            paymentMCDiscountValue = dataProvider.getPaymentMeanChargeDiscountsList().get(i);
            printTwoValueRow(paymentMCDiscountValue.getKey(),paymentMCDiscountValue.getValue(),leftWeight*2+partialWeight,leftWeight,
                    Alignment.RIGHT,Alignment.RIGHT, normalFormat, normalFormat, printer);
            }
    }

    /**
     * Prints the automatic tip with a "+" prefix, then the localized "TotalToPay" row in big size
     * on both sides, between blank lines.
     */
    private void printSubtotalAutomaticTip(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftWeight=totalCols/3;
        int partialWeight=totalCols%3;
        String leftText, rightText;

		printer.addEmptyLine(' ');

        leftText = dataProvider.getAutomaticTipLiteral();
        rightText = "+" + dataProvider.getAutomaticTipAmount();
		printTwoValueRow(leftText,rightText,leftWeight*2,leftWeight+partialWeight,
                Alignment.RIGHT,Alignment.RIGHT, normalFormat, normalFormat, printer);

        leftText = MsgCloud.getMessage("TotalToPay", dataProvider.getDocumentLanguageId());
        rightText = dataProvider.getTotalPlusAutomaticTipAmount();
        printTwoValueRow(leftText,rightText,leftWeight*2,leftWeight+partialWeight,
                Alignment.RIGHT,Alignment.RIGHT, bigSizeFormat, bigSizeFormat, printer);

		printer.addEmptyLine(' ');
    }

    /**
     * Except in Colombia and Paraguay, it prints blank tip and total fields of centerWeight - 1
     * underscores. The tip is labelled "AdditionalTip" when a service charge or tip already
     * exists, and "Tip" otherwise. Every country then gets two dotted lines with four blank lines
     * between them and the right-aligned agreement text.
     */
    private void printSpaceToDefineTip(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
        String leftText, rightText;

        int leftWeight = (printer.getTotalNumCols()/3) + (printer.getTotalNumCols()%3);
        int centerWeight = (printer.getTotalNumCols()/3);
        int rightWeight = centerWeight;

		printer.addEmptyLine(' ');
        if(!dataProvider.isColombia() && !dataProvider.isParaguay()) {

            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < centerWeight - 1; ++i){
                sb.append('_');
            }

            printer.addEmptyLine(' ');
            leftText = ((dataProvider.hasServiceCharge() || dataProvider.existAnyTip())?
                    MsgCloud.getMessage("AdditionalTip",dataProvider.getDocumentLanguageId()):
                    MsgCloud.getMessage("Tip",dataProvider.getDocumentLanguageId())).toUpperCase();
            rightText = sb.toString();
            printThreeValueRow("", leftText, rightText, leftWeight, centerWeight, rightWeight,
                    Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);

            printer.addEmptyLine(' ');
            leftText =  MsgCloud.getMessage("Total", dataProvider.getDocumentLanguageId()).toUpperCase();
            rightText = sb.toString();

            printThreeValueRow("", leftText, rightText, leftWeight, centerWeight, rightWeight,
                    Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
        }
		printer.addEmptyLine(' ');

		printer.addEmptyLine('.');
		addEmptyLines(printer,4);
		printer.addEmptyLine('.');

        String agreeAmountText = MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", dataProvider.getDocumentLanguageId());
        String[] lines = StringUtils.splitByLengthAndWords(agreeAmountText, printer.getTotalNumCols());
        for (String line : lines) {
            printer.add(line, printer.getTotalNumCols(), Alignment.RIGHT, normalFormat);
        }
		printer.addEmptyLine(' ');
    }

    /**
     * Prints up to three suggested-tip percentages, each only when the provider enables it, with
     * the key on the left and the value on the right.
     */
    private void printSuggestedTip(DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {

        int leftWeight = (printer.getTotalNumCols()/3) + (printer.getTotalNumCols()%3);
        int centerWeight = (printer.getTotalNumCols()/3);
        int rightWeight = centerWeight;

		printer.addEmptyLine(' ');
        printer.add(MsgCloud.getMessage("SuggestedTip",dataProvider.getDocumentLanguageId()), printer.getTotalNumCols(),
                Alignment.LEFT, normalFormat);
		printer.addEmptyLine('-');

        if(dataProvider.printTipPercentage1())printThreeValueRow(dataProvider.getTipPercentage1().getKey(), "", dataProvider.getTipPercentage1().getValue(), leftWeight, centerWeight, rightWeight, Alignment.LEFT,Alignment.RIGHT,Alignment.RIGHT,printer);
        if(dataProvider.printTipPercentage2())printThreeValueRow(dataProvider.getTipPercentage2().getKey(), "", dataProvider.getTipPercentage2().getValue(), leftWeight, centerWeight, rightWeight, Alignment.LEFT,Alignment.RIGHT,Alignment.RIGHT,printer);
        if(dataProvider.printTipPercentage3())printThreeValueRow(dataProvider.getTipPercentage3().getKey(), "", dataProvider.getTipPercentage3().getValue(), leftWeight, centerWeight, rightWeight, Alignment.LEFT,Alignment.RIGHT,Alignment.RIGHT,printer);

		printer.addEmptyLine(' ');
    }

	/**
	 * Prints the payment means when they exist and prices are shown. Colombia and Paraguay put the
	 * name in the middle column. With tips, the tip value goes in the middle and the payment value
	 * on the right. Otherwise the name gets two-thirds of the width. Long names are cut by words
	 * across several rows.
	 */
	private void printPaymentMeans(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
            int totalCols = printer.getTotalNumCols();
            int columnWeight = totalCols / 3;
            int partialWeight = totalCols % 3;
			//Print tendered amount and tips (only when payment mean(s) exist)

			if (dataProvider.hasPaymentMeans() && !dataProvider.mustHidePrice()) {
				String tenderedLiteral = dataProvider.getTenderedLiteral();
				String tipLiteral = dataProvider.getTipLiteral();

				printer.addEmptyLine(' ');
				if (dataProvider.isColombia() || dataProvider.isParaguay())
					printThreeValueRow("", "", tenderedLiteral, columnWeight, columnWeight,
							columnWeight + partialWeight,
							Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
				else if(dataProvider.existAnyTip())
					printThreeValueRow("", tipLiteral, tenderedLiteral, columnWeight, columnWeight,
							columnWeight + partialWeight,
							Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);

				int maxCharacters;
				String leftText, middleText, rightText;
				for (DataProvider3FieldValue paymentMean : dataProvider.getPaymentMeans()) {

					leftText = paymentMean.getField1();
					middleText = paymentMean.getField2();
					rightText = paymentMean.getField3();

					if (dataProvider.isColombia() || dataProvider.isParaguay()) {
						// Long payment-mean names are cut to the column width, at the last space
						// when the cut piece contains one after its first character and does not
						// already end in one. Each
						// piece goes on its own row. With a 14-column width, "Tarjeta de credito"
						// (18 characters) becomes "Tarjeta de" and then " credito". A piece
						// without such a space is cut hard at the width.
						while (leftText.length() > columnWeight) {
							String prevText = leftText.substring(0, columnWeight);
							if(prevText.lastIndexOf(" ") > 0){
								if(!prevText.endsWith(" ")){
									prevText = prevText.substring(0, prevText.lastIndexOf(" "));
								}
							}
							printThreeValueRow("", prevText, "",
									columnWeight, columnWeight, columnWeight + partialWeight,
									Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);

							leftText = leftText.substring(prevText.length());

						}
						printThreeValueRow("", leftText, middleText,
								columnWeight, columnWeight, columnWeight + partialWeight,
								Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);

					} else {
						// This branch needs both a tip in the document and a non-empty third field
						// on this payment; otherwise the wider two-column layout below is used.
						if(dataProvider.existAnyTip() && !rightText.isEmpty() ){
							while (leftText.length() > columnWeight) {
								String prevText = leftText.substring(0, columnWeight);
								if(prevText.lastIndexOf(" ") > 0){
									if(!prevText.endsWith(" ")){
										prevText = prevText.substring(0, prevText.lastIndexOf(" "));
									}
								}
								printThreeValueRow(prevText, "", "",
												columnWeight, columnWeight, columnWeight + partialWeight,
												Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);

								leftText = leftText.substring(prevText.length());
							}
							printThreeValueRow(leftText, rightText, middleText,
											columnWeight, columnWeight, columnWeight + partialWeight,
											Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printer);
						} else {
							// Without tips the name may use twice the column width; with 42
							// columns that is 28 characters before wrapping, and 14 for the
							// amount.
							maxCharacters = columnWeight * 2;
							while (leftText.length() > maxCharacters) {
								String prevText = leftText.substring(0, maxCharacters);
								if(prevText.lastIndexOf(" ") > 0){
									if(!prevText.endsWith(" ")){
										prevText = prevText.substring(0, prevText.lastIndexOf(" "));

									}
								}
								printTwoValueRow(prevText, "",maxCharacters ,columnWeight+partialWeight,
										Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
								leftText = leftText.substring(prevText.length());
							}
							printTwoValueRow(leftText, middleText,maxCharacters ,columnWeight+partialWeight,
									Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
						}
					}

					if (dataProvider.isUsingFiscalPrinter){
						for (DynamicTable currentDynamicTable : paymentMean.dynamicTables){
							List<DynamicField> avaliableDynamicFields = currentDynamicTable.getAvailableFields();
							if (avaliableDynamicFields.size()>0)
								for (DynamicField currentDynamicField : avaliableDynamicFields)
									if (currentDynamicField.getValueText() != null && currentDynamicField.mustPrint() && !currentDynamicField.getValueText().equals(""))
										printer.add(currentDynamicField.getLabel() + ": " + currentDynamicField.getValueText().toString(), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}

				// Costa Rica adds exchange-rate and conversion rows when payments used other
				// currencies. The label gets one-third of the width.
				if (dataProvider.isCostaRica && dataProvider.hasPaymentMeansWithOtherCurrencies){
					printer.addEmptyLine(' ');

					String left = "Tipo cambio", middle= dataProvider.exchangeRateInfo;
					printTwoValueRow(left,middle,columnWeight,columnWeight*2+partialWeight,Alignment.LEFT,Alignment.RIGHT, normalFormat, normalFormat, printer);

					left = "Conversión";       middle = dataProvider.exchangeConversion;
					printTwoValueRow(left,middle,columnWeight,columnWeight*2+partialWeight,Alignment.LEFT,Alignment.RIGHT, normalFormat, normalFormat, printer);
				}
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}
	
	/**
	 * Document kinds 19, 20 and 21 get no QR codes. The deliver QR is also left out for void
	 * document types. The subtotal QR has no cash-transaction check. Each image is followed by two
	 * blank lines.
	 */
	private void printQRs (DocumentDataProvider dataProvider, PrinterManager printer)
	{
		//Don't print the QR codes for delivery notes and inventories.
		if (dataProvider.getDocument().getDocumentKind() == 19 || dataProvider.getDocument().getDocumentKind() == 20 || dataProvider.getDocument().getDocumentKind() == 21) {
			return;
		}

		//Print the QR code
		if (!dataProvider.isCashTransaction() && dataProvider.hasQrCode()){
			printer.addLargeImage(dataProvider.getQrCodeImageInfo());
			addEmptyLines(printer, 2);
		}

		//Print the Deliver QR code
		if (!dataProvider.isCashTransaction() && dataProvider.hasDeliverQRCode() && !DocumentType.isVoid(dataProvider.getDocument().getHeader().documentTypeId)) {
			printer.addLargeImage(dataProvider.getDeliverQRCodeImageInfo());
			addEmptyLines(printer, 2);
		}

		//Print the QR subtotal code
		if (dataProvider.hasSubtotalQRCode()) {
			printer.addLargeImage(dataProvider.getSubtotalQRCodeImageInfo());
			addEmptyLines(printer, 2);
		}

	}

    /**
     * Only document kind 1 gets the EAN13 barcode, and only when the provider has one and builds a
     * non-null image.
     */
    private void printEAN13Barcode(DocumentDataProvider dataProvider, PrinterManager printer) {
        //Only print the EAN13 barcode for ticket documents.
        if (dataProvider.getDocument().getDocumentKind() != 1) {
            return;
        }

        if (!dataProvider.hasEAN13Barcode()) return;

        ImageInfo barcodeImageInfo = dataProvider.getEAN13BarcodeImageInfo();
        if(barcodeImageInfo != null){
            printer.addLargeImage(barcodeImageInfo);
        }
    }

    /**
     * Same gate as the EAN13 barcode: document kind 1, a provider flag, and a non-null image.
     */
    private void printsQRCodeWithLines(DocumentDataProvider dataProvider, PrinterManager printer) {
        //Only print the QR code with lines for ticket documents.
        if (dataProvider.getDocument().getDocumentKind() != 1) {
            return;
        }

        if (!dataProvider.hasQRCodeWithLines()) return;

        ImageInfo qrCodeWithLinesImageInfo = dataProvider.getQRCodeWithLinesImageInfo();
        if(qrCodeWithLinesImageInfo != null){
            printer.addLargeImage(qrCodeWithLinesImageInfo);
        }
    }

	//Functionality to print the EAN13 coupons defined in the doc
	private void printCoupons(DocumentDataProvider dataProvider, PrinterManager printer) {
		if (!dataProvider.isCashTransaction() && dataProvider.hasCoupons()){
			try 
			{
				for (DocumentCoupon coupon : dataProvider.getCoupons()) 
				{
					printer.cutPaper();
					if(coupon.getObservations2() != null){
						String[] lines = StringUtils.splitByLengthAndWords(coupon.getObservations2(), printer.getTotalNumCols());
						for (String sentenceLine : lines) {
							printer.add(sentenceLine, printer.getTotalNumCols(), Alignment.CENTER, bigSizeFormat);
						}

						printer.addEmptyLine(' ');
					}

					if(coupon.getObservations3() != null){
						String[] lines = StringUtils.splitByLengthAndWords(coupon.getObservations3(), printer.getTotalNumCols());
						for (String sentenceLine : lines) {
							printer.add(sentenceLine, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}

						printer.addEmptyLine(' ');
					}


					ImageInfo couponEanCodeImageInfo = dataProvider.getCouponEanCodeImageInfo(coupon);
					if (couponEanCodeImageInfo != null) {
						printer.addLargeImage(couponEanCodeImageInfo);
					}
				}
			}
			catch (MalformedLineException e)
			{
				handleMalformedException(e);
			}
		}
	}
	
	//Print Promotions
	private void printPromotions (DocumentDataProvider dataProvider, PrinterManager printer) {
		if (!dataProvider.isCashTransaction() && dataProvider.hasPromotions()) {
			try 
			{
				int totalCols = printer.getTotalNumCols();
                int leftDivision = totalCols/2;
                int rightDivision = totalCols%2;
                printer.addEmptyLine(' ');
				printer.add(MsgCloud.getMessage("AppliedPromotions", dataProvider.getDocumentLanguageId()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

				for (DocumentPromotion promo : dataProvider.getPromotions())
                {
                	if(promo.showPromotionForDocument (dataProvider.getDocument().getHeader().documentTypeId, dataProvider.isMixAndMatchApplied)) {
						String promoName = promo.getTextToPrint();
						String promoAmount = (dataProvider.isTaxIncluded()) ? promo.getFormattedAmountWithTaxes()
								: promo.getFormattedAmount();

						printTwoValueRow(promoName, promoAmount, leftDivision, leftDivision + rightDivision,
								Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printer);
					}
                }
			}
			catch (MalformedLineException e)
			{
				handleMalformedException(e);
			}
		}
	}
	
	/**
	 * Prints up to three subtotal payment rows, each only when its field is set, split in half
	 * with both cells right-aligned.
	 */
	public void printSubTotalPaymentMeans(DocumentDataProvider dataProvider, PrinterManager printer) {
		if (dataProvider.printSubtotalPaymentMeans) 
		{
			try 
			{
				int totalCols = printer.getTotalNumCols();
                int leftDivision = totalCols/2;
                int rightDivision = totalCols%2;
				
				if (dataProvider.subtotalPaymentMean1 != null) {
					printTwoValueRow(dataProvider.subtotalPaymentMean1.getKey(), dataProvider.subtotalPaymentMean1.getValue(), leftDivision,
                            leftDivision + rightDivision,
							Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
				}
				if (dataProvider.subtotalPaymentMean2 != null) {
					printTwoValueRow(dataProvider.subtotalPaymentMean2.getKey(), dataProvider.subtotalPaymentMean2.getValue(), leftDivision,
							leftDivision + rightDivision,
							Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
				}
				if (dataProvider.subtotalPaymentMean3 != null) {
					printTwoValueRow(dataProvider.subtotalPaymentMean3.getKey(), dataProvider.subtotalPaymentMean3.getValue(), leftDivision,
							leftDivision + rightDivision,
							Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printer);
				}
			}
			catch (MalformedLineException e)
			{
				handleMalformedException(e);
			}
		}		
	}

	/**
	 * Fiscal receipt lines need the provider switch, existing lines and visible prices.
	 */
	private void printReceiptLines(DocumentDataProvider dataProvider, PrinterManager printer){
		if(dataProvider.isPrintReceiptLines() && dataProvider.hasReceiptLines() && !dataProvider.mustHidePrice())
			printDataProviderReceiptLines(printer, dataProvider.getReceiptLines());
	}

	private void printDocumentReceiptLines(DocumentDataProvider dataProvider, PrinterManager printer) {
		if(dataProvider.hasDocumentReceiptLines())
			printDataProviderReceiptLines(printer, dataProvider.getDocumentReceiptLines());
	}

	/**
	 * The string "[CUT_PAPER]" becomes a cut. Other text is printed with format codes parsed from
	 * its code string, and one blank line is added after it for DOUBLE_WIDTH and another for
	 * BIG_SIZE, so a line with both gets two. A line with no text prints its image when it has
	 * one.
	 */
	private void printDataProviderReceiptLines(PrinterManager printer, List<DataProviderReceiptLine> lines) {
		try {
			printer.addEmptyLine(' ');
			for (DataProviderReceiptLine currentRecLine : lines) {
				if(currentRecLine.getStringValue()!=null){
					if(currentRecLine.getStringValue().equals("[CUT_PAPER]"))
						printer.cutPaper();
					else{
						String formatCodes = currentRecLine.getFormatCodes();
						printer.add(currentRecLine.getStringValue(), printer.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formatCodes));
						if (formatCodes.contains("DOUBLE_WIDTH"))
							printer.addEmptyLine(' ');
						if (formatCodes.contains("BIG_SIZE"))
							printer.addEmptyLine(' ');
					}
				}
				else if(currentRecLine.getImageInfoValue()!=null)
					printer.addLargeImage(currentRecLine.getImageInfoValue());
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * Prints one bonus ticket per unit, numbered from 1, so a line with 3 units gives tickets 1, 2
	 * and 3.
	 */
	private void printDocumentBonus(DocumentDataProvider dataProvider, PrinterManager printer) {
		try {
			for (DocumentLine documentLine : dataProvider.getBonusLines()) {
				for (int i = 1; i <= documentLine.getUnits(); i++)
					printBonus(documentLine, i, dataProvider, printer);
			}
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * A ticket is printed only when the provider builds its QR image. It shows the title and
	 * description in extra-big size, the QR code and the expiry date, and ends with a cut.
	 */
	private void printBonus(DocumentLine documentLine, int unitNumber, DocumentDataProvider dataProvider, PrinterManager printer) throws MalformedLineException {
		ImageInfo imageInfo = dataProvider.buildBonusImageInfoQR(documentLine, unitNumber);
		if(imageInfo !=null){
			printer.add(MsgCloud.getMessage("BonusSingular", dataProvider.getDocumentLanguageId()).toUpperCase(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.EXTRA_BIG_SIZE);
			printer.add(documentLine.getDescription(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.EXTRA_BIG_SIZE);
			printer.addLargeImage(imageInfo);
			printer.add(MsgCloud.getMessage("Expires", dataProvider.getDocumentLanguageId()) + ": "+dataProvider.getBonusExpirationDateFormatted(documentLine), printer.getTotalNumCols(),  Alignment.CENTER, FormatCodes.NORMAL);
			printer.cutPaper();
		}
	}
	
	/**
	 * The batch number is preferred over the serial number. A serial number with a quantity other
	 * than 1 gets a suffix such as " (2" followed by the lower-cased localized "Qty" and ")". Each
	 * row is indented 2 columns.
	 */
	private void printSerialNumbers (DocumentDataProvider dataProvider, DataProviderDocLineValue documentLine, PrinterManager printer) throws MalformedLineException {
        int totalCols=printer.getTotalNumCols();
        int leftDivision=totalCols/3;
        int partialWeight=totalCols%3;

        String text;
        for (DocumentLineSerialNumber sn:documentLine.getLineSerialNumbers()) 
        {
        	if (!sn.getBatchNumber().isEmpty())
        		text = MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
        	else
        	{
        		text = MsgCloud.getMessage("SerialNumberShort", dataProvider.getDocumentLanguageId()) + " " + sn.getSerialNumber();
        		if (sn.units != 1.0) 
        		{
        			text = text + " (" + new DecimalFormat("#.##").format(sn.units) + MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()).toLowerCase() + ")";
        		}
        	}
        	
        	printer.add("",2,Alignment.LEFT,normalFormat);
            printTwoValueRow(text, "", leftDivision*2+partialWeight-2, leftDivision ,printer);
        }
	}
	
	/**
	 * A malformed line is only written to standard output when it has a message; printing then
	 * goes on with the next section.
	 */
	private void handleMalformedException (MalformedLineException mle) 
	{
		if (mle != null && mle.getMessage() != null) 
			System.out.println (mle.getMessage());
	}

	/**
	 * Exceptions reported through this listener are ignored.
	 */
	@Override
	public void onException(Exception e) {
	}
}
