/*
 * Wraps the central shrinkageReasons resource in four static calls. Each is a CentralResource.post
 * under one resource name that returns the open reply stream to the caller. Even the delete hands
 * back its reply rather than closing it.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;

/** The central "shrinkageReasons" resource. */
public class ShrinkageReasonsResourceClient {

    /**
     * Every call in this class posts under this one path segment.
     */
    private static final String RESOURCE = "shrinkageReasons";

    public static ServiceResponseStream loadShrinkageReason(URI url, String tpvId, int shrinkageReasonId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, RESOURCE, "loadShrinkageReason", tpvId, secondsTimeOut, "shrinkageReasonId", shrinkageReasonId);
    }

    /**
     * Fields follow terminalId in the order pageNumber, pageSize, xmlFilter, with the ints as
     * decimal text.
     */
    public static ServiceResponseStream loadShrinkageReasons(URI url, String tpvId, int pageNumber, int pageSize, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, RESOURCE, "loadShrinkageReasons", tpvId, secondsTimeOut, "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xmlFilter);
    }

    public static ServiceResponseStream setShrinkageReason(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, RESOURCE, "setShrinkageReason", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * Uses post rather than send, so the returned stream is left for the caller to close.
     */
    public static ServiceResponseStream deleteShrinkageReason(URI url, String tpvId, int shrinkageReasonId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, RESOURCE, "deleteShrinkageReason", tpvId, secondsTimeOut, "shrinkageReasonId", shrinkageReasonId);
    }
}
