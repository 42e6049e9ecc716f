package icg.tpv.business.models.document.productLocator;

import java.math.BigInteger;

/**
 * Reads the product bar code out of an RFID tag's EPC written as hex (GS1 SGTIN-96: header 0x30,
 * filter, partition, company prefix, item reference, serial). A 40-character reference carries
 * the EPC in its first 24 characters. The result is the EAN-13, or the GTIN-14 when the item
 * reference has an indicator digit other than 0; null when the tag holds no SGTIN-96.
 */
public class RFIDDecoder {

    /** Bits of the company prefix for partitions 0..6; the item reference takes the rest of 44. */
    private static final int[] COMPANY_BITS = {40, 37, 34, 30, 27, 24, 20};
    private static final int[] COMPANY_DIGITS = {12, 11, 10, 9, 8, 7, 6};

    public String getEan(String tag) {
        if (tag == null || (tag.length() != 24 && tag.length() != 40))
            return null;
        BigInteger epc;
        try {
            epc = new BigInteger(tag.substring(0, 24), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        if (epc.shiftRight(88).intValue() != 0x30)
            return null;
        int partition = epc.shiftRight(82).intValue() & 0x7;
        if (partition > 6)
            return null;
        int companyBits = COMPANY_BITS[partition];
        int itemBits = 44 - companyBits;
        long companyPrefix = epc.shiftRight(38 + itemBits).longValue() & ((1L << companyBits) - 1);
        long itemReference = epc.shiftRight(38).longValue() & ((1L << itemBits) - 1);

        int companyDigits = COMPANY_DIGITS[partition];
        String company = String.format("%0" + companyDigits + "d", companyPrefix);
        String item = String.format("%0" + (13 - companyDigits) + "d", itemReference);
        if (company.length() != companyDigits || item.length() != 13 - companyDigits)
            return null;
        String digits = item.charAt(0) + company + item.substring(1);

        int sum = 0;
        for (int i = 0; i < 13; i++)
            sum += (digits.charAt(12 - i) - '0') * (i % 2 == 0 ? 3 : 1);
        String gtin = digits + (10 - sum % 10) % 10;
        return gtin.charAt(0) == '0' ? gtin.substring(1) : gtin;
    }
}
