package icg.devices.creditcard;

/** Card brand by the number's leading digits (issuer identification number). */
public enum CreditCardType {
    VISA, MASTERCARD, AMEX, DINERS, DISCOVER, JCB, UNKNOWN;

    public static CreditCardType getCreditCardTypeFromNumber(String number) {
        if (number == null || !number.matches("\\d{2,}")) return UNKNOWN;
        int two = Integer.parseInt(number.substring(0, 2));
        int four = number.length() >= 4 ? Integer.parseInt(number.substring(0, 4)) : 0;
        if (number.startsWith("4")) return VISA;
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) return MASTERCARD;
        if (two == 34 || two == 37) return AMEX;
        if (two == 36 || two == 38 || (two == 30 && number.length() > 2 && number.charAt(2) <= '5')) return DINERS;
        if (four == 6011 || two == 65) return DISCOVER;
        if (two == 35) return JCB;
        return UNKNOWN;
    }
}
