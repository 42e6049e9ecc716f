package icg.android.external.module.utils;
import icg.tpv.entities.chargeDiscount.ChargeDiscountType;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.Family;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLBuilder {

    /**
     * This must be assigned before any builder method is called. Its DAOs, service type manager
     * and audit manager are used directly, and a null instance fails the whole build.
     */
    public static XMLBuilder INSTANCE;

    private static int DOCUMENT_KIND;

    /**
     * Builds the XML for one document's header id and lines, using the custom-field tables
     * suffixed with fiscalIndex. It returns an empty string if building or serialising fails.
     */
    public static String getXMLFromDocumentLines(icg.tpv.entities.document.Document document, int fiscalIndex) {
        String xmlString = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            org.w3c.dom.Document xmlDocument = db.newDocument();
            // The tree is a Document root holding a Header with the SaleId, followed by Lines.
            Element xmlRoot = (Element)xmlDocument.appendChild(xmlDocument.createElement("Document"));
            Element header = (Element)xmlRoot.appendChild(xmlDocument.createElement("Header"));

            // This static is written on every call and read later by addDocumentLines and addTaxes
            // to pick the custom-field tables. It must be set before addDocumentLines runs. It
            // holds the kind of whichever document was built most recently.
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
            // On any failure the error is audited and an empty string is returned. A null document
            // is passed to the audit as a null header.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocumentLines", e.getMessage(), ((document != null)? document.getHeader() : null));
        }

        return xmlString;
    }

    private static void addDocumentLines(org.w3c.dom.Document xmlDocument, Element xmlRoot, icg.tpv.entities.document.Document document, int fiscalIndex) {
        try {
            // This uses the default locale's symbols and HALF_EVEN rounding. For example, 2.5
            // becomes "2.5000" and 1.23456 becomes "1.2346". Under a locale with a comma separator
            // the output becomes "2,5000".
            DecimalFormat decimalFormat4Decimals = new DecimalFormat("0.0000");

            // A document without lines produces no Lines element at all.
            if (!document.getLines().isEmpty()) {
                Element lines = (Element)xmlRoot.appendChild(xmlDocument.createElement("Lines"));

                for (DocumentLine documentLine : document.getLines()) {
                    // This writes the looked-up reference back onto the caller's document line.
                    // The same value is then emitted as ProductReference further down.
                    documentLine.productReference = INSTANCE.daoProduct.getProductReferenceFromProduct(documentLine.productId);

                    int taxCategoryId = INSTANCE.daoProduct.getProductTaxCategory(documentLine.productId);
                    Family productFamily = INSTANCE.daoFamily.getProductFamily(documentLine.productId);

                    Element line = (Element)lines.appendChild(xmlDocument.createElement("Line"));
                    addAttributeNode(xmlDocument, line, "LineField", "LineId", documentLine.lineId.toString());
                    addAttributeNode(xmlDocument, line, "LineField", "LineNumber", String.valueOf(documentLine.lineNumber));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductId", String.valueOf(documentLine.productId));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductSizeId", String.valueOf(documentLine.productSizeId));
                    addAttributeNode(xmlDocument, line, "LineField", "ExternalProductId", String.valueOf(documentLine.externalProductId));
                    addAttributeNode(xmlDocument, line, "LineField", "Name", documentLine.getProductName());
                    addAttributeNode(xmlDocument, line, "LineField", "Size", documentLine.getSizeName());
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
                    // A zero return sale number is emitted as an empty string rather than "0".
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnSaleNumber", documentLine.returnSaleNumber != 0 ? String.valueOf(documentLine.returnSaleNumber) : "");
                    // A null advance payment id is emitted as an empty string.
                    addAttributeNode(xmlDocument, line, "LineField", "AdvancedPaymentId", (documentLine.advancePaymentId != null)? documentLine.advancePaymentId.toString() : "");
                    // A line with zero duration is reported as "Product"; any other duration is
                    // reported as "Service".
                    String productType = (documentLine.duration == 0) ? "Product" : "Service";
                    boolean usesStock = true;
                    // Stock use is looked up only for positive product ids. Other lines keep the
                    // default of true.
                    if(documentLine.productId > 0){
                        usesStock = INSTANCE.daoProduct.productUsesStock(documentLine.productId);
                    }
                    addAttributeNode(xmlDocument, line, "LineField", "ReturnLineServiceTypeId", String.valueOf(documentLine.returnLineServiceTypeId));
                    addAttributeNode(xmlDocument, line, "LineField", "ProductType", productType);
                    addAttributeNode(xmlDocument, line, "LineField", "UsesStock", String.valueOf(usesStock));
                    // The parent family is reported when one exists (id > 0); otherwise the
                    // product's own family is used. A product with no family gives an empty
                    // string.
                    addAttributeNode(xmlDocument, line, "LineField", "FamilyId", (productFamily != null)? String.valueOf((productFamily.parentFamilyId > 0)? productFamily.parentFamilyId : productFamily.familyId) : "");
                    addAttributeNode(xmlDocument, line, "LineField", "LineType", String.valueOf(documentLine.lineType));

                    // The SerialNumbers and ChargeDiscounts containers are only created when there
                    // is at least one entry.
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
                            BigDecimal baseAmount = chargeDiscount.getBaseAmount();
                            if (chargeDiscount.chargeDiscountInfo != null) {
                                ChargeDiscountType chargeDiscountType = ChargeDiscountType.getChargeDiscountTypeById(chargeDiscount.chargeDiscountInfo.chargeDiscountTypeId);
                                if (chargeDiscountType == ChargeDiscountType.BY_AMOUNT) {
                                    // For charges/discounts of type BY_AMOUNT, BaseAmount is
                                    // written as 0.0000 whatever the line's base amount is. Units,
                                    // price, taxes and net are still taken from the line.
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

                            // Charge/discount taxes get an empty hierarchy, so their sale or
                            // purchase tax lookups are keyed by the tax id alone rather than by
                            // document id, line number and tax id.
                            addTaxes(xmlDocument, chargeDiscountElement, chargeDiscount, Collections.emptyList(), document.subTotal, fiscalIndex);
                        }
                    }

                    List<Object> basicTemplatedLineHierarchy = new ArrayList<>();
                    basicTemplatedLineHierarchy.add(documentLine.productId);
                    // Product custom fields are keyed by product id, and size custom fields by
                    // size id.
                    addDynamicAttributeNodes(xmlDocument, line, "CustomProduct", "ProductFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                    basicTemplatedLineHierarchy = new ArrayList<>();
                    basicTemplatedLineHierarchy.add(documentLine.productSizeId);
                    addDynamicAttributeNodes(xmlDocument, line, "CustomProductSize", "ProductSizeFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);

                    if (documentLine.discountReasonId > 0) {
                        basicTemplatedLineHierarchy = new ArrayList<>();
                        basicTemplatedLineHierarchy.add(documentLine.discountReasonId);
                        // When the discount reason table has no fields, the ProductFiscal table is
                        // queried instead. It is still keyed by the discount reason id, not by the
                        // product id.
                        DynamicTable dynamicTable = DynamicTable.getDynamicTableByName("DiscountReasonFiscal_" + fiscalIndex);
                        if (!dynamicTable.getFields().isEmpty()) {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDiscountReason", "DiscountReasonFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                        }
                        else {
                            addDynamicAttributeNodes(xmlDocument, line, "CustomDiscountReason", "ProductFiscal_" + fiscalIndex, basicTemplatedLineHierarchy);
                        }
                    }

                    addModifiers(xmlDocument, line, documentLine, document, fiscalIndex);

                    // The base key for sale and purchase lookups is document id then line number.
                    // addTaxes appends each tax id to a copy of it.
                    List<Object> docLineTemplatedLineHierarchy = new ArrayList<>();
                    docLineTemplatedLineHierarchy.add(document.getHeader().getDocumentId());
                    docLineTemplatedLineHierarchy.add(documentLine.lineNumber);

                    // The custom line fields depend on the document kind. Kind 16 with a subtotal
                    // is keyed by subtotal id and line number. Kinds 1, 9 and 10 use sale tables,
                    // and kinds 3 and 11 use purchase tables. Any other kind gets no CustomDocLine
                    // element.
                    if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                        List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                        docLineSubTotalTemplateHierarchy.add(document.subTotal.getSubTotalId());
                        docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                        addDynamicAttributeNodes(xmlDocument, line, "CustomDocLine", "SubTotalLineFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                    }
                    else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                        // Tables already attached to the line take priority. The table lookup by
                        // document id and line number is used only when the line has none.
                        if (!documentLine.docLinesFiscal.isEmpty()) {
                            // Each attached table adds its own set of CustomDocLine fields, in
                            // list order.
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

                    addTaxes(xmlDocument, line, documentLine, docLineTemplatedLineHierarchy, document.subTotal, fiscalIndex);

                    if (DOCUMENT_KIND == 16 && document.subTotal != null) {
                        List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                        docLineSubTotalTemplateHierarchy.add(document.subTotal.getSubTotalId());
                        docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                        addDynamicAttributeNodes(xmlDocument, line, "CustomDocLineSummary", "SubTotalLineSummaryFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                    }
                    else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
                        // Per-line summary tables are used only when at least one summary line
                        // carries any. When that holds, a line with no matching summary line gets
                        // no CustomDocLineSummary fields at all, and there is no fallback to the
                        // SaleLineSummaryFiscal lookup.
                        boolean docSummaryDynamicTablesHaveData = (document.summaryLines != null) && document.summaryLines.stream().map(x -> x.docLineSummaryLinesFiscal).anyMatch(y -> !y.isEmpty());

                        if (docSummaryDynamicTablesHaveData) {
                            // Only the first summary line with this line number is used
                            for (DocumentLineSummary summaryLine : document.summaryLines) {
                                // Summary lines are matched to the document line by line number,
                                // not by position in the list.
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
            // Failures are only printed. Any Line elements already appended stay in the tree, and
            // the caller still serialises and returns that partial XML.
            e.printStackTrace();
        }
    }

    /**
     * Writes the address fields as attributes of the card element under the given node name. A
     * null address adds nothing. Latitude and longitude are written with String.valueOf, not with
     * the four-decimal format.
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
     * Adds a LineTax element for each tax of the line. Each one carries its kind-dependent custom
     * fields plus the TaxFiscal fields keyed by tax id.
     */
    private static void addTaxes(org.w3c.dom.Document xmlDocument, Element xmlElement, DocumentLine documentLine, List<Object> templatedLineHierarchy, SubTotal subtotal, int fiscalIndex) {
        DecimalFormat decimalFormat4Decimals = new DecimalFormat("0.0000");

        // A line without taxes gets no LineTaxes element, and none of the tax custom fields are
        // looked up.
        if (!documentLine.getTaxes().isEmpty()) {
            Element taxes = (Element)xmlElement.appendChild(xmlDocument.createElement("LineTaxes"));
            // This copies the hierarchy so that adding and removing tax ids here never changes the
            // caller's list. The caller reuses that list afterwards for the summary fields.
            List<Object> taxesTemplatedLineHierarchy = new ArrayList<>(templatedLineHierarchy);

            for (DocumentLineTax lineTax : documentLine.getTaxes()) {
                Element tax = (Element)taxes.appendChild(xmlDocument.createElement("LineTax"));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "TaxId", String.valueOf(lineTax.taxId));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "Position", String.valueOf(lineTax.taxLineNumber));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "Percentage", decimalFormat4Decimals.format(lineTax.percentage));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "fixedAmount", decimalFormat4Decimals.format(lineTax.fixedAmount));
                addAttributeNode(xmlDocument, tax, "LineTaxField", "IsAccumulated", String.valueOf(lineTax.isAccumulated));

                taxesTemplatedLineHierarchy.add(lineTax.taxId);
                // In the subtotal case the key is only the subtotal id and the line number, so
                // every tax of the line receives the same lookup.
                if (DOCUMENT_KIND == 16 && subtotal != null) {
                    List<Object> docLineSubTotalTemplateHierarchy = new ArrayList<>();
                    docLineSubTotalTemplateHierarchy.add(subtotal.getSubTotalId());
                    docLineSubTotalTemplateHierarchy.add(documentLine.lineNumber);
                    addDynamicAttributeNodes(xmlDocument, tax, "CustomDocLineTax", "SubTotalLineTaxFiscal_" + fiscalIndex, docLineSubTotalTemplateHierarchy);
                }
                else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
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

                // This removes by index, not by value: the argument is an int, so List.remove(int)
                // is chosen over remove(Object). It drops the tax id added above so the next tax
                // starts again from the line's own keys. Casting the argument to Object would
                // remove a matching element instead, and could leave a stale tax id in the keys.
                taxesTemplatedLineHierarchy.remove((taxesTemplatedLineHierarchy.size() - 1));

                List<Object> taxFiscalTemplatedLineHierarchy = new ArrayList<>();
                taxFiscalTemplatedLineHierarchy.add(lineTax.taxId);
                // Tax-level custom fields are keyed by tax id alone, independent of the document
                // kind.
                addDynamicAttributeNodes(xmlDocument, tax, "CustomTax", "TaxFiscal_" + fiscalIndex, taxFiscalTemplatedLineHierarchy);
            }
        }
    }
}
