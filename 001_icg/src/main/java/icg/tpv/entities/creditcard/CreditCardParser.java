/*
 * Validates a card number: whitespace is removed, a null number counts as empty, and only 12 to 19
 * digits whose Luhn sum divides by 10 pass.
 */
package icg.tpv.entities.creditcard;

/** Checks a card number with the Luhn sum. */
public class CreditCardParser {

	public static boolean validateCard(CardInfo card) {
		String number = card.cardNumber == null ? "" : card.cardNumber.replaceAll("\\s", "");
		if (!number.matches("\\d{12,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				// A doubled 7 gives 14, which becomes 5, the sum of its digits.
				if (digit > 9)
					digit -= 9;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
