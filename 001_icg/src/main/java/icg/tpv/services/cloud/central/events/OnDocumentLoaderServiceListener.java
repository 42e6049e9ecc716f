/*
 * Receives the results of document calls: loaded documents and header pages, tracking, kitchen
 * state, fiscal XML, returned units and delivery dates. It also receives customer, seller, sale
 * and advance-payment changes. An implementer can skip the callbacks that have empty default
 * bodies, but must implement the rest.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;
import java.util.UUID;

public interface OnDocumentLoaderServiceListener extends OnServiceErrorListener {
    default void onCustomerSaved(int customerId) { }
    void onDeliveryDateChanged();
    /**
     * Paged as total page count, actualPage and page size. The empty default means a listener that
     * never asks for headers needs no stub.
     */
    default void onDocumentHeadersLoaded(List<DocumentHeader> headerList, int totalPageCount, int actualPage, int pageSize) { }
    void onDocumentLoaded(Document document);
    void onDocumentTracked(DocumentHeader documentHeader, UUID orderDocumentId);
    void onFiscalInformationXmlLoaded(String xml);
    default void onGatewayReceiptLinesSaved() { }
    void onKitchenStateLoaded(SaleKitchenState kitchenState);
    void onReturnedDocumentUnits(UUID documentId);
    default void onSaleSaved() { }
    default void onSellerSaved(int sellerId) { }
    /** The advance payments consumed by a return (none on failure, with the message). */
    default void onAdvancedPaymentsConsumed(AdvancedPaymentDataList advancedPaymentDataList, String errorMessage) { }
    default void onAdvancedPaymentsReturned(boolean success, String messageText) { }
    default void onAdvancedPaymentGenerated() { }
}
