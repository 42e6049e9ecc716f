/*
 * Builds requests to the central service's prePurchases resource, one for a page of document
 * headers and one for a single document. Each uses path segments "prePurchases" plus the operation
 * name and a parameter list keyed by terminalId and the operation's values, and returns the open
 * stream from ResourceClient.loadResource for the caller to read and close.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PrePurchasesResourceClient {
	public static ServiceResponseStream loadPrePurchaseHeaders(URI url, String tpvId, int pageNumber, int pageSize, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
		List<String> s=new ArrayList<String>();
        s.add("prePurchases");
        s.add("loadPrePurchaseHeaders");

        List<KeyValuePair<String>> paramsPost=new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        // Page values go as decimal text, so page 2 of size 50 becomes "2" and "50"; the filter
        // arrives already serialized as XML.
        paramsPost.add(new KeyValuePair<String>("pageNumber", Integer.toString(pageNumber)));
        paramsPost.add(new KeyValuePair<String>("pageSize", Integer.toString(pageSize)));
        paramsPost.add(new KeyValuePair<String>("xmlFilter", xmlFilter));

        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
	}
	
	public static ServiceResponseStream loadPrePurchase(URI url, String tpvId, String prePurchaseGuid, int secondsTimeOut) throws WsServerException, WsConnectionException {
		List<String> s=new ArrayList<String>();
        s.add("prePurchases");
        s.add("loadPrePurchase");

        List<KeyValuePair<String>> paramsPost=new ArrayList<>();
        paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
        // The caller supplies the id already converted to text.
        paramsPost.add(new KeyValuePair<String>("prePurchaseGuid", prePurchaseGuid));

        return ResourceClient.loadResource(url, s, paramsPost, secondsTimeOut);
	}
}
