package icg.tpv.entities.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Fixed formats of the amounts, prices and quantities shown for scale (weighing) sales: amounts
 * and prices with the currency's two decimals, counted units without decimals and weights with
 * three.
 */
public class ScaleFormatter {

	private static final int CURRENCY_DECIMALS = 2;

	private static String format(double value, String mask) {
		return new DecimalFormat(mask, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	public static int getCurrencyDecimalCount() {
		return CURRENCY_DECIMALS;
	}

	public static String formatAmount(BigDecimal amount) {
		return format(amount.setScale(CURRENCY_DECIMALS, RoundingMode.HALF_UP).doubleValue(), "0.00");
	}

	public static String formatPrice(BigDecimal price) {
		return formatAmount(price);
	}

	/** Price per kilogram. */
	public static String formatWeightedPrice(BigDecimal price) {
		return formatAmount(price) + "/kg";
	}

	public static String formatUnits(double units) {
		return format(units, "0.###");
	}

	public static String formatWeightedUnits(double units) {
		return format(units, "0.000") + " kg";
	}

	public static String formatUnitsXPrice(double units, BigDecimal price) {
		return formatUnits(units) + " x " + formatPrice(price);
	}

	public static String formatWeightedUnitsXPrice(double units, BigDecimal price) {
		return formatWeightedUnits(units) + " x " + formatWeightedPrice(price);
	}
}
