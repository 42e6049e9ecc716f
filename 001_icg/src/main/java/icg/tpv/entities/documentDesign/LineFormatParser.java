package icg.tpv.entities.documentDesign;

/**
 * A free line's format code holds its text format in the tens and its alignment in the units:
 * alignment 0 left, 1 center, 2 right; format 0 normal, 1 bold, 2 big.
 */
public class LineFormatParser {
	public static int getTextAlignment(int lineFormat) { return lineFormat % 10; }
	public static int getTextFormat(int lineFormat) { return lineFormat / 10; }
}
