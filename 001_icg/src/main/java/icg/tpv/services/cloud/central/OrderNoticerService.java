/*
 * Talks to the central server about the order noticer: saves its configuration, fetches SMS
 * messages and reports their new status. Each call builds an OrderNoticerRemote from the inherited
 * access params inside its own thread and calls the listener back there. Errors go to
 * handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.OrderNoticerConfiguration;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.order.noticer.OrderNoticerMessageList;
import icg.tpv.entities.order.noticer.OrderNoticerMessageStatusMap;
import icg.tpv.services.cloud.central.events.OnOrderNoticerServiceListener;
import icg.webservice.central.client.facades.OrderNoticerRemote;

/** Sends the order noticer's settings to the central server on a thread of its own; the listener hears on that thread. */
public class OrderNoticerService extends CentralService {

	private OnOrderNoticerServiceListener listener;

	public OrderNoticerService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnOrderNoticerServiceListener(OnOrderNoticerServiceListener listener) {
		this.listener = listener;
	}

	public void saveOrderNoticerConfiguration(final OrderNoticerConfiguration configuration) {
		new Thread(() -> {
			try {
				// Builds the client inline with the same arguments that remote() uses.
				new OrderNoticerRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).saveOrderNoticerConfiguration(configuration);
				if (listener != null)
					listener.onOrderNoticerConfigurationSaved();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	private OrderNoticerRemote remote() {
		return new OrderNoticerRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	/** The SMS messages the central server holds for this POS to send; the listener gets them (onMessagesLoaded). */
	public void getSmsMessages(final boolean onlyPending) {
		new Thread(() -> {
			try {
				// onlyPending goes to the server as is; the list is not filtered here and is
				// passed on even when null.
				OrderNoticerMessageList messages = remote().getSmsMessages(onlyPending);
				if (listener != null)
					listener.onMessagesLoaded(messages);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void setSmsMessagesStatus(final OrderNoticerMessageStatusMap messages) {
		new Thread(() -> {
			try {
				// The caller's map goes straight to the server. Success is reported with no data,
				// so the listener must remember which statuses it sent.
				remote().setSmsMessagesStatus(messages);
				if (listener != null)
					listener.onMessagesStatusChanged();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
