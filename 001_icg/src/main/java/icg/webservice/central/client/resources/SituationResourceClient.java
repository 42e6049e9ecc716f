/*
 * Two static calls on the central situations resource: the first posts terminalId alone, the
 * second adds xmlData. Both return the reply stream unread for the caller to parse and close.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;

/** The central "situations" resource. */
public class SituationResourceClient {

    public static ServiceResponseStream getSituationsByRoom(URI url, String tpvId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "situations", "getSituationsByRoom", tpvId, secondsTimeOut);
    }

    /**
     * The XML data is the only field added after terminalId.
     */
    public static ServiceResponseStream saveSituationsByRoom(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "situations", "saveSituationsByRoom", tpvId, secondsTimeOut, "xmlData", xmlData);
    }
}
