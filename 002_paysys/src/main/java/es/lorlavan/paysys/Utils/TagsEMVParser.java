/*
 * Splits a hex string of concatenated EMV tag-length-value records into an ordered map from tag to
 * value, recognising only tags listed in TagsEMV.TAGS_EMV.
 */
package es.lorlavan.paysys.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagsEMVParser {

    private String[] tagNames = TagsEMV.TAGS_EMV;

    /**
     * Tries prefixes of length 1 to 4 and returns the shortest listed one, or an empty string if
     * none match.
     */
    private String findTag(String emvField) {
        int up = 4;
        String tag;

        for (int i = 0; i < up; i++) {
            tag = emvField.substring(0, i + 1);
            int p = indexOfTag(tag);
            if (p != -1)
                return tag;
        }
        return "";
    }

    private int indexOfTag(String tag) {
        int pos = -1;

        for (int i = 0; i < tagNames.length; i++) {
            if (tag.equalsIgnoreCase(tagNames[i])) {
                pos = i;
            }
        }
        return pos;
    }

    public Map<String, String> parse(String EMVtag) {

        Map<String, String> map = new LinkedHashMap<>();
        try {
            while (EMVtag.length() > 0) {
                String tag = findTag(EMVtag);
                if (tag == null || tag.length() == 0) {
                    break;
                }

                // Two hex digits give the length in bytes, doubled for hex characters: for tag
                // 9F02 followed by "06", 12 value characters are read and 18 consumed.
                int longitud = Integer.parseInt(EMVtag.substring(tag.length(), tag.length() + 2), 16);
                longitud = longitud * 2;


                String valor = EMVtag.substring(
                        tag.length() + 2,
                        tag.length() + 2 + longitud);

                map.put(tag, valor);

                EMVtag = EMVtag.substring(tag.length() + 2 + longitud);

            }
        } catch (StringIndexOutOfBoundsException e) {
            //nothing to do here despite the notification that something failed
        }
        // Truncated input or an unknown tag ends parsing with the pairs read so far, and a
        // repeated tag overwrites its earlier value.
        return map;
    }
}
