/*
 * Reads a cash drawer definition XML stream with SAX and collects the model name and an escape
 * byte sequence for each known CashDrawerCodes tag. ParseFile configures the parser factory and
 * runs the inner handler, which writes straight into the outer instance's escCodes map and
 * MODEL_NAME. The getters therefore return meaningful data only after ParseFile has run. The
 * handler tracks which element it is inside with flags that startElement sets and endElement
 * clears, and characters turns ESC-CODE text into bytes.
 */
package icg.devices.cashdrawer;

import icg.devices.printersabstractionlayer.printers.ParsePrinterException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@Deprecated
public class CashDrawerParser  {
    /**
     * Keyed by command; a later ESC-CODE with the same tag replaces the earlier bytes.
     */
    private Map<CashDrawerCodes, byte[]> escCodes = new HashMap<>();
    private String MODEL_NAME = "";
    
    public CashDrawerParser(){

    }

    public String getModelName(){
        return MODEL_NAME;
    }

    public Map<CashDrawerCodes, byte[]> getCashDrawerEscCodes(){
        return escCodes;
    }

    /**
     * Any failure, whether factory setup, I/O, XML syntax, or a bad number or unknown tag inside
     * ESC-CODE, surfaces as ParsePrinterException without the underlying cause.
     */
    public void ParseFile(InputStream vfdXMLDefinition)  throws ParsePrinterException {
        try{
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Turns off external entity and external DTD loading, each attempted on its own so an
            // unsupported feature does not stop parsing.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            SAXParser parser = factory.newSAXParser();

            ParsingTemplate parsingTemplate = new ParsingTemplate();
            parser.parse(vfdXMLDefinition, parsingTemplate);
        }catch (Exception e){
            throw new ParsePrinterException();
        }
    }

    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (Exception e) {
            // feature not supported by this parser implementation
        }
    }

    public class ParsingTemplate extends DefaultHandler {
        /**
         * Ordinal of the command matched by the current ESC-CODE TAG attribute; it is never reset,
         * so it stays -1 until a tag matches and otherwise keeps the last matched value.
         */
        private int key2enter = -1;
        private boolean escCode = false;
        private boolean modelName = false;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            if (qName.equalsIgnoreCase("ESC-CODE")) {
                for (int i = 0; i < attributes.getLength(); i++) {
                    if (attributes.getQName(i).equalsIgnoreCase("TAG")) {
                        // Tag matching ignores case, e.g. TAG="OPENCASHDRAWER" selects
                        // openCashDrawer.
                        for (CashDrawerCodes code : CashDrawerCodes.values()){
                            if (attributes.getValue(i).equalsIgnoreCase(code.name()))
                                key2enter = code.ordinal();
                        }
                    }
                }
                escCode = true;
            }else if (qName.equalsIgnoreCase("MODEL-NAME")){
                modelName = true;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);

            // The element's text is converted as it arrives, so an ESC-CODE body must be a comma
            // list of decimal integers.
            if (escCode){
                byte[] byteSeq =  getByteSequenceFromStr(new String(ch, start, length));
                escCodes.put(CashDrawerCodes.values()[key2enter], byteSeq);
            }else if (modelName){
                MODEL_NAME = new String(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName.equalsIgnoreCase("ESC-CODE")) {
                escCode = false;
            }else if (qName.equalsIgnoreCase("MODEL-NAME")){
                modelName = false;
            }
        }

        private byte[] getByteSequenceFromStr(String str2parse){
            // Only spaces are removed, so tabs or newlines inside the list make Integer.valueOf
            // throw; each value keeps just its low byte, e.g. "27, 112, 200" gives 27, 112, -56.
            String[] values = str2parse.replaceAll(" ", "").split(",");

            byte[] byteSeq = new byte[values.length];
            for (int i = 0; i< values.length ; i++){
                byteSeq[i] = Integer.valueOf(values[i]).byteValue();
            }

            return byteSeq;
        }
    }
}
