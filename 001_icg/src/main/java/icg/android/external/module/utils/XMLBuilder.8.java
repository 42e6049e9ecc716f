package icg.android.external.module.utils;

import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DecimalUtils;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLBuilder {

    private static Document parseXML(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External general and parameter entities and external DTD loading are switched off before
        // parsing, so the parser reads nothing but the given string.
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Sets one parser feature and ignores ParserConfigurationException, so a parser that lacks the
     * feature still parses, just without that setting.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    /**
     * Builds the full document result. Any exception that reaches this level, including one in the
     * customer fiscal step, makes the whole result null. The helper parsers below instead return
     * null only for their own field when they fail, and the rest of the result is kept.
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

            // Addresses and taxes are read only when the customer parsed to a non-null value.
            if (documentResult.customer != null)
            {
                //addresses
                node = doc.getElementsByTagName("Address");
                documentResult.customer.addresses = getDocumentResultAdresses(node);

                //customerTaxes
                node = doc.getElementsByTagName("CustomerTax");
                documentResult.customer.taxes = getDocumentResultTaxes(node);
            }

            // The receipt is built from the raw string, not from doc.
            documentResult.receipt = getDocumentResultReceipt(xml, false);

            //Dynamic fields
            FiscalPrinterSaleResult fiscalPrinterSaleResult = new FiscalPrinterSaleResult();
            saveDynamicFieldsFromXML(doc, counter, fiscalPrinterSaleResult);
            // Only a non-empty customerFiscal is copied onto the customer.
            if (fiscalPrinterSaleResult.customerFiscal != null && !fiscalPrinterSaleResult.customerFiscal.isEmpty()) {
                documentResult.customer.customerFiscal = fiscalPrinterSaleResult.customerFiscal;
            }

            return documentResult;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses only NewLine elements. Every other part of the result is set to an empty object or
     * list. newLines itself is null if line parsing fails.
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
     * Receipt only. Any failure gives null.
     */
    public static DocumentAPIDocumentResult.DocumentResultReceipt getDocumentReceiptFromXML(String xml) {
        try {
            return getDocumentResultReceipt(xml, true);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Each child is matched by its Key attribute, not its tag name. A child without Key gives ""
     * and matches no case. Several Header elements are read in document order, and later values
     * replace earlier ones. Integer.valueOf throws on empty text or text padded with whitespace,
     * and then the whole header becomes null.
     */
    private static DocumentAPIDocumentResult.DocumentResultHeader getDocumentResultHeader(NodeList nodeList) {
        try {
            DocumentAPIDocumentResult.DocumentResultHeader documentResultHeader = new DocumentAPIDocumentResult.DocumentResultHeader();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {

                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        Node n = node.getChildNodes().item(j);

                        // Whitespace text between elements is skipped; only element children carry
                        // keys.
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
                                // Empty text is stored as null, not as an empty string.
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
     * Each element in nodeList becomes one line, and unknown keys are ignored. A single parse
     * failure, such as a bad UUID in LineId or non-numeric ProductSizeId, makes the whole list
     * null, not just the bad line.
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

                        // Key checks come first. Promotions is found by Key, while
                        // LineSerialNumbers, Modifiers and ChargeDiscounts are found by tag name,
                        // so a child whose Key matches an earlier branch is never treated as one
                        // of those.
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
                            // Searches all descendants of this child, not only its direct
                            // children.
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
                            // Recursive call: each Modifier element becomes a full line, which can
                            // have its own modifiers. getElementsByTagName searches all
                            // descendants, so deeper Modifier elements also land in this list. A
                            // failure inside gives null rather than an exception, hence the check
                            // below.
                            line.modifiers = getDocumentResultLines(innnerNode);
                            if (line.modifiers != null) {
                                for (DocumentResultLine modifierLine : line.modifiers) {
                                    // Uses this line's modifierLevel as it stands now. For a
                                    // top-level line that is its initial value, so with 0 its
                                    // modifiers get 1. The caller sets this line's own level only
                                    // after this method returns.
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
     * Only the SerialNumber key is read. A LineSerialNumber without one still adds an entry, with
     * serialNumber left unset.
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
     * Every field is kept as the raw text content, so no key here can fail to parse. Keys are
     * tested with separate ifs, and a repeated key keeps its last value.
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
     * All values stay strings, IsAccumulated included, so no key here can fail to parse.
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
     * Line promotions. Double.parseDouble accepts only '.' as the decimal separator and throws on
     * empty text, which makes the whole list null.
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
     * Document-level promotions: the same handling as line promotions, with four keys.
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
     * Coupons are read by Key. Unknown keys are ignored, and each Coupon element adds exactly one
     * entry even when no key matched.
     */
    private static List<DocumentAPIDocumentResult.DocumentResultCoupon> getDocumentResultCoupons(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultCoupon> coupons = new ArrayList<>();

            // Parses yyyy-MM-dd with SimpleDateFormat's default leniency, so a month of 13 rolls
            // into the following year instead of failing. The formatter is local to this call,
            // since SimpleDateFormat instances are not thread-safe.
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
                            // Id must be plain long text. A failure here makes the whole coupon
                            // list null.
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
                            // getBytes() encodes with the platform default charset.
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

    private static List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getDocumentResultHiofficeCoupons(NodeList nodeList) {
        try {
            List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> coupons = new ArrayList<>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                        // A new coupon is made for each child element, so one HiOfficeCoupon
                        // element can yield several coupons, one for each child whose Key is
                        // PromotionCode.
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

                        // Children with another Key, or with an empty code, add nothing to the
                        // list.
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

}
