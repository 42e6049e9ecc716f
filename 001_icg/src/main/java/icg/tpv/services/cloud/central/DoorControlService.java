package icg.tpv.services.cloud.central;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Registers closed sales with the entry tickets they carry on the door (gate) controller at the
 * configured IP: a POST to its "doorControl" resource on the POS's port, SSL and webservice name,
 * on a background thread. Failures go to the error listener.
 */
public class DoorControlService extends CentralService {

	private String ipAddress;
	private OnDoorServiceErrorListener listener;

	public DoorControlService(ICloudAccessParams params) {
		super(params);
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setServiceErrorListener(OnDoorServiceErrorListener listener) {
		this.listener = listener;
	}

	public void addGateControlSaleRegister(final UUID saleId, final int entryTickets) {
		final String address = ipAddress;
		new Thread(() -> {
			try {
				List<KeyValuePair<String>> paramsPost = new ArrayList<>();
				paramsPost.add(new KeyValuePair<String>("terminalId", params.getLocalConfigurationId().toString()));
				paramsPost.add(new KeyValuePair<String>("saleGuid", String.valueOf(saleId)));
				paramsPost.add(new KeyValuePair<String>("entryTickets", Integer.toString(entryTickets)));
				ServiceResponseStream stream = ResourceClient.loadResource(WebserviceUtils.getRootURI(address, params.getPort(), params.useSSL(), params.getWebserviceName()),
						Arrays.asList("doorControl", "addGateControlSaleRegister"), paramsPost, 30);
				if (stream != null)
					stream.close();
			} catch (Exception ex) {
				if (listener != null)
					handleCommonException(ex, listener::onError);
			}
		}).start();
	}
}
