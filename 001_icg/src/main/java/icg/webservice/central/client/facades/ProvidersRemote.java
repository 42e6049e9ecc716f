package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.ProviderList;

import java.net.URI;

/**
 * Facade of the central server's "providers" resource: POST calls to providers/<action>, terminalId
 * first, entities sent and read as XML.
 */
public class ProvidersRemote extends CentralRemote {

    public ProvidersRemote(URI url, String tpvId) {
        super(url, tpvId, "providers");
    }

    public ProviderList loadProviders(int pageNumber, int pageSize, ContactFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProviderList.class, "loadProviders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }
}
