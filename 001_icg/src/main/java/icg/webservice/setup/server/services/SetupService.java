/*
 * Forwards point-of-sale setup requests to a remote setup web service. Each method builds a
 * SetupRemote from a root URI made from the stored access params (address, port, SSL flag, service
 * name) and returns its answer unchanged. Server, client and connection failures reach the caller
 * as the declared exceptions.
 */
package icg.webservice.setup.server.services;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.webservice.central.client.facades.SetupRemote;

public class SetupService 
{
    private ICloudAccessParams params;
    
    public SetupService(ICloudAccessParams params)
    {
        this.params = params;
    }
    
    public PosConfigInfo restorePos(long accountId, int posId, String posGuid) throws WsServerException, WsClientException, WsConnectionException
    {
        // The URI is read from params on every call rather than cached, so a change to the params
        // object applies to the next request.
        SetupRemote setupRemote = new SetupRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()));
        return setupRemote.restorePos(accountId, posId, posGuid);
    }
    
    public boolean isCompanyConfigured(long accountId) throws WsServerException, WsConnectionException, WsClientException
    {
        SetupRemote setupRemote = new SetupRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()));
        return setupRemote.isCompanyConfigured(accountId);
    }
    
}
