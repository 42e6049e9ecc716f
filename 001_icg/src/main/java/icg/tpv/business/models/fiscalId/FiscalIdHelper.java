package icg.tpv.business.models.fiscalId;

import icg.tpv.entities.utilities.DecimalUtils;

public class FiscalIdHelper {
    /**
     * countryCode must not be null. Every code other than "PRT" is accepted without checking nif.
     */
    public static boolean validate(String countryCode, String nif) {

        //We return true by default if the country is not Portugal or we don't have a validation method implemented
        String PORTUGAL = "PRT";

        if(countryCode.equals(PORTUGAL)) {
            int total = 0;
            int checkDigit = 0;

            if (nif.length() != 9 || !DecimalUtils.isNumeric(nif))
                return false;

            // Weights 9 down to 2 apply to the first eight digits. For example, 12345678 gives
            // 156, and 156 % 11 = 2, so the check digit is 9.
            total = Character.getNumericValue(nif.charAt(7)) * 2 + Character.getNumericValue(nif.charAt(6)) * 3
                    + Character.getNumericValue(nif.charAt(5)) * 4 + Character.getNumericValue(nif.charAt(4)) * 5
                    + Character.getNumericValue(nif.charAt(3)) * 6 + Character.getNumericValue(nif.charAt(2)) * 7
                    + Character.getNumericValue(nif.charAt(1)) * 8 + Character.getNumericValue(nif.charAt(0)) * 9;
            //a remainder of 0 or 1 gives check digit 0
            if (total % 11 == 0 || total % 11 == 1) {
                checkDigit = 0;
            } else {
                checkDigit = 11 - total % 11;
            }

            // True only when the ninth digit equals the computed check digit.
            return !(Character.getNumericValue(nif.charAt(8)) != checkDigit);
        }
        else {
            return true;
        }
    }
}
