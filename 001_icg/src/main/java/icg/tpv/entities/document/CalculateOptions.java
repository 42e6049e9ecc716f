/*
 * Holds receipt number options and converts them to and from a pipe-separated text.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CalculateOptions {
	@Element(required = false)
	public int digitCountInReceiptNumber;
	@Element(required = false)
	public boolean isBoletaHonduras;
	@Element(required = false)
	public boolean useLeftZerosInReceiptNumber;

	public CalculateOptions() {
	}

	/** Reads the form getOptionsAsString writes: digit count, left zeros and boleta flags. */
	public CalculateOptions(String text) {
		if (text == null || text.isEmpty()) return;
		// The pipe is escaped because split takes a regex. For example, "6|1|0" gives 6 digits,
		// left zeros on and boleta off, while "4" gives 4 with both flags off. A first part that
		// is not an integer throws NumberFormatException.
		String[] parts = text.split("\\|");
		digitCountInReceiptNumber = Integer.parseInt(parts[0]);
		useLeftZerosInReceiptNumber = parts.length > 1 && parts[1].equals("1");
		isBoletaHonduras = parts.length > 2 && parts[2].equals("1");
	}

	public String getOptionsAsString() {
		return digitCountInReceiptNumber + "|" + (useLeftZerosInReceiptNumber ? 1 : 0) + "|" + (isBoletaHonduras ? 1 : 0);
	}
}
