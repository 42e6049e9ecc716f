/*
 * Turns each sales operation of the terminal into one remote action. Every method names its action
 * and hands alternating parameter names and values to helpers inherited from CentralRemote.
 * Entities and filters are first turned into XML text with xml, while ids, numbers and flags are
 * passed as they are. Replies come back three ways: read yields a typed entity, text yields the
 * raw answer, and send returns nothing. The class keeps no state of its own, so its calls may come
 * in any order. returnSaleUnits, setSalesGoals and uploadDocumentImage are the methods that shape
 * data before or after the call.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.salesGoal.SalesGoalList;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Facade for sales on the central server: POST calls to the "sales" resource, the action as the
 * second path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second
 * timeout.
 */
public class SalesRemote extends CentralRemote {

    /**
     * The url and tpvId go unchanged to the base class, with "sales" as the resource that every
     * action in this class is addressed under.
     */
    public SalesRemote(URI url, String tpvId) {
        super(url, tpvId, "sales");
    }

    /**
     * pageNumber and pageSize go out as given; no range check happens here, so their base and
     * limits are whatever the server applies.
     */
    public DocumentHeaderList loadSaleHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeaderList.class, "loadSaleHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    /**
     * Same parameters as loadSaleHeaders, but the server is asked for shrinkage documents under
     * its own action name.
     */
    public DocumentHeaderList loadShrinkageHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeaderList.class, "loadShrinkageHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    /**
     * Unlike the header loaders, this reads whole documents for every sale the filter matches, in
     * one reply with no paging parameters.
     */
    public DocumentList loadSales(DocumentFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentList.class, "loadSales", "xmlFilter", xml(filter));
    }

    public Document loadSale(UUID saleId, boolean loadCanModify, boolean loadByLineGuid) throws WsClientException, WsServerException, WsConnectionException {
        // The two flags are passed next to the guid without any local meaning; their effect is
        // decided entirely by the server.
        return read(Document.class, "loadSale", "saleGuid", saleId, "loadCanModify", loadCanModify, "loadByLineGuid", loadByLineGuid);
    }

    /** The sale of that serie and number (the document loaders ask for it so). */
    public Document loadSale(String serie, int number) throws WsClientException, WsServerException, WsConnectionException {
        // Uses the same action name as the guid overload; the server tells the two apart by the
        // parameters sent, serie and number here instead of saleGuid.
        return read(Document.class, "loadSale", "serie", serie, "number", number);
    }

    public String getPreviousControlCode(String previousCountryCode, int fiscalYear) throws WsClientException, WsServerException, WsConnectionException {
        // The method argument is sent under the parameter name countryCode, and the server's
        // answer is returned as raw text with no parsing.
        return text("getPreviousControlCode", "countryCode", previousCountryCode, "fiscalYear", fiscalYear);
    }

    public Document loadSubTotal(UUID subTotalId) throws WsClientException, WsServerException, WsConnectionException {
        // Subtotals are read into the same Document type as sales, but they are addressed by
        // subTotalGuid rather than saleGuid.
        return read(Document.class, "loadSubTotal", "subTotalGuid", subTotalId);
    }

    /** The advance payments taken by a document (the server answers those it consumed). */
    public AdvancedPaymentDataList consumeAdvancedPayments(AdvancedPaymentDataList advancedPayments) throws WsClientException, WsServerException, WsConnectionException {
        // Callers should rely on the returned list, which is read from the server's reply, to
        // learn which advance payments were actually consumed.
        return read(AdvancedPaymentDataList.class, "consumeAdvancedPayments", "xmlData", xml(advancedPayments));
    }

    public String refundAdvancedPayment(long advancedPaymentId, BigDecimal amount, UUID documentId) throws WsClientException, WsServerException, WsConnectionException {
        // The reply text is returned untouched, and the caller decides what it means.
        return text("refundAdvancedPayment", "advancedPaymentId", advancedPaymentId, "amount", amount, "documentGuid", documentId);
    }

    public UUID returnSaleUnits(DocumentReturnInfo saleReturnInfo) throws WsClientException, WsServerException, WsConnectionException {
        String id = text("returnSaleUnits", "xmlReturnInfo", xml(saleReturnInfo));
        // A null or blank answer yields null. Otherwise surrounding whitespace is trimmed before
        // parsing, so a reply ending in a newline still parses. An answer that is not a UUID
        // throws IllegalArgumentException from UUID.fromString.
        return id == null || id.trim().isEmpty() ? null : UUID.fromString(id.trim());
    }

    public DocumentHeader trackSale(UUID saleId) throws WsClientException, WsServerException, WsConnectionException {
        // Reads only the header of the sale, a smaller answer than loadSale returns.
        return read(DocumentHeader.class, "trackSale", "saleGuid", saleId);
    }

    public SalesGoalList loadSalesGoals(int shopId, int year) throws WsClientException, WsServerException, WsConnectionException {
        return read(SalesGoalList.class, "loadSalesGoals", "shopId", shopId, "year", year);
    }

    public void setSalesGoals(List<SalesGoal> salesGoalList, String workingDays) throws WsClientException, WsServerException, WsConnectionException {
        // The server takes the goals inside a SalesGoalList wrapper, so one is built here around
        // the caller's list.
        SalesGoalList goals = new SalesGoalList();
        // The caller's list is assigned by reference, not copied, and is serialized right away by
        // the next line.
        goals.list = salesGoalList;
        // workingDays is sent as a plain string beside the goals' XML.
        send("setSalesGoals", "xmlSalesGoals", xml(goals), "workingDays", workingDays);
    }

    public SaleKitchenState getKitchenStateSale(UUID docId) throws WsClientException, WsServerException, WsConnectionException {
        return read(SaleKitchenState.class, "getKitchenStateSale", "saleGuid", docId);
    }

    public void insertDocument(Document document) throws WsClientException, WsServerException, WsConnectionException {
        // insertDocument and updateDocument both send the full document XML and differ only in the
        // action the server runs.
        send("insertDocument", "xmlDocument", xml(document));
    }

    public void updateDocument(Document document) throws WsClientException, WsServerException, WsConnectionException {
        send("updateDocument", "xmlDocument", xml(document));
    }

    public void updateDocumentCustomer(UUID docId, int customerId) throws WsClientException, WsServerException, WsConnectionException {
        // Only the customer id is sent with the guid; the document itself is not serialized.
        send("updateDocumentCustomer", "saleGuid", docId, "customerId", customerId);
    }

    public void updateCustomerData(UUID docId) throws WsClientException, WsServerException, WsConnectionException {
        // Only the guid is sent, so whatever customer data is updated comes from the server's
        // side.
        send("updateCustomerData", "saleGuid", docId);
    }

    public void updateDocumentSeller(UUID docId, int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        send("updateDocumentSeller", "saleGuid", docId, "sellerId", sellerId);
    }

    public void setSalePaymentMeanReceiptLines(DocumentGatewayReceipt receipt) throws WsClientException, WsServerException, WsConnectionException {
        send("setSalePaymentMeanReceiptLines", "xmlReceipt", xml(receipt));
    }

    public void saveSale(Document document) throws WsClientException, WsServerException, WsConnectionException {
        send("saveSale", "xmlDocument", xml(document));
    }

    public void updateDeliveryData(DeliveryData deliveryData) throws WsClientException, WsServerException, WsConnectionException {
        send("updateDeliveryData", "xmlDeliveryData", xml(deliveryData));
    }

    public void updatePrintCount(UUID docId, int pendingPrintCount) throws WsClientException, WsServerException, WsConnectionException {
        // Sends the count under saleGuid; updateSubTotalPrintCount sends the same kind of count
        // under subTotalGuid instead.
        send("updatePrintCount", "saleGuid", docId, "pendingPrintCount", pendingPrintCount);
    }

    public void updateCoverCount(UUID docId, int coverCount) throws WsClientException, WsServerException, WsConnectionException {
        send("updateCoverCount", "saleGuid", docId, "coverCount", coverCount);
    }

    public void updateSubTotalPrintCount(UUID docId, int pendingPrintCount) throws WsClientException, WsServerException, WsConnectionException {
        send("updateSubTotalPrintCount", "subTotalGuid", docId, "pendingPrintCount", pendingPrintCount);
    }

    public void updateBlockToPrint(UUID docId, String blockToPrint) throws WsClientException, WsServerException, WsConnectionException {
        // Takes the same parameters as updateTicketToPrint; only the action name differs.
        send("updateBlockToPrint", "saleGuid", docId, "blockToPrint", blockToPrint);
    }

    public void updateDynamicFields(String xmlDocument) throws WsClientException, WsServerException, WsConnectionException {
        // The caller passes XML it has already built, so it goes out without xml(), and its format
        // is the caller's responsibility.
        send("updateDynamicFields", "xmlDocument", xmlDocument);
    }

    public void updateTicketToPrint(UUID docId, String blockToPrint) throws WsClientException, WsServerException, WsConnectionException {
        send("updateTicketToPrint", "saleGuid", docId, "blockToPrint", blockToPrint);
    }

    public void updateTaxFree(UUID docId, DocumentTaxFree taxFree) throws WsClientException, WsServerException, WsConnectionException {
        send("updateTaxFree", "saleGuid", docId, "xmlTaxFree", xml(taxFree));
    }

    public DocumentList loadSalesToDeliver(int shopId, DriversFilter driversFilter, int page, int itemsPerPage) throws WsClientException, WsServerException, WsConnectionException {
        // page and itemsPerPage are sent under the names pageNumber and pageSize, the same names
        // the other paged loaders use.
        return read(DocumentList.class, "loadSalesToDeliver", "shopId", shopId, "xmlFilter", xml(driversFilter), "pageNumber", page, "pageSize", itemsPerPage);
    }

    public DocumentList loadSellerVehicleSales(int sellerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentList.class, "loadSellerVehicleSales", "sellerId", sellerId);
    }

    public CustomerIndicators loadCustomerIndicators(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CustomerIndicators.class, "loadCustomerIndicators", "customerId", customerId);
    }

    public void setDocumentDeliveryState(Document document) throws WsClientException, WsServerException, WsConnectionException {
        send("setDocumentDeliveryState", "xmlDocument", xml(document));
    }

    public void setDocumentsDelivered(DocumentList documents) throws WsClientException, WsServerException, WsConnectionException {
        send("setDocumentsDelivered", "xmlDocuments", xml(documents));
    }

    public void sendCloudDocumentEmail(String eMail, String saleGuid, boolean withoutChecks) throws WsClientException, WsServerException, WsConnectionException {
        // saleGuid is a String here rather than the UUID used by most other methods, and it is
        // passed to the server as is.
        send("sendCloudDocumentEmail", "eMail", eMail, "saleGuid", saleGuid, "withoutChecks", withoutChecks);
    }

    public void udpatePendingSalesFiscalData(PendingToFiscalizeSaleList sales) throws WsClientException, WsServerException, WsConnectionException {
        // The action string sent to the server is spelled differently from this method's name, so
        // searches for one will not find the other.
        send("updatePendingSalesFiscalData", "xmlSales", xml(sales));
    }

    public void updateFiscalizedSales(DocumentFiscalInformationList sales) throws WsClientException, WsServerException, WsConnectionException {
        send("updateFiscalizedSales", "xmlSales", xml(sales));
    }

    public String loadFiscalInformationXml(String documentGuid, int fiscalFormatId) throws WsClientException, WsServerException, WsConnectionException {
        // The fiscal XML is returned as raw text and is not deserialized into an entity.
        return text("loadFiscalInformationXml", "saleGuid", documentGuid, "fiscalFormatId", fiscalFormatId);
    }

    /** The file goes as Base64 with its name. */
    public void uploadDocumentImage(File imageFile) throws WsClientException, WsServerException, WsConnectionException {
        try {
            // The whole file is read into memory before encoding, and Base64 grows it by a third;
            // for example, 3000 bytes become 4000 characters.
            send("uploadDocumentImage", "fileName", imageFile.getName(), "image", Base64.getEncoder().encodeToString(Files.readAllBytes(imageFile.toPath())));
        } catch (java.io.IOException e) {
            // An unreadable file surfaces as a WsClientException with the SerializationError key
            // and no arguments, carrying the I/O message.
            throw new WsClientException("SerializationError", null, e.getMessage());
        }
    }

    public void deleteQueuedOrder(UUID queuedOrderId) throws WsClientException, WsServerException, WsConnectionException {
        send("deleteQueuedOrder", "queuedOrderGuid", queuedOrderId);
    }

    public void changeDeliveryDate(String xmlDocument) throws WsClientException, WsServerException, WsConnectionException {
        // Like updateDynamicFields, this takes XML already built by the caller and sends it
        // untouched.
        send("changeDeliveryDate", "xmlDocument", xmlDocument);
    }

    public OrderToDeliver getOrderToDeliver(String saleGuid) throws WsClientException, WsServerException, WsConnectionException {
        // saleGuid is a String here and is read back as an OrderToDeliver entity.
        return read(OrderToDeliver.class, "getOrderToDeliver", "saleGuid", saleGuid);
    }

}
