/*
 * Holds the fixed list of EMV tag names as uppercase hex strings.
 */
package es.lorlavan.paysys.Utils;

/** Names of the EMV data elements (EMV Book 3, Annex A) that TagsEMVParser recognises. */
public class TagsEMV {
    /**
     * One-byte tags are two characters and two-byte tags are four, for example "9F02"; the array
     * is public and mutable.
     */
    public static final String[] TAGS_EMV = {
            "4F", "50", "57", "5A", "5F20", "5F24", "5F25", "5F28", "5F2A", "5F2D", "5F30", "5F34", "5F36",
            "82", "84", "87", "88", "8A", "8C", "8D", "8E", "8F", "90", "91", "92", "93", "94", "95", "9A", "9B", "9C",
            "9F01", "9F02", "9F03", "9F06", "9F07", "9F08", "9F09", "9F0D", "9F0E", "9F0F", "9F10", "9F11", "9F12",
            "9F15", "9F16", "9F1A", "9F1C", "9F1E", "9F21", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37",
            "9F39", "9F40", "9F41", "9F53", "9F6E", "DF01"
    };
}
