package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.shop.PosConfigInfo;
import java.net.URI;

/**
 * Facade of the central server's "setup" resource, called by the setup server for an account:
 * POST calls to setup/<action> (no terminal yet, so terminalId goes empty), replies read as XML.
 */
public class SetupRemote extends CentralRemote {

    public SetupRemote(URI url) {
        super(url, null, "setup");
    }

    public PosConfigInfo restorePos(long accountId, int posId, String posGuid) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosConfigInfo.class, "restorePos", "accountId", accountId, "posId", posId, "posGuid", posGuid);
    }

    public boolean isCompanyConfigured(long accountId) throws WsClientException, WsServerException, WsConnectionException {
        return "true".equalsIgnoreCase(text("isCompanyConfigured", "accountId", accountId));
    }
}
