/*
 * Looks up one fiscal entity on the central server. The filter is sent as XML under xmlFilter, and
 * the reply is parsed as a FiscalEntity and returned as read, with no null replacement.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.fiscalEntity.FiscalEntityFilter;

import java.net.URI;

/** Facade of the central server's "fiscalModule" resource: the fiscal records a filter finds. */
public class FiscalModuleRemote extends CentralRemote {

    public FiscalModuleRemote(URI url, String tpvId) {
        super(url, tpvId, "fiscalModule");
    }

    public FiscalEntity loadFiscalEntity(FiscalEntityFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(FiscalEntity.class, "loadFiscalEntity", "xmlFilter", xml(filter));
    }
}
