/*
 * Saves one menu, given as a Product, on the central server. A new thread builds a MenusRemote
 * from the inherited access params, sends the menu and passes the server's MenuResponse to the
 * listener. Exceptions go to handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.entities.product.Product;
import icg.tpv.services.cloud.central.events.OnMenusServiceListener;
import icg.webservice.central.client.facades.MenusRemote;

/** Menus on the central server; the call runs on a new thread and reports to the listener from it. */
public class MenusService extends CentralService {

	private OnMenusServiceListener listener;

	public MenusService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnMenusServiceListener(OnMenusServiceListener listener) {
		this.listener = listener;
	}

	public void saveMenu(final Product menu) {
		new Thread(() -> {
			try {
				MenuResponse response = new MenusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).saveMenu(menu);
				// The response goes to the listener unchanged, null included.
				if (listener != null)
					listener.onMenuSaved(response);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
