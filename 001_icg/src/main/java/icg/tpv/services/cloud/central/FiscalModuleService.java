/*
 * Asks the central server for one fiscal entity matching a filter. The request runs on a new
 * thread, and the result goes to the listener. Exceptions, including a failure to build the
 * facade, are reported through handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.fiscalEntity.FiscalEntityFilter;
import icg.tpv.services.cloud.central.events.OnFiscalModuleServiceListener;
import icg.webservice.central.client.facades.FiscalModuleRemote;

/** Reads fiscal records from the central server on a thread of its own; the listener hears on that thread (null when none matches). */
public class FiscalModuleService extends CentralService {

	/**
	 * Read by the worker thread when it reports; with none set, the result and any error are
	 * dropped.
	 */
	private OnFiscalModuleServiceListener listener;

	public FiscalModuleService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnFiscalModuleServiceListener(OnFiscalModuleServiceListener listener) {
		this.listener = listener;
	}

	public void loadFiscalEntity(final FiscalEntityFilter filter) {
		new Thread(() -> {
			try {
				// A fresh FiscalModuleRemote is built inside the thread from the current params,
				// so address or configuration changes apply to the next call.
				FiscalEntity entity = new FiscalModuleRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).loadFiscalEntity(filter);
				if (listener != null)
					listener.onFiscalEntityLoaded(entity);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
