package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.translation.EntityTranslation;

import java.net.URI;
import java.util.List;

/** Facade of the central server's "translations" resource. */
public class TranslationsRemote extends CentralRemote {

    public TranslationsRemote(URI url, String tpvId) {
        super(url, tpvId, "translations");
    }

    /** Each entity's translations, as one record per entity, for the entity type given. */
    public void saveTranslations(int posId, int entityType, List<EntityTranslation> translations) throws WsClientException, WsServerException, WsConnectionException {
        for (EntityTranslation translation : translations)
            if (translation.isModified())
                send("saveTranslation", "posId", posId, "entityType", entityType, "xmlTranslation", xml(translation));
    }
}
