/*
 * Runs read-only dimension queries and the sizes-to-dimensions conversion on background threads,
 * forwarding each result or exception to the listener on that thread. Each call starts its own
 * thread, so several calls can complete in any order.
 */
package icg.tpv.business.models.dimension;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.DimensionFilter;
import icg.tpv.entities.product.DimensionValueGroupList;
import icg.tpv.entities.product.DimensionValueList;

public class DimensionLoader {
	private DimensionLoaderListener listener;
	private DimensionService service;
	
	@Inject
	public DimensionLoader(IConfiguration configuration) {
		this.service = new DimensionService();
		this.service.setConnectionParams(configuration.getLocalConfiguration());
	}
	
	public void setListener(DimensionLoaderListener listener) {
		this.listener = listener;
	}

	/**
	 * The page index passed in is echoed to the listener with the totals from the response, which
	 * tells it which page arrived.
	 */
	public void loadDimensionValueGroupPage(final DimensionFilter filter, final int pageIndex, final int recordsPerPage) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					DimensionValueGroupList result = service.loadDimensionValueGroupPage(filter, pageIndex, recordsPerPage);
					
					if (listener != null)
						listener.onDimensionGroupsPageLoaded(result.list, pageIndex,
								result.totalNumPages, result.totalNumRecords);					
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}
		}).start();		
	}

	/**
	 * The filter is serialized inside the service call, so it must be non-null.
	 */
	public void loadDimensionValues(DimensionFilter filter) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					DimensionValueList result = service.loadDimensionValues(filter);
					
					if (listener != null)
						listener.onDimensionValuesListLoaded(result.list);					
				} catch (Exception ex) {
					if (listener != null)
						listener.onException(ex);
				}
			}
		}).start();		
	}

	/**
	 * Starts the server-side conversion; the listener learns only that it finished, with no result
	 * data.
	 */
	public void convertSizesToDimensions() {
		new Thread(()->{			
			try {
				service.convertSizesToDimensions();
				
				if (listener != null)
					listener.onSizesConvertedToDimensions();					
			} catch (Exception ex) {
				if (listener != null)
					listener.onException(ex);
			}
		}).start();				
	}
}
