package icg.android.external.module.utils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLBuilder {

    /**
     * Holds the DAOs that the static methods reach through it.
     */
    public static XMLBuilder INSTANCE;

    /**
     * Returns one record per "Business" element in document order. Any failure, such as a
     * non-numeric PriceListId, returns null instead of a partial list.
     */
    public static BusinessRecordList getBusinessResultFromXML(String xml) {
        try {
            BusinessRecordList list = new BusinessRecordList();
            DocumentBuilder db= createDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            // Merges adjacent text nodes before any values are read.
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Business");
            for(int i =0; i < nodeList.getLength(); i++) {
                BusinessRecord record = new BusinessRecord();
                // The record is added before its fields are read, so a Business element with no
                // recognised keys still yields an empty record.
                list.add(record);
                Node node = nodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    // Only direct children are read here, unlike the document-wide "Field" lookups
                    // below.
                    for(int j =0; j < node.getChildNodes().getLength(); j++) {
                        Node children = node.getChildNodes().item(j);
                        if(children.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element)children;
                            String key = element.getAttribute("Key");
                            String value = element.getTextContent();
                            // Keys are case-sensitive. An element without a Key attribute gets ""
                            // from getAttribute and matches no case.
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
     * Returns "" on any failure. When there is no local configuration, no Company element is
     * added.
     */
    public static String getXMLFromCompany(int shopId) {


        try {
            // Only builds a new document and parses nothing, so the parser features set in
            // createDocumentBuilder play no part here.
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            addCompanyNode(document, null, shopId);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The default transformer copies the DOM unchanged with its default output properties,
            // which include an XML declaration.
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

    private static void addCompanyNode(Document document, Element root, int shopId) throws ConnectionException {

        // Requires INSTANCE and its DAOs to be assigned before any DAO-reaching method runs. A
        // null INSTANCE throws NullPointerException, which the public callers swallow and turn
        // into "" or null.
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
            addAttributeNode(document, element,"CompanyField", "FiscalName", localConfiguration.getCompanyTradeName());
            addAttributeNode(document, element,"CompanyField", "CorrectTradeName", localConfiguration.getCompanyName());
            addAttributeNode(document, element,"CompanyField", "Address", localConfiguration.getCompanyAddress());
            addAttributeNode(document, element,"CompanyField", "PostalCode", localConfiguration.getCompanyPostalCode());
            addAttributeNode(document, element,"CompanyField", "City", localConfiguration.getCompanyCity());
            addAttributeNode(document, element,"CompanyField", "Phone", localConfiguration.getCompanyPhone());
            addAttributeNode(document, element,"CompanyField", "Email", localConfiguration.getCompanyEmail());

            List<Object> list = new ArrayList<>();
            list.add(localConfiguration.customerId);
            // The table name is built per shop, e.g. shopId 3 gives "CompanyFiscal_3", and the
            // only key value is the configured customerId.
            addDynamicAttributeNodes(document, element, "CustomCompany", "CompanyFiscal_" + shopId, list);

            list = new ArrayList<>();
            // Looks up the shop from the configured shopId, not the shopId parameter. A null shop
            // throws here, so getXMLFromCompany then returns "".
            list.add(XMLBuilder.INSTANCE.daoShop.getShopById(localConfiguration.shopId).getAccountingCompanyId());
            addDynamicAttributeNodes(document, element, "CustomAccountingCompany", "Acc__AccountingCompanyFiscal_" + shopId, list);

        }
    }

    /**
     * root must be non-null, unlike addCompanyNode. The optional name fields are added only when
     * the price list or currency lookup returns non-null.
     */
    private static void addShopNode(Document document, Element root, int shopId, icg.tpv.entities.document.Document saleDocument) throws ConnectionException {

        Element element = (Element)root.appendChild(document.createElement("Shop"));
        // ShopId is written from the header before the lookup, so it is present even when the shop
        // cannot be found.
        addAttributeNode(document, element,"ShopField", "ShopId", String.valueOf(saleDocument.getHeader().shopId));

        // Loads the shop once and stores it on the sale header, so this mutates the caller's
        // document and later calls reuse it.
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
            list.add(saleDocument.getHeader().shop.shopId);
            // The table name uses the shopId parameter, while the key value is the shop's own
            // shopId from the header.
            addDynamicAttributeNodes(document, element, "CustomShop", "ShopFiscal_" + shopId, list);
        }

    }

    /**
     * A null seller throws and yields "".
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
            // These five fields are turned into "" when null. FiscalId, Name, GivenName1 and Email
            // are passed exactly as returned.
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
     * Fields are matched by "Key" wherever a "Field" element appears in the document, and unknown
     * keys are ignored. Returns null if parsing or saving the custom fields throws.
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
                        // Parsed through double, so "21.5" becomes 21.5. A bad value leaves the
                        // customer's default.
                        case "TaxExemption":
                            try {
                                customer.setTaxExemption(BigDecimal.valueOf(Double.parseDouble(fieldValue)));
                            } catch (Exception ex) { }
                            break;
                        case "Country":
                            customer.setCountryName(fieldValue);
                            break;
                        case "GenerateInvoice":
                            try {
                                // Boolean.parseBoolean never throws. Any text other than a
                                // case-insensitive "true" gives false.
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
                                // An unparsable gender is stored as -1, while BillRegimeId and
                                // FiscalIdDocType fall back to 0.
                                customer.gender = -1;
                            }
                            break;
                        case "BirthDate":
                            try {
                                // Expects a date like "1980-05-17". Any other format leaves the
                                // birth date unset.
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
            // Runs only after all fields parsed, with a per-shop name such as
            // "Con__CustomerFiscal_3" for shopId 3. The persist list is passed through to receive
            // the results.
            saveDynamicTable("Con__CustomerFiscal_" + shopId, doc.getElementsByTagName("CustomCustomerFields"), null, persist);
            return customer;
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Unlike getCustomerFromXML, a bad integer or any other failure here aborts the whole card and
     * returns null.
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
                            card.setDiscountPercentage(discountPercentage.doubleValue());
                            break;
                        case "IsValid":
                            // Only the exact lowercase "true" counts as valid. "True" or "TRUE"
                            // give false.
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

            // getPromoCodes returns an empty list rather than throwing, so the card is still
            // returned when promo codes are absent or malformed.
            card.setPromoCodes(getPromoCodes(doc.getElementsByTagName("PromoCodes")));

            return card;
        }
        catch (Exception ex) {}


        return null;
    }

    /**
     * Never returns null. A null or empty node list gives an empty list.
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
                // On any exception the codes gathered so far are dropped and an empty list is
                // returned.
                return new ArrayList<>();
            }
        }

        return list;
    }

    /**
     * The FiscalPrinterSaleResult passed in is not kept, so only the side effects of saving the
     * dynamic fields matter. Errors are printed, not rethrown.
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
     * Builds the parser used for every incoming XML string. Each feature is set in its own try so
     * that a parser rejecting one feature name still gets the remaining ones. The entity resolver
     * hands back an empty input for any external entity, so no outside resource is fetched while
     * parsing.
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
                return new InputSource(new StringReader(""));
            }
        });
        return db;
    }
}
