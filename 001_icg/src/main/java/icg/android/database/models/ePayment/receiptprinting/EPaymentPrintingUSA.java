/*
 * Builds card-payment receipts and prints them on a PrinterManager. Callers first set the state
 * (transaction response, shop, configuration, printer, seller name, images and flags) and call
 * generateReceiptLines, which appends fixed-width two-column text lines to receiptLines. One of
 * the print methods then builds a merchant or customer copy into the printer buffer: shop header,
 * optional contactless logo, timestamp, the prebuilt lines, then tip fields, a signature box and
 * suggested tips. It then feeds, cuts, sends and closes the printer, and maps any DeviceException
 * to a PrintResult. The shared malformedLine flag carries a rejected-line failure from copy
 * generation to the printed result. The printer should be set before generateReceiptLines so the
 * line width matches it.
 */
package icg.android.database.models.ePayment.receiptprinting;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EPaymentPrintingUSA implements IEPaymentPrinting{
	private TransactionResponse transResponse;
	private Shop shopInfo;
	private IConfiguration configuration;
	private ImageInfo signatureImage;
	private ImageInfo contactlessLogo;

	private OnPrinterListener listener;
	private PrinterManager printer;
	private String sellerName;

	/**
	 * Preformatted body lines, filled by generateReceiptLines and printed as they are by
	 * generateDocumentBody. Lines are only appended here and the list is not cleared, so a second
	 * generateReceiptLines call adds a second set.
	 */
	private List<ReceiptLine> receiptLines = new ArrayList<ReceiptLine>();
	
	private boolean printAddTipField=true;
	/**
	 * When false, the signature box and agreement text are left off both copies.
	 */
	private boolean printSignature=true;
	/**
	 * Set when a line of the copy being built was rejected, so the copy is not reported as printed.
	 */
	private boolean malformedLine=false;
	/**
	 * Built with only a pattern, so it uses the default locale's symbols, and formatDecimalValue
	 * sets HALF_UP before each use. For example, 1.125 becomes "1.13" under a US locale.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public EPaymentPrintingUSA(){
	}
	
	//Set the listener that will wait
	//until the printing process at background has finished
	public void setOnPrinterListener(OnPrinterListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setPrinterManager(PrinterManager printer){
		this.printer=printer;
	}

	@Override
	public void setLogoContacless(ImageInfo logo) {
		this.contactlessLogo=logo;
	}

	@Override
	public void setTaxFreeLogo(ImageInfo logo) {
		
	}
	

	@Override
	public void setTaxFreeBarcode(ImageInfo logo) {
		
	}

	@Override
	public void setPrintAddTipField(boolean print) {
		this.printAddTipField=print;
	}
	
	@Override
	public void setPrintSignature(boolean print) {
		this.printSignature=print;	
	}
	
	@Override
	public void setTransactionResponse(TransactionResponse response){
		this.transResponse=response;
	}
	
	@Override
	public void setSignature(ImageInfo image){
		this.signatureImage=image;
	}
	
	@Override
	public void setSellerName(String sellerName){
		this.sellerName=sellerName;
	}
	
	/**
	 * Maps a null seller name to "" so generateReceiptLines can test it with isEmpty.
	 */
	private String getSellerName(){
		if(sellerName==null)
			return "";
		
		return sellerName;
	}
		
	@Override
	public void setShopInfo(Shop shop){
		this.shopInfo=shop;
	}
	
	@Override
	public void setConfiguration(IConfiguration configuration){
		this.configuration=configuration;
	}
	
	@Override
	public void setShopCurrency(Currency currency){
		//not implemented in USA
	}
	
	@Override
	public void setBrandLogo(ImageInfo image){
		//not implemented in USA
	}

	/**
	 * Runs printTask on the calling thread, blocking until the merchant copy is sent and the
	 * printer is closed.
	 */
	public PrintResult printSync(){
		return  printTask(shopInfo, transResponse);
	}

	/**
	 * Prints the merchant copy on a new thread. The result reaches the listener only if one is set
	 * when printing ends; otherwise it is dropped.
	 */
	public void printAsync() {
		Thread thread=new Thread(){
			public void run() {
				PrintResult printResult=printTask(shopInfo, transResponse);
				if(listener!=null)
					listener.onPrintFinished(printResult);
			};
		};

		thread.start();
	}

	/**
	 * generateCustomerCopy resets malformedLine first, so the flag checked below reflects only
	 * this copy. Device error codes other than the four handled leave the PrintResult as
	 * constructed. The printer is closed in every case, and errors from close are ignored.
	 */
	public PrintResult printCustomerCopy(){

		PrintResult printResult = new PrintResult();

		try {
			// Three blank lines follow the copy before the paper is cut and the buffer is sent.
			generateCustomerCopy(transResponse, printer);
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.cutPaper();
			printer.sendBufferToPrinter(true);

			if(!malformedLine)
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			else {
				printResult.setPrintStatus(PrintStatus.ERROR);
				printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
			}
		}
		catch (DeviceException exc) {
			switch (exc.getErrorCode()) {
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case NO_PAPER_DETECTED:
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
		}
		finally {
			try {
				printer.close();
			} catch (DeviceException e) {
			}
		}

		return printResult;
	}

	/**
	 * Same flow as printCustomerCopy, but it builds the merchant copy.
	 */
	public PrintResult printMerchantCopy(){

		PrintResult printResult = new PrintResult();

		try {
			generateMerchantCopy(transResponse, printer);
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.cutPaper();
			printer.sendBufferToPrinter(true);

			if(!malformedLine)
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			else {
				printResult.setPrintStatus(PrintStatus.ERROR);
				printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
			}
		}
		catch (DeviceException exc) {
			switch (exc.getErrorCode()) {
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case NO_PAPER_DETECTED:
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
		}
		finally {
			try {
				printer.close();
			} catch (DeviceException e) {
			}
		}

		return printResult;
	}

	//Prints the merchant copy and returns the result of the printing
	private PrintResult printTask(Shop shopInfo, TransactionResponse transResponse){

		PrintResult printResult = new PrintResult();

		try{
			generateMerchantCopy(transResponse, printer);
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.cutPaper();
			printer.sendBufferToPrinter(true);

			if(!malformedLine)
				printResult.setPrintStatus(PrintStatus.PRINT_OK);
			else {
				printResult.setPrintStatus(PrintStatus.ERROR);
				printResult.setErrorMessage(MsgCloud.getMessage("IncompleteData"));
			}
		}
		catch (DeviceException exc) {
			switch (exc.getErrorCode()) {
				case CONNECTION_FAILED:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
				case NO_PAPER_DETECTED:		case COVER_OPEN:
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
				case PAPER_ROLL_NEAR_END:
					printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					break;
				case TCP_UNEXPECTED_FIN:
					printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +MsgCloud.getMessage("PleaseResetPrinter"));
					break;
			}
		}
		finally {
			try {
				printer.close();
			} catch (DeviceException e) {
			}
		}
			
		return printResult;
	}
	
	//Prints the customer copy of the credit card information
	private void generateCustomerCopy(TransactionResponse tresp, PrinterManager printer){
		// Cleared on entry so a failure from an earlier copy does not mark this one.
		malformedLine=false;
		int cols;
		
		try {
			
			generateHeader(printer);
			
			// The logo is printed only for contactless reads, and only when the image has pixel
			// data.
			if (tresp.isContactless() && contactlessLogo != null && contactlessLogo.imagePixels != null) {
				printer.addImage(contactlessLogo);
			}

			if (!tresp.getTimeStamp().equals("")) {
				printer.add(tresp.getTimeStamp(),  printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
			}
			
			printer.addEmptyLine(' ');
			
			generateDocumentBody(tresp, printer);

			// The tip is compared as text: "5.00" counts as a tip already present, while "" and
			// "0.00" do not.
			boolean tipAlreadyInTransaction = !tresp.getTip().isEmpty() && !tresp.getTip().equals("0.00");
			
			// Blank Tip and Total fields are printed only for sales with tips enabled, and only
			// when no tip is recorded yet or additional tips are accepted. The label becomes "Add.
			// Tip" when a tip exists.
			if(tresp.getTransactionType().equals(TransactionType.Sale.name()) && configuration.getPosTypeConfiguration().useTip &&
					(!tipAlreadyInTransaction || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

				// The two widths always add up to the full line, because n/3 + n%3 + n/3*2 = n.
				// For example, 32 columns give 12 + 20 and 42 columns give 14 + 28.
				cols = printer.getTotalNumCols() / 3 + printer.getTotalNumCols() % 3;
				int cols2 = printer.getTotalNumCols() / 3 * 2;

				String tipString="Tip";
				
				if(tipAlreadyInTransaction)
					tipString="Add. Tip";

				printer.addEmptyLine(' ');
				printer.add(tipString, cols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add("$________________________________", cols2, Alignment.LEFT, FormatCodes.NORMAL);
				printer.addEmptyLine(' ');
				printer.add("Total", cols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add("$________________________________", cols2, Alignment.LEFT, FormatCodes.NORMAL);
			}
			
			// The signature area is printed for Sale or Credit when the card was not
			// PIN-authenticated and printSignature is on. Two dotted lines frame either the
			// captured image or six blank lines left for a handwritten signature.
			if((tresp.getTransactionType().equals(TransactionType.Sale.name()) || tresp.getTransactionType().equals(TransactionType.Credit.name())) &&
					tresp.isPinAuthenticated()==false && printSignature == true) {
				printer.addEmptyLine(' ');
				printer.addEmptyLine('.');
				
				if (signatureImage != null && signatureImage.imagePixels != null) {
					printer.addImage(signatureImage);
				} else {
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
				}
				
				printer.addEmptyLine('.');

				String agreement="I agree to pay above total amount according to card issuer agreement";
				List<String> lines = new ArrayList<String>();
				
				// The 68-character agreement is cut at fixed positions, not at spaces. With 42
				// columns it prints as a 42-character line and a 26-character line.
				for(int i=0; i<agreement.length(); i=i+printer.getTotalNumCols()){
					lines.add(agreement.substring(i, Math.min(i + printer.getTotalNumCols(), agreement.length())));
				}
				
				for(String staten : lines) {
					printer.add(staten, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
				}

				printer.addEmptyLine(' ');
			}


			// areThereASuggestedTips checks only the POS-type percentages, so shop-level
			// percentages alone never trigger this block.
			if(configuration.getPosTypeConfiguration().useTip &&
					areThereASuggestedTips() &&
					tresp.getTransactionType().equals(TransactionType.Sale.name()))
			{

				printSuggestedTip();

			}

			printer.add("Customer copy", Alignment.LEFT, FormatCodes.NORMAL);

			printer.fillLine();
		} catch(MalformedLineException e) {
			malformedLine=true;
			
		}
	}

	//Prints the merchant copy of the credit card information
	private void generateMerchantCopy(TransactionResponse tresp, PrinterManager printer){
		// Same layout as generateCustomerCopy except for the closing "Merchant copy" label.
		// Keeping the two copies identical requires editing both methods.
		malformedLine=false;
		int cols;

		try {

			generateHeader(printer);

			if (tresp.isContactless() && contactlessLogo != null && contactlessLogo.imagePixels != null) {
				printer.addImage(contactlessLogo);
			}

			if (!tresp.getTimeStamp().equals("")) {
				printer.add(tresp.getTimeStamp(), printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
			}

			printer.addEmptyLine(' ');

			generateDocumentBody(tresp, printer);

			boolean tipAlreadyInTransaction = !tresp.getTip().isEmpty() && !tresp.getTip().equals("0.00");

			if (tresp.getTransactionType().equals(TransactionType.Sale.name()) && configuration.getPosTypeConfiguration().useTip &&
					(!tipAlreadyInTransaction || configuration.getPosTypeConfiguration().acceptAdditionalTips)) {

				cols = printer.getTotalNumCols() / 3 + printer.getTotalNumCols() % 3;
				int cols2 = printer.getTotalNumCols() / 3 * 2;

				String tipString = "Tip";

				if (tipAlreadyInTransaction) {
					tipString = "Add. Tip";
				}

				printer.addEmptyLine(' ');
				printer.add(tipString, cols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add("$________________________________", cols2, Alignment.LEFT, FormatCodes.NORMAL);
				printer.addEmptyLine(' ');
				printer.add("Total", cols, Alignment.LEFT, FormatCodes.NORMAL);
				printer.add("$________________________________", cols2, Alignment.LEFT, FormatCodes.NORMAL);
			}

			if ((tresp.getTransactionType().equals(TransactionType.Sale.name()) || tresp.getTransactionType().equals(TransactionType.Credit.name())) &&
					tresp.isPinAuthenticated() == false && printSignature == true) {
				printer.addEmptyLine(' ');
				printer.addEmptyLine('.');

				if (signatureImage != null && signatureImage.imagePixels != null) {
					printer.addImage(signatureImage);
				} else {
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
					printer.addEmptyLine(' ');
				}

				printer.addEmptyLine('.');

				String agreement = "I agree to pay above total amount according to card issuer agreement";
				List<String> lines = new ArrayList<String>();

				for (int i = 0; i < agreement.length(); i = i + printer.getTotalNumCols()) {
					lines.add(agreement.substring(i, Math.min(i + printer.getTotalNumCols(), agreement.length())));
				}

				for (String staten : lines) {
					printer.add(staten, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
				}

				printer.addEmptyLine(' ');
			}

			if(configuration.getPosTypeConfiguration().useTip &&
					areThereASuggestedTips() &&
					tresp.getTransactionType().equals(TransactionType.Sale.name()) )
			{

				printSuggestedTip();

			}

			printer.add("Merchant copy", Alignment.LEFT, FormatCodes.NORMAL);

			printer.fillLine();
		} catch(MalformedLineException e) {
			malformedLine=true;

		}
	}
	
	//Prints the shop info
	private void generateHeader(PrinterManager printer) throws MalformedLineException{
		// Without shop info the header is skipped entirely. Otherwise the name is printed big, the
		// address, city and phone bold, all centred, and a blank line follows.
		if(shopInfo!=null){
			printer.add(shopInfo.getName(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
			printer.add(shopInfo.getAddress(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
			printer.add(shopInfo.getCityWithPostalCodeUSA(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
			printer.add(shopInfo.getPhone(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
			printer.addEmptyLine(' ');
		}
	}

	/**
	 * Writes to the printer field rather than a parameter. Each configured percentage becomes a
	 * row with the percentage on the left and its amount right-aligned.
	 */
	private void printSuggestedTip() throws MalformedLineException {

		printer.add(MsgCloud.getMessage("SuggestedTip"), printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
		printer.addEmptyLine('.');

		// cols2 takes the odd column, so the two halves always fill the line. For example, 41
		// columns give 20 + 21.
		int cols1 = printer.getTotalNumCols() / 2;
		int cols2 = printer.getTotalNumCols() / 2 + (printer.getTotalNumCols() % 2 != 0 ? printer.getTotalNumCols() % 2 : 0);

		double suggested1 = getSuggestedTipPercentage1();
		double suggested2 = getSuggestedTipPercentage2();
		double suggested3 = getSuggestedTipPercentage3();

		double suggestedValue;

		// A percentage of 0 skips its row. For example, a total of "50.00" with 18% prints
		// "18.00%" and "9.00".
		if (suggested1 > 0) {

			// An unparsable total is read as 0, so the amount prints as "0.00".
			suggestedValue = doubleFromStringAmount(transResponse.getTotalAmount()) * suggested1 / 100;

			printer.add(formatDecimalValue(suggested1) + "%", cols1, Alignment.LEFT, FormatCodes.NORMAL);
			printer.add(formatDecimalValue(suggestedValue), cols2, Alignment.RIGHT, FormatCodes.NORMAL);
		}

		if (suggested2 > 0) {

			suggestedValue = doubleFromStringAmount(transResponse.getTotalAmount()) * suggested2 / 100;

			printer.add(formatDecimalValue(suggested2) + "%", cols1, Alignment.LEFT, FormatCodes.NORMAL);
			printer.add(formatDecimalValue(suggestedValue), cols2, Alignment.RIGHT, FormatCodes.NORMAL);
		}

		if (suggested3 > 0) {

			suggestedValue = doubleFromStringAmount(transResponse.getTotalAmount()) * suggested3 / 100;

			printer.add(formatDecimalValue(suggested3) + "%", cols1, Alignment.LEFT, FormatCodes.NORMAL);
			printer.add(formatDecimalValue(suggestedValue), cols2, Alignment.RIGHT, FormatCodes.NORMAL);
		}

		printer.addEmptyLine(' ');
	}

	private boolean areThereASuggestedTips() {

		// Returns false when there is no configuration, or when none of the three POS-type
		// percentages is above 0.
		if (configuration != null &&
				(configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0
						|| configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
						|| configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0))
		{
			return true;
		}

		return false;
	}

	/**
	 * Prefers the POS-type percentage, falls back to the shop percentage when that is not
	 * positive, and returns 0 when neither is set, which hides the row.
	 */
	private double getSuggestedTipPercentage1() {

		if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
		} else if (configuration.getShopConfiguration().percentageTip1 > 0) {
			return configuration.getShopConfiguration().percentageTip1;
		}

		return 0;
	}

	private double getSuggestedTipPercentage2() {

		if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
		} else if (configuration.getShopConfiguration().percentageTip2 > 0) {
			return configuration.getShopConfiguration().percentageTip2;
		}

		return 0;
	}

	private double getSuggestedTipPercentage3() {

		if (configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage3;
		} else if (configuration.getShopConfiguration().percentageTip3 > 0) {
			return configuration.getShopConfiguration().percentageTip3;
		}

		return 0;
	}
	
	//Prints the registered receipt lines
	private void generateDocumentBody(TransactionResponse tresp, PrinterManager printer){
		// Prints each registered line at full width, bold when it starts with "total" in any case,
		// such as the "Total" row. An empty line closes the body. A MalformedLineException here is
		// handled inside this method, so it does not set malformedLine and the copy continues.
		String line;
		
		try {

			for(ReceiptLine receiptLine: receiptLines){

				line = receiptLine.getReceiptLine();

				if (line.toLowerCase().startsWith("total")) {
					printer.add(line, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.BOLD);
				}
				else{
					printer.add(line, printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);
				}

			}

			printer.add("", printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);

		} catch (MalformedLineException e) {

		}
	}

	/**
	 * Returns the field itself, not a copy, so changes made by a caller show up on the printed
	 * receipts.
	 */
	public List<ReceiptLine> getReceiptLines(){
		//return a list with all the lines that are printed on the receipt
		return this.receiptLines;
	}

	public void generateReceiptLines() {

		// The first column is 12 wide. The second column is the printer width minus 12 when a
		// printer device is attached, and otherwise 30, giving a 42-character line.
		String receiptLine;
		int defaultColWidth=30;
		int colWidth=defaultColWidth;
		int firstColWidth=12;
		int secondColWidth=colWidth;

		if(printer!=null && printer.getPrinter() != null){
			secondColWidth=printer.getTotalNumCols() - firstColWidth;
		}

		// With no transaction response, nothing is registered.
		if(transResponse==null){
			return;
		}

		// Pinned to Locale.US so the approved amount always uses "." as its decimal separator. For
		// example, 12.5 prints as "12.50".
		DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
		df.applyPattern("0.00");

		// The transaction type is printed uppercased across the full width, followed by a blank
		// line.
		if(! transResponse.getTransactionType().equals("")){
			receiptLine = transResponse.getTransactionType().toUpperCase();
			registerLeftAlignedReceiptLine(receiptLine, firstColWidth + secondColWidth);
			registerReceiptEmptyLine(' ', firstColWidth, secondColWidth);
		}

		if(!getSellerName().isEmpty()){
			receiptLine = "Clerk";
			registerReceiptLine(receiptLine, getSellerName(), firstColWidth, secondColWidth);
		}

		// Each field is skipped when it is the empty string, and the order here is the order on
		// the receipt. A null from any of these getters would throw NullPointerException at equals
		// or isEmpty.
		if(! transResponse.getHostRefNum().equals("")){
			receiptLine = "Host ref. #";
			registerReceiptLine(receiptLine, transResponse.getHostRefNum(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getReceiptNumber().isEmpty()){
			receiptLine = "Receipt num.";
			registerReceiptLine(receiptLine, transResponse.getReceiptNumber(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getInvoiceNumber().equals("")){
			receiptLine = "Order num.";
			registerReceiptLine(receiptLine, transResponse.getInvoiceNumber(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getCardNumber().equals("")){
			receiptLine = "Card Num";
			registerReceiptLine(receiptLine, transResponse.getCardNumber(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getCardBrand().equals("")){
			receiptLine = "Card Type";
			registerReceiptLine(receiptLine, transResponse.getCardBrand(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getCardHolder().equals("")){
			receiptLine = "Card Holder";
			registerReceiptLine(receiptLine, transResponse.getCardHolder(), firstColWidth, secondColWidth);
		}

		registerReceiptEmptyLine(' ', firstColWidth, secondColWidth);

		if(! transResponse.getZipCode().equals("")){
			receiptLine = "ZIP";
			registerReceiptLine(receiptLine, transResponse.getZipCode(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getStreet().equals("")){
			receiptLine = "Street";
			registerReceiptLine(receiptLine, transResponse.getStreet(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getResultTxt().equals("")){
			receiptLine = "Result";
			registerReceiptLine(receiptLine, transResponse.getResultTxt(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getAuthorizationId().equals("")){
			receiptLine = "Auth. Code";
			registerReceiptLine(receiptLine, transResponse.getAuthorizationId(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getAvsResponse().equals("")){
			receiptLine = "AVS";
			registerReceiptLine(receiptLine, transResponse.getAvsResponse(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getCvvResponse().equals("")){
			receiptLine = "CV";
			registerReceiptLine(receiptLine, transResponse.getCvvResponse(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getEntryMode().equals("")){
			receiptLine = "Entry mode";
			registerReceiptLine(receiptLine, transResponse.getEntryMode(), firstColWidth, secondColWidth);
		}

		// When "Trans. number:" plus the ID is longer than the full width, it is split into raw
		// chunks without column alignment. With a 42-character line, any ID longer than 28
		// characters is split. Otherwise the 13-character title is cut to 12 characters, printing
		// as "Trans. numbe:".
		if(! transResponse.getTransactionId().equals("")){
			receiptLine = "Trans. number";
			String transNumValue = "Trans. number:" + transResponse.getTransactionId();
			List<String> splitStrings;

			if(transNumValue.length() > (firstColWidth + secondColWidth)){

				splitStrings = StringUtils.splitByLength(transNumValue, firstColWidth + secondColWidth);
				for(String line: splitStrings){
					receiptLines.add(new ReceiptLine(line));
				}

			}
			else{
				registerReceiptLine(receiptLine, transResponse.getTransactionId(), firstColWidth, secondColWidth);
			}
		}

		if(! transResponse.getEBTBalance().equals("")){
			receiptLine = "EBT Balance";
			registerReceiptLine(receiptLine, transResponse.getEBTBalance(), firstColWidth, secondColWidth);
		}

		registerReceiptEmptyLine(' ', firstColWidth, secondColWidth);

		// A tip or tax is skipped when it is empty or starts with "0.00".
		if(! transResponse.getTip().equals("") && ! transResponse.getTip().startsWith("0.00")){
			receiptLine = "Tip";
			registerReceiptLine(receiptLine, transResponse.getTip(), firstColWidth, secondColWidth);
		}

		if(! transResponse.getTax().equals("") && ! transResponse.getTax().startsWith("0.00")){
			receiptLine = "Tax";
			registerReceiptLine(receiptLine, transResponse.getTax(), firstColWidth, secondColWidth);
		}

		registerReceiptEmptyLine(' ', firstColWidth, secondColWidth);

		// Total is always registered, even when its value is empty, and generateDocumentBody
		// prints it bold.
		receiptLine = "Total";
		registerReceiptLine(receiptLine, transResponse.getTotalAmount(), firstColWidth, secondColWidth);

		// The approved amount is shown only when it is nonzero.
		if(transResponse.getApprovedAmountValue() != 0){
			receiptLine = "Appr. amount";
			registerReceiptLine(receiptLine, df.format(transResponse.getApprovedAmountValue()), firstColWidth, secondColWidth);
		}

		registerReceiptEmptyLine(' ', firstColWidth, secondColWidth);

	}

	/**
	 * Pads with spaces or truncates so the line is exactly totalWidth long. For example, "SALE" at
	 * 42 becomes "SALE" followed by 38 spaces.
	 */
	private void registerLeftAlignedReceiptLine(String value, int totalWidth){

		StringBuilder sb = new StringBuilder();
		int restOfCols = 0;

		if(value.length() > totalWidth){
			value = value.substring(0, totalWidth);
		}
		else{
			restOfCols = totalWidth - value.length();
		}

		sb.append(value);

		for(int i=0; i < restOfCols; i++){
			sb.append(' ');
		}

		receiptLines.add(new ReceiptLine(sb.toString()));

	}

	/**
	 * Builds a line of exactly firstColWidth + secondColWidth characters. The title is padded or
	 * cut to the first column, followed by ":" (or a space for an empty title), and the value is
	 * right-aligned in the remaining secondColWidth - 1 characters. For example, "ZIP" and "90210"
	 * with 12/30 give "ZIP", 9 spaces, ":", 24 spaces and "90210". Longer values keep only their
	 * first 29 characters.
	 */
	private void registerReceiptLine(String lineTitle, String lineValue, int firstColWidth, int secondColWidth){

		StringBuilder sb = new StringBuilder();

		if(lineTitle.length() > firstColWidth){
			sb.append(lineTitle.substring(0, firstColWidth));
		}
		else{
			sb.append(lineTitle);
			//if it's necessary we concat the rest of spaces
			//to complete the one col width
			for(int i=0; i < (firstColWidth - lineTitle.length()); i++){
				sb.append(" ");
			}
		}

		//if the lineTitle was "" is because we have put information in the
		//second col, so we have to do space in the first one
		if(!lineTitle.equals(""))
			sb.append(":");
		else
			sb.append(" ");

		// Values longer than the space left are cut from the right, so only their leading
		// characters remain.
		if(lineValue.length() > (secondColWidth - 1)){
			lineValue = lineValue.substring(0, (secondColWidth - 1));
			sb.append(lineValue);
		}
		else{
			//if it's necessary we concat the rest of spaces
			//to complete the one col width
			for(int i=0; i < (secondColWidth - lineValue.length() - 1); i++){
				sb.append(" ");
			}

			sb.append(lineValue);
		}

		receiptLines.add(new ReceiptLine(sb.toString()));
	}

	//This method add an empty line to the receiptLines list with the specified char
	private void registerReceiptEmptyLine(char symbol, int firstColWidth, int secondColWidth){

		// Repeats the symbol across the full combined width, so separator lines match the width of
		// data lines.
		StringBuilder sb = new StringBuilder();

		for(int i=0; i < (firstColWidth + secondColWidth); i++){
			sb.append(symbol);
		}

		receiptLines.add(new ReceiptLine(sb.toString()));

	}

	/**
	 * Any parse failure returns 0, including a null argument, which makes Double.valueOf throw.
	 * For example, "12.50" gives 12.5 and "$12.50" gives 0.
	 */
	private double doubleFromStringAmount(String amount) {

		double result;

		try {
			result = Double.valueOf(amount);
		} catch (Exception e) {
			result = 0;
		}

		return result;
	}

	private String formatDecimalValue(double value) {
		// Set on every call before formatting, so the rounding of the shared formatter is always
		// HALF_UP.
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat.format(value);
	}

}
