/*
 * Turns raw magnetic stripe text into a CardInfo. getCardInfo first passes the text through
 * formatTrack, which rewrites one family of mis-decoded circumflex sequences. parseTrackData then
 * matches an optional track 1 and an optional track 2 with one regex and fills in number, holder
 * and expiry, preferring track 1 values. parseInfo afterwards sets the card type from the number
 * and clears validity when the Luhn checksum fails, while validateCard runs only that checksum.
 */
package icg.devices.creditcard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardParser {
    /**
     * Group 1 is the whole track 1 (%, letter, number, ^, 2 to 26 character name, ^, YYMM expiry,
     * service code, data, optional ?), and group 6 is the whole track 2 (;, number, =, expiry,
     * service code, data); expiry and service code may also be a lone separator or empty, and both
     * tracks are optional.
     */
    private static final String tracksMatcherRegex = "(%[A-Z](\\d{1,19})\\^(.{2,26})\\^(\\d{4}|\\^|)(\\d{3}|\\^|)[A-Z0-9]*\\??){0,1}(;(\\d{1,19})=(\\d{4}|=|)(\\d{3}|=|)[A-Z0-9]*\\??){0,1}";
    private static final Pattern tracksPattern= Pattern.compile(tracksMatcherRegex);

    /**
     *
     * @param rawShortTrack String readed with magnetic card reader
     * @return the parsed card information
     */
    public static CardInfo getCardInfo(String rawShortTrack) {
        return parseInfo(rawShortTrack);
    }

    private static CardInfo parseInfo(String track_data) {
        CardInfo card = new CardInfo();
        // Starts invalid; only parseTrackData can set validity to true.
        card.setIsValid(false);

        String track = formatTrack(track_data);

        parseTrackData(track, card);

        // When neither track matched, the number may be unset, so type lookup and the Luhn check
        // run only after a track was found.
        if (card.getTrack2() != null || card.getTrack1() != null) {
            card.setCardType(CreditCardType.getCreditCardTypeFromNumber(card.getCardNumber()));

            // A failed checksum overrides a valid result from parsing.
            if (!passesLuhnTest(card.getCardNumber())) {
                card.setIsValid(false);
            }
        }

        return card;
    }

    /**
     * Checks only the Luhn sum, not expiry or track presence, and needs a non-null card number.
     */
    public static boolean validateCard(CardInfo card2validate){
        return  passesLuhnTest(card2validate.getCardNumber());
    }

    private static String formatTrack(String track) {
        // replace the first kind of mis-decoded circumflex character found with '^' plus its letter
        if (track.contains("Ã¢")) track = track.replace("Ã¢", "^a");
        else if (track.contains("Ã‚"))   track = track.replace("Ã‚", "^A");
            else if (track.contains("Ãª")) track = track.replace("Ãª", "^e");
                else if (track.contains("ÃŠ"))    track = track.replace("ÃŠ", "^E");
                    else if (track.contains("Ã®")) track = track.replace("Ã®", "^i");
                        else if (track.contains("ÃŽ"))   track = track.replace("ÃŽ", "^I");
                            else if (track.contains("Ã´")) track = track.replace("Ã´", "^o");
                                else if (track.contains("Ã”")) track = track.replace("Ã”", "^O");
                                    else if (track.contains("Ã»")) track = track.replace("Ã»", "^u");
                                        else if (track.contains("Ã›")) track = track.replace("Ã›", "^U");
        return track;
    }

    private static boolean passesLuhnTest(String cardNumber) {
        // Only spaces are stripped; any other character goes through Character.getNumericValue
        // unchanged.
        String digits = cardNumber.replaceAll(" ", "");
        int[] ints = new int[digits.length()];

        // loop through characters of string and convert chars to ints
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            int parseInt = Character.getNumericValue(c);
            ints[i] = parseInt;
        }

        // run Luhn test
        int sum = 0;
        // The rightmost digit is added as is, then every second digit leftward is doubled with 9
        // subtracted above 9; e.g. 79927398713 gives 42 from undoubled digits plus 28 from doubled
        // ones, 70, which passes.
        boolean alternate = false;
        int curdigit = 0;
        for (int i = ints.length - 1; i >= 0; i--) {
            curdigit = ints[i];

            if (alternate) {
                curdigit *= 2;
                if (curdigit > 9) curdigit -= 9;
            }

            sum += curdigit;
            if (alternate) alternate = false;
            else alternate = true;
        }

        // An empty number sums to 0 and therefore passes.
        if (sum % 10 == 0) return true;
        return false;
    }

    private static void parseTrackData(String cardData, CardInfo cardInfo) {
        String cardNumber ;
        String name;
        String expDate;
        final int t1Group = 1;
        final int t1CardNumberGroup = 2;
        final int t1CardHolderGroup = 3;
        final int t1ExpDateGroup = 4;

        final int t2Group = 6;
        final int t2CardNumberGroup = 7;
        final int t2ExpDateGroup = 8;

        // Both tracks are optional, so find() can succeed with an empty match at the start of the
        // text, leaving every group null and the card invalid.
        Matcher tracksMatcher= tracksPattern.matcher(cardData);
        if (tracksMatcher.find()){
            cardInfo.setTrack1(tracksMatcher.group(t1Group));
            cardNumber = tracksMatcher.group(t1CardNumberGroup);
            name = tracksMatcher.group(t1CardHolderGroup);
            expDate= tracksMatcher.group(t1ExpDateGroup);

            if (cardNumber != null)
                cardInfo.setCardNumber(cardNumber);

            if (name != null)
                cardInfo.setOwner(name);

            // A four-digit expiry such as 2512 splits into year 25 and month 12; a lone ^ or empty
            // group sets nothing.
            if (expDate != null){
                if (expDate.length() == 4){
                    cardInfo.setExpirationYear(expDate.substring(0, 2));
                    cardInfo.setExpirationMonth(expDate.substring(2, 4));
                }
            }

            cardInfo.setTrack2(tracksMatcher.group(t2Group));
            cardNumber = tracksMatcher.group(t2CardNumberGroup);
            expDate = tracksMatcher.group(t2ExpDateGroup);

            // The track 2 number is used only when track 1 left the number unset or empty.
            if (cardInfo.getCardNumber() == null || (cardInfo.getCardNumber().isEmpty() && cardNumber != null)){
                cardInfo.setCardNumber(cardNumber);
            }

            // The track 2 expiry is taken only when track 1 supplied neither year nor month.
            if ((cardInfo.getExpirationYear() == null || cardInfo.getExpirationYear().isEmpty()) && (cardInfo.getExpirationMonth() == null || cardInfo.getExpirationMonth().isEmpty())){
                if(expDate != null){
                    if (expDate.length() == 4){
                        cardInfo.setExpirationYear(expDate.substring(0, 2));
                        cardInfo.setExpirationMonth(expDate.substring(2, 4));
                    }
                }
            }

            // Validity needs a number and both expiry parts but no holder name, and parseInfo may
            // still revoke it by checksum.
            if (cardInfo.getCardNumber() != null && cardInfo.getExpirationYear() != null && cardInfo.getExpirationMonth() != null)
                cardInfo.setIsValid(true);
        }
    }
}
