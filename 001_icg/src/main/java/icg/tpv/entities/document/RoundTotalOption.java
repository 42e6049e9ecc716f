package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Total rounding options: 1 to 3 round the last decimal to a multiple of 5 (nearest, up, down),
 * 4 to 6 to a multiple of 10 (nearest, up, down); any other value leaves the amount alone.
 */
public class RoundTotalOption {
	public static BigDecimal getRoundedAmount(BigDecimal amount, int decimals, int option) {
		if (amount == null || option < 1 || option > 6) return amount;
		BigDecimal step = BigDecimal.valueOf(option <= 3 ? 5 : 10).movePointLeft(decimals);
		RoundingMode mode = option == 1 || option == 4 ? RoundingMode.HALF_UP : option == 2 || option == 5 ? RoundingMode.CEILING : RoundingMode.FLOOR;
		return amount.divide(step, 0, mode).multiply(step).setScale(decimals, RoundingMode.HALF_UP);
	}
}
