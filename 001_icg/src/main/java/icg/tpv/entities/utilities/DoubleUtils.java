package icg.tpv.entities.utilities;

/**
 * Comparisons of unit quantities held as doubles, with a tolerance below the smallest unit the
 * program stores (three decimals).
 */
public class DoubleUtils {

	private static final double EPSILON = 0.0000001;

	public static boolean isZero(double value) {
		return Math.abs(value) < EPSILON;
	}

	public static boolean equals(double a, double b) {
		return isZero(a - b);
	}
}
