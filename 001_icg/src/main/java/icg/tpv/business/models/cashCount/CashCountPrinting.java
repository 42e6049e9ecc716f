/*
 * Prints a cash-count report (ZReport) on a receipt printer as columned text, or prints a single
 * image instead. printAsync and printSync both run printTask. printTask writes the sections into
 * the PrinterManager buffer in a fixed order, then cuts the paper, sends the buffer and closes the
 * printer, turning DeviceException codes into a PrintResult. The shop's country decides which
 * sections appear: Honduras and Sweden shops get sections added or swapped, and only Honduras
 * amounts carry currency initials. Every section lays out its rows through the two-, three- and
 * four-column helpers, which split printer.getTotalNumCols() so each row fills the width exactly,
 * and formats its amounts through formatAmount.
 */
package icg.tpv.business.models.cashCount;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.cashCount.ZInformation;
import icg.tpv.entities.cashCount.ZOverPaymentsSummary;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.cashCount.ZTaxesSummary;
import icg.tpv.entities.cashCount.ZTaxesSummaryList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashCountPrinting {
	/**
	 * Gets the result of printAsync only, because printSync returns its result instead. It may
	 * stay null, and then the async result is dropped.
	 */
	private OnPrinterListener listener;
	/**
	 * Used by printHeader for the trade-name licence check and handed to printTask, which uses it
	 * for document type names in the series block.
	 */
	private final IConfiguration configuration;
	/**
	 * Decimal places formatAmount uses when an amount comes without a currency.
	 */
	private static final int DEFAULT_DECIMALS = 2;
    
    public CashCountPrinting(IConfiguration configuration) {
    	this.configuration = configuration;
    }
    
    public void setOnPrinterListener(OnPrinterListener listener) {
		this.listener = listener;
	}
    
    /**
     * Each call starts a new thread that runs printTask, so the caller is not held up by printer
     * I/O. The listener is read after the print ends and is given the PrintResult then.
     */
    public void printAsync(final ZReport zReport, final PrinterManager printer){
		new Thread() {
			@Override
			public void run() {
				super.run();
				PrintResult printStatus = printTask(zReport, printer, configuration);
				// With no listener the result is discarded. The printer has already been closed
				// inside printTask either way.
				if(listener != null){
					listener.onPrintFinished(printStatus);
				}
			}
		}.start();
	}
	
    /**
     * Does the same work as printAsync, but on the caller's thread, and returns the status
     * directly instead of calling the listener.
     */
    public PrintResult printSync(final ZReport zReport, final PrinterManager printer){
		PrintResult printStatus = printTask(zReport, printer, configuration);
		return printStatus;
	}
    
	/**
	 * Prints one large image and cuts the paper, with the same error mapping and close step as
	 * printTask. If printer or imageInfo is null nothing is sent, and the returned result keeps
	 * whatever state a new PrintResult starts with. A non-null printer is still closed in that
	 * case.
	 */
	public PrintResult printGraphicMode(final ImageInfo imageInfo, PrinterManager printer) {
		PrintResult printResult = new PrintResult();
		
		try {
			if (printer != null && imageInfo != null) {
				try {
					// The image and the cut are only queued in the buffer. sendBufferToPrinter
					// pushes them out, so PRINT_OK is set only after the send returns without an
					// exception.
					printer.addLargeImage(imageInfo);
					printer.cutPaper();
					printer.sendBufferToPrinter(true);
					printResult.setPrintStatus(PrintStatus.PRINT_OK);
				} catch (DeviceException e) {
					// Error codes not listed fall to the default branch, which sets no status or
					// message here.
					switch (e.getErrorCode()) {
						case CONNECTION_FAILED:
							printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
							printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
							break;
				
						case COVER_OPEN:
						case NO_PAPER_DETECTED:
							printResult.setPrintStatus(PrintStatus.NO_PAPER);;
							printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
							break;
							
						case TCP_UNEXPECTED_FIN:
							printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
							printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
							break;
					
						case PAPER_ROLL_NEAR_END:
							printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
							printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
							break;
						default:
							break;
					}
				}
			}
		} finally {
			// The close runs on success and on failure alike. If the close throws,
			// CONNECTION_FAILED and the closing message replace any earlier status, PRINT_OK
			// included.
			if (printer != null) {
				try {
					printer.close();
				} catch (DeviceException e) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}
		
		return printResult;
	}
	
	/**
	 * Builds the whole report in the printer buffer section by section, then cuts and sends it at
	 * once. Each section catches its own MalformedLineException, so a line the printer rejects
	 * only loses the rest of that section. A DeviceException thrown from any section skips every
	 * later section, the cut and the send, and is mapped to a status below.
	 */
	private PrintResult printTask(final ZReport zReport, PrinterManager printer, IConfiguration configuration){
		PrintResult printResult = new PrintResult();
		
		try {
			// A missing report or printer goes through the same catch as a device fault. The
			// caller then gets CONNECTION_FAILED with the connecting-printer message.
			if (zReport == null || printer == null){
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			}
        	
			printHeader(zReport, printer);
			printInformation(zReport, printer);
			printDocumentNumbers(zReport, printer, configuration);
			// The ordinary cash control blocks print first and the CashDro blocks second. Both use
			// the same method, and the flag picks the list and the rows.
			printCashControl(zReport, printer, false);
			printCashControl(zReport, printer, true);
			
			// Honduras shops get one block per payment mean. Other shops get the per-currency
			// summary table.
			if(isHonduras(zReport.getShopInfo())){
				printPaymentMeansSummary(zReport, printer);
			}else{
				printCurrenciesSummary(zReport, printer);
			}

			printOverPayments(zReport, printer);
			printSellerSummary(zReport, printer);
			printSellerSumaryReturns(zReport, printer);
			printTaxesSummary(zReport, printer);

			// Family and product deposit sales are left out for Honduras shops, which instead get
			// the series counters after the covers block.
			if(!isHonduras(zReport.getShopInfo())) {
				printFamilySales(zReport, printer);
				printProductDepositSales(zReport, printer);
			}

			// Series sales come before the sales summary and the covers block. Each of these three
			// prints nothing when its data is missing or zero.
			printSalesBySerie(zReport, printer);
			printSalesSummary(zReport, printer);
			printSalesByCover(zReport, printer);
			
			if(isHonduras(zReport.getShopInfo())){
				printSeriesCount(zReport, printer);
			}
			
			// These blocks are for Sweden only. Each one prints only when its list has at least
			// one entry, and each reads only the first entry.
			if(isSweden(zReport.getShopInfo())){
				printSalesOnHoldSummary(zReport, printer);
				printPrintCopyControl(zReport, printer);
				printCashdrawerControl(zReport, printer);
				printShopHistoric(zReport, printer);
			}
			
			// This blank line is written whether or not observations follow, so there is always
			// space before the cut.
			printer.addEmptyLine(' ');
			// Observations are printed only when they are non-null and non-empty, and they get one
			// extra blank line after them.
			if (zReport.getInformation().observations != null && zReport.getInformation().observations.length() > 0){
				printObservations(zReport.getInformation().observations, printer); //print the report observations ...
				printer.addEmptyLine(' ');
			}

			// The cut is buffered behind all sections, so it happens after the whole report has
			// been sent. PRINT_OK is set only if the send does not throw.
			printer.cutPaper();
			printer.sendBufferToPrinter(true);
			printResult.setPrintStatus(PrintStatus.PRINT_OK);
			
		} catch (DeviceException e) {
			// Device error codes are mapped to a status for printAsync's listener and printSync's
			// caller alike.
			switch (e.getErrorCode()) {
			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;

			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);;
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
				
			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
		
			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			default:
				break;
			}
		} finally {
			// The same close rule as in printGraphicMode applies: a failed close overrides the
			// status, even PRINT_OK.
			if (printer != null) {
				try {
					printer.close();
				} catch (DeviceException e) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}
		
		return printResult;
	}
	
	/**
	 * Prints the shop name in big bold centred text, then an optional trade name, then the fiscal
	 * id, then two blank lines. Nothing is printed when the report has no shop info.
	 */
	private void printHeader(ZReport info, PrinterManager printer){
		Shop shopInfo = info.getShopInfo();
		if (shopInfo != null) {
			try{
				printer.addLF();
				printer.add(shopInfo.getName(), Alignment.CENTER, Format.FormatCodes.BOLD, Format.FormatCodes.BIG_SIZE);//print the shop name
				printer.fillLine();
		
				// The trade name is added only when the configuration reports the HIO scale
				// licence and the name is not empty.
				if(configuration.isHioScaleLicense() && !shopInfo.getTradeName().isEmpty()) {
					printer.add(shopInfo.getTradeName(), Alignment.CENTER, Format.FormatCodes.BOLD);
					printer.fillLine();
				}
				
				printer.add(shopInfo.getFiscalId(), Alignment.CENTER, Format.FormatCodes.NORMAL);//print the fiscal id
				printer.fillLine();
		
				//empty line
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			} catch (MalformedLineException ex){
			}	
		}
	}
	
	/**
	 * Prints a three-column grid: labels for pos, count type and date, then the pos number, count
	 * number and time beneath them. Each cell is cols/3 wide and the remainder goes to the third
	 * cell, so 40 columns give 13, 13 and 14.
	 */
	private void printInformation(ZReport zReport, PrinterManager printer){
		ZInformation info = zReport.getInformation();
		int width = printer.getTotalNumCols() / 3;
				
		if (info != null) {
			try{
				printer.add(MsgCloud.getMessage("Pos"), width, Alignment.CENTER, Format.FormatCodes.NORMAL);
				// A cashType of 6 selects the Z label and any other value selects the X label.
				printer.add(info.cashType == 6 ? MsgCloud.getMessage("CashCountZ") : MsgCloud.getMessage("CashCountX"), width, Alignment.CENTER, Format.FormatCodes.NORMAL);
				printer.add(info.getDate(), width + printer.getTotalNumCols() % 3, Alignment.LEFT, Format.FormatCodes.NORMAL);					
				printer.addEmptyLine('-');

				// A posNumber of 0 prints the "All2" text instead of a number, and a count number
				// of 0 prints a blank cell.
				printer.add(info.posNumber != 0 ? String.valueOf(info.posNumber) : MsgCloud.getMessage("All2"), width, Alignment.CENTER, Format.FormatCodes.NORMAL);
				printer.add(info.number != 0 ? String.valueOf(info.number) : "", width, Alignment.CENTER, Format.FormatCodes.NORMAL);
				printer.add(String.valueOf(info.getTime()), width + printer.getTotalNumCols() % 3, Alignment.CENTER, Format.FormatCodes.NORMAL); 
				printer.addEmptyLine(' ');

				// A non-blank gatewayNumber on the report prints a single batch and suppresses the
				// per-terminal list. Otherwise each CashCountGateway prints its terminal, batch
				// number and batch total, each followed by a blank line.
				if (info.gatewayNumber != null && !info.gatewayNumber.trim().equals("")){
					printTwoColumnsLine(MsgCloud.getMessage("BatchNumber"), info.gatewayNumber, printer, false); 
					printTwoColumnsLine(MsgCloud.getMessage("BatchTotal"), formatAmount(info.getGatewayTotal(), zReport.mainCurrency, zReport.getShopInfo()), printer, false);
					printer.addEmptyLine(' ');
				}else{
					if(info.cashCountGateways != null && !info.cashCountGateways.isEmpty()) {
						for(CashCountGateway gateway : info.cashCountGateways) {
							printTwoColumnsLine(MsgCloud.getMessage("Terminal"), gateway.terminalId, printer, false);
							printTwoColumnsLine(MsgCloud.getMessage("BatchNumber"), gateway.gatewayNumber, printer, false); 
							printTwoColumnsLine(MsgCloud.getMessage("BatchTotal"), formatAmount(gateway.gatewayTotal, zReport.mainCurrency, zReport.getShopInfo()), printer, false);
							printer.addEmptyLine(' ');
						}
					}
				}
			} catch (MalformedLineException ex){
			}	
		}
	}
	
	/**
	 * Under a bold title, lists the first and last document number of each serie, grouped by
	 * document type, and skips empty lines. The whole block is left out when hasLinesToPrint finds
	 * nothing to show.
	 */
	private void printDocumentNumbers(ZReport info, PrinterManager printer, IConfiguration configuration){
		List<CashCountDocumentNumbers> list = info.getCashCountDocumentNumbersList();
		
		if (hasLinesToPrint(list)){
			try{
				printer.add(MsgCloud.getMessage("DocumentsBySerie").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				// Starting at 0 means the first row with a positive document type id always gets a
				// heading.
				int currentDocTypeId = 0;
							
				for (CashCountDocumentNumbers element : list) {
					if (!element.isEmptyLine()){
						// A heading prints only when the id rises above the last one seen, so the
						// list must come sorted by ascending document type id. Ids 1, 1, 3 give
						// headings before the first and third rows, but ids 3, 1 would give the
						// second row no heading.
						if (element.getDocTypeId() > currentDocTypeId){ //we want to check if the line is of a different document type so we can print the document category title
							currentDocTypeId = element.getDocTypeId();
							printer.add(configuration.getPosTypeConfiguration().getDocumentNameForDoctype(currentDocTypeId) + ":", Alignment.LEFT, Format.FormatCodes.NORMAL);
							printer.fillLine();
						}

						// The empty first column indents the serie under its heading, and the
						// third column reads as a range such as "12 - 40".
						printThreeColumnsLine("", element.getSerie(), element.getDocMinNumber() + " - " + element.getDocMaxNumber(), printer, false);
					}
				}

				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			} catch (MalformedLineException ex){
			}
		}
	}
		
	/**
	 * Returns true only when the list is non-null and holds at least one element that is not an
	 * empty line. It stops at the first such element.
	 */
	private boolean hasLinesToPrint(List<CashCountDocumentNumbers> list){
		if (list != null){
			if (list.size() > 0){
				for (CashCountDocumentNumbers element : list) {
					if (!element.isEmptyLine())
						return true;
				}
				return false; //all items are empty lines
			}else{
				return false; //no items in the list
			}
		}else{
			return false; //the list is null
		}
	}
	
	/**
	 * Prints one block per currency entry of the chosen list. With isCashDro the list is
	 * getCashDroControlList, the title adds the CashDro name, a roundings row is added and the
	 * withdrawal row is dropped. Otherwise the list is getCashControlList and the withdrawal row
	 * is shown.
	 */
	private void printCashControl(ZReport zReport, PrinterManager printer, boolean isCashDro){
		List<CashCountControl> list = isCashDro? zReport.getCashDroControlList() : zReport.getCashControlList();
		
		try{
			String amount;
			
			for (CashCountControl element : list) {
				Currency currency = element.currency;
				printer.add((isCashDro ? MsgCloud.getMessage("CashDroControl") + " " + element.getCashdroName() : MsgCloud.getMessage("CashControl")).toUpperCase() +
						"(" + getCurrencyName(currency) + ")", Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				
				//previous deposit
				amount = formatAmount(element.getOldDeposit(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("Deposit"), amount, printer, false);
											
				// sales amount
				amount = formatAmount(element.getSalesAmount(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("Sales"), amount, printer, false);
				
				// tips
				if(element.getTipsAmount().compareTo(BigDecimal.ZERO)!=0){
					amount = formatAmount(element.getTipsAmount(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("Tips"), amount, printer, false);
				}
				
				// spare amount
				if(element.getSpareAmount().compareTo(BigDecimal.ZERO)!=0){
					amount = formatAmount(element.getSpareAmount(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("Spare"), amount, printer, false);
				}
				
				//cash ins
				amount = formatAmount(element.getCashInsAmount(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("CashIns"), amount, printer, false);//the amount that came into it

				//cash outs
				amount = (element.getCashOutsAmount().compareTo(BigDecimal.ZERO) != 0? "-" : "") + formatAmount(element.getCashOutsAmount(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("CashOuts"), amount, printer, false);//the amount given out of it
				
				if(isCashDro){
					//Roundings
					amount = formatAmount(element.getRoundingsAmount(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("Roundings"), amount, printer, false);
				}
				
				printer.addEmptyLine('-');

				//block2
				amount = formatAmount(element.getTotal(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("TotalCalculated"), amount, printer, false);
				
				// The declared total and the discrepancy rows are shown only when the report
				// carries a declaration. Without one, only the calculated total is printed.
				if(zReport.getInformation().hasDeclaration){
					amount = formatAmount(element.getTotalDeclared(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("TotalPosted"), amount, printer, false);
								
					printer.addEmptyLine(' ');
					amount = formatAmount(element.getMismatch(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("Discrepancy"), amount, printer, false);
				}
			
				printer.addEmptyLine(' ');
				
				//block3
				if (!isCashDro){
					amount = formatAmount(element.getWithdraw(), currency, zReport.getShopInfo());
					printTwoColumnsLine(MsgCloud.getMessage("Withdrawal"), amount, printer, false);
				}
							
				//deposit (a new one)
				amount = formatAmount(element.getNewDeposit(), currency, zReport.getShopInfo());
				printTwoColumnsLine(MsgCloud.getMessage("NewDeposit"), amount, printer, false);

				printer.addEmptyLine(' ');
				
				printer.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex){
		}	
	}

	/**
	 * This is the Honduras form of the currency summary. For each currency it prints a separate
	 * titled block for every payment mean. The block shows calculated, posted and discrepancy only
	 * when cashType is 6 and the report has a declaration, and otherwise shows just calculated.
	 */
	private void printPaymentMeansSummary(ZReport zReport, PrinterManager printer){
		List<ZCurrencySummaryList> list = zReport.getCurrencySummaryLists();
		
		if (list != null){
			try{
				for (ZCurrencySummaryList element : list) {
					Currency currency = element.currency;
					int cashType = zReport.getInformation().cashType;
					boolean hasDeclaration = zReport.getInformation().hasDeclaration;
					Shop shop = zReport.getShopInfo();

					for(ZCurrencySummary row : element){
						printer.add(row.getPaymentMeanName().toUpperCase() + "(" + currency.getName() + ")", Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
						printer.fillLine();
						printer.addEmptyLine('-');
						
						if (cashType == 6 && hasDeclaration){
							printTwoColumnsLine(MsgCloud.getMessage("Calculated"), formatAmount(row.getCalculatedAmount(), currency, shop), printer, false);
							printTwoColumnsLine(MsgCloud.getMessage("Posted"), formatAmount(row.getDeclaredAmount(), currency, shop), printer, false);
							printer.addEmptyLine(' ');					
							// The discrepancy row shows the row's spare amount.
							printTwoColumnsLine(MsgCloud.getMessage("Discrepancy"), formatAmount(row.getSpareAmount(), currency, shop), printer, false);
						}else{
							printTwoColumnsLine(MsgCloud.getMessage("Calculated"), formatAmount(row.getCalculatedAmount(), currency, shop), printer, false);
						}
						printer.addEmptyLine(' ');
						printer.addEmptyLine(' ');
					}
				}
			}catch (MalformedLineException ex){
			}
		}
	}

	/**
	 * For each currency list it prints a bold title, then the large or the small layout. The large
	 * layout is used only when cashType is 6 and some amount in that list formats to more than 11
	 * characters.
	 */
	private void printCurrenciesSummary(ZReport zReport, PrinterManager printer){
		List<ZCurrencySummaryList> list = zReport.getCurrencySummaryLists();
		
		if (list != null){
			try{
				for (ZCurrencySummaryList element : list) {
					Currency currency = element.currency;
					int cashType = zReport.getInformation().cashType;
					
					//Title: "Currency summary (EUR)" 
					printer.add(MsgCloud.getMessage("CurrencySummary").toUpperCase() + "(" + currency.getName() + ")", Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
					printer.fillLine();
					printer.addEmptyLine('-');
					
					//print the rest
					if (cashType == 6 && reportUsesLargeAmounts(zReport, element))
						printCurrenciesSummaryLargeValues(zReport, element, printer);
					else
						printCurrenciesSummarySmallValues(zReport, cashType, true, element, printer);										

					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
				}
			}catch (MalformedLineException ex){
			}
		}
	}
	
	/**
	 * Prints the number of sales and the net amount from the first on-hold entry, in the main
	 * currency. Nothing is printed when the list is empty.
	 */
	private void printSalesOnHoldSummary(ZReport zReport, PrinterManager printer) {
		try {
			if (zReport.getSalesOnHoldList().size() > 0) {
				Currency currency = zReport.mainCurrency;
				
				printer.add(MsgCloud.getMessage("SalesOnHoldSummary").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				printTwoColumnsLine(MsgCloud.getMessage("NumberOfSales"), String.valueOf(zReport.getSalesOnHoldList().get(0).numberOfSales), printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("NetAmount"), formatAmount(zReport.getSalesOnHoldList().get(0).getNetAmount(), currency, zReport.getShopInfo()), printer, false);
				
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex) {
		}
	}
	
	private void printPrintCopyControl(ZReport zReport, PrinterManager printer) {
		try {
			if (zReport.getPrintCopyList().size() > 0) {
				Currency currency = zReport.mainCurrency;
				
				printer.add(MsgCloud.getMessage("PrintCopyControl").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				// The two count rows give the label three quarters of the width: 48 columns give
				// 36 for the label and 12 for the count. The net amount row uses the even split.
				printTwoColumnsLine(MsgCloud.getMessage("NumberOfPrintedOriginals"), String.valueOf(zReport.getPrintCopyList().get(0).numberOfOriginals), (printer.getTotalNumCols() * 3) / 4, printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("NumberOfPrintedCopies"), String.valueOf(zReport.getPrintCopyList().get(0).numberOfCopies), (printer.getTotalNumCols() * 3) / 4, printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("NetAmount"), formatAmount(zReport.getPrintCopyList().get(0).getNetAmount(), currency, zReport.getShopInfo()), printer, false);
				
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex) {
		}
	}
	
	/**
	 * Prints total sales, total returns and net total from the first history entry, in the main
	 * currency.
	 */
	private void printShopHistoric(ZReport zReport, PrinterManager printer) {
		try {
			if (zReport.getSalesHistoryList().size() > 0) {
				Currency currency = zReport.mainCurrency;
				
				printer.add(MsgCloud.getMessage("SalesHistory").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				printTwoColumnsLine(MsgCloud.getMessage("TotalSales"), formatAmount(zReport.getSalesHistoryList().get(0).getSalesAmount(), currency, zReport.getShopInfo()), printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("TotalReturns"), formatAmount(zReport.getSalesHistoryList().get(0).getReturnsAmount(), currency, zReport.getShopInfo()), printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("NetTotal"), formatAmount(zReport.getSalesHistoryList().get(0).getTotalAmount(), currency, zReport.getShopInfo()), printer, false);
				
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex) {
		}
	}
	
	/**
	 * Prints how often the drawer opened after a sale and how often it was opened manually, both
	 * from the first entry.
	 */
	private void printCashdrawerControl(ZReport zReport, PrinterManager printer) {
		try {
			if (zReport.getCashdrawerList().size() > 0) {
				printer.add(MsgCloud.getMessage("CashdrawerControl").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');
				printTwoColumnsLine(MsgCloud.getMessage("OpenedAfterSale"), String.valueOf(zReport.getCashdrawerList().get(0).openByTransactionCount), printer, false);
				printTwoColumnsLine(MsgCloud.getMessage("OpenedManually"), String.valueOf(zReport.getCashdrawerList().get(0).openManuallyCount), printer, false);
				
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex) {
		}
	}
	
	/**
	 * Returns true as soon as any calculated, declared or spare amount in the list formats to more
	 * than 11 characters. One long amount therefore switches every row of that currency to the
	 * large layout.
	 */
	private boolean reportUsesLargeAmounts(ZReport zReport, ZCurrencySummaryList list){
		Shop shopInfo = zReport.getShopInfo();
		Currency currency = list.currency;
		
		for(ZCurrencySummary line : list) {
			//if there are any large amount lines, we will use large format for all lines (because we have to use 3 columns with labels)
			if(formatAmount(line.getCalculatedAmount(), currency, shopInfo).length() > 11 || 
					formatAmount(line.getDeclaredAmount(), currency, shopInfo).length() > 11 ||
					formatAmount(line.getSpareAmount(), currency, shopInfo).length() > 11){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Uses four columns (name, calculated, posted, discrepancy) when cashType is 6 and showTitle
	 * is set, and otherwise two columns (name and calculated). The header, the rows and the bold
	 * total all follow the same choice, so the columns line up. The only caller passes true for
	 * showTitle.
	 */
	private void printCurrenciesSummarySmallValues(ZReport zReport, int cashType, boolean showTitle, ZCurrencySummaryList list, PrinterManager printer) throws MalformedLineException{
		Currency currency = list.currency;
		
		//draw all the payment mean lines
		if (cashType == 6 && showTitle)
			printFourColumnsLine("", MsgCloud.getMessage("Calculated"), MsgCloud.getMessage("Posted"), MsgCloud.getMessage("Discrepancy"), printer, false);
		else 
			printTwoColumnsLine("", MsgCloud.getMessage("Calculated"), printer, false);
		
		printer.addEmptyLine(' ');
		String amount;
		Shop shopInfo = zReport.getShopInfo();
		
		for(ZCurrencySummary line : list) {
			if (cashType == 6 && showTitle){
				amount = formatAmount(line.getCalculatedAmount(), currency, shopInfo);
				String declaredAmount = formatAmount(line.getDeclaredAmount(), currency, shopInfo);	
				String spareAmount = formatAmount(line.getSpareAmount(), currency, shopInfo);
				printFourColumnsLine(line.getPaymentMeanName(), amount, declaredAmount, spareAmount, printer, false);
			}else{
				amount = formatAmount(line.getCalculatedAmount(), currency, shopInfo);
				printTwoColumnsLine(line.getPaymentMeanName(), amount, printer, false);
			}
		}

		//print the total
		printer.addLine();
		
		if (cashType == 6 && showTitle){
			String total = formatAmount(list.getTotalCalculatedAmount(), currency, shopInfo);
			String observed = formatAmount(list.getTotalDeclaredAmount(), currency, shopInfo);
			String mismatch = formatAmount(list.getTotalSpareAmount(), currency, shopInfo);
			printFourColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), total, observed, mismatch, printer, true);
		}else{
			String total = formatAmount(list.getTotalCalculatedAmount(), currency, shopInfo);
			printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), total, printer, true);
		}
	}

	/**
	 * Each payment mean takes two lines: the name alone, then calculated, posted and discrepancy
	 * in three columns. That gives each amount a third of the width instead of a quarter. The
	 * total follows the same two-line pattern, with its amounts in bold.
	 */
	private void printCurrenciesSummaryLargeValues(ZReport zReport, ZCurrencySummaryList list, PrinterManager printer) throws MalformedLineException{
		Currency currency = list.currency;
		printThreeColumnsLine(MsgCloud.getMessage("Calculated"), MsgCloud.getMessage("Posted"), MsgCloud.getMessage("Discrepancy"), printer, false);
		
		//draw all the payment mean lines
		printer.addEmptyLine(' ');
		String observed, mismatch;
		Shop shopInfo = zReport.getShopInfo();
		
		for(ZCurrencySummary line : list) {
			printTwoColumnsLine(line.getPaymentMeanName(), "", printer, false);
			
			String calculated = formatAmount(line.getCalculatedAmount(), currency, shopInfo);
			observed = formatAmount(line.getDeclaredAmount(), currency, shopInfo);	
			mismatch = formatAmount(line.getSpareAmount(), currency, shopInfo);
			printThreeColumnsLine(calculated, observed, mismatch, printer, false);
		}

		//print the total
		printer.addLine();
		String total = formatAmount(list.getTotalCalculatedAmount(), currency, shopInfo);
		observed = formatAmount(list.getTotalDeclaredAmount(), currency, shopInfo);
		mismatch = formatAmount(list.getTotalSpareAmount(), currency, shopInfo);
		printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), "", printer, false);
		printThreeColumnsLine(total, observed, mismatch, printer, true);
	}

	/**
	 * For each currency it prints a table of tips and spare per payment mean, closed by a dashed
	 * rule and a bold total row. Nothing is printed when the list is null.
	 */
	private void printOverPayments(ZReport zReport, PrinterManager printer){ 
		try {
			List<ZOverPaymentsSummaryList> list = zReport.getOverPaymentsSummaryLists();
			if (list != null){
				Shop shopInfo = zReport.getShopInfo();
				
				// getCurrencyName allows a null currency here, while printCurrenciesSummary calls
				// currency.getName() directly.
				for(ZOverPaymentsSummaryList currencyItem : list){
					Currency currency = currencyItem.currency;				
					String amount;
					
					//Title: "OVERPAYMENTS (EUR)" 
					printer.add(MsgCloud.getMessage("OverPayments").toUpperCase() + " (" + getCurrencyName(currency) + ")", Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
					printer.fillLine();
					printer.addEmptyLine('-');

					printThreeColumnsLine("", MsgCloud.getMessage("Tips"), MsgCloud.getMessage("Spare"), printer, true);
					for(ZOverPaymentsSummary paymentItem : currencyItem){

						String tipsAmount = formatAmount(paymentItem.getTipsAmount(), currency, shopInfo);
						String spareAmount = formatAmount(paymentItem.getSpareAmount(), currency, shopInfo);
						printThreeColumnsLine(paymentItem.getPaymentMeanName(), tipsAmount, spareAmount, printer, false);
					}
					printer.addEmptyLine('-');
					amount = formatAmount(currencyItem.getTotalTipsAmount(), currency, shopInfo);
					String spareAmount = formatAmount(currencyItem.getTotalSpareAmount(), currency, shopInfo);
					printThreeColumnsLine(MsgCloud.getMessage("Total"), amount, spareAmount, printer, true);
					
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
				}
			}
		}catch (MalformedLineException ex){
		}
	}

	/**
	 * Prints sales by cashier through printZSummary as the SALE kind. It is skipped when the list
	 * is null or empty.
	 */
	private void printSellerSummary(ZReport zReport, PrinterManager printer){
		ZSummaryList list = zReport.getSellerSummaryList();
		Currency currency = zReport.mainCurrency;
		
		if (list != null){
			try {
				if (!list.isEmpty()){
					printZSummary(MsgCloud.getMessage("SalesByCashier").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.SALE);
				}
			}catch (MalformedLineException ex){
			}
		}		
	}

	/**
	 * The RETURN kind makes printZSummary negate every row amount and the total, and label the
	 * count column "Return".
	 */
	private void printSellerSumaryReturns(ZReport zReport, PrinterManager printer){
		ZSummaryList list = zReport.getSellerReturnsList();
		Currency currency = zReport.mainCurrency;

		if (list != null){
			try{
				if (!list.isEmpty()){
					printZSummary(MsgCloud.getMessage("ReturnsByCashier").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.RETURN);
				}
			}catch (MalformedLineException ex){
			}
		}		
	}

	/**
	 * Prints base and quote per tax, then their totals, all in the main currency. Outside Honduras
	 * it uses printThreeColumnsLine. Honduras uses its own widths: cols/3 minus 4, cols/3 plus 3,
	 * and cols/3 plus the remainder plus 1. So 42 columns give 10, 17 and 15, and 40 columns give
	 * 9, 16 and 15.
	 */
	private void printTaxesSummary(ZReport zReport, PrinterManager printer){ 
		ZTaxesSummaryList list = zReport.getTaxesSummaryList();
		ZTaxesSummary taxItem;
		String tax;
		String base;
		String quote;
		Currency mainCurrency = zReport.mainCurrency;
		Shop shopInfo = zReport.getShopInfo();
		
		if (list != null){
			try{
				// The Honduras title is fixed text rather than a message lookup.
				printer.add(isHonduras(zReport.getShopInfo()) ? "Resumen de impuestos ISV".toUpperCase() : MsgCloud.getMessage("TaxSummary").toUpperCase(),
						Alignment.LEFT, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addEmptyLine('-');

				if(isHonduras(zReport.getShopInfo())){
					int width1 = (printer.getTotalNumCols() / 3)-4;
					int width2 = (printer.getTotalNumCols() / 3)+3;
					int width3 = (printer.getTotalNumCols() / 3) + (printer.getTotalNumCols() % 3)+1;

					printer.add("", width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printer.add(MsgCloud.getMessage("BaseAmount"), width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					printer.add(MsgCloud.getMessage("Quote"), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				}else{
					printThreeColumnsLine("", MsgCloud.getMessage("BaseAmount"), MsgCloud.getMessage("Quote"), printer, false);
				}

				printer.addEmptyLine(' ');
				
				for(ZTaxesSummary lastItem : list) {
					taxItem = lastItem;
					if(isHonduras(zReport.getShopInfo())){
						int width1 = (printer.getTotalNumCols() / 3)-4;
						int width2 = (printer.getTotalNumCols() / 3)+3;
						int width3 = (printer.getTotalNumCols() / 3) + (printer.getTotalNumCols() % 3)+1;

						// For Honduras the tax name loses "ISV" followed by one whitespace
						// character, so "ISV 15%" prints as "15%".
						printer.add(taxItem.getTaxName().replaceAll("ISV\\s", ""), width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
						printer.add(formatAmount(taxItem.getBaseAmount(), mainCurrency, shopInfo), width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
						printer.add(formatAmount(taxItem.getQuoteAmount(), mainCurrency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					}else{
						tax = taxItem.getTaxName();
						base = formatAmount(taxItem.getBaseAmount(), mainCurrency, shopInfo);
						quote = formatAmount(taxItem.getQuoteAmount(), mainCurrency, shopInfo);
						printThreeColumnsLine(tax, base, quote, printer, false);
					}

				}
				printer.addLine();
				
				if(isHonduras(zReport.getShopInfo())){
					int width1 = (printer.getTotalNumCols() / 3)-4;
					int width2 = (printer.getTotalNumCols() / 3)+3;
					int width3 = (printer.getTotalNumCols() / 3) + (printer.getTotalNumCols() % 3)+1;
					printer.add(MsgCloud.getMessage("Total").toUpperCase(), width1, Alignment.LEFT, Format.FormatCodes.BOLD);
					printer.add(formatAmount(list.getTotalBaseAmount(), mainCurrency, shopInfo), width2, Alignment.RIGHT, Format.FormatCodes.BOLD);
					printer.add(formatAmount(list.getTotalQuoteAmount(), mainCurrency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.BOLD);
				}else{
					tax = MsgCloud.getMessage("Total").toUpperCase();
					base = formatAmount(list.getTotalBaseAmount(), mainCurrency, shopInfo);
					quote = formatAmount(list.getTotalQuoteAmount(), mainCurrency, shopInfo);
					printThreeColumnsLine(tax, base, quote, printer, true);
				}

				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}catch (MalformedLineException ex){
			}
		}		
	}

	/**
	 * The section is shown only when the total count's intValue is non-zero. A fractional total
	 * below one truncates to 0 and also hides it.
	 */
	private void printFamilySales(ZReport zReport, PrinterManager printer){ 
		ZSummaryList list = zReport.getFamilySales();
		Currency currency = zReport.mainCurrency;

		if (list != null){
			try{
				if (list.getTotalCount().intValue() != 0){
					printZSummary(MsgCloud.getMessage("FamilySales").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.FAMILY);
				}
			}catch (MalformedLineException ex){
			}
		}		
	}

	/**
	 * Uses the same truncated-count rule as family sales, under the product-deposit title and with
	 * the "Units" count label.
	 */
	private void printProductDepositSales(ZReport zReport, PrinterManager printer){ 
		ZSummaryList list = zReport.getProductDepositSales();
		Currency currency = zReport.mainCurrency;

		if (list != null){
			try{
				if (list.getTotalCount().intValue() != 0){
					printZSummary(MsgCloud.getMessage("SalesByProductDeposit").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.PRODUCT_DEPOSIT);
				}
			}catch (MalformedLineException ex){
			}
		}
	}

	/**
	 * Prints series sales with an average column, except for Honduras shops, which get three
	 * columns.
	 */
	private void printSalesBySerie(ZReport zReport, PrinterManager printer){ 
		ZSummaryList list = zReport.getSerieSummaryList();
		Currency currency = zReport.mainCurrency;

		if (list != null){
			try{
				if (list.getTotalCount().intValue() != 0){
					printZSummary(MsgCloud.getMessage("SalesBySerie").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.SERIES);
				}
			}catch (MalformedLineException ex){
			}
		}		
	}

	/**
	 * Prints a bold title and rule, then the observations wrapped at printer.getNumCols() with no
	 * margin. Empty pieces are skipped, and each piece is added across the full total width.
	 */
	private void printObservations(String observations, PrinterManager printer){ 

		try {
			//title
			printer.add(MsgCloud.getMessage("Observations").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
			printer.fillLine();

			printer.addEmptyLine('-');

			//print observations line by line
			List<String> lines = getMultilinedField(observations, printer.getNumCols(), 0);
			for(String line : lines) {
				if (line.length() > 0)
					printer.add(line, printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);
			}

			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');

		}catch (MalformedLineException ex){
		}

	}
	
	/**
	 * Honduras only. Reads the same serie list as printSalesBySerie, but the SERIES_COUNT kind
	 * prints each serie's minimum and maximum under Initial and Final.
	 */
	private void printSeriesCount(ZReport zReport, PrinterManager printer){
		ZSummaryList list = zReport.getSerieSummaryList();
		Currency currency = zReport.mainCurrency;

		if (list != null){
			try{
				if (list.getTotalCount().intValue() != 0){
					printZSummary(MsgCloud.getMessage("CountersBySerie").toUpperCase(), list, currency, zReport, printer, KindOfZSummary.SERIES_COUNT);
				}
			}catch (MalformedLineException ex){
			}
		}
	}
	
	/**
	 * Printed only when coverCount is above zero. It shows the cover count and the average amount
	 * per cover.
	 */
	private void printSalesByCover(ZReport zReport, PrinterManager printer){
		ZSalesSummary summary = zReport.getSalesSummary();
		Currency currency = zReport.mainCurrency;
		Shop shopInfo = zReport.getShopInfo(); 

		if (summary != null){
			try{
				if (summary.coverCount > 0){
					printer.add(MsgCloud.getMessage("SalesByCover").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
					printer.fillLine();
					printer.addLine();
					printTwoColumnsLine(MsgCloud.getMessage("CoverNumber").toUpperCase(), String.valueOf(summary.coverCount), printer, false);
					String amount = formatAmount(summary.getAverageByCover(), currency, shopInfo);
					printTwoColumnsLine(MsgCloud.getMessage("AveragePerCover"), amount, printer, false);
				}
			}catch (MalformedLineException ex){
			}
		}
	}

	/**
	 * Prints produced, discount, charge and returned amounts, then a bold total taken from
	 * getSalesAmount. For Honduras shops each label drops its first "de ".
	 */
	private void printSalesSummary(ZReport zReport, PrinterManager printer){
		ZSalesSummary summary = zReport.getSalesSummary();
		Currency currency = zReport.mainCurrency;
		Shop shopInfo = zReport.getShopInfo(); 

		if (summary != null){
			try{
				printer.add(MsgCloud.getMessage("SalesSummary").toUpperCase(), Alignment.LEFT, Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD);
				printer.fillLine();
				printer.addLine();
				
				//Sales amount
				boolean isHonduras = isHonduras(zReport.getShopInfo());
				String amount = formatAmount(summary.getProducedAmount(), currency, shopInfo);
				printTwoColumnsLine(isHonduras ? MsgCloud.getMessage("SalesAmount").replaceFirst("de ", "") : MsgCloud.getMessage("SalesAmount"), amount, printer, false);

				//Discount amount
				amount = formatAmount(summary.getDiscountAmount().add(summary.getLineDiscountAmount()), currency, shopInfo);
				printTwoColumnsLine(isHonduras ? MsgCloud.getMessage("DiscountAmount").replaceFirst("de ", "") : MsgCloud.getMessage("DiscountAmount"), amount, printer, false);

				//Charge amount
				amount = formatAmount(summary.getChargeAmount(), currency, shopInfo);
				printTwoColumnsLine(isHonduras ? MsgCloud.getMessage("ChargeAmount").replaceFirst("de ", "") : MsgCloud.getMessage("ChargeAmount"), amount, printer, false);
				
				//Returned amount
				amount = formatAmount(summary.getReturnAmount(), currency, shopInfo);
				printTwoColumnsLine(isHonduras ? MsgCloud.getMessage("ReturnedAmount").replaceFirst("de ", "") : MsgCloud.getMessage("ReturnedAmount"), amount, printer, false);
				
				//Total
				printer.addEmptyLine(' ');
				amount = formatAmount(summary.getSalesAmount(), currency, shopInfo);
				printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), amount, printer, true);
				
				printer.addEmptyLine(' ');
				printer.addEmptyLine(' ');
			}catch (MalformedLineException ex){
			}
		}
	}	
	
	/**
	 * One table serves every summary kind. FAMILY and PRODUCT_DEPOSIT label the count column
	 * "Units", RETURN labels it "Return" and negates amounts, and the rest use "Sales". SERIES
	 * adds an average column outside Honduras, and SERIES_COUNT prints initial and final numbers
	 * with no total row. zReport.getSalesSummary() is read for every kind, so a sales summary must
	 * be present whenever this method runs.
	 */
	private void printZSummary(String title, ZSummaryList list, Currency currency, ZReport zReport, PrinterManager printer,
							   KindOfZSummary kind) throws MalformedLineException{
		//title
		printer.add(title, Alignment.LEFT, Format.FormatCodes.BOLD);
		printer.fillLine();
		printer.addEmptyLine('-');

		//section header
		boolean isReturn = false;
		String quantityLabel;
		if (kind == KindOfZSummary.FAMILY || kind == KindOfZSummary.PRODUCT_DEPOSIT){
			quantityLabel = MsgCloud.getMessage("Units");
		}else if (kind == KindOfZSummary.RETURN){
			quantityLabel = MsgCloud.getMessage("Return");
			isReturn = true;
		}else{
			quantityLabel = MsgCloud.getMessage("Sales");
		}
		
		// The Honduras widths move five columns from the count to the amount: 42 columns give 14,
		// 9 and 19.
		if (kind != KindOfZSummary.SERIES && kind != KindOfZSummary.SERIES_COUNT){
			if(isHonduras(zReport.getShopInfo())){
				int width1 = printer.getTotalNumCols() / 3;
				int width2 = width1-5;
				int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

				printer.add("", width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
				printer.add(quantityLabel, width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				printer.add(MsgCloud.getMessage("Amount"), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
			}else{
				printThreeColumnsLine("", quantityLabel, MsgCloud.getMessage("Amount"), printer, false);
			}

		}else if (kind == KindOfZSummary.SERIES){
			// section header for "SERIES" summary
			if(isHonduras(zReport.getShopInfo())){
				int width1 = printer.getTotalNumCols() / 3;
				int width2 = width1-5;
				int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

				printer.add("", width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
				printer.add(quantityLabel, width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				printer.add(MsgCloud.getMessage("Amount"), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
			}else{
				printFourColumnsLine("", quantityLabel, MsgCloud.getMessage("Amount"), MsgCloud.getMessage("Average"), printer, false);
			}
		}else if (kind == KindOfZSummary.SERIES_COUNT){
			// The SERIES_COUNT header is bold, and its rows are printed bold as well.
			printThreeColumnsLine("", MsgCloud.getMessage("Initial"), MsgCloud.getMessage("Final"), printer, true);
		}

		printer.addEmptyLine(' ');

		//print the list lines
		DecimalFormat formatter = new DecimalFormat("#.##");
		Shop shopInfo = zReport.getShopInfo();
		
		for(ZSummary line : list) {
			BigDecimal amount = line.getAmount();

			if (kind != KindOfZSummary.SERIES && kind != KindOfZSummary.SERIES_COUNT){
				if(isHonduras(zReport.getShopInfo())){
					int width1 = printer.getTotalNumCols() / 3;
					int width2 = width1-5;
					int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

					printer.add(line.getName(), width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printer.add(formatter.format(line.getCount()), width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					if (isReturn){
						printer.add(formatAmount(amount.negate(), currency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					}else{
						printer.add(formatAmount(amount, currency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					}

				}else{
					if (isReturn){
						printThreeColumnsLine(line.getName(), formatter.format(line.getCount()), formatAmount(amount.negate(), currency, shopInfo), printer, false);
					}else{
						printThreeColumnsLine(line.getName(), formatter.format(line.getCount()), formatAmount(amount, currency, shopInfo), printer, false);
					}
				}

			}else{
				if (kind == KindOfZSummary.SERIES){
					// print column for "SERIES" summary
					if(isHonduras(zReport.getShopInfo())){

						int width1 = printer.getTotalNumCols() / 3;
						int width2 = width1-5;
						int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

						printer.add(line.getName(), width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
						printer.add(formatter.format(line.getCount()), width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
						printer.add(formatAmount(amount, currency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					}else{

						BigDecimal averageAmount = line.getAverageAmount();
						printFourColumnsLine(line.getName(), formatter.format(line.getCount()), formatAmount(amount, currency, shopInfo), 
								formatAmount(averageAmount, currency, shopInfo), printer, false);				
					}
				}else if (kind == KindOfZSummary.SERIES_COUNT){
					printThreeColumnsLine(line.getName(), formatter.format(line.minimum), formatter.format(line.maximum), printer, true);
				}
			}
		}

		// Adds the charge amount and the discount amount exactly as the sales summary holds them.
		BigDecimal chargesAndDiscountsTotal = zReport.getSalesSummary().getChargeAmount().add(zReport.getSalesSummary().getDiscountAmount());
		BigDecimal difference = BigDecimal.ZERO;
		// Only the family summary is reconciled against the sales total, because it alone adds the
		// charges-and-discounts line and the difference line.
		if (kind == KindOfZSummary.FAMILY){
			if (chargesAndDiscountsTotal.compareTo(BigDecimal.ZERO) != 0){
				String chargeAmountText = formatAmount(chargesAndDiscountsTotal, currency, shopInfo);
				printThreeColumnsLine(MsgCloud.getMessage("ChargesAndDiscounts"), "0", chargeAmountText, printer, false);
			}
			
			//In case there are rounding diffs, print an additional line
			difference = zReport.getSalesSummary().getSalesAmount().subtract(list.getTotalAmount().add(chargesAndDiscountsTotal)).setScale(currency.decimalCount, RoundingMode.HALF_UP);
			if (difference.compareTo(BigDecimal.ZERO) != 0){
				String differenceAmountText = formatAmount(difference, currency, shopInfo);
				printThreeColumnsLine(MsgCloud.getMessage("ChargesAndDiscounts"), "0", differenceAmountText, printer, false);
			}
		}

		//total
		printer.addLine();
		// The SERIES_COUNT kind gets no total row, only the rule above and the blank lines below.
		if (kind != KindOfZSummary.SERIES && kind != KindOfZSummary.SERIES_COUNT){
			BigDecimal amount;
			if (isReturn){
				amount = list.getTotalAmount().negate();
			}else{
				amount = list.getTotalAmount();
			}

			if (kind == KindOfZSummary.FAMILY){
				// The family total includes both added lines, so it matches the sales amount up to
				// the currency's rounding.
				amount = amount.add(chargesAndDiscountsTotal).add(difference);
			}

			if(isHonduras(zReport.getShopInfo())){
				int width1 = printer.getTotalNumCols() / 3;
				int width2 = width1-5;
				int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

				printer.add(MsgCloud.getMessage("Total").toUpperCase(), width1, Alignment.LEFT, Format.FormatCodes.NORMAL);
				printer.add(formatter.format(list.getTotalCount()), width2, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				printer.add(formatAmount(amount, currency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
			}else{
				printThreeColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), formatter.format(list.getTotalCount()),
						formatAmount(amount, currency, shopInfo), printer, true);
			}

		}else if (kind == KindOfZSummary.SERIES){
			// total line for "SERIES" summary
			if(isHonduras(zReport.getShopInfo())){
				int width1 = printer.getTotalNumCols() / 3;
				int width2 = width1-5;
				int width3 = width1 + (printer.getTotalNumCols() % 3) + 5;

				printer.add(MsgCloud.getMessage("Total").toUpperCase(), width1, Alignment.LEFT, Format.FormatCodes.BOLD);
				// The series total count prints its intValue, which drops any fraction, while the
				// rows use the two-decimal formatter.
				printer.add(String.valueOf(list.getTotalCount().intValue()), width2, Alignment.RIGHT, Format.FormatCodes.BOLD);
				printer.add(formatAmount(list.getTotalAmount(), currency, shopInfo), width3, Alignment.RIGHT, Format.FormatCodes.BOLD);
			}else{
				printFourColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), String.valueOf(list.getTotalCount().intValue()), 
						formatAmount(list.getTotalAmount(), currency, shopInfo), formatAmount(list.getAverageTotalAmount(), currency, shopInfo), 
						printer, true);
			}

		}

		printer.fillLine();
		printer.addEmptyLine(' ');
		printer.addEmptyLine(' ');
	}
	
	/**
	 * Splits the width evenly: 42 columns give 21, 0 and 21, and 41 columns give 20, a 1-column
	 * spacer, and 20.
	 */
	private void printTwoColumnsLine(String label, String amount, PrinterManager printer, boolean title) throws MalformedLineException{
		printTwoColumnsLine(label, amount, printer.getTotalNumCols() / 2, printer, title);
	}

	/**
	 * width2 takes the odd column and width3 takes everything left after width1, so the row always
	 * adds up to the printer width. The title flag bolds the label and the amount.
	 */
	private void printTwoColumnsLine(String label, String amount, int width1, PrinterManager printer, boolean title) throws MalformedLineException{
		//print the two label columns
		int width2 = printer.getTotalNumCols() % 2;
		int width3 = printer.getTotalNumCols() - width2 - width1;
		
		printer.add(label, width1, Alignment.LEFT, title ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", width2, Alignment.LEFT, Format.FormatCodes.NORMAL);
		printer.add(amount, width3, Alignment.RIGHT, title ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
	}
	
	/**
	 * With 42 columns the cells are 13, 1, 13, 1 and 14. With 40 columns they are 13, 1, 12, 1 and
	 * 13. The two minus-ones pay for the spacers, so the row totals exactly the printer width.
	 */
	private void printThreeColumnsLine(String label, String amount1, String amount2, PrinterManager printer, boolean title) throws MalformedLineException{
		int width1 = printer.getTotalNumCols() / 3;
		
		//print the label column and the two value columns, separated by one blank column
		printer.add(label, width1 + (printer.getTotalNumCols() % 3) - 1, Alignment.LEFT, title? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", 1, Alignment.LEFT, Format.FormatCodes.NORMAL);
		printer.add(amount1, width1 - 1, Alignment.RIGHT, title? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", 1, Alignment.LEFT, Format.FormatCodes.NORMAL);
		printer.add(amount2, width1, Alignment.RIGHT, title? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
	}

	/**
	 * With 42 columns the cells are 11, 1, 9, 1, 9, 1 and 10. The remainder of cols/4 goes to the
	 * label, and the three spacers come out of the label and the first two amounts.
	 */
	private void printFourColumnsLine(String label, String amount1, String amount2, String amount3, PrinterManager printer, boolean title) throws MalformedLineException{
		int width1 = printer.getTotalNumCols() / 4;
		
		//print the label column and the three value columns, separated by one blank column
		printer.add(label, width1 + (printer.getTotalNumCols() % 4) - 1, Alignment.LEFT, title? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printer.add(amount1, width1 - 1, Alignment.RIGHT, title ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printer.add(amount2, width1 - 1, Alignment.RIGHT, title ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printer.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printer.add(amount3, width1, Alignment.RIGHT, title ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
	}
	
	/**
	 * A null amount prints as zero. The decimal count comes from the currency, or 2 without one.
	 * Currency initials, placed before or after according to initialsBefore, appear only for
	 * Honduras shops and only when a currency is given.
	 */
	private String formatAmount(BigDecimal amount, Currency currency, Shop shopInfo){
		boolean showCurrency = showCurrency(shopInfo); 
		if (amount == null)
			amount = BigDecimal.ZERO;
		
		int decimalCount = DEFAULT_DECIMALS;
		if (currency != null)
			decimalCount = currency.decimalCount;
		
		if (showCurrency && currency != null)
			return DecimalUtils.getAmountAsString(amount, decimalCount, currency.getInitials(), currency.initialsBefore);
		else
			return DecimalUtils.getAmountAsString(amount, decimalCount);
	}
	
	/**
	 * Lets titles be built for a currency entry whose currency is absent, without calling getName
	 * on null.
	 */
	private String getCurrencyName(Currency currency) {
		return currency != null ? currency.getName() : null;
	}

	private boolean showCurrency(Shop shopInfo){
		return isHonduras(shopInfo); //only show currencies in Honduras
	}
	
	/**
	 * Compares the shop's ISO code with the Honduras alpha-3 code. A null shop or code returns
	 * false, so that shop gets the default layout.
	 */
	private boolean isHonduras(Shop shopInfo){
		if(shopInfo != null && shopInfo.getCountryIsoCode() != null){
			return shopInfo.getCountryIsoCode().equals(Country.Honduras.getISOCodeAlpha3());
		}else {
			return false;
		}
	}

	/**
	 * Uses the same rule as isHonduras, but for the Sweden alpha-3 code. It gates the four
	 * Sweden-only blocks in printTask.
	 */
	private boolean isSweden(Shop shopInfo){
		if(shopInfo != null && shopInfo.getCountryIsoCode() != null){
			return shopInfo.getCountryIsoCode().equals(Country.Sweden.getISOCodeAlpha3());
		}else {
			return false;
		}
	}
	
    /**
     * Splits fieldValue into rows of rowLenght characters. Text no longer than rowLenght is
     * returned as one row, and null gives an empty list. With no margin, as printObservations
     * calls it, 25 characters at width 10 give rows 0-9 and 10-19 in the loop and then 20-24 as
     * the remainder. Exactly 20 characters give two rows, because the loop stops when start +
     * rowLenght equals the length.
     */
    public List<String> getMultilinedField(String fieldValue, int rowLenght, int lateralBlankLines){
    	List<String> list = new ArrayList<String>();
    	// The margin string is built from lateralBlankLines spaces, and it stays empty when that
    	// count is 0.
    	String margin = new String();
    	
    	// create a margin variable with as many spaces as the parameter indicates
    	for(int i = 0; i < lateralBlankLines; i++)
    		margin = margin + " ";
    	
    	if(fieldValue != null){
    		// if the line is longer than the allowed length ...
			if(fieldValue.length() > rowLenght){ 
				int start = 0;
				int count = 0;
				
				// for as many full rows as fit before the end of the text ...
				while (start + rowLenght < fieldValue.length()) {
					// the margin is empty for the first row
					list.add((count == 0 ? "" : margin) + fieldValue.substring(start, start + rowLenght));
					count++;
					// after the first row, the margin takes part of the row length
					if (count == 1)
						rowLenght -= lateralBlankLines;
					start += rowLenght;
				}
				
				// add the remaining text plus the margin
				if (start < fieldValue.length())
					list.add(margin + fieldValue.substring(start));
			}else{
				//if the field text length is smaller than the allowed length, simply add it to the list
				list.add(fieldValue); 
			}
		}
	   	return list;
    }
    
	/**
	 * Selects the count label, the header columns, negation, family reconciliation and the total
	 * row in printZSummary.
	 */
	private enum KindOfZSummary{
		SALE, RETURN, FAMILY, SERIES, SERIES_COUNT, PRODUCT_DEPOSIT
	}
}
