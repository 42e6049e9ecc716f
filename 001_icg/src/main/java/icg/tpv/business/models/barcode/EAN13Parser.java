package icg.tpv.business.models.barcode;

/** EAN-13 codes: the control digit of the first twelve digits. */
public class EAN13Parser {

    /** The control digit of the code's first 12 digits: weights 1 and 3 alternately, from the left. */
    public static String generateEAN13ControlDigit(String code) {
        int sum = 0;
        for (int i = 0; i < 12; i++)
            sum += Character.digit(code.charAt(i), 10) * (i % 2 == 0 ? 1 : 3);
        return String.valueOf((10 - sum % 10) % 10);
    }
}
