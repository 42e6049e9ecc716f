package icg.android.external.module.utils;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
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
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.Base64;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializes POS documents into XML for external modules. Every lookup goes through the static
 * INSTANCE, so it must be assigned before getXMLFromDocument is called; the catch block uses it as
 * well.
 */
public class XMLBuilder {

    private final DaoTax daoTax;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    /**
     * Reassigned for every document in the loop and read by the branches that follow within the
     * same iteration.
     */
    private static int DOCUMENT_KIND;
    public static XMLBuilder INSTANCE;

    /**
     * Builds one XML string from the documents. A single document becomes the root Document
     * element; several are wrapped as Document children of a Documents root. An empty list yields
     * just an empty Document root. Any exception is audited and turned into an empty string, so
     * callers must treat "" as failure.
     */
    public static String getXMLFromDocument(List<icg.tpv.entities.document.Document> documents, boolean isSubtotal, int externalModuleType, int externalModuleId) {
        try {
            // Four fixed decimals, e.g. 12.5 becomes "12.5000" and 0 becomes "0.0000". The decimal
            // separator follows the default locale, so the same value may read "12,5000".
            DecimalFormat df = new DecimalFormat("0.0000");
            // Day, month and four-digit year joined by hyphens. It is used only for the resolution
            // date and carrier dates; the other dates go through getDateAsString.
            DateFormat dateParser = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = null, documentElement = null;

            // With exactly one document no Documents wrapper is created. rootElement stays null,
            // and the loop below must not touch it in that case.
            if (documents != null && documents.size() > 1)
                rootElement = (Element) doc.appendChild(doc.createElement("Documents"));
            else
                documentElement = (Element) doc.appendChild(doc.createElement("Document"));

            for (icg.tpv.entities.document.Document docObj : documents) {
                Element node;
                Currency docCurrency = docObj.getHeader().getCurrency();

                // Uses the same size test as the root choice. In the single-document case the root
                // Document element is reused as the document element.
                if (documents.size() > 1)
                    documentElement = (Element) rootElement.appendChild(doc.createElement("Document"));

                //Document Header
                Element headerElement = (Element) documentElement.appendChild(doc.createElement("Header"));

                // The subtotal's POS id replaces the header's only when all three hold: the header
                // is subtotalized, a subtotal was requested, and subtotal data exists. The chosen
                // id also drives the Serie lookup further down.
                int posId = docObj.getHeader().posId;

                if (docObj.getHeader().isSubTotalized && isSubtotal && docObj.subTotal != null)
                    posId = docObj.subTotal.posId;

                addAttributeNode(doc, headerElement, "HeaderField", "PosId", String.valueOf(posId));
                addAttributeNode(doc, headerElement, "HeaderField", "Alias", docObj.getHeader().alias);
                // This value comes from the POS configuration, so it is the same for every
                // document in the call.
                addAttributeNode(doc, headerElement, "HeaderField", "SplitPositiveAndNegativeDocs", String.valueOf(INSTANCE.configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs));
                addAttributeNode(doc, headerElement, "HeaderField", "DocPrintAction", String.valueOf(docObj.docPrintAction));

                // A subtotal request forces kind 16 whatever the document's own kind is. This kind
                // alone picks which custom fiscal tables are read for the header, the taxes and
                // the payment means. It must be set here, before any of those branches run.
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
                // The print ticket is embedded as Base64 text inside the attribute value.
                addAttributeNode(doc, headerElement, "HeaderField", "TicketToPrint", Base64.encodeToString(docObj.getHeader().ticketToPrint, false));
                addAttributeNode(doc, headerElement, "HeaderField", "Rounding", df.format(docObj.getHeader().getTotalRounding()));
                // A missing exemption is written as an empty string rather than "0.0000", so
                // absent and zero stay distinguishable.
                addAttributeNode(doc, headerElement, "HeaderField", "TaxExemption", (docObj.getHeader().taxExemption == null) ? "" : df.format(docObj.getHeader().taxExemption));
                addAttributeNode(doc, headerElement, "HeaderField", "IsoDocumentId", (docObj.getHeader().getIsoDocumentId()));
                addAttributeNode(doc, headerElement, "HeaderField", "IsDemo", String.valueOf(INSTANCE.configuration.getLocalConfiguration().isDemo));
                addAttributeNode(doc, headerElement, "HeaderField", "DocumentAPIPromoData", docObj.getHeader().documentAPIPromoData);
                addAttributeNode(doc, headerElement, "HeaderField", "ChannelId", String.valueOf(docObj.getHeader().channelId));
                addAttributeNode(doc, headerElement, "HeaderField", "ChannelName", docObj.getHeader().channelName);
                addAttributeNode(doc, headerElement, "HeaderField", "CreateTime", docObj.getHeader().getCreateTimeAsString());
                // CoverCount is left out when it is zero or negative.
                if(docObj.getHeader().coverCount > 0) {
                 addAttributeNode(doc, headerElement, "HeaderField", "CoverCount", Integer.toString(docObj.getHeader().coverCount));
                }

                // The getter is used without a null check, so it must return a non-null string.
                // The field is omitted when the string is empty.
                if(!docObj.getHeader().getSourceISODocumentId().isEmpty())
                addAttributeNode(doc, headerElement, "HeaderField", "SourceIsoDocumentId", docObj.getHeader().getSourceISODocumentId());
                addAttributeNode(doc, headerElement, "HeaderField", "ControlCode", docObj.getHeader().getControlCode());

                // The price list is read from the first line only. It is omitted for a document
                // without lines.
                if (!docObj.getLines().isEmpty())
                 addAttributeNode(doc, headerElement, "HeaderField", "PriceListId", Integer.toString(((DocumentLine) docObj.getLines().get(0)).priceListId));

                // Without a document currency, the ISO code is empty, the exchange rate is
                // "0.0000" and the id is 0.
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyISOCode", (docCurrency == null) ? "" : docCurrency.getIsoCode());
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyExchangeRate", df.format((docCurrency == null) ? 0 : docCurrency.getExchangeRate()));
                addAttributeNode(doc, headerElement, "HeaderField", "CurrencyId", Integer.toString((docCurrency == null) ? 0 : docCurrency.currencyId));
                addAttributeNode(doc, headerElement, "HeaderField", "IsRoomCharge", String.valueOf(docObj.getHeader().isRoomCharge));
                addAttributeNode(doc, headerElement, "HeaderField", "RoomName", getRoomName(docObj.getHeader().roomId));
                if (hasTableNumber(docObj.getHeader()))
                    addAttributeNode(doc, headerElement, "HeaderField", "TableNumber", getTableNumber(docObj.getHeader()));
                addAttributeNode(doc, headerElement, "HeaderField", "AreaId", String.valueOf(docObj.getHeader().areaId));

                // The resolution fields appear only for a non-empty resolution number. A missing
                // resolution date becomes an empty string.
                if (docObj.getHeader().getResolutionNumber() != null && !docObj.getHeader().getResolutionNumber().isEmpty()) {
                    addAttributeNode(doc, headerElement, "HeaderField", "ResolutionNumber", docObj.getHeader().getResolutionNumber());
                    addAttributeNode(doc, headerElement, "HeaderField", "ResolutionDate", ((docObj.getHeader().getResolutionDate() != null) ? dateParser.format(docObj.getHeader().getResolutionDate()) : ""));

                    // ResolutionRank joins the header serie with the data value, e.g. serie "A"
                    // and value "1-500" give "A (1-500)". It always uses the header serie, even
                    // when the subtotal serie was written above.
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
                    // Warehouse, transfer and carrier data are written only for kind 19.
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

                // The Serie is looked up by the possibly substituted POS id first, then by the
                // origin POS. When neither finds it, the Serie element and its custom fields are
                // left out.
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
                    addDynamicAttributeNodes(doc, node, "CustomSerie", "Ser__SerieFiscal_" + externalModuleId, detailKeyValues);
                }

                // Only module type 1001 gets the contingency serie, read from the POS
                // configuration for document type 27. Its serie must be non-null, and when it is
                // empty the element is left out.
                if (externalModuleType == 1001) {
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

                    // Reason-specific fields are added only for a positive reason id. The
                    // DiscountReasonFiscal table is used when it defines fields. Otherwise the
                    // ProductFiscal table is queried with the same reason id as key.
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
                    node = (Element) headerElement.appendChild(doc.createElement("ServiceCharge"));
                    addAttributeNode(doc, node, "ServiceChargeField", "Percentage", df.format(docObj.getHeader().serviceCharge.percentage));
                    addAttributeNode(doc, node, "ServiceChargeField", "Amount", df.format(docObj.getHeader().serviceCharge.getAmount()));
                    addAttributeNode(doc, node, "ServiceChargeField", "AmountWithTaxes", df.format(docObj.getHeader().serviceCharge.getAmountWithTaxes()));
                }

                addCompanyNode(doc, headerElement, externalModuleId);
                addShopNode(doc, headerElement, externalModuleId, docObj);

                Element sellerElement = (Element) headerElement.appendChild(doc.createElement("Seller"));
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

                // A null customer id becomes 0. The Customer element and its id are always
                // written, even when no customer object is attached.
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
                    addAttributeNode(doc, customerElement, "CustomerField", "CountryIso2", Country.getCountryIso2(docObj.getHeader().getCustomer().countryCode));
                    addAttributeNode(doc, customerElement, "CustomerField", "GenerateInvoice", String.valueOf(docObj.getHeader().getCustomer().invoice));
                    addAttributeNode(doc, customerElement, "CustomerField", "GenerateElectronicInvoice", String.valueOf(docObj.getHeader().getCustomer().electronicInvoice));
                    addAttributeNode(doc, customerElement, "CustomerField", "BirthDate", getDateAsString(docObj.getHeader().getCustomer().getBirthDate()));

                    if (docObj.getHeader().getCustomer().responsabilitiesId != null && !docObj.getHeader().getCustomer().responsabilitiesId.isEmpty()) {
                        Element responsabilitiesListElement = (Element) customerElement.appendChild(doc.createElement("Responsabilities"));
                        List<CodedRecord> responsabilities = ColombiaResponsibility.getRecordsFromString(docObj.getHeader().getCustomer().responsabilitiesId);
                        for (CodedRecord responsability : responsabilities) {
                            Element responsabilityElement = (Element) responsabilitiesListElement.appendChild(doc.createElement("Responsability"));
                            addAttributeNode(doc, responsabilityElement, "ResponsabilityField", "Id", responsability.code);
                            addAttributeNode(doc, responsabilityElement, "ResponsabilityField", "Name", responsability.name);
                        }
                    }

                    // The check runs on the header, but the list iterated comes from the customer
                    // object.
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
                    // Customer custom fields are keyed by the id computed above, so a missing id
                    // queries key 0.
                    addDynamicAttributeNodes(doc, customerElement, "CustomCustomer", "Con__CustomerFiscal_" + externalModuleId, detailKeyValues);
                }

                // The delivery address is added only for a positive address id.
                if ((docObj.getHeader().deliveryAddressId) > 0) {
                    //DeliveryAddress
                    addAddressToNode(INSTANCE.daoSale.getDeliveryAddress(docObj.getHeader().deliveryAddressId, null), doc, headerElement, "DeliveryAddressField");
                }

                // Like Customer, the Provider element and its id are always written, even when no
                // provider object is attached.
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

                // Lines are appended to the document element after the header and before Taxes.
                // Output element order follows append order.
                addDocumentLines(doc, documentElement, docObj, externalModuleId);

                //Document Taxes (IVA...)
                if (!docObj.getTaxes().isEmpty()) {
                    // When the customer applies linked taxes, a tax named as the linked tax of an
                    // earlier tax is not written as its own Tax element. Its id, percentage and
                    // amount are attached to the earlier tax as LinkedTax attributes instead. The
                    // skip matches by taxId, so every later entry with that id is dropped. Order
                    // matters: taxes [10 linked to 20, 20] give one Tax element for 10 carrying
                    // LinkedTaxId 20. Taxes [20, 10] write both, and 10 still gets the LinkedTax
                    // attributes.
                    boolean applyLinkedTax = docObj.getHeader().hasCustomer() && docObj.getHeader().getCustomer() != null && docObj.getHeader().getCustomer().applyLinkedTax;
                    List<Integer> linkedTaxes = new ArrayList<>();
                    Element taxesElement = (Element) documentElement.appendChild(doc.createElement("Taxes"));
                    for (Object taxObject : docObj.getTaxes()) {
                        DocumentTax documentTax = (DocumentTax) taxObject;
                        Tax tax = null;
                        try {
                            // A failed tax lookup is swallowed and leaves tax null. That tax then
                            // gets an empty Description and IsoCode, and no linked-tax handling.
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

                        // The linked entry is searched over all document taxes, including ones
                        // earlier in the list. Only the first entry with the linked id is
                        // attached.
                        if (applyLinkedTax && (tax != null && tax.linkedTaxId > 0)) {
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

                        // Document tax custom fields are keyed by document id and tax line number.
                        // For a subtotal, the subtotal id takes the document id's place.
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docObj.getHeader().getDocumentId());
                        detailKeyValues.add(documentTax.lineNumber);

                        if (DOCUMENT_KIND == 16 && docObj.subTotal != null) {
                            List<Object> detailKeyValues2 = new ArrayList<>();
                            detailKeyValues2.add(docObj.subTotal.getSubTotalId());
                            detailKeyValues2.add(documentTax.lineNumber);
                            addDynamicAttributeNodes(doc, taxElement, "CustomDocTax", "SubTotalTaxFiscal_" + externalModuleId, detailKeyValues2);
                        } else if (DOCUMENT_KIND == 1 || DOCUMENT_KIND == 9 || DOCUMENT_KIND == 10) {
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

                        // The tax definition's own custom fields are keyed by tax id and are added
                        // for every document kind.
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
                        Currency currency = docpaymentMean.getCurrency();
                        Element paymentMeanElement = (Element) paymentMeansElement.appendChild(doc.createElement("PaymentMean"));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "PaymentMeanId", String.valueOf(docpaymentMean.paymentMeanId));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "Type", String.valueOf(docpaymentMean.type));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "LineNumber", String.valueOf(docpaymentMean.lineNumber));

                        // Types 1, 2 and 3 get localized labels instead of the payment mean name.
                        // Type 2 reports the net amount; every other type reports getAmount.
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
                        // A payment without currency gets an empty ISO code and "0.0000" as
                        // exchange rate.
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CurrencyExchangeRate", (currency == null) ? df.format(0) : df.format(currency.getExchangeRate()));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "TransactionId", docpaymentMean.transactionId);
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "AuthorizationId", docpaymentMean.authorizationId);
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "ChargeDiscountType", String.valueOf(docpaymentMean.paymentMeanChargeDiscountType));
                        addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "ChargeDiscountValue", df.format(docpaymentMean.paymentMeanChargeDiscountValue));

