package icg.tpv.entities.utilities;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Amounts and numbers as the program shows and reads them.
 */
public class DecimalUtils {

	/** A DecimalFormat pattern with the given decimals, with or without thousands grouping. */
	public static String getNumericMask(int decimalCount, boolean grouping) {
		StringBuilder mask = new StringBuilder(grouping ? "#,##0" : "0");
		if (decimalCount > 0) {
			mask.append('.');
			for (int i = 0; i < decimalCount; i++)
				mask.append('0');
		}
		return mask.toString();
	}

	public static String getAmountAsString(BigDecimal amount, int decimalCount) {
		return getAmountAsString(amount, decimalCount, false);
	}

	public static String getAmountAsString(BigDecimal amount, int decimalCount, boolean grouping) {
		if (amount == null)
			amount = BigDecimal.ZERO;
		return new DecimalFormat(getNumericMask(decimalCount, grouping)).format(amount.setScale(decimalCount, RoundingMode.HALF_UP));
	}

	/** The amount with the currency initials before or after it, separated by a space. */
	public static String getAmountAsString(BigDecimal amount, int decimalCount, String initials, boolean initialsBefore) {
		String value = getAmountAsString(amount, decimalCount, true);
		if (initials == null || initials.isEmpty())
			return value;
		return initialsBefore ? initials + " " + value : value + " " + initials;
	}

	public static String getAmountAsString(BigDecimal amount, Currency currency) {
		return getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
	}

	public static String getAmountAsStringWithoutSpaces(BigDecimal amount, int decimalCount, String initials, boolean initialsBefore) {
		return getAmountAsString(amount, decimalCount, initials, initialsBefore).replace(" ", "");
	}

	public static String getDoubleAsString(double value, int decimalCount, boolean grouping) {
		return getAmountAsString(BigDecimal.valueOf(value), decimalCount, grouping);
	}

	/** The plain value without exponent or trailing zeros; null gives "". */
	public static String getBigDecimalAsString(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}

	public static String getBigDecimalAsString(BigDecimal value, String mask) {
		return value == null ? "" : new DecimalFormat(mask, DecimalFormatSymbols.getInstance()).format(value);
	}

	/** Reads "1234.5" or "1234,5"; empty or malformed text gives zero. */
	public static BigDecimal getBigDecimalFromString(String text) {
		try {
			return new BigDecimal(text.trim().replace(',', '.'));
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public static double getDoubleValue(String text) {
		return getBigDecimalFromString(text).doubleValue();
	}

	/** Like getDoubleValue, but malformed text gives null. */
	public static Double stringToDouble(String text) {
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (Exception e) {
			return null;
		}
	}

	public static int stringToInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String getIntAsStringWithZeros(int value, int length) {
		return String.format("%0" + length + "d", value);
	}

	public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
		return a.compareTo(b) > 0;
	}

	/** True when the text is one or more digits only. */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("\\d+");
	}
}
