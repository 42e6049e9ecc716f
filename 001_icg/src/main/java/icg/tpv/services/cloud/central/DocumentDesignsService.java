/*
 * Saves receipt and label designs and deletes label designs on the central server. Each method
 * starts a thread that builds a fresh DocumentDesignsRemote, makes one call and reports to the
 * listener. Exceptions, including a failed facade build, go through handleCommonException. Nothing
 * is returned to the caller, and with no listener set, answers and errors are dropped.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesignResponse;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.cloud.central.events.OnDocumentDesignsServiceListener;
import icg.webservice.central.client.facades.DocumentDesignsRemote;

/** Receipt and label designs on the central server; each call runs on its own thread and answers the listener there. */
public class DocumentDesignsService extends CentralService {

	/**
	 * Read by the worker threads when they report, so set it before calling.
	 */
	private OnDocumentDesignsServiceListener listener;

	public DocumentDesignsService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnDocumentDesignsServiceListener(OnDocumentDesignsServiceListener listener) {
		this.listener = listener;
	}

	private DocumentDesignsRemote remote() throws Exception {
		return new DocumentDesignsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void saveShopReceiptDesign(final ShopReceiptDesign design) {
		new Thread(() -> {
			try {
				// The server's response object for the saved receipt design is passed through
				// whole.
				ShopReceiptDesignResponse response = remote().saveShopReceiptDesign(design);
				if (listener != null)
					listener.onShopReceiptDesignSaved(response);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void saveLabelDesign(final LabelDesign labelDesign) {
		new Thread(() -> {
			try {
				// The listener gets back the same design object it sent, paired with the id list
				// from the server, so it can match the two.
				IdentifierList ids = remote().saveLabelDesign(labelDesign);
				if (listener != null)
					listener.onLabelDesignSaved(labelDesign, ids.getList());
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void deleteLabelDesign(final int labelDesignId) {
		new Thread(() -> {
			try {
				// The delete returns nothing, so the requested id is echoed to
				// onLabelDesignDeleted for the listener to identify which design went.
				remote().deleteLabelDesign(labelDesignId);
				if (listener != null)
					listener.onLabelDesignDeleted(labelDesignId);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
