/*
 * Extracts values from XML strings: the text of the first id element, the text of the first status
 * element, or the texts of all epc elements in document order. Each method parses the string with
 * a builder from newDocumentBuilder and searches for the tag anywhere in the tree. If building or
 * parsing throws, the exception is swallowed and the method returns null.
 */
package icg.android.rfid;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RFIDXmlDecoder {

    // Builder that does not resolve external entities
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    /**
     * A parser that rejects a feature throws; ignoring that lets the builder still be created with
     * the settings the parser does accept.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception e) {
            // feature not supported by this parser
        }
    }

    public static String getDeviceIdFromXML(String xml){
        try {
            DocumentBuilder db = newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            // Merges adjacent text nodes under the root before the lookup reads element text.
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("id");
            // Only the first match is returned; input with no id element yields null, the same
            // result as a parse failure.
            if (nodes != null && nodes.getLength() > 0)
                return nodes.item(0).getTextContent();
        }catch (Exception e){

        }

        return null;
    }

    public static String getStatusFromXML(String xml){
        try {
            DocumentBuilder db = newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("status");
            // Same lookup as getDeviceIdFromXML, but for the first status element.
            if (nodes != null && nodes.getLength() > 0)
                return nodes.item(0).getTextContent();
        }catch (Exception e){

        }

        return null;
    }

    public static List<String> getTagsFromXML(String xml){
        try{
            // A document with no epc elements returns an empty list, while input that fails to
            // parse returns null, so callers can tell the two apart.
            List<String> tagsList = new ArrayList<>();
            DocumentBuilder db = newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList nodes = doc.getElementsByTagName("epc");
            if (nodes != null && nodes.getLength() > 0) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    tagsList.add(nodes.item(i).getTextContent());
                }
            }

            return tagsList;


        }catch (Exception e){

        }

        return null;
    }
}
