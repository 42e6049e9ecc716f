/*
 * Writes an int as Spanish words. writeNumber adds the sign and optional upper case. The recursive
 * write splits the magnitude into millions, thousands and the last three digits, and each part
 * comes from one of three word tables.
 */
package icg.tpv.entities.utilities.write.number;

/**
 * Writes a whole number in Spanish words, as printed amounts in letters need it.
 */
public class NumberWriterES {

	/**
	 * Every number from 0 to 29 is a single word, so it is looked up directly.
	 */
	private static final String[] UNITS = { "cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve",
			"diez", "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho", "diecinueve",
			"veinte", "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis", "veintisiete", "veintiocho", "veintinueve" };
	/**
	 * Indexed by the tens digit. Slots 0 to 2 stay empty because values below 30 never reach this
	 * table.
	 */
	private static final String[] TENS = { "", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa" };
	private static final String[] HUNDREDS = { "", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos",
			"setecientos", "ochocientos", "novecientos" };

	public String writeNumber(int number, boolean upperCase) {
		// The value is widened to long before negating so that Integer.MIN_VALUE does not
		// overflow: -(long)-2147483648 is 2147483648.
		String text = number < 0 ? "menos " + write(-(long) number) : write(number);
		return upperCase ? text.toUpperCase() : text;
	}

	private String write(long n) {
		if (n < 30)
			return UNITS[(int) n];
		if (n < 100)
			return TENS[(int) (n / 10)] + (n % 10 == 0 ? "" : " y " + UNITS[(int) (n % 10)]);
		if (n < 1000)
			return n == 100 ? "cien" : HUNDREDS[(int) (n / 100)] + (n % 100 == 0 ? "" : " " + write(n % 100));
		if (n < 1000000) {
			long thousands = n / 1000;
			// A count ending in "uno" is cut to "un" before "mil", for example 31000 gives
			// "treinta y un mil".
			String prefix = thousands == 1 ? "mil" : write(thousands).replaceAll("uno$", "un") + " mil";
			return prefix + (n % 1000 == 0 ? "" : " " + write(n % 1000));
		}
		long millions = n / 1000000;
		// One million is "un millón", and larger counts use the plural, for example 2000000 gives
		// "dos millones".
		String prefix = millions == 1 ? "un millón" : write(millions).replaceAll("uno$", "un") + " millones";
		return prefix + (n % 1000000 == 0 ? "" : " " + write(n % 1000000));
	}
}
