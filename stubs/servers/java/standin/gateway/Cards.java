package standin.gateway;

import java.time.YearMonth;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What the gateway stand-ins share: card checks and reading the XML they receive.
 */
final class Cards {
    private Cards() {}

    /** 12 to 19 digits passing the Luhn check. */
    static boolean luhn(String n) {
        if (!n.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** A valid month not before the current one (two-digit years are 20YY). */
    static boolean notExpired(int year, int month) {
        return month >= 1 && month <= 12 && !YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now());
    }

    static double number(String s) {
        try { return s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    /** First child element with the local name (any when null). */
    static Element child(Node parent, String localName) {
        if (parent == null) return null;
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) return (Element) c;
        return null;
    }

    static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? "" : e.getTextContent().trim();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
