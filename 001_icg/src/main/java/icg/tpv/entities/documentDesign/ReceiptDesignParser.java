/*
 * Reads receipt settings from ReceiptDesign lines identified by their integer lineType. The isX
 * methods wrap getLineByType with one fixed type, covering types 3 to 35 except 32. getLanguageId
 * parses a number from the description of type 20 or 29. The modifiers and barcode-prefix getters
 * pass the list to ShopReceiptDesign. An empty list makes every isX false and both language ids 0.
 */
package icg.tpv.entities.documentDesign;

import icg.android.document.receipt.ReceiptDesign;
import java.util.List;

/**
 * Static helpers over the receipt design lines, keyed by lineType: a property or a shop or company
 * header field is on when a line of its type exists. Lists passed in are changed in place.
 */
public class ReceiptDesignParser {

	/**
	 * Linear scan that returns the first line of the type, or null when there is none. When lines
	 * are only added through addReceiptLine, the first match is also the only one.
	 */
	public static ReceiptDesign getLineByType(int lineType, List<ReceiptDesign> lines) {
		for (ReceiptDesign line : lines)
			if (line.lineType == lineType) return line;
		return null;
	}

	/**
	 * Removes every line of the type, so the list must be modifiable.
	 */
	public static void removeLineByType(int lineType, List<ReceiptDesign> lines) {
		lines.removeIf(line -> line.lineType == lineType);
	}

	/** Drops the lines of the same type first, so the new line always ends up last. */
	public static void addReceiptLine(ReceiptDesign line, List<ReceiptDesign> lines) {
		// Without this removal, a second line of the type would sit behind the first, and
		// getLineByType would keep returning the older one.
		removeLineByType(line.lineType, lines);
		lines.add(line);
	}

	/**
	 * Only presence counts: any type 3 line turns the logo on, whatever its other fields hold.
	 */
	public static boolean isShowShopLogo(List<ReceiptDesign> lines) { return getLineByType(3, lines) != null; }
	public static boolean isShowShopName(List<ReceiptDesign> lines) { return getLineByType(4, lines) != null; }
	public static boolean isShowShopFiscalId(List<ReceiptDesign> lines) { return getLineByType(5, lines) != null; }
	public static boolean isShowShopAddress(List<ReceiptDesign> lines) { return getLineByType(6, lines) != null; }
	public static boolean isShowShopCityAndPostalCode(List<ReceiptDesign> lines) { return getLineByType(7, lines) != null; }
	public static boolean isShowShopPhone(List<ReceiptDesign> lines) { return getLineByType(8, lines) != null; }
	public static boolean isShowShopFiscalName(List<ReceiptDesign> lines) { return getLineByType(9, lines) != null; }
	public static boolean isShowShopEmail(List<ReceiptDesign> lines) { return getLineByType(10, lines) != null; }
	public static boolean isPrintServiceNumber(List<ReceiptDesign> lines) { return getLineByType(11, lines) != null; }
	public static boolean isShowCompanyName(List<ReceiptDesign> lines) { return getLineByType(12, lines) != null; }
	public static boolean isShowCompanyFiscalName(List<ReceiptDesign> lines) { return getLineByType(13, lines) != null; }
	public static boolean isShowCompanyFiscalId(List<ReceiptDesign> lines) { return getLineByType(14, lines) != null; }
	public static boolean isShowCompanyAddress(List<ReceiptDesign> lines) { return getLineByType(15, lines) != null; }
	public static boolean isShowCompanyCityAndPostalCode(List<ReceiptDesign> lines) { return getLineByType(16, lines) != null; }
	public static boolean isShowCompanyEmail(List<ReceiptDesign> lines) { return getLineByType(17, lines) != null; }
	public static boolean isShowCompanyPhone(List<ReceiptDesign> lines) { return getLineByType(18, lines) != null; }
	public static boolean isShowCompanySocialCapital(List<ReceiptDesign> lines) { return getLineByType(19, lines) != null; }
	/**
	 * getPrintLinesLanguageId reads the language id from this same type 20 line.
	 */
	public static boolean isPrintLinesInOtherLanguage(List<ReceiptDesign> lines) { return getLineByType(20, lines) != null; }
	public static boolean isSellerPrintedInLine(List<ReceiptDesign> lines) { return getLineByType(21, lines) != null; }
	public static boolean isPrintingWithDoubleLine(List<ReceiptDesign> lines) { return getLineByType(22, lines) != null; }
	public static boolean isHioScalePrintBarCode(List<ReceiptDesign> lines) { return getLineByType(23, lines) != null; }
	public static boolean isHioScalePrintQR(List<ReceiptDesign> lines) { return getLineByType(24, lines) != null; }
	public static boolean isDontPrintProductsPriceZero(List<ReceiptDesign> lines) { return getLineByType(25, lines) != null; }
	public static boolean isDontPrintModifPriceZero(List<ReceiptDesign> lines) { return getLineByType(26, lines) != null; }
	public static boolean isDontPrintCustomerData(List<ReceiptDesign> lines) { return getLineByType(27, lines) != null; }
	public static boolean isDontPrintReceiptTaxes(List<ReceiptDesign> lines) { return getLineByType(28, lines) != null; }
	public static boolean isPrintInOtherLanguage(List<ReceiptDesign> lines) { return getLineByType(29, lines) != null; }
	public static boolean isPrintReference(List<ReceiptDesign> lines) { return getLineByType(30, lines) != null; }
	public static boolean isDontPrintIdentifier(List<ReceiptDesign> lines) { return getLineByType(31, lines) != null; }
	/**
	 * No presence helper exists for type 32, so the numbering goes from 31 to 33.
	 */
	public static boolean isPrintLoyaltyAlias(List<ReceiptDesign> lines) { return getLineByType(33, lines) != null; }
	public static boolean isDontPrintHour(List<ReceiptDesign> lines) { return getLineByType(34, lines) != null; }
	public static boolean isPrintChargeDiscountLine(List<ReceiptDesign> lines) { return getLineByType(35, lines) != null; }

	/**
	 * Pure delegation: the result comes from ShopReceiptDesign, not from getLineByType.
	 */
	public static PrintModifiersType getPrintModifiersType(List<ReceiptDesign> lines) {
		return ShopReceiptDesign.getPrintModifiersType(lines);
	}

	public static String getHioScalePrintBarCodePrefix(List<ReceiptDesign> lines) {
		return ShopReceiptDesign.getHioScalePrintBarCodePrefix(lines);
	}

	/** The language id the editor stores as "%03d-name" in the description of the line; 0 without one. */
	private static int getLanguageId(int lineType, List<ReceiptDesign> lines) {
		ReceiptDesign line = getLineByType(lineType, lines);
		// The dash check runs before parsing, so a description with no dash yields 0. The text
		// before the first dash must still be an integer, or parseInt throws
		// NumberFormatException.
		if (line == null || line.getDescription() == null || !line.getDescription().contains("-")) return 0;
		// Example: "003-name" splits into "003" and "name"; trimming leaves "003", which parses to
		// 3.
		return Integer.parseInt(line.getDescription().split("-")[0].trim());
	}

	/**
	 * Returns 0 both when type 20 is missing and when it has no dash, so callers cannot tell these
	 * two cases apart.
	 */
	public static int getPrintLinesLanguageId(List<ReceiptDesign> lines) { return getLanguageId(20, lines); }
	public static int getPrintLanguageId(List<ReceiptDesign> lines) { return getLanguageId(29, lines); }
}
