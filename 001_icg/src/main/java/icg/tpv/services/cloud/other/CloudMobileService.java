/*
 * Fetches a session token for a license and language on a background thread and hands it to a
 * registered listener. Failures go to the same listener through the exception mapping in the base
 * class.
 */
package icg.tpv.services.cloud.other;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.other.events.OnCloudMobileServiceListener;
import icg.webservice.external.client.facades.CloudMobileRemote;

public class CloudMobileService extends  ExternalBaseService {
	private OnCloudMobileServiceListener listener = null;
	
	public CloudMobileService(ICloudAccessParams params) {
		super(params);
	}
		
	public void loadSessionToken(final String license, final String langIso) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The root URI is built from the access parameters at call time rather than
					// once in the constructor.
					CloudMobileRemote remote = new CloudMobileRemote(WebserviceUtils.getRootURI(
							params.getIPAddress(),
						    params.getPort(), 
						    params.useSSL(), 
						    params.getWebserviceName()));
					
					String token = remote.loadSessionToken(license, langIso);
					
					// The listener field is read only when the request finishes, and both
					// callbacks run on this worker thread, not on the caller's.
					if (listener != null)
						listener.onSessionTokenLoaded(token);
				}
				catch (Exception ex) {
					if (listener != null)
						handleCommonException(ex, listener);
				}
			}
		}).start();
	}

	public void setOnCloudMobileServiceListener(OnCloudMobileServiceListener listener) {
		this.listener = listener;
	}
}
