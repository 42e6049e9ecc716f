/*
 * Names a card brand by testing the number's digits against each brand's prefix and length pattern
 * in a fixed order, returning UNKNOWN when none matches.
 */
package icg.tpv.entities.creditcard;

/** Card brands, told apart by the number's leading digits. */
public enum CreditCardType {
	VISA, MASTERCARD, AMEX, DINERS, DISCOVER, JCB, UNKNOWN;

	public static CreditCardType getCreditCardTypeFromNumber(String number) {
		if (number == null)
			return UNKNOWN;
		// Spaces, dashes and other non-digits are removed before matching.
		number = number.replaceAll("\\D", "");
		// Visa takes 13, 16 or 19 digits that start with 4.
		if (number.matches("4\\d{12}(\\d{3})?(\\d{3})?"))
			return VISA;
		if (number.matches("(5[1-5]\\d{2}|2(2[2-9]\\d|[3-6]\\d{2}|7[01]\\d|720))\\d{12}"))
			return MASTERCARD;
		if (number.matches("3[47]\\d{13}"))
			return AMEX;
		if (number.matches("3(0[0-5]|[68]\\d)\\d{11,16}"))
			return DINERS;
		if (number.matches("6(011|5\\d{2}|4[4-9]\\d)\\d{12,15}"))
			return DISCOVER;
		if (number.matches("35(2[89]|[3-8]\\d)\\d{12,15}"))
			return JCB;
		return UNKNOWN;
	}
}
