/*
 * Loads pages of size tables for a list view. loadSizeTablesPage asks a SizesService, which this
 * class registers itself on, and the page that comes back is forwarded to the
 * OnSizeTableLoaderListener. Service errors go through the connection status helper before they
 * reach the listener as exceptions.
 */
package icg.tpv.business.models.sizeTable;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class SizeTableLoader implements OnSizesServiceListener {

    private SizesService sizesService;
    private OnSizeTableLoaderListener listener;

    @Inject
    public SizeTableLoader(IConfiguration configuration) {
        sizesService = new SizesService(configuration.getLocalConfiguration());
        sizesService.setOnSizesServiceListener(this);
    }

    public void setOnSizeTableLoaderListener(OnSizeTableLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Only starts the request; the page arrives in onSizeTablesLoaded. The service takes the
     * filter as its last argument, unlike this method.
     */
    public void loadSizeTablesPage(SizeTableFilter filters, int pageNumber, int pageSize) {
        sizesService.loadSizeTables(pageNumber, pageSize, filters);
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalRecords) {
        if (listener != null) {
            listener.onSizeTablePageLoaded(sizeTables, pageNumber, totalNumPages, totalRecords);
        }
    }

    /**
     * Single-table load, save and delete results are handled by SizeTableEditor; this loader
     * ignores them.
     */
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
    }

    @Override
    public void onSizeTableDeleted() {
    }

    /**
     * Does the connection status check even when no listener is set.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorCode, String errorTag) {
        CloudConnectionStatusHelper.doConnectionControl(errorCode, errorTag);
        if (listener != null) {
            listener.onException(new Exception(errorMessage));
        }
    }
}
