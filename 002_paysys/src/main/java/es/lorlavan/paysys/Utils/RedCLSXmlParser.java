package es.lorlavan.paysys.Utils;

import org.w3c.dom.Node;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads fields of the XML answers of the server and of the PIN pad. */
public class RedCLSXmlParser {

    /** Text of the first element named campo (with or without a namespace prefix), null when absent. */
    public static String parserCampoRespuesta(String xml, String campo) {
        if (xml == null || campo == null) {
            return null;
        }
        Matcher m = Pattern.compile("<(\\w+:)?" + Pattern.quote(campo) + "(\\s[^>]*)?(/>|>(.*?)</(\\w+:)?" + Pattern.quote(campo) + ">)",
                Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(4) == null ? "" : unescape(m.group(4));
    }

    /** Text held by a node, or null when it has none. */
    public static String secureGetNodeValue(Node node) {
        if (node == null) {
            return null;
        }
        Node child = node.getFirstChild();
        return child != null ? child.getNodeValue() : node.getNodeValue();
    }

    /** The payload of a SOAP answer: the text of the Body's return element, unescaped, or the Body's content. */
    public static String removeSoapEnvelope(String soap) {
        if (soap == null) {
            return null;
        }
        Matcher body = Pattern.compile("<(\\w+:)?Body[^>]*>(.*)</(\\w+:)?Body>", Pattern.DOTALL).matcher(soap);
        if (!body.find()) {
            return soap;
        }
        String content = body.group(2).trim();
        Matcher ret = Pattern.compile("<(\\w+:)?\\w*[rR]eturn[^>]*>(.*)</(\\w+:)?\\w*[rR]eturn>", Pattern.DOTALL).matcher(content);
        return ret.find() ? unescape(ret.group(2).trim()) : content;
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
