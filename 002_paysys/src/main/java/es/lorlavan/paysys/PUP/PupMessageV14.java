/*
 * Reads PUP 1.4 answers into XML text: parseFields cuts the id, the length and the name=value
 * pairs out of the bytes with RedCLSPupUtils.recuperaStringPosiciones, and joinFields pairs each
 * name with its value by index. Every typed parse method hands the bytes to parseFields unchanged.
 * Because the id is read from index 0, the bytes passed in must start at the body. isConfirmation
 * instead tests a whole frame's first two bytes, and advance and hasOwnerData move a PupFieldSpan
 * and test it against the answer's length.
 */
package es.lorlavan.paysys.PUP;

import java.util.ArrayList;

/**
 * Answers of PUP 1.4, the base of the later versions. A body is the 4-digit id, the 4-digit length
 * and '%'-separated fields "name=value"; each answer is returned as XML, one element per field,
 * for RedCLSXmlParser.
 */
class PupMessageV14 {

    /**
     * Example: a span 0..3 advanced by 4 becomes 4..7, the length field.
     */
    static void advance(PupFieldSpan pos, int width) { pos.advance(width); }

    /**
     * True while bytes remain after the span's end; for a 10-byte answer, end 8 gives true and end
     * 9 gives false.
     */
    static boolean hasOwnerData(byte[] response, PupFieldSpan pos) {
        return pos.getEnd() < response.length - 1;
    }

    static String joinFields(ArrayList<String> keys, ArrayList<String> values) {
        StringBuilder sb = new StringBuilder("<PinPad>");
        for (int i = 0; i < keys.size(); i++) {
            // '&' is escaped first so the entities added next are not escaped twice; names are not
            // escaped, so each must already be a valid element name.
            String v = values.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(keys.get(i)).append('>').append(v).append("</").append(keys.get(i)).append('>');
        }
        return sb.append("</PinPad>").toString();
    }

    /** id, longitud and the named fields of a body. */
    static String parseFields(byte[] response) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("id");
        // recuperaStringPosiciones clips to the array, so a short answer yields a short or empty
        // id and length rather than an exception.
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, 0, 3));
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(response, 4, 7));
        String rest = RedCLSPupUtils.recuperaStringPosiciones(response, 8, response.length - 1);
        for (String field : rest.split("%")) {
            int eq = field.indexOf('=');
            // Skips pieces with no '=' or an empty name; only the first '=' splits, so "a=b=c"
            // gives a with value "b=c", and a repeated name gives a repeated element.
            if (eq > 0) {
                keys.add(field.substring(0, eq));
                values.add(field.substring(eq + 1));
            }
        }
        return joinFields(keys, values);
    }

    /** True for a DLE ACK, false for a DLE NAK or anything else. */
    static boolean isConfirmation(byte[] response) {
        return response != null && response.length > 1 && response[0] == 0x10 && response[1] == 0x06;
    }

    static String parseTransactionData(byte[] r) { return parseFields(r); }
    static String parseTerminalData(byte[] r) { return parseFields(r); }
    static String parseCardData(byte[] r) { return parseFields(r); }
    static String parseAmountData(byte[] r) { return parseFields(r); }
    static String parseLoyaltyData(byte[] r) { return parseFields(r); }
    static String parsePinData(byte[] r) { return parseFields(r); }
    static String parseReceiptData(byte[] r) { return parseFields(r); }
    static String parseTokenData(byte[] r) { return parseFields(r); }
    static String parseCardholderData(byte[] r) { return parseFields(r); }
    static String parseAuthData(byte[] r) { return parseFields(r); }
    static String parseStatusData(byte[] r) { return parseFields(r); }
    static String parseResultData(byte[] r) { return parseFields(r); }
    static String parseErrorData(byte[] r) { return parseFields(r); }
    static String parseDateData(byte[] r) { return parseFields(r); }
    static String parseCodeData(byte[] r) { return parseFields(r); }
    static String parseBalanceData(byte[] r) { return parseFields(r); }
    static String parseTicketData(byte[] r) { return parseFields(r); }
    static String parseMessageData(byte[] r) { return parseFields(r); }
    static String parseRawData(byte[] r) { return parseFields(r); }
}
