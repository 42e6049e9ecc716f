/*
 * Builds a printed document on a PrinterManager buffer, sends it to the printer and reports the
 * outcome as a PrintResult. printTask is the core: it calls a fixed sequence of section methods in
 * paper order, each reading from DocumentDataProvider and sizing its rows from the printer's total
 * column count. Cash transactions with an extracted voucher take a short voucher path in place of
 * the customer-to-receipt-lines block. Most sections catch MalformedLineException themselves, so a
 * bad row ends only that section. Device errors abort the job and become a PrintStatus plus a
 * localized message, and the connection is closed after every job.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DataProvider3FieldValue;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;
import icg.tpv.business.models.dataprovider.DataProviderTax;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.image.ImageInfo;
import icg.common.utilities.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Inherits the row helpers printTwoValueRow and printThreeValueRow and the normalFormat,
 * boldFormat and bigSizeFormat code arrays from PrintingRoutine. The public entry points share one
 * shape: build a fresh PrintResult, queue content, send the buffer, map any DeviceException to a
 * status, then close the printer in a finally block.
 */
public class JePowerDocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {
	
	/**
	 * Receives the result of printDocumentAsync. It is read on the worker thread only when
	 * printing ends, so a listener set before printDocumentAsync is called is visible to that
	 * thread through Thread.start.
	 */
	private OnPrinterListener listener;
	
	@Override
	public void setOnPrinterListener(OnPrinterListener listener) {
		this.listener = listener;
	}

	@Override
	public void printDocumentAsync(final DocumentDataProvider documentDataProvider, final IConfiguration configuration, final Document document, final PrinterManager printerManager) {
		
		// Each call starts its own unpooled thread, and the caller returns at once. The
		// PrintResult reaches the caller only through the listener callback.
		Thread printThread = new Thread() {

			@Override
			public void run()
            {
                super.run();

                // printTask closes the printer in its own finally block, so the connection is
                // already released when the listener is notified.
                PrintResult printResult = printTask(documentDataProvider, printerManager);

                // With no listener registered, the result of the background job is dropped and
                // nobody is told whether printing failed.
                if (listener != null)
                	listener.onPrintFinished(printResult);
            }
		};
		
		printThread.start();
	}
	
	@Override
	public PrintResult printDocumentSync(DocumentDataProvider documentDataProvider, IConfiguration configuration, Document document, PrinterManager printerManager, boolean isCouponDocument, int numberOfCopies) {
		
		// Runs the same single pass as the async path, on the caller's thread, and returns the
		// result directly.
		return printTask(documentDataProvider, printerManager);
	}

