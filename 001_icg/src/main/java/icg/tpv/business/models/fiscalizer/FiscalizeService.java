/*
 * Wraps the cloud web service calls used while fiscalizing documents: loading a stored document as
 * XML, fetching the last control code either for the whole terminal or for one serie, and posting
 * updated fiscal data. Each call builds path segments, posts the terminal id from getPosGuid plus
 * its own parameters to getUri through ResourceClient with a timeout of 30, and closes the
 * response in a finally block. A null response gives null to the caller instead of an exception.
 */
package icg.tpv.business.models.fiscalizer;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * The Class FiscalizeService.
 */
public class FiscalizeService extends ServiceWeb{

	/**
	 * Sets the connection params.
	 *
	 * @param connectionParams the new connection params
	 */
	public void setConnectionParams(ICloudAccessParams connectionParams){
		// Stores the params in the field inherited from ServiceWeb; the Fiscalizer constructor
		// calls this once, before any request is made.
		this.params = connectionParams;
	}

	/**
	 * Load document.
	 *
	 * @param documentCloudId the document cloud id
	 * @return the document
	 * @throws Exception the exception
	 */
	public Document loadDocument(long documentCloudId) throws Exception{

		List<String> segments = buildSegments("invoicing", "loadDocument");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		postParams.addParam("docId", String.valueOf(documentCloudId));

		ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, postParams, 30);

		if (response == null)
			return null;

		try{
			InputStream stream = response.getServiceStream();
			Persister persister = new Persister();
			// The body is deserialized by Simple XML straight into a Document; if read throws on a
			// malformed body, the finally block still closes the response.
			return persister.read(Document.class, stream);
		}finally{
			if (response != null)
				response.close();
		}
	}
	
	public String getLastControlCode() throws Exception{
		// Global chaining asks for the last control code by terminal only, with no serie
		// parameter, unlike getLastControlCodeFromSerie.
		List<String> segments = buildSegments("controlCode", "loadLastControlCodeByGlobalChaining");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());

		ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, postParams, 30);

		if (response == null)
			return null;

		try{
			InputStream stream = response.getServiceStream();

		    return readControlCode(stream);
		}finally{
			if (response != null)
				response.close();
		}		
	}
	
	public String getLastControlCodeFromSerie(String serie) throws Exception{
		List<String> segments = buildSegments("controlCode", "loadLastControlCodeBySerie");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		postParams.addParam("serie", serie);
		
		ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, postParams, 30);

		if (response == null)
			return null;

		try{
			InputStream stream = response.getServiceStream();

		    return readControlCode(stream);
		}finally{
			if (response != null)
				response.close();
		}
		
	}
	
	public void updateFiscalData(Document document) throws Exception{
		List<String> segments = buildSegments("controlCode", "updateFiscalData");
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		postParams.addParam("xmlData", document.serialize());
		
		// The response body is never read; only the call itself matters, so the stream is closed
		// right away.
		ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, postParams, 30);
		if (response != null)
			response.close();
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes each chunk with the platform
	 * default charset; a 1500-byte body, for example, is read as 1024 and then 476 bytes before
	 * read returns -1. An empty body gives null rather than an empty string, the same value a
	 * missing response gives.
	 */
	private String readControlCode(InputStream stream) throws IOException{
	    
	    StringBuilder controlCode = new StringBuilder();
	    byte[] buffer = new byte[1024];
	    int bytesRead;	    
	    while((bytesRead = stream.read(buffer)) != -1) {
	        controlCode.append(new String(buffer, 0, bytesRead));			
	    }
	    
	    if (controlCode.length() == 0)
	    	return null;
	    
	    return controlCode.toString();
	}
}
