/*
 * Sends delivery data updates to the cloud sales service and reports the outcome to an optional
 * OnCloudDocumentUpdaterListener. The SalesService is created once in the constructor with this
 * object as its callback. Of the callbacks it can receive, only onSaleSaved and onError are
 * forwarded; the rest have empty bodies.
 */
package icg.android.database.models.document.documentLoader;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class CloudDocumentUpdater implements OnDocumentLoaderServiceListener {
    private final SalesService salesService;
    /**
     * May stay null until a listener is set, so each forwarding callback checks it first.
     */
    private OnCloudDocumentUpdaterListener listener;


    @Inject
    public CloudDocumentUpdater(IConfiguration configuration) {
        // Created at construction time from the local configuration, unlike the lazy services of
        // the loader.
        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);
    }

    public void setOnCloudDocumentUpdateListener(OnCloudDocumentUpdaterListener listener) {
        this.listener = listener;
    }

    public void updateDeliveryData(DeliveryData deliveryData) {
        salesService.updateDeliveryData(deliveryData);
    }

    @Override
    public void onSaleSaved() {
        // A save confirmation from the service is reported as a delivery data update.
        if (listener != null)
            listener.onDeliveryDataUpdated();
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType centralError, String extendedData) {
        // Every error type is forwarded; only the message is kept, while the stack trace, error
        // type and extended data are dropped.
        if (listener != null)
            listener.onException(new Exception(errorMessage));
    }

    @Override
    public void onCustomerSaved(int customerId) {}

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int totalPages, int totalRecords) {}

    @Override
    public void onDocumentLoaded(Document document) {}

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID externalId) {}

    @Override
    public void onFiscalInformationXmlLoaded(String xml) {}

    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {}

    @Override
    public void onSellerSaved(int sellerId) {}

    @Override
    public void onAdvancedPaymentsLoaded(AdvancedPaymentDataList advances) {}

    @Override
    public void onAdvancedPaymentsConsumed(AdvancedPaymentDataList advances, String documentId) {}

    @Override
    public void onAdvancedPaymentsReturned(boolean allAdvancesReturned, String guid) {}

    @Override
    public void onDeliveryDateChanged() {}

    @Override
    public void onGatewayReceiptLinesSaved() {}

    @Override
    public void onReturnedDocumentUnits(UUID guid) {}

}
