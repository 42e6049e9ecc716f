package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;
import java.util.UUID;

public interface OnDocumentLoaderServiceListener extends OnServiceErrorListener {
    void onCustomerSaved(int customerId);
    void onDeliveryDateChanged();
    void onDocumentHeadersLoaded(List<DocumentHeader> headerList, int totalPageCount, int actualPage, int pageSize);
    void onDocumentLoaded(Document document);
    void onDocumentTracked(DocumentHeader documentHeader, UUID orderDocumentId);
    void onFiscalInformationXmlLoaded(String xml);
    void onGatewayReceiptLinesSaved();
    void onKitchenStateLoaded(SaleKitchenState kitchenState);
    void onReturnedDocumentUnits(UUID documentId);
    void onSaleSaved();
    void onSellerSaved(int sellerId);
}
