/*
 * Saves a set of translations for one POS and entity type to the central webservice. The single
 * method builds a TranslationsRemote on a new thread and sends the list. It calls
 * onTranslationsSaved once the request returns without throwing; errors go to
 * handleCommonException with the listener.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.translation.EntityTranslation;
import icg.tpv.services.cloud.central.events.OnTranslationsServiceListener;
import icg.webservice.central.client.facades.TranslationsRemote;

import java.util.List;

/** Sends translations to the central server on a thread of its own; the listener hears on that thread. */
public class TranslationsService extends CentralService {

	private OnTranslationsServiceListener listener;

	public TranslationsService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnTranslationsServiceListener(OnTranslationsServiceListener listener) {
		this.listener = listener;
	}

	public void saveTranslations(final int posId, final int entityType, final List<EntityTranslation> translations) {
		new Thread(() -> {
			try {
				// The remote is built inside the try, so errors in building it are reported the
				// same way as errors in the request.
				new TranslationsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).saveTranslations(posId, entityType, translations);
				if (listener != null)
					listener.onTranslationsSaved();
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
