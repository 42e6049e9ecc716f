package icg.android.external.module.utils;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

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
import org.xml.sax.InputSource;

public class XMLBuilder {
    public static XMLBuilder INSTANCE;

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
            addAttributeNode(document, rootElement, "Field", "Date", cashCount.getDateAllAsString());

            Element payments = document.createElement("Field");
            payments.setAttribute("Key", "PaymentMeans");
            rootElement.appendChild(payments);
            Map<Integer, CashCountByPaymentMean> cashCountPaymentMeanMap = new HashMap<>();
            for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getCalculatedList()) {
                cashCountPaymentMeanMap.put(cashCountByPaymentMean.paymentMeanId, cashCountByPaymentMean);
            }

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
            addAttributeNode(xmlDoc, shopNode, "ShopField", "FiscalName", shop.getTradeName());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "CorrectTradeName", shop.getName());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Address", shop.getAddress());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "PostalCode", shop.getPostalCode());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "City", shop.getCity());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "State", shop.getState());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Phone", shop.getPhone());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "Email", shop.getEmail());
            addAttributeNode(xmlDoc, shopNode, "ShopField", "DefaultPriceListId", String.valueOf(shop.getDefaultPriceListId()));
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
            addDynamicAttributeNodes(xmlDoc, shopNode, "CustomShop", "ShopFiscal_" + driverId, shopIdFiscalNodes);

            addCompanyNode(xmlDoc, rootElement, driverId);

            addAttributeNode(xmlDoc, rootElement, "Field", "OrderTicketId", ticket.orderTicketId.toString());
            addAttributeNode(xmlDoc, rootElement, "Field", "Serie", ticket.serie);
            addAttributeNode(xmlDoc, rootElement, "Field", "Number", String.valueOf(ticket.number));
            addAttributeNode(xmlDoc, rootElement, "Field", "SaleId", ticket.saleId.toString());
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
            addAttributeNode(xmlDoc, rootElement, "Field", "IsFirstOrderTicket", ticket.isFirstOrderTicket ? "true" : "false");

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

    private static String getRoomName(int roomId) {
        try {
            return INSTANCE.daoRoom.getRoomName(roomId);
        }
        catch (Exception ex) {
            return "";
        }
    }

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
            xmlDoc.getDocumentElement().normalize();

            String elementName, value;
            Element e;

            //get the header fields
            NodeList headerFields = xmlDoc.getElementsByTagName("HeaderField");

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

            saveDynamicFieldsFromXML(xmlDoc, driverId, saleResult);

            //additional fields
            NodeList additionalFields = xmlDoc.getElementsByTagName("AdditionalField");
            if (additionalFields.getLength() > 0) {
                saleResult.additionalFields = new HashMap();
            }
            for (int i = 0; i < additionalFields.getLength(); i++) {
                if (additionalFields.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    e = (Element) additionalFields.item(i);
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
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
                            java.util.Date d = sdf.parse(value);
                            long time = d.getTime();
                            fiscalInformation.setSentDate(new Timestamp(time));
                            break;
                        case "Path":
                            // the file is read once and then removed
                            try {
                                fiscalInformation.setXml(FileUtils.readFile(value, Charset.defaultCharset()));
                            } catch (Exception ignore) {
                            } finally {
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

    private static String getFiscalReceipt(String xml) {
        String fiscalReceipt = null;

        if (xml.contains("<FiscalReceipt>") && xml.contains("</FiscalReceipt>")) {
            int start = xml.indexOf("<FiscalReceipt>") + 15;
            int end = xml.indexOf("</FiscalReceipt>", start);
            fiscalReceipt = xml.substring(start, end);
        }

        return fiscalReceipt;
    }
}
