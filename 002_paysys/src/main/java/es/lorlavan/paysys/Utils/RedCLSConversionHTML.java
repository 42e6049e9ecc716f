/*
 * Replaces each numeric reference in one regex pass, then four named ones.
 */
package es.lorlavan.paysys.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns the HTML character references of a server answer back into characters. */
public class RedCLSConversionHTML {
    public static String realizarConversionDeHtml(String text) {
        Matcher m = Pattern.compile("&#(x?)([0-9A-Fa-f]+);").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // An 'x' selects base 16: "&#x41;" and "&#65;" both give 'A'.
            int code = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) code)));
        }
        m.appendTail(sb);
        // &amp; goes last, so "&amp;lt;" ends as "&lt;" rather than '<'.
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
