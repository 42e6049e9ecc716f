/*
 * Web client for the cloud calls used by invoicing. Each method posts form parameters, including
 * the terminal guid, to a sales or invoicing segment with a timeout argument of 30. loadDocument
 * parses the response as XML into a Document with the Simple XML Persister, and the other methods
 * only close the response.
 */
package icg.tpv.business.models.invoicing;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.LongList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

public class InvoicingService extends ServiceWeb {
	
	/**
	 * Stores the access parameters in the field inherited from ServiceWeb.
	 */
	public void setConnectionParams(ICloudAccessParams params) {
		this.params = params;
	}
	
	/**
	 * The response body is not read; the stream is only closed when one is returned.
	 */
	public void changeDocumentCustomer(final UUID documentId, int customerId) throws Exception {
		
        List<String> segments = buildSegments("sales", "updateDocumentCustomer");
        
        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("documentId", documentId.toString());
        postParams.addParam("customerId", String.valueOf(customerId));
        
        ServiceResponseStream stream = ResourceClient.loadResource(getUri(), segments, postParams, 30);
        if (stream != null)
        	stream.close();
	}
	
	/**
	 * Returns null when the service returns no stream.
	 */
	public Document loadDocument(long documentId) throws Exception {
		
        List<String> segments = buildSegments("invoicing", "loadDocument");
        
        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("docId", String.valueOf(documentId));
        
        ServiceResponseStream stream = ResourceClient.loadResource(getUri(), segments, postParams, 30);
        if (stream == null)
        	return null;
        
        try {
        	
        	InputStream inputStream = stream.getServiceStream();
			// The finally block closes the stream even when XML parsing throws.
			return new Persister().read(Document.class, inputStream);
			
		}
        finally {
           	if (stream != null)
        		stream.close();
        }

	}

	public void markInvoicedTickets(List<Document> documents, UUID returnGuid, UUID invoiceGuid) throws Exception {
		
		// Only the cloud id of each document is sent, serialized as a LongList.
		LongList ids = new LongList();
		for (Document document : documents)
			ids.getList().add(document.getHeader().documentCloudId);
			
        List<String> segments = buildSegments("invoicing", "markInvoicedTickets");
        
        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("ids", ids.serialize());
        postParams.addParam("returnGuid", returnGuid.toString());
        postParams.addParam("invoiceGuid", invoiceGuid.toString());
        
        ServiceResponseStream stream = ResourceClient.loadResource(getUri(), segments, postParams, 30);
        if (stream != null)
        	stream.close();
	}

}
