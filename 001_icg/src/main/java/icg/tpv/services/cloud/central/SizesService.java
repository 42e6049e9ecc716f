/*
 * Loads, pages, saves and deletes size tables on the central webservice, and also serves the
 * ISizesService API. Two setters feed one listener field. The newer listener is stored as is,
 * while the API listener is wrapped in an adapter that forwards each callback and maps the error
 * type through CentralService.apiErrorType. Each request method builds a SizesRemote with remote()
 * on a new thread and reports to whichever listener the field holds when the reply arrives.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.entities.product.SizeTableList;
import icg.tpv.services.api.central.ISizesService;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.webservice.central.client.facades.SizesRemote;

import java.util.List;

/**
 * Every public call starts a new thread for its remote request, so listener callbacks arrive on
 * that background thread and overlapping calls may finish in any order.
 */
public class SizesService extends CentralService implements ISizesService {

	/**
	 * Holds either kind of listener, the API one only as its adapter. Whichever setter was called
	 * last wins.
	 */
	private OnSizesServiceListener listener = null;

	public SizesService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnSizesServiceListener(OnSizesServiceListener listener) {
		this.listener = listener;
	}

	/** Listener of the older generation: the same calls, its error without a transaction id. */
	@Override
	public void setOnSizesServiceListener(final icg.tpv.services.api.central.events.OnSizesServiceListener listener) {
		// A null API listener clears the field instead of being wrapped, so the adapter never has
		// to check for null.
		this.listener = listener == null ? null : new OnSizesServiceListener() {
			public void onSizeTableLoaded(SizeTable sizeTable) { listener.onSizeTableLoaded(sizeTable); }
			public void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords) { listener.onSizeTablesLoaded(sizeTables, pageNumber, totalNumPages, totalNumRecords); }
			public void onSizeTableSaved(SizeTable sizeTable) { listener.onSizeTableSaved(sizeTable); }
			public void onSizeTableDeleted() { listener.onSizeTableDeleted(); }
			// The error reaches the API listener as message, stack trace and
			// apiErrorType(errorType). The transaction id is left out because the API's onError
			// has no parameter for it.
			public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionID) { listener.onError(message, stackTrace, CentralService.apiErrorType(errorType)); }
		};
	}

	// Built in the worker thread from the current access params.
	private SizesRemote remote() throws Exception {
		return new SizesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void loadSizeTable(final int sizeTableId) {
		new Thread(() -> {
			try {
				// The result goes to the listener as returned by the server.
				SizeTable sizeTable = remote().loadSizeTable(sizeTableId);
				if (listener != null)
					listener.onSizeTableLoaded(sizeTable);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/** Paging values in the callback come from the server reply. */
	public void loadSizeTables(final int pageNumber, final int pageSize, final SizeTableFilter filter) {
		new Thread(() -> {
			try {
				SizeTableList page = remote().loadSizeTables(pageNumber, pageSize, filter);
				if (listener != null)
					listener.onSizeTablesLoaded(page.list, page.pageNumber, page.totalNumPages, page.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveSizeTable(final SizeTable sizeTable) {
		new Thread(() -> {
			try {
				// The listener gets the SizeTable the server sends back, not the one passed in.
				SizeTable saved = remote().saveSizeTable(sizeTable);
				if (listener != null)
					listener.onSizeTableSaved(saved);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteSizeTable(final int sizeTableId) {
		new Thread(() -> {
			try {
				// There is no reply value, so onSizeTableDeleted means only that deleteSizeTable
				// returned without throwing.
				remote().deleteSizeTable(sizeTableId);
				if (listener != null)
					listener.onSizeTableDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
