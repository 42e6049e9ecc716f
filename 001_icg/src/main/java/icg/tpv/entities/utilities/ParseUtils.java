package icg.tpv.entities.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the text fields of imported files; empty or malformed text gives the default value.
 */
public class ParseUtils {

	public static int stringToInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double stringToDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim().replace(',', '.'));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Date stringToDate(String value, String pattern, Date defaultValue) {
		try {
			return new SimpleDateFormat(pattern).parse(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
