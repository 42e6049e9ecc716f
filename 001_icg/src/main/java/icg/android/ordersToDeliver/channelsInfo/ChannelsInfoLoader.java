package icg.android.ordersToDeliver.channelsInfo;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.ChannelInfo;
import icg.webservice.central.client.facades.PortalRestRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, on a thread of its own, the sales channels (delivery platforms, web shop…) the portal
 * has for the shop; the listener gets them, or nothing when the portal can't be reached (the
 * failure goes to the audit).
 */
public class ChannelsInfoLoader {

	public interface OnChannelsLoaderListener {
		void onAvailableChannelsLoaded(ArrayList<ChannelInfo> channels);
	}

	private OnChannelsLoaderListener listener;

	public void setListener(OnChannelsLoaderListener listener) {
		this.listener = listener;
	}

	public void getAvailableChannels(int customerId, int shopId, GlobalAuditManager globalAuditManager) {
		getAvailableChannels(customerId, shopId, globalAuditManager, 1);
	}

	/** systemType: which channels' system is asked (1, the point of sale's). */
	public void getAvailableChannels(int customerId, int shopId, GlobalAuditManager globalAuditManager, int systemType) {
		new Thread(() -> {
			try {
				LocalConfiguration local = Dependencies.getInstance(IConfiguration.class).getLocalConfiguration();
				PortalRestRemote remote = new PortalRestRemote(WebserviceUtils.getRootURI(local), String.valueOf(local.getLocalConfigurationId()));
				List<ChannelInfo> channels = remote.getChannelsInfo(systemType);
				if (listener != null)
					listener.onAvailableChannelsLoaded(channels == null ? new ArrayList<>() : new ArrayList<>(channels));
			} catch (Exception e) {
				if (globalAuditManager != null)
					globalAuditManager.audit("CHANNELS - ERROR LOADING", String.valueOf(e.getMessage()));
			}
		}).start();
	}
}
