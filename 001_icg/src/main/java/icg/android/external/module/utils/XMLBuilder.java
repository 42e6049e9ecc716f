package icg.android.external.module.utils;

import android.util.SparseArray;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.dynamic.DynamicProvider;
import icg.tpv.entities.cashCount.CashType;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds and parses the XML exchanged with external modules. All the helpers are static and use
 * INSTANCE for database access.
 */
public class XMLBuilder {

    private static int DOCUMENT_KIND;

    public static XMLBuilder INSTANCE;

    private final GlobalAuditManager globalAuditManager;
    private final DaoRoom daoRoom;
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    private final DaoDynamicFields daoDynamicFields;
    private final DynamicProvider dynamicProvider;
    private final DaoConfiguration daoConfiguration;
    private final DaoPrices daoPrices;
    private final DaoCurrency daoCurrency;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final DaoOrderTicket daoOrderTicket;
    private final DaoFamily daoFamily;
    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final DaoPurchase daoPurchase;
    private final ServiceTypeManager serviceTypeManager;

    /**
     * Only stores its dependencies; INSTANCE is not set here.
     */
    public XMLBuilder(GlobalAuditManager globalAuditManager, DaoRoom daoRoom, DaoTax daoTax, DaoProduct daoProduct,
            DaoDynamicFields daoDynamicFields, DynamicProvider dynamicProvider, DaoConfiguration daoConfiguration,
            DaoPrices daoPrices, DaoCurrency daoCurrency, DaoSale daoSale, DaoDocumentType daoDocumentType,
            DaoOrderTicket daoOrderTicket, DaoFamily daoFamily, IConfiguration configuration, DaoShop daoShop,
            DaoPurchase daoPurchase, ServiceTypeManager serviceTypeManager) {
        this.globalAuditManager = globalAuditManager;
        this.daoRoom = daoRoom;
        this.daoTax = daoTax;
        this.daoProduct = daoProduct;
        this.daoDynamicFields = daoDynamicFields;
        this.dynamicProvider = dynamicProvider;
        this.daoConfiguration = daoConfiguration;
        this.daoPrices = daoPrices;
        this.daoCurrency = daoCurrency;
        this.daoSale = daoSale;
        this.daoDocumentType = daoDocumentType;
        this.daoOrderTicket = daoOrderTicket;
        this.daoFamily = daoFamily;
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.daoPurchase = daoPurchase;
        this.serviceTypeManager = serviceTypeManager;
    }

    public static String getXMLFromKeyValueList(String rootTagName, String arrayTagName, String itemTagName, SparseArray<String> itemList) {

        try {
            Document xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element rootNode = (Element) xmlDocument.appendChild(xmlDocument.createElement(rootTagName));
            Element arrayNode = (Element) rootNode.appendChild(xmlDocument.createElement(arrayTagName));

            // SparseArray iterates in ascending key order, so items come out sorted by key. The
            // serializer escapes text, so the values may hold any characters.
            for (int i = 0; i < itemList.size(); i++) {
                Integer key = itemList.keyAt(i);
                String json = itemList.valueAt(i);

                Element node = (Element) arrayNode.appendChild(xmlDocument.createElement(itemTagName));

                node.setAttribute("Key", String.valueOf(key));
                node.setTextContent(json);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDocument);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);

            transformer.transform(source, result);
            stringWriter.flush();

            return stringWriter.toString();

        }
        catch (Exception ex) {
        }

