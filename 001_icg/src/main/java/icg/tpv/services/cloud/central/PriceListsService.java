/*
 * Saves, deletes and names price lists on the central webservice. Each method builds a
 * PriceListsRemote with remote() on a new thread and sends the request. It passes the reply to the
 * listener, or the exception to handleCommonException with that listener.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.cloud.central.events.OnPriceListsServiceListener;
import icg.webservice.central.client.facades.PriceListsRemote;

import java.util.List;

/**
 * Price lists on the central server. Every call runs on a new thread and reports to the listener
 * from it.
 */
public class PriceListsService extends CentralService {

	/**
	 * Read on the worker thread when the reply arrives. While null, results are not passed on.
	 */
	private OnPriceListsServiceListener listener;

	public PriceListsService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnPriceListsServiceListener(OnPriceListsServiceListener listener) {
		this.listener = listener;
	}

	private PriceListsRemote remote() throws Exception {
		return new PriceListsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void savePriceList(PriceList priceList, List<Price> prices) {
		// Passes 0 as sourcePriceListId, so the list is saved with only the given prices.
		savePriceList(priceList, prices, 0);
	}

	/** sourcePriceListId, when not 0, is the list whose prices a new list starts from. */
	public void savePriceList(final PriceList priceList, final List<Price> prices, final int sourcePriceListId) {
		new Thread(() -> {
			try {
				// The listener gets the id the server returns. The priceList argument itself is
				// not changed here.
				int priceListId = remote().savePriceList(priceList, prices, sourcePriceListId);
				if (listener != null)
					listener.onPriceListSaved(priceListId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deletePriceList(final int priceListId) {
		new Thread(() -> {
			try {
				remote().deletePriceList(priceListId);
				if (listener != null)
					listener.onPriceListDeleted();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void getPriceListName(final int priceListId) {
		new Thread(() -> {
			try {
				// The name arrives through onPriceListLoaded as a String, not as a PriceList.
				String name = remote().getPriceListName(priceListId);
				if (listener != null)
					listener.onPriceListLoaded(name);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