	@Override
	public PrintResult printDocumentGraphicMode(DocumentDataProvider documentDataProvider, List<ImageInfo> result2PrintList, List<ImageInfo> headerImages, List<ImageInfo> footerImages, PrinterManager printerManager, boolean cutPaper, int numOfDox) {

		// The status is written only when a buffer send succeeds or a mapped DeviceException
		// occurs. An empty image list therefore returns a result that this method never set, after
		// still closing the printer.
		PrintResult printResult = new PrintResult();
		try {
	    	// Each iteration queues one result image, a blank line and an optional cut, then sends
	    	// the buffer on its own. If the third send fails, the first two images are already on
	    	// paper.
	    	for (int i = 0; i < result2PrintList.size(); i++){
    			if(printerManager!=null){
    				if(result2PrintList!=null){
		    			printerManager.addLargeImage(result2PrintList.get(i));
		    			printerManager.addEmptyLine(' ');
		    			if(cutPaper){
		    				printerManager.cutPaper();
		    			}
		    			// Header and footer images are added only once, in the first iteration, so
		    			// on paper they follow the first result image rather than framing the
		    			// whole set. With cutPaper on, each of them also gets its own cut.
		    			if(i==0){
		    				if(headerImages!=null){
		    					for (ImageInfo image : headerImages) {
		    						printerManager.addLargeImage(image);
		    						if(cutPaper){
		    							printerManager.cutPaper();
									}
								}
		    				}
		    				if(footerImages!=null){
		    					for (ImageInfo image : footerImages) {
		    						printerManager.addLargeImage(image);
		    						if(cutPaper){
		    							printerManager.cutPaper();
									}
								}
		    				}
		    			}
    				}
    			}
    			// The buffer is flushed once per image, and PRINT_OK is written after each
    			// successful flush. A later failure with a code that the switch below does not map
    			// keeps that earlier PRINT_OK.
    			printerManager.sendBufferToPrinter(true);
    			printResult.setPrintStatus(PrintStatus.PRINT_OK);
    		}
	    	
		} catch (DeviceException e) {
			// NO_PAPER_DETECTED and COVER_OPEN both become NO_PAPER with the no-paper message.
			// TCP_UNEXPECTED_FIN joins the connection message and the reset request with ". ". Any
			// other error code leaves the result as it already was.
			switch (e.getErrorCode()) {
				case NO_PAPER_DETECTED:
				case COVER_OPEN:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				case PAPER_ROLL_NEAR_END:
					printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					break;
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case TCP_UNEXPECTED_FIN:
					printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					break;
			}
		} finally {
			// The printer is closed even after a successful print. If close throws,
			// CONNECTION_FAILED with the closing message overwrites whatever status printing
			// produced, including PRINT_OK.
			if(printerManager != null) {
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
	
	@Override
	public PrintResult cutPaper(PrinterManager printerManager) {
		// With a null manager nothing is sent or closed, and the result is returned without a
		// status being set.
		PrintResult printResult = new PrintResult();
		try {
			if(printerManager != null) {
				// The cut is only queued. It reaches the printer through the sendBufferToPrinter
				// call that follows.
				printerManager.cutPaper();
				printerManager.sendBufferToPrinter(true);
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			}
		} catch (DeviceException e) {
			// The same error-code mapping as the other entry points, so callers can treat a failed
			// cut exactly like a failed print.
			switch (e.getErrorCode()) {
			case NO_PAPER_DETECTED:
			case COVER_OPEN:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;
			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			}
			
		} finally {
			// The connection is closed after the cut even when it succeeded, so every cut request
			// opens and closes its own session on the manager.
			if(printerManager != null) {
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
	
	//--------------------------------- Private methods ---------------------------------
	
	private PrintResult printTask(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		// Everything is queued into the manager's buffer and sent in a single call at the end. If
		// queuing fails partway, nothing reaches the printer.
		PrintResult printResult = new PrintResult();
		
		try {
			// The order of these calls is the order on paper: shop header, free header lines,
			// ribbon with document name, then document header. Each section returns without
			// writing when its data provider flags are off.
			printShopHeader(documentDataProvider, printerManager);
			printHeaderFreeLines(documentDataProvider, printerManager);
			printRibbon(documentDataProvider, printerManager);
			printDocumentHeader(documentDataProvider, printerManager);
			// The voucher path prints only voucher details followed by either the block text or
			// the gift notice. Lines, totals, QR codes, coupons, footer lines and receipt lines
			// are skipped completely.
			if(documentDataProvider.isDocVoucherExtracted()){
				printDocumentVoucher(documentDataProvider, printerManager);
				if (!documentDataProvider.isGiftDocument())
					printBlockToPrint(documentDataProvider, printerManager);
				else
					printGiftIsNotInvoice(documentDataProvider, printerManager);
			}else{
				// Customer and provider blocks come before the product lines, and the totals come
				// after them. The QR codes and coupon images follow the totals.
				printCustomer(documentDataProvider, printerManager);
				printProvider(documentDataProvider, printerManager);
				printDocumentLines(documentDataProvider, printerManager);
				printSubtotal(documentDataProvider, printerManager);
				// Honduras documents print their payment means inside the Honduras branch of
				// printSubtotal, between the written total and the footer, so they are not
				// repeated here.
				if(!documentDataProvider.isHonduras())
					printPaymentMeans(documentDataProvider, printerManager);
				if (documentDataProvider.printSuggestedTip())
					printSuggestedTip(documentDataProvider,printerManager);
				printQRs(documentDataProvider, printerManager);
				printCoupons(documentDataProvider, printerManager);
				// Exactly one of the two is called: a gift document gets the gift notice in place
				// of the configured block text.
				if (!documentDataProvider.isGiftDocument())
					printBlockToPrint(documentDataProvider, printerManager);
				else
					printGiftIsNotInvoice(documentDataProvider, printerManager);
				// Free footer lines, the service number and both kinds of receipt lines come last,
				// after the coupons. The coupon images are each preceded by a paper cut.
				printFooterFreeLines(documentDataProvider, printerManager);
				printServiceNumber(documentDataProvider,printerManager);
				printReceiptLines(documentDataProvider, printerManager);
				printDocumentReceiptLines(documentDataProvider, printerManager);
			}	
			// Two blank lines follow the last section, then a single sendBufferToPrinter call
			// transmits the whole document.
			printerManager.addEmptyLine(' ');
			printerManager.addEmptyLine(' ');
			printerManager.sendBufferToPrinter(true);
			printResult.setPrintStatus(PrintStatus.PRINT_OK);
			
		} catch (DeviceException e) {
			// Only DeviceException is mapped here, because MalformedLineException is already
			// absorbed inside each section. NO_PAPER_DETECTED and COVER_OPEN share the NO_PAPER
			// status.
			switch (e.getErrorCode()) {
			case NO_PAPER_DETECTED:
			case COVER_OPEN:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;	
			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			}
		} finally {
			try {
				// Unlike the graphic-mode and cut paths, there is no null check before close.
				// printTask expects a non-null manager, and a null one makes printRibbon throw
				// NullPointerException before this point.
				printerManager.close();
			} catch (DeviceException e) {
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
			}
		}

		return printResult;
	}
	
	private void printShopHeader(DocumentDataProvider documentDataProvider, PrinterManager printerManager){

		// A MalformedLineException from any shop field ends the header at that field, and printing
		// then continues with the free header lines.
		try {
			// The whole header, logo included, is printed only when the provider reports the
			// header as extracted. Each field also needs a non-empty value and the matching show
			// flag in the receipt design lines.
			if(documentDataProvider.isDocumentHeaderExtracted()){
				List<ReceiptDesign> shopHeaderDesignLines = documentDataProvider.getReceiptDesignshopHeaderLines();
				// The shop fields use the full printer width, centered. The shop name alone uses
				// bigSizeFormat.
				int numCols = printerManager.getTotalNumCols();
	
				//logo			
				ImageInfo imageInfo = documentDataProvider.getShopImageInfo();				
				if (imageInfo != null) {
					// Both a logo image and the design's logo flag are required. The logo goes
					// through addImage, not addLargeImage, and is followed by a blank line that
					// separates it from the name.
					if(ReceiptDesignParser.isShowShopLogo(shopHeaderDesignLines)){
						printerManager.addImage(imageInfo);//no large image!! 
						printerManager.addEmptyLine(' ');//and a blank line
					}
				}
					
				//shop name
				if(!documentDataProvider.getShopName().isEmpty() && ReceiptDesignParser.isShowShopName(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopName(), numCols, Alignment.CENTER, bigSizeFormat);
				
				//shop business name
				if(!documentDataProvider.getShopFiscalName().isEmpty() && ReceiptDesignParser.isShowShopFiscalName(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopFiscalName(), numCols, Alignment.CENTER, normalFormat);	
				
				//shop cif
				if(!documentDataProvider.getShopFiscalId().isEmpty() && ReceiptDesignParser.isShowShopFiscalId(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopFiscalId(), numCols, Alignment.CENTER, normalFormat);
				
				//shop address
				if(!documentDataProvider.getShopAdress().isEmpty() && ReceiptDesignParser.isShowShopAddress(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopAdress(), numCols, Alignment.CENTER, normalFormat);

				//city and postal code
				if(!documentDataProvider.getShopCityPostalCode().isEmpty() && ReceiptDesignParser.isShowShopCityAndPostalCode(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopCityPostalCode(), numCols, Alignment.CENTER, normalFormat);

				//shop email
				if(!documentDataProvider.getShopEmail().isEmpty() && ReceiptDesignParser.isShowShopEmail(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopEmail(), numCols, Alignment.CENTER, normalFormat);
				
				//shop phone
				if(!documentDataProvider.getShopPhone().isEmpty() && ReceiptDesignParser.isShowShopPhone(shopHeaderDesignLines))
					printerManager.add(documentDataProvider.getShopPhone(), numCols, Alignment.CENTER, normalFormat);
			}
		} catch (MalformedLineException e) {
			
		}
	}
	
	private void printHeaderFreeLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		try {
			// Cash transactions never get free header lines. Otherwise a blank line separates the
			// ribbon area from the first free line.
			if(!documentDataProvider.isCashTransaction() && documentDataProvider.hasFreeHeaderLines()){
				printerManager.addEmptyLine(' ');
				for (ReceiptDesign freeLine: documentDataProvider.getReceiptDesignFreeHeaderLines()){
					// Each free line carries its own lineFormat string, which is parsed into an
					// alignment code and a format code. The two helpers below then turn those
					// codes into printer values.
					int align = LineFormatParser.getTextAlignment(freeLine.lineFormat);
					int format = LineFormatParser.getTextFormat(freeLine.lineFormat);	
					printerManager.add(freeLine.getDescription(), printerManager.getTotalNumCols(), getFreeLineAlignment(align), getFreeLineFormat(format));
				}
			}
		} catch (MalformedLineException e) {
		}		
	}

	private void printFooterFreeLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		try {
			// Mirrors the header variant for the bottom lines, including the cash-transaction
			// exclusion and the leading blank line.
			if(!documentDataProvider.isCashTransaction() && documentDataProvider.hasFreeBottomLines()){
				printerManager.addEmptyLine(' ');
				for (ReceiptDesign freeLine: documentDataProvider.getReceiptDesignFreeBottomLines()){
					int align = LineFormatParser.getTextAlignment(freeLine.lineFormat);
					int format = LineFormatParser.getTextFormat(freeLine.lineFormat);	
					printerManager.add(freeLine.getDescription(), printerManager.getTotalNumCols(), getFreeLineAlignment(align), getFreeLineFormat(format));
				}
			}
		} catch (MalformedLineException e) {
		}		
	}

	private void printServiceNumber(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		try {
			// Both the printServiceNumber flag and a non-empty number are required. The number is
			// centered in double-width big size between two blank lines so it stands out.
			if(documentDataProvider.printServiceNumber() && !documentDataProvider.getServiceNumber().isEmpty()){
				printerManager.addEmptyLine(' ');
				printerManager.add(documentDataProvider.getServiceNumber(), printerManager.getTotalNumCols(), Alignment.CENTER,Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
				printerManager.addEmptyLine(' ');
			}
		} catch (MalformedLineException e) {
		}		
	}
	
	// 0 = left, 1 = center, 2 = right
	private Alignment getFreeLineAlignment(int alignInt){
		// Any code outside 0 to 2, for example 3 or -1, falls through to the LEFT default below.
		switch (alignInt){
			case 0:
				return Alignment.LEFT;
			case 1:
				return Alignment.CENTER;
			case 2:
				return Alignment.RIGHT;		
		}
		return Alignment.LEFT;
	}
	
	// 0 = normal, 1 = bold, 2 = big size
	private Format.FormatCodes[] getFreeLineFormat(int format){
		// Any code outside 0 to 2 falls back to normalFormat, so an unknown format prints as plain
		// text rather than failing.
		switch (format){
			case 0:
				return normalFormat;
			case 1:
				return boldFormat;
			case 2:
				return bigSizeFormat;
		}
		return normalFormat;
	}
	
	private void printRibbon(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		
		//dashed line
		try{
			// The blank line and dashed rule are printed for every document, cash transactions
			// included. Only the document name below depends on data.
			printerManager.addEmptyLine(' ');
			printerManager.addEmptyLine('-');
				
			// The name is upper-cased and printed left-aligned. An empty name leaves just the
			// dashed rule.
			String documentName = documentDataProvider.getDocumentName();
			if(!documentName.isEmpty()){
				printerManager.add(documentName.toUpperCase(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
			}
		} catch (MalformedLineException e){				
		}
	}
	
	private void printDocumentHeader(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		
		try {
			// The usual label/value split gives the label one third of the width and the value the
			// rest, plus the remainder. For 32 columns, col1Width is 10 and col2Width is 20 + 2 =
			// 22, which adds back up to 32.
			int numCols = printerManager.getTotalNumCols();
			int col1Width = numCols/3;
			int col2Width = col1Width * 2 + numCols % 3;

			// Cash transactions skip this whole header, because printDocumentVoucher prints their
			// date, number and seller instead.
			if(!documentDataProvider.isCashTransaction()){
				//duplicate label (special style for France) 
				if(documentDataProvider.isDuplicate() && documentDataProvider.mustPrintDuplicateLabel() && !documentDataProvider.isFrance)
					printerManager.add(documentDataProvider.getDuplicateLiteral(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
				
				//copy name
				if (!documentDataProvider.getCopyName().isEmpty())
					printerManager.add(documentDataProvider.getCopyName(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
				
				printerManager.addEmptyLine(' ');
				
				//document number
				DataProviderKeyValue documentNumberInfo = documentDataProvider.getDocumentNumber();
				// The document number is printed whenever the info object exists, even with an
				// empty value. The seller below is additionally skipped when its name is empty.
				if(documentNumberInfo != null) {
					printTwoValueRow(documentNumberInfo.getKey(), documentNumberInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//seller
				DataProviderKeyValue sellerNameInfo = documentDataProvider.getSellerName();
				if(sellerNameInfo != null && !sellerNameInfo.getValue().isEmpty()) {
					printTwoValueRow(sellerNameInfo.getKey(), sellerNameInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//date and time
				String date = documentDataProvider.getDate();
				String time = documentDataProvider.getTime();
				if(!date.isEmpty() || !time.isEmpty()){
					// Date and time split the width in halves, and the odd column goes to the
					// time. For 33 columns that is 16 and 17. The row is dropped only when both
					// strings are empty.
					printTwoValueRow(date, time, numCols/2, numCols/2 + numCols % 2, printerManager);
				}
				
				//format for takeaway (i.e. "take away #5")
				if(documentDataProvider.isTakeAway()){
					printerManager.add(documentDataProvider.getTakeAwayLiteral(), printerManager.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);				
				}
				else{
					//room and table (i.e. "Tc. room 1:  1")
					if(documentDataProvider.isTableAssigned()){
						DataProviderKeyValue documentRoomAndTableInfo = documentDataProvider.getRoomAndTable();
						// getRoomAndTable is dereferenced without a null check. isTableAssigned
						// being true is assumed to guarantee a non-null value.
						printTwoValueRow(documentRoomAndTableInfo.getKey(), documentRoomAndTableInfo.getValue(), col1Width, col2Width, printerManager);
					}
				}
			}
		} catch (MalformedLineException e) {
		}
	}

	private void printDocumentVoucher(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {

		// Widths are computed before the try block with the same one-third/two-thirds split as the
		// document header, so 32 columns give 10 and 22.
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width * 2 + numCols % 3;
		
		try{
			// Prints only for cash transactions whose header was extracted. Any other document
			// reaching the voucher path gets no voucher details, only the block or gift text.
			if(documentDataProvider.isCashTransaction() && documentDataProvider.isDocumentHeaderExtracted()){
				
				printerManager.addEmptyLine(' ');

				//date y time
				String date = documentDataProvider.getDate();
				String time = documentDataProvider.getTime();
				// This overload takes no widths, so the date/time layout comes from
				// PrintingRoutine rather than the halves used in printDocumentHeader.
				printTwoValueRow(date, time, printerManager);
				
				//document number
				DataProviderKeyValue documentNumberInfo = documentDataProvider.getDocumentNumber();
				if(documentNumberInfo != null && !documentNumberInfo.getValue().isEmpty()) {
					printTwoValueRow(documentNumberInfo.getKey(), documentNumberInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//cash box
				if(documentDataProvider.cashMovementDescription != null) {
					printTwoValueRow(MsgCloud.getMessage("CashBox"), documentDataProvider.cashMovementDescription, col1Width, col2Width, printerManager);
				}
				
				//provider
				if(documentDataProvider.getProviderName() != null) {
					printTwoValueRow(MsgCloud.getMessage("Provider"), documentDataProvider.getProviderName(), col1Width, col2Width, printerManager);
				}
				
				//seller
				DataProviderKeyValue sellerNameInfo = documentDataProvider.getSellerName();
				if(sellerNameInfo != null && !sellerNameInfo.getValue().isEmpty()) {
					printTwoValueRow(sellerNameInfo.getKey(), sellerNameInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//---------------------- Customer -------------------------------------------------------					
				if(documentDataProvider.hasCustomer()){
					DataProviderKeyValue customerName = documentDataProvider.getCustomerName();
					// In the voucher, the customer name row pairs a normal-weight label with a
					// bold value. The fiscal id, address and observation rows that follow use an
					// empty label so their text lines up under the name.
					printTwoValueRow(customerName.getKey(), customerName.getValue(), col1Width, col2Width, Alignment.LEFT, Alignment.LEFT, normalFormat, boldFormat, printerManager);

					//customer fiscal id
					DataProviderKeyValue customerFiscalId = documentDataProvider.getCustomerFiscalId();
					if(customerFiscalId != null && !customerFiscalId.getValue().isEmpty()){
						printTwoValueRow("", customerFiscalId.getValue(), col1Width, col2Width, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);
					}
					
					//customer address
					String customerAddress = documentDataProvider.getCustomerAddress();
					if(customerAddress != null && !customerAddress.isEmpty()){
						printTwoValueRow("", customerAddress, col1Width, col2Width, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);
					}
					
					//city and postal code
					String customerCityPostalCode = documentDataProvider.getCustomerCityPostalCode();
					if(customerCityPostalCode != null && !customerCityPostalCode.isEmpty()){
						printTwoValueRow("", customerCityPostalCode, col1Width, col2Width, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);
					}

					//customer address observations
					for (String line : documentDataProvider.getMultilinedField(documentDataProvider.getCustomerAddressObs(), numCols))
						printTwoValueRow("", line, col1Width, col2Width, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

					// For France, the NAF and TVA codes are printed as key plus value on
					// full-width rows. Both getters are dereferenced directly, so they must return
					// non-null objects.
					if(documentDataProvider.isFrance){
						//NAF code
						DataProviderKeyValue nafCode = documentDataProvider.getCustomerNafCode();
						if(!nafCode.getValue().isEmpty()){
							printerManager.add(nafCode.getKey()+nafCode.getValue(), numCols, Alignment.LEFT, normalFormat);
						}
						//TVA code
						DataProviderKeyValue tvaCode = documentDataProvider.getCustomerTVA();
						if(!tvaCode.getValue().isEmpty()){
							printerManager.add(tvaCode.getKey()+tvaCode.getValue(), numCols, Alignment.LEFT, normalFormat);
						}
					}
				}
				//-------------------------------------------------------------------------------------------
				if(documentDataProvider.hasSettledDocuments()){
					printerManager.addEmptyLine(' ');
					printerManager.add(documentDataProvider.getSettledDocumentsLiteral(), numCols , Alignment.LEFT, normalFormat);
					for(DataProviderKeyValue doc: documentDataProvider.getSettledDocuments()){
						printTwoValueRow(doc.getKey(), doc.getValue(), col1Width , col2Width, Alignment.RIGHT, Alignment.RIGHT ,normalFormat, normalFormat, printerManager);
					}
				}
				
				//concept
				DataProviderKeyValue conceptInfo = documentDataProvider.getConcept();
				if(conceptInfo !=null && !conceptInfo.getValue().isEmpty()){
					printerManager.addEmptyLine(' ');
					printTwoValueRow(conceptInfo.getKey(), conceptInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//cashOutReason
				DataProviderKeyValue cashOutReasonInfo = documentDataProvider.getCashOutReason();
				// The cash-out reason row is printed whenever the object exists, even if its value
				// is empty. The concept row above also needs a non-empty value.
				if(cashOutReasonInfo != null){
					printerManager.addEmptyLine(' ');
					printTwoValueRow(cashOutReasonInfo.getKey(), cashOutReasonInfo.getValue(), col1Width, col2Width, printerManager);
				}
				
				//a line
				printerManager.addEmptyLine('-');
						
				//payment mean
				if(documentDataProvider.hasPaymentMeans()){
					// Only the single cash-transaction payment mean is printed here.
					// getCashTransPaymentMean is assumed non-null whenever hasPaymentMeans is
					// true.
					DataProviderKeyValue paymentMenInfo = documentDataProvider.getCashTransPaymentMean();
					
					printTwoValueRow(paymentMenInfo.getKey(), paymentMenInfo.getValue(), col1Width, col2Width, printerManager);
					
					printerManager.addEmptyLine(' ');
										
					//tendered
					if(documentDataProvider.hasTransactionChange()) {
						DataProviderKeyValue tenderedInfo = documentDataProvider.getCashTransTendered();
						printTwoValueRow(tenderedInfo.getKey(), tenderedInfo.getValue(), col1Width, col2Width, printerManager);
						
						//change
						DataProviderKeyValue changeInfo = documentDataProvider.getCashTransChange();
						printTwoValueRow(changeInfo.getKey(), changeInfo.getValue(), col1Width, col2Width, printerManager);
					}
					
				}
			}
		} catch (MalformedLineException e) {
		}
	}
	
	private void printCustomer(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {

		// numCols is read before the try block. Every customer row below spans the full width with
		// no label column.
		int numCols = printerManager.getTotalNumCols();
		
		try{
			// The customer block starts with its own dashed rule and is skipped entirely when
			// there is no customer. isEmpty is called directly on each value, so the getters must
			// return non-null strings.
			if(documentDataProvider.hasCustomer()){
				//a line
				printerManager.addEmptyLine('-');
									
				//customer name
				printerManager.add(documentDataProvider.getCustomerName().getValue(), numCols, Alignment.LEFT, boldFormat);

				//customer fiscal id
				DataProviderKeyValue customerFiscalId = documentDataProvider.getCustomerFiscalId();
				if(!customerFiscalId.getValue().isEmpty()){
					printerManager.add(customerFiscalId.getValue(), numCols, Alignment.LEFT, normalFormat);
				}
				
				//customer address
				String customerAddress = documentDataProvider.getCustomerAddress();
				if(!customerAddress.isEmpty()){
					printerManager.add(customerAddress, numCols, Alignment.LEFT, normalFormat);
				}
				//city and postal code
				String customerCityPostalCode = documentDataProvider.getCustomerCityPostalCode();
				if(!customerCityPostalCode.isEmpty()){
					printerManager.add(customerCityPostalCode, numCols, Alignment.LEFT, normalFormat);
				}
				
				if(documentDataProvider.isFrance){
					//NAF code
					DataProviderKeyValue nafCode = documentDataProvider.getCustomerNafCode();
					if(!nafCode.getValue().isEmpty()){
						printerManager.add(nafCode.getKey()+nafCode.getValue(), numCols, Alignment.LEFT, normalFormat);
					}
					//TVA code
					DataProviderKeyValue tvaCode = documentDataProvider.getCustomerTVA();
					if(!tvaCode.getValue().isEmpty()){
						printerManager.add(tvaCode.getKey()+tvaCode.getValue(), numCols, Alignment.LEFT, normalFormat);
					}
				}

				//------------------------------
				if(documentDataProvider.isHonduras()){
					printerManager.add(documentDataProvider.getHndOcExenta(), numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printerManager.add(documentDataProvider.getHndRegExonerado(), numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printerManager.add(documentDataProvider.getHndRegDeLaSAG(), numCols, Alignment.LEFT, Format.FormatCodes.NORMAL);
				}
				//------------------------------
			}
			
		} catch (MalformedLineException e) {
		}
	}

	private void printProvider(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {

		int numCols = printerManager.getTotalNumCols();
		
		try{
			// Follows the same layout as the customer block: a dashed rule, a bold name, then the
			// fiscal id, address and city only when each is non-empty.
			if(documentDataProvider.hasProvider()){
				//a line
				printerManager.addEmptyLine('-');
									
				//Provider name
				printerManager.add(documentDataProvider.getProviderName(), numCols, Alignment.LEFT, boldFormat);

				//Provider fiscal id
				DataProviderKeyValue providerFiscalId = documentDataProvider.getProviderFiscalId();
				if(!providerFiscalId.getValue().isEmpty()){
					printerManager.add(providerFiscalId.getValue(), numCols, Alignment.LEFT, normalFormat);
				}
				
				//Provider address
				String providerAddress = documentDataProvider.getProviderAddress();
				if(!providerAddress.isEmpty()){
					printerManager.add(providerAddress, numCols, Alignment.LEFT, normalFormat);
				}
				//city and postal code
				String providerCityPostalCode = documentDataProvider.getProviderCityPostalCode();
				if(!providerCityPostalCode.isEmpty()){
					printerManager.add(providerCityPostalCode, numCols, Alignment.LEFT, normalFormat);
				}

			}
			
		} catch (MalformedLineException e) {
		}
	}
	
	private void printDocumentLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		
		try {
			// Product lines are preceded by a dashed rule. A MalformedLineException in any line
			// stops every remaining line, modifier and discount row.
			if(documentDataProvider.hasDocumentLines()){
				
				//a line
				printerManager.addEmptyLine('-');
					
				for(DataProviderDocLineValue documentLine: documentDataProvider.getDocumentProcessedLines()){
					
					//seller name of the line
					if (documentDataProvider.printDocLineSellerName())
						printerManager.add("[ " + documentLine.getSellerName() + " ]", printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

					double units = documentLine.getProductUnitsDouble();
					double discount = documentLine.getLineDiscountDouble();
					
					// A single row is used for one unit (positive or negative) when there is no
					// discount, or when the line has modifiers. For example, units 1 and discount
					// 0 give a single row, units 2 give two rows, and units 1 with a discount but
					// no modifiers give two rows so the discount can be shown.
					if((units==1 || units==-1) && (discount==0 || documentLine.hasModifiers())){
						//one single line for the product
						printSingleLine(documentLine, printerManager, documentDataProvider.mustHidePrice());
					} else {
						//include details (units and prices) in a second line
						printDoubleLine(documentLine, printerManager, documentDataProvider.mustHidePrice());
					}
					
					if(documentLine.hasModifiers())	{
						//print modifiers, indented by level
						printModifiers(documentLine, printerManager, documentDataProvider.mustHidePrice());
						
						//an aggregated discount (discount applies to all product+modifiers):
						if(!documentLine.getLineDiscountAmount().isEmpty() && !documentDataProvider.mustHidePrice()){
							printAggregateDiscount(documentLine, printerManager);
						}
					}
				} // for
			}
		} catch (MalformedLineException e) {
		}
	}
	
	private void printSingleLine(DataProviderDocLineValue documentLine, PrinterManager printerManager, boolean hidePrice) throws MalformedLineException {
		
		int numCols = printerManager.getTotalNumCols();
		// Here the name takes two thirds and the amount the rest. For 32 columns that is 10 * 2 =
		// 20 and 10 + 2 = 12.
		int col1Width = numCols/3 * 2;
		int col2Width = numCols/3 + numCols % 3;
		
		// Only the sign of the units is shown on a single row: a return of one unit is prefixed
		// with "-1x". A positive single unit gets no prefix.
		String productUnits = (documentLine.getProductUnitsDouble() < 0) ? "-1x" : "";	
		String productName = productUnits + documentLine.getProductName();
		String productAmount = hidePrice ? "" : documentLine.getLineAmount();
					
		printTwoValueRow(productName, productAmount, col1Width, col2Width, printerManager);					
	}

	private void printDoubleLine(DataProviderDocLineValue documentLine, PrinterManager printerManager, boolean hidePrice) throws MalformedLineException {

		int numCols = printerManager.getTotalNumCols();
		// Three columns, with the remainder on the last one. For 32 columns the widths are 10, 10
		// and 12, and the right-aligned amount sits in the widest column.
		int col1Width = numCols/3;
		int col2Width = numCols/3;
		int col3Width = col1Width + numCols % 3;
		
		//first line: product name
		printerManager.add(documentLine.getProductName(), numCols, Alignment.LEFT, normalFormat);
		
		//second line: units, price, discount information...
		String productUnits = documentLine.getProductUnits() +
				(hidePrice ? "" : (" x " + documentLine.getProductPrice()));
		// The discount appears in the middle column only for lines without modifiers and with
		// prices shown. Lines with modifiers get it in printAggregateDiscount instead.
		String discount = !documentLine.getLineDiscountAmount().isEmpty() && !documentLine.hasModifiers() && !hidePrice ? 
				documentLine.getLineDiscountAmount() : "";
		String lineAmount = hidePrice ? "" : documentLine.getLineAmount();
		
		printThreeValueRow(productUnits, discount, lineAmount, col1Width, col2Width, col3Width, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, printerManager);
	}

	private void printModifiers(DataProviderDocLineValue documentLine, PrinterManager printerManager, boolean hidePrice) throws MalformedLineException {
		
		// Uses the same three-column widths as printDoubleLine. The name column is col1Width +
		// col3Width minus the indent and the amount column is col2Width, so the row still fills
		// the printer width.
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = numCols/3;
		int col3Width = col1Width + numCols % 3;
		
		for(DataProviderDocLineValue modifier: documentLine.getModifiers()){
			
			String indent = "";
			// The indent is two columns per modifier level. For 32 columns and level 1, the indent
			// is 2, the name column is 10 + 12 - 2 = 20 and the amount column is 10, which makes 2
			// + 20 + 10 = 32.
			int i = modifier.getModifierLvl()*2; //*2 to simulate the indentation in a graphic format
			// An empty string added at width i pads the start of the row to produce the indent.
			printerManager.add(indent, i, Alignment.LEFT, normalFormat);
			
			double val = modifier.getProductUnitsDouble();
			// A quantity prefix is added only when prices are hidden and the units are not 1.
			// "#.##" keeps up to two decimals and drops trailing zeros, so 2.5 gives "2.5x " and
			// 3.0 gives "3x ".
			String mult = (val!=1 && hidePrice ? 
					(new DecimalFormat("#.##")).format(val) + "x " : ""); 
			String productName = mult + modifier.getProductName();

			String productAmount = hidePrice? "" : modifier.getLineAmount(); 
			
			printTwoValueRow(productName, productAmount, col1Width + col3Width - i, col2Width, printerManager);
			
			// Nested modifiers recurse with their own deeper level, so each level shifts two more
			// columns to the right.
			if (modifier.hasModifiers())
				printModifiers(modifier, printerManager, hidePrice);
		}			
	}
	
	private void printAggregateDiscount(DataProviderDocLineValue documentLine, PrinterManager printerManager) throws MalformedLineException {
		
		// col2Width here holds only the remainder. The value column is col1Width * 2 + remainder,
		// so 32 columns give 10 for the label and 22 for the amount.
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = numCols % 3;
								
		printTwoValueRow(documentLine.getLineDiscount(), documentLine.getLineDiscountAmount(), col1Width, col1Width*2 + col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}
	
	private void printSubtotal(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		
		int numCols = printerManager.getTotalNumCols();
		
		try {
			// The totals section is skipped for cash transactions, for hidden prices and when the
			// document has no header.
			if(!documentDataProvider.isCashTransaction() && !documentDataProvider.mustHidePrice()){
				if(documentDataProvider.hasDocumentHeader()){
					
					// Honduras documents use a separate layout: the subtotal from
					// DocumentPrintingHonduras, the total in words, then the payment means that
					// printTask skipped for them. The Honduras footer follows only for closed
					// documents.
					if(documentDataProvider.isHonduras()){
						//a dashed line
						printerManager.addEmptyLine('-');
	
						DocumentPrintingHonduras.printSubTotal(this, documentDataProvider, printerManager);
						printTotalNetWritten(documentDataProvider, printerManager);
						printPaymentMeans(documentDataProvider, printerManager);
						//footer
						if (documentDataProvider.isDocumentClosed()) {
							DocumentPrintingHonduras.printFooter(this, documentDataProvider, printerManager);
						}
						
					} else {
						//a blank line
						printerManager.addEmptyLine(' ');

						//"Tax not included"
						if(!documentDataProvider.isTaxIncluded()){
							printerManager.add(documentDataProvider.getTaxNotIncludedLiteral(), numCols, Alignment.LEFT, normalFormat);
						}

						//a dashed line
						printerManager.addEmptyLine('-');

						boolean isTaxIncluded = documentDataProvider.isTaxIncluded();
						boolean hasServiceCharge = documentDataProvider.hasServiceCharge();
						boolean hasDiscount = documentDataProvider.hasDiscount();
						boolean hasProductDeposits = documentDataProvider.hasProductDepositLines();
						boolean hasPaymentMeanChargesDiscounts = documentDataProvider.getPaymentMeanChargeDiscountsList().size() > 0;
						
						//subtotal
						if(!isTaxIncluded || hasDiscount || hasServiceCharge){
							printSubtotalSection(documentDataProvider, printerManager);
						}

						//service charge before discount
						if (hasServiceCharge && documentDataProvider.isServChrgBeforeDiscount())
							printServiceCharge(documentDataProvider, printerManager);

						//discount
						if (hasDiscount)
							printDiscount(documentDataProvider, printerManager);

						//service charge after discount
						if (hasServiceCharge && !documentDataProvider.isServChrgBeforeDiscount())
							printServiceCharge(documentDataProvider, printerManager);

						// With taxes included, the total comes before the tax breakdown. With
						// taxes excluded, the tax rows come first and the total follows them. When
						// hasTaxes is false, neither the total nor the taxes are printed.
						if(isTaxIncluded && documentDataProvider.hasTaxes()){
							printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);
							printRounding(documentDataProvider, printerManager);
							// The deposit note appears only when deposit lines coexist with a
							// service charge, a discount or payment-mean charges and discounts.
							if(hasProductDeposits && (hasServiceCharge || hasDiscount || hasPaymentMeanChargesDiscounts))
								printProductDepositNotApplicable(documentDataProvider, printerManager);

							printTotalNet(documentDataProvider, printerManager);
							if(documentDataProvider.isHonduras()){
								printTotalNetWritten(documentDataProvider, printerManager);
							}
							printTaxesDetail(documentDataProvider, printerManager);
						}
						else if(documentDataProvider.hasTaxes()){
							printTaxes(documentDataProvider, printerManager);

							printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);
							printRounding(documentDataProvider, printerManager);
							if(hasProductDeposits && (hasServiceCharge || hasDiscount || hasPaymentMeanChargesDiscounts))
								printProductDepositNotApplicable(documentDataProvider, printerManager);

							printTotalNet(documentDataProvider, printerManager);
							if(documentDataProvider.isHonduras()){
								printTotalNetWritten(documentDataProvider, printerManager);
							}
						}

					}
				}
			}
		} catch (MalformedLineException e) {
		}
	}
	
	private void printSubtotalSection(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException{
		
		// Label and amount are both right-aligned in the one-third/two-thirds split. For 32
		// columns the widths are 10 and 22. The service charge, discount and deposit rows below
		// reuse this exact layout.
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;
		
		printTwoValueRow(documentDataProvider.getSubtotalLiteral(), documentDataProvider.getSubtotalAmount(), 
				col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
			
	}
	
	private void printServiceCharge(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException{
		
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;
		
		printTwoValueRow(documentDataProvider.getServiceChargeLiteral(), documentDataProvider.getServiceChargeAmount(), 
				col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);		
	}
	
	private void printDiscount(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {

		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;
		
		printTwoValueRow(documentDataProvider.getDiscountLiteral(), documentDataProvider.getDiscountAmount(), 
				col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}
	
	private void printProductDepositNotApplicable(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException{
		
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;
		
		// The deposit note has no amount. An empty value column leaves only the right-aligned
		// literal on the row.
		printTwoValueRow(documentDataProvider.getProductDepositNotApplicableLiteral(), "",	col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}
	
	private void printTaxes(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		
		// Three columns of 10, 10 and 12 for 32 columns hold the tax tag, base and amount, all
		// right-aligned.
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width;
		int col3Width = col1Width + numCols%3;
		
		for (DataProviderTax tax: documentDataProvider.getTaxes()){
			String quote = tax.getAmount();
			// The base column is blank for taxes whose showBase flag is false. The tag and amount
			// are still printed.
			String base = tax.showBase() ? tax.getBase() : "";
			String taxName = tax.getTag();
			
			printThreeValueRow(taxName, base, quote, col1Width, col2Width, col3Width, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		}
	}
	
	private void printTaxesDetail(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		
		//blank line
		printerManager.addEmptyLine(' ');
		
		int numCols = printerManager.getTotalNumCols();
		// The heading row and each tax's values split two thirds and one third. For 32 columns
		// that is 20 and 12, with the base on the left and the quote on the right.
		int columnWidth = numCols/3;
		int col1Width = columnWidth * 2;
		int col2Width = columnWidth + numCols % 3;
		
		String taxIncluded = documentDataProvider.getTaxIncludedLiteral();
		String base = documentDataProvider.getBaseLiteral();
		String quote = documentDataProvider.getQuoteLiteral();
		
		printerManager.add(taxIncluded, numCols, Alignment.LEFT, normalFormat);
		
		printTwoValueRow(base, quote, columnWidth*2, columnWidth + numCols % 3, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
						
		printerManager.addEmptyLine('-');
		
		for (DataProviderTax tax: documentDataProvider.getTaxes()){
			String taxName = tax.getTag();
			String taxBaseValue = tax.getBase();
			String taxQuoteValue = tax.getAmount();
			
			// Each tax gets a bold "* tag" row, followed by its base and quote under the matching
			// headings.
			printerManager.add("* " + taxName, numCols, Alignment.LEFT, boldFormat);
			
			printTwoValueRow(taxBaseValue, taxQuoteValue, col1Width, col2Width, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
		}
	}
	
	private void printTotalNet(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;

		// Colombia and Paraguay print the products count beside the total. With 32 columns, the
		// left column is 10 and the right is 32 - 10 = 22.
		if(documentDataProvider.isColombia() || documentDataProvider.isParaguay()){
			
			String productsCount = documentDataProvider.getProductsCount();
			String total = documentDataProvider.getTotalNetAmount();
			int leftColumnWidth = numCols/3;
			int rightColumnWidth = numCols - leftColumnWidth;
			
			// TOTAL (number_of_products  / price)
			printTwoValueRow(productsCount, total,
					leftColumnWidth, rightColumnWidth,
					Alignment.RIGHT, Alignment.RIGHT,
					normalFormat, normalFormat, printerManager); 
			
			// With a suggested tip, the tip and total rows get underscore blanks to be filled in
			// by hand. They are rightColumnWidth - 1 long, which is 21 for 32 columns, and the
			// total row uses bigSizeFormat.
			if(documentDataProvider.printSuggestedTip()){
				leftColumnWidth = numCols/3;
				rightColumnWidth = numCols - leftColumnWidth;
				StringBuilder linea = new StringBuilder();
				for (int i=0; i<rightColumnWidth-1; i++)
					linea.append('_');
	
				//  Add                   ____________      
				printTwoValueRow(documentDataProvider.getTipLiteral(), linea.toString(),
						leftColumnWidth,rightColumnWidth,Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);											
				//  TOTAL                 ____________      
				printTwoValueRow(documentDataProvider.getTotalLiteral(), linea.toString(),
						leftColumnWidth,rightColumnWidth,Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, printerManager);											
			}else{
				// potential tips + service charge
				if(!documentDataProvider.getTotalTipsAmount().isEmpty()){
					leftColumnWidth = numCols/3;
					rightColumnWidth=numCols-leftColumnWidth;
					printTwoValueRow(documentDataProvider.getTipLiteral(), documentDataProvider.getTotalTipsAmount(), 
							leftColumnWidth, rightColumnWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);											
				}
				leftColumnWidth = numCols/3;
				rightColumnWidth=numCols-leftColumnWidth;
				printTwoValueRow(documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalWithAddedTipsAmount(), 
						leftColumnWidth, rightColumnWidth, Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, printerManager);											
			}
		} else {
			// Other countries print a single bold total row in the one-third/two-thirds split.
			printTwoValueRow(documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalNetAmount(), col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, printerManager); //print in real size
		}
	}

	private void printTotalNetWritten(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {

		String totalNetWrittenStr = documentDataProvider.totalNetWrittenAmount();
		// The total in words is wrapped at word boundaries into rows no longer than the printer
		// width. Each row is then printed left-aligned.
		String[] subTotalNetWritten = StringUtils.splitByLengthAndWords(totalNetWrittenStr, printerManager.getTotalNumCols());
		
		for (String line : subTotalNetWritten){
			printerManager.add(line, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
		}
	}

	private void printPaymentMeanChargeDiscounts(DocumentDataProvider dataProviderDoc, PrinterManager printerManager) throws MalformedLineException {
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width*2 + numCols%3;
		
		// Each payment-mean charge or discount becomes a right-aligned label/amount row. An empty
		// list prints nothing.
		for (DataProviderKeyValue category : dataProviderDoc.getPaymentMeanChargeDiscountsList()){
			printTwoValueRow(category.getKey(), category.getValue(), col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
		}
	}

	private void printSuggestedTip(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		try {
			int numCols = printerManager.getTotalNumCols();
			// col3Width takes the remainder. For 32 columns the widths are 12, 10 and 10, and the
			// underscore blanks are col1Width - 1 = 9 long.
			int col3Width = numCols%3 + numCols/3;
			int col1Width = numCols/3;
			
			//line feed
			printerManager.addEmptyLine(' ');
			
			// Colombia and Paraguay get their tip and total blanks inside printTotalNet, so this
			// block adds them only for other countries.
			if(!documentDataProvider.isColombia() && !documentDataProvider.isParaguay()){
	
				StringBuilder linea = new StringBuilder();
				for (int i=0; i<col1Width-1; i++)
					linea.append('_');
				
				printerManager.addEmptyLine(' ');
				//add                             _____________
				//Additional Tip (if tipLiteral) Tip (if no tipLiteral)
				String tipLiteral = documentDataProvider.hasServiceCharge()||documentDataProvider.existAnyTip()?
						MsgCloud.getMessage("AdditionalTip"):MsgCloud.getMessage("Tip");
				printThreeValueRow("", tipLiteral, linea.toString(), col3Width, col1Width, col1Width,
						Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, 
						normalFormat, normalFormat, normalFormat, printerManager);											
	
			printerManager.addEmptyLine(' ');
			//Total
			printThreeValueRow("", MsgCloud.getMessage("Total").toUpperCase(), linea.toString(), col3Width, col1Width, col1Width,
								Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, 
								normalFormat, normalFormat, normalFormat, printerManager);											
		}
		
		// The blank lines between the two dotted rules leave room for a signature above the
		// agreement text.
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine('.');
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine('.');
		//signature line
		String agreeToPayAmount = MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove"); 
		// The agreement text is wrapped at word boundaries and right-aligned under the signature
		// space.
		String[] agreement = StringUtils.splitByLengthAndWords(agreeToPayAmount, printerManager.getTotalNumCols());
		for(String line:agreement){
			printerManager.add(line, printerManager.getTotalNumCols(), Alignment.RIGHT, normalFormat);
		}
		
		printerManager.addEmptyLine(' ');//line feed
		printerManager.add(MsgCloud.getMessage("SuggestedTip"), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);				
		printerManager.addEmptyLine('-');
			
		// Up to three suggested percentages are printed, each only when its own flag is set. Each
		// row has the key on the left, an empty middle column and the value on the right.
		if(documentDataProvider.printTipPercentage1()){
			printThreeValueRow(documentDataProvider.getTipPercentage1().getKey(), "", 
					documentDataProvider.getTipPercentage1().getValue(), col3Width, col1Width,
					col1Width, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printerManager);
		}
		
		if(documentDataProvider.printTipPercentage2()){
			printThreeValueRow(documentDataProvider.getTipPercentage2().getKey(), "", 
					documentDataProvider.getTipPercentage2().getValue(), col3Width, col1Width,
					col1Width, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printerManager);
		}
		
		if(documentDataProvider.printTipPercentage3()){
			printThreeValueRow(documentDataProvider.getTipPercentage3().getKey(), "", 
					documentDataProvider.getTipPercentage3().getValue(), col3Width, col1Width,
					col1Width, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, printerManager);
		}
		printerManager.addEmptyLine(' ');
		}catch(MalformedLineException e){			
		}
	}

	private void printRounding(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {

		// Returns before computing widths when the total has no rounding, so no row is printed.
		if(!documentDataProvider.hasTotalRounding())
			return;
		
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width * 2 + numCols % 3;
		
		// The widths are passed in the reverse order of most rows: the label gets the wide column
		// and the amount the narrow one. For 32 columns that is 22 and 10.
		printTwoValueRow(documentDataProvider.getRoundingLiteral(), documentDataProvider.getRoundingAmount(), col2Width, col1Width, Alignment.RIGHT, Alignment.RIGHT ,normalFormat ,normalFormat, printerManager);
	}

	private void printPaymentMeans(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		
		int numCols = printerManager.getTotalNumCols();
		int col1Width = numCols/3;
		int col2Width = col1Width * 2 + numCols % 3;
		
		try {
			// The payment means are skipped when there are none or when prices are hidden. A blank
			// line separates them from the totals.
			if(documentDataProvider.hasPaymentMeans() && !documentDataProvider.mustHidePrice()){
				//line feed
				printerManager.addEmptyLine(' ');

				String tenderedLiteral = documentDataProvider.getTenderedLiteral();
				// The tip label is resolved once here. It stays empty when no payment mean carries
				// a tip.
				String paymentMeanTip = documentDataProvider.existAnyTip()?
											documentDataProvider.getTipLiteral():"";
	
				if(documentDataProvider.isColombia() || documentDataProvider.isParaguay() || !documentDataProvider.existAnyTip())
					printTwoValueRow("", tenderedLiteral, col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
				else
					printTwoValueRow("", tenderedLiteral, col1Width, col2Width, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	
				// field1 is the payment mean's name, field2 its amount and field3 its tip.
				for (DataProvider3FieldValue documentPayment: documentDataProvider.getPaymentMeans()){
					String paymentMeanName = documentPayment.getField1();
					String paymentMeanValue = documentPayment.getField2();
					String paymentMeanTipValue = documentPayment.getField3();
					
					// Without tips, or in Colombia and Paraguay, each payment is a plain
					// name/amount row. Otherwise the payment is printed bold, followed by a tip
					// row when field3 holds a non-empty tip.
					if(documentDataProvider.isColombia() || documentDataProvider.isParaguay() || !documentDataProvider.existAnyTip()){
						printTwoValueRow(paymentMeanName, paymentMeanValue, col1Width, col2Width, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
					} else { //show tip if exists:
						printTwoValueRow(paymentMeanName, paymentMeanValue, col1Width, col2Width, Alignment.LEFT, Alignment.RIGHT, boldFormat, boldFormat, printerManager);
						//print tip node in next line:
						if(paymentMeanTipValue!=null && !paymentMeanTipValue.isEmpty()) {
							printTwoValueRow(paymentMeanTip, paymentMeanTipValue, col1Width, col2Width, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
						}
					}
				} //for
				
				// For closed Colombia and Paraguay documents, the DIAN resolution and the prefix
				// text follow the payments. They are cut at exactly the printer width without
				// regard to words.
				if((documentDataProvider.isColombia() || documentDataProvider.isParaguay()) && documentDataProvider.isDocumentClosed()) {
					//line feed
					printerManager.addEmptyLine(' ');
	
					String[] documentLegalNumber = StringUtils.splitByLength(documentDataProvider.getResolucionDIAN(), printerManager.getTotalNumCols());
					for (String line : documentLegalNumber) {
						// Each chunk is added without an explicit width, and fillLine then
						// completes the row so the next chunk starts on a new line.
						printerManager.add(line, Alignment.LEFT, boldFormat);
						printerManager.fillLine();
					}
					
					documentLegalNumber = StringUtils.splitByLength(documentDataProvider.getPrefLiteral(), printerManager.getTotalNumCols());
					for (String line : documentLegalNumber) {
						printerManager.add(line, Alignment.LEFT, boldFormat);
						printerManager.fillLine();
					}
					printerManager.addEmptyLine(' ');
				}
			}
		} catch (MalformedLineException e) {
		}		
	}
	
	private void printQRs(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		// The three QR images are independent, and any number of them can print. Cash transactions
		// get neither the document QR nor the deliver QR.
		if(!documentDataProvider.isCashTransaction() && documentDataProvider.hasQrCode()){
			
			//document qr code
			ImageInfo largeImageInfo = documentDataProvider.getQrCodeImageInfo();
			printerManager.addLargeImage(largeImageInfo);
		}
		
		// The deliver QR is also left off void document types, which are read from the document
		// header.
		if(!documentDataProvider.isCashTransaction() && documentDataProvider.hasDeliverQRCode()
				&& !DocumentType.isVoid(documentDataProvider.getDocument().getHeader().documentTypeId)) {
			
			//deliver qr code
			ImageInfo largeImageInfo = documentDataProvider.getDeliverQRCodeImageInfo();
			printerManager.addLargeImage(largeImageInfo);
		}
		
		// The subtotal QR has no cash-transaction check and is printed whenever the provider
		// reports one.
		if(documentDataProvider.hasSubtotalQRCode()){
			
			//subtotal qr code
			ImageInfo largeImageInfo = documentDataProvider.getSubtotalQRCodeImageInfo();
			printerManager.addLargeImage(largeImageInfo);
		}
	}
	
	private void printCoupons(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		if(!documentDataProvider.isCashTransaction() && documentDataProvider.hasCoupons()){
			
			// A cut is queued before every coupon, so each coupon's code image ends up on its own
			// piece of paper after the receipt.
			for(DocumentCoupon coupon : documentDataProvider.getCoupons()){
				printerManager.cutPaper();
				ImageInfo couponImageInfo = documentDataProvider.getCouponEanCodeImageInfo(coupon);
				printerManager.addLargeImage(couponImageInfo);
			}
		}		
	}
	
	private void printReceiptLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		// Receipt lines need the print option, existing lines and visible prices. The document
		// receipt lines below have no price check.
		if(documentDataProvider.isPrintReceiptLines() && documentDataProvider.hasReceiptLines() && !documentDataProvider.mustHidePrice()){
			printDataProviderReceiptLines(documentDataProvider, printerManager,  documentDataProvider.getReceiptLines());
		}
	}
	
	private void printDocumentReceiptLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager){
		
		if(documentDataProvider.hasDocumentReceiptLines()){
			printDataProviderReceiptLines(documentDataProvider, printerManager, documentDataProvider.getDocumentReceiptLines());
		}
	}

	private void printDataProviderReceiptLines(DocumentDataProvider documentDataProvider, PrinterManager printerManager, List<DataProviderReceiptLine> lines){
		
		try {
			// A blank line separates the receipt lines from the previous section. A
			// MalformedLineException ends this list but not the rest of the document.
			printerManager.addEmptyLine(' ');
			for(DataProviderReceiptLine documentLine: lines){
				// Each line holds either text or an image. A null string means the image is
				// printed instead, followed by a blank line.
				if(documentLine.getStringValue()!=null){
					printerManager.add(documentLine.getStringValue(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
				} else {
					printerManager.addLargeImage(documentLine.getImageInfoValue());
					printerManager.addEmptyLine(' ');
				}
			}
		} catch (MalformedLineException e) {
		}
	}

	private void printBlockToPrint(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {

		try {
			if(documentDataProvider.isThereBlockToPrint()){
				int numCols = printerManager.getTotalNumCols();
				printerManager.addEmptyLine('-');
				// The block is split on newline characters first. Each piece is then wrapped at
				// word boundaries to the printer width, so an explicit line break always starts a
				// new row.
				String block = documentDataProvider.getBlockToPrint(); //segmentar por cada "\n"
				
				String tokens[] = block.split("\n");

				for (int i = 0; i < tokens.length; i++){
					String text = tokens[i];
					String[] result = StringUtils.splitByLengthAndWords(text, numCols);
					for (String line : result)
						printerManager.add(line, numCols, Alignment.LEFT, normalFormat);
				}
				// A blank line follows the block so the next section does not touch it.
				printerManager.addEmptyLine(' ');
			}
		} catch (MalformedLineException e) {
		}
	}

	private void printGiftIsNotInvoice(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		try {
			if(documentDataProvider.hasGiftIsNotInvoiceLiteral()){
				int numCols = printerManager.getTotalNumCols();
				printerManager.addEmptyLine('-');
				// Uses the same splitting and wrapping as printBlockToPrint, but only when the
				// gift notice literal exists.
				String block = documentDataProvider.getGiftIsNotInvoiceLiteral(); //segmentar por cada "\n"
				
				String tokens[] = block.split("\n");
				
				for (int i = 0; i < tokens.length; i++){
					String text = tokens[i];
					String[] result = StringUtils.splitByLengthAndWords(text, numCols);
					for (String line : result)
						printerManager.add(line, numCols, Alignment.LEFT, normalFormat);
				}
				printerManager.addEmptyLine(' ');
			}
		} catch (MalformedLineException e) {
		}
	}

	/**
	 * Exceptions delivered through OnExceptionListener are accepted and ignored. Nothing is
	 * logged, and the print result does not change.
	 */
	@Override
	public void onException(Exception ex) {
	}

}