        // Any failure, including a null itemList, yields "".
        return "";
    }

    public static String getXML(String rootTagName, String rootContent) {
        // rootContent is inserted verbatim with no escaping, so it must already be well-formed
        // XML.
        String xml = "<?xml version='1.0' encoding='utf-8'?>\n" +
                "<" + rootTagName + ">" +
                rootContent +
                "</" + rootTagName + ">";

        return xml;
    }

    public static HashMap<String, Boolean> getBooleanMapFromXML(String paramTagName, String xml) {
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();
            BooleanMapHandler handler = new BooleanMapHandler();
            handler.paramTag = paramTagName;

            // getBytes uses the platform default charset, which the parser must be able to read.
            parser.parse(new ByteArrayInputStream(xml.getBytes()), handler);
            return handler.getMap();
        }
        catch (Exception ex) {
            // Any failure, including a null xml, gives null rather than an empty map.
            return null;
        }
    }

    public static String getXMLFromCashTransaction(icg.tpv.entities.document.Document document, int fiscalMode) {

        try {
            //Format Instance
            DecimalFormat formater = new DecimalFormat("0.0000");

            org.w3c.dom.Document xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element mainRootElement = (Element) xmlDocument.appendChild(xmlDocument.createElement("CashTransaction"));

            addAttributeNode(xmlDocument, mainRootElement, "Field", "DocumentId", document.getHeader().getDocumentId().toString());
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Number", String.valueOf(document.getHeader().number));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "PosId", String.valueOf(document.getHeader().posId));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Z", String.valueOf(document.getHeader().z));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Date", getDateAsString(document.getHeader().getDate()));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Time", getTimeAsString(document.getHeader().getTime()));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);

            int trnType = document.getHeader().cashType;

            // The override must come before Type is written and before the cash-in/cash-out choice
            // below, so that both use type 10.
            if (document.isCashdroNotAvailableChange){

                //Cashdro has no change available, so the cash transaction type is recalculated.

                trnType = 10;
            }

            addAttributeNode(xmlDocument, mainRootElement, "Field", "Type", String.valueOf(trnType));

            if (!document.getPaymentMeans().isEmpty()) {
                // Only the first payment mean is written; any others are ignored.
                addAttributeNode(xmlDocument, mainRootElement, "Field", "PaymentMeanId", String.valueOf(document.getPaymentMeans().get(0).paymentMeanId));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "PaymentMeanName", document.getPaymentMeans().get(0).getPaymentMeanName());
                addAttributeNode(xmlDocument, mainRootElement, "Field", "Amount", formater.format(document.getPaymentMeans().get(0).getNetAmount()));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "CurrencyId", String.valueOf(document.getHeader().currencyId));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "ExchangeRate", formater.format(document.getPaymentMeans().get(0).exchangeRate));

                List<Object> idList = new ArrayList<>();
                idList.add(document.getPaymentMeans().get(0).paymentMeanId);
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomPaymentMean", "PaymentMeanFiscal_" + fiscalMode, idList);

                List<Object> idListCurrency = new ArrayList<>();
                idListCurrency.add(document.getHeader().currencyId);
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCurrency", "CurrencyFiscal_" + fiscalMode, idListCurrency);
            }

            //Company
            addCompanyNode(xmlDocument, mainRootElement, fiscalMode);

            //ShopNode
            addShopNode(xmlDocument, mainRootElement, fiscalMode, document);

            //Add custom fields only for this document
            List<Object> ids = new ArrayList<>();
            ids.add(document.getHeader().getDocumentId().toString());

            // The cash-in check runs first. Type 3 gets cash-out fields, and any other type gets
            // no custom fields for this document.
            if (CashType.isCashInType(trnType)) {
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCashIn", "CashInFiscal_" + fiscalMode, ids);
            }
            else if (trnType == 3) {
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCashOut", "CashOutFiscal_" + fiscalMode, ids);
            }

            //Seller
            Element sellerRootNode = (Element) mainRootElement.appendChild(xmlDocument.createElement("Seller"));
            // The Seller element and SellerId are always written. The detail fields are written
            // only when a seller is attached.
            addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "SellerId", String.valueOf(document.getHeader().cashierId));

            if (document.getHeader().seller != null) {
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "FiscalIdDocType", String.valueOf(document.getHeader().seller.fiscalIdDocumentType));
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "FiscalId", document.getHeader().seller.fiscalId);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "ContactType", String.valueOf(document.getHeader().seller.contactTypeId));
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "Gender", String.valueOf(document.getHeader().seller.gender));
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "Name", document.getHeader().seller.getName());
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "GivenName1", document.getHeader().seller.getGivenName1());
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "Address", document.getHeader().seller.address);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "PostalCode", document.getHeader().seller.postalCode);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "City", document.getHeader().seller.city);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "State", document.getHeader().seller.state);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "Phone", document.getHeader().seller.phone);
                addAttributeNode(xmlDocument, sellerRootNode, "SellerField", "Email", document.getHeader().seller.getEmail());
            }

            //Customer
            Element customerRootNode = (Element) mainRootElement.appendChild(xmlDocument.createElement("Customer"));

            // A null customerId is written as 0, and the same 0 is used to look up the custom
            // customer fields.
            int customerId = 0;
            if (document.getHeader().customerId != null) customerId = document.getHeader().customerId;

            addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "customerId", String.valueOf(customerId));

            if (document.getHeader().getCustomer() != null) {
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "FiscalIdDocType", String.valueOf(document.getHeader().getCustomer().getFiscalIdDocumentType()));
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "FiscalId", document.getHeader().getCustomer().getFiscalId());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "ContactType", String.valueOf(document.getHeader().getCustomer().contactTypeId));
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Gender", String.valueOf(document.getHeader().getCustomer().gender));
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Name", String.valueOf(document.getHeader().getCustomer().getName()));
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Phone", document.getHeader().getCustomer().getPhone());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Phone2", document.getHeader().getCustomer().getPhone2());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Address", document.getHeader().getCustomer().getComposedAddress());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "PostalCode", document.getHeader().getCustomer().getPostalCode());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "City", document.getHeader().getCustomer().getCity());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "State", document.getHeader().getCustomer().getState());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "Email", document.getHeader().getCustomer().getEmail());
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "IsTaxExempt", String.valueOf(document.getHeader().getCustomer().billWithoutTaxes));

                List<Object> ids2 = new ArrayList<>();
                ids2.add(customerId);
                addDynamicAttributeNodes(xmlDocument, customerRootNode, "CustomCustomer", "Con__CustomerFiscal_" + fiscalMode, ids2);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDocument);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);

            transformer.transform(source, result);
            stringWriter.flush();

            return stringWriter.toString();
        } catch (Exception ex) {

            // Static helpers reach their dependencies through INSTANCE, so it must be assigned
            // before this class is used. Any failure is audited and the caller gets "".
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromCashTransaction", ex.getMessage(), (document != null? document.getHeader() : null));
        }
        return "";
    }

    public static String getDateAsString(Date date) {
        if (date != null) {
            // Month comes first, then day and a four-digit year. This is the same pattern that
            // getStringAsDate parses, so the two round-trip.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            return formatter.format(date);
        }
        return "";
    }

    public static Date getStringAsDate(String date) {
        if (date != null) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead
                // of failing. Only unparsable text gives null.
                return formatter.parse(date);
            } catch (ParseException e) {
                return null;
            }
        } else return null;
    }

    public static String getTimeAsString(Time time) {
        if (time != null) {
            // HH gives a 24-hour clock, for example 13:05:09. A null time gives "".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return formatter.format(time);
        }
        return "";
    }

    public static String getAmountAsString(BigDecimal amount) {

        if (amount == null)
            amount = BigDecimal.ZERO;

        // DecimalFormat rounds HALF_EVEN and uses the default locale's decimal separator. For
        // example, 1.23456 becomes "1.2346" and null becomes "0.0000", or "1,2346" in a comma
        // locale.
        DecimalFormat formater = new DecimalFormat("0.0000");
        return formater.format(amount);
    }

    private static void addAttributeNode(Document xmlDocument, Element parent, String elementName, String key, String value) {
        Element node = (Element) parent.appendChild(xmlDocument.createElement(elementName));
        node.setAttribute("Key", key);
        node.setTextContent(value);
    }

    private static void addDynamicAttributeNode(Document xmlDocument, Element parent, String elementName, String key, String value, boolean isRequired, String type) {

        Element node = (Element) parent.appendChild(xmlDocument.createElement(elementName));
        node.setAttribute("Key", key);

        // Required="TRUE" is written only for required fields; optional fields carry no Required
        // attribute at all.
        if (isRequired)
            node.setAttribute("Required", "TRUE");

        // The text is normalized first, so boolean fields always read "true" or "false".
        node.setTextContent(parseDynamicBooleanValue(type, value));
    }

    private static String parseDynamicBooleanValue(String type, String value) {
        //if type is boolean the value is normalized to "true"/"false".
        String result = value;
        // The type is matched without regard to case. For BOOLEAN, "true" in any case or "1" gives
        // "true", and anything else, including null, gives "false". Other types pass through
        // unchanged.
        if ("BOOLEAN".equalsIgnoreCase(type)) {

            if ("true".equalsIgnoreCase(value) || "1".equals(value))
                result = "true";
            else
                result = "false";
        }
        return result;
    }

    private static void addDynamicAttributeNodes(Document xmlDocument, Element parent, String fieldName, String tableName, List<Object> ids) {

        // The container is appended before the try, so an empty "<name>Fields" element is still
        // emitted when the table has no fields or loading its values fails.
        Element root = (Element) parent.appendChild(xmlDocument.createElement(fieldName + "Fields"));

        DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(tableName);

        try {
            if (!dynamicTable.getFields().isEmpty()) {
                // The values are loaded into the table's fields for the given ids before they are
                // read below.
                INSTANCE.daoDynamicFields.loadDynamicValues(dynamicTable, ids);

                for (DynamicField field : dynamicTable.getFields()) {
                    // Deleted fields are left out of the output.
                    if (!field.isDeleted())
                        addDynamicAttributeNode(xmlDocument, root, fieldName + "Field", field.getFieldName(), field.getXMLValue(), field.isRequired(), field.getType());
                }
            }
        } catch (Exception ex) {
            // Failures here are swallowed so that the rest of the document still gets built.
            ex.printStackTrace();
        }
    }

    private static void addDynamicAttributeNodesFromTable(Document xmlDocument, Element parent, String fieldName, DynamicTable dynamicTable) {

        // Field types are set first because parseDynamicBooleanValue relies on them. This call
        // sits outside the try, so its exceptions reach the caller. The values are expected to be
        // in the table already; nothing is loaded here.
        DynamicTable.setDynamicTableFieldTypes(dynamicTable);

        Element root = (Element) parent.appendChild(xmlDocument.createElement(fieldName + "Fields"));

        try {
            if (!dynamicTable.getFields().isEmpty()) {
                for (DynamicField field : dynamicTable.getFields()) {
                    if (!field.isDeleted())
                        addDynamicAttributeNode(xmlDocument, root, fieldName + "Field", field.getFieldName(), field.getXMLValue(), field.isRequired(), field.getType());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, int fiscalMode, int documentKind) {
        // Delegates with option set to false.
        return getXMLFromDocument(documents, false, fiscalMode, documentKind);
    }

    public static String getXMLFromDocument(icg.tpv.entities.document.Document document, int fiscalMode, int documentKind) {
        return getXMLFromDocument(document, false, fiscalMode, documentKind);
    }

    public static String getXMLFromDocument(icg.tpv.entities.document.Document document, boolean option, int fiscalMode, int documentKind) {
        // A single document is wrapped in a one-element list so that it goes through the list
        // path.
        ArrayList<icg.tpv.entities.document.Document> documents = new ArrayList<>();
        documents.add(document);
        return getXMLFromDocument(documents, option, fiscalMode, documentKind);
    }

    /**
     * Collects the text of each paramTag element as a Boolean keyed by its Key attribute. Only
     * text equal to "true", ignoring case, gives true.
     */
    private static class BooleanMapHandler extends DefaultHandler {

        private String currentKey = null;
        private Boolean currentValue = null;
        private final HashMap<String, Boolean> map = new HashMap<>();

        public String paramTag;

        public HashMap<String, Boolean> getMap() {
            return map;
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {

            if (qName.equals(paramTag)) {
                // The value is reset so that one param's value cannot carry over to the next.
                currentKey = null;
                currentValue = null;
                // A param without a Key attribute is stored under the empty key, so currentKey is
                // never null once a param tag has opened. A repeated key keeps the value of its
                // last occurrence.
                currentKey = attributes.getValue("Key") == null ? "" : attributes.getValue("Key");
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            String data = new String(ch, start, length);
            // Every text event overwrites currentValue, so only the last chunk seen before the
            // closing tag counts. A param element with no text keeps the null set in startElement
            // and is stored as null, not false.
            currentValue = data.equalsIgnoreCase("true");
        }

        @Override
        public void endElement(String uri, String localName, String qName) {

            if (qName.equals(paramTag))
                if (currentKey != null)
                    map.put(currentKey, currentValue);
        }

    }
}
