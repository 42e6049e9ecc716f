/*
 * Converts point-of-sale entities into Key-attributed XML for external fiscal modules, and parses
 * those modules' XML replies back into result objects. The entities are sales and purchase
 * documents, cash transactions, cash counts, order tickets, series, shop, company, seller and
 * audit records. Each builder creates a DOM, appends fields through addAttributeNode and adds
 * custom fields read from per-module dynamic tables whose names end in a module id, then
 * serializes with an identity Transformer; most builders return an empty string on any exception.
 * Most parsers read elements by their Key attribute and pass Custom*Fields blocks to
 * saveDynamicTable, which inserts or updates dynamic-table rows and records or queues the changes.
 * Every member works through the static INSTANCE, so it must be assigned first. DOCUMENT_KIND,
 * left by the last document build, decides which document tables saveDynamicFieldsFromXML writes,
 * so a reply must be parsed after building its own document.
 */
package icg.android.external.module.utils;

import android.util.SparseArray;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.orderTicket.DaoOrderTicket;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.purchase.DaoPurchase;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.config.ExternalModuleType;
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
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.colombia.CodedRecord;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.Base64;
import java.text.DateFormat;
import javax.xml.parsers.DocumentBuilder;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.product.Family;
import java.util.Collections;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import java.util.Iterator;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import org.xml.sax.EntityResolver;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.external.module.taxFree.TaxFreeCategoryResultList;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;

/**
 * Holds only the injected collaborators; every builder and parser is static and reaches these
 * fields through INSTANCE, so the instance is a container for dependencies rather than something
 * callers work with directly.
 */
public class XMLBuilder {

    /**
     * Kind of the document most recently built, shared by all static methods. Only
     * getXMLFromDocument and getXMLFromDocumentLines assign it (16 when a subtotal is requested,
     * otherwise the document's own kind). addDocumentLines and addTaxes read it to pick
     * custom-field tables, and saveDynamicFieldsFromXML reads it later to choose which document
     * tables a reply updates: kinds 1, 9 and 10 use the sale tables, 3 and 11 the purchase tables,
     * 16 the subtotal tables.
     */
    private static int DOCUMENT_KIND;

    /**
     * Shared instance through which the static methods reach the DAOs and configuration. The
     * constructor does not assign it, so it must be set elsewhere before any builder or parser
     * that touches a DAO runs; otherwise those calls throw a NullPointerException, and in several
     * methods that throw is swallowed into an empty or null result.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Collaborators set once in the constructor and read only through INSTANCE: the DAOs supply
     * names, taxes, series, products, families, stock flags and shop data while XML is built, and
     * daoDynamicFields loads, checks, inserts and updates the dynamic-table rows behind the custom
     * fields.
     */
    private final GlobalAuditManager globalAuditManager;
    private final DaoRoom daoRoom;
    private final DaoTax daoTax;
    private final DaoProduct daoProduct;
    private final DaoDynamicFields daoDynamicFields;
    /**
     * Used only while saving parsed custom fields: it decides whether customer rows may be
     * exported and receives each changed field value queued for export.
     */
    private final DynamicProvider dynamicProvider;
    private final DaoConfiguration daoConfiguration;
    private final DaoPrices daoPrices;
    private final DaoCurrency daoCurrency;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final DaoOrderTicket daoOrderTicket;
    private final DaoFamily daoFamily;
    /**
     * Supplies POS settings read while building: the split flag and demo flag written on headers,
     * the default currency for cash counts, the Greece and Hungary checks, the contingency serie
     * of the POS and the current shop.
     */
    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final DaoPurchase daoPurchase;
    /**
     * Maps service type ids to the names written next to ServiceTypeId on headers and lines.
     */
    private final ServiceTypeManager serviceTypeManager;

    /**
     * Stores each collaborator exactly as given, with no null checks; a null here only shows up
     * later, when a static method reaches that collaborator through INSTANCE.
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

    /**
     * Builds rootTagName, then arrayTagName, then one itemTagName element per entry, with the
     * SparseArray key as the Key attribute and the string as text. SparseArray keeps its keys in
     * ascending order, so items come out sorted: {7:"b", 2:"a"} writes Key 2 before Key 7. An
     * empty array still yields the root and an empty array element; any failure, including a null
     * itemList, yields an empty string.
     */
    public static String getXMLFromKeyValueList(String rootTagName, String arrayTagName, String itemTagName, SparseArray<String> itemList) {

        try {
            Document xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element rootNode = (Element) xmlDocument.appendChild(xmlDocument.createElement(rootTagName));
            Element arrayNode = (Element) rootNode.appendChild(xmlDocument.createElement(arrayTagName));

            for (int i = 0; i < itemList.size(); i++) {
                Integer key = itemList.keyAt(i);
                String json = itemList.valueAt(i);

                Element node = (Element) arrayNode.appendChild(xmlDocument.createElement(itemTagName));

                node.setAttribute("Key", String.valueOf(key));
                // setTextContent stores the text as given; the serializer escapes characters such
                // as < and & on output, so callers need not pre-escape values.
                node.setTextContent(json);
            }

            // No output properties are set, so the DOM is written out unchanged, without added
            // indentation.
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

        // Reached only after an exception, since an empty input still produces XML; an empty
        // string therefore always means building or serializing failed.
        return "";
    }

    /**
     * Wraps rootContent in a root element with a fixed UTF-8 declaration by plain string
     * concatenation, so rootContent is inserted verbatim and must already be well-formed XML with
     * its special characters escaped. Example: getXML("A", "<B/>") gives the declaration, a
     * newline and "<A><B/></A>". Nothing here can throw for non-null arguments.
     */
    public static String getXML(String rootTagName, String rootContent) {
        String xml = "<?xml version='1.0' encoding='utf-8'?>\n" +
                "<" + rootTagName + ">" +
                rootContent +
                "</" + rootTagName + ">";

        return xml;
    }

    /**
     * SAX-parses xml and returns a map from the Key attribute of each paramTagName element to
     * whether its text equals "true" ignoring case, so "TRUE" maps to true and "yes" or "1" map to
     * false. A parse error returns null rather than a partial map. xml.getBytes() encodes with the
     * platform default charset before parsing.
     */
    public static HashMap<String, Boolean> getBooleanMapFromXML(String paramTagName, String xml) {
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();
            BooleanMapHandler handler = new BooleanMapHandler();
            // The handler compares qualified names, so paramTagName must include any namespace
            // prefix used in the XML.
            handler.paramTag = paramTagName;

            parser.parse(new ByteArrayInputStream(xml.getBytes()), handler);
            return handler.getMap();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Serializes a cash transaction under a CashTransaction root: identity and date fields, the
     * first payment mean only, company and shop blocks, cash-in or cash-out custom fields keyed by
     * the document id, then seller and customer blocks. fiscalMode is the suffix of every dynamic
     * table read, e.g. 5 reads PaymentMeanFiscal_5 and CashInFiscal_5. On failure the exception is
     * audited against the document header and an empty string is returned.
     */
    public static String getXMLFromCashTransaction(icg.tpv.entities.document.Document document, int fiscalMode) {

        try {
            //Format Instance
            DecimalFormat formater = new DecimalFormat("0.0000");

            org.w3c.dom.Document xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element mainRootElement = (Element) xmlDocument.appendChild(xmlDocument.createElement("CashTransaction"));

            // getDocumentId() is dereferenced directly, so a header without an id throws here and
            // the whole call returns an empty string.
            addAttributeNode(xmlDocument, mainRootElement, "Field", "DocumentId", document.getHeader().getDocumentId().toString());
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Number", String.valueOf(document.getHeader().number));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "PosId", String.valueOf(document.getHeader().posId));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Z", String.valueOf(document.getHeader().z));
            // Date as MM-dd-yyyy and time as HH:mm:ss; a null date or time becomes an empty
            // element instead of failing.
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Date", getDateAsString(document.getHeader().getDate()));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Time", getTimeAsString(document.getHeader().getTime()));
            addAttributeNode(xmlDocument, mainRootElement, "Field", "LoyaltyCardNumber", document.getHeader().loyaltyCardNumber);

            // Starts from the header's cash type; the Cashdro flag below can replace it before it
            // is written and before the cash-in or cash-out choice, so the Type field and the
            // custom fields always agree.
            int trnType = document.getHeader().cashType;

            if (document.isCashdroNotAvailableChange){

                //Cashdro has no change available, so the cash transaction type is recalculated.

                trnType = 10;
            }

            // Written only after the override, so the fiscal module receives the recalculated
            // type.
            addAttributeNode(xmlDocument, mainRootElement, "Field", "Type", String.valueOf(trnType));

            // Only the first payment mean is reported; with no payment means, no payment, amount,
            // currency or related custom fields appear at all.
            if (!document.getPaymentMeans().isEmpty()) {
                addAttributeNode(xmlDocument, mainRootElement, "Field", "PaymentMeanId", String.valueOf(document.getPaymentMeans().get(0).paymentMeanId));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "PaymentMeanName", document.getPaymentMeans().get(0).getPaymentMeanName());
                // Net amount of that first payment mean, formatted with four decimals.
                addAttributeNode(xmlDocument, mainRootElement, "Field", "Amount", formater.format(document.getPaymentMeans().get(0).getNetAmount()));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "CurrencyId", String.valueOf(document.getHeader().currencyId));
                addAttributeNode(xmlDocument, mainRootElement, "Field", "ExchangeRate", formater.format(document.getPaymentMeans().get(0).exchangeRate));

                List<Object> idList = new ArrayList<>();
                idList.add(document.getPaymentMeans().get(0).paymentMeanId);
                // Payment mean custom fields come from PaymentMeanFiscal_<fiscalMode>, keyed by
                // that payment mean's id only.
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomPaymentMean", "PaymentMeanFiscal_" + fiscalMode, idList);

                List<Object> idListCurrency = new ArrayList<>();
                idListCurrency.add(document.getHeader().currencyId);
                // Currency custom fields are keyed by the header currency id, not by the payment
                // mean's currency.
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCurrency", "CurrencyFiscal_" + fiscalMode, idListCurrency);
            }

            //Company
            addCompanyNode(xmlDocument, mainRootElement, fiscalMode);

            //ShopNode
            addShopNode(xmlDocument, mainRootElement, fiscalMode, document);

            //Add custom fields only for this document
            List<Object> ids = new ArrayList<>();
            // The cash-in and cash-out tables receive the document id as a string, while the
            // document builders pass the UUID object itself for sale tables.
            ids.add(document.getHeader().getDocumentId().toString());

            // The cash-in check runs first. A cash out gets cash-out fields, and any other type gets
            // no custom fields for this document.
            if (CashType.isCashInType(trnType)) {
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCashIn", "CashInFiscal_" + fiscalMode, ids);
            }
            else if (trnType == CashType.CASH_OUT) {
                addDynamicAttributeNodes(xmlDocument, mainRootElement, "CustomCashOut", "CashOutFiscal_" + fiscalMode, ids);
            }

            //Seller
            Element sellerRootNode = (Element) mainRootElement.appendChild(xmlDocument.createElement("Seller"));
            // SellerId comes from cashierId and is written even when no seller entity is attached;
            // the other seller fields appear only when one is.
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

            // A null customerId is written as 0 and also used as the key for the customer's custom
            // fields below.
            int customerId = 0;
            if (document.getHeader().customerId != null) customerId = document.getHeader().customerId;

            addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "customerId", String.valueOf(customerId));

            // Customer details and their Con__CustomerFiscal_ custom fields appear only when the
            // header carries a loaded customer entity; otherwise the Customer element holds just
            // customerId.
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
                // IsTaxExempt mirrors the customer's billWithoutTaxes flag.
                addAttributeNode(xmlDocument, customerRootNode, "CustomerField", "IsTaxExempt", String.valueOf(document.getHeader().getCustomer().billWithoutTaxes));

                List<Object> ids2 = new ArrayList<>();
                // Uses the same customerId written above, so a customer entity on a header whose
                // id is null reads its custom fields for key 0.
                ids2.add(customerId);
                addDynamicAttributeNodes(xmlDocument, customerRootNode, "CustomCustomer", "Con__CustomerFiscal_" + fiscalMode, ids2);
            }

            // Serialization starts only after every block is added, so an exception in any block
            // discards the whole XML.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDocument);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);

            transformer.transform(source, result);
            stringWriter.flush();

            return stringWriter.toString();
        } catch (Exception ex) {

            // Audits with the exception message and the header when available, then falls through
            // to return an empty string; this itself relies on INSTANCE being set.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromCashTransaction", ex.getMessage(), (document != null? document.getHeader() : null));
        }
        return "";
    }

    /**
     * Formats as two-digit month, two-digit day and four-digit year separated by dashes; null
     * gives an empty string. A fresh formatter per call avoids sharing a SimpleDateFormat, which
     * is not thread-safe.
     */
    public static String getDateAsString(Date date) {
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            return formatter.format(date);
        }
        return "";
    }

    /**
     * Inverse of getDateAsString, returning null for null or unparsable text. SimpleDateFormat is
     * lenient by default, so out-of-range parts roll over instead of failing: a month of 13
     * becomes January of the following year.
     */
    public static Date getStringAsDate(String date) {
        if (date != null) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
                return formatter.parse(date);
            } catch (ParseException e) {
                return null;
            }
        } else return null;
    }

    /**
     * Formats only the time of day of the given Date in 24-hour form; null gives an empty string.
     */
    public static String getTimeAsString(Date time) {
        if (time != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return formatter.format(time);
        }
        return "";
    }

    /**
     * Treats null as zero, so the result is always a number: null gives "0.0000" and 2.34567 gives
     * "2.3457". DecimalFormat rounds half to even, so 1.00005 gives "1.0000".
     */
    public static String getAmountAsString(BigDecimal amount) {

        if (amount == null)
            amount = BigDecimal.ZERO;

        DecimalFormat formater = new DecimalFormat("0.0000");
        return formater.format(amount);
    }

    /**
     * Building block of every builder: appends an element named elementName with a Key attribute
     * and value as its text. A null value leaves the element empty under the DOM setTextContent
     * contract, so absent data appears as an empty element rather than an error. Elements appear
     * in call order.
     */
    private static void addAttributeNode(Document xmlDocument, Element parent, String elementName, String key, String value) {
        Element node = (Element) parent.appendChild(xmlDocument.createElement(elementName));
        node.setAttribute("Key", key);
        node.setTextContent(value);
    }

    /**
     * Custom-field version of addAttributeNode: adds Required="TRUE" only for required fields and
     * stores the value after boolean normalization, so a required BOOLEAN field holding "1" is
     * written as "true".
     */
    private static void addDynamicAttributeNode(Document xmlDocument, Element parent, String elementName, String key, String value, boolean isRequired, String type) {

        Element node = (Element) parent.appendChild(xmlDocument.createElement(elementName));
        node.setAttribute("Key", key);

        if (isRequired)
            node.setAttribute("Required", "TRUE");

        node.setTextContent(parseDynamicBooleanValue(type, value));
    }

    /**
     * Only for type BOOLEAN in any case: "true" in any case or exactly "1" becomes "true", and
     * every other value, including null, "0" and "yes", becomes "false". Other types return the
     * value unchanged, null included.
     */
    private static String parseDynamicBooleanValue(String type, String value) {
        //if type is boolean the value is normalized to "true"/"false".
        String result = value;
        if ("BOOLEAN".equalsIgnoreCase(type)) {

            if ("true".equalsIgnoreCase(value) || "1".equals(value))
                result = "true";
            else
                result = "false";
        }
        return result;
    }

    /**
     * Emits the custom fields of one dynamic table: appends a <fieldName>Fields container and, if
     * the table defines fields, loads values for the given key list through daoDynamicFields and
     * appends one <fieldName>Field per non-deleted field. ids are the key values of the row, e.g.
     * [documentId, lineNumber] for a line table. A table without fields or a failed load leaves
     * the container empty; errors are printed and swallowed so the surrounding XML is still built.
     */
    private static void addDynamicAttributeNodes(Document xmlDocument, Element parent, String fieldName, String tableName, List<Object> ids) {

        // The container is appended before the table is checked, so it exists even when nothing is
        // written into it.
        Element root = (Element) parent.appendChild(xmlDocument.createElement(fieldName + "Fields"));

        DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(tableName);

        try {
            if (!dynamicTable.getFields().isEmpty()) {
                // The loop below reads the values this call has just loaded for the given ids.
                INSTANCE.daoDynamicFields.loadDynamicValues(dynamicTable, ids);

                for (DynamicField field : dynamicTable.getFields()) {
                    // Deleted fields are skipped but still loaded, so they never reach the XML.
                    if (!field.isDeleted())
                        addDynamicAttributeNode(xmlDocument, root, fieldName + "Field", field.getFieldName(), field.getXMLValue(), field.isRequired(), field.getType());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same output as addDynamicAttributeNodes for a table whose values are already attached to the
     * document entity, such as docsFiscal, so no DAO read happens. setDynamicTableFieldTypes runs
     * first, before each field's getType() is read for boolean normalization. Errors are printed
     * and the container may stay partly filled.
     */
    private static void addDynamicAttributeNodesFromTable(Document xmlDocument, Element parent, String fieldName, DynamicTable dynamicTable) {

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

    /**
     * Non-subtotal build for a list; the second int is forwarded as externalModuleId, the suffix
     * of every custom-field table, and the first as externalModuleType, which only switches
     * module-specific parts.
     */
    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, int fiscalMode, int documentKind) {
        return getXMLFromDocument(documents, false, fiscalMode, documentKind);
    }

    /**
     * Single-document, non-subtotal build with the same argument mapping as the list version.
     */
    public static String getXMLFromDocument(icg.tpv.entities.document.Document document, int fiscalMode, int documentKind) {
        return getXMLFromDocument(document, false, fiscalMode, documentKind);
    }

    /**
     * Wraps one document in a list so the list builder writes a single Document root; option is
     * forwarded as isSubtotal.
     */
    public static String getXMLFromDocument(icg.tpv.entities.document.Document document, boolean option, int fiscalMode, int documentKind) {
        ArrayList<icg.tpv.entities.document.Document> documents = new ArrayList<>();
        documents.add(document);
        return getXMLFromDocument(documents, option, fiscalMode, documentKind);
    }

    /**
     * SAX handler behind getBooleanMapFromXML: it remembers the Key of the current paramTag
     * element and the truth of its text, and stores the pair when that element closes. A later
     * element with the same Key overwrites the earlier entry in the map.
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

            // Both values are reset at each param element so nothing carries over from the
            // previous one; an absent Key attribute becomes the empty-string key.
            if (qName.equals(paramTag)) {
                currentKey = null;
                currentValue = null;
                currentKey = attributes.getValue("Key") == null ? "" : attributes.getValue("Key");
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // The value is recomputed on every text event, so the last event before endElement
            // decides it; an element with no text keeps null.
            String data = new String(ch, start, length);
            currentValue = data.equalsIgnoreCase("true");
        }

        @Override
        public void endElement(String uri, String localName, String qName) {

            // After the first param element currentKey is never null, so each closed param element
            // is stored, with null as the value when it had no text.
            if (qName.equals(paramTag))
                if (currentKey != null)
                    map.put(currentKey, currentValue);
        }

    }

    /**
     * Main document builder. For each document it writes a Header (identity, totals, loyalty,
     * currency, room and table, resolution, kind-specific custom fields, serie, discount, service
     * charge, company, shop, seller, customer, delivery address, provider), then Lines, Taxes,
     * PaymentMeans, additional fields, used coupons, loyalty cards, tax-free data, Greek order
     * tickets and the document currency. externalModuleId suffixes every dynamic table name.
     * DOCUMENT_KIND stays set for the later reply. On failure the error is audited and an empty
     * string returned.
     */
    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, boolean isSubtotal, int externalModuleType, int externalModuleId) {
        try {
            DecimalFormat df = new DecimalFormat("0.0000");
            // Formats resolution and carrier dates day first, unlike getDateAsString, which puts
            // the month first.
            DateFormat dateParser = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = null, documentElement = null;

            // More than one document gets a Documents wrapper with one Document per item; a single
            // document, or an empty list, makes Document itself the root. documents must not be
            // null.
            if (documents != null && documents.size() > 1)
                rootElement = (Element) doc.appendChild(doc.createElement("Documents"));
            else
                documentElement = (Element) doc.appendChild(doc.createElement("Document"));

            for (icg.tpv.entities.document.Document docObj : documents) {
                Element node;
                Currency docCurrency = docObj.getHeader().getCurrency();

                // With one document, documentElement already is the root, so only the
                // multi-document case creates an element per item.
                if (documents.size() > 1)
                    documentElement = (Element) rootElement.appendChild(doc.createElement("Document"));

                //Document Header
                Element headerElement = (Element) documentElement.appendChild(doc.createElement("Header"));

                // posId also drives the serie lookup below, so the subtotal's POS replaces the
                // header's only when the header is subtotalized, a subtotal was requested and
                // subtotal data exists.
                int posId = docObj.getHeader().posId;

                if (docObj.getHeader().isSubTotalized && isSubtotal && docObj.subTotal != null)
                    posId = docObj.subTotal.posId;

                addAttributeNode(doc, headerElement, "HeaderField", "PosId", String.valueOf(posId));
                addAttributeNode(doc, headerElement, "HeaderField", "Alias", docObj.getHeader().alias);
                addAttributeNode(doc, headerElement, "HeaderField", "SplitPositiveAndNegativeDocs", String.valueOf(INSTANCE.configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs));
                // DocPrintAction is copied from the document entity as a number.
                addAttributeNode(doc, headerElement, "HeaderField", "DocPrintAction", String.valueOf(docObj.docPrintAction));

                // A subtotal request forces kind 16 for every document, routing custom fields to
                // the SubTotal tables; the value stays in DOCUMENT_KIND after this call returns.
                if (isSubtotal)
                    DOCUMENT_KIND = 16;
                else
                    DOCUMENT_KIND = docObj.getDocumentKind();

                String serie;
                int documentTypeId;

                //Subtotalized document with subtotal data
                if (docObj.getHeader().isSubTotalized && DOCUMENT_KIND == 16 && docObj.subTotal != null) {
                    addAttributeNode(doc, headerElement, "HeaderField", "SaleId", docObj.subTotal.getSubTotalId().toString());
                    addAttributeNode(doc, headerElement, "HeaderField", "Serie", docObj.subTotal.serie);
                    addAttributeNode(doc, headerElement, "HeaderField", "Number", String.valueOf(docObj.subTotal.number));
                    addAttributeNode(doc, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(docObj.subTotal.documentTypeId));
                    addAttributeNode(doc, headerElement, "HeaderField", "Status", docObj.subTotal.status);

                    // serie and documentTypeId feed the Serie lookup below, so they always match
                    // the identity just written.
                    serie = docObj.subTotal.serie;
                    documentTypeId = docObj.subTotal.documentTypeId;
                } else {
                    addAttributeNode(doc, headerElement, "HeaderField", "SaleId", docObj.getHeader().getDocumentId().toString());
                    addAttributeNode(doc, headerElement, "HeaderField", "Serie", docObj.getHeader().getSerie());
                    addAttributeNode(doc, headerElement, "HeaderField", "Number", String.valueOf(docObj.getHeader().number));
                    addAttributeNode(doc, headerElement, "HeaderField", "DocumentTypeId", String.valueOf(docObj.getHeader().documentTypeId));

                    serie = docObj.getHeader().getSerie();
                    documentTypeId = docObj.getHeader().documentTypeId;
                }

                addAttributeNode(doc, headerElement, "HeaderField", "Z", String.valueOf(docObj.getHeader().z));
                addAttributeNode(doc, headerElement, "HeaderField", "Date", getDateAsString(docObj.getHeader().getRealDate()));
                addAttributeNode(doc, headerElement, "HeaderField", "Time", getTimeAsString(docObj.getHeader().getTime()));
                addAttributeNode(doc, headerElement, "HeaderField", "IsTaxIncluded", String.valueOf(docObj.getHeader().isTaxIncluded));
                addAttributeNode(doc, headerElement, "HeaderField", "IsClosed", String.valueOf(docObj.getHeader().isClosed));
                addAttributeNode(doc, headerElement, "HeaderField", "IsSubTotalized", String.valueOf(docObj.getHeader().isSubTotalized));
                addAttributeNode(doc, headerElement, "HeaderField", "TaxesAmount", df.format(docObj.getHeader().getTaxesAmount()));
                addAttributeNode(doc, headerElement, "HeaderField", "NetAmount", df.format(docObj.getHeader().getNetAmount()));
                addAttributeNode(doc, headerElement, "HeaderField", "ServiceTypeId", String.valueOf(docObj.getHeader().serviceTypeId)); //Service type identification
                addAttributeNode(doc, headerElement, "HeaderField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeName(docObj.getHeader().serviceTypeId)); //Service type name
                addAttributeNode(doc, headerElement, "HeaderField", "ServiceNumber", String.valueOf(docObj.getHeader().serviceNumber));
                addAttributeNode(doc, headerElement, "HeaderField", "LoyaltyCardNumber", docObj.getHeader().loyaltyCardNumber);
                addAttributeNode(doc, headerElement, "HeaderField", "LoyaltyCardPoints", df.format(docObj.getHeader().getLoyaltyCardPoints()));
                addAttributeNode(doc, headerElement, "HeaderField", "LoyaltyCardBalance", df.format(docObj.getHeader().getLoyaltyCardBalance()));
                addAttributeNode(doc, headerElement, "HeaderField", "LoyaltyCardTypeId", String.valueOf(docObj.getHeader().getLoyaltyCardTypeId()));
                addAttributeNode(doc, headerElement, "HeaderField", "PrintCount", String.valueOf(docObj.getHeader().printCount));
                addAttributeNode(doc, headerElement, "HeaderField", "BlockToPrint", String.valueOf(docObj.getHeader().blockToPrint));
                // Raw print bytes travel Base64-encoded as the element's text.
                addAttributeNode(doc, headerElement, "HeaderField", "TicketToPrint", Base64.encodeToString(docObj.getHeader().ticketToPrint, false));
                addAttributeNode(doc, headerElement, "HeaderField", "Rounding", df.format(docObj.getHeader().getTotalRounding()));
                // A null exemption is written as an empty string instead of a number.
                addAttributeNode(doc, headerElement, "HeaderField", "TaxExemption", (docObj.getHeader().taxExemption == null) ? "" : df.format(docObj.getHeader().taxExemption));
                addAttributeNode(doc, headerElement, "HeaderField", "IsoDocumentId", (docObj.getHeader().getIsoDocumentId()));
                // IsDemo comes from the local configuration, not from the document.
                addAttributeNode(doc, headerElement, "HeaderField", "IsDemo", String.valueOf(INSTANCE.configuration.getLocalConfiguration().isDemo));
                addAttributeNode(doc, headerElement, "HeaderField", "DocumentAPIPromoData", docObj.getHeader().documentAPIPromoData);
                addAttributeNode(doc, headerElement, "HeaderField", "ChannelId", String.valueOf(docObj.getHeader().channelId));
                addAttributeNode(doc, headerElement, "HeaderField", "ChannelName", docObj.getHeader().channelName);
                addAttributeNode(doc, headerElement, "HeaderField", "CreateTime", docObj.getHeader().getCreateTimeAsString());
                // CoverCount appears only when positive.
                if(docObj.getHeader().coverCount > 0) {
                 addAttributeNode(doc, headerElement, "HeaderField", "CoverCount", Integer.toString(docObj.getHeader().coverCount));
                }

                if(!docObj.getHeader().getSourceISODocumentId().isEmpty())
                addAttributeNode(doc, headerElement, "HeaderField", "SourceIsoDocumentId", docObj.getHeader().getSourceISODocumentId());
                addAttributeNode(doc, headerElement, "HeaderField", "ControlCode", docObj.getHeader().getControlCode());

                // The header PriceListId is taken from the first line only; a document without
                // lines omits it.
                if (!docObj.getLines().isEmpty())
                 addAttributeNode(doc, headerElement, "HeaderField", "PriceListId", Integer.toString(docObj.getLines().get(0).priceListId));

                // Without a header currency the ISO code is empty, the rate formats as "0.0000"
                // and the id is 0.
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyISOCode", (docCurrency == null) ? "" : docCurrency.getIsoCode());
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyExchangeRate", df.format((docCurrency == null) ? 0 : docCurrency.getExchangeRate()));
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyId", Integer.toString((docCurrency == null) ? 0 : docCurrency.currencyId));
                addAttributeNode(doc, headerElement, "HeaderField", "IsRoomCharge", String.valueOf(docObj.getHeader().isRoomCharge));
                // getRoomName swallows lookup errors and yields an empty name.
                addAttributeNode(doc, headerElement, "HeaderField", "RoomName", getRoomName(docObj.getHeader().roomId));
                // TableNumber is written only when hasTableNumber accepts the header;
                // getTableNumber then supplies the room table's name or the digits ending the
                // alias.
                if (hasTableNumber(docObj.getHeader()))
                    addAttributeNode(doc, headerElement, "HeaderField", "TableNumber", getTableNumber(docObj.getHeader()));
                addAttributeNode(doc, headerElement, "HeaderField", "AreaId", String.valueOf(docObj.getHeader().areaId));

                // Resolution data is written only for a non-empty resolution number;
                // ResolutionDate uses the day-first format and is empty when null.
                if (docObj.getHeader().getResolutionNumber() != null && !docObj.getHeader().getResolutionNumber().isEmpty()) {
                    addAttributeNode(doc, headerElement, "HeaderField", "ResolutionNumber", docObj.getHeader().getResolutionNumber());
                    addAttributeNode(doc, headerElement, "HeaderField", "ResolutionDate", ((docObj.getHeader().getResolutionDate() != null) ? dateParser.format(docObj.getHeader().getResolutionDate()) : ""));

                    // ResolutionRank joins the header serie with the value of document data field
                    // 7500100, e.g. serie "A" and value "V" give "A (V)"; it is skipped when that
                    // value is absent or empty.
                    DocumentData documentData = docObj.getDocumentData(7500100);
                    if (documentData != null && documentData.value != null && !documentData.value.isEmpty())
                        addAttributeNode(doc, headerElement, "HeaderField", "ResolutionRank", docObj.getHeader().getSerie() + " (" + documentData.value + ")");
                }

                //Header Custom Fields
                if (DOCUMENT_KIND == 16 && docObj.subTotal != null) {
                    List<Object> detailKeyValues = new ArrayList<>();
                    detailKeyValues.add(docObj.subTotal.getSubTotalId());
                    addDynamicAttributeNodes(doc, headerElement, "CustomDocHeader", "SubTotalFiscal_" + externalModuleId, detailKeyValues);
                } else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                    // When docsFiscal holds tables but none for this module, no
                    // CustomDocHeaderFields element is written at all, and SaleFiscal_ is not
                    // consulted.
                    if (!docObj.docsFiscal.isEmpty()) {
                        for (DynamicTable fiscalTable : docObj.docsFiscal) {
                            if (fiscalTable.getModuleId() == externalModuleId) {
                                addDynamicAttributeNodesFromTable(doc, headerElement, "CustomDocHeader", fiscalTable);
                            }
                        }
                    } else {
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docObj.getHeader().getDocumentId()); //saleId
                        addDynamicAttributeNodes(doc, headerElement, "CustomDocHeader", "SaleFiscal_" + externalModuleId, detailKeyValues);
                    }
                } else if (DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11) {
                    List<Object> detailKeyValues = new ArrayList<>();
                    detailKeyValues.add(docObj.getHeader().getDocumentId()); //purchaseId
                    addDynamicAttributeNodes(doc, headerElement, "CustomDocHeader", "PurchaseFiscal_" + externalModuleId, detailKeyValues);
                } else if (DOCUMENT_KIND == 19) {
                    // Carriers are loaded by the document id string; each gets its address from
                    // daoSale, package count, names, expedition number, and date and send time
                    // formatted day first.
                    List<Carrier> carriers = INSTANCE.daoPurchase.loadCarriers(docObj.getHeader().getDocumentId().toString());

                    //warehouseName
                    addAttributeNode(doc, headerElement, "HeaderField", "Warehouse", docObj.getHeader().wareHouseName);
                    addAttributeNode(doc, headerElement, "HeaderField", "TransferWarehouse", docObj.getHeader().transferWarehouseName);
                    addAttributeNode(doc, headerElement, "HeaderField", "DestinationWarehouse", docObj.getHeader().destinationWarehouseName);
                    addAttributeNode(doc, headerElement, "HeaderField", "TransferReason", docObj.getHeader().getTransferReasonName());

                    if (!carriers.isEmpty()) {
                        Element carrierListElement = (Element) headerElement.appendChild(doc.createElement("Carriers"));
                        for (Carrier carrier : carriers) {
                            Element carrierElement = (Element) carrierListElement.appendChild(doc.createElement("Carrier"));
                            addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(carrier.getAddressId(), null), doc, carrierElement, "CarrierField");
                            addAttributeNode(doc, carrierElement, "CarrierField", "NumberPackages", df.format(carrier.getNumberOfPackages()));
                            addAttributeNode(doc, carrierElement, "CarrierField", "ShippingName", carrier.getShippingName());
                            addAttributeNode(doc, carrierElement, "CarrierField", "Alias", carrier.getAlias());
                            addAttributeNode(doc, carrierElement, "CarrierField", "Name", carrier.getName());
                            addAttributeNode(doc, carrierElement, "CarrierField", "ExpeditionNumber", carrier.getExpeditionNumber());
                            addAttributeNode(doc, carrierElement, "CarrierField", "Date", dateParser.format(carrier.getDate()));
                            addAttributeNode(doc, carrierElement, "CarrierField", "SendTime", dateParser.format(carrier.getSendTime()));
                        }
                    }
                }

                // The serie is looked up under the document's POS first and then under its origin
                // POS; if neither has it, the Serie block and its custom fields are left out.
                Serie serieOb = INSTANCE.daoDocumentType.getSerie(posId, documentTypeId, serie);

                if (serieOb == null)
                    serieOb = INSTANCE.daoDocumentType.getSerie(docObj.getHeader().originPosId, documentTypeId, serie);

                if (serieOb != null) {
                    node = (Element) headerElement.appendChild(doc.createElement("Serie"));
                    addAttributeNode(doc, node, "SerieField", "SerieId", String.valueOf(serieOb.serieId));
                    addAttributeNode(doc, node, "SerieField", "Serie", serieOb.serie);
                    addAttributeNode(doc, node, "SerieField", "ResolutionNumber", serieOb.resolutionNumber);
                    addAttributeNode(doc, node, "SerieField", "ResolutionDate", getDateAsString(serieOb.getResolutionDate()));
                    addAttributeNode(doc, node, "SerieField", "ExpirationDate", getDateAsString(serieOb.getExpirationDate()));

                    //Serie Custom Fields
                    List<Object> detailKeyValues = new ArrayList<>();
                    detailKeyValues.add(serieOb.serieId);
                    // Serie custom fields are keyed by the serie id.
                    addDynamicAttributeNodes(doc, node, "CustomSerie", "Ser__SerieFiscal_" + externalModuleId, detailKeyValues);
                }

                // Fiscal-printer modules also get the POS serie configured for document type 27,
                // with the number getNextNumber returns for it, its range and its dates; the block
                // is skipped when that serie's code is empty.
                if (externalModuleType == ExternalModuleType.FISCAL_PRINTER) {
                    Serie contingencySerie = INSTANCE.configuration.getPos().getSerieByDocumentType(27);
                    if (!contingencySerie.serie.isEmpty()) {
                        node = (Element) headerElement.appendChild(doc.createElement("contingencySerie"));
                        addAttributeNode(doc, node, "SerieField", "Serie", contingencySerie.serie);
                        addAttributeNode(doc, node, "SerieField", "Number", String.valueOf(INSTANCE.daoDocumentType.getNextNumber(contingencySerie.serie)));
                        addAttributeNode(doc, node, "SerieField", "ResolutionNumber", contingencySerie.resolutionNumber);
                        addAttributeNode(doc, node, "SerieField", "Min", String.valueOf(contingencySerie.minNumber));
                        addAttributeNode(doc, node, "SerieField", "Max", String.valueOf(contingencySerie.maxNumber));
                        addAttributeNode(doc, node, "SerieField", "ResolutionDate", getDateAsString(contingencySerie.getResolutionDate()));
                        addAttributeNode(doc, node, "SerieField", "ExpirationDate", getDateAsString(contingencySerie.getExpirationDate()));
                    }
                }

                //Document Discount
                if (docObj.getHeader().getDiscount() != null) {
                    node = (Element) headerElement.appendChild(doc.createElement("Discount"));
                    addAttributeNode(doc, node, "DiscountField", "DiscountReasonId", String.valueOf(docObj.getHeader().getDiscount().discountReasonId));
                    addAttributeNode(doc, node, "DiscountField", "Percentage", df.format(docObj.getHeader().getDiscount().discountPercentage));
                    addAttributeNode(doc, node, "DiscountField", "Amount", df.format(docObj.getHeader().getDiscount().getDiscountAmount()));
                    addAttributeNode(doc, node, "DiscountField", "AmountWithTaxes", df.format(docObj.getHeader().getDiscount().getDiscountAmountWithTaxes()));

                    if (docObj.getHeader().getDiscount().discountReasonId > 0) {
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docObj.getHeader().getDiscount().discountReasonId);

                        String customTableNameDiscount = "DiscountReasonFiscal_" + externalModuleId; //CustomTable
                        DynamicTable customTableFromDiscount = DynamicTable.getDynamicTableByName(customTableNameDiscount);

                        if (!customTableFromDiscount.getFields().isEmpty())
                            addDynamicAttributeNodes(doc, node, "CustomDiscountReason", customTableNameDiscount, detailKeyValues);
                        else
                            addDynamicAttributeNodes(doc, node, "CustomDiscountReason", "ProductFiscal_" + externalModuleId, detailKeyValues);
                    }
                }

                //Document ServiceCharge, Propina(Tip)
                if (docObj.getHeader().serviceCharge != null) {
                    // Service charge is sent as percentage, amount and amount with taxes, with no
                    // custom fields.
                    node = (Element) headerElement.appendChild(doc.createElement("ServiceCharge"));
                    addAttributeNode(doc, node, "ServiceChargeField", "Percentage", df.format(docObj.getHeader().serviceCharge.percentage));
                    addAttributeNode(doc, node, "ServiceChargeField", "Amount", df.format(docObj.getHeader().serviceCharge.getAmount()));
                    addAttributeNode(doc, node, "ServiceChargeField", "AmountWithTaxes", df.format(docObj.getHeader().serviceCharge.getAmountWithTaxes()));
                }

                // Company and shop use externalModuleId only as the dynamic table suffix;
                // addShopNode may load the shop and store it on the header as a side effect.
                addCompanyNode(doc, headerElement, externalModuleId);
                addShopNode(doc, headerElement, externalModuleId, docObj);

                Element sellerElement = (Element) headerElement.appendChild(doc.createElement("Seller"));
                // SellerId comes from cashierId and is written even without a seller entity.
                addAttributeNode(doc, sellerElement, "SellerField", "SellerId", String.valueOf(docObj.getHeader().cashierId));
                if (docObj.getHeader().seller != null) {
                    addAttributeNode(doc, sellerElement, "SellerField", "ContactType", String.valueOf(docObj.getHeader().seller.contactTypeId));
                    addAttributeNode(doc, sellerElement, "SellerField", "Gender", String.valueOf(docObj.getHeader().seller.gender));
                    addAttributeNode(doc, sellerElement, "SellerField", "FiscalIdDocType", String.valueOf(docObj.getHeader().seller.fiscalIdDocumentType));
                    addAttributeNode(doc, sellerElement, "SellerField", "FiscalId", docObj.getHeader().seller.fiscalId);
                    addAttributeNode(doc, sellerElement, "SellerField", "Name", docObj.getHeader().seller.getName());
                    addAttributeNode(doc, sellerElement, "SellerField", "GivenName1", docObj.getHeader().seller.getGivenName1());
                    addAttributeNode(doc, sellerElement, "SellerField", "Address", docObj.getHeader().seller.address);
                    addAttributeNode(doc, sellerElement, "SellerField", "PostalCode", docObj.getHeader().seller.postalCode);
                    addAttributeNode(doc, sellerElement, "SellerField", "City", docObj.getHeader().seller.city);
                    addAttributeNode(doc, sellerElement, "SellerField", "State", docObj.getHeader().seller.state);
                    addAttributeNode(doc, sellerElement, "SellerField", "Phone", docObj.getHeader().seller.phone);
                    addAttributeNode(doc, sellerElement, "SellerField", "Email", docObj.getHeader().seller.getEmail());
                }

                // A null customerId becomes 0 and is also the key of the customer's custom fields.
                int customerId = docObj.getHeader().customerId == null ? 0 : docObj.getHeader().customerId;
                Element customerElement = (Element) headerElement.appendChild(doc.createElement("Customer"));
                addAttributeNode(doc, customerElement, "CustomerField", "customerId", String.valueOf(customerId));
                if (docObj.getHeader().getCustomer() != null) {
                    addAttributeNode(doc, customerElement, "CustomerField", "ContactType", String.valueOf(docObj.getHeader().getCustomer().contactTypeId));
                    addAttributeNode(doc, customerElement, "CustomerField", "Gender", String.valueOf(docObj.getHeader().getCustomer().gender));
                    addAttributeNode(doc, customerElement, "CustomerField", "FiscalIdDocType", String.valueOf(docObj.getHeader().getCustomer().getFiscalIdDocumentType()));
                    addAttributeNode(doc, customerElement, "CustomerField", "FiscalId", docObj.getHeader().getCustomer().getFiscalId());
                    addAttributeNode(doc, customerElement, "CustomerField", "Name", docObj.getHeader().getCustomer().getName());
                    addAttributeNode(doc, customerElement, "CustomerField", "Phone", docObj.getHeader().getCustomer().getPhone());
                    addAttributeNode(doc, customerElement, "CustomerField", "Phone2", docObj.getHeader().getCustomer().getPhone2());
                    addAttributeNode(doc, customerElement, "CustomerField", "Address", docObj.getHeader().getCustomer().getComposedAddress());
                    addAttributeNode(doc, customerElement, "CustomerField", "PostalCode", docObj.getHeader().getCustomer().getPostalCode());
                    addAttributeNode(doc, customerElement, "CustomerField", "CityId", docObj.getHeader().getCustomer().cityId);
                    addAttributeNode(doc, customerElement, "CustomerField", "City", docObj.getHeader().getCustomer().getCity());
                    addAttributeNode(doc, customerElement, "CustomerField", "StateId", docObj.getHeader().getCustomer().stateId);
                    addAttributeNode(doc, customerElement, "CustomerField", "State", docObj.getHeader().getCustomer().getState());
                    addAttributeNode(doc, customerElement, "CustomerField", "Email", docObj.getHeader().getCustomer().getEmail());
                    addAttributeNode(doc, customerElement, "CustomerField", "IsTaxExempt", String.valueOf(docObj.getHeader().getCustomer().billWithoutTaxes));
                    addAttributeNode(doc, customerElement, "CustomerField", "TaxExemption", (docObj.getHeader().getCustomer().taxExemption == null) ? "" : df.format(docObj.getHeader().getCustomer().taxExemption));
                    addAttributeNode(doc, customerElement, "CustomerField", "BillRegimeId", String.valueOf(docObj.getHeader().getCustomer().billRegimeId));
                    addAttributeNode(doc, customerElement, "CustomerField", "ExemptTaxId", String.valueOf(docObj.getHeader().getCustomer().exemptTaxId));
                    addAttributeNode(doc, customerElement, "CustomerField", "CountryId", docObj.getHeader().getCustomer().countryId);
                    addAttributeNode(doc, customerElement, "CustomerField", "Country", docObj.getHeader().getCustomer().getCountryName());
                    // The ISO-2 code is derived from the customer's countryCode through
                    // Country.getCountryIso2.
                    addAttributeNode(doc, customerElement, "CustomerField", "CountryIso2", Country.getCountryIso2(docObj.getHeader().getCustomer().countryCode));
                    addAttributeNode(doc, customerElement, "CustomerField", "GenerateInvoice", String.valueOf(docObj.getHeader().getCustomer().invoice));
                    addAttributeNode(doc, customerElement, "CustomerField", "GenerateElectronicInvoice", String.valueOf(docObj.getHeader().getCustomer().electronicInvoice));
                    addAttributeNode(doc, customerElement, "CustomerField", "BirthDate", getDateAsString(docObj.getHeader().getCustomer().getBirthDate()));

                    // Responsibilities are stored on the customer as one string;
                    // ColombiaResponsibility.getRecordsFromString splits it into coded records,
                    // each written with its code and name.
                    if (docObj.getHeader().getCustomer().responsabilitiesId != null && !docObj.getHeader().getCustomer().responsabilitiesId.isEmpty()) {
                        Element responsabilitiesListElement = (Element) customerElement.appendChild(doc.createElement("Responsabilities"));
                        List<CodedRecord> responsabilities = ColombiaResponsibility.getRecordsFromString(docObj.getHeader().getCustomer().responsabilitiesId);
                        for (CodedRecord responsability : responsabilities) {
                            Element responsabilityElement = (Element) responsabilitiesListElement.appendChild(doc.createElement("Responsability"));
                            addAttributeNode(doc, responsabilityElement, "ResponsabilityField", "Id", responsability.code);
                            addAttributeNode(doc, responsabilityElement, "ResponsabilityField", "Name", responsability.name);
                        }
                    }

                    // The header's hasCustomerTaxes decides whether the block appears; the list
                    // written is the customer's own taxes.
                    if (docObj.getHeader().hasCustomerTaxes()) {
                        Element t = (Element) customerElement.appendChild(doc.createElement("CustomerTaxes"));
                        for (ContactTax contactTax : docObj.getHeader().getCustomer().getTaxes()) {
                            Element contactTaxElement = (Element) t.appendChild(doc.createElement("CustomerTax"));
                            addAttributeNode(doc, contactTaxElement, "CustomerTaxField", "RegionId", String.valueOf(contactTax.regionId));
                            addAttributeNode(doc, contactTaxElement, "CustomerTaxField", "Type", String.valueOf(contactTax.type));
                            addAttributeNode(doc, contactTaxElement, "CustomerTaxField", "Position", String.valueOf(contactTax.position));
                            addAttributeNode(doc, contactTaxElement, "CustomerTaxField", "TaxId", String.valueOf(contactTax.taxId));
                            addAttributeNode(doc, contactTaxElement, "CustomerTaxField", "IsAccumulated", String.valueOf(contactTax.isAccumulated));
                        }
                    }

                    //Customer Custom Fields
                    List<Object> detailKeyValues = new ArrayList<>();
                    detailKeyValues.add(customerId);
                    // Keyed by customerId, which is 0 when the header id is null even though a
                    // customer entity is attached.
                    addDynamicAttributeNodes(doc, customerElement, "CustomCustomer", "Con__CustomerFiscal_" + externalModuleId, detailKeyValues);
                }

                // A delivery address is written only for a positive id, its fields placed directly
                // under the header as DeliveryAddressField elements without a wrapper.
                if ((docObj.getHeader().deliveryAddressId) > 0) {
                    //DeliveryAddress
                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(docObj.getHeader().deliveryAddressId, null), doc, headerElement, "DeliveryAddressField");
                }

                // The Provider element always exists with providerId; details and
                // Con__ProviderFiscal_ custom fields only when a provider entity is loaded.
                Element providerElement = (Element) headerElement.appendChild(doc.createElement("Provider"));
                addAttributeNode(doc, providerElement, "ProviderField", "providerId", String.valueOf(docObj.getHeader().providerId));
                if (docObj.getHeader().provider != null) {
                    Provider provider = docObj.getHeader().provider;
                    addAttributeNode(doc, providerElement, "ProviderField", "FiscalIdDocType", String.valueOf(provider.getFiscalIdDocumentType()));
                    addAttributeNode(doc, providerElement, "ProviderField", "FiscalId", provider.getFiscalId());
                    addAttributeNode(doc, providerElement, "ProviderField", "ContactType", String.valueOf(provider.contactTypeId));
                    addAttributeNode(doc, providerElement, "ProviderField", "Gender", String.valueOf(provider.gender));
                    addAttributeNode(doc, providerElement, "ProviderField", "Name", provider.getName());
                    addAttributeNode(doc, providerElement, "ProviderField", "Phone", provider.getPhone());
                    addAttributeNode(doc, providerElement, "ProviderField", "Address", provider.getComposedAddress());
                    addAttributeNode(doc, providerElement, "ProviderField", "PostalCode", provider.getPostalCode());
                    addAttributeNode(doc, providerElement, "ProviderField", "City", provider.getCity());
                    addAttributeNode(doc, providerElement, "ProviderField", "State", provider.getState());
                    addAttributeNode(doc, providerElement, "ProviderField", "Email", provider.getEmail());

                    //Provider Custom Fields
                    List<Object> detailKeyValues = new ArrayList<>();
                    detailKeyValues.add(provider.providerId); //providerId
                    addDynamicAttributeNodes(doc, providerElement, "CustomProvider", "Con__ProviderFiscal_" + externalModuleId, detailKeyValues);
                }

                // Lines are added after the header is complete; this resolves product references,
                // tax categories and families through the DAOs and reads DOCUMENT_KIND set above.
                addDocumentLines(doc, documentElement, docObj, externalModuleId);

                //Document Taxes (IVA...)
                if (!docObj.getTaxes().isEmpty()) {
                    // Linked-tax handling needs a loaded customer with applyLinkedTax. Then a tax
                    // whose definition has a linkedTaxId carries that linked tax's id, percentage
                    // and amount inside its own Tax element, and the linked tax's own entry is
                    // skipped when it comes later in the list. Example: taxes [5 linked to 7, 7]
                    // give one Tax element for 5 carrying LinkedTaxId 7.
                    boolean applyLinkedTax = docObj.getHeader().hasCustomer() && docObj.getHeader().getCustomer() != null && docObj.getHeader().getCustomer().applyLinkedTax;
                    List<Integer> linkedTaxes = new ArrayList<>();
                    Element taxesElement = (Element) documentElement.appendChild(doc.createElement("Taxes"));
                    for (Object taxObject : docObj.getTaxes()) {
                        // getTaxes returns untyped objects, each cast to DocumentTax.
                        DocumentTax documentTax = (DocumentTax) taxObject;
                        Tax tax = null;
                        // A failed tax lookup leaves tax null: the Tax element is still written,
                        // with empty Description and IsoCode and no linked data.
                        try {
                            tax = INSTANCE.daoTax.getTaxById(documentTax.taxId);
                        } catch (Exception ex) {
                        }

                        if (applyLinkedTax) {
                            if (linkedTaxes.contains(documentTax.taxId))
                                continue;

                            if (tax != null && tax.linkedTaxId > 0)
                                linkedTaxes.add(tax.linkedTaxId);
                        }

                        Element taxElement = (Element) taxesElement.appendChild(doc.createElement("Tax"));
                        addAttributeNode(doc, taxElement, "TaxField", "TaxId", String.valueOf(documentTax.taxId));
                        addAttributeNode(doc, taxElement, "TaxField", "Description", (tax == null) ? "" : tax.getName());
                        addAttributeNode(doc, taxElement, "TaxField", "LineNumber", String.valueOf(documentTax.lineNumber));
                        addAttributeNode(doc, taxElement, "TaxField", "TaxBase", df.format(documentTax.getTaxBase()));
                        addAttributeNode(doc, taxElement, "TaxField", "Percentage", df.format(documentTax.percentage));
                        addAttributeNode(doc, taxElement, "TaxField", "TaxAmount", df.format(documentTax.getTaxAmount()));
                        addAttributeNode(doc, taxElement, "TaxField", "FiscalId", documentTax.getFiscalId());
                        addAttributeNode(doc, taxElement, "TaxField", "ExemptReason", documentTax.getExemptReason());
                        addAttributeNode(doc, taxElement, "TaxField", "IsoCode", (tax == null) ? "" : tax.getIsoCode());

                        if (applyLinkedTax && (tax != null && tax.linkedTaxId > 0)) {
                            // Takes the first document tax with the linked id and stops.
                            for (Object linkedTaxObject : docObj.getTaxes()) {
                                DocumentTax documentLinkedTax = (DocumentTax) linkedTaxObject;
                                if (documentLinkedTax.taxId != tax.linkedTaxId)
                                    continue;

                                addAttributeNode(doc, taxElement, "TaxField", "LinkedTaxId", String.valueOf(documentLinkedTax.taxId));
                                addAttributeNode(doc, taxElement, "TaxField", "LinkedTaxPercentage", df.format(documentLinkedTax.percentage));
                                addAttributeNode(doc, taxElement, "TaxField", "LinkedTaxAmount", df.format(documentLinkedTax.getTaxAmount()));
                                break;
                            }
                        }

                        // Sale and purchase tax rows are keyed by document id and tax line number,
                        // subtotal rows by subtotal id and line number; the TaxFiscal_ custom
                        // fields below are keyed by the tax id alone for every kind.
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docObj.getHeader().getDocumentId());
                        detailKeyValues.add(documentTax.lineNumber);

                        if (DOCUMENT_KIND == 16 && docObj.subTotal != null) {
                            List<Object> detailKeyValues2 = new ArrayList<>();
                            detailKeyValues2.add(docObj.subTotal.getSubTotalId());
                            detailKeyValues2.add(documentTax.lineNumber);
                            addDynamicAttributeNodes(doc, taxElement, "CustomDocTax", "SubTotalTaxFiscal_" + externalModuleId, detailKeyValues2);
                        } else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                            // Every preloaded docTaxesFiscal table is written here, whatever its
                            // module id.
                            if (!documentTax.docTaxesFiscal.isEmpty()) {
                                for (DynamicTable fiscalTable : documentTax.docTaxesFiscal) {
                                    addDynamicAttributeNodesFromTable(doc, taxElement, "CustomDocTax", fiscalTable);
                                }
                            } else {
                                addDynamicAttributeNodes(doc, taxElement, "CustomDocTax", "SaleTaxFiscal_" + externalModuleId, detailKeyValues);
                            }
                        } else if (DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11) {
                            addDynamicAttributeNodes(doc, taxElement, "CustomDocTax", "PurchaseTaxFiscal_" + externalModuleId, detailKeyValues);
                        }

                        List<Object> detailKeyValues2 = new ArrayList<>();
                        detailKeyValues2.add(documentTax.taxId);
                        addDynamicAttributeNodes(doc, taxElement, "CustomTax", "TaxFiscal_" + externalModuleId, detailKeyValues2);
                    }
                }

                //Document Payments Means (Tipos de pagos)
                if (!docObj.getPaymentMeans().isEmpty()) {
                    Element paymentMeansElement = (Element) documentElement.appendChild(doc.createElement("PaymentMeans"));
                    for (Object paymentMeanObject : docObj.getPaymentMeans()) {
                        DocumentPaymentMean docpaymentMean = (DocumentPaymentMean) paymentMeanObject;
                        // Without a currency on the payment line, the ISO code is empty and the
                        // rate "0.0000".
                        Currency currency = docpaymentMean.getCurrency();
                        Element paymentMeanElement = (Element) paymentMeansElement.appendChild(doc.createElement("PaymentMean"));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymentMeanId", String.valueOf(docpaymentMean.paymentMeanId));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Type", String.valueOf(docpaymentMean.type));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "LineNumber", String.valueOf(docpaymentMean.lineNumber));

                        // Types 1, 2 and 3 are labelled with the translated "Change", "Tip" and
                        // "Spare" messages; type 2 reports the net amount and the others the gross
                        // amount; any other type uses the payment mean's own name. Description and
                        // PaymenMeanName always carry the same text.
                        switch (docpaymentMean.type) {
                            case 1:
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Description", MsgCloud.getMessage("Change"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Change"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Amount", df.format(docpaymentMean.getAmount()));
                                break;

                            case 2:
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Description", MsgCloud.getMessage("Tip"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Tip"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Amount", df.format(docpaymentMean.getNetAmount()));
                                break;

                            case 3:
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Description", MsgCloud.getMessage("Spare"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymenMeanName", MsgCloud.getMessage("Spare"));
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Amount", df.format(docpaymentMean.getAmount()));
                                break;

                            default:
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Description", docpaymentMean.getPaymentMeanName());
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymenMeanName", docpaymentMean.getPaymentMeanName());
                                addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Amount", df.format(docpaymentMean.getAmount()));
                                break;
                        }

                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CurrencyISOCode", (currency == null) ? "" : currency.getIsoCode());
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CurrencyExchangeRate", (currency == null) ? df.format(0) : df.format(currency.getExchangeRate()));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "TransactionId", docpaymentMean.transactionId);
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "AuthorizationId", docpaymentMean.authorizationId);
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "ChargeDiscountType", String.valueOf(docpaymentMean.paymentMeanChargeDiscountType));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "ChargeDiscountValue", df.format(docpaymentMean.paymentMeanChargeDiscountValue));

                        // Card data appears only when present: CardNumber with CardBrand for a
                        // non-empty cardNumber, and CardNum, CardHolder, CardType and LabelApp
                        // each on its own non-empty check.
                        if (docpaymentMean.cardNumber != null && !docpaymentMean.cardNumber.isEmpty()) {
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardNumber", docpaymentMean.cardNumber);
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardBrand", docpaymentMean.cardBrand);
                        }

                        if (docpaymentMean.cardNum != null && !docpaymentMean.cardNum.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardNum", docpaymentMean.cardNum);

                        if (docpaymentMean.cardHolder != null && !docpaymentMean.cardHolder.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardHolder", docpaymentMean.cardHolder);

                        if (docpaymentMean.cardType != null && !docpaymentMean.cardType.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardType", docpaymentMean.cardType);

                        if (docpaymentMean.labelApp != null && !docpaymentMean.labelApp.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "LabelApp", docpaymentMean.labelApp);

                        // CardBin is written only for module type 1800 and a non-empty bin.
                        if(externalModuleType == 1800  && docpaymentMean.cardBin != null && !docpaymentMean.cardBin.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardBin", docpaymentMean.cardBin);

                        //Payment Mean Custom Fields
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docpaymentMean.paymentMeanId);
                        // Payment mean custom fields keyed by the payment mean id.
                        addDynamicAttributeNodes(doc, paymentMeanElement, "CustomPaymentMean", "PaymentMeanFiscal_" + externalModuleId, detailKeyValues);

                        //Document Payment Mean Custom Fields
                        List<Object> detailKeyValues2 = new ArrayList<>();
                        detailKeyValues2.add(docObj.getHeader().getDocumentId());
                        detailKeyValues2.add(docpaymentMean.lineNumber);

                        // Document payment rows: sale kinds prefer preloaded docPaymentMeansFiscal
                        // tables, else SalePaymentMeanFiscal_ keyed by document id and payment
                        // line number; purchase kinds use PurchasePaymentMeanFiscal_; subtotal and
                        // other kinds write none.
                        if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                            if (!docpaymentMean.docPaymentMeansFiscal.isEmpty()) {
                                for (DynamicTable fiscalTable : docpaymentMean.docPaymentMeansFiscal) {
                                    addDynamicAttributeNodesFromTable(doc, paymentMeanElement, "CustomDocPaymentMean", fiscalTable);
                                }
                            } else {
                                addDynamicAttributeNodes(doc, paymentMeanElement, "CustomDocPaymentMean", "SalePaymentMeanFiscal_" + externalModuleId, detailKeyValues2);
                            }
                        } else if (DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11) {
                            addDynamicAttributeNodes(doc, paymentMeanElement, "CustomDocPaymentMean", "PurchasePaymentMeanFiscal_" + externalModuleId, detailKeyValues2);
                        }

                        // The Currency element always exists; its details and CurrencyFiscal_
                        // custom fields appear only when the payment line has a currency entity.
                        Element currencyElement = (Element) paymentMeanElement.appendChild(doc.createElement("Currency"));
                        addAttributeNode(doc, paymentMeanElement, "CurrencyField", "CurrencyId", String.valueOf(docpaymentMean.currencyId));
                        if (docpaymentMean.getCurrency() != null) {
                            addAttributeNode(doc, currencyElement, "CurrencyField", "Name", docpaymentMean.getCurrency().getName());
                            addAttributeNode(doc, currencyElement, "CurrencyField", "Initials", docpaymentMean.getCurrency().getInitials());
                            addAttributeNode(doc, currencyElement, "CurrencyField", "InitialsBefore", String.valueOf(docpaymentMean.getCurrency().initialsBefore));
                            addAttributeNode(doc, currencyElement, "CurrencyField", "DecimalCount", String.valueOf(docpaymentMean.getCurrency().decimalCount));
                            addAttributeNode(doc, currencyElement, "CurrencyField", "IsoCode", docpaymentMean.getCurrency().getIsoCode());

                            //Currency Custom Fields
                            List<Object> detailKeyValues3 = new ArrayList<>();
                            detailKeyValues3.add(docpaymentMean.getCurrency().currencyId);
                            addDynamicAttributeNodes(doc, currencyElement, "CustomCurrency", "CurrencyFiscal_" + externalModuleId, detailKeyValues3);
                        }
                    }
                }

                //Additional Fields
                if (!docObj.getDocumentDataList().isEmpty()) {
                    Element additionalFieldsElement = (Element) documentElement.appendChild(doc.createElement("AdditionalFields"));
                    for (DocumentData additionalField : docObj.getDocumentDataList()) {
                        // The numeric fieldId is the Key; getSaleResultFromXML reads such keys
                        // back with Integer.parseInt.
                        addAttributeNode(doc, additionalFieldsElement, "AdditionalField", String.valueOf(additionalField.fieldId), additionalField.value);
                    }
                }

                //Used Coupons
                if (!docObj.getCouponesUsados().isEmpty()) {
                    Element usedCouponsElement = (Element) documentElement.appendChild(doc.createElement("UsedCoupons"));
                    for (CuponUsado cuponUsado : docObj.getCouponesUsados()) {
                        Element uc = (Element) usedCouponsElement.appendChild(doc.createElement("UsedCoupon"));
                        // Only the coupon id is sent for each used coupon.
                        addAttributeNode(doc, uc, "CuponField", "Id", String.valueOf(cuponUsado.getId()));
                    }
                }

                //LoyaltyCards
                if (!docObj.getLoyaltyCards().isEmpty()) {
                    Element loyaltyCardElement = (Element) documentElement.appendChild(doc.createElement("LoyaltyCards"));
                    for (LoyaltyCard loyaltyCard : docObj.getLoyaltyCards()) {
                        Element lc = (Element) loyaltyCardElement.appendChild(doc.createElement("LoyaltyCard"));
                        addAttributeNode(doc, lc, "LoyaltyField", "CardAlias", loyaltyCard.getAlias());
                        addAttributeNode(doc, lc, "LoyaltyField", "CardTypeId", String.valueOf(loyaltyCard.getLoyaltyCardTypeId()));
                        addAttributeNode(doc, lc, "LoyaltyField", "CardTypeName", loyaltyCard.getLoyaltyCardTypeName());
                    }
                }

                //Tax Free data
                if (externalModuleType == 1800 && !docObj.getTaxFree().isEmpty()) {
                    Element taxFreeElement = (Element) documentElement.appendChild(doc.createElement("TaxFree"));
                    addAttributeNode(doc, taxFreeElement, "TaxFreeField", "Number", (docObj.getTaxFree().getTaxFreeNumber() == null) ? "" : docObj.getTaxFree().getTaxFreeNumber());
                    addAttributeNode(doc, taxFreeElement, "TaxFreeField", "Data", (docObj.getTaxFree().getTaxFreeData() == null) ? "" : docObj.getTaxFree().getTaxFreeData());
                }

                //Only for Greece: OrderTickets.
                if (INSTANCE.configuration.isGreece()) {
                    // Order tickets are loaded by document id and sent as Id attributes, not as
                    // Key fields.
                    List<OrderTicket> ticketsFromDocument = INSTANCE.daoOrderTicket.getOrderTicketsFromDocument(docObj.getHeader().getDocumentId());
                    if (ticketsFromDocument != null && !ticketsFromDocument.isEmpty()) {
                        Element orderTicketElement = (Element) documentElement.appendChild(doc.createElement("OrderTickets"));
                        for (OrderTicket orderTicket : ticketsFromDocument) {
                            Element ot = (Element) orderTicketElement.appendChild(doc.createElement("OrderTicket"));
                            ot.setAttribute("Id", orderTicket.orderTicketId.toString());
                        }
                    }
                }

                // A non-empty API action is written as an Action element with Key "Name" directly
                // under the document.
                if (!docObj.getApiAction().isEmpty())
                    addAttributeNode(doc, documentElement, "Action", "Name", docObj.getApiAction());

                // DocCurrency is appended after everything else, so it is the header's last child.
                // InitialsBefore is written as 1 or 0, and ExchangeRate through doubleValue rather
                // than the four-decimal format, so a rate of 1.1 prints as "1.1".
                if (docObj.getHeader().getCurrency() != null) {
                    node = (Element) headerElement.appendChild(doc.createElement("DocCurrency"));
                    Currency currency = docObj.getHeader().getCurrency();
                    addAttributeNode(doc, node, "DocCurrencyField", "CurrencyId", String.valueOf(currency.currencyId));
                    addAttributeNode(doc, node, "DocCurrencyField", "Name", currency.getName());
                    addAttributeNode(doc, node, "DocCurrencyField", "DecimalCount", String.valueOf(currency.decimalCount));
                    addAttributeNode(doc, node, "DocCurrencyField", "Initials", currency.getInitials());
                    addAttributeNode(doc, node, "DocCurrencyField", "InitialsBefore", String.valueOf(currency.initialsBefore ? 1 : 0));
                    addAttributeNode(doc, node, "DocCurrencyField", "IsoCode", currency.getIsoCode());
                    addAttributeNode(doc, node, "DocCurrencyField", "ExchangeRate", String.valueOf(currency.getExchangeRate().doubleValue()));
                }
            }

            // Serialization starts after all documents are built, so an exception escaping any
            // document's main build discards the XML for all of them.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource domSource = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            String xmlString = "";

            StreamResult result = new StreamResult(sw);
            transformer.transform(domSource, result);
            sw.flush();
            xmlString = sw.toString();

            return xmlString;
        } catch (Exception ex) {
            // Audits the failure against the first document's header when there is one.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocument",
                    ex.getMessage(), (!documents.isEmpty() && documents.get(0) != null ? documents.get(0).getHeader() : null));

            return "";
        }
    }

    /**
     * Builds a reduced document with a Header holding only SaleId and the full Lines section,
     * using fiscalIndex as the custom-table suffix. It sets DOCUMENT_KIND from the document's own
     * kind first, since addDocumentLines and any later reply parsing read it. On failure the error
     * is audited and an empty string returned.
     */
    public static String getXMLFromDocumentLines(icg.tpv.entities.document.Document document, int fiscalIndex) {
        String xmlString = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            org.w3c.dom.Document xmlDocument = db.newDocument();
            Element xmlRoot = (Element)xmlDocument.appendChild(xmlDocument.createElement("Document"));
            Element header = (Element)xmlRoot.appendChild(xmlDocument.createElement("Header"));

            DOCUMENT_KIND = document.getDocumentKind();
            addAttributeNode(xmlDocument, header, "HeaderField", "SaleId", document.getHeader().getDocumentId().toString());

            addDocumentLines(xmlDocument, xmlRoot, document, fiscalIndex);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(xmlDocument);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
            writer.flush();

            xmlString = writer.toString();
        }
        catch (Exception e) {
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocumentLines", e.getMessage(), ((document != null)? document.getHeader() : null));
        }

        return xmlString;
    }

    /**
     * Appends a Lines element with one Line per document line: identity and amounts, tax category
     * and family from the DAOs, serial numbers, charge and discount sublines with their taxes,
     * product, size and discount-reason custom fields, nested modifiers, kind-dependent line
     * custom fields, line taxes and line-summary custom fields. Nothing is added for a document
     * without lines. Any exception is printed and ends the loop, keeping the lines already
     * written.
     */
    private static void addDocumentLines(org.w3c.dom.Document xmlDocument, Element xmlRoot, icg.tpv.entities.document.Document document, int fiscalIndex) {
        try {
            DecimalFormat decimalFormat4Decimals = new DecimalFormat("0.0000");

            if (!document.getLines().isEmpty()) {
                Element lines = (Element)xmlRoot.appendChild(xmlDocument.createElement("Lines"));

                for (DocumentLine documentLine : document.getLines()) {
                    // Writes the looked-up product reference back into the line entity, so
                    // building XML changes the caller's document.
                    documentLine.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(documentLine.productId);

                    // Tax category and family are fetched per line, so each line costs three DAO
                    // reads before any element is written.
                    int taxCategoryId = INSTANCE.daoProduct.getProductTaxCategory(documentLine.productId);
                    Family productFamily = INSTANCE.daoFamily.getProductFamily(documentLine.productId);

                    Element line = (Element)lines.appendChild(xmlDocument.createElement("Line"));
                    // lineId must be set; toString on null throws and ends the line loop through
                    // the catch.
                    addAttributeNode(xmlDocument, line, "LineField", "LineId", documentLine.lineId.toString());
                    addAttributeNode(xmlDocument, line, "LineField", "LineNumber", String.valueOf(documentLine.lineNumber));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductId", String.valueOf(documentLine.productId));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductSizeId", String.valueOf(documentLine.productSizeId));
                    addAttributeNode(xmlDocument, line, "LineField", "ExternalProductId", String.valueOf(documentLine.externalProductId));
                    addAttributeNode(xmlDocument, line, "LineField", "Name", documentLine.getProductName());
                    addAttributeNode(xmlDocument, line, "LineField", "Size", documentLine.getSizeName());
                    // Quantities and amounts use four decimals with the default locale's symbols.
                    addAttributeNode(xmlDocument, line, "LineField", "Units", decimalFormat4Decimals.format(documentLine.getUnits()));
                    addAttributeNode(xmlDocument, line, "LineField", "IsMenu", String.valueOf(documentLine.isMenu));
                    addAttributeNode(xmlDocument, line, "LineField", "PortionId", String.valueOf(documentLine.portionId));
                    addAttributeNode(xmlDocument, line, "LineField", "IsGift", String.valueOf(documentLine.isGift));
                    addAttributeNode(xmlDocument, line, "LineField", "PriceListId", String.valueOf(documentLine.priceListId));
                    addAttributeNode(xmlDocument, line, "LineField", "Price", decimalFormat4Decimals.format(documentLine.getPrice()));
                    addAttributeNode(xmlDocument, line, "LineField", "SellerId", String.valueOf(documentLine.sellerId));
                    addAttributeNode(xmlDocument, line, "LineField", "WarehouseId", String.valueOf(documentLine.warehouseId));
                    addAttributeNode(xmlDocument, line, "LineField", "DiscountReasonId", String.valueOf(documentLine.discountReasonId));
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnReasonId", String.valueOf(documentLine.returnReasonId));
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnReasonName", documentLine.returnReasonName);
                    addAttributeNode(xmlDocument, line, "LineField", "DiscountPercentage", decimalFormat4Decimals.format(documentLine.discount));
                    addAttributeNode(xmlDocument, line, "LineField", "DiscountAmount", decimalFormat4Decimals.format(documentLine.getDiscountAmount()));
                    addAttributeNode(xmlDocument, line, "LineField", "DiscountAmountWithTaxes", decimalFormat4Decimals.format(documentLine.getDiscountAmountWithTaxes()));
                    addAttributeNode(xmlDocument, line, "LineField", "BaseAmount", decimalFormat4Decimals.format(documentLine.getBaseAmount()));
                    addAttributeNode(xmlDocument, line, "LineField", "TaxesAmount", decimalFormat4Decimals.format(documentLine.getTaxesAmount()));
                    addAttributeNode(xmlDocument, line, "LineField", "TaxCategory", String.valueOf(taxCategoryId));
                    addAttributeNode(xmlDocument, line, "LineField", "NetAmount", decimalFormat4Decimals.format(documentLine.getNetAmount()));
                    addAttributeNode(xmlDocument, line, "LineField", "Measure", decimalFormat4Decimals.format(documentLine.getMeasure()));
                    addAttributeNode(xmlDocument, line, "LineField", "MeasureInitials", documentLine.getMeasureInitials());
                    addAttributeNode(xmlDocument, line, "LineField", "IsNew", String.valueOf(documentLine.isNewLine));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductReference", documentLine.productReference);
                    addAttributeNode(xmlDocument, line, "LineField", "ProductBarcode", documentLine.productBarcode);
                    addAttributeNode(xmlDocument, line, "LineField", "ServiceTypeId", String.valueOf(documentLine.serviceTypeId));
                    addAttributeNode(xmlDocument, line, "LineField", "ServiceType", INSTANCE.serviceTypeManager.getServiceTypeName(documentLine.serviceTypeId));
                    addAttributeNode(xmlDocument, line, "LineField", "DestinationWarehouseId", String.valueOf(documentLine.destinationWarehouseId));
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnSaleSerie", documentLine.returnSaleSerie);
                    // A return sale number of 0 is written as an empty string, and so is a null
                    // advance payment id.
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnSaleNumber", documentLine.returnSaleNumber != 0 ? String.valueOf(documentLine.returnSaleNumber) : "");
                    addAttributeNode(xmlDocument, line, "LineField", "AdvancedPaymentId", (documentLine.advancePaymentId != null)? documentLine.advancePaymentId.toString() : "");
                    // Lines with a non-zero duration are typed as services, all others as
                    // products.
                    String productType = (documentLine.duration == 0) ? "Product" : "Service";
                    // Stock use defaults to true and is queried only for positive product ids, so
                    // lines without a real product report UsesStock true.
                    boolean usesStock = true;
                    if(documentLine.productId > 0){
                        usesStock = INSTANCE.daoProduct.productUsesStock(documentLine.productId);
                    }
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnLineServiceTypeId", String.valueOf(documentLine.returnLineServiceTypeId));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductType", productType);
                    addAttributeNode(xmlDocument, line, "LineField", "UsesStock", String.valueOf(usesStock));
                    // FamilyId prefers the parent family: family 12 with parent 3 writes "3", with
                    // parent 0 writes "12"; no family gives an empty string.
                    addAttributeNode(xmlDocument, line, "LineField", "FamilyId", (productFamily != null)? String.valueOf((productFamily.parentFamilyId > 0)? productFamily.parentFamilyId : productFamily.familyId) : "");
                    addAttributeNode(xmlDocument, line, "LineField", "LineType", String.valueOf(documentLine.lineType));

                    // The SerialNumbers element appears only when the line has serial numbers.
                    if (!documentLine.getLineSerialNumbers().isEmpty()) {
                        Element lineSerialNumbers = (Element)line.appendChild(xmlDocument.createElement("SerialNumbers"));

                        for (DocumentLineSerialNumber lineSerialNumber : documentLine.getLineSerialNumbers()) {
                            Element serialNumber = (Element)lineSerialNumbers.appendChild(xmlDocument.createElement("SerialNumber"));
                            addAttributeNode(xmlDocument, serialNumber, "SerialNumberField", "SerialNumber", lineSerialNumber.getSerialNumber());
                            addAttributeNode(xmlDocument, serialNumber, "SerialNumberField", "Position", String.valueOf(lineSerialNumber.position));
                            addAttributeNode(xmlDocument, serialNumber, "SerialNumberField", "Units", decimalFormat4Decimals.format(lineSerialNumber.units));
                        }
                    }

                    if (!documentLine.getChargesDiscounts().isEmpty()) {
                        Element chargeDiscounts = (Element)line.appendChild(xmlDocument.createElement("ChargeDiscounts"));

                        for (DocumentLine chargeDiscount : documentLine.getChargesDiscounts()) {
                            // Charges and discounts computed by amount report a base amount of
                            // zero; other types, or lines without chargeDiscountInfo, keep their
                            // own. Example: a by-amount charge with base 4.5 is written with
                            // BaseAmount "0.0000".
                            BigDecimal baseAmount = chargeDiscount.getBaseAmount();
                            if (chargeDiscount.chargeDiscountInfo != null) {
                                ChargeDiscountType chargeDiscountType = ChargeDiscountType.getChargeDiscountTypeById(chargeDiscount.chargeDiscountInfo.chargeDiscountTypeId);
                                if (chargeDiscountType == ChargeDiscountType.BY_AMOUNT) {
                                    baseAmount = BigDecimal.ZERO;
                                }
                            }

                            Element chargeDiscountElement = (Element)chargeDiscounts.appendChild(xmlDocument.createElement("ChargeDiscount"));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "LineId", chargeDiscount.lineId.toString());
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "LineNumber", String.valueOf(chargeDiscount.lineNumber));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "Name", chargeDiscount.getProductName());
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "Units", decimalFormat4Decimals.format(chargeDiscount.getUnits()));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "Price", decimalFormat4Decimals.format(chargeDiscount.getPrice()));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "BaseAmount", decimalFormat4Decimals.format(baseAmount));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "TaxesAmount", decimalFormat4Decimals.format(chargeDiscount.getTaxesAmount()));
                            addAttributeNode(xmlDocument, chargeDiscountElement, "ChargeDiscountField", "NetAmount", decimalFormat4Decimals.format(chargeDiscount.getNetAmount()));

                            // These taxes get an empty key list, so their line-tax custom fields
                            // are looked up with the tax id as the only key.
                            addTaxes(xmlDocument, chargeDiscountElement, chargeDiscount, Collections.emptyList(), document.subTotal, fiscalIndex);
                        }
                    }

                    List<Object> basicTemplatedLineHierarchy = new ArrayList<>();
                    basicTemplatedLineHierarchy.add(documentLine.productId);
                    // Product custom fields keyed by product id, then size custom fields keyed by
                    // product size id.
                    addDynamicAttributeNodes(xmlDocument, line, "CustomProduct", "ProductFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                    basicTemplatedLineHierarchy = new ArrayList<>();
                    basicTemplatedLineHierarchy.add(documentLine.productSizeId);
                    addDynamicAttributeNodes(xmlDocument, line, "CustomProductSize", "ProductSizeFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);

                    // Line discount reasons follow the header's table fallback:
                    // DiscountReasonFiscal_ when it defines fields, else ProductFiscal_, keyed by
                    // the reason id.
                    if (documentLine.discountReasonId > 0) {
                        basicTemplatedLineHierarchy = new ArrayList<>();
                        basicTemplatedLineHierarchy.add(documentLine.discountReasonId);
                        DynamicTable dynamicTable = DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + fiscalIndex);
                        if (!dynamicTable.getFields().isEmpty()) {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDiscountReason", "DiscountReasonFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                        }
                        else {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDiscountReason", "ProductFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                        }
                    }

                    // Modifiers nest inside the Line element and recurse for modifiers of
                    // modifiers.
                    addModifiers(xmlDocument, line, documentLine, document, fiscalIndex);

                    // Key list [document id, line number] for the sale or purchase line tables;
                    // addTaxes extends a copy of it with each tax id.
                    List<Object> docLineTemplatedLineHierarchy = new ArrayList<>();
                    docLineTemplatedLineHierarchy.add(document.getHeader().getDocumentId());
                    docLineTemplatedLineHierarchy.add(documentLine.lineNumber);

                    // Subtotal line rows are keyed by subtotal id and line number instead.
                    if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                        List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                        docLineSubTotalTemplateHierarchy.add(document.subTotal.getSubTotalId());
                        docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                        addDynamicAttributeNodes(xmlDocument, line, "CustomDocLine", "SubTotalLineFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                    }
                    else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                        // Preloaded docLinesFiscal tables replace the SaleLineFiscal_ lookup when
                        // the line carries any.
                        if (!documentLine.docLinesFiscal.isEmpty()) {
                            for (DynamicTable dynamicTable : documentLine.docLinesFiscal) {
                                addDynamicAttributeNodesFromTable(xmlDocument, line, "CustomDocLine", dynamicTable);
                            }
                        }
                        else {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDocLine", "SaleLineFiscal_" + fiscalIndex, docLineTemplatedLineHierarchy);
                        }
                    }
                    else if (DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11) {
                        addDynamicAttributeNodes(xmlDocument, line, "CustomDocLine", "PurchaseLineFiscal_" + fiscalIndex, docLineTemplatedLineHierarchy);
                    }

                    // Line taxes come after the line custom fields, so LineTaxes follows them
                    // inside the Line.
                    addTaxes(xmlDocument, line, documentLine, docLineTemplatedLineHierarchy, document.subTotal, fiscalIndex);

                    if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                        List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                        docLineSubTotalTemplateHierarchy.add(document.subTotal.getSubTotalId());
                        docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                        addDynamicAttributeNodes(xmlDocument, line, "CustomDocLineSummary", "SubTotalLineSummaryFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                    }
                    else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                        // Preloaded summary tables are used when any summary line has a non-empty
                        // docLineSummaryLinesFiscal list; in that mode a line with no matching
                        // summary line gets no CustomDocLineSummaryFields element, rather than
                        // falling back to SaleLineSummaryFiscal_.
                        boolean docSummaryDynamicTablesHaveData = (document.summaryLines != null) && document.summaryLines.stream().map(x -> x.docLineSummaryLinesFiscal).anyMatch(y -> !y.isEmpty());

                        if (docSummaryDynamicTablesHaveData) {
                            // Only the first summary line with this line number is used
                            for (DocumentLineSummary summaryLine : document.summaryLines) {
                                if (summaryLine.lineNumber == documentLine.lineNumber) {
                                    for (DynamicTable dynamicTable : summaryLine.docLineSummaryLinesFiscal) {
                                        addDynamicAttributeNodesFromTable(xmlDocument, line, "CustomDocLineSummary", dynamicTable);
                                    }
                                    break;
                                }
                            }
                        }
                        else {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDocLineSummary", "SaleLineSummaryFiscal_" + fiscalIndex, docLineTemplatedLineHierarchy);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an address as flat fields under the given element, each named nodeElement; a null
     * address writes nothing. Latitude and longitude go through String.valueOf, and CountryIso2 is
     * derived from countryId.
     */
    private static void addAddressToNode(Address address, org.w3c.dom.Document xmlDocument, Element card, String nodeElement) {
        if (address != null) {
            addAttributeNode(xmlDocument, card, nodeElement, "Address", address.getAddress());
            addAttributeNode(xmlDocument, card, nodeElement, "Number", address.getNumber());
            addAttributeNode(xmlDocument, card, nodeElement, "Block", address.getBlock());
            addAttributeNode(xmlDocument, card, nodeElement, "StairCase", address.getStairCase());
            addAttributeNode(xmlDocument, card, nodeElement, "Floor", address.getFloor());
            addAttributeNode(xmlDocument, card, nodeElement, "Door", address.getDoor());
            addAttributeNode(xmlDocument, card, nodeElement, "PostalCode", address.getPostalCode());
            addAttributeNode(xmlDocument, card, nodeElement, "City", address.getCity());
            addAttributeNode(xmlDocument, card, nodeElement, "State", address.getState());
            addAttributeNode(xmlDocument, card, nodeElement, "Latitude", String.valueOf(address.latitude));
            addAttributeNode(xmlDocument, card, nodeElement, "Longitude", String.valueOf(address.longitude));
            addAttributeNode(xmlDocument, card, nodeElement, "AddressId", address.getExternalAddressId());
            addAttributeNode(xmlDocument, card, nodeElement, "Observations", address.observations);
            addAttributeNode(xmlDocument, card, nodeElement, "CountryIso2", Country.getCountryIso2(address.countryId));
        }
    }

    /**
     * Appends LineTaxes with one LineTax per tax of the given line (id, position, percentage,
     * fixed amount, accumulation flag), each followed by kind-dependent line-tax custom fields and
     * TaxFiscal_ custom fields keyed by the tax id. A line without taxes gets no LineTaxes
     * element.
     */
    private static void addTaxes(org.w3c.dom.Document xmlDocument, Element xmlElement, DocumentLine documentLine, List<Object> templatedLineHierarchy, SubTotal subtotal, int fiscalIndex) {
        DecimalFormat decimalFormat4Decimals = new DecimalFormat("0.0000");

        if (!documentLine.getTaxes().isEmpty()) {
            Element taxes = (Element)xmlElement.appendChild(xmlDocument.createElement("LineTaxes"));
            // The copy keeps the caller's key list untouched; each tax id is pushed onto it and
            // popped afterwards. Example: [docId, 3] becomes [docId, 3, 21] for tax 21, then
            // returns to [docId, 3] before the next tax.
            List<Object> taxesTemplatedLineHierarchy = new ArrayList<>(templatedLineHierarchy);

            for (DocumentLineTax lineTax : documentLine.getTaxes()) {
                Element tax = (Element)taxes.appendChild(xmlDocument.createElement("LineTax"));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "TaxId", String.valueOf(lineTax.taxId));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "Position", String.valueOf(lineTax.taxLineNumber));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "Percentage", decimalFormat4Decimals.format(lineTax.percentage));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "fixedAmount", decimalFormat4Decimals.format(lineTax.fixedAmount));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "IsAccumulated", String.valueOf(lineTax.isAccumulated));

                taxesTemplatedLineHierarchy.add(lineTax.taxId);
                // Subtotal line-tax rows are keyed by subtotal id and line number only, without
                // the tax id.
                if (DOCUMENT_KIND == 16 && subtotal != null) {
                    List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                    docLineSubTotalTemplateHierarchy.add(subtotal.getSubTotalId());
                    docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                    addDynamicAttributeNodes(xmlDocument, tax, "CustomDocLineTax", "SubTotalLineTaxFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                }
                else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                    // Preloaded docLineTaxesFiscal tables replace the SaleLineTaxFiscal_ lookup
                    // when present.
                    if (!lineTax.docLineTaxesFiscal.isEmpty()) {
                        for (DynamicTable dynamicTable : lineTax.docLineTaxesFiscal) {
                            addDynamicAttributeNodesFromTable(xmlDocument, tax, "CustomDocLineTax", dynamicTable);
                        }
                    }
                    else {
                        addDynamicAttributeNodes(xmlDocument, tax, "CustomDocLineTax", "SaleLineTaxFiscal_" + fiscalIndex, taxesTemplatedLineHierarchy);
                    }
                }
                else if (DOCUMENT_KIND == 3 || DOCUMENT_KIND == 11) {
                    addDynamicAttributeNodes(xmlDocument, tax, "CustomDocLineTax", "PurchaseLineTaxFiscal_" + fiscalIndex, taxesTemplatedLineHierarchy);
                }

                // Pops the tax id pushed above; without it each tax would be looked up with the
                // ids of all earlier taxes appended.
                taxesTemplatedLineHierarchy.remove((taxesTemplatedLineHierarchy.size() - 1));

                List<Object> taxFiscalTemplatedLineHierarchy = new ArrayList<>();
                taxFiscalTemplatedLineHierarchy.add(lineTax.taxId);
                addDynamicAttributeNodes(xmlDocument, tax, "CustomTax", "TaxFiscal_" + fiscalIndex, taxFiscalTemplatedLineHierarchy);
            }
        }
    }

    /**
     * Appends a Modifiers element with one Modifier per modifier of parentLine and recurses into
     * each modifier's own modifiers, nesting them inside the modifier element. Like
     * addDocumentLines, it writes the product reference back into each modifier entity. An
     * exception is printed and stops the remaining modifiers at that level.
     */
    private static void addModifiers(Document doc, Element parentNode, DocumentLine parentLine, icg.tpv.entities.document.Document document, int fiscalFilesId)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!parentLine.getModifiers().isEmpty())
            {
                Element modifiersNode = doc.createElement("Modifiers");
                parentNode.appendChild(modifiersNode);

                for (DocumentLine modifier : parentLine.getModifiers())
                {
                    modifier.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(modifier.productId);
                    int modifierTaxCategoryId = INSTANCE.daoProduct.getProductTaxCategory(modifier.productId);

                    Element modifierNode = doc.createElement("Modifier");
                    modifiersNode.appendChild(modifierNode);

                    addAttributeNode(doc, modifierNode, "ModifierField", "LineId", modifier.lineId.toString());
                    addAttributeNode(doc, modifierNode, "ModifierField", "LineNumber", String.valueOf(modifier.lineNumber));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierType", String.valueOf(modifier.modifierType));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierGroupId", String.valueOf(modifier.modifierGroupId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Name", modifier.getProductName());
                    addAttributeNode(doc, modifierNode, "ModifierField", "SizeName", modifier.getSizeName());
                    addAttributeNode(doc, modifierNode, "ModifierField", "Price", decimalFormat.format(modifier.getPrice()));
                    // In Hungary a modifier whose computed base amount is exactly zero reports its
                    // menu pro-rated base instead, when one exists. Example: base 0 with
                    // menuProRatedBase 1.25 writes "1.2500"; a base of 0.5 is written as is. Taxes
                    // and net amount below follow the same rule.
                    if(INSTANCE.configuration.isHungary() && modifier.getBaseAmount().doubleValue()==0 && modifier.menuProRatedBase!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "BaseAmount", decimalFormat.format(modifier.menuProRatedBase));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "BaseAmount", decimalFormat.format(modifier.getBaseAmount()));
                    if(INSTANCE.configuration.isHungary() && modifier.getTaxesAmount().doubleValue()==0 && modifier.menuProRatedTaxes!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "TaxesAmount", decimalFormat.format(modifier.menuProRatedTaxes));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "TaxesAmount", decimalFormat.format(modifier.getTaxesAmount()));
                    if(INSTANCE.configuration.isHungary() && modifier.getNetAmount().doubleValue()==0 && modifier.menuProRatedAmount!=null)//Prorrated amount
                        addAttributeNode(doc, modifierNode, "ModifierField", "NetAmount", decimalFormat.format(modifier.menuProRatedAmount));
                    else
                        addAttributeNode(doc, modifierNode, "ModifierField", "NetAmount", decimalFormat.format(modifier.getNetAmount()));

                    addAttributeNode(doc, modifierNode, "ModifierField", "TaxCategory", String.valueOf(modifierTaxCategoryId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductId", String.valueOf(modifier.productId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductSizeId", String.valueOf(modifier.productSizeId));
                    // A null product reference becomes an empty string for modifiers.
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductReference", (modifier.productReference == null? "": modifier.productReference));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ExternalProductId", String.valueOf(modifier.externalProductId));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Units", decimalFormat.format(modifier.getUnits()));
                    addAttributeNode(doc, modifierNode, "ModifierField", "Measure", decimalFormat.format(modifier.getMeasure()));
                    addAttributeNode(doc, modifierNode, "ModifierField", "MeasureInitials", modifier.getMeasureInitials());
                    // Non-zero duration marks a modifier as a service, as for lines.
                    addAttributeNode(doc, modifierNode, "ModifierField", "ProductType", (modifier.duration==0? "Product" : "Service"));
                    addAttributeNode(doc, modifierNode, "ModifierField", "ModifierLevel", String.valueOf(modifier.modifierLevel));
                    // Discount amounts are sent for modifiers only in Hungary.
                    if (INSTANCE.configuration.isHungary())
                    {
                        addAttributeNode(doc, modifierNode, "ModifierField", "DiscountAmount", decimalFormat.format(modifier.getDiscountAmount()));
                        addAttributeNode(doc, modifierNode, "ModifierField", "DiscountAmountWithTaxes", decimalFormat.format(modifier.getDiscountAmountWithTaxes()));
                    }

                    // Modifier taxes are keyed by the document id and the modifier's own line
                    // number.
                    List<Object> taxKey = new ArrayList<Object>();
                    taxKey.add(document.getHeader().getDocumentId());
                    taxKey.add(modifier.lineNumber);

                    addTaxes(doc, modifiersNode, modifier, taxKey, document.subTotal, fiscalFilesId);

                    // Each pro-rated value, when set, is also sent in its own field, whatever the
                    // country.
                    if(modifier.menuProRatedBase!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedBase", decimalFormat.format(modifier.menuProRatedBase));
                    }
                    if(modifier.menuProRatedTaxes!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedTaxes",  decimalFormat.format(modifier.menuProRatedTaxes));
                    }
                    if(modifier.menuProRatedAmount!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedAmount",  decimalFormat.format(modifier.menuProRatedAmount));
                    }
                    if(modifier.menuProRatedDiscount!=null){
                        addAttributeNode(doc, modifierNode, "ModifierField", "MenuProRatedDiscount",  decimalFormat.format(modifier.menuProRatedDiscount));
                    }


                    List<Object> productId = new ArrayList<Object>();
                    productId.add(modifier.productId);

                    // Product custom fields keyed by the modifier's product id.
                    addDynamicAttributeNodes(doc, modifierNode, "CustomProduct", "ProductFiscal_" + fiscalFilesId, productId);
                    if (!modifier.getModifiers().isEmpty())
                        addModifiers(doc, modifierNode, modifier, document, fiscalFilesId);

                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes an order ticket's lines with units, description, amounts, discount, nested modifiers
     * and line taxes, the taxes carrying id, position and percentage only. An exception is printed
     * and stops the remaining lines.
     */
    private static void addOrderTicketLines(Document doc, Element parentNode, OrderTicket ticket)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!ticket.getLines().isEmpty())
            {
                Element linesNode = doc.createElement("Lines");
                parentNode.appendChild(linesNode);

                for (OrderTicketLine line : ticket.getLines())
                {
                    Element lineNode = doc.createElement("Line");
                    linesNode.appendChild(lineNode);

                    addAttributeNode(doc, lineNode, "LineField", "LineNumber", String.valueOf(line.lineNumber));
                    addAttributeNode(doc, lineNode, "LineField", "ProductId", String.valueOf(line.productId));
                    addAttributeNode(doc, lineNode, "LineField", "Units", decimalFormat.format(line.units));
                    addAttributeNode(doc, lineNode, "LineField", "Description", line.getDescription());

                    // GrossAmount is rebuilt as net plus discount with taxes, e.g. net 10 and
                    // discount 2 give "12.0000".
                    addAttributeNode(doc, lineNode, "LineField", "GrossAmount", decimalFormat.format(line.getNetAmount().add(line.getDiscountAmountWithTaxes())));
                    addAttributeNode(doc, lineNode, "LineField", "NetAmount", decimalFormat.format(line.getNetAmount()));
                    addAttributeNode(doc, lineNode, "LineField", "TaxesAmount", decimalFormat.format(line.getTaxesAmount()));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountReasonId", String.valueOf(line.discountReasonId));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountPercentage", decimalFormat.format(line.discount));
                    addAttributeNode(doc, lineNode, "LineField", "DiscountAmountWithTaxes", decimalFormat.format(line.getDiscountAmountWithTaxes()));

                    addOrderTicketModifiers(doc, lineNode, line.getModifiers());


                    if (!line.getTaxes().isEmpty())
                    {
                        Element taxesNode = doc.createElement("LineTaxes");
                        lineNode.appendChild(taxesNode);

                        for (DocumentLineTax tax : line.getTaxes())
                        {
                            Element taxNode = doc.createElement("LineTax");
                            taxesNode.appendChild(taxNode);

                            addAttributeNode(doc, taxNode, "LineTaxField", "TaxId", String.valueOf(tax.taxId));
                            addAttributeNode(doc, taxNode, "LineTaxField", "Position", String.valueOf(tax.taxLineNumber));
                            addAttributeNode(doc, taxNode, "LineTaxField", "Percentage", decimalFormat.format(tax.percentage));
                        }

                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes each modifier's units, name and net amount and recurses into nested modifiers, so
     * Modifiers elements nest as deep as the line tree. An empty list writes nothing.
     */
    private static void addOrderTicketModifiers(Document doc, Element parentNode, DocumentLines lines)
    {
        try
        {
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            if (!lines.isEmpty())
            {
                Element linesNode = doc.createElement("Modifiers");
                parentNode.appendChild(linesNode);

                for (DocumentLine line : lines)
                {
                    Element lineNode = doc.createElement("Modifier");
                    linesNode.appendChild(lineNode);

                    addAttributeNode(doc, lineNode, "ModifierField", "Units", decimalFormat.format(line.getUnits()));
                    addAttributeNode(doc, lineNode, "ModifierField", "Description", line.getProductName());
                    addAttributeNode(doc, lineNode, "ModifierField", "NetAmount", decimalFormat.format(line.getNetAmount()));


                    if (!line.getModifiers().isEmpty())
                    {
                        addOrderTicketModifiers(doc, lineNode, line.getModifiers());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a Series root with one Serie per entry with a positive serieId, holding its range,
     * resolution, dates, type, the given software name, the getNumberOfCounters value and
     * Ser__SerieFiscal_ custom fields keyed by serie id, then appends the company block. An empty
     * list produces a document with no root element. Any exception returns an empty string.
     */
    public static String getXMLFromSeries(List<Serie> series, String softwareName, int fiscalFilesId)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements

            Document doc = docBuilder.newDocument();
            if (!series.isEmpty())
            {
                Element seriesNode = doc.createElement("Series");
                doc.appendChild(seriesNode);

                for (Serie serie : series)
                {
                    // Entries with serieId 0 or below are skipped, yet the company block is still
                    // added after the loop.
                    if (serie.serieId > 0)
                    {
                        Element serieNode = doc.createElement("Serie");
                        seriesNode.appendChild(serieNode);

                        addAttributeNode(doc, serieNode, "SerieField", "SerieId", String.valueOf(serie.serieId));
                        addAttributeNode(doc, serieNode, "SerieField", "Serie", serie.serie);
                        addAttributeNode(doc, serieNode, "SerieField", "MinNumber", String.valueOf(serie.minNumber));
                        addAttributeNode(doc, serieNode, "SerieField", "MaxNumber", String.valueOf(serie.maxNumber));
                        addAttributeNode(doc, serieNode, "SerieField", "ResolutionNumber", serie.resolutionNumber);
                        addAttributeNode(doc, serieNode, "SerieField", "ResolutionDate", getDateAsString(serie.getResolutionDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "ExpirationDate", getDateAsString(serie.getExpirationDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "LastDocumentDate", getDateAsString(serie.getLastDocumentDate()));
                        addAttributeNode(doc, serieNode, "SerieField", "Description", serie.description);
                        addAttributeNode(doc, serieNode, "SerieField", "DocTypeId", String.valueOf(serie.documentTypeId));
                        addAttributeNode(doc, serieNode, "SerieField", "SoftwareName", softwareName);
                        // DocumentLastNumber is whatever getNumberOfCounters returns for the
                        // serie's document type and code.
                        addAttributeNode(doc, serieNode, "SerieField", "DocumentLastNumber", String.valueOf(INSTANCE.daoDocumentType.getNumberOfCounters(serie.documentTypeId, serie.serie)));

                        List<Object> serieIds = new ArrayList<Object>();
                        serieIds.add(serie.serieId);

                        addDynamicAttributeNodes(doc, serieNode, "CustomSerie", "Ser__SerieFiscal_" + fiscalFilesId, serieIds);

                    }
                }

                addCompanyNode(doc, seriesNode, fiscalFilesId);

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Decides whether the header names a table. If the alias's last space-separated word parses as
     * an int, the answer is whether it is positive; otherwise an assigned table, or an alias of
     * letters, whitespace and digits, counts. Examples: "Table 12" is true, "Table 0" is false
     * even with a table assigned, "Bar" is true only when a table is assigned.
     */
    private static boolean hasTableNumber(DocumentHeader documentHeader)
    {
        //test if alias has table number
        String[] aliasParts = documentHeader.getAlias().split(" ");
        // An alias made only of spaces splits into an empty array and takes the else branch below.
        if (aliasParts.length > 0)
        {
            try
            {
                int number = Integer.parseInt(aliasParts[aliasParts.length - 1]);
                return number > 0;
            }
            catch (Exception ex)
            {
                if (documentHeader.isTableAssigned())
                {
                    return true;
                }
                else if(documentHeader.hasAlias()) // Check if alias is formed by string [a-zA-Z] and \s+\d+
                {
                    // Catches aliases whose number overflowed int parsing, such as "Table
                    // 99999999999", which still match this pattern.
                    if(documentHeader.alias.matches("[a-zA-Z]+\\s+\\d+"))
                        return true;
                }
                return false;
            }
        }
        else
        {
            if (documentHeader.isTableAssigned())
            {
                return true;
            }
            else if(documentHeader.hasAlias()) // Check if alias is formed by string [a-zA-Z] and \s+\d+
            {
                if(documentHeader.alias.matches("[a-zA-Z]+\\s+\\d+"))
                    return true;
            }
            return false;
        }
    }

    /**
     * Returns the table's name from the room DAO when a table is assigned, empty on error;
     * otherwise the digits ending the alias: "Table 12" gives "12" and "Table 12b" gives ""
     * because the digits must end the alias.
     */
    private static String getTableNumber(DocumentHeader documentHeader)
    {
        if (documentHeader.isTableAssigned())
        {
            try
            {
                return INSTANCE.daoRoom.getTableName(documentHeader.roomId, documentHeader.tableId);
            }
            catch (Exception ex)
            {
                return "";
            }
        }
        else
        {
            String alias = documentHeader.alias;
            Pattern pattern = Pattern.compile("\\s+\\d+$");
            Matcher matcher = pattern.matcher(alias);
            if (matcher.find())
            {
                String tableNumber = matcher.group();
                // trim drops the whitespace the pattern captured before the digits.
                return tableNumber.trim();
            }
            else
                return "";
        }
    }

    /**
     * Serializes one audit record under AuditData; recordId is required, while null signature,
     * information and sale id become empty strings. The stored signature is sent as
     * PreviousSignature. Any exception returns an empty string.
     */
    public static String getXMLFromActionAudit(ActionAudit actionAudit)
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element auditData = doc.createElement("AuditData");
            doc.appendChild(auditData);

            addAttributeNode(doc, auditData, "Field", "RecordId", actionAudit.recordId.toString());
            addAttributeNode(doc, auditData, "Field", "ActionId", String.valueOf(actionAudit.actionId));
            addAttributeNode(doc, auditData, "Field", "Date", getDateAsString(actionAudit.actionDate));
            addAttributeNode(doc, auditData, "Field", "Time", getTimeAsString(actionAudit.actionTime));
            addAttributeNode(doc, auditData, "Field", "SellerId", String.valueOf(actionAudit.sellerId));
            addAttributeNode(doc, auditData, "Field", "PosId", String.valueOf(actionAudit.posId));
            addAttributeNode(doc, auditData, "Field", "PreviousSignature", (actionAudit.signature==null)? "" : actionAudit.signature);
            addAttributeNode(doc, auditData, "Field", "Information", (actionAudit.information==null)? "" : actionAudit.information);
            addAttributeNode(doc, auditData, "Field", "SaleId", (actionAudit.saleId==null)? "" : actionAudit.saleId.toString());


            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Builds CashCountData for a daily count: the count's date and period id, the data's last
     * signature as PreviousSignature, and one Tax per tax line with base, percentage and quote
     * plus TaxFiscal_<fiscalFilesId> custom fields keyed by tax id. No Taxes element for an empty
     * list; any exception returns an empty string.
     */
    public static String getXMLFromDailyCashCountData(DailyCashCountData dailyCashCountData, DailyCashCount dailyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(dailyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", dailyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", dailyCashCountData.lastSignature);

            if (!dailyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax dailyTax : dailyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(dailyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(dailyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(dailyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(dailyTax.taxId);
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Same layout as the daily version, fed from the monthly count and data; its tax lines are
     * DailyCashCountTax entries as well.
     */
    public static String getXMLFromMonthlyCashCountData(MonthlyCashCountData monthlyCashCountData, MonthlyCashCount monthlyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(monthlyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", monthlyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", monthlyCashCountData.lastSignature);

            if (!monthlyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax monthlyTax : monthlyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(monthlyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(monthlyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(monthlyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(monthlyTax.taxId);
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Same layout as the daily version, fed from the yearly count and data.
     */
    public static String getXMLFromYearlyCashCountData(YearlyCashCountData yearlyCashCountData, YearlyCashCount yearlyCashCount, int fiscalFilesId)
    {
        try
        {

            DecimalFormat decimalFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();

        /* root elements */
            Document doc = docBuilder.newDocument();
            Element cashCount = doc.createElement("CashCountData");
            doc.appendChild(cashCount);

            addAttributeNode(doc, cashCount, "Field", "Date", getDateAsString(yearlyCashCount.getCashCountDate()));
            addAttributeNode(doc, cashCount, "Field", "PeriodId", yearlyCashCount.periodId);
            addAttributeNode(doc, cashCount, "Field", "PreviousSignature", yearlyCashCountData.lastSignature);

            if (!yearlyCashCountData.taxes.isEmpty())
            {
                Element taxes = doc.createElement("Taxes");
                cashCount.appendChild(taxes);

                for (DailyCashCountTax yearlyTax : yearlyCashCountData.taxes)
                {
                    Element tax = doc.createElement("Tax");
                    taxes.appendChild(tax);

                    addAttributeNode(doc, tax, "TaxField", "BaseAmount", decimalFormat.format(yearlyTax.baseAmount));
                    addAttributeNode(doc, tax, "TaxField", "Percentage", decimalFormat.format(yearlyTax.percentage));
                    addAttributeNode(doc, tax, "TaxField", "Quote", decimalFormat.format(yearlyTax.quote));



                    List<Object> taxId = new ArrayList<Object>();
                    taxId.add(yearlyTax.taxId);
                    addDynamicAttributeNodes(doc, tax, "CustomTax", "TaxFiscal_" + fiscalFilesId, taxId);
                }

            }

            //transform the Document into a String
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();

            DOMSource source = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            trans.transform(source, result);
            sw.flush();
            return sw.toString();

        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Same CashCountData layout built from a single CashCountData object, whose own date, period
     * id and last signature replace the separate count entity; driverId is the custom-table
     * suffix.
     */
    public static String getXMLFromCashCountData(CashCountData cashCountData, int driverId) {
        String xml = "";

        try {
            DecimalFormat priceFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document xmlDoc = db.newDocument();

            Element rootElement = (Element) xmlDoc.appendChild(xmlDoc.createElement("CashCountData"));

            addAttributeNode(xmlDoc, rootElement, "Field", "Date", getDateAsString(cashCountData.date));
            addAttributeNode(xmlDoc, rootElement, "Field", "PeriodId", cashCountData.periodId);
            addAttributeNode(xmlDoc, rootElement, "Field", "PreviousSignature", cashCountData.lastSignature);

            if (!cashCountData.taxes.isEmpty()) {
                Element taxesNode = (Element) rootElement.appendChild(xmlDoc.createElement("Taxes"));

                for (DailyCashCountTax tax : cashCountData.taxes) {
                    Element taxNode = (Element) taxesNode.appendChild(xmlDoc.createElement("Tax"));

                    addAttributeNode(xmlDoc, taxNode, "TaxField", "BaseAmount", priceFormat.format(tax.baseAmount));
                    addAttributeNode(xmlDoc, taxNode, "TaxField", "Percentage", priceFormat.format(tax.percentage));
                    addAttributeNode(xmlDoc, taxNode, "TaxField", "Quote", priceFormat.format(tax.quote));

                    List<Object> ids = new ArrayList();
                    ids.add(tax.taxId);
                    addDynamicAttributeNodes(xmlDoc, taxNode, "CustomTax", "TaxFiscal_" + driverId, ids);
                }
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDoc);

            StringWriter output = new StringWriter();
            StreamResult stringResult = new StreamResult(output);

            transformer.transform(source, stringResult);

            output.flush();

            xml = output.toString();
        }
        catch (Exception ex) {
            xml = "";
        }

        return xml;
    }

    /**
     * Builds a CashCount root with shop, POS, Z number, declared and withdrawal totals of the
     * default currency, terminal and seller names and the date, then a PaymentMeans field listing
     * each declared payment mean with its declared and calculated amounts. Any exception returns
     * an empty string.
     */
    public static String getXMLFromCashCount(CashCount cashCount, ZCashControlList zCashControlList, String posName, String sellerName) {
        String xml = "";

        try {
            DecimalFormat priceFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document document = db.newDocument();

            Element rootElement = (Element) document.appendChild(document.createElement("CashCount"));

            addAttributeNode(document, rootElement, "Field", "ShopId", String.valueOf(cashCount.shopId));
            addAttributeNode(document, rootElement, "Field", "PosId", String.valueOf(cashCount.posId));
            addAttributeNode(document, rootElement, "Field", "ZNumber", String.valueOf(cashCount.number));
            addAttributeNode(document, rootElement, "Field", "DeclaredAmount", priceFormat.format(getDeclaredAmount(zCashControlList)));
            addAttributeNode(document, rootElement, "Field", "WithdrawalAmount", priceFormat.format(getWithdrawalAmount(zCashControlList)));
            addAttributeNode(document, rootElement, "Field", "TerminalName", posName);
            addAttributeNode(document, rootElement, "Field", "Seller", sellerName);
            // The date comes pre-formatted from getDateAllAsString rather than from
            // getDateAsString.
            addAttributeNode(document, rootElement, "Field", "Date", cashCount.getDateAllAsString());

            // PaymentMeans is a Field element with a Key but with child elements instead of text,
            // unlike the other fields.
            Element payments = document.createElement("Field");
            payments.setAttribute("Key", "PaymentMeans");
            rootElement.appendChild(payments);
            // Calculated amounts are indexed by payment mean id so each declared entry finds its
            // match in one lookup; a repeated id in the calculated list keeps its last entry.
            Map<Integer, CashCountByPaymentMean> cashCountPaymentMeanMap = new HashMap<>();
            for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getCalculatedList()) {
                cashCountPaymentMeanMap.put(cashCountByPaymentMean.paymentMeanId, cashCountByPaymentMean);
            }

            // The declared list drives the output: a payment mean present only in the calculated
            // list is not written.
            for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getDeclaredList()) {
                Element paymentMean = document.createElement("PaymentMean");
                payments.appendChild(paymentMean);
                Element paymentMeanId = document.createElement("PaymentMeanId");
                paymentMeanId.setTextContent(String.valueOf(cashCountByPaymentMean.paymentMeanId));
                paymentMean.appendChild(paymentMeanId);
                Element paymentMeanName = document.createElement("PaymentMeanName");
                paymentMeanName.setTextContent(cashCountByPaymentMean.paymentMeanName);
                paymentMean.appendChild(paymentMeanName);
                Element paymentMeanAmountDeclared = document.createElement("PaymentMeanAmountDeclared");
                paymentMeanAmountDeclared.setTextContent(cashCountByPaymentMean.getAmountAsString());
                paymentMean.appendChild(paymentMeanAmountDeclared);

                CashCountByPaymentMean cashCountFromXml = cashCountPaymentMeanMap.get(cashCountByPaymentMean.paymentMeanId);

                Element paymentMeanAmountCalculated = document.createElement("PaymentMeanAmountCalculated");
                // A declared payment mean without a calculated entry gets "0" as its calculated
                // amount.
                if (cashCountFromXml != null)
                    paymentMeanAmountCalculated.setTextContent(cashCountFromXml.getAmountAsString());
                else
                    paymentMeanAmountCalculated.setTextContent("0");
                paymentMean.appendChild(paymentMeanAmountCalculated);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(document);

            StringWriter output = new StringWriter();
            StreamResult stringResult = new StreamResult(output);

            transformer.transform(source, stringResult);

            output.flush();

            xml = output.toString();
        }
        catch (Exception ex) {
            xml = "";
        }

        return xml;
    }

    /**
     * Declared total of the first control entry in the default currency; zero when none matches or
     * the list is empty. Other currencies are ignored, not converted.
     */
    private static BigDecimal getDeclaredAmount(ZCashControlList zCashControlList) {
        BigDecimal declaredAmount = BigDecimal.ZERO;

        for (ZCashControl zcc : zCashControlList) {
            if (zcc.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
                declaredAmount = zcc.getDeclaredTotal();
                break;
            }
        }

        return declaredAmount;
    }

    /**
     * Withdrawn amount of the first control entry in the default currency; zero when none matches.
     * Other currencies are ignored.
     */
    private static BigDecimal getWithdrawalAmount(ZCashControlList zCashControlList) {
        BigDecimal withdrawalAmount = BigDecimal.ZERO;

        for (ZCashControl zcc : zCashControlList) {
            if (zcc.currencyId == INSTANCE.configuration.getDefaultCurrency().currencyId) {
                withdrawalAmount = zcc.getWithdrawAmount();
                break;
            }
        }

        return withdrawalAmount;
    }

    /**
     * Builds an OrderTicket root with the given shop's fields and ShopFiscal_ custom fields, the
     * company block, the ticket's fields, an optional seller and discount, and the lines. driverId
     * is the dynamic table suffix. Any exception returns an empty string.
     */
    public static String getXMLFromOrderTicket(OrderTicket ticket, Shop shop, int driverId) {
        String xml = "";

        try {
            DecimalFormat priceFormat = new DecimalFormat("0.0000");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document xmlDoc = db.newDocument();
            Element rootElement = (Element) xmlDoc.appendChild(xmlDoc.createElement("OrderTicket"));

            Element shopNode = (Element) rootElement.appendChild(xmlDoc.createElement("Shop"));

            addAttributeNode(xmlDoc, shopNode, "ShopField", "ShopId", String.valueOf(shop.shopId));
            addAttributeNode(xmlDoc, shopNode, "ShopField", "FiscalId", shop.getFiscalId());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Name", shop.getName());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "TradeName", shop.getTradeName());
            // FiscalName repeats the trade name and CorrectTradeName repeats the name, the same
            // layout addShopNode writes.
            addAttributeNode(xmlDoc, shopNode, "ShopField", "FiscalName", shop.getTradeName());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "CorrectTradeName", shop.getName());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Address", shop.getAddress());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "PostalCode", shop.getPostalCode());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "City", shop.getCity());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "State", shop.getState());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Phone", shop.getPhone());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Email", shop.getEmail());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
            // Price list and currency names are added only when the lookups return an entity.
            PriceList priceList = INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
            if (priceList != null) {
                addAttributeNode(xmlDoc, shopNode, "ShopField", "DefaultPriceListName", priceList.getName());
            }
            addAttributeNode(xmlDoc, shopNode, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
            Currency currency = INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
            if (currency != null) {
                addAttributeNode(xmlDoc, shopNode, "ShopField", "MainCurrencyName", currency.getName());
            }
            addAttributeNode(xmlDoc, shopNode, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Web", shop.getWeb());

            List<Object> shopIdFiscalNodes = new ArrayList<>();
            shopIdFiscalNodes.add(shop.shopId);
            // Shop custom fields keyed by the shop id.
            addDynamicAttributeNodes(xmlDoc, shopNode, "CustomShop", "ShopFiscal_" + driverId, shopIdFiscalNodes);

            addCompanyNode(xmlDoc, rootElement, driverId);

            addAttributeNode(xmlDoc, rootElement, "Field", "OrderTicketId", ticket.orderTicketId.toString());
            addAttributeNode(xmlDoc, rootElement, "Field", "Serie", ticket.serie);
            addAttributeNode(xmlDoc, rootElement, "Field", "Number", String.valueOf(ticket.number));
            // saleId and orderTicketId must be set; toString on null throws and the call returns
            // an empty string.
            addAttributeNode(xmlDoc, rootElement, "Field", "SaleId", ticket.saleId.toString());
            // SourceOrderTicketId appears only when set.
            if (ticket.sourceOrderTicketId != null)
                addAttributeNode(xmlDoc, rootElement, "Field", "SourceOrderTicketId",ticket.sourceOrderTicketId.toString());
            addAttributeNode(xmlDoc, rootElement, "Field", "ShopId", String.valueOf(ticket.shopId));
            addAttributeNode(xmlDoc, rootElement, "Field", "PosId", String.valueOf(ticket.posId));
            addAttributeNode(xmlDoc, rootElement, "Field", "Z", String.valueOf(ticket.z));
            addAttributeNode(xmlDoc, rootElement, "Field", "BlockToPrint", String.valueOf(ticket.blockToPrint));
            addAttributeNode(xmlDoc, rootElement, "Field", "ControlCode", String.valueOf(ticket.controlCode));
            addAttributeNode(xmlDoc, rootElement, "Field", "SellerName", ticket.getSellerName());
            addAttributeNode(xmlDoc, rootElement, "Field", "CustomerName", ticket.getCustomerName());
            addAttributeNode(xmlDoc, rootElement, "Field", "RoomName", getRoomName(ticket.roomId));
            addAttributeNode(xmlDoc, rootElement, "Field", "ServiceTypeId", String.valueOf(ticket.serviceTypeId));
            addAttributeNode(xmlDoc, rootElement, "Field", "RoomId", String.valueOf(ticket.roomId));
            addAttributeNode(xmlDoc, rootElement, "Field", "TableId", String.valueOf(ticket.tableId));
            addAttributeNode(xmlDoc, rootElement, "Field", "TableNumber", ticket.tableNumber);
            addAttributeNode(xmlDoc, rootElement, "Field", "Date", getDateAsString(ticket.getDate()));
            addAttributeNode(xmlDoc, rootElement, "Field", "Time", getTimeAsString(ticket.getTime()));
            // Written as the literal "true" or "false".
            addAttributeNode(xmlDoc, rootElement, "Field", "IsFirstOrderTicket", ticket.isFirstOrderTicket ? "true" : "false");

            // The seller block appears only when the ticket carries a seller entity.
            if (ticket.getSeller() != null) {
                Seller seller = ticket.getSeller();
                Element sellerNode = (Element) rootElement.appendChild(xmlDoc.createElement("Seller"));

                addAttributeNode(xmlDoc, sellerNode, "SellerField", "SellerId", String.valueOf(seller.sellerId));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "ContactType", String.valueOf(seller.contactTypeId));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "Gender", String.valueOf(seller.gender));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "FiscalIdDocType", String.valueOf(seller.fiscalIdDocumentType));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "FiscalId", String.valueOf(seller.fiscalId));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "Name", String.valueOf(seller.getName()));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "GivenName1", String.valueOf(seller.getGivenName1()));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "Address", String.valueOf(seller.address));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "PostalCode", String.valueOf(seller.postalCode));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "City", String.valueOf(seller.city));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "State", String.valueOf(seller.state));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "Phone", String.valueOf(seller.phone));
                addAttributeNode(xmlDoc, sellerNode, "SellerField", "Email", String.valueOf(seller.getEmail()));
            }

            if (ticket.getDiscount() != null) {
                Element discountNode = (Element) rootElement.appendChild(xmlDoc.createElement("Discount"));

                addAttributeNode(xmlDoc, discountNode, "DiscountField", "DiscountReasonId", String.valueOf(ticket.getDiscount().discountReasonId));
                addAttributeNode(xmlDoc, discountNode, "DiscountField", "Percentage", priceFormat.format(ticket.getDiscount().discountPercentage));
                addAttributeNode(xmlDoc, discountNode, "DiscountField", "AmountWithTaxes", priceFormat.format(ticket.getDiscount().getDiscountAmountWithTaxes()));
            }

            // Lines come last, after seller and discount.
            addOrderTicketLines(xmlDoc, rootElement, ticket);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(xmlDoc);

            StringWriter output = new StringWriter();
            StreamResult stringResult = new StreamResult(output);

            transformer.transform(source, stringResult);

            output.flush();

            xml = output.toString();
        }
        catch (Exception ex) {
            xml = "";
        }

        return xml;
    }

    /**
     * Room name from the room DAO; any exception gives an empty string.
     */
    private static String getRoomName(int roomId) {
        try {
            return INSTANCE.daoRoom.getRoomName(roomId);
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Parses a fiscal module's sale reply: ServiceNumber from HeaderField elements, identity and
     * print values from Field elements, all Custom*Fields blocks saved into dynamic tables,
     * AdditionalField values, the raw DocumentsToPrint and FiscalReceipt markup, and the pending
     * and fiscalized sale lists. driverId is the dynamic table suffix. Any exception returns null;
     * rows already saved by saveDynamicFieldsFromXML are not rolled back here.
     */
    public static FiscalPrinterSaleResult getSaleResultFromXML(String xml, int driverId) {
        FiscalPrinterSaleResult saleResult = null;

        try {
            saleResult = new FiscalPrinterSaleResult();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities out of the parsed response where the parser allows it
            dbf.setExpandEntityReferences(false);
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignore) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document xmlDoc = db.parse(new InputSource(new StringReader(xml)));
            // normalize merges adjacent text nodes so getTextContent sees each value whole.
            xmlDoc.getDocumentElement().normalize();

            String elementName, value;
            Element e;

            //get the header fields
            NodeList headerFields = xmlDoc.getElementsByTagName("HeaderField");

            // A Field keyed ServiceNumber is read after this loop, so it overrides a HeaderField
            // value.
            for (int i = 0; i < headerFields.getLength(); i++) {
                Node node = headerFields.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    e = (Element) node;
                    elementName = e.getAttribute("Key");
                    value = e.getTextContent();
                    if ("ServiceNumber".equals(elementName)) {
                        saleResult.serviceNumber = Integer.parseInt(value);
                    }
                }
            }

            //get the internal elements
            NodeList fields = xmlDoc.getElementsByTagName("Field");

            for (int i = 0; i < fields.getLength(); i++) {
                Node node = fields.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    e = (Element) node;
                    elementName = e.getAttribute("Key");
                    value = e.getTextContent();
                    // Unknown keys are ignored; numeric keys use Integer.parseInt, so a
                    // non-numeric value aborts the whole parse and yields null.
                    switch (elementName) {
                        case "Serie":
                            saleResult.serie = value;
                            break;
                        case "Number":
                            saleResult.number = Integer.parseInt(value);
                            break;
                        case "ServiceNumber":
                            saleResult.serviceNumber = Integer.parseInt(value);
                            break;
                        case "ResolutionNumber":
                            saleResult.resolutionNumber = value;
                            break;
                        case "ControlCode":
                            saleResult.controlCode = value;
                            break;
                        case "IsoDocumentId":
                            saleResult.isoDocumentId = value;
                            break;
                        case "BlockToPrint":
                            saleResult.blockToPrint = value;
                            break;
                        case "UrlImage":
                            saleResult.urlImage = value;
                            break;
                        case "NewDocumentTypeId":
                            saleResult.documentTypeId = Integer.parseInt(value);
                            break;
                    }
                }
            }

            // Custom fields are saved before the remaining parsing; the document tables chosen
            // depend on DOCUMENT_KIND from the last XML build.
            saveDynamicFieldsFromXML(xmlDoc, driverId, saleResult);

            //additional fields
            NodeList additionalFields = xmlDoc.getElementsByTagName("AdditionalField");
            // The map is created only when at least one AdditionalField exists; otherwise
            // additionalFields keeps its initial value.
            if (additionalFields.getLength() > 0) {
                saleResult.additionalFields = new HashMap();
            }
            for (int i = 0; i < additionalFields.getLength(); i++) {
                if (additionalFields.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    e = (Element) additionalFields.item(i);
                    // Keys must be integers, matching the numeric fieldId keys getXMLFromDocument
                    // writes.
                    Integer key = Integer.parseInt(e.getAttribute("Key"));
                    value = e.getTextContent();
                    saleResult.additionalFields.put(key, value);
                }
            }

            //save the xml entryTickets remark
            //"DocumentsToPrint"
            if (xml.contains("<DocumentsToPrint>") && xml.contains("</DocumentsToPrint>")) {
                int start = xml.indexOf("<DocumentsToPrint>") + 18;
                int end = xml.indexOf("</DocumentsToPrint>", start);
                saleResult.xmlEntryTicketsToPrint = xml.substring(start, end);
            }

            //save the FiscalReceipt custom receipt
            saleResult.fiscalReceipt = getFiscalReceipt(xml);

            //add pending to fiscalize sales
            NodeList pendingToFiscalizeSalesNodes = xmlDoc.getElementsByTagName("PendingToFiscalizaSale");
            for (int i = 0; i < pendingToFiscalizeSalesNodes.getLength(); i++) {
                PendingToFiscalizeSale pendingToFiscalizaSale = new PendingToFiscalizeSale();
                saleResult.pendingToFiscalizeSales.add(pendingToFiscalizaSale);
                Element pendingToFiscalizeSalesNode = (Element) pendingToFiscalizeSalesNodes.item(i);
                NodeList pendingToFiscalizeFields = pendingToFiscalizeSalesNode.getElementsByTagName("PendingToFiscalizeField");
                for (int j = 0; j < pendingToFiscalizeFields.getLength(); j++) {
                    Element pendingToFiscalizeField = (Element) pendingToFiscalizeFields.item(j);
                    value = pendingToFiscalizeField.getTextContent();
                    String key = pendingToFiscalizeField.getAttribute("Key");
                    switch (key) {
                        case "DocumentId":
                            pendingToFiscalizaSale.saleUUID = UUID.fromString(value);
                            break;
                        case "BlockToPrint":
                            pendingToFiscalizaSale.blockToPrint = value;
                            break;
                        case "ControlCode":
                            pendingToFiscalizaSale.controlCode = value;
                            break;
                    }
                }
            }

            //add fiscalized sales
            NodeList fiscalizedSalesNodes = xmlDoc.getElementsByTagName("FiscalizedSale");
            for (int i = 0; i < fiscalizedSalesNodes.getLength(); i++) {
                DocumentFiscalInformation fiscalInformation = new DocumentFiscalInformation();
                saleResult.documentFiscalInfo.add(fiscalInformation);
                Element fiscalizedSalesNode = (Element) fiscalizedSalesNodes.item(i);
                NodeList fiscalizedSaleFields = fiscalizedSalesNode.getElementsByTagName("FiscalizedSaleField");
                for (int j = 0; j < fiscalizedSaleFields.getLength(); j++) {
                    Element fiscalizedSaleField = (Element) fiscalizedSaleFields.item(j);
                    value = fiscalizedSaleField.getTextContent();
                    String key = fiscalizedSaleField.getAttribute("Key");
                    switch (key) {
                        case "Serie":
                            fiscalInformation.setSerie(value);
                            break;
                        case "Number":
                            fiscalInformation.setNumber(Integer.parseInt(value));
                            break;
                        case "SentDate":
                            // SentDate is month first with a 24-hour time and becomes a Timestamp;
                            // a parse failure aborts the whole reply.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
                            java.util.Date d = sdf.parse(value);
                            long time = d.getTime();
                            fiscalInformation.setSentDate(new Timestamp(time));
                            break;
                        case "Path":
                            // the file is read once and then removed
                            try {
                                // A read error leaves the XML unset without failing the reply.
                                fiscalInformation.setXml(FileUtils.readFile(value, Charset.defaultCharset()));
                            } catch (Exception ignore) {
                            } finally {
                                // The delete runs in finally, so the file is removed even when
                                // reading it failed.
                                File file = new File(value);
                                try {
                                    file.delete();
                                } catch (Exception ignore) {
                                }
                            }
                            break;
                    }
                }
            }

        } catch (Exception ex) {
            saleResult = null;
        }

        return saleResult;
    }

    /**
     * Returns the raw text between the first <FiscalReceipt> and the next </FiscalReceipt>, 15
     * being the opening tag's length, or null when either tag is absent. Example:
     * "<R><FiscalReceipt>abc</FiscalReceipt></R>" gives "abc".
     */
    private static String getFiscalReceipt(String xml) {
        String fiscalReceipt = null;

        if (xml.contains("<FiscalReceipt>") && xml.contains("</FiscalReceipt>")) {
            int start = xml.indexOf("<FiscalReceipt>") + 15;
            int end = xml.indexOf("</FiscalReceipt>", start);
            fiscalReceipt = xml.substring(start, end);
        }

        return fiscalReceipt;
    }

	/**
	 * Parses a print-copy reply only for its custom fields, saved into dynamic tables with
	 * moduleId as the suffix; the result wraps an otherwise empty sale result. On any error an
	 * empty result is returned instead of null.
	 */
	public static FiscalPrinterPrintCopyResult getPrintCopyResultFromXML(String body, int moduleId) {
		FiscalPrinterPrintCopyResult printCopyResult;
		try {
			printCopyResult = new FiscalPrinterPrintCopyResult();
			FiscalPrinterSaleResult saleResult = new FiscalPrinterSaleResult();
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();
			saveDynamicFieldsFromXML(doc, moduleId, saleResult);

			printCopyResult.saleResult = saleResult;
			return printCopyResult;
		} catch (Exception e) {
			return new FiscalPrinterPrintCopyResult();
		}
	}
	
	/**
	 * Builds one OrderTicket per OrderTicket element from its Field descendants; errors reach the
	 * caller rather than being caught. SaleId, OrderTicketId and SourceOrderTicketId must be valid
	 * UUIDs and Number an integer; GroupRegisters and ShouldPrint are true only for "true" in any
	 * case.
	 */
	public static List<OrderTicket> getOrderTicketsFromXML(String body) throws Exception {
		List<OrderTicket> orderTickets = new ArrayList<>();

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(body));

		// Normalize XML
		Document doc = dBuilder.parse(is);
		doc.getDocumentElement().normalize();

		NodeList orderNodes = doc.getElementsByTagName("OrderTicket");

		for (int i = 0; i < orderNodes.getLength(); i++) {

			OrderTicket orderTicket = new OrderTicket();

			Element orderNode = (Element) orderNodes.item(i);
			// getElementsByTagName searches all descendants, so Field elements nested at any depth
			// under the ticket are read.
			NodeList fields = orderNode.getElementsByTagName("Field");

			for (int j = 0; j < fields.getLength(); j++) {
				Node node = fields.item(j);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elementNode = (Element) node;
					String key = elementNode.getAttribute("Key");
					String value = elementNode.getTextContent();

					switch (key) {
						case "SaleId":
							orderTicket.saleId = UUID.fromString(value);
							break;

						case "Serie":
							orderTicket.serie = value;
							break;

						case "Number":
							orderTicket.number = Integer.parseInt(value);
							break;

						case "GroupRegisters":
							orderTicket.isGrouping = Boolean.parseBoolean(value);
							break;

						case "OrderTicketId":
							orderTicket.orderTicketId = UUID.fromString(value);
							break;

						case "SourceOrderTicketId":
							orderTicket.sourceOrderTicketId = UUID.fromString(value);
							break;

						case "BlockToPrint":
							orderTicket.blockToPrint = value;
							break;

						case "ControlCode":
							orderTicket.controlCode = value;
							break;

						case "ShouldPrint":
							orderTicket.shouldPrint = Boolean.parseBoolean(value);
							break;
					}
				}
			}

			orderTickets.add(orderTicket);
		}

		return orderTickets;
	}
	
	/**
	 * Saves the CustomCashInFields and CustomCashOutFields blocks into CashInFiscal_ and
	 * CashOutFiscal_ tables with moduleId as the suffix and returns the FiscalReceipt text, or an
	 * empty string when it is absent or anything fails.
	 */
	public static String getCashTransactionResult(String body, int moduleId) {
		String blockToPrint = "";

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList customInputFiscalFields = doc.getElementsByTagName("CustomCashInFields");
			saveDynamicTable("CashInFiscal_" + moduleId, customInputFiscalFields);

			NodeList customOutFiscalFields = doc.getElementsByTagName("CustomCashOutFields");
			saveDynamicTable("CashOutFiscal_" + moduleId, customOutFiscalFields);

			String result = getFiscalReceipt(body);
			if (result != null)
				blockToPrint = result;

		} catch (Exception e) {
		}

		return blockToPrint;
	}

	/**
	 * Reads DocRejectedOrWarning elements whose children are identified by element name, not by a
	 * Key attribute. SendDate feeds both the date and the time of the error, and newlines are
	 * stripped from the message. Any failure returns null instead of a partial list.
	 */
	public static List<FiscalAPIError> getRejectedDocsFromXML(String body) {
		List<FiscalAPIError> docRejectedList = new ArrayList<>();

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList rejectedNodes = doc.getElementsByTagName("DocRejectedOrWarning");

			for (int i = 0; i < rejectedNodes.getLength(); i++) {
				Node rejectedNode = rejectedNodes.item(i);

				FiscalAPIError docRejected = new FiscalAPIError();

				// Whitespace text nodes are included; their "#text" name matches no case, so they
				// are skipped.
				NodeList rejectedFields = rejectedNode.getChildNodes();

				for (int j = 0; j < rejectedFields.getLength(); j++) {
					Node rejectedField = rejectedFields.item(j);

					String nodeName = rejectedField.getNodeName();

					switch (nodeName) {
						case "Status":
							docRejected.status = docRejected.parseStatus(rejectedField.getTextContent());
							break;

						case "Serie":
							docRejected.serie = rejectedField.getTextContent();
							break;

						case "Number":
							// A non-integer Number makes the whole result null.
							docRejected.number = Integer.parseInt(rejectedField.getTextContent());
							break;

						case "SendDate":
							docRejected.date = docRejected.parseDate(rejectedField.getTextContent());
							docRejected.time = docRejected.parseTime(rejectedField.getTextContent());
							break;

						case "ErrorMessage":
							String errorString = rejectedField.getTextContent();
							docRejected.errorMessage = errorString.replace("\n", "");
							break;
					}
				}
				docRejectedList.add(docRejected);
			}
		} catch (Exception e) {
			docRejectedList = null;
		}
		return docRejectedList;
	}

	/**
	 * Rebuilds series from every Serie element, reading its direct children by Key; dates go
	 * through getStringAsDate, so an unparsable date becomes null instead of failing. Afterwards
	 * serie custom fields are saved to Ser__SerieFiscal_<moduleId>. Any other failure returns
	 * null.
	 */
	public static FiscalPrinterSeriesResult getSeriesResultFromXML(String body, int moduleId) {

		try {
			FiscalPrinterSeriesResult result = new FiscalPrinterSeriesResult();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			// Matches Serie elements at any depth in the reply.
			NodeList serieNodes = doc.getElementsByTagName("Serie");

			for (int i = 0; i < serieNodes.getLength(); i++) {

				Node serieNode = serieNodes.item(i);

				if (serieNode.getNodeType() == Node.ELEMENT_NODE) {
					Serie serie = new Serie();

					// Only element children count; whitespace between them is skipped.
					for (int j = 0; j < serieNode.getChildNodes().getLength(); j++) {
						Node field = serieNode.getChildNodes().item(j);

						if (field.getNodeType() == Node.ELEMENT_NODE) {
							Element elementNode = (Element) field;
							String key = elementNode.getAttribute("Key");
							String value = elementNode.getTextContent();

							switch (key) {
								case "SerieId":
									serie.serieId = Integer.parseInt(value);
									break;
								case "Serie":
									serie.serie = value;
									break;
								case "MinNumber":
									serie.minNumber = Integer.parseInt(value);
									break;
								case "MaxNumber":
									serie.maxNumber = Integer.parseInt(value);
									break;
								case "ResolutionNumber":
									serie.resolutionNumber = value;
									break;
								case "ResolutionDate":
									serie.setResolutionDate(getStringAsDate(value));
									break;
								case "ExpirationDate":
									serie.setExpirationDate(getStringAsDate(value));
									break;
								case "LastDocumentDate":
									serie.setLastDocumentDate(getStringAsDate(value));
									break;
								case "Description":
									serie.description = value;
									break;
								case "DocTypeId":
									serie.documentTypeId = Integer.parseInt(value);
									break;
							}
						}
					}

					result.series.add(serie);
				}
			}

			NodeList customSerieFields = doc.getElementsByTagName("CustomSerieFields");
			// Series custom fields are saved after every serie is read.
			saveDynamicTable("Ser__SerieFiscal_" + moduleId, customSerieFields);

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves without collecting changed tables and without key overrides.
	 */
	private static void saveDynamicTable(String tableName, NodeList items) throws Exception {
		saveDynamicTable(tableName, items, null, null);
	}

	/**
	 * Collects changed tables but applies no key overrides.
	 */
	private static void saveDynamicTable(String tableName, NodeList items, List<DynamicTable> changedTables) throws Exception {
		saveDynamicTable(tableName, items, changedTables, null);
	}

	/**
	 * Stores rows from Custom*Fields elements into the dynamic table tableName. Children are
	 * matched to the table's available fields by processNode; a row closes when every available
	 * field is used or the last child is reached. A closed row with key and value data is updated
	 * if present, else inserted, then recorded in changedTables or queued for export. Tables
	 * outside tableCanHaveMultipleLines stop after their first row; a row left with an unfilled
	 * key field is audited and ends the whole save.
	 */
	private static void saveDynamicTable(String tableName, NodeList items, List<DynamicTable> changedTables, List<DynamicTableKeyValue> keyValues) throws Exception {
		List<String> pkNames = new ArrayList<>();
		List<String> fieldNames = new ArrayList<>();
		List<Object> pkValues = new ArrayList<>();
		List<Object> fieldValues = new ArrayList<>();
		List<DynamicField> changedFields = new ArrayList<>();

		for (int i = 0; i < items.getLength(); i++) {
			if (items.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element elementItem = (Element) items.item(i);
				// The table is fetched for each element; elements for a table without fields are
				// skipped.
				DynamicTable dynamicTable = DynamicTable.getDynamicTableByName(tableName);

				if (dynamicTable.getFields().isEmpty())
					continue;

				// processNode removes every field it uses from this list, so the list tracks what
				// the current row still lacks.
				List<DynamicField> availableFields = dynamicTable.getAvailableFields();

				NodeList itemFields = elementItem.getChildNodes();

				for (int j = 0; j < itemFields.getLength(); j++) {
					Node field = itemFields.item(j);

					// A child whose first child is an element is a group, and each of its children
					// is matched as a field; otherwise the child itself is matched, while text
					// nodes, which have no attributes, are skipped.
					if (field.getChildNodes().getLength() > 0 && field.getFirstChild().getNodeType() == Node.ELEMENT_NODE) {
						for (int k = 0; k < field.getChildNodes().getLength(); k++)
							processNode(field.getChildNodes().item(k), availableFields, pkNames, pkValues, fieldNames, fieldValues, changedFields);
					}

					else {

						if (field.getAttributes() == null)
							continue;

						processNode(field, availableFields, pkNames, pkValues, fieldNames, fieldValues, changedFields);
					}

					// Keeps collecting until the row has used every available field or no children
					// remain. Example: fields Id (key), Code and Name with six children fill two
					// rows of three.
					if (!availableFields.isEmpty() && j < itemFields.getLength() - 1)
						continue;

					// Closing a row with an unfilled key field is audited and returns at once, so
					// later elements are not saved either.
					if (!availableFields.isEmpty()) {
						for (DynamicField field1 : availableFields) {
							if (field1.isPk()) {
								INSTANCE.globalAuditManager.audit("XML BUILDER > MISSING PRIMARY KEY EXCEPTION", "TABLE: " + tableName + " PK: " + field1.getFieldName());

								return;
							}
						}
					}

					// A row needs at least one key value and one non-key value to be stored.
					if (!pkValues.isEmpty() && !fieldValues.isEmpty()) {
						// keyValues replace parsed key values by key name before the existence
						// check, e.g. a persist entry Id=42 replaces the Id read from the XML.
						if (keyValues != null) {
							for (DynamicTableKeyValue kv : keyValues) {
								int index = pkNames.indexOf(kv.getKey());
								if (index != -1)
									pkValues.set(index, kv.getValue());
							}
						}

						// The existence check chooses update or insert, so receiving the same row
						// again updates it instead of adding a duplicate.
						if (INSTANCE.daoDynamicFields.hasDynamicValue(dynamicTable, pkNames, pkValues))
							INSTANCE.daoDynamicFields.updateDynamicRegister(tableName, pkNames, fieldNames, pkValues, fieldValues);

						else
							INSTANCE.daoDynamicFields.insertDynamicRegister(tableName, pkNames, fieldNames, pkValues, fieldValues);

						boolean customFieldsCanBeExported = true;

						// Customer rows are recorded in changedTables when collecting, and
						// exported only if the provider accepts their key values.
						if (tableName.startsWith("Con__CustomerFiscal_")) {
							if (changedTables != null)
								changedTables.add(dynamicTable);

							customFieldsCanBeExported = INSTANCE.dynamicProvider.hasPrimaryKeyValues(pkValues);
						}

						// Sale and purchase rows are only recorded for the caller, never queued
						// for export here; every other table is queued field by field.
						if (tableName.startsWith("SaleFiscal_") || tableName.startsWith("SaleLineFiscal_") || tableName.startsWith("SaleTaxFiscal_") ||
								tableName.startsWith("SaleLineTaxFiscal_") || tableName.startsWith("SaleLineSummaryFiscal_") || tableName.startsWith("SalePaymentMeanFiscal_") ||
								tableName.startsWith("PurchaseFiscal_") || tableName.startsWith("PurchaseLineFiscal_") || tableName.startsWith("PurchaseTaxFiscal_") || tableName.startsWith("PurchaseLineTaxFiscal_") || tableName.startsWith("PurchasePaymentMeanFiscal_")) {

							if (changedTables != null)
								changedTables.add(dynamicTable);
						}

						else {
							if (customFieldsCanBeExported) {
								// Each changed field is queued with the row's key values, its
								// value and its type.
								for (DynamicField changedField : changedFields)
									INSTANCE.dynamicProvider.addLineToTableToExport(dynamicTable, changedField.getFieldName(), pkValues, changedField.getValue(), changedField.getType());
							}
						}

						// Single-row tables stop here, so further rows for them in the XML are
						// ignored.
						if (!tableCanHaveMultipleLines(tableName))
							return;

						// Resets for the next row of a multi-row table, refetching the field list
						// from the table.
						availableFields = dynamicTable.getAvailableFields();
						pkNames.clear();
						fieldNames.clear();
						pkValues.clear();
						fieldValues.clear();
						changedFields.clear();
					}

					else {
						// A row without key or value data is dropped and collection starts over.
						pkNames.clear();
						fieldNames.clear();
						pkValues.clear();
						fieldValues.clear();
					}
				}
			}
		}
	}

	// Takes the first field matching the node's "Key" (or, if none matches, the first non-key field with an empty value)
	// out of the available fields and adds it to the key or value lists.
	private static void processNode(Node rootNode, List<DynamicField> fields, List<String> pkNames, List<Object> pkValues, List<String> fieldNames, List<Object> fieldValues, List<DynamicField> changedFields) {
		boolean existsAnyValue = false;
		String key = "";

		// Nodes without a Key attribute match no field by name and can only take the null fallback
		// below.
		Node keyAttr = rootNode.getAttributes().getNamedItem("Key");
		if (keyAttr != null)
			key = keyAttr.getNodeValue();

		// First pass: does some field match this node by Key with content? If so, the null
		// fallback below is disabled, so the node cannot consume an unrelated field.
		for (DynamicField dField : fields) {
			if ( (rootNode.getNodeType() == Node.ELEMENT_NODE && key.equals(dField.getFieldName())) && rootNode.getChildNodes().getLength() > 0) {
				existsAnyValue = true;
				break;
			}
		}

		for (DynamicField field : fields) {
			String value = null;

			if ( (rootNode.getNodeType() == Node.ELEMENT_NODE && key.equals(field.getFieldName())) && rootNode.getChildNodes().getLength() > 0)
				value = rootNode.getChildNodes().item(0).getNodeValue();

			if (value != null) {
				// Key fields go only to the key lists; non-key fields also set the value on the
				// field object and mark it changed for export.
				if (field.isPk()) {
					pkNames.add(field.getFieldName());
					pkValues.add(value);
				}

				else {
					fieldNames.add(field.getFieldName());
					fieldValues.add(value);

					field.setValue(value);
					changedFields.add(field);
				}

				// Removing and breaking together keeps the for-each loop from touching the changed
				// list again.
				fields.remove(field);

				break;
			}

			else if (!field.isPk() && !existsAnyValue) {
				fieldNames.add(field.getFieldName());
				fieldValues.add(null);

				field.setValue(null);
				changedFields.add(field);

				fields.remove(field);
				break;
			}
		}
	}

	/**
	 * Tables that may take several rows from one element: the per-line, per-tax and per-payment
	 * tables of sales and purchases, the per-line and per-tax tables of subtotals, and series.
	 * Header-level tables such as SaleFiscal_ or the customer table take only the first row.
	 */
	private static boolean tableCanHaveMultipleLines(String tableName) {
		return tableName.startsWith("SaleLineFiscal_") ||
				tableName.startsWith("SaleTaxFiscal_") ||
				tableName.startsWith("SaleLineTaxFiscal_") ||
				tableName.startsWith("SaleLineSummaryFiscal_") ||
				tableName.startsWith("SalePaymentMeanFiscal_") ||
				tableName.startsWith("PurchaseLineFiscal_") ||
				tableName.startsWith("PurchaseTaxFiscal_") ||
				tableName.startsWith("PurchaseLineTaxFiscal_") ||
				tableName.startsWith("PurchasePaymentMeanFiscal_") ||
				tableName.startsWith("SubTotalLineFiscal_") ||
				tableName.startsWith("SubTotalTaxFiscal_") ||
				tableName.startsWith("SubTotalLineTaxFiscal_") ||
				tableName.startsWith("SubTotalLineSummaryFiscal_") ||
				tableName.startsWith("Ser__SerieFiscal_");
	}

	/**
	 * Parses a void reply like getSaleResultFromXML but reads identity values only from Field
	 * elements, stamps moduleId on the result, and skips HeaderField, DocumentsToPrint and
	 * fiscalized-sale handling. Additional fields are read before custom fields are saved. Any
	 * error returns null.
	 */
	public static FiscalPrinterSaleResult getVoidSaleResultFromXML(String body, int moduleId) {

		try {
			FiscalPrinterSaleResult result = new FiscalPrinterSaleResult();
			result.moduleId = moduleId;

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(body));

			// Normalize XML
			Document doc = dBuilder.parse(is);
			doc.getDocumentElement().normalize();

			NodeList fieldNodes = doc.getElementsByTagName("Field");

			for (int i = 0; i < fieldNodes.getLength(); i++) {
				Node field = fieldNodes.item(i);

				if (field.getNodeType() == Node.ELEMENT_NODE) {
					Element saleField = (Element) field;

					String key = saleField.getAttribute("Key");
					String value = saleField.getTextContent();

					switch (key) {
						case "Serie":
							result.serie = value;
							break;
						case "Number":
							result.number = Integer.parseInt(value);
							break;
						case "ServiceNumber":
							result.serviceNumber = Integer.parseInt(value);
							break;
						case "ControlCode":
							result.controlCode = value;
							break;
						case "IsoDocumentId":
							result.isoDocumentId = value;
							break;
						case "BlockToPrint":
							result.blockToPrint = value;
							break;
						case "UrlImage":
							result.urlImage = value;
							break;
					}
				}
			}

			NodeList additionalFieldNodes = doc.getElementsByTagName("AdditionalField");

			// The map is created only when AdditionalField elements exist; their keys must be
			// integers.
			if (additionalFieldNodes.getLength() > 0)
				result.additionalFields = new HashMap<Integer, String>();

			for (int i = 0; i < additionalFieldNodes.getLength(); i++) {
				if (additionalFieldNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element additionalField = (Element) additionalFieldNodes.item(i);

					int key = Integer.parseInt(additionalField.getAttribute("Key"));
					String value = additionalField.getTextContent();

					result.additionalFields.put(key, value);
				}
			}

			// Custom fields are saved using DOCUMENT_KIND from the last XML build.
			saveDynamicFieldsFromXML(doc, moduleId, result);

			String blockToPrint = getFiscalReceipt(body);

			result.fiscalReceipt = blockToPrint;

			NodeList pendingToFiscalizeNodes = doc.getElementsByTagName("PendingToFiscalizaSale");

			// Each pending sale is added before its fields are read; DocumentId must be a valid
			// UUID.
			for (int i = 0; i < pendingToFiscalizeNodes.getLength(); i++) {
				PendingToFiscalizeSale sale = new PendingToFiscalizeSale();
				result.pendingToFiscalizeSales.add(sale);

				Element body1 = (Element) pendingToFiscalizeNodes.item(i);

				NodeList pendingFields = body1.getElementsByTagName("PendingToFiscalizeField");

				for (int j = 0; j < pendingFields.getLength(); j++) {
					Element field = (Element) pendingFields.item(j);

					String value = field.getTextContent();

					switch (field.getAttribute("Key")) {
						case "DocumentId":
							sale.saleUUID = UUID.fromString(value);
							break;

						case "ControlCode":
							sale.controlCode = value;
							break;

						case "BlockToPrint":
							sale.blockToPrint = value;
							break;
					}
				}
			}

			return result;

		} catch (Exception e) {
			return null;
		}
	}

    /**
     * One BusinessRecord per Business element, filled from its direct children by Key; each record
     * is added to the list before its fields are read. Shifts text goes to setShifts as is. Any
     * error returns null.
     */
    public static BusinessRecordList getBusinessResultFromXML(String xml) {
        try {
            BusinessRecordList list = new BusinessRecordList();
            DocumentBuilder db= createDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Business");
            for(int i =0; i < nodeList.getLength(); i++) {
                BusinessRecord record = new BusinessRecord();
                list.add(record);
                Node node = nodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    for(int j =0; j < node.getChildNodes().getLength(); j++) {
                        Node children = node.getChildNodes().item(j);
                        if(children.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element)children;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            switch (key) {
                                case "PriceListId":
                                    record.priceListId = Integer.parseInt(value);
                                    break;
                                case "ImageUrl":
                                    record.imageUrl = value;
                                    break;
                                case "DisabledImageUrl":
                                    record.disabledImageUrl = value;
                                    break;
                                case "Shifts":
                                    record.setShifts(value);
                                    break;
                            }
                        }
                    }
                }
            }

            return list;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Serializes the company block alone, as the document root; shopId only suffixes the company
     * custom-field tables. Without a local configuration the document stays empty. Any error
     * returns an empty string.
     */
    public static String getXMLFromCompany(int shopId) {


        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            // A null root makes addCompanyNode attach Company to the document itself.
            addCompanyNode(document, null, shopId);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            DOMSource domSource = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();

            StreamResult streamResult = new StreamResult(stringWriter);
            transformer.transform(domSource, streamResult);

            stringWriter.flush();

            return stringWriter.toString();
        }
        catch (Exception ex) {

        }
        return "";
    }

    /**
     * Appends a Company element under root, or as the document root when root is null, with
     * company data from the local configuration and two custom-field blocks: CompanyFiscal_ keyed
     * by the configuration's customerId and Acc__AccountingCompanyFiscal_ keyed by the accounting
     * company of the configured shop. shopId only suffixes those table names. Nothing is added
     * without a local configuration.
     */
    private static void addCompanyNode(Document document, Element root, int shopId) throws ConnectionException {

        LocalConfiguration localConfiguration = XMLBuilder.INSTANCE.daoConfiguration.getLocalConfiguration();
        if (localConfiguration != null) {
            Element element;
            if(root != null) {
                element = (Element)root.appendChild(document.createElement("Company"));
            } else {
                element = (Element)document.appendChild(document.createElement("Company"));
            }
            addAttributeNode(document, element,"CompanyField", "CompanyId", Integer.toString(localConfiguration.customerId));
            addAttributeNode(document, element,"CompanyField", "FiscalId", localConfiguration.getCompanyFiscalId());
            addAttributeNode(document, element,"CompanyField", "Name", localConfiguration.getCompanyName());
            addAttributeNode(document, element,"CompanyField", "TradeName", localConfiguration.getCompanyTradeName());
            // FiscalName repeats the trade name and CorrectTradeName repeats the company name.
            addAttributeNode(document, element,"CompanyField", "FiscalName", localConfiguration.getCompanyTradeName());
            addAttributeNode(document, element,"CompanyField", "CorrectTradeName", localConfiguration.getCompanyName());
            addAttributeNode(document, element,"CompanyField", "Address", localConfiguration.getCompanyAddress());
            addAttributeNode(document, element,"CompanyField", "PostalCode", localConfiguration.getCompanyPostalCode());
            addAttributeNode(document, element,"CompanyField", "City", localConfiguration.getCompanyCity());
            addAttributeNode(document, element,"CompanyField", "Phone", localConfiguration.getCompanyPhone());
            addAttributeNode(document, element,"CompanyField", "Email", localConfiguration.getCompanyEmail());

            List<Object> list = new ArrayList<>();
            list.add(localConfiguration.customerId);
            addDynamicAttributeNodes(document, element, "CustomCompany", "CompanyFiscal_" + shopId, list);

            list = new ArrayList<>();
            // The shop is looked up by the configuration's shopId, not by the shopId parameter; a
            // null shop throws out of this method.
            list.add(XMLBuilder.INSTANCE.daoShop.getShopById(localConfiguration.shopId).getAccountingCompanyId());
            addDynamicAttributeNodes(document, element, "CustomAccountingCompany", "Acc__AccountingCompanyFiscal_" + shopId, list);

        }
    }

    /**
     * Appends a Shop element under root with the header's shop id and, when the shop can be found,
     * its contact data, default price list, main currency, language, country, web and ShopFiscal_
     * custom fields. A shop loaded from daoShop is stored on the header, so later builds for the
     * same document skip the lookup. shopId only suffixes the custom table; root must not be null.
     */
    private static void addShopNode(Document document, Element root, int shopId, icg.tpv.entities.document.Document saleDocument) throws ConnectionException {

        Element element = (Element)root.appendChild(document.createElement("Shop"));
        // ShopId is written from the header even when the shop cannot be found.
        addAttributeNode(document, element,"ShopField", "ShopId", String.valueOf(saleDocument.getHeader().shopId));

        if(saleDocument.getHeader().shop == null) {
            saleDocument.getHeader().shop = XMLBuilder.INSTANCE.daoShop.getShopById(saleDocument.getHeader().shopId);
        }

        if(saleDocument.getHeader().shop != null) {

            addAttributeNode(document, element,"ShopField", "FiscalId", saleDocument.getHeader().shop.getFiscalId());
            addAttributeNode(document, element,"ShopField", "Name", saleDocument.getHeader().shop.getName());
            addAttributeNode(document, element,"ShopField", "TradeName", saleDocument.getHeader().shop.getTradeName());
            addAttributeNode(document, element,"ShopField", "FiscalName", saleDocument.getHeader().shop.getTradeName());
            addAttributeNode(document, element,"ShopField", "CorrectTradeName", saleDocument.getHeader().shop.getName());
            addAttributeNode(document, element,"ShopField", "Address", saleDocument.getHeader().shop.getAddress());

            addAttributeNode(document, element,"ShopField", "PostalCode", saleDocument.getHeader().shop.getPostalCode());
            addAttributeNode(document, element,"ShopField", "City", saleDocument.getHeader().shop.getCity());
            addAttributeNode(document, element,"ShopField", "State", saleDocument.getHeader().shop.getState());
            addAttributeNode(document, element,"ShopField", "Phone", saleDocument.getHeader().shop.getPhone());
            addAttributeNode(document, element,"ShopField", "Email", saleDocument.getHeader().shop.getEmail());

            addAttributeNode(document, element,"ShopField", "RegionId", String.valueOf(saleDocument.getHeader().shop.regionId));

            //region default price list info
            addAttributeNode(document, element,"ShopField", "DefaultPriceListId", String.valueOf(saleDocument.getHeader().shop.getDefaultPriceListId()));

            // Price list and currency names appear only when those lookups return an entity.
            PriceList defPriceList = XMLBuilder.INSTANCE.daoPrices.getPriceList(saleDocument.getHeader().shop.getDefaultPriceListId());
            if(defPriceList != null)
                addAttributeNode(document, element,"ShopField", "DefaultPriceListName", defPriceList.getName());

            //endregion

            //region default currency info
            addAttributeNode(document, element,"ShopField", "MainCurrencyId", String.valueOf(saleDocument.getHeader().shop.getMainCurrencyId()));

            Currency mainCurrency = XMLBuilder.INSTANCE.daoCurrency.getCurrency(saleDocument.getHeader().shop.getMainCurrencyId());
            if(mainCurrency != null)
                addAttributeNode(document, element,"ShopField", "MainCurrencyName", mainCurrency.getName());
            //endregion

            addAttributeNode(document, element,"ShopField", "LanguageIsoCode", saleDocument.getHeader().shop.getLanguageIsoCode());
            addAttributeNode(document, element,"ShopField", "CountryIsoCode", saleDocument.getHeader().shop.getCountryIsoCode());
            addAttributeNode(document, element,"ShopField", "Web", saleDocument.getHeader().shop.getWeb());

            List<Object> list = new ArrayList<Object>();
            // Custom fields keyed by the loaded shop's id.
            list.add(saleDocument.getHeader().shop.shopId);
            addDynamicAttributeNodes(document, element, "CustomShop", "ShopFiscal_" + shopId, list);
        }

    }

    /**
     * Serializes a seller under a Seller root with Field elements; null address, postal code,
     * city, state and phone become empty strings, while fiscal id, names and email are passed as
     * returned. Any error returns an empty string.
     */
    public static String getXMLFromSeller(Seller seller) {


        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();

            Element element = (Element)document.appendChild(document.createElement("Seller"));
            addAttributeNode(document, element,"Field", "SellerId", String.valueOf(seller.sellerId));
            addAttributeNode(document, element,"Field", "FiscalId", seller.fiscalId);
            addAttributeNode(document, element,"Field", "Name", seller.getName());
            addAttributeNode(document, element,"Field", "GivenName1", seller.getGivenName1());
            addAttributeNode(document, element,"Field", "Address", seller.address == null ? "" : seller.address);
            addAttributeNode(document, element,"Field", "PostalCode", seller.postalCode == null ? "" : seller.postalCode);
            addAttributeNode(document, element,"Field", "City", seller.city == null ? "" : seller.city);
            addAttributeNode(document, element,"Field", "State", seller.state == null ? "" : seller.state);
            addAttributeNode(document, element,"Field", "Phone", seller.phone == null ? "" : seller.phone);
            addAttributeNode(document, element,"Field", "Email", seller.getEmail());

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            DOMSource domSource = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();

            StreamResult streamResult = new StreamResult(stringWriter);
            transformer.transform(domSource, streamResult);

            stringWriter.flush();

            return stringWriter.toString();
        }
        catch (Exception ex) {

        }
        return "";
    }

    /**
     * Builds a Customer from Field elements and saves the CustomCustomerFields block into
     * Con__CustomerFiscal_<shopId>, with persist overriding key values by name. Unparsable numbers
     * fall back per field: Gender to -1, BillRegimeId and FiscalIdDocType to 0, the rest stay
     * unset. BirthDate is year-month-day and Phone2 goes to the mobile phone. Any other error
     * returns null.
     */
    public static Customer getCustomerFromXML(String xml, int shopId, List<DynamicTableKeyValue> persist) {
        try {
            Customer customer = new Customer();
            DocumentBuilder db= createDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Field");
            for(int i =0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element)node;

                    String key = element.getAttribute("Key");
                    String fieldValue = element.getTextContent();
                    switch (key) {
                        case "FiscalId":
                            customer.setFiscalId(fieldValue);
                            break;
                        case "Name":
                            customer.setName(fieldValue);
                            break;
                        case "Phone":
                            customer.setPhone(fieldValue);
                            break;
                        case "Address":
                            customer.setAddress(fieldValue);
                            break;
                        case "PostalCode":
                            customer.setPostalCode(fieldValue);
                            break;
                        case "City":
                            customer.setCity(fieldValue);
                            break;
                        case "State":
                            customer.setState(fieldValue);
                            break;
                        case "Email":
                            customer.setEmail(fieldValue);
                            break;
                        case "Phone2":
                            customer.setMobilePhone(fieldValue);
                            break;
                        case "TaxExemption":
                            try {
                                // Double.parseDouble needs a dot separator, so "12,5" is dropped
                                // and the exemption left unset.
                                customer.setTaxExemption(BigDecimal.valueOf(Double.parseDouble(fieldValue)));
                            } catch (Exception ex) { }
                            break;
                        case "Country":
                            customer.setCountryName(fieldValue);
                            break;
                        case "GenerateInvoice":
                            try {
                                customer.invoice = Boolean.parseBoolean(fieldValue);
                            } catch (Exception ex) { }
                            break;
                        case "GenerateElectronicInvoice":
                            try {
                                customer.electronicInvoice = Boolean.parseBoolean(fieldValue);
                            } catch (Exception ex) { }
                            break;
                        case "ContactType":
                            try {
                                customer.contactTypeId = Integer.parseInt(fieldValue);
                            } catch (Exception ex) { }
                            break;
                        case "Gender":
                            try {
                                customer.gender = Integer.parseInt(fieldValue);
                            } catch (Exception ex) {
                                customer.gender = -1;
                            }
                            break;
                        case "BirthDate":
                            try {
                                // A new year-month-day formatter per value; an unparsable date
                                // leaves the birth date unset.
                                customer.setBirthDate(new SimpleDateFormat("yyyy-MM-dd").parse(fieldValue));
                            } catch (Exception ex) { }
                            break;
                        case "BillRegimeId":
                            try {
                                customer.billRegimeId = Integer.parseInt(fieldValue);
                            } catch (Exception ex) {
                                customer.billRegimeId = 0;
                            }
                            break;
                        case "FiscalIdDocType":
                            try {
                                customer.setFiscalIdDocumentType(Integer.parseInt(fieldValue));
                            } catch (Exception ex) {
                                customer.setFiscalIdDocumentType(0);
                            }
                            break;
                    }
                }

            }
            // Custom fields are saved only after every plain field is read, so a failed save still
            // loses the whole customer.
            saveDynamicTable("Con__CustomerFiscal_" + shopId, doc.getElementsByTagName("CustomCustomerFields"), null, persist);
            return customer;
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Builds a LoyaltyCard from Field elements plus the PromoCodes entries. LoyaltyCardId is
     * stored as the card alias, IsValid is true only for the exact lowercase "true", and amounts
     * go through DecimalUtils. A non-numeric integer field aborts the parse and returns null.
     */
    public static LoyaltyCard getLoyaltyCardFromXML(String xml) {
        try {
            LoyaltyCard card = new LoyaltyCard();
            String key;
            String value;
            DocumentBuilder db= createDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Field");
            boolean isValid;
            for(int i =0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    key = element.getAttribute("Key");
                    value = element.getTextContent();
                    switch (key) {
                        case "LoyaltyCardId":
                            card.setAlias(value);
                            break;
                        case "CustomerId":
                            card.setCustomerId(Integer.parseInt(value));
                            break;
                        case "CustomerName":
                            card.setCustomerName(value);
                            break;
                        case "CardType":
                            card.setLoyaltyCardTypeId(Integer.parseInt(value));
                            break;
                        case "CardTypeName":
                            card.setLoyaltyCardTypeName(value);
                            break;
                        case "PriceListId":
                            card.setPriceListId(Integer.parseInt(value));
                            break;
                        case "PriceListName":
                            card.setPriceListName(value);
                            break;
                        case "CaducityDate":
                            // CaducityDate is parsed by DateUtils.getDateFromYYYYDDMM and stored
                            // as the expiration date.
                            Date expirationDate = DateUtils.getDateFromYYYYDDMM(value);
                            card.setExpirationDate(expirationDate);
                            break;
                        case "PaymentMeanId":
                            card.setPaymentMeanId(Integer.parseInt(value));
                            break;
                        case "PaymentMeanName":
                            card.setPaymentMeanName(value);
                            break;
                        case "DiscountPercentage":
                            BigDecimal discountPercentage = DecimalUtils.getBigDecimalFromString(value);
                            // The percentage is kept as a double on the card.
                            card.setDiscountPercentage(discountPercentage.doubleValue());
                            break;
                        case "IsValid":
                            isValid = value != null && value.equals("true");
                            card.setIsValid(isValid);
                            break;
                        case "BalanceAmount":
                            card.setBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "AmountToAddToBalance":
                            card.setAmountToAddToBalance(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "Points":
                            card.setPoints(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "BlockToPrint":
                            card.setBlockToPrint(value);
                            break;
                        case "HospitalityPromotionType":
                            card.setHospitalityPromotionType(Integer.parseInt(value));
                            break;
                        case "HospitalityPromotionId":
                            card.setHospitalityPromotionId(Integer.parseInt(value));
                            break;
                        case "HospitalityDiscountAmount":
                            card.setHospitalityDiscountAmount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityDiscountReasonId":
                            card.setHospitalityDiscountReasonId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductId":
                            card.setHospitalityProductId(Integer.parseInt(value));
                            break;
                        case "HospitalityProductDiscount":
                            card.setHospitalityProductDiscount(DecimalUtils.getBigDecimalFromString(value));
                            break;
                        case "HospitalityProductName":
                            card.setHospitalityProductName(value);
                            break;
                        case "Collective":
                            card.setCollective(value);
                            break;
                    }
                }
            }

            // PromoCodes elements are searched across the whole document.
            card.setPromoCodes(getPromoCodes(doc.getElementsByTagName("PromoCodes")));

            return card;
        }
        catch (Exception ex) {}


        return null;
    }

    /**
     * Collects promo codes from the element children of each PromoCodes element, taking promoCode
     * from the child keyed Value. A null or empty node list gives an empty list, and any exception
     * gives an empty list instead of a partial one.
     */
    public static List<LoyaltyCardPromoCode> getPromoCodes(NodeList nodeList) {
        List<LoyaltyCardPromoCode> list = new ArrayList<>();
        if(nodeList != null && nodeList.getLength() > 0) {
            try {
                for(int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if(node.getNodeType() == Node.ELEMENT_NODE) {
                        LoyaltyCardPromoCode cardPromoCode = new LoyaltyCardPromoCode();
                        for(int j = 0; j < node.getChildNodes().getLength(); j++) {
                            Node children = node.getChildNodes().item(j);
                            if(children.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element)children;
                                String key = element.getAttribute("Key");
                                String value = element.getTextContent();
                                if(key.equals("Value"))
                                    cardPromoCode.promoCode = value;

                                list.add(cardPromoCode);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                return new ArrayList<>();
            }
        }

        return list;
    }

    /**
     * Parses the reply only to save its custom fields with shopId as the table suffix; the result
     * object is discarded and errors are printed.
     */
    public static void getPaymentMeanResultFromXML(String xml, int shopId) {
        try {
            DocumentBuilder db= createDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            doc.getDocumentElement().normalize();
            saveDynamicFieldsFromXML(doc, shopId, new FiscalPrinterSaleResult());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a DOM builder with external general and parameter entities and external DTD loading
     * turned off where supported, secure processing turned on when possible, and an entity
     * resolver that answers every external entity with empty input. Unsupported features are
     * skipped silently, so a builder is always returned unless creating it fails.
     */
    private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        String[] disabledFeatures = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : disabledFeatures) {
            try {
                dbf.setFeature(feature, false);
            } catch (Exception ex) { }
        }
        try {
            dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (Exception ex) { }
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Empty input for every lookup means an external DTD reference parses as if the
                // DTD were empty.
                return new InputSource(new StringReader(""));
            }
        });
        return db;
    }


    /**
     * Parses a string into a DOM with external entities and external DTD loading disabled where
     * supported; unlike createDocumentBuilder it installs no entity resolver. Parse errors reach
     * the caller.
     */
    private static Document parseXML(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Ignores parsers that reject the feature, so the caller continues with the parser's defaults.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    /**
     * Parses a document API reply into header, lines, new and removed lines, promotions, coupons,
     * HiOffice coupons, customer with addresses and taxes, and the DocumentReceipt text, then
     * saves custom fields with counter as the table suffix. Customer custom-field tables collected
     * while saving are attached to the customer. Sub-parsers return null on their own errors; a
     * top-level error returns null.
     */
    public static DocumentAPIDocumentResult getDocumentResultFromXML(String xml, int counter) {
        try {
            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();

            Document doc = parseXML(xml);

            // normalize text representation
            doc.getDocumentElement().normalize();

            NodeList node;

            //header
            node = doc.getElementsByTagName("Header");
            documentResult.header = getDocumentResultHeader(node);

            //lines
            node = doc.getElementsByTagName("Line");
            documentResult.lines = getDocumentResultLines(node);

            //new lines
            node = doc.getElementsByTagName("NewLine");
            documentResult.newLines = getDocumentResultLines(node);

            //remove lines
            node = doc.getElementsByTagName("RemoveLine");
            documentResult.removeLines = getDocumentResultLines(node);

            //promotions
            node = doc.getElementsByTagName("Promotion");
            documentResult.promotions = getDocumentResultPromotions(node);

            //Coupons
            node = doc.getElementsByTagName("Coupon");
            documentResult.coupons = getDocumentResultCoupons(node);

            //HiOffice coupons
            node = doc.getElementsByTagName("HiOfficeCoupon");
            documentResult.hiofficeCoupons = getDocumentResultHiofficeCoupons(node);

            //Customer
            node = doc.getElementsByTagName("Customer");
            documentResult.customer = getDocumentResultCustomer(node);

            if (documentResult.customer != null)
            {
                //addresses
                node = doc.getElementsByTagName("Address");
                documentResult.customer.addresses = getDocumentResultAdresses(node);

                //customerTaxes
                node = doc.getElementsByTagName("CustomerTax");
                documentResult.customer.taxes = getDocumentResultTaxes(node);
            }

            // The receipt is cut from the raw string, so markup inside DocumentReceipt is kept as
            // text.
            documentResult.receipt = getDocumentResultReceipt(xml, false);

            //Dynamic fields
            FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();
            saveDynamicFieldsFromXML(doc, counter, fiscalPrinterSaleResult);
            // customerFiscal gets entries only when a customer row was saved.
            if (fiscalPrinterSaleResult.customerFiscal != null && !fiscalPrinterSaleResult.customerFiscal.isEmpty()) {
                documentResult.customer.customerFiscal = fiscalPrinterSaleResult.customerFiscal;
            }

            return documentResult;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses only NewLine elements and fills every other section with empty objects so callers can
     * read them without null checks; custom fields are still saved with counter as the suffix. Any
     * error returns null.
     */
    public static DocumentAPIDocumentResult getNewLinesResultFromXML(String xml, int counter) {
        try {
            DocumentAPIDocumentResult documentResult = new DocumentAPIDocumentResult();

            Document doc = parseXML(xml);

            // normalize text representation
            doc.getDocumentElement().normalize();

            NodeList node;

            //new lines
            node = doc.getElementsByTagName("NewLine");
            documentResult.newLines = getDocumentResultLines(node);

            documentResult.header = new DocumentAPIDocumentResult.DocumentResultHeader();
            documentResult.lines = new ArrayList<>();
            documentResult.removeLines = new ArrayList<>();
            documentResult.promotions = new ArrayList<>();
            documentResult.coupons = new ArrayList<>();
            documentResult.hiofficeCoupons = new ArrayList<>();
            documentResult.customer = new DocumentAPIDocumentResult.DocumentResultCustomer();
            documentResult.receipt = new DocumentAPIDocumentResult.DocumentResultReceipt();

            //Dynamic fields
            FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();
            saveDynamicFieldsFromXML(doc, counter, fiscalPrinterSaleResult);

            return documentResult;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Order mode: the whole input is returned as the receipt text without being parsed.
     */
    public static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentReceiptFromXML(String xml) {
        try {
            return getDocumentResultReceipt(xml, true);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads every Header element's direct children by Key into one header, later headers
     * overwriting earlier values. Empty BlockToPrint and DocumentAPIPromoData become null.
     * Integer.valueOf fails on empty or non-numeric ids, and any failure returns null for the
     * whole header.
     */
    private static DocumentAPIDocumentResult.DocumentResultHeader getDocumentResultHeader(NodeList nodeList) {
        try {
            DocumentAPIDocumentResult.DocumentResultHeader documentResultHeader = new DocumentAPIDocumentResult.DocumentResultHeader();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        switch (key) {
                            case "CustomerId":
                                documentResultHeader.customerId = Integer.valueOf(value);
                                break;
                            case "PriceListId":
                                documentResultHeader.priceListId = Integer.valueOf(value);
                                break;
                            case "DiscountReasonId":
                                documentResultHeader.discountReasonId = Integer.valueOf(value);
                                break;
                            case "DiscountPercentage":
                                documentResultHeader.discountPercentage = DecimalUtils.getDoubleValue(value);
                                break;
                            case "DiscountAmount":
                                documentResultHeader.discountByAmount = DecimalUtils.getDoubleValue(value);
                                break;
                            case "FixedPaymentMeanId":
                                documentResultHeader.fixedPaymentMeanId = Integer.valueOf(value);
                                break;
                            case "FixedPaymentMeanAmount":
                                documentResultHeader.fixedPaymentMeanAmount = DecimalUtils.getDoubleValue(value);
                                break;
                            case "BlockToPrint":
                                if (value == null || value.isEmpty())
                                    documentResultHeader.blockToPrint = null;
                                else
                                    documentResultHeader.blockToPrint = value;
                                break;
                            case "DocumentAPIPromoData":
                                if (value == null || value.isEmpty())
                                    documentResultHeader.documentAPIPromoData = null;
                                else
                                    documentResultHeader.documentAPIPromoData = value;
                                break;
                            case "ServiceNumber":
                                documentResultHeader.serviceNumber = Integer.valueOf(value);
                                break;
                            case "ChannelId":
                                documentResultHeader.channelId = Integer.valueOf(value);
                                break;
                            case "ChannelName":
                                documentResultHeader.channelName = value;
                                break;
                            case "Alias":
                                documentResultHeader.alias = value;
                                break;
                            case "LoyaltyCardNumber":
                                documentResultHeader.loyaltyCardNumber = value;
                                break;
                        }
                    }
                }
            }


            return documentResultHeader;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds one line per element from its direct children, matched by Key for scalar values and
     * by tag name for LineSerialNumbers, Modifiers and ChargeDiscounts. Modifiers are parsed
     * recursively and given the containing line's modifierLevel plus one. Any parse failure
     * returns null for the whole list.
     */
    private static List<DocumentResultLine> getDocumentResultLines(NodeList nodeList) {
        try {
            List<DocumentResultLine> lines = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentResultLine line = new DocumentResultLine();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("LineId")) {
                            line.lineId = UUID.fromString(value);
                        } else if (key.equals("Barcode")) {
                            line.barcode = value;
                        } else if (key.equals("ProductSizeId")) {
                            line.productSizeId = Integer.parseInt(value);
                        } else if (key.equals("Units")) {
                            line.units = DecimalUtils.getDoubleValue(value);
                        } else if (key.equals("Price")) {
                            line.price = DecimalUtils.getDoubleValue(value);
                        } else if (key.equals("Discount")) {
                            line.discount = DecimalUtils.getDoubleValue(value);
                        } else if (key.equals("Description")) {
                            line.description = value;
                        } else if (key.equals("TaxPercentage")) {
                            line.taxPercentage = DecimalUtils.getDoubleValue(value);
                        } else if (key.equals("Promotions")) {
                            NodeList innnerNode = eElement.getElementsByTagName("LinePromotion");
                            line.promotions = getDocumentResultLinePromotions(innnerNode);
                        } else if (eElement.getTagName().equals("LineSerialNumbers")) {
                            NodeList innnerNode = eElement.getElementsByTagName("LineSerialNumber");
                            line.serialNumbers = getDocumentResultLineSerialNumbers(innnerNode);
                        } else if (key.equals("IsComment") && !value.isEmpty()) {
                            line.isComment = Boolean.parseBoolean(value);
                        } else if (key.equals("PortionId") && !value.isEmpty()) {
                            line.portionId = Integer.parseInt(value);
                        } else if (key.equals("ExternalSellerId") && !value.isEmpty()) {
                            line.sellerId = Integer.parseInt(value);
                        } else if (key.equals("MenuOrderNumber") && !value.isEmpty()) {
                            line.menuOrderNumber = Integer.parseInt(value);
                        } else if (eElement.getTagName().equals("Modifiers")) {
                            NodeList innnerNode = eElement.getElementsByTagName("Modifier");
                            line.modifiers = getDocumentResultLines(innnerNode);
                            if (line.modifiers != null) {
                                for (DocumentResultLine modifierLine : line.modifiers) {
                                    modifierLine.modifierLevel = line.modifierLevel + 1;
                                }
                            }
                        } else if (eElement.getTagName().equals("ChargeDiscounts")) {
                            NodeList innnerNode = eElement.getElementsByTagName("ChargeDiscount");
                            line.chargeDiscounts = getDocumentResultLineChargeDiscount(innnerNode);
                        }
                    }

                    lines.add(line);
                }
            }

            return lines;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads only the SerialNumber key of each serial-number element; other keys are ignored.
     */
    private static List<DocumentResultLine.DocumentResultLineSerialNumber> getDocumentResultLineSerialNumbers(NodeList nodeList) {
        try {
            List<DocumentResultLine.DocumentResultLineSerialNumber> SerialNumberList = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentResultLine.DocumentResultLineSerialNumber SerialNumberLine = new DocumentResultLine.DocumentResultLineSerialNumber();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("SerialNumber")) {
                            SerialNumberLine.serialNumber = value;
                        }
                    }

                    SerialNumberList.add(SerialNumberLine);
                }
            }

            return SerialNumberList;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * One address per Address element; each key is checked on its own and all values are kept as
     * strings. Any failure returns null.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultAddress> getDocumentResultAdresses(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultAddress> addresses = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentAPIDocumentResult.DocumentResultAddress address = new DocumentAPIDocumentResult.DocumentResultAddress();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("Address")) {
                            address.address = value;
                        }
                        if (key.equals("ExternalAddressId")) {
                            address.externalAddressId = value;
                        }
                        if (key.equals("City")) {
                            address.city = value;
                        }
                        if (key.equals("CountryId")) {
                            address.countryId = value;
                        }
                        if (key.equals("Door")) {
                            address.door = value;
                        }
                        if (key.equals("Floor")) {
                            address.floor = value;
                        }
                        if (key.equals("Latitude")) {
                            address.latitude = value;
                        }
                        if (key.equals("Longitude")) {
                            address.longitude = value;
                        }
                        if (key.equals("Number")) {
                            address.number = value;
                        }
                        if (key.equals("Observations")) {
                            address.observations = value;
                        }
                        if (key.equals("Position")) {
                            address.position = value;
                        }
                        if (key.equals("PostalCode")) {
                            address.postalCode = value;
                        }
                        if (key.equals("StairCase")) {
                            address.stairCase = value;
                        }
                        if (key.equals("State")) {
                            address.state = value;
                        }
                        if (key.equals("CountryIso2")) {
                            address.countryIso2 = value;
                        }
                        if (key.equals("ContactName")) {
                            address.contactName = value;
                        }
                        if (key.equals("ContactPhone")) {
                            address.contactPhone = value;
                        }
                        if (key.equals("Email")) {
                            address.email = value;
                        }
                        if (key.equals("ContactFamilyName")) {
                            address.contactFamilyName = value;
                        }
                    }

                    addresses.add(address);
                }
            }

            return addresses;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * One tax per CustomerTax element with every value kept as a string, so no number parsing
     * happens here.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultTax> getDocumentResultTaxes(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultTax> taxes = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentAPIDocumentResult.DocumentResultTax tax = new DocumentAPIDocumentResult.DocumentResultTax();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("RegionId")) {
                            tax.regionId = value;
                        }
                        if (key.equals("Type")) {
                            tax.type = value;
                        }
                        if (key.equals("Position")) {
                            tax.position = value;
                        }
                        if (key.equals("TaxId")) {
                            tax.taxId = value;
                        }
                        if (key.equals("IsAccumulated")) {
                            tax.isAccumulated = value;
                        }
                    }

                    taxes.add(tax);
                }
            }

            return taxes;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Line promotions; amounts use Double.parseDouble, which needs a dot separator, and any
     * failure returns null for the list.
     */
    private static List<DocumentResultLine.DocumentResultLinePromotion> getDocumentResultLinePromotions(NodeList nodeList) {
        try {
            List<DocumentResultLine.DocumentResultLinePromotion> promotions = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentResultLine.DocumentResultLinePromotion promotion = new DocumentResultLine.DocumentResultLinePromotion();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        switch (key) {
                            case "PromotionId":
                                promotion.promotionId = Integer.parseInt(value);
                                break;
                            case "TextToPrint":
                                promotion.textToPrint = value;
                                break;
                            case "Amount":
                                promotion.amount = Double.parseDouble(value);
                                break;
                            case "AmountWithTaxes":
                                promotion.amountWithTaxes = Double.parseDouble(value);
                                break;
                            case "Discount":
                                promotion.discount = Double.parseDouble(value);
                                break;
                            case "DiscountAmount":
                                promotion.discountAmount = Double.parseDouble(value);
                                break;
                            case "DiscountAmountWithTaxes":
                                promotion.discountAmountWithTaxes = Double.parseDouble(value);
                                break;
                        }
                    }

                    promotions.add(promotion);
                }
            }

            return promotions;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Document-level promotions with id, text and amounts; any parse failure returns null for the
     * list.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultPromotion> getDocumentResultPromotions(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultPromotion> promotions = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentAPIDocumentResult.DocumentResultPromotion promotion = new DocumentAPIDocumentResult.DocumentResultPromotion();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        switch (key) {
                            case "PromotionId":
                                promotion.promotionId = Integer.parseInt(value);
                                break;
                            case "TextToPrint":
                                promotion.textToPrint = value;
                                break;
                            case "Amount":
                                promotion.amount = Double.parseDouble(value);
                                break;
                            case "AmountWithTaxes":
                                promotion.amountWithTaxes = Double.parseDouble(value);
                                break;
                        }
                    }

                    promotions.add(promotion);
                }
            }

            return promotions;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Coupons with EndDate parsed as year-month-day and EanCode kept as the text's bytes in the
     * platform default charset; empty EndDate, EanCode and Used values are skipped. Id must be a
     * long.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultCoupon> getDocumentResultCoupons(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultCoupon> coupons = new ArrayList<>();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    DocumentAPIDocumentResult.DocumentResultCoupon coupon = new DocumentAPIDocumentResult.DocumentResultCoupon();

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("Ean")) {
                            coupon.ean = value;
                        } else if (key.equals("Id")) {
                            coupon.id = Long.parseLong(value);
                        } else if (key.equals("TextToPrint")) {
                            coupon.textToPrint = value;
                        } else if (key.equals("EndDate") && !value.isEmpty()) {
                            coupon.endDate = simpleDateFormat.parse(value);
                        } else if (key.equals("Observations1")) {
                            coupon.observations1 = value;
                        } else if (key.equals("Observations2")) {
                            coupon.observations2 = value;
                        } else if (key.equals("Observations3")) {
                            coupon.observations3 = value;
                        } else if (key.equals("EanCode") && !value.isEmpty()) {
                            coupon.eanCode = value.getBytes();
                        } else if (key.equals("Used") && !value.isEmpty()) {
                            coupon.used = Boolean.parseBoolean(value);
                        }
                    }

                    coupons.add(coupon);
                }
            }

            return coupons;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Collects coupons from the children of each HiOfficeCoupon element; only children keyed
     * PromotionCode with non-empty text yield a coupon.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getDocumentResultHiofficeCoupons(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> coupons = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon = new DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon();

                        Node n = node.getChildNodes().item(j);

                        if (n.getNodeType() != Node.ELEMENT_NODE)
                            continue;
                        Element eElement = (Element) n;
                        String key = eElement.getAttribute("Key");
                        String value = eElement.getTextContent();

                        if (key.equals("PromotionCode")) {
                            coupon.promotionCode = value;
                        }

                        if (coupon.promotionCode != null && !coupon.promotionCode.isEmpty()) {
                            coupons.add(coupon);
                        }
                    }
                }
            }

            return coupons;
        } catch (Exception ex) {
            return null;
        }
    }

	/**
	 * DOM factory with external entities and external DTD loading turned off where supported and
	 * entity references left unexpanded; used by the tax-free and customer-result parsers.
	 */
	private static DocumentBuilderFactory newParserFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (ParserConfigurationException ignored) {
			}
		}
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Merges the keyed children of every Customer element into one customer, later values
	 * overwriting earlier ones; with no Customer element an empty customer is still returned. A
	 * non-numeric CustomerTypeId returns null.
	 */
	private static DocumentAPIDocumentResult.DocumentResultCustomer getDocumentResultCustomer(NodeList list) {
		DocumentAPIDocumentResult.DocumentResultCustomer customer;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;
		String key;
		String value;

		try {
			customer = new DocumentAPIDocumentResult.DocumentResultCustomer();
			for(int i = 0; i < list.getLength(); i++) {
				node = list.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							switch (key) {
								case "CustomerName":
									customer.name = value;
									break;
								case "CustomerTypeId":
									customer.contactTypeId = Integer.valueOf(value);
									break;
								case "CustomerPhone":
									customer.phone = value;
									break;
								case "CustomerFiscalId":
									customer.fiscalId = value;
									break;
								case "CustomerAddress":
									customer.address = value;
									break;
								case "CustomerPostalCode":
									customer.postalCode = value;
									break;
								case "CustomerCity":
									customer.city = value;
									break;
								case "CustomerState":
									customer.state = value;
									break;
								case "CustomerEmail":
									customer.eMail = value;
									break;
								case "CustomerExternalId":
									customer.externalId = value;
									break;
								case "CustomerCountryIso2":
									customer.countryIso2 = value;
									break;
								case "GenerateInvoice":
									customer.generateInvoice = Boolean.parseBoolean(value);
									break;
								case "GenerateElectronicInvoice":
									customer.generateElectronicInvoice = Boolean.parseBoolean(value);
									break;
								case "CustomerFiscalIdDocType":
									customer.customerFiscalIdDocType = value;
									break;
								case "SendDocumentByEmail":
									customer.sendDocumentByEmail = Boolean.parseBoolean(value);
									break;
								case "GivenName1":
									customer.givenName1 = value;
									break;
								case "GivenName2":
									customer.givenName2 = value;
									break;
								case "GivenSurname1":
									customer.givenSurname1 = value;
									break;
								case "GivenSurname2":
									customer.givenSurname2 = value;
									break;
							}
						}
					}
				}
			}
			return customer;
		} catch(Exception ex) {
			return null;
		}
	}

	/**
	 * In order mode the whole XML is the receipt; otherwise the raw text between the first
	 * DocumentReceipt tags is taken, and without both tags documentReceipt stays unset.
	 */
	private static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentResultReceipt(String xml, boolean isOrder) {
		DocumentAPIDocumentResult.DocumentResultReceipt receipt;
		int inIndex;
		int outIndex;

		try {
			receipt = new DocumentAPIDocumentResult.DocumentResultReceipt();

			if (isOrder) {
				receipt.documentReceipt = xml;
			} else {
				if (xml.contains("<DocumentReceipt>") && xml.contains("</DocumentReceipt>")) {
					inIndex = xml.indexOf("<DocumentReceipt>") + "<DocumentReceipt>".length();
					outIndex = xml.indexOf("</DocumentReceipt>", inIndex);
					receipt.documentReceipt = xml.substring(inIndex, outIndex);
				}
			}

			return receipt;
		} catch(Exception ex) {
			return null;
		}
	}

	/**
	 * Parses a tax-free reply: Line and NewLine elements anywhere become line lists, and the
	 * root's direct children give TaxFreeNumber, TaxFreeData and the raw TaxFreeReceipt text. Any
	 * error returns null.
	 */
	public static TaxFreeResult getTaxFreeResultFromXML(String xml){
		TaxFreeResult result = new TaxFreeResult();
		Document dom;
		Element rootElement;
		Node rootNode;
		Node childNode;
		Element childElement;
		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			result.lines = getDocumentResultLines(dom.getElementsByTagName("Line"));
			result.newLines = getDocumentResultLines(dom.getElementsByTagName("NewLine"));

			rootElement = dom.getDocumentElement();
			rootNode = rootElement;

			for(int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
				childNode = rootNode.getChildNodes().item(i);
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					childElement = (Element) childNode;
					key = childElement.getAttribute("Key");
					value = childElement.getTextContent();

					if (key.equals("TaxFreeNumber")) {
						result.taxFreeNumber = value;
					}else if(key.equals("TaxFreeData")) {
						result.setTaxFreeData(value);
					}else if (xml.contains("<TaxFreeReceipt>") && xml.contains("</TaxFreeReceipt>")) {
						int inIndex = xml.indexOf("<TaxFreeReceipt>") + "<TaxFreeReceipt>".length();
						int outIndex = xml.indexOf("</TaxFreeReceipt>", inIndex);
						result.setTaxFreeReceipt(xml.substring(inIndex, outIndex));
					}
				}
			}
			return result;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * One category per TaxFreeCategory element; a non-numeric CategoryId falls back to 0 through
	 * DecimalUtils.stringToInt. Any other error returns null.
	 */
	public static TaxFreeCategoryResultList getTaxFreeCategoryResultFromXML(String xml){
		TaxFreeCategoryResultList resultList = new TaxFreeCategoryResultList();
		Document dom;
		TaxFreeCategoryResult result;
		NodeList nodes;
		Node node;
		Node attributeNode;
		Element attributeElement;
		NodeList attributes;
		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			nodes = dom.getElementsByTagName("TaxFreeCategory");

			for(int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					result = new TaxFreeCategoryResult();
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							if (key.equals("CategoryId")) {
								result.categoryId = DecimalUtils.stringToInt(value, 0);
							}else if(key.equals("CategoryName")) {
								result.setCategoryName(value);
							}
						}
					}
					resultList.add(result);
				}
			}
			return resultList;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Merges the keyed children of all CustomerResult elements into one result using
	 * lowercase-first key names; unknown keys are ignored. Any non-numeric integer field returns
	 * null for the whole result.
	 */
	public static DocumentAPICustomerResult getCustomerResultFromXML(String xml) {
		DocumentAPICustomerResult result = new DocumentAPICustomerResult();
		Document dom;
		NodeList nodes;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;

		String key;
		String value;

		try {
			dom = newParserFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			dom.getDocumentElement().normalize();

			nodes = dom.getElementsByTagName("CustomerResult");
			for(int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							switch (key) {
								case "customerId":
									result.customerId = Integer.parseInt(value);
									break;
								case "customerName":
									result.customerName = value;
									break;
								case "contactTypeId":
									result.contactTypeId = Integer.parseInt(value);
									break;
								case "gender":
									result.gender = Integer.parseInt(value);
									break;
								case "fiscalDocumentType":
									result.fiscalDocumentType = Integer.parseInt(value);
									break;
								case "fiscalId":
									result.fiscalId = value;
									break;
								case "address":
									result.address = value;
									break;
								case "roadNumber":
									result.roadNumber = value;
									break;
								case "block":
									result.block = value;
									break;
								case "stairCase":
									result.stairCase = value;
									break;
								case "floor":
									result.floor = value;
									break;
								case "door":
									result.door = value;
									break;
								case "city":
									result.city = value;
									break;
								case "state":
									result.state = value;
									break;
								case "email":
									result.email = value;
									break;
								case "sendDocumentByEmail":
									result.sendDocumentByEmail = Boolean.parseBoolean(value);
									break;
								case "sendServiceConfirmation":
									result.sendServiceConfirmation = Integer.parseInt(value);
									break;
								case "postalCode":
									result.postalCode = value;
									break;
								case "phone":
									result.phone = value;
									break;
								case "isInvoice":
									result.isInvoice = Boolean.parseBoolean(value);
									break;
								case "electronicInvoice":
									result.electronicInvoice = Boolean.parseBoolean(value);
									break;
								case "billWithoutTaxes":
									result.billWithoutTaxes = Boolean.parseBoolean(value);
									break;
								case "discountReasonId":
									result.discountReasonId = Integer.parseInt(value);
									break;
								case "observations":
									result.observations = value;
									break;
								case "priceListId":
									result.priceListId = Integer.parseInt(value);
									break;
								case "taxExemption":
									result.taxExemption = value;
									break;
								case "hndNumOCExenta":
									result.hndNumOCExenta = value;
									break;
								case "hndNumRegExonerado":
									result.hndNumRegExonerado = value;
									break;
								case "hndNumRegSAG":
									result.hndNumRegSAG = value;
									break;
								case "billRegimeId":
									result.billRegimeId = Integer.parseInt(value);
									break;
								case "exemptTaxId":
									result.exemptTaxId = Integer.parseInt(value);
									break;
								case "countryId":
									result.countryId = value;
									break;
								case "countryName":
									result.countryName = value;
									break;
								case "countryCode":
									result.countryCode = Integer.parseInt(value);
									break;
								case "stateId":
									result.stateId = value;
									break;
								case "cityId":
									result.cityId = value;
									break;
								case "responsabilitiesId":
									result.responsabilitiesId = value;
									break;
								case "applyLinkedTax":
									result.applyLinkedTax = Boolean.parseBoolean(value);
									break;
								case "externalCustomerId":
									result.externalCustomerId = value;
									break;
								case "countryIso2":
									result.countryIso2 = value;
									break;
							}
						}
					}
				}
			}
			return result;
		} catch(Exception ex) {
			return null;
		}
	}

	/**
	 * One charge or discount per ChargeDiscount element with name, value, size, type, tax method,
	 * amount method and tax percentage; any parse failure returns null for the list.
	 */
	private static List<DocumentResultLine.DocumentResultLineChargeDiscount> getDocumentResultLineChargeDiscount(NodeList list) {
		List<DocumentResultLine.DocumentResultLineChargeDiscount> ChargeDiscounts;
		Node node;
		NodeList attributes;
		Node attributeNode;
		Element attributeElement;
		DocumentResultLine.DocumentResultLineChargeDiscount chargeDiscount;
		String key;
		String value;

		try {
			ChargeDiscounts = new ArrayList<>();
			for(int i = 0; i < list.getLength(); i++) {
				node = list.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					chargeDiscount = new DocumentResultLine.DocumentResultLineChargeDiscount();
					attributes = node.getChildNodes();
					for (int j = 0; j < attributes.getLength(); j++) {
						attributeNode = attributes.item(j);
						if(attributeNode.getNodeType() == Node.ELEMENT_NODE) {
							attributeElement = (Element) attributeNode;
							key = attributeElement.getAttribute("Key");
							value = attributeElement.getTextContent();
							switch (key) {
								case "Name":
									chargeDiscount.name = value;
									break;
								case "Value":
									chargeDiscount.value = Double.parseDouble(value);
									break;
								case "ProductSizeId":
									chargeDiscount.productSizeId = Integer.parseInt(value);
									break;
								case "Type":
									chargeDiscount.type = Integer.parseInt(value);
									break;
								case "TaxApplyMethod":
									chargeDiscount.taxApplyMethod = Integer.parseInt(value);
									break;
								case "AmountCalculationMethod":
									chargeDiscount.amountCalculationMethod = Integer.parseInt(value);
									break;
								case "TaxPercentage":
									chargeDiscount.taxPercentage = Double.parseDouble(value);
									break;
							}
						}
					}
					ChargeDiscounts.add(chargeDiscount);
				}
			}
			return ChargeDiscounts;
		} catch(Exception ex) {
			return null;
		}
	}

	/**
	 * Saves every Custom*Fields block of a reply into dynamic tables suffixed with lineId: payment
	 * means, currency and customer first; then the document header, line, line-tax, summary, tax
	 * and payment tables chosen by DOCUMENT_KIND; then series, provider, product and tax.
	 * Customer, sale and purchase tables are collected into the result's lists. DOCUMENT_KIND
	 * comes from the last XML build, so the reply must belong to that document; other kinds skip
	 * the document tables.
	 */
	private static void saveDynamicFieldsFromXML(Document dom, int lineId, FiscalPrinterSaleResult result)
			throws Exception {
		saveDynamicTable("PaymentMeanFiscal_"+ lineId, dom.getElementsByTagName("CustomPaymentMeanFields"));
		saveDynamicTable("CurrencyFiscal_"+lineId, dom.getElementsByTagName("CustomCurrencyFields"));
		saveDynamicTable("Con__CustomerFiscal_"+lineId, dom.getElementsByTagName("CustomCustomerFields"), result.customerFiscal);

		switch (DOCUMENT_KIND) {
			// sale document kinds
			case 1:
			case 9:
			case 10:
				saveDynamicTable("SaleFiscal_" + lineId, dom.getElementsByTagName("CustomDocHeaderFields"), result.documentFiscal);
				saveDynamicTable("SaleLineFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineFields"), result.documentLineFiscal);
				saveDynamicTable("SaleLineTaxFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineTaxFields"), result.documentLineTaxFiscal);
				saveDynamicTable("SaleLineSummaryFiscal_" + lineId, dom.getElementsByTagName("CustomDocLineSummaryFields"), result.documentLineSummaryFiscal);
				saveDynamicTable("SaleTaxFiscal_" + lineId, dom.getElementsByTagName("CustomDocTaxFields"), result.documentTaxFiscal);
				saveDynamicTable("SalePaymentMeanFiscal_"+lineId, dom.getElementsByTagName("CustomDocPaymentMeanFields"), result.documentPaymentMeanFiscal);
				break;
			// purchase document kinds
			case 3:
			case 11:
				saveDynamicTable("PurchaseFiscal_"+lineId, dom.getElementsByTagName("CustomDocHeaderFields"), result.documentFiscal);
				saveDynamicTable("PurchaseLineFiscal_"+lineId, dom.getElementsByTagName("CustomDocLinesFields"), result.documentLineFiscal);
				saveDynamicTable("PurchaseLineTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineTaxFields"), result.documentLineTaxFiscal);
				saveDynamicTable("PurchaseTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocTaxFields"), result.documentTaxFiscal);
				saveDynamicTable("PurchasePaymentMeanFiscal_"+lineId, dom.getElementsByTagName("CustomDocPaymentMeanFields"), result.documentPaymentMeanFiscal);
				break;
			// subtotal document kind
			case 16:
				// Subtotal tables are saved without collecting changed tables.
				saveDynamicTable("SubTotalFiscal_"+lineId, dom.getElementsByTagName("CustomDocHeaderFields"));
				saveDynamicTable("SubTotalLineFiscal_"+lineId, dom.getElementsByTagName("CustomDocLinesFields"));
				saveDynamicTable("SubTotalLineTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineTaxFields"));
				saveDynamicTable("SubTotalLineSummaryFiscal_"+lineId, dom.getElementsByTagName("CustomDocLineSummaryFields"));
				saveDynamicTable("SubTotalTaxFiscal_"+lineId, dom.getElementsByTagName("CustomDocTaxFields"));
				break;
		}

		saveDynamicTable("Ser__SerieFiscal_"+lineId, dom.getElementsByTagName("CustomSerieFields"));
		saveDynamicTable("Con__ProviderFiscal_"+lineId, dom.getElementsByTagName("CustomProviderFields"));
		saveDynamicTable("ProductFiscal_"+lineId, dom.getElementsByTagName("CustomProductFields"));
		saveDynamicTable("TaxFiscal_"+lineId, dom.getElementsByTagName("CustomTaxFields"));
	}

	/**
	 * Serializes the configured shop under a Shop root; the shop id comes from the configuration,
	 * and documentId only suffixes the ShopFiscal_ table. Without a shop entity only ShopId is
	 * written. Any error returns an empty string.
	 */
	public static String getXMLFromShop(int documentId) {
		Document dom;
		Shop shop;
		PriceList priceList;
		Currency currency;
		String xml;

		try {
			dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			int shopId = INSTANCE.configuration.getShop().shopId;

			Element rootElement = (Element) dom.appendChild(dom.createElement("Shop"));

			addAttributeNode(dom, rootElement, "ShopField", "ShopId", String.valueOf(shopId));

			shop = INSTANCE.daoShop.getShopById(shopId);
			if(shop != null) {
				//Campos fijos
				addAttributeNode(dom, rootElement, "ShopField", "FiscalId", shop.getFiscalId());
				addAttributeNode(dom, rootElement, "ShopField", "Name", shop.getName());
				addAttributeNode(dom, rootElement, "ShopField", "TradeName", shop.getTradeName());
				addAttributeNode(dom, rootElement, "ShopField", "FiscalName", shop.getTradeName());
				addAttributeNode(dom, rootElement, "ShopField", "CorrectTradeName", shop.getName());
				addAttributeNode(dom, rootElement, "ShopField", "Address", shop.getAddress());
				addAttributeNode(dom, rootElement, "ShopField", "PostalCode", shop.getPostalCode());
				addAttributeNode(dom, rootElement, "ShopField", "City", shop.getCity());
				addAttributeNode(dom, rootElement, "ShopField", "State", shop.getState());
				addAttributeNode(dom, rootElement, "ShopField", "Phone", shop.getPhone());
				addAttributeNode(dom, rootElement, "ShopField", "Email", shop.getEmail());
				addAttributeNode(dom, rootElement, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
				priceList = INSTANCE.daoPrices.getPriceList(shop.getDefaultPriceListId());
				if(priceList != null) {
					addAttributeNode(dom, rootElement, "ShopField", "DefaultPriceListName", priceList.getName());
				}
				addAttributeNode(dom, rootElement, "ShopField", "MainCurrencyId", String.valueOf(shop.getMainCurrencyId()));
				currency = INSTANCE.daoCurrency.getCurrency(shop.getMainCurrencyId());
				if(currency != null) {
					addAttributeNode(dom, rootElement, "ShopField", "MainCurrencyName", currency.getName());
				}
				addAttributeNode(dom, rootElement, "ShopField", "LanguageIsoCode", shop.getLanguageIsoCode());
				addAttributeNode(dom, rootElement, "ShopField", "CountryIsoCode", shop.getCountryIsoCode());
				addAttributeNode(dom, rootElement, "ShopField", "Web", shop.getWeb());

				//Campos dinamicos
				List<Object> parameters = new ArrayList<>();
				parameters.add(shop.shopId);
				// Shop custom fields keyed by the loaded shop's id.
				addDynamicAttributeNodes(dom, rootElement, "CustomShop", "ShopFiscal_"+documentId, parameters);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(dom);
			StringWriter writer = new StringWriter();

			transformer.transform(source, new StreamResult(writer));
			writer.flush();

			xml = writer.toString();
			return xml;
		} catch(Exception ex) {
			return "";
		}
	}
}
