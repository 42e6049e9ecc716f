/*
 * Fetches one page of providers matching a ContactFilter, building a ProvidersRemote on the worker
 * thread. It unpacks the returned ProviderList into the listener's four arguments, and failures go
 * to handleCommonException with the listener.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.ProviderList;
import icg.tpv.services.cloud.central.events.OnProvidersServiceListener;
import icg.webservice.central.client.facades.ProvidersRemote;

/** The providers kept on the central server; the call runs on a new thread and reports to the listener from it. */
public class ProvidersService extends CentralService {

	private OnProvidersServiceListener listener;

	public ProvidersService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnProvidersServiceListener(OnProvidersServiceListener listener) {
		this.listener = listener;
	}

	public void loadProviders(final int pageNumber, final int pageSize, final ContactFilter filter) {
		new Thread(() -> {
			try {
				// The remote is built inside the try, so errors in building it are reported like
				// errors in the request.
				ProviderList page = new ProvidersRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).loadProviders(pageNumber, pageSize, filter);
				// The page number passed on is the one in the reply, not pageNumber as asked.
				if (listener != null)
					listener.onProvidersLoaded(page.list, page.pageNumber, page.totalNumPages, page.totalNumRecords);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
