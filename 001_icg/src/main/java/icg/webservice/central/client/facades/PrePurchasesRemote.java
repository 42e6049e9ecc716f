/*
 * Fetches pre-purchase documents for one terminal from the central web service, either a page of
 * headers matching a filter or one full Document by id. Each method calls the matching static
 * PrePurchasesResourceClient method with a 30-second timeout, parses the returned XML stream with
 * Simple XML's Persister and closes the stream in a finally block. Any parse failure is rethrown
 * as WsClientException with code DeserializeServerResponse and the original message, so callers
 * see one exception type for bad replies.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.resources.PrePurchasesResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.UUID;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PrePurchasesRemote {

	private URI url;
	private String tpvId;
	
	public PrePurchasesRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }
	
	public DocumentHeaderList loadPrePurchaseHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {

        DocumentHeaderList response;
        // filter.serialize() runs before the request, so a serialization error or a null filter
        // stops the call before anything is sent; pageNumber and pageSize are passed on without
        // checks.
        ServiceResponseStream serviceResponseStream = PrePurchasesResourceClient.loadPrePurchaseHeaders(url, tpvId, pageNumber,
        		pageSize, filter.serialize(), 30);

        try {
            InputStream xml = serviceResponseStream.getServiceStream();
            Serializer serializer = new Persister();
            response = serializer.read(DocumentHeaderList.class, xml);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            if(serviceResponseStream != null){
                serviceResponseStream.close();
            }
        }
        return response;
    }
	
	public Document loadPrePurchase(UUID prePurchaseId) throws WsClientException, WsServerException, WsConnectionException {
		Document response = null;
		ServiceResponseStream serviceResponseStream =
				PrePurchasesResourceClient.loadPrePurchase(url, tpvId, prePurchaseId.toString(), 30);

        try {
            InputStream xml = serviceResponseStream.getServiceStream();
            Serializer serializer = new Persister();
            // Either this assignment succeeds or the catch throws, so a parse error never returns
            // the null initializer.
            response = serializer.read(Document.class, xml);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponseStream != null){
                serviceResponseStream.close();
            }
        }
        return response;
	}
}
