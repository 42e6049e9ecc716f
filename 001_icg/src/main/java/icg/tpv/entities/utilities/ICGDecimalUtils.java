/*
 * Formats amounts and percentages as text and reads amounts back from text. Formatting builds a
 * DecimalFormat pattern, mostly via getNumericMask, and can add currency initials on either side.
 * parseDouble keeps only the digits around a separator, in one static builder that it clears on
 * every call.
 */
package icg.tpv.entities.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class ICGDecimalUtils {
	
	private static String decimalSeparator = ".";
	private static Pattern splitPattern = Pattern.compile(decimalSeparator, Pattern.LITERAL);
	private static StringBuilder numberBuilder = new StringBuilder();

	/**
	 * Null counts as zero. DecimalFormat uses the default locale's symbols and half-even rounding:
	 * in a comma-grouping locale, 1234.5 with 2 decimals gives "1,234.50", or "1,234.5" without
	 * needless zeros.
	 */
	public static String getAmountAsString(BigDecimal amount, int numDecimalsToShow, boolean showNeedlessZeros) {
		
		if (amount == null)
			amount = BigDecimal.ZERO;
		
		String numMask = getNumericMask(numDecimalsToShow, showNeedlessZeros);		
		DecimalFormat df = new DecimalFormat(numMask);
		
		return df.format(amount);
	}

	public static String getAmountAsStringWithOneMoreDecimal(BigDecimal amount, int numDecimalsToShow) {
		
		if (amount == null)
			amount = BigDecimal.ZERO;
			
		String numMask = getNumericMask(numDecimalsToShow, true);
		// Appends one optional digit: 2 decimals gives "#,##0.00#", so 1.5 shows "1.50" and 1.234
		// shows "1.234". With 0 decimals, ".#" is needed to start a fraction, giving "#,##0.#".
		numMask += numDecimalsToShow > 0? "#" : ".#";
		
		DecimalFormat df = new DecimalFormat(numMask);
		return df.format(amount);
	}
	
	/**
	 * The value is not scaled by 100, since " %" is appended outside the pattern: 12.5 gives "12.5
	 * %" and 0.12345 gives "0.123 %".
	 */
	public static String getValueAsPercentage(double value) {
	
		String numMask = "0.###";
		DecimalFormat df = new DecimalFormat(numMask);
		return df.format(value) + " %";
	}

	public static String getAmountAsString(BigDecimal amount, int numDecimalsToShow) {
		return getAmountAsString(amount, numDecimalsToShow, true);
	}
	
	/**
	 * Keeps needless zeros: 5 with 2 decimals and "USD" gives "USD 5.00" in left mode, and "5.00
	 * USD" otherwise.
	 */
	public static String getAmountAsString(BigDecimal amount, int numDecimalsToShow, String currencyInitials, boolean leftCurrencyMode) {
		
		String amountStr = getAmountAsString(amount, numDecimalsToShow);
		
		if (leftCurrencyMode)
			return currencyInitials + " " + amountStr;
		else
			return amountStr + " " + currencyInitials;
	}

	/**
	 * Unlike the other amount overloads, a null amount is not swapped for zero here.
	 */
	public static String getAmountAsString(BigDecimal amount, String numMask, String currencyInitials, boolean leftCurrencyMode) {
		DecimalFormat df = new DecimalFormat(numMask);
		String amountStr = df.format(amount);
		
		if (leftCurrencyMode)
			return currencyInitials + " " + amountStr;
		else
			return amountStr + " " + currencyInitials;
	}

	public static final String getNumericMask(int numDecimalsToShow, boolean showNeedlessZeros) {
		
		String numMask = "#";
		
		if (showNeedlessZeros) {
		
			switch (numDecimalsToShow) {
			case 0:
				numMask = "#,##0";
				break;
			case 1:
				numMask = "#,##0.0";
				break;
			case 2:
				numMask = "#,##0.00";
				break;
			case 3:
				numMask = "#,##0.000";
				break;
			case 4:
				numMask = "#,##0.0000";
				break;
			case 5:
				numMask = "#,##0.00000";
				break;
			case 6:
				numMask = "#,##0.000000";
				break;
			// Counts outside 0 to 6, negatives included, keep the "#" pattern, which shows a whole
			// number without grouping.
			default:
				break;
			}
		}
		else {
		
			switch(numDecimalsToShow) {
			case 0:
				numMask = "#,##0";
				break;
			case 1:
				numMask = "#,##0.#";
				break;
			case 2:
				numMask = "#,##0.##";
				break;
			case 3:
				numMask = "#,##0.###";
				break;
			case 4:
				numMask = "#,##0.####";
				break;
			case 5:
				numMask = "#,##0.#####";
				break;
			case 6:
				numMask = "#,##0.######";
				break;
			default:
				break;
			}
		}
		
		return numMask;
	}
	
	public static void setDecimalSeparator(String separator) {
		decimalSeparator = separator;
		splitPattern = Pattern.compile(separator, Pattern.LITERAL);
	}
	
	/**
	 * Parses a number split by the given decimal separator, keeping only the digits of each part.
	 * @param src the string containing the amount
	 * @return the parsed value, or 0 when no digits remain
	 */
	public static double parseDouble(String src, String decimalSeparator) {

		numberBuilder.delete(0, numberBuilder.length());
		// LITERAL keeps "." from matching any character. split drops trailing empty parts, so
		// "12." parses as 12, while ".5" keeps an empty first part and parses as 0.5.
		String[] receiptAmountParts = Pattern.compile(decimalSeparator, Pattern.LITERAL).split(src);
		int j;

		// Digits are kept from the integer and fractional parts when the text splits into exactly
		// two parts. For example, with "." as the separator, "1,234.50" gives 1234.5. Any other
		// split keeps the digits of the first part alone, so "1,234" gives 1234 and "12.34.56"
		// gives 12.
		if (receiptAmountParts.length==2) {
			// the number has a fraction

			for (j = 0; j < receiptAmountParts[0].length(); j++) {
				char ch = receiptAmountParts[0].charAt(j);
				if (ch >= '0' && ch <= '9')
					numberBuilder.append(ch);}


			numberBuilder.append('.');

			for (j = 0; j < receiptAmountParts[1].length(); j++) {
				char ch = receiptAmountParts[1].charAt(j);
				if (ch >= '0' && ch <= '9')
					numberBuilder.append(ch);}

		}
		else
			for (j = 0; j < receiptAmountParts[0].length(); j++) {
				char ch = receiptAmountParts[0].charAt(j);
				if (ch >= '0' && ch <= '9')
					numberBuilder.append(ch);}
		
		// Any sign or other non-digit is dropped, so "-5" gives 5, and text with no digits,
		// including an empty string, gives 0.
		if (numberBuilder.length() > 0)
			return Double.parseDouble(numberBuilder.toString());
		else 
			return 0;
	}
}//end class