                        // CardBrand is written only together with a non-empty CardNumber.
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

                        // CardBin is written only for module type 1800.
                        if(externalModuleType == 1800  && docpaymentMean.cardBin != null && !docpaymentMean.cardBin.isEmpty())
                            addAttributeNode(doc, paymentMeanElement, "PaymentMeanField", "CardBin", docpaymentMean.cardBin);

                        //Payment Mean Custom Fields
                        List<Object> detailKeyValues = new ArrayList<>();
                        detailKeyValues.add(docpaymentMean.paymentMeanId);
                        addDynamicAttributeNodes(doc, paymentMeanElement, "CustomPaymentMean", "PaymentMeanFiscal_" + externalModuleId, detailKeyValues);

                        //Document Payment Mean Custom Fields
                        List<Object> detailKeyValues2 = new ArrayList<>();
                        detailKeyValues2.add(docObj.getHeader().getDocumentId());
                        detailKeyValues2.add(docpaymentMean.lineNumber);

                        // For kinds 1, 9 and 10, preloaded fiscal tables win over the lookup by
                        // document id and line number. Other kinds, including 16, get no document
                        // payment mean custom fields unless they are 3 or 11.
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

                        // The Currency element is always appended, so a payment without currency
                        // still carries an empty Currency child.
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
                        // The numeric field id takes the place of the field name, so each value is
                        // keyed by its id.
                        addAttributeNode(doc, additionalFieldsElement, "AdditionalField", String.valueOf(additionalField.fieldId), additionalField.value);
                    }
                }

                //Used Coupons
                if (!docObj.getCouponesUsados().isEmpty()) {
                    Element usedCouponsElement = (Element) documentElement.appendChild(doc.createElement("UsedCoupons"));
                    for (CuponUsado cuponUsado : docObj.getCouponesUsados()) {
                        Element uc = (Element) usedCouponsElement.appendChild(doc.createElement("UsedCoupon"));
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
                    List<OrderTicket> ticketsFromDocument = INSTANCE.daoOrderTicket.getOrderTicketsFromDocument(docObj.getHeader().getDocumentId());
                    if (ticketsFromDocument != null && !ticketsFromDocument.isEmpty()) {
                        Element orderTicketElement = (Element) documentElement.appendChild(doc.createElement("OrderTickets"));
                        for (OrderTicket orderTicket : ticketsFromDocument) {
                            Element ot = (Element) orderTicketElement.appendChild(doc.createElement("OrderTicket"));
                            // The id is set as a plain attribute rather than through
                            // addAttributeNode, so OrderTicket has no child field nodes.
                            ot.setAttribute("Id", orderTicket.orderTicketId.toString());
                        }
                    }
                }

                if (!docObj.getApiAction().isEmpty())
                    addAttributeNode(doc, documentElement, "Action", "Name", docObj.getApiAction());

                // DocCurrency is appended to the header after all other header children.
                // InitialsBefore is written as 1 or 0 here, while the payment Currency writes true
                // or false. The exchange rate skips the four-decimal format, so 1 is written as
                // "1.0".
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

            // A default identity transformer is used, so the output has no indentation and starts
            // with an XML declaration.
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
            // The audit is tagged with the first document's header when one exists, whichever
            // document actually failed.
            INSTANCE.globalAuditManager.audit("XML BUILDER - EXCEPTION > GetXMLFromDocument",
                    ex.getMessage(), (!documents.isEmpty() && documents.get(0) != null ? documents.get(0).getHeader() : null));

            return "";
        }
    }
}
