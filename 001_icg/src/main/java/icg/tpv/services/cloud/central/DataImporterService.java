/*
 * Sends externally read products to the central server's importer, or asks it to delete all
 * products. Each method starts a thread that builds a fresh DataImporterRemote, makes one call and
 * tells the listener when it is done. No data comes back with either callback. Failures, including
 * one while building the facade, go through handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.externalImport.ExternalProduct;
import icg.tpv.services.cloud.central.events.OnDataImporterServiceListener;
import icg.webservice.central.client.facades.DataImporterRemote;

import java.util.List;

/** Imports products read from a file into the central server; each call runs on a new thread. */
public class DataImporterService extends CentralService {

	/**
	 * Read by the worker threads when they finish; with none set, completions and errors are
	 * dropped.
	 */
	private OnDataImporterServiceListener listener;

	public DataImporterService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnDataImporterServiceListener(OnDataImporterServiceListener listener) {
		this.listener = listener;
	}

	private DataImporterRemote remote() throws Exception {
		return new DataImporterRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	/**
	 * The four criteria ints are forwarded unchanged to importProducts; this class gives them no
	 * meaning and checks no range.
	 */
	public void exportProductsFromFile(final List<ExternalProduct> products, final int matchingCriteria, final int insertCriteria,
			final int updateCriteria, final int archivedCriteria) {
		new Thread(() -> {
			try {
				// The whole list goes in one request, and the callback fires only after the server
				// call returns.
				remote().importProducts(products, matchingCriteria, insertCriteria, updateCriteria, archivedCriteria);
				if (listener != null)
					listener.onProductsExportationFinished();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteAllProducts() {
		new Thread(() -> {
			try {
				// The server call returns nothing, so success is signalled only by
				// onAllProductsDeleted.
				remote().deleteAllProducts();
				if (listener != null)
					listener.onAllProductsDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
