/*
 * Lays out the body and the totals block of a printed sale document on a fixed-width printer. It
 * draws its strings from a DocumentDataProvider and writes rows through IDocumentPrinting helpers,
 * which fill PrinterManager columns. printLine is called once per document line and takes either
 * the menu path or the plain path of product rows, modifiers and line discount. printSubTotal
 * prints the totals block in a fixed order that ends with the tax breakdown. The helpers share no
 * state apart from the static format arrays, and each one recomputes its column widths from
 * getTotalNumCols, so rows follow whatever width the printer reports.
 */
package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.dataprovider.DataProvider3FieldValue;
import icg.tpv.business.models.dataprovider.DataProviderDocLineValue;
import icg.tpv.business.models.dataprovider.DataProviderKeyValue;
import icg.tpv.business.models.dataprovider.DataProviderTax;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.Alignment;
import icg.common.utilities.StringUtils;

import java.text.DecimalFormat;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class DocumentPrintingAngola {

	/**
	 * These single-code format arrays are shared by every row call in the class. Nothing here
	 * changes their contents, so one instance of each serves all rows.
	 */
	private static Format.FormatCodes [] normalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
	private static Format.FormatCodes [] bigSizeFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};
	private static Format.FormatCodes [] boldFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD};
	
	
	/**
	 * Prints one document line. A menu line goes wholly through printMenu, which prints its own
	 * components and discount. Any other line gets its product rows, then its modifiers indented
	 * by level, then a discount row.
	 */
	public static void printLine (IDocumentPrinting docPrinting, DataProviderDocLineValue lineValue, DocumentDataProvider data, PrinterManager printerManager) {
				
		try {
			if (lineValue.isMenu)
				printMenu(docPrinting, data, lineValue, printerManager);
			else {
				
				printDoubleLineWithDetailedTaxes(docPrinting, lineValue, printerManager, data.mustHidePrice(), data.isTaxIncluded());

				if (lineValue.hasModifiers())
					printModifiers(docPrinting, data, lineValue, printerManager);

				// The discount row is skipped when the line has no discount or prices are hidden,
				// so documents with hidden prices never show discount amounts.
				if (lineValue.getLineDiscountDouble() != 0 && !data.mustHidePrice())
					printLineDiscount(docPrinting, lineValue, printerManager, data.isTaxIncluded());
			}
		} catch (MalformedLineException exception) {
			// Printing of this line stops at the failing row, and the exception does not reach the
			// caller.
			handleMalformedException(exception);
		}
	}
	
	
	/**
	 * Prints the totals block below the lines. It starts with a heading, chosen by whether taxes
	 * are included, between a blank line and a dash rule. Then come subtotal, charges, discounts,
	 * taxes, rounding, net total, payment means and the tax breakdown, in that order.
	 */
	public static void printSubTotal(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) {
		
		try {
			int TotalNumCols = printerManager.getTotalNumCols();
					
			boolean isTaxIncluded = data.isTaxIncluded();
			boolean hasServiceCharge = data.hasServiceCharge();
			boolean hasDiscount = data.hasDiscount();
			boolean hasDepositLines = data.hasProductDepositLines();
			// A non-empty charge/discount list matters here only for the deposit notice below.
			boolean hasChargeDiscounts = (data.getPaymentMeanChargeDiscountsList().size() > 0);
			
		  	printerManager.addEmptyLine(' ');
		  	printerManager.add(isTaxIncluded ? data.getTaxIncludedLiteral() : data.getTaxNotIncludedLiteral(), TotalNumCols, Alignment.LEFT, normalFormat);
		  	printerManager.addEmptyLine('-');
					
			printSubTotalWithoutTaxes(docPrinting, data, printerManager);
				
			// At most one of the two service-charge checks can fire. So the service charge appears
			// once, before or after the discount depending on isServChrgBeforeDiscount.
			if (hasServiceCharge && data.isServChrgBeforeDiscount())
				printServiceCharge(docPrinting, data, printerManager);
				  	
			if (hasDiscount)
				printDiscount(docPrinting, data, printerManager);

			if (hasServiceCharge && !data.isServChrgBeforeDiscount())
				printServiceCharge(docPrinting, data, printerManager);

			printSubTotalTaxes(docPrinting, data, printerManager);
				
			printPaymentMeanChargeDiscounts(docPrinting, data, printerManager);
				
			printRounding(docPrinting, data, printerManager);
			
			// The deposit notice appears only when deposit lines exist and some document-level
			// adjustment was applied: a service charge, a discount or a payment-mean
			// charge/discount.
			if (hasDepositLines && (hasServiceCharge || hasDiscount || hasChargeDiscounts))
				printProductDepositNotApplicable(docPrinting, data, printerManager);

			printTotalNet(docPrinting, data, printerManager);
			
			printPaymentMeans(docPrinting, data, printerManager);
			
			printTaxesDetailExcluded(docPrinting, data, printerManager);
						
		} catch (MalformedLineException exception) {
			// One failing row skips the rest of the block, including the net total and the tax
			// breakdown.
			handleMalformedException(exception);
		}
	}
	
	//--- Private methods definition --- //
	private static void printMenu (IDocumentPrinting docPrinting, DocumentDataProvider data, DataProviderDocLineValue lineValue, PrinterManager printerManager) throws MalformedLineException {
		
		// A menu line prints its own product row first. Then come one "Inc." row per priced
		// component (and per priced component of a component), then its discount, then a dotted
		// box listing every component with weighted units, amount and tax id.
		printDoubleLineWithDetailedTaxes(docPrinting, lineValue, printerManager, data.mustHidePrice(), data.isTaxIncluded());
		
		//-- Print modifiers
		int TotalNumCols = printerManager.getTotalNumCols();
		int CharCountModifierTaxIdCol = 5;
		int CharCountTaxIdPrice = 8;
		int CharCountPriceTotal = 11;
		
		// With 48 columns the name gets 48 - 5 - 8 - 11 = 24, and the row is 24 + 8 + 11 = 43
		// wide. This leaves the product row's five-column tax slot empty, so the amounts line up
		// under it.
		int CharCountConceptCol = TotalNumCols - CharCountModifierTaxIdCol - CharCountTaxIdPrice - CharCountPriceTotal;
		
		for (DataProviderDocLineValue modifier : lineValue.getModifiers()) {
			
			// A component with an empty line amount gets no supplement row here, but it still
			// appears in the dotted listing below.
			if (!modifier.getLineAmount().isEmpty()) {
				
				String modifierName = "  Inc. " + modifier.getProductName();
				String priceString = modifier.documentModifierData.getAmountWithoutTaxes(false);
				String totalString = modifier.documentModifierData.getAmountWithTaxes(false);
				
				docPrinting.printThreeValueRow(modifierName, priceString, totalString, CharCountConceptCol, CharCountTaxIdPrice, CharCountPriceTotal, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);	
			}
			
			//Second level of modifiers 
			if (modifier.hasModifiers()) {
				
				// This pass walks only two levels; deeper components are not printed as
				// supplements.
				for (DataProviderDocLineValue modifierLevel2 : modifier.getModifiers()) {
					
					if (!modifierLevel2.getLineAmount().isEmpty()) {
						
						String modifierName = "  Inc. " + modifierLevel2.getProductName();
						String priceString = modifierLevel2.documentModifierData.getAmountWithoutTaxes(false);
						String totalString = modifierLevel2.documentModifierData.getAmountWithTaxes(false);
						
						docPrinting.printThreeValueRow(modifierName, priceString, totalString, CharCountConceptCol, CharCountTaxIdPrice, CharCountPriceTotal, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
						
					}
				}
			}
		}
		
		//-- Print line discount
		if (lineValue.getLineDiscountDouble() != 0 && !data.mustHidePrice())
			printLineDiscount(docPrinting, lineValue, printerManager, data.isTaxIncluded());
		
		
		//-- Print weighted units
		
		int CharCountUnitsPriceCol = 10;
		int CharCountPriceTaxId = 8;
		int CharCountMenuComponentTaxIdTotal = 5;
		// With 48 columns the listing row splits into 10 + 25 + 8 + 5 = 48.
		int CharCountConceptCol2 = TotalNumCols - CharCountUnitsPriceCol - CharCountPriceTaxId - CharCountMenuComponentTaxIdTotal;
		int CharCountConceptTotal = TotalNumCols - 2;
		
		// Two spaces plus TotalNumCols - 2 dots make the rule exactly the paper width, e.g. 2 + 46
		// = 48.
		String repeatingLine = StringUtils.repeat(" ", 2) + StringUtils.repeat("·", CharCountConceptTotal);
		printerManager.add(repeatingLine, TotalNumCols, Alignment.LEFT, normalFormat); 
		
		
		//Modifiers Lines
		for (DataProviderDocLineValue modifier : lineValue.getModifiers()) {
			
			String unitsPrice = modifier.getweightedUnitsXPrice();
			String modifierName = " " + modifier.getProductName();
			String amountWithTaxes = modifier.getWeightedAmount();
			String menuComponentTaxId = modifier.getMenuComponentTaxId();
			
			docPrinting.printFourValueRow(unitsPrice, modifierName, amountWithTaxes, menuComponentTaxId, CharCountUnitsPriceCol, CharCountConceptCol2, CharCountPriceTaxId, CharCountMenuComponentTaxIdTotal, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
			
			//Second level of modifiers 
			if (modifier.hasModifiers()) {
				
				// Nested components are printed without amounts, always prefixed by their unit
				// count.
				printModifiersWithoutPrice(docPrinting, data, modifier, printerManager);
			}
		}
		
		printerManager.add(repeatingLine, TotalNumCols, Alignment.LEFT, normalFormat);    
	}
	
	/**
	 * Prints a product as two rows: the name across the full width, then a detail row. The detail
	 * row holds units with unit price, the amount without taxes, the amount with taxes and the tax
	 * id.
	 */
	private static void printDoubleLineWithDetailedTaxes(IDocumentPrinting docPrinting, DataProviderDocLineValue lineValue, PrinterManager printerManager, boolean hidePrice, boolean isTaxIncluded) throws MalformedLineException {
		//-- Print product name --//
		int TotalNumCols = printerManager.getTotalNumCols();
		printerManager.add(lineValue.getProductName(), TotalNumCols, Alignment.LEFT, normalFormat);
		
		// --- Print detail line --//
		int CharCountDetailCol = TotalNumCols - 5;
		int CharCountTaxCol = 5;

		int CharCountConceptCol = 0;
		int CharCountPriceCol = 8;
		int CharCountTotalCol = 11;
		
		String leftString = lineValue.getProductUnits();
		String priceString = " x " + lineValue.getProductPrice();
		// The getters behind the middle and right columns depend on isTaxIncluded. With taxes
		// included they are getLineBrutWithoutTaxes then getLineBrutAmount; otherwise
		// getLineBrutAmount then getLineBrutWithTaxes.
		String centerString = isTaxIncluded ? lineValue.getLineBrutWithoutTaxes() : lineValue.getLineBrutAmount();
		String taxString = lineValue.getLineTaxId(); // <-- TASA
		String rightString = isTaxIncluded ? lineValue.getLineBrutAmount() : lineValue.getLineBrutWithTaxes();
		
		// Hidden prices blank the " x price" suffix and both amounts, but keep the units and the
		// tax id.
		if (hidePrice)  {
			priceString = "";
			centerString = "";
			rightString = "";
		}
		
		// Menu lines leave the tax column empty, since their components show their own tax ids in
		// the listing that printMenu prints.
		if (lineValue.isMenu)
			taxString = "";
		
		// Only the middle amount loses a leading minus, e.g. "-12.50" prints as "12.50"; the right
		// amount keeps its sign.
		String centerStringSinNegativo = (centerString.startsWith("-")) ? centerString.substring(1) : centerString; 
		
		CharCountConceptCol = CharCountDetailCol - CharCountPriceCol - CharCountTotalCol;
		String conceptAndPriceDetail = leftString + priceString;
		
		docPrinting.printFourValueRow(conceptAndPriceDetail, centerStringSinNegativo, rightString, taxString, CharCountConceptCol, CharCountPriceCol, CharCountTotalCol, CharCountTaxCol, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
	}
	
	/**
	 * Prints the discount row indented by two spaces, with the percentage after the literal. The
	 * discount without and with taxes lines up under the price and total columns.
	 */
	private static void printLineDiscount(IDocumentPrinting docPrinting, DataProviderDocLineValue lineValue, PrinterManager printerManager, boolean isTaxIncluded) throws MalformedLineException {
		int TotalNumCols = printerManager.getTotalNumCols();
		int CharCountTaxCol = 5;
		int CharCountOriginalPriceCol = 11;
		int CharCountTaxIdPriceCol = 8;
		
		// The width follows the product row: with 48 columns the text gets 24 and the row spans
		// 43, leaving the tax slot free.
		int CharCountConceptCol = TotalNumCols - CharCountTaxCol - CharCountOriginalPriceCol - CharCountTaxIdPriceCol;
		
		String leftString = "  " + MsgCloud.getMessage("Discount") + " " +  lineValue.documentLineData.getDiscountPercentage(true);
		String totalNoTaxesString = lineValue.documentLineData.getAggregateDiscountWithoutTaxes(false, true);
		String totalWithTaxesString = lineValue.documentLineData.getAggregateDiscountWithTaxes(false, true);
		
		docPrinting.printThreeValueRow(leftString, totalNoTaxesString, totalWithTaxesString, CharCountConceptCol, CharCountTaxIdPriceCol, CharCountOriginalPriceCol, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	}
	
	/**
	 * Prints every modifier of a line and recurses into their modifiers, indenting each one by
	 * twice its modifier level.
	 */
	private static void printModifiers(IDocumentPrinting docPrinting, DocumentDataProvider data, DataProviderDocLineValue lineValue, PrinterManager printerManager) throws MalformedLineException {
		
		int TotalNumCols = printerManager.getTotalNumCols();
		
		for (DataProviderDocLineValue modifier : lineValue.getModifiers()) {
			
			// Level 1 gives a 2-column indent, and the concept column shrinks by the same amount
			// so the amount columns stay at the right edge, e.g. 48 - 5 - 11 - 8 - 2 = 22.
			int Offset = modifier.getModifierLvl() * 2;
			
			// --- Print detail line --//
			int CharCountTaxCol = 5;
			int CharCountOriginalPriceCol = 11;
			int CharCountTaxIdPriceCol = 8;
			int CharCountConceptCol = TotalNumCols - CharCountTaxCol - CharCountOriginalPriceCol - CharCountTaxIdPriceCol - Offset;

			double productUnitsDouble = modifier.getProductUnitsDouble();
	
			String leftStringModUnits = "";
			// A quantity prefix appears only when units differ from 1. "#.##" gives at most two
			// decimals, so 2.5 prints "2.5x " and 2.0 prints "2x ".
			if (productUnitsDouble != 1)
				leftStringModUnits = new DecimalFormat("#.##").format(productUnitsDouble) + "x ";
			String leftString = leftStringModUnits + modifier.getProductName();
			String centerString = data.mustHidePrice() ? "" : modifier.documentModifierData.getAmountWithoutTaxes(false);
			String rightString = data.mustHidePrice() ? "" : modifier.documentModifierData.getAmountWithTaxes(false);
			
			// An empty field Offset columns wide is added before the row to produce the indent.
			printerManager.add("", Offset, Alignment.LEFT, normalFormat);
			
			docPrinting.printThreeValueRow(leftString, centerString, rightString, CharCountConceptCol, CharCountTaxIdPriceCol, CharCountOriginalPriceCol, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
						
			//Second level of modifiers 
			if (modifier.hasModifiers()) {
				
				// Recursion depth follows the modifier tree, but the indent comes from each
				// modifier's own level, not from how deep the recursion is.
				printModifiers(docPrinting, data, modifier, printerManager);
			}
		}		
	}
	
	/**
	 * Prints nested menu components as a quantity and a name with no amounts, in a left column
	 * that takes about two thirds of the usable width.
	 */
	private static void printModifiersWithoutPrice(IDocumentPrinting docPrinting, DocumentDataProvider data, DataProviderDocLineValue lineValue, PrinterManager printerManager) throws MalformedLineException {
		
		int TotalNumCols = printerManager.getTotalNumCols();
		
		int AvailableNumColShare = TotalNumCols;
		
		// When detailed taxes are used on a closed document, five columns are held back for a tax
		// slot, so 48 becomes 43.
		if (data.useDetailedTaxes) {
			int CharCountTaxCol = 5;
			AvailableNumColShare = data.isDocumentClosed() ? TotalNumCols - CharCountTaxCol : TotalNumCols;
		}
		
		// The usable width splits into thirds, with the remainder going to the left column; 43
		// gives 14 per share and 1 left over.
		int NumColShare = AvailableNumColShare / 3;
		int restOfColums = AvailableNumColShare % 3;
		
		for (DataProviderDocLineValue modifier : lineValue.getModifiers()) {
			
			int Offset = modifier.getModifierLvl() * 2;
			
			// --- Print detail line --//
			double productUnitsDouble = modifier.getProductUnitsDouble();
	
			String leftStringModUnits = "";
			// Here the quantity is always shown, so a single unit prints "1x ".
			leftStringModUnits = new DecimalFormat("#.##").format(productUnitsDouble) + "x ";
			
			String leftString = leftStringModUnits + modifier.getProductName();
			
			printerManager.add("", Offset, Alignment.LEFT, normalFormat);
			
			// The left column gives up the indent width so that the row plus the indent keeps its
			// size. With 43 usable columns at level 1: 14 * 2 + 1 - 2 = 27, and 27 + 14 + 2 = 43.
			int LeftCol = NumColShare * 2 + restOfColums - Offset;
			
			docPrinting.printTwoValueRow(leftString, "", LeftCol, NumColShare, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);
		}		
	}
		
	/**
	 * Prints the subtotal as a right-aligned title and amount. Nothing is printed when
	 * subTotalData is null.
	 */
	private static void printSubTotalWithoutTaxes(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		
		//-- Definiciones iniciales --//
		int charCountBasePriceCol = 8;
			
		int charCountColShares = printerManager.getTotalNumCols();
		int leftMostColOffset = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3;
			
		// The title takes a third of the width plus the remainder plus eight. With 40 columns that
		// is 13 + 1 + 8 = 22, and the amount gets 18. The other totals helpers repeat this split,
		// so their amounts line up.
		int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
		int charCountValueCol = charCountColShares - charCountTitleCol;
		
		//-- Impresión --//
			
		//-- Sub Total --//
		if (data.subTotalData != null) {
					
			String noChargeLiteralAmount = data.subTotalData.getBaseAmount(true);
			// A leading minus is dropped, so a negative base prints as a positive amount.
			noChargeLiteralAmount = (noChargeLiteralAmount.startsWith("-")) ? noChargeLiteralAmount.substring(1) : noChargeLiteralAmount; 
			
			String subTotalTitleTaxes = data.getSubtotalLiteral();
				
			docPrinting.printTwoValueRow(subTotalTitleTaxes, 
					noChargeLiteralAmount, 
					charCountTitleCol, 
					charCountValueCol, 
					Alignment.RIGHT, 
					Alignment.RIGHT, 
					normalFormat, 
					normalFormat, 
					printerManager);
				
		}
	}
	
	/**
	 * Prints the taxes total with the shared title/amount split. printSubTotal calls it with no
	 * condition.
	 */
	private static void printSubTotalTaxes(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		
		//-- Definiciones iniciales --//
		int charCountBasePriceCol = 8;
			
		int charCountColShares = printerManager.getTotalNumCols();
		int leftMostColOffset = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3;
			
		int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
		int charCountValueCol = charCountColShares - charCountTitleCol;
				
		String literal = data.getTaxesLiteral();
			
		//-- Impresión --//
		String totalTaxesAmount = data.getTotalTaxesAmount();
		docPrinting.printTwoValueRow(literal, totalTaxesAmount, charCountTitleCol, charCountValueCol, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}
	
	/**
	 * Prints the service charge literal and amount; printSubTotal decides whether it lands before
	 * or after the discount.
	 */
	private static void printServiceCharge(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
			
			//-- Definiciones iniciales --//
			int charCountBasePriceCol = 8;
			
			int charCountColShares = printerManager.getTotalNumCols();
			int leftMostColOffset = charCountColShares / 3;
			int restOfColumns = charCountColShares % 3;
			
			int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
			int charCountValueCol = charCountColShares - charCountTitleCol;
					
			String literal = data.getServiceChargeLiteral();
				
			//-- Impresión --//
			String totalServiceChargeAmount = data.getServiceChargeAmount();
			docPrinting.printTwoValueRow(literal, totalServiceChargeAmount, charCountTitleCol, charCountValueCol, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
				
	}
	
	/**
	 * Prints the document discount without taxes, and only when subTotalData is present.
	 */
	private static void printDiscount(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
			
		//-- Definiciones iniciales --//
		int charCountBasePriceCol = 8;
			
		int charCountColShares = printerManager.getTotalNumCols();
		int leftMostColOffset = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3;
			
		int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
		int charCountValueCol = charCountColShares - charCountTitleCol;
			
		if (data.subTotalData != null) {
				
			String literal = data.getDiscountLiteral();
					
			docPrinting.printTwoValueRow(literal, data.subTotalData.getDiscountWithoutTaxes(true, true), charCountTitleCol, charCountValueCol, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
		}
	}
	
	/**
	 * Prints only the deposit notice literal in the title column and leaves the amount column
	 * empty.
	 */
	private static void printProductDepositNotApplicable(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		
		//-- Definiciones iniciales --//
		int charCountBasePriceCol = 8;
			
		int charCountColShares = printerManager.getTotalNumCols();
		int leftMostColOffset = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3;
			
		int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
		int charCountValueCol = charCountColShares - charCountTitleCol;

		String subTotalTitleTaxes = data.getProductDepositNotApplicableLiteral();
			
		docPrinting.printTwoValueRow(subTotalTitleTaxes, 
				"", 
				charCountTitleCol, 
				charCountValueCol, 
				Alignment.RIGHT, 
				Alignment.RIGHT, 
				normalFormat, 
				normalFormat, 
				printerManager);
	}
	
	/**
	 * Prints one right-aligned row per payment-mean charge or discount. The title gets two thirds
	 * of the width plus the remainder, the value the last third; an empty list prints nothing.
	 */
	private static void printPaymentMeanChargeDiscounts(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		int TotalNumCols = printerManager.getTotalNumCols();
		int NumColShare = TotalNumCols / 3;
		int restOfColums = TotalNumCols % 3;
		
		for (DataProviderKeyValue keyValue : data.getPaymentMeanChargeDiscountsList()) {
			
			String title = keyValue.getKey();
			String value = keyValue.getValue();
			
			// The width is the same for every entry: with 48 columns, 16 * 2 + 0 = 32 for the
			// title and 16 for the value.
			int LeftCol = NumColShare * 2 + restOfColums;
			
			docPrinting.printTwoValueRow(title, value, LeftCol, NumColShare, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
		}
	}
	
	private static void printRounding(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
	    // Rounding is printed only when the document reports one.
	    if (data.hasTotalRounding()) {
			//-- Definiciones iniciales --//
			int charCountBasePriceCol = 8;
			
			int charCountColShares = printerManager.getTotalNumCols();
			int leftMostColOffset = charCountColShares / 3;
			int restOfColumns = charCountColShares % 3;
			
			int charCountTitleCol = leftMostColOffset + restOfColumns + charCountBasePriceCol;
			int charCountValueCol = charCountColShares - charCountTitleCol;
			
			
			String literal = data.getRoundingLiteral();
			
		
			//-- Impresión --//
			docPrinting.printTwoValueRow(literal, data.getRoundingAmount(), charCountTitleCol, charCountValueCol, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
		}
	}

	/**
	 * Prints the product count, the total literal and the net amount in three equal columns, with
	 * the remainder given to the amount; 50 columns give 16, 16 and 18. The count and literal are
	 * bold and the amount is big size.
	 */
	private static void printTotalNet(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		int charCountColShares = printerManager.getTotalNumCols();
		int charCountColShare = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3; 
		
		String totalItemsString = data.getProductsCount();
		String totalString = data.getTotalLiteral();
		String amountString = data.getTotalNetAmount();
		docPrinting.printThreeValueRow(totalItemsString, totalString, amountString, charCountColShare, charCountColShare, charCountColShare +restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, bigSizeFormat, printerManager);
	}
	
	/**
	 * Prints the payment means block, which is skipped when there are none or prices are hidden.
	 * It catches its own row exceptions, so a failure here does not stop the tax breakdown that
	 * follows.
	 */
	private static void printPaymentMeans (IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) {
		
		int charCountColShares = printerManager.getTotalNumCols();
		int charCountColShare = charCountColShares / 3;
		int restOfColumns = charCountColShares % 3; 
		
		try {
			if (data.hasPaymentMeans() && !data.mustHidePrice()) {
	
				String tenderedText = data.getTenderedLiteral();
				String tipText = data.getTipLiteral();
			  
				printerManager.addEmptyLine(' ');

				// For Colombia the header holds only the tendered literal, in the right column.
				// Elsewhere a header row with the tip and tendered literals appears only when some
				// payment has a tip.
				if (data.isColombia()) 
					docPrinting.printThreeValueRow("", "", tenderedText, charCountColShare, charCountColShare, charCountColShare + restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
				else {
					if (data.existAnyTip())
						docPrinting.printThreeValueRow("", tipText, tenderedText, charCountColShare, charCountColShare, charCountColShare + restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
				}
					
				for (DataProvider3FieldValue fieldValue : data.getPaymentMeans()) {
					
					String line1 = fieldValue.getField1();
					String line2_1 = fieldValue.getField2();
					String line2_2 = fieldValue.getField3();
					
					// Column placement mirrors the header. Colombia puts field1 in the middle and
					// field2 on the right. Otherwise field1 is on the left, field3 fills the
					// middle only when tips exist, and field2 is on the right.
					if (data.isColombia())
					  docPrinting.printThreeValueRow("", line1, line2_1, charCountColShare, charCountColShare, charCountColShare + restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
					else {
						if (data.existAnyTip())
							docPrinting.printThreeValueRow(line1, line2_2, line2_1, charCountColShare, charCountColShare, charCountColShare + restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
						else
							docPrinting.printThreeValueRow(line1, "", line2_1, charCountColShare, charCountColShare, charCountColShare + restOfColumns, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	
					}
				}
			}
		} catch (MalformedLineException exception) {
			handleMalformedException(exception);
		}
	}
	
	/**
	 * Prints the tax breakdown table with fixed header strings, one row per tax in the order
	 * getTaxes returns.
	 */
	private static void printTaxesDetailExcluded(IDocumentPrinting docPrinting, DocumentDataProvider data, PrinterManager printerManager) throws MalformedLineException {
		// --------------------------------------//
	    // -----   BLOQUE DETALLE DE IMPUESTOS  -----//	
	    // --------------------------------------//
	
	    // -----  Cabecera  -----//
		printerManager.addEmptyLine(' ');

		int charCountColShares = printerManager.getTotalNumCols();
		int charCountTaxCol = charCountColShares / 3;
		// The last column takes the remainder: 50 columns give 16, 16 and 18.
		int charCountBasePriceCol = charCountTaxCol + charCountColShares % 3;
				
		docPrinting.printThreeValueRow("Taxa %", "Incidencia", "Valor IVA", charCountTaxCol, charCountTaxCol, charCountBasePriceCol, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		printerManager.addEmptyLine('-');
	
	    // -----   Detalle   -----//
		for (DataProviderTax providerTax : data.getTaxes()) {
			String taxAlphacode = providerTax.getTag();
			String baseString = providerTax.getBase(); 
			String taxString = providerTax.getAmount(); 
			
			docPrinting.printThreeValueRow(taxAlphacode, baseString, taxString, charCountTaxCol, charCountTaxCol, charCountBasePriceCol, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
			
			// An extra full-width line " code : reason" follows a tax row when either exemption
			// field is non-empty. The separator is printed even if one side is empty.
			if (!providerTax.getExemptCode().isEmpty() || !providerTax.getExemptReason().isEmpty()) {
				String taxcode = " " + providerTax.getExemptCode() + " : " + providerTax.getExemptReason();
				printerManager.add(taxcode, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
			}
		}
		
	    // -----   Pie   -----//
		printerManager.addEmptyLine('-');
		// The footer reuses the total literal and places the summed base and tax amounts under
		// their matching columns.
		String totalString = data.getTotalLiteral();
		String totalBaseString = data.getTotalBaseAmount();
		String totalTaxString = data.getTotalTaxesAmount();
		docPrinting.printThreeValueRow(totalString, totalBaseString, totalTaxString, charCountTaxCol, charCountTaxCol, charCountBasePriceCol, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		
	}
	
	/**
	 * Only writes the exception message to standard output and rethrows nothing.
	 */
	private static void handleMalformedException(MalformedLineException exception) {
		System.out.println(exception.getMessage());
	}	
}
