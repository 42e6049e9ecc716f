/*
 * Loads a customer's sales history, top products and indicators from the cloud central services
 * and passes each result on to one listener. The constructor builds a SalesService and a
 * ProductsService from the local configuration and registers this object as the callback for both.
 * Each load method only starts a request. The matching on-loaded callback later hands the result
 * to the listener set through setOnCloudLastSalesLoaderListener, and results that arrive while no
 * listener is set are dropped. Every service error reaches the listener as an Exception whose
 * message is the error code.
 */
package icg.tpv.business.models.document.documentLoader;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnProductStatisticsListener;
import icg.tpv.services.cloud.central.events.OnSalesLoaderListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class CloudCustomerInfoLoader implements OnSalesLoaderListener, OnProductStatisticsListener {

    private SalesService salesService = null;
    private ProductsService productsService = null;
    /**
     * Receives every forwarded result; it stays null until setOnCloudLastSalesLoaderListener is
     * called, and every callback checks for null before forwarding.
     */
    private OnCloudCustomerInfoLoaderListener listener = null;       
    private CloudDocumentLoader documentLoader;

    @Inject
    public CloudCustomerInfoLoader(IConfiguration configuration) {

        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesLoaderListener(this);

        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductStatisticsListener(this);

        this.documentLoader = documentLoader;
    }

    public void setOnCloudLastSalesLoaderListener(OnCloudCustomerInfoLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new filter on each call. With no start or end date it searches sales from all time,
     * limited to document types 0, 1, 6, 2 and 3, to the given contact, and to at most
     * maxSaleCount sales.
     */
    public void loadLastCustomerSales(int contactId, int maxSaleCount) {
        
        DocumentFilter filter = new DocumentFilter(true, true);

        filter.setStartDate(null);//get from all time
        filter.setEndDate(null);

        filter.setDocumentTypeVisible(0, true);
        filter.setDocumentTypeVisible(1, true);
        filter.setDocumentTypeVisible(6, true);

        filter.setDocumentTypeVisible(2, true);
        filter.setDocumentTypeVisible(3, true);

        filter.setContactId(contactId);
        filter.maxSaleCount = maxSaleCount;

        // The result comes back asynchronously through onSalesLoaded, not as a return value.
        salesService.loadSales(filter);
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null)
            listener.onSalesLoaded(sales);
    }

    public void loadTopCustomerProducts(int contactId, int count) {
        productsService.loadTopCustomerProducts(contactId, count);
    }

    @Override
    public void onCustomerTopProductsLoaded(List<TopProduct> topProducts) {
        if (listener != null)
            listener.onCustomerTopProductsLoaded(topProducts);
    }

    public void loadCustomerIndicators(int customerId) {
        salesService.loadCustomerIndicators(customerId);
    }

    @Override
    public void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicator) {
        if (listener != null)
            listener.onCustomerIndicatorsLoaded(customerIndicator);
    }

    /**
     * Only the error code reaches the listener; the stack, the error type and the message are not
     * passed on.
     */
    @Override
    public void onError(String strErrorCode, StackTraceElement[] stack, ServiceErrorType errorType, String message) {
        if (listener != null)
            listener.onException(new Exception(strErrorCode));
    }
}
